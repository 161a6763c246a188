package device;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.IBinder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device's part around the app under Robolectric: starts activities as Android would
 * (from the launcher or by class name), follows the activities and services they start, taps,
 * types, goes back, waits for the network and the main looper, and reads the visible text.
 * The start (device.Start) and the jobs' tests drive the app through it.
 */
public class Device {
	/** One started activity, with how it was started. */
	static class Entry {
		ActivityController<? extends Activity> controller;
		Activity requester;
		int requestCode = -1;
		Intent intent;
	}

	final List<Entry> stack = new ArrayList<>();
	/** Intents for other apps (browser, dialer, SMS, market, camera, gallery, crop...). */
	public final List<Intent> external = new ArrayList<>();
	Activity pendingImageFor;
	Intent pendingImage;
	public final List<Service> services = new ArrayList<>();
	/** Toasts already read from the screen (the start prints each once). */
	public int toastsSeen;

	/** Starts the replacement server, sets the device clock to the real time, mounts the SD card, the media store and the contacts. */
	public static Device boot() {
		try {
			replacement.SiteServer.start();
			replacement.XmppAccounts.install();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true); // a phone's user starts the app by touch: the screen is in touch mode
		linkDataDir();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ContentProvider media = ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		if (media == null || media.getClass().getName().startsWith("org.robolectric.")) { // Robolectric's answers no scan; a test may bring its own
			MediaStoreProvider.files.clear();
			Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		}
		if (ShadowContentResolver.getProvider(Phone.CONTENT_URI) == null) {
			ContactsProvider.people.clear();
			Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		}
		if (System.getProperty("stub.wx.code") != null) { // the WeChat stand-in plays the WeChat app: it is installed
			PackageInfo wx = new PackageInfo();
			wx.packageName = "com.tencent.mm";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		}
		return new Device();
	}

	/** On a device the app's data folder is /data/data/android.cn, a path the app names (DBManager): it points at Robolectric's. */
	static void linkDataDir() {
		try {
			Path link = Paths.get("/data/data", RuntimeEnvironment.getApplication().getPackageName());
			Files.createDirectories(link.getParent());
			if (Files.exists(link) && !Files.isSymbolicLink(link)) {
				try (Stream<Path> w = Files.walk(link)) {
					w.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
				}
			}
			Files.deleteIfExists(link);
			Files.createSymbolicLink(link, RuntimeEnvironment.getApplication().getDataDir().toPath());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Boots and starts the launcher activity of the manifest, as a tap on the app icon does, until it hands on (at most 10 s). */
	public static Device launch() {
		Device d = boot();
		Application app = RuntimeEnvironment.getApplication();
		Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (i == null) {
			i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName(app, "android.cn.loading.SplashActivity");
		}
		d.start(i, null, -1);
		Activity first = d.top();
		long end = System.nanoTime() + 10_000_000_000L;
		while (d.top() == first && !first.isFinishing() && System.nanoTime() < end) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			d.idle();
			sleep(50);
		}
		return d.idle();
	}

	/** Opens an activity by class name, as `am start` does. */
	public Device open(String className, Intent extras) {
		Intent i = extras == null ? new Intent() : new Intent(extras);
		i.setClassName(RuntimeEnvironment.getApplication(), className.startsWith(".") ? "android.cn" + className : className);
		start(i, null, -1);
		return idle();
	}

	@SuppressWarnings("unchecked")
	void start(Intent intent, Activity requester, int requestCode) {
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Entry e = new Entry();
			e.requester = requester;
			e.requestCode = requestCode;
			e.intent = intent;
			if (!stack.isEmpty()) stack.get(stack.size() - 1).controller.pause();
			e.controller = Robolectric.buildActivity(c, intent);
			stack.add(e);
			e.controller.setup();
			View decor = e.controller.get().getWindow().getDecorView(); // an SDK 19 app's window gives its first focusable view the focus
			if (decor.findFocus() == null) decor.requestFocus(View.FOCUS_FORWARD);
			shadowOf(e.controller.get()).setCurrentFocus(decor.findFocus());
		} catch (ClassNotFoundException ex) {
			external.add(intent);
		}
	}

