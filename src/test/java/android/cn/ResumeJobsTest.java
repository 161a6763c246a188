/*
 * Walks the resume centre through the app's screens, each test starting from a fresh state with 张三
 * logged in on the Me tab. me() and hub() are the entry points. rowTap, longPress, shows and gone
 * act on rows and screen text the Device finds, and image() makes a picture for the camera, crop
 * and gallery answers. Screens no tap reaches are opened by class name, and after each save the
 * tests reopen the screen or the preview to check that the values were kept.
 */
package android.cn;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import device.Device;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The resume centre's jobs, from the start, logged in as the seed user 张三. */
@RunWith(TestRunner.class)
public class ResumeJobsTest {

	/** Starts the app, opens the Me tab and logs in on a freshly seeded server. */
	static Device me() throws Exception {
		AppState.fresh();
		Device d = Device.launch().waitQuiet();
		d.tap("开始").tap("main_mine_view").waitQuiet(); // past the first-run guide
		// Logs in with the seed account, and waits for the request to finish.
		return d.type("et_login_name", "zhangsan@example.com").type("et_login_pw", "123456").tap("btn_login").waitQuiet();
	}

	/** The resume hub. */
	static Device hub() throws Exception {
		return me().tap("my_resume").waitQuiet();
	}

	/** Taps a list row whose own view holds the click listener; returns the row. */
	static View rowTap(Device d, String text) {
		View v = d.find(text);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		// The loop climbs to the first ancestor with its own click listener. That row is returned,
		// so a test can check its children after the screen it opened has closed.
		v.performClick();
		d.waitQuiet();
		return v;
	}

	/** Long-presses the list row showing this text. */
	static void longPress(Device d, String text) {
		View v = d.find(text);
		while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
		AdapterView<?> list = (AdapterView<?>) v.getParent();
		int pos = list.getPositionForView(v);
		// The row's position is passed as both position and id straight to the list's long-click
		// listener.
		list.getOnItemLongClickListener().onItemLongClick(list, v, pos, pos);
		d.idle();
	}

	/** Waits (at most 15 s) until the screen shows s. */
	static void shows(Device d, String s) {
		// The failure message is the screen text.
		assertTrue(d.text(), d.waitFor(s).text().contains(s));
	}

	/** Waits (at most 15 s) until the screen no longer shows s. */
	static void gone(Device d, String s) throws InterruptedException {
		// Polls up to 150 times, 100 ms apart, and stops early once the text is gone. It never
		// fails by itself, so the callers assert afterwards.
		for (int i = 0; i < 150 && d.idle().text().contains(s); i++) Thread.sleep(100);
	}

	static String text(Device d, String id) {
		return ((TextView) d.find(id)).getText().toString();
	}

