package android.cn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.cn.util.http;
import android.cn.util.https;
import android.cn.zhiyou.util.PreferenceUtils;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import device.Device;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

@RunWith(TestRunner.class)
public class AccountJobsTest {

	@Before
	public void fresh() {
		AppState.fresh();
	}

	@After
	public void noIdentity() {
		System.clearProperty("stub.weibo.uid");
		System.clearProperty("stub.qq.openid");
		System.clearProperty("stub.wx.code");
	}

	static String pref(String key) {
		return String.valueOf(RuntimeEnvironment.getApplication().getSharedPreferences("search", 0).getAll().get(key));
	}

	/** From the launcher, past the first-run guide, to the Me tab. */
	static Device me() {
		Device d = Device.launch().waitFor("开始").tap("开始").waitFor("我的");
		return d.tap("main_mine_view").waitQuiet();
	}

	static Device loggedIn(String user, String pw) {
		return me().type("et_login_name", user).type("et_login_pw", pw).tap("btn_login").waitQuiet();
	}

	static String post(String url, String... kv) throws Exception {
		NameValuePair[] p = new NameValuePair[kv.length / 2];
		for (int i = 0; i < p.length; i++) p[i] = new BasicNameValuePair(kv[2 * i], kv[2 * i + 1]);
		return http.doPost(url, Arrays.asList(p));
	}

	/** A company invites the user to an interview ("invites") or views the resume ("views"), on the site's side. */
	@SuppressWarnings("unchecked")
	static void newNote(String userId, String kind) throws Exception {
		Field f = replacement.SiteServer.class.getDeclaredField("D");
		f.setAccessible(true);
		Object data = f.get(null);
		Method m = data.getClass().getDeclaredMethod("user", String.class);
		m.setAccessible(true);
		Object u = m.invoke(data, userId);
		Field inv = u.getClass().getDeclaredField(kind);
		inv.setAccessible(true);
		List<Object> l = (List<Object>) inv.get(u);
		l.add(l.get(0));
	}

	static boolean shows(Device d, String s) {
		return d.text().contains(s);
	}

	/** An empty field and a wrong password are refused, the right one opens the user centre. */
	@Test
	public void login() {
		Device d = me().type("et_login_name", "").tap("btn_login");
		assertTrue(d.text(), shows(d, "邮箱/用户名不能为空！"));
		d.type("et_login_name", "zhangsan@example.com").type("et_login_pw", "wrong1").tap("btn_login").waitQuiet();
		assertTrue(d.text(), shows(d, "网络异常，登录失败"));
		d.type("et_login_pw", "123456").tap("btn_login").waitQuiet();
		assertEquals("1001", pref("userID"));
		assertNotNull(d.find("my_resume"));
	}

	/** Register from the login view; the new account is logged in. */
	@Test
	public void register() {
		String email = "u" + System.currentTimeMillis() + "@example.com";
		Device d = me().tap("title_back_btn");
		d.type("regist_email", email).type("regist_pw", "abc123").type("regist_pw_again", "abc124").tap("btn_regist");
		assertTrue(d.text(), shows(d, "两次输入的密码不一致"));
		d.type("regist_pw_again", "abc123").tap("btn_regist").waitQuiet();
		assertEquals("0", pref("login_status_40"));
		assertEquals(email, pref("perName"));
		assertEquals(pref("userID"), PreferenceUtils.getPrefString(RuntimeEnvironment.getApplication(), "account", ""));
		assertNotNull(d.find("my_resume"));
	}

	/** A new password is mailed to the account's e-mail. */
	@Test
	public void findPassword() throws Exception {
		String email = "u" + System.currentTimeMillis() + "@example.com";
		post(https.url18, "user.email", email, "user.password", "abc123");
		Device d = me().tap("forget_password_text").type("find_password_name", email).tap("btn_findpsw_btn").waitQuiet();
		assertTrue(d.text(), shows(d, "新密码已发送到您的邮箱" + email));
	}

	/** Weibo sign-in, not yet bound: bind it to an e-mail account. */
	@Test
	public void weiboBindEmail() {
		System.setProperty("stub.weibo.uid", "wb10001");
		Device d = me().tap("btn_sinaweibo_login").waitQuiet();
		d.type("et_bind_name", "zhangsan@example.com").type("et_bind_pw", "123456").tap("btn_findpsw_btn").waitQuiet();
		assertEquals("1001", pref("userID"));
		assertEquals("0", pref("isWeiboOrqq"));
		assertNotNull(d.find("my_resume"));
	}

	/** The Weibo sign-in cancelled leaves the user logged out. */
	@Test
	public void weiboCancelled() {
		Device d = me().tap("btn_sinaweibo_login").waitQuiet();
		assertTrue(d.text(), shows(d, "微博授权已取消"));
		assertNotNull(d.find("btn_login"));
	}

	/** QQ sign-in, not yet bound: skip, an account is made for it. */
	@Test
	public void qqSkipBinding() {
		System.setProperty("stub.qq.openid", "QQOPENID0001");
		Device d = me().tap("btn_qq_login").waitQuiet().tap("btn_skip_btn").waitQuiet();
		assertEquals("0", pref("login_status_40"));
		assertEquals("1", pref("isWeiboOrqq"));
		assertNotNull(d.find("my_resume"));
	}

	/** WeChat sign-in: code, token, bind check, then an account is made for it. */
	@Test
	public void wechat() {
		System.setProperty("stub.wx.code", "wxcode0001");
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		Device d = me().tap("btn_wx_login").waitQuiet();
		assertFalse(pref("wx_access_token").isEmpty());
		d.tap("btn_skip_btn").waitQuiet();
		assertEquals("0", pref("login_status_40"));
		assertEquals("3", pref("isWeiboOrqq"));
	}