	public int stackSize() {
		return stack.size();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** Runs what is due on the main looper and follows started activities, services and finished ones. */
	public Device idle() {
		for (int round = 0; round < 50; round++) {
			ShadowLooper.idleMainLooper();
			if (!follow()) break;
		}
		return this;
	}

	boolean follow() {
		boolean changed = false;
		Application app = RuntimeEnvironment.getApplication();
		Intent si;
		while ((si = shadowOf(app).getNextStartedService()) != null) {
			startService(si);
			changed = true;
		}
		// Robolectric records every start twice, in one list with its request code and in one without.
		ShadowActivity.IntentForResult r;
		while (!stack.isEmpty() && (r = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			shadowOf(app).getNextStartedActivity();
			route(r.intent, top(), r.requestCode);
			changed = true;
		}
		Intent ai;
		while ((ai = shadowOf(app).getNextStartedActivity()) != null) {
			route(ai, null, -1);
			changed = true;
		}
		for (int k = stack.size() - 1; k >= 0; k--) {
			Entry e = stack.get(k);
			if (!e.controller.get().isFinishing()) continue;
			boolean wasTop = k == stack.size() - 1;
			stack.remove(k);
			ShadowActivity sa = shadowOf(e.controller.get());
			e.controller.pause().stop().destroy();
			if (e.requestCode >= 0 && e.requester != null && !e.requester.isFinishing()) {
				shadowOf(e.requester).receiveResult(e.intent, sa.getResultCode(), sa.getResultIntent());
			}
			if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).controller.resume();
			changed = true;
		}
		return changed;
	}

	void route(Intent i, Activity requester, int code) {
		ComponentName cn = i.getComponent();
		if (cn == null) cn = i.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
		if (cn != null && cn.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
			i.setComponent(cn);
			start(i, requester, code);
			return;
		}
		external.add(i);
		String act = i.getAction();
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(act) || Intent.ACTION_PICK.equals(act) || Intent.ACTION_GET_CONTENT.equals(act)
				|| Intent.ACTION_CHOOSER.equals(act) || "com.android.camera.action.CROP".equals(act)) {
			pendingImageFor = requester;
			pendingImage = i;
		}
	}

	/** Holds started services bound, so that they live on when the activities bound to them unbind, as started ones do. */
	static final ServiceConnection STARTED = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/** A started service is one instance per class, shared with the binding of the same service. */
	@SuppressWarnings("unchecked")
	void startService(Intent i) {
		try {
			String name = i.getComponent().getClassName();
			Service s = null;
			for (Service k : services) if (k.getClass().getName().equals(name)) s = k;
			if (s == null) {
				RuntimeEnvironment.getApplication().bindService(new Intent(i), STARTED, Context.BIND_AUTO_CREATE);
				ShadowLooper.idleMainLooper();
				s = bound(i.getComponent());
				if (s == null) s = Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create().get();
				services.add(s);
			}
			s.onStartCommand(i, 0, 1);
		} catch (Exception e) {
			if (i.getComponent() != null && !(e instanceof ClassNotFoundException)) throw new RuntimeException(e);
			external.add(i);
		}
	}

	/** The instance that Robolectric's real binding (robolectric.bindRealServices) made of this service, if any. */
	static Service bound(ComponentName cn) throws Exception {
		Object inst = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
		Field f = ShadowInstrumentation.class.getDeclaredField("realBoundServices");
		f.setAccessible(true);
		Object real = f.get(inst);
		Field rf = real.getClass().getDeclaredField("records");
		rf.setAccessible(true);
		Object rec = ((java.util.Map<?, ?>) rf.get(real)).get(cn);
		if (rec == null) return null;
		Field sf = rec.getClass().getDeclaredField("service");
		sf.setAccessible(true);
		return (Service) sf.get(rec);
	}

	/** Lets time pass on the device (the fake clock) while the network threads answer, until the screen stays the same. */
	public Device waitQuiet() {
		String last = null;
		long still = 0, end = System.nanoTime() + 20_000_000_000L;
		while (System.nanoTime() < end) {
			ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
			idle();
			sleep(40);
			String now = text();
			if (now.equals(last)) {
				if ((still += 40) >= 800) break;
			} else {
				still = 0;
				last = now;
			}
		}
		return this;
	}