	static File image() throws Exception {
		File f = File.createTempFile("head", ".png");
		// A new 120×120 RGB image is written as a PNG file the app can decode.
		ImageIO.write(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	@Test
	public void dashboardShowsCounters() throws Exception {
		Device d = me();
		shows(d, "会员号：1001");
		assertEquals("2", text(d, "notify_tv"));
		assertEquals("2", text(d, "attention_tv"));
		assertEquals("1", text(d, "apply_tv"));
		assertEquals("1", text(d, "keep_tv"));
	}

	@Test
	public void changePhotoWithCameraAndCrop() throws Exception {
		Device d = me().tap("camera").tap("btn_my_resume_photo");
		// The first answer goes to the camera capture and the second to the crop step, before the
		// upload runs.
		d.answerImage(image()).answerImage(image()).waitQuiet();
		shows(d, "头像上传成功");
	}

	@Test
	public void changePasswordRefusesWrongOldOne() throws Exception {
		Device d = me().tap("modify_pwd_tv");
		d.type("old_pwd", "wrong1").type("new_pwd", "abcdef").type("new2_pwd", "abcdef").tap("save_new_password").waitQuiet();
		shows(d, "输入旧密码错误");
		// The two new-password fields keep their text, so only the old password is retyped.
		d.type("old_pwd", "123456").tap("save_new_password").waitQuiet();
		shows(d, "密码修改成功");
	}

	@Test
	public void invitationOpenedIsMarkedRead() throws Exception {
		Device d = me().tap("qiuzhi_mianshi_notif").waitQuiet();
		View row = rowTap(d, "恒信银行北京分行");
		shows(d, "请于本周五上午十点到恒信银行北京分行面试");
		d.tap("interview_iknow").waitQuiet();
		// After the invitation is read and its screen closed, the row's unread marker is hidden.
		assertEquals(View.GONE, row.findViewById(R.id.listview_item_unread).getVisibility());
	}

	@Test
	public void whoViewedMeShowsCompanyAndItsJobs() throws Exception {
		Device d = me().tap("qiuzhi_who_see_me").waitQuiet();
		rowTap(d, "广州云帆电子商务有限公司");
		shows(d, "云帆电商运营多家天猫、京东品牌旗舰店");
		d.tap("tab2").waitQuiet();
		shows(d, "网店美工");
	}

	@Test
	public void applicationsFavouritesAndSendRecords() throws Exception {
		Device d = me().tap("qiuzhi_send_count").waitQuiet();
		shows(d, "Java开发工程师");
		d.back().tap("qiuzhi_zhiwei_favo").waitQuiet();
		shows(d, "Android高级工程师");
		// 求职管理 is not reached from the start: opened as Android would
		d.back().open(".activity.newversion.MyResumeApplyManager", null).tap("qiuzhi_resume_apply_send_out").waitQuiet();
		shows(d, "Java开发工程师");
	}

	@Test
	public void previewShowsResume() throws Exception {
		Device d = hub().tap("top_bar_right_btn").waitQuiet();
		shows(d, "张三 男");
		shows(d, "华南理工大学");
		assertTrue(d.text().contains("工作描述:\n负责订单系统的设计与开发。\n离职原因:\n寻求更大发展空间"));
	}

	@Test
	public void basicInfoSavedAndShownAgain() throws Exception {
		Device d = hub().tap("qiuzhi_resume_basic_info_zn").waitQuiet();
		// The marital status is picked from its chooser and then saved. Reopening the screen shows
		// whether both values were kept.
		d.type("edit_basic_name", "张三丰").tap("tv_basic_marital").tap("已婚").tap("top_bar_right_btn").waitQuiet();
		d.tap("qiuzhi_resume_basic_info_zn").waitQuiet();
		shows(d, "张三丰");
		assertEquals("已婚", text(d, "tv_basic_marital"));
	}

	@Test
	public void jobIntentionWithSalaryAndStartDate() throws Exception {
		Device d = hub().tap("qiuzhi_resume_want_job_zn").waitQuiet();
		// The salary popup is confirmed with top_bar_right_btn.
		d.tap("occupation_salary_layout").type("edit_occu_salary", "20000").tap("top_bar_right_btn");
		d.tap("start_work_time_layout").tap("2个月内到岗");
		d.type("edit_occupation_find1", "Java架构师").tap("save_jobwanted_btn").waitQuiet();
		d.tap("top_bar_right_btn").waitQuiet(); // the preview
		assertEquals("2个月内到岗", text(d, "job_time_value"));
		d.back().tap("qiuzhi_resume_want_job_zn").waitQuiet();
		shows(d, "2个月内到岗");
		// Only the start is checked; more text may follow the amount.
		assertTrue(text(d, "text_occupation_salary").startsWith("20000元/月"));
		assertEquals("Java架构师", text(d, "edit_occupation_find1"));
		d.tap("occupation_expect_layout").row("popupwindow_listview", 0); // 管理/销售/市场/项目类
		shows(d, "销售类"); // its positions
	}

	@Test
	public void educationAddEditDelete() throws Exception {
		Device d = hub().tap("qiuzhi_resume_edu_info_zn").waitQuiet();
		shows(d, "计算机科学与技术  本科"); // the seed's degree id
		// A new entry whose begin and end dates are taken at the picker's defaults.
		d.tap("top_bar_right_btn").tap("edit_edu_begin_time").tap("date_ok").tap("edit_edu_end_time").tap("date_ok");
		d.type("edit_edu_school", "清华大学").tap("tv_edu_degree").tap("硕士").tap("top_bar_right_btn").waitQuiet();
		shows(d, "清华大学");
		shows(d, "硕士");
		d.back().waitQuiet().tap("top_bar_right_btn").waitQuiet(); // the preview (once the resume has loaded again): the highest degree
		assertEquals("硕士", text(d, "inf_edu_value"));
		d.back().tap("qiuzhi_resume_edu_info_zn").waitQuiet();
		// The first row opens for editing, and the school is renamed.
		d.row("resume_exp_list", 0).waitQuiet().type("edit_edu_school", "华南理工大学(广州)").tap("top_bar_right_btn").waitQuiet();
		shows(d, "华南理工大学(广州)");
		longPress(d, "清华大学");
		// The long press offers 删除, and the deletion finishes asynchronously, hence the wait
		// below.
		d.tap("删除");
		gone(d, "清华大学");
		assertFalse(d.text(), d.text().contains("清华大学"));
	}

	@Test
	public void workExperienceYearsAndEdit() throws Exception {
		Device d = hub().tap("qiuzhi_resume_work_info_zn").waitQuiet();
		d.tap("resume_exp_desc").type("edit_work_ex_year", "5").tap("top_bar_right_btn").waitQuiet();
		// Five years typed into the field read back as 5年0个月, with the one company on record.
		shows(d, "工作年限：5年0个月，共1家公司");
		d.row("resume_exp_list", 0).waitQuiet().tap("edit_work_lizhi_time").tap("date_ok"); // a new end date, the start date kept
		// The picker defaults to the current month, so the end date becomes this year and month.
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date()), text(d, "edit_work_lizhi_time"));
		d.type("edit_work_company_name", "深圳红海软件有限公司").tap("basic_upload_btn").waitQuiet();
		shows(d, "深圳红海软件有限公司");
	}

