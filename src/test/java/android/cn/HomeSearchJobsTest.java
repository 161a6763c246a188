package android.cn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import device.Device;
import java.util.Calendar;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the home page, the search tab and the job detail, from the launcher against the replacement server. */
@RunWith(TestRunner.class)
@Config(shadows = ShadowSandboxAuthority.class)
public class HomeSearchJobsTest {

	/** Starts the app from its icon, against the server's seed data, and passes the first-run guide to the home. */
	static Device start() {
		AppState.fresh();
		return Device.launch().waitFor("开始").tap("开始").waitFor("KM");
	}

	static String text(Device d, String id) {
		return ((TextView) d.find(id)).getText().toString();
	}

	/** Scrolls the list to its footer, taps "load more" and gives the rows shown then. */
	static int more(Device d, String list) {
		ListView l = (ListView) d.find(list);
		int n = l.getAdapter().getCount();
		l.setSelection(n - 1);
		d.idle().tap("info");
		for (int i = 0; i < 20 && l.getAdapter().getCount() == n && text(d, "info").equals("正在加载…"); i++) d.waitQuiet();
		return l.getAdapter().getCount() - 1;
	}

	static int rows(Device d, String list) {
		return ((ListView) d.find(list)).getAdapter().getCount() - 1; // without the "load more" footer
	}

	/** Home keyword search, then the job's row opens its detail. */
	static Device detail(Device d, String keyword, String posName) {
		d.type("index_search_edit_text", keyword).tap("search_btn").waitFor(posName);
		return d.tap(posName).waitFor("申请职位");
	}

	static Device login(Device d) {
		d.tap("main_mine_view").type("et_login_name", "zhangsan@example.com").type("et_login_pw", "123456");
		return d.tap("btn_login").waitFor("可能适合你的职位").tap("main_page_view").waitQuiet();
	}