	/** Waits until the visible text holds s (at most 15 s). */
	public Device waitFor(String s) {
		long end = System.nanoTime() + 15_000_000_000L;
		while (!text().contains(s) && System.nanoTime() < end) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			idle();
			sleep(30);
		}
		return this;
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The root views of every window: the activities', dialogs', popups'. */
	@SuppressWarnings("unchecked")
	public static List<View> roots() {
		try {
			Class<?> g = Class.forName("android.view.WindowManagerGlobal");
			Object inst = g.getMethod("getInstance").invoke(null);
			Field f = g.getDeclaredField("mViews");
			f.setAccessible(true);
			List<View> out = new ArrayList<>();
			for (View v : (List<View>) f.get(inst)) if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) out.add(v);
			return out;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The windows that show, bottom first: from the nearest window at or below the top activity's that fills the screen
	 * (a dialog-themed activity floats over the one below), up (all windows when there is no activity).
	 */
	List<View> topWindows() {
		List<View> roots = roots();
		int i = top() == null ? 0 : Math.max(0, roots.indexOf(top().getWindow().getDecorView()));
		while (i > 0 && !fillsScreen(roots.get(i))) i--;
		return roots.subList(i, roots.size());
	}

	static boolean fillsScreen(View window) {
		ViewGroup.LayoutParams lp = window.getLayoutParams();
		return lp.width == ViewGroup.LayoutParams.MATCH_PARENT && lp.height == ViewGroup.LayoutParams.MATCH_PARENT;
	}

	/** The visible text of the windows that show, and the latest toast not yet seen. */
	public String text() {
		StringBuilder sb = new StringBuilder();
		for (View w : topWindows()) collect(w, sb);
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && ShadowToast.shownToastCount() > toastsSeen) sb.append("(toast: ").append(toast).append(")\n");
		return sb.toString();
	}

	/** Shown and not laid out to nothing (a tab hidden by a zero width counts as hidden; a view awaiting its layout counts as shown). */
	static boolean visible(View v) {
		return v.isShown() && !(v.isLaidOut() && !v.isLayoutRequested() && (v.getWidth() == 0 || v.getHeight() == 0));
	}