	@Test
	public void projectAdded() throws Exception {
		Device d = hub().tap("qiuzhi_resume_case_info_zn").waitQuiet().tap("top_bar_right_btn");
		d.type("edit_project_name", "招聘App").type("edit_project_introduct", "移动端求职应用").type("edit_work_introduct", "负责Android端");
		d.tap("qiuzhi_resume_project_save_btn_zn").waitQuiet();
		shows(d, "招聘App");
		shows(d, "移动端求职应用");
		d.back().waitQuiet().tap("top_bar_right_btn").waitQuiet(); // the preview (once the resume has loaded again): the project's rows under their labels
		assertTrue(d.text(), d.text().contains("项目描述:\n移动端求职应用\n工作描述:\n负责Android端"));
	}

	@Test
	public void superiorityTagsSaved() throws Exception {
		Device d = hub().tap("qiuzhi_resume_superiority_zn").waitQuiet();
		// Taps 团队合作 and SQL, then saves. Only 团队合作 is added after Java and Android, and SQL is not
		// in the saved list.
		d.tap("团队合作").tap("SQL").tap("top_bar_right_btn").waitQuiet();
		d.tap("qiuzhi_resume_superiority_zn").waitQuiet();
		ArrayList<String> mine = new ArrayList<String>();
		android.view.ViewGroup tags = (android.view.ViewGroup) d.find("superiority_my_tags");
		for (int i = 0; i < tags.getChildCount(); i++) mine.add(((TextView) tags.getChildAt(i)).getText().toString());
		assertEquals("[Java, Android, 团队合作]", mine.toString());
	}

	@Test
	public void privacyHiddenIsKept() throws Exception {
		Device d = hub().tap("qiuzhi_resume_secrecy_setting_zn").tap("layout_close_all").tap("qiuzhi_resume_secrecy_save_btn_zn").waitQuiet();
		d.back().tap("my_resume");
		// Back on the hub, the privacy status reads 隐藏.
		shows(d, "隐藏");
		assertEquals("隐藏", text(d, "tv_resume_secrecy_status_zn"));
	}

	@Test
	public void refreshRefusesBadEmail() throws Exception {
		Device d = me().tap("qiuzhi_refresh_resume").waitQuiet();
		// An email without @ is refused.
		d.type("refresh_edit_email", "zhangsan#example").type("refresh_edit_mobile", "13800000001").tap("refresh_done_btn");
		shows(d, "请填写正确的邮箱");
		// Only the email is corrected; the mobile number stays as typed.
		d.type("refresh_edit_email", "zhangsan@example.com").tap("refresh_done_btn").waitQuiet();
		shows(d, "提交成功");
	}

	@Test
	public void resumeMailedToEmployer() throws Exception {
		Device d = me().tap("send_out_resume").waitQuiet();
		d.type("edit_email_address", "hr@yunfan.example").type("edit_posname", "Java开发工程师").tap("top_bar_right_btn").waitQuiet();
		shows(d, "简历已发送至hr@yunfan.example");
	}

	@Test
	public void promotionEndsUnpaid() throws Exception {
		// The payment ends unpaid, and the status page and the record list below both reflect
		// that.
		Device d = me().tap("spread_resume").waitQuiet().tap("top_btn").waitQuiet().tap("btn_spread_pay").waitQuiet();
		shows(d, "支付未完成，推广未开通");
		d.back().tap("to_top_lay").waitQuiet();
		shows(d, "开通状态：\n未开通");
		d.back().tap("top_bar_right_btn_wp").waitQuiet();
		shows(d, "暂无支付记录");
	}

	@Test
	public void photoAlbumUploadAndDelete() throws Exception {
		// 我的风采 is not reached from the start: opened as Android would
		Device d = me().open(".newversion.MyResumeShow", null).waitQuiet().tap("top_bar_right_btn_wp").tap("imageview");
		// the app's gallery picks one picture
		Activity gallery = d.top();
		ArrayList<String> path = new ArrayList<String>();
		path.add(image().getPath());
		// The gallery is answered by hand with RESULT_OK and a "path" list holding one new image.
		// Finishing it hands that result to the caller.
		gallery.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("path", path));
		gallery.finish();
		d.idle().waitQuiet();
		shows(d, "照片上传成功");
		// Reopening reloads the album, and the test waits for its loading text to go.
		gone(d.open(".newversion.MyResumeShow", null), "正在加载");
		AdapterView<?> grid = (AdapterView<?>) d.find("image_gridview");
		assertEquals(1, grid.getCount());
		d.tap("top_bar_right_btn_wp");
		grid.getChildAt(0).findViewById(R.id.imageview).performClick();
		// With the image selected in between, the second tap of top_bar_right_btn_wp deletes it,
		// and the reloaded grid is empty.
		d.tap("top_bar_right_btn_wp").waitQuiet();
		gone(d.open(".newversion.MyResumeShow", null), "正在加载");
		assertEquals(0, ((AdapterView<?>) d.find("image_gridview")).getCount());
	}
}