	@Test
	public void bannerTodayAndCalendar() {
		Device d = start();
		Calendar now = Calendar.getInstance();
		String solar = text(d, "tv_date_solar"), week = text(d, "tv_week"), lunar = text(d, "tv_date_lular");
		assertEquals((now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DATE) + "日", solar);
		assertEquals("日一二三四五六".charAt(now.get(Calendar.DAY_OF_WEEK) - 1), week.charAt(2));
		assertTrue(lunar.matches("农历闰?[正二三四五六七八九十冬腊]月[初十廿二三][一二三四五六七八九十]"));
		ViewFlipper banner = (ViewFlipper) d.find("img_home_bg");
		for (int i = 0; i < 10 && banner.getChildCount() < 3; i++) d.waitQuiet(); // the images arrive one by one
		assertEquals(3, banner.getChildCount()); // the three images of imgs.jsp
		d.tap("show1");
		assertEquals("http://www.jobsite.example/", d.external.get(d.external.size() - 1).getDataString());
		d.tap("index_to_calender_img");
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(d, "calendar_month_text"));
		assertEquals("今天：" + now.get(Calendar.YEAR) + "年" + solar + " " + week + " " + lunar, text(d, "calendar_today_text"));
		for (int m = (now.get(Calendar.YEAR) - 2024) * 12 + now.get(Calendar.MONTH) - 1; m > 0; m--) d.tap("calendar_prev_btn");
		assertEquals("2024年2月", text(d, "calendar_month_text"));
		assertTrue(d.text().contains("9\n三十\n10\n正月\n11\n初二")); // 2024-02-10: Spring Festival
		d.tap("calendar_next_btn").tap("calendar_next_btn");
		assertTrue(d.text().contains("2024年4月") && d.text().contains("8\n三十\n9\n三月")); // 2024-04-09: 三月初一
	}

	@Test
	public void nearbyAndCampusJobs() {
		Device d = start();
		assertEquals("你附近的工作机会", text(d, "tv_pos_title"));
		ViewGroup near = (ViewGroup) d.find("recommand_result_layout");
		assertEquals(6, near.getChildCount());
		assertTrue(((TextView) near.getChildAt(0).findViewById(R.id.tv_area)).getText().toString().matches("附近\\d+\\.\\dKM"));
		String job = ((TextView) near.getChildAt(0).findViewById(R.id.tv_post)).getText().toString();
		near.getChildAt(0).performClick();
		assertEquals(job, text(d.idle().waitFor("申请职位"), "posName1"));
		d.back().tap("img_more_pos").waitFor("KM"); // the arrow beside 更多: all jobs within 20 km, 10 a page
		assertEquals(10, rows(d, "see_more_list"));
		assertEquals(10, more(d, "see_more_list")); // the ten jobs of the two companies within 20 km
		assertEquals("没有更多数据了", text(d, "info"));
		d.row("see_more_list", 0).waitFor("申请职位");
		assertEquals(job, text(d, "posName1"));
		d.back().back().tap("tv_more_bbs").waitFor("管理培训生"); // campus news, page by page
		assertEquals("校园新鲜事", text(d, "common_above_title_textview"));
		d.row("application_record", 0).waitFor("申请职位");
		assertEquals("管理培训生", text(d, "posName1"));
		assertEquals("不限", text(d, "reqWorkYear")); // no experience asked
	}

	@Test
	public void keywordSearchVoiceAndPaging() {
		Device d = start();
		d.tap("search_btn");
		assertEquals("关键字不能为空！", ShadowToast.getTextOfLatestToast());
		System.setProperty("stub.iflytek.text", "工作");
		d.tap("voice_search_btn");
		System.clearProperty("stub.iflytek.text");
		assertEquals("工作", text(d, "index_search_edit_text"));
		d.tap("search_btn").waitFor("恒信银行北京分行"); // every job names 工作 in its description: 50 in pages of 20
		assertEquals(20, rows(d, "refreshlist"));
		assertEquals("北京", ((Map<?, ?>) ((ListView) d.find("refreshlist")).getAdapter().getItem(0)).get("cityId")); // from basic.db
		assertEquals(40, more(d, "refreshlist"));
		assertEquals(50, more(d, "refreshlist"));
		((ListView) d.find("refreshlist")).setSelection(50); // down to the footer
		assertEquals("没有更多数据了", text(d.idle(), "info"));
	}

	@Test
	public void loggedInHomeJobsForMeCountersAndForum() {
		Device d = login(start());
		assertEquals("Java工程师", ((TextView) ((ViewGroup) d.find("recommand_result_layout")).getChildAt(0).findViewById(R.id.tv_post)).getText());
		d.tap("tv_more_pos").waitFor("Java开发工程师"); // all jobs of the expected position, with the account
		assertEquals("可能适合你的职位", text(d, "activity_title"));
		d.tap("Java开发工程师").waitFor("申请职位");
		assertEquals("Java开发工程师", text(d, "posName1"));
		d.back().back();
		d.pull("fresh_lay").waitQuiet(); // the counters stored by the resume centre's userConfig
		assertTrue(((ViewGroup) d.find("fresh_lay")).getChildAt(0).getBottom() <= 0); // the refresh header hides whole
		assertEquals("2", text(d, "tv_invite_num"));
		assertEquals("2", text(d, "tv_check_num"));
		assertEquals("1", text(d, "tv_apply_num"));
		assertTrue(Integer.parseInt(text(d, "tv_bbs_total")) > 0); // posts of the forum
		d.tap("rl_invite_exam");
		assertEquals("android.cn.myresume.Interview", d.top().getClass().getName());
		d.back().tap("bbs_new_read");
		assertNotEquals(0, d.find("bbs_fragment_container").getLayoutParams().width); // the forum tab shows
	}

	@Test
	public void advancedSearchLocationHistoryAndNearby() {
		Device d = start().location(22.54, 113.93, "深圳市", null); // the city as Android's Geocoder names it
		d.tap("main_search_view").waitQuiet();
		assertEquals("深圳市", ((TextView) d.find("diqu1").findViewById(R.id.ItemText)).getText());
		d.tap("hangye1").tap("教育/培训/文教类");
		d.tap("zhiwei1").tap("教育类");
		((View) d.find("英语教师").getParent()).performClick(); // the row's own listener, as a touch on it
		d.idle();
		assertEquals("英语教师", ((TextView) d.find("zhiwei1").findViewById(R.id.ItemText)).getText());
		d.tap("linear_type_s").tap("职位名");
		d.type("et_key", "教师").tap("searbutton").waitFor("深圳启明教育培训中心");
		assertEquals(1, rows(d, "refreshlist")); // the one English teacher in Shenzhen
		d.back().waitQuiet();
		assertEquals("教师+深圳市+教育/培训/文教类+英语教师", text(d, "itemTitle"));
		d.tap("itemTitle").waitFor("深圳启明教育培训中心"); // the history row runs the search again
		assertEquals(1, rows(d, "refreshlist"));
		d.back().tap("clean_all_record");
		assertTrue(d.find("no_search_history").isShown());
		d.tap("common_above_title_right").waitFor("KM"); // 附近职位 around the fix
		assertEquals(22.54, d.top().getIntent().getDoubleExtra("latA", 0), 1e-9);
		assertTrue(rows(d, "see_more_list") > 0);
	}

	@Test
	public void jobDetailCompanyMapOtherAndSimilarJobs() {
		Device d = detail(start(), "Android工程师", "Android工程师");
		assertEquals("深圳星河科技有限公司", text(d, "memName"));
		assertEquals("3年及以上", text(d, "reqWorkYear"));
		assertEquals("18000-20000元/月", text(d, "salary"));
		assertTrue(text(d, "posDescription").startsWith("岗位职责"));
		assertNull(d.find("ContactTel")); // contact only for members
		d.tap("detail_tab2").waitFor("深圳市南山区科技园南区8栋");
		assertEquals("民营企业", text(d, "company_property"));
		d.tap("address").waitFor("纬度");
		assertEquals("纬度：22.5405\n经度：113.9346", text(d, "location_coordinate"));
		d.tap("location_open_map_btn");
		assertTrue(d.external.get(d.external.size() - 1).getDataString().startsWith("geo:22.5405,113.9346"));
		d.back().tap("detail_tab3").waitFor("高级Java工程师");
		d.tap("高级Java工程师").waitFor("申请职位");
		assertEquals("高级Java工程师", text(d, "posName1"));
		d.tap("相似职位").waitFor("Java开发工程师"); // jobs of the same position
		assertEquals("相似职位", text(d, "activity_title"));
		d.tap("Java开发工程师").waitFor("申请职位");
		assertEquals("广州云帆电子商务有限公司", text(d, "memName"));
	}

	@Test // by registering: the pending favourite is made for the new account
	public void favouriteAfterRegistering() {
		Device d = detail(start(), "Android工程师", "Android工程师");
		d.tap("收藏").waitFor("登录").tap("apply_top_bar_right_btn").waitQuiet();
		d.type("regist_email", "fav" + System.currentTimeMillis() + "@example.com").type("regist_pw", "abc123").type("regist_pw_again", "abc123").tap("btn_regist").waitQuiet();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void applyFavouriteQuickLoginCallAndShare() {
		Device d = detail(start(), "Android工程师", "Android工程师");
		d.tap("收藏").waitFor("登录");
		assertEquals("android.cn.search.ApplyToLoginActivity", d.top().getClass().getName());
		d.type("apply_et_login_name", "zhangsan@example.com").type("apply_et_login_pw", "123456").tap("apply_btn_login").waitQuiet();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast()); // the pending favourite, after the quick login
		d.tap("收藏").waitQuiet();
		assertEquals("您已收藏过该职位", ShadowToast.getTextOfLatestToast());
		d.tap("申请职位").waitQuiet();
		assertEquals("职位申请成功", ShadowToast.getTextOfLatestToast());
		d.tap("申请职位").waitQuiet();
		assertEquals("申请失败，可能您已经申请过或简历不完善", ShadowToast.getTextOfLatestToast());
		RuntimeEnvironment.getApplication().getSharedPreferences("search", 0).edit().remove("resId").commit(); // an account without a resume
		d.back().tap("Android工程师").waitFor("申请职位").tap("申请职位");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.resume_imperfect), ShadowToast.getTextOfLatestToast());
		assertEquals("075586001234", text(d, "ContactTel")); // shown to members
		d.tap("contact_phone_num");
		assertEquals("tel:075586001234", d.external.get(d.external.size() - 1).getDataString());
		d.tap("分享").tap("短信");
		Intent sms = d.external.get(d.external.size() - 1);
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("Android工程师"));
		d.tap("分享").tap("微信好友");
		assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
		d.tap("分享").tap("QQ").idle();
		assertEquals("发生错误，请稍候重试", ShadowToast.getTextOfLatestToast());
		d.tap("分享").tap("新浪微博"); // handed to the Umeng share, the dialog closes
		assertNull(d.find("sina_share"));
		System.setProperty("stub.wx.code", "wxcode0001"); // WeChat installed: the share is handed to it
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		try {
			d.tap("分享").tap("微信好友");
		} finally {
			System.clearProperty("stub.wx.code");
		}
		Intent share = d.external.get(d.external.size() - 1);
		assertEquals("com.tencent.mm", share.getPackage());
		assertTrue(share.getStringExtra("text").contains("Android工程师"));
	}
}