	static void collect(View v, StringBuilder sb) {
		if (!visible(v)) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String s = t.getText().toString().trim();
			if (v instanceof EditText) sb.append('[').append(name(v)).append(": ").append(s).append("]\n");
			else if (!s.isEmpty()) sb.append(s).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
		}
	}

	static String name(View v) {
		try {
			return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return "";
		}
	}

	/** The shown view with this id name or this text in the windows that show, topmost window first. */
	public View find(String idOrText) {
		List<View> roots = topWindows();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = find(roots.get(i), idOrText, true);
			if (v == null) v = find(roots.get(i), idOrText, false);
			if (v != null) return v;
		}
		return null;
	}

	static View find(View v, String key, boolean byId) {
		if (!visible(v)) return null;
		if (byId ? key.equals(name(v)) : v instanceof TextView && ((TextView) v).getText().toString().trim().equals(key)) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				View f = find(g.getChildAt(i), key, byId);
				if (f != null) return f;
			}
		}
		return null;
	}

	View need(String idOrText) {
		View v = find(idOrText);
		if (v == null) throw new AssertionError("no view '" + idOrText + "' on screen:\n" + text());
		return v;
	}

	/**
	 * Taps a view by id name or text as a finger does: the touch (down, up) at the view's place on the screen goes to the
	 * topmost touchable window there, or to a touch-modal one over it (a focusable popup, a dialog), which may close on a
	 * touch outside it; what takes it acts on it (a word over a button presses the button). Where the view's own window
	 * lets it go, the view or its clickable parent is clicked, or a list row is picked through its list.
	 */
	public Device tap(String idOrText) {
		View v = need(idOrText);
		Rect shown = new Rect(); // the part of the view that shows in its window (a list or scroll view clips the rest)
		if (v.getGlobalVisibleRect(shown)) {
			Rect at = place(v.getRootView());
			float x = at.left + shown.exactCenterX(), y = at.top + shown.exactCenterY();
			List<View> windows = topWindows();
			for (int k = windows.size() - 1; k >= 0; k--) {
				View w = windows.get(k);
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
				Rect r = place(w);
				boolean modal = (lp.flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0;
				if ((lp.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0 || !modal && !r.contains((int) x, (int) y)) continue;
				long t = SystemClock.uptimeMillis();
				boolean took = w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - r.left, y - r.top, 0));
				w.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - r.left, y - r.top, 0)); // the window that gets the finger-down gets the finger-up: a dialog touched outside closes
				if (took) {
					ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), java.util.concurrent.TimeUnit.MILLISECONDS); // a list clicks its row once the press has shown
					return idle();
				}
				if (w != v.getRootView()) return idle(); // the window there lets the touch go: nothing under it gets it
				break;
			}
		}
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			if (p.isClickable() || p.hasOnClickListeners()) {
				p.performClick();
				return idle();
			}
			if (p.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p.getParent();
				int pos = list.getPositionForView(p);
				list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
				return idle();
			}
		}
		v.performClick();
		return idle();
	}

	/**
	 * Picks row n (from 0, header rows counted) of the shown list with this id name, or of the first list that shows
	 * inside the view with this id name (a pager's page), or of the first shown list: clicks the row when it holds the listener.
	 */
	public Device row(String listId, int n) {
		View named = listId == null ? null : need(listId);
		AdapterView<?> list = named == null ? first(AdapterView.class) : named instanceof AdapterView ? (AdapterView<?>) named : first(named, AdapterView.class, true);
		if (list == null) throw new AssertionError("no list on screen:\n" + text());
		View child = list.getChildAt(n - list.getFirstVisiblePosition());
		if (child != null && child.hasOnClickListeners()) child.performClick();
		else list.performItemClick(child, n, list.getItemIdAtPosition(n));
		return idle();
	}

	<T> T first(Class<T> type) {
		List<View> roots = topWindows();
		for (int i = roots.size() - 1; i >= 0; i--) {
			T t = first(roots.get(i), type, false);
			if (t != null) return t;
		}
		return null;
	}

	/** The first shown view of this type in v, with onScreen one that shows on the screen (a pager's other pages lie outside it). */
	static <T> T first(View v, Class<T> type, boolean onScreen) {
		if (!visible(v) || onScreen && !v.getGlobalVisibleRect(new Rect())) return null;
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T t = first(g.getChildAt(i), type, onScreen);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** Types into the field with this id name, which gets the focus first, as a person does: the text replaces the field's and the cursor ends after it. */
	public Device type(String id, String text) {
		View v = need(id);
		v.requestFocus();
		if (v.getContext() instanceof Activity) shadowOf((Activity) v.getContext()).setCurrentFocus(v); // Robolectric's getCurrentFocus() answers this
		((TextView) v).setText(text);
		if (v instanceof EditText) ((EditText) v).setSelection(((EditText) v).length()); // the cursor stands after what was typed
		return idle();
	}

	/** Scrolls the view with this id name (else the first shown list or scroll view) down by a screen, as a finger drags it up. */
	public Device scroll(String id) {
		return drag(scrolled(id), 0.5f, 0.9f, 0.5f, 0.1f);
	}

	/** Pulls the view with this id name (else the first shown list or scroll view) down and lets go, as for a refresh. */
	public Device pull(String id) {
		return drag(scrolled(id), 0.5f, 0.05f, 0.5f, 0.95f);
	}

	View scrolled(String id) {
		View v = id != null ? need(id) : first(AbsListView.class) != null ? first(AbsListView.class) : first(ScrollView.class);
		if (v == null) throw new AssertionError("no list on screen:\n" + text());
		return v;
	}

	/** Swipes the view with this id name (else the first shown pager, else the screen) to the left or to the right. */
	public Device swipe(String id, boolean left) {
		View v = id != null ? need(id) : first(ViewPager.class) != null ? first(ViewPager.class) : top().getWindow().getDecorView();
		return left ? drag(v, 0.9f, 0.5f, 0.1f, 0.5f) : drag(v, 0.1f, 0.5f, 0.9f, 0.5f);
	}

	/** A finger drags across the view between these points (parts of its size); the touch enters at its window. */
	Device drag(View v, float fx, float fy, float tx, float ty) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x0 = at[0] + fx * v.getWidth(), y0 = at[1] + fy * v.getHeight(), x1 = at[0] + tx * v.getWidth(), y1 = at[1] + ty * v.getHeight();
		View w = v.getRootView();
		long t = SystemClock.uptimeMillis();
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 20; i++) w.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x1, y1, 0));
		return idle();
	}

	/** Gives the device a position (the network's fix) and the place there that Android's Geocoder answers. */
	public Device location(double lat, double lon, String city, String address) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		Address a = new Address(Locale.CHINA);
		a.setLocality(city);
		a.setFeatureName(address);
		a.setAddressLine(0, address != null ? address : city);
		a.setLatitude(lat);
		a.setLongitude(lon);
		shadowOf(SDKInitializer.getGeocoder()).setFromLocation(List.of(a));
		return this;
	}

	/** Adds a contact with this mobile number to the phone. */
	public Device contact(String name, String number) {
		ContactsProvider.people.add(new String[] {name, number});
		return this;
	}

	/** Presses the back key on the topmost window. */
	public Device back() {
		List<View> roots = roots();
		View w = roots.isEmpty() ? null : roots.get(roots.size() - 1);
		if (w == null) return this;
		w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return idle();
	}

	/** Answers the pending camera, gallery or crop request with this image file; with none pending, puts it in the phone's gallery. */
	public Device answerImage(File image) {
		if (pendingImageFor == null) {
			MediaStoreProvider.add(image.getPath());
			return this;
		}
		Intent req = pendingImage;
		Intent asked = Intent.ACTION_CHOOSER.equals(req.getAction()) ? req.getParcelableExtra(Intent.EXTRA_INTENT) : req;
		Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Intent data = new Intent();
		try {
			if (out != null) { // a file, or a media-store row (its DATA column names the file)
				File to = new File(out.getPath());
				if (!"file".equals(out.getScheme())) {
					try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(out, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
						c.moveToFirst();
						to = new File(c.getString(0));
					}
				}
				to.getParentFile().mkdirs();
				Files.copy(image.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
			// the gallery answers with the picture's address in the media store, the camera and the crop with the file and a bitmap
			data.setData(MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction()) || "com.android.camera.action.CROP".equals(asked.getAction())
					? Uri.fromFile(image) : MediaStoreProvider.add(image.getPath()));
			data.putExtra("data", android.graphics.BitmapFactory.decodeFile(image.getPath()));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		Activity a = pendingImageFor;
		pendingImageFor = null;
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, data);
		return idle();
	}

	/** Where the window manager puts this window on the screen: by its gravity, x and y (Robolectric's own place ignores the gravity); one that fills the screen at its corner. */
	static Rect place(View root) {
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
		DisplayMetrics dm = root.getResources().getDisplayMetrics();
		Rect out = new Rect();
		int w = lp.width == WindowManager.LayoutParams.MATCH_PARENT ? dm.widthPixels : root.getWidth(), h = lp.height == WindowManager.LayoutParams.MATCH_PARENT ? dm.heightPixels : root.getHeight();
		Gravity.apply(lp.gravity, w, h, new Rect(0, 0, dm.widthPixels, dm.heightPixels), lp.x, lp.y, out, root.getLayoutDirection());
		return out;
	}

	/** Writes the windows that show as a PNG (real pixels with the NATIVE graphics mode), sized by the bottom one, each at its place on the screen, dimmed behind where it asks. */
	public void png(File f) throws Exception {
		List<View> windows = topWindows();
		View v = windows.get(0);
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Rect base = place(v);
		for (View r : windows) {
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) r.getLayoutParams();
			if (r != v && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) c.drawColor(Color.argb(Math.round(lp.dimAmount * 255), 0, 0, 0));
			Rect at = place(r);
			c.save();
			c.translate(at.left - base.left, at.top - base.top);
			r.draw(c);
			c.restore();
		}
		try (OutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
}
