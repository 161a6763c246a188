/*
 * Checks the first-run launch path on a simulated device: the first start must show the
 * full-screen guide, whose start button leads to HomeActivity with exactly one shortcut broadcast.
 * A second start must skip the guide and send no new shortcut. The guide must also reopen from the
 * settings help entry, and back must return to settings.
 */
package android.cn;

import android.cn.tab.HomeActivity;
import android.cn.userhelp.UserGuideActivity;
import android.content.Intent;
import android.view.View;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch through the splash, the shortcut, the first-run guide. */
@RunWith(TestRunner.class)
public class StartJobsTest {
	/**
	 * Counts the install-shortcut broadcasts the application has sent so far, read from
	 * Robolectric's record of the application's broadcast intents.
	 */
	static long shortcuts() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		return sent.stream().filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
	}

	@Test
	public void launchShowsSplashThenGuideOnceThenHome() {
		Device d = Device.launch();
		d.waitFor("开始");
		assertTrue(""+d.top(), d.top() instanceof UserGuideActivity);
		assertEquals(d.top().getWindow().getDecorView().findViewById(android.R.id.content).getHeight(), d.find("guidePages").getHeight()); // the pictures fill the screen
		View dots = d.find("viewGroup"), start = d.find("startBtn");
		assertTrue(dots.getBottom() <= start.getTop() && start.getBottom() == ((View) start.getParent()).getHeight()); // at the bottom, apart
		d.tap("startBtn").waitQuiet();
		assertTrue(""+d.top(), d.top() instanceof HomeActivity);
		assertTrue(d.text().contains("高级搜索"));
		assertEquals(1, shortcuts());

		// Both launches run in one test, so the count must still be 1 after the second launch.
		Device again = Device.launch().waitQuiet();
		assertTrue(""+again.top(), again.top() instanceof HomeActivity);
		assertEquals(1, shortcuts());
	}

	@Test
	public void guideOpensFromSettingsHelp() {
		Device d = Device.launch().waitFor("开始").tap("startBtn").waitQuiet();
		d.tap("main_mine_view").waitQuiet().tap("设置").waitQuiet().tap("user_help_layout").waitQuiet();
		assertTrue(""+d.top(), d.top() instanceof UserGuideActivity);
		d.back().waitQuiet();
		assertTrue(d.top().getClass().getSimpleName().equals("SettingActivity"));
	}
}
