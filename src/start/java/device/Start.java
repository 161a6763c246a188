package device;

import android.cn.ShadowSandboxAuthority;
import android.cn.TestRunner;
import android.content.Intent;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app from its launcher under Robolectric, with the replacement server, and
 * plays the device. It prints the visible text after each step and reads commands on standard input:
 *   tap ID|TEXT · type ID TEXT · row N [LISTID] · scroll [LISTID] · pull [ID] · swipe [ID] left|right · back · wait
 *   open CLASS [key=value ...] · image FILE · location LAT LON CITY [ADDRESS] · contact NAME NUMBER
 *   push JSON · notifications · png FILE · screen · quit
 */
@RunWith(TestRunner.class)
@Config(qualifiers = "w400dp-h800dp", shadows = ShadowSandboxAuthority.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(Start.class);
		for (Failure f : r.getFailures()) System.out.println(f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void session() throws Exception {
		Device d = Device.launch().waitQuiet();
		show(d);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] w = line.split("\\s+", 3), a = line.split("\\s+", 5);
			System.out.println("> " + line);
			try {
				switch (w[0]) {
				case "tap": d.tap(line.substring(4).trim()).waitQuiet(); break;
				case "type": d.type(w[1], w.length > 2 ? w[2] : "").waitQuiet(); break;
				case "row": d.row(w.length > 2 ? w[2] : null, Integer.parseInt(w[1])).waitQuiet(); break;
				case "back": d.back().waitQuiet(); break;
				case "wait": d.waitQuiet(); break;
				case "scroll": d.scroll(w.length > 1 ? w[1] : null).waitQuiet(); break;
				case "pull": d.pull(w.length > 1 ? w[1] : null).waitQuiet(); break;
				case "swipe": d.swipe(w.length > 2 ? w[1] : null, line.endsWith("left")).waitQuiet(); break;
				case "open": d.open(w[1], extras(line)).waitQuiet(); break;
				case "image": d.answerImage(new File(w[1])).waitQuiet(); break;
				case "location": d.location(Double.parseDouble(a[1]), Double.parseDouble(a[2]), a[3], a.length > 4 ? a[4] : null).waitQuiet(); break;
				case "contact": d.contact(w[1], w[2]); continue;
				case "push": push(line.substring(4).trim()); d.idle().waitQuiet(); break;
				case "notifications": notifications(); continue;
				case "png": d.png(new File(w[1])); System.out.println("written " + w[1]); continue;
				case "screen": break;
				case "quit": return;
				default: System.out.println("? commands: tap type row scroll pull swipe back wait open image location contact push notifications png screen quit"); continue;
				}
			} catch (Throwable t) {
				System.out.println("! " + t);
			}
			show(d);
		}
	}

	static void show(Device d) {
		System.out.println("== " + (d.top() == null ? "(no activity)" : d.top().getClass().getName()));
		System.out.print(d.text());
		for (Intent i : d.external) System.out.println("(intent for another app: " + describe(i) + ")");
		d.external.clear();
		d.toastsSeen = ShadowToast.shownToastCount();
		System.out.println("--");
	}

	/** An intent with its data, package and extras in full (Intent.toString() masks them). */
	static String describe(Intent i) {
		StringBuilder s = new StringBuilder(String.valueOf(i.getAction()));
		if (i.getDataString() != null) s.append(" data=").append(i.getDataString());
		if (i.getType() != null) s.append(" type=").append(i.getType());
		if (i.getPackage() != null) s.append(" pkg=").append(i.getPackage());
		if (i.getComponent() != null) s.append(" cmp=").append(i.getComponent().flattenToShortString());
		if (i.getExtras() != null) for (String k : i.getExtras().keySet()) {
			Object v = i.getExtras().get(k);
			s.append(' ').append(k).append('=').append(v instanceof Intent ? "{" + describe((Intent) v) + "}" : v);
		}
		return s.toString();
	}

	/** The string extras of `open CLASS key=value ...` (a value runs to the next key=). */
	static Intent extras(String line) {
		Intent i = new Intent();
		String[] kv = line.split("\\s+(?=[\\w.]+=)");
		for (int k = 1; k < kv.length; k++) i.putExtra(kv[k].substring(0, kv[k].indexOf('=')), kv[k].substring(kv[k].indexOf('=') + 1));
		return i;
	}

	/** Delivers a push message to the app's click handler, as the push service does. */
	static void push(String json) throws Exception {
		UMessage m = new UMessage(new JSONObject(json));
		PushAgent.deliver(RuntimeEnvironment.getApplication(), m);
	}

	static void notifications() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
	}
}