	/** Log out from the settings; the push token is unbound. */
	@Test
	public void logout() {
		Device d = loggedIn("zhangsan@example.com", "123456").tap("title_right_btn").tap("loyout_button").waitQuiet();
		assertEquals("-1", pref("login_status_40"));
		assertEquals("", pref("forumUserId"));
		assertNotNull(d.find("btn_login"));
	}

	/** Unbind the Weibo sign-in; the next Weibo sign-in asks to bind again. */
	@Test
	public void unbind() throws Exception {
		System.setProperty("stub.weibo.uid", "wb20002");
		Device d = me().tap("btn_sinaweibo_login").waitQuiet();
		d.type("et_bind_name", "lisi@example.com").type("et_bind_pw", "654321").tap("btn_findpsw_btn").waitQuiet();
		d.tap("title_right_btn");
		assertTrue(d.text(), shows(d, "微博"));
		d.tap("binding_romve_button").waitQuiet();
		assertNull(d.find("binding_romve_button"));
		assertEquals("0", new JSONObject(post(https.weiboUrl, "WeiboId", "wb20002", "WeiboType", "sina")).getString("message"));
	}

	/** Share the app by SMS. */
	@Test
	public void shareApp() {
		Device d = me().tap("title_right_btn").tap("more_share_app").tap("sms_share");
		Intent sms = d.external.get(d.external.size() - 1);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").contains("http://a.app.qq.com/o/simple.jsp?pkgname=android.cn"));
	}

	/** Rate the app in the market. */
	@Test
	public void rateApp() {
		Device d = me().tap("title_right_btn").tap("more_pingjia_app");
		assertEquals("market://details?id=android.cn", d.external.get(d.external.size() - 1).getDataString());
	}

	/** The cache size is shown, and clearing it removes the files. */
	@Test
	public void clearCache() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/android.cn/cache");
		dir.mkdirs();
		File f = new File(dir, "img.cache");
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(new byte[4096]);
		}
		Device d = me().tap("title_right_btn").waitQuiet();
		assertTrue(d.text(), shows(d, "4.00KB"));
		d.tap("clear_lay").tap("confirm").waitQuiet();
		assertTrue(d.text(), shows(d, "清理完成"));
		assertFalse(f.exists());
	}

	/** The version page, its update log, and the update check (no update). */
	@Test
	public void version() {
		Device d = me().tap("title_right_btn").tap("version_number_layout");
		assertTrue(d.text(), shows(d, "当前版本：V"));
		d.tap("check_version_number").waitQuiet();
		assertTrue(d.text(), shows(d, "已是最新版本"));
		d.tap("top_bar_right_btn");
		assertTrue(d.text(), shows(d, "更新日志"));
	}

	/** About us, culture, contact, the app list, and feedback sent to the site. */
	@Test
	public void morePages() {
		Device d = me().tap("title_right_btn");
		assertTrue(shows(d.tap("about_us_layout"), "关于我们"));
		assertTrue(shows(d.back().tap("corporate_culture_layout"), "诚信"));
		assertTrue(shows(d.back().tap("contact_us_layout"), "客服邮箱"));
		assertTrue(d.text(), shows(d.back().tap("command_detail"), "下载"));
		d.tap("app_down_button");
		assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=android.cn", d.external.get(d.external.size() - 1).getDataString());
		d.back().tap("feedback_layout").tap("top_bar_right_btn");
		assertTrue(d.text(), shows(d, "请输入您的意见或建议"));
		d.type("advice_content", "希望增加职位提醒").tap("top_bar_right_btn").waitQuiet();
		assertTrue(d.text(), shows(d, "感谢您的反馈"));
	}

	/** A push message opens what it names (here the resume viewers list). */
	@Test
	public void push() throws Exception {
		Device d = loggedIn("zhangsan@example.com", "123456");
		PushAgent.deliver(RuntimeEnvironment.getApplication(),
				new UMessage(new JSONObject("{\"body\":{\"after_open\":\"go_activity\",\"activity\":\"android.cn.myresume.WhoSeeMe\"}}")));
		d.idle().waitQuiet();
		assertEquals("android.cn.myresume.WhoSeeMe", d.top().getClass().getName());
	}

	/** After the quick login in a job's detail, a rise in invitations shows a notification that opens the list. */
	@Test
	@Config(shadows = ShadowSandboxAuthority.class)
	public void backgroundAlert() throws Exception {
		Device d = Device.boot();
		Intent it = new Intent().putExtra("posId", "101").putExtra("website", "");
		d.open(".search.DetailActivityGroup", it).waitQuiet().tap("detail_bt_sc").waitQuiet();
		d.type("apply_et_login_name", "zhangsan@example.com").type("apply_et_login_pw", "123456").tap("apply_btn_login").waitQuiet();
		newNote("1001", "invites");
		assertEquals("android.cn.myresume.Interview", openAlert(d));
		newNote("1001", "views"); // then the resume is viewed: the next alert opens the viewers
		assertEquals("android.cn.myresume.WhoSeeMe", openAlert(d));
	}

	static String openAlert(Device d) throws Exception {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (Arrays.toString(t.getStackTrace()).contains("RemindInfoService")) t.interrupt(); // a minute passes
		for (int i = 0; i < 10 && shadowOf(nm).getAllNotifications().isEmpty(); i++) d.idle().waitQuiet();
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		n.contentIntent.send();
		d.idle().waitQuiet();
		return d.top().getClass().getName();
	}
}
