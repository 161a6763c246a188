/*
 * Drives the forum through the app's own screens on a Robolectric device against the replacement
 * server, then checks the server's state with direct form posts. setUp restarts and reseeds the
 * server before each test and refills a fake media store with four camera JPEGs, so no test sees
 * another's posts, follows or pictures. Most tests enter by forum() or forumLoggedIn(), which pass
 * the splash and guide to HomeActivity and open the forum tab. click, scrollToEnd and assertShows
 * act on what the Device finds on screen, while call and postInfo read or change server data
 * outside the UI.
 */
package android.cn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import device.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The forum's jobs (and three screens nothing starts) through the app's screens against the replacement server. */
@RunWith(TestRunner.class)
public class ForumJobsTest {
	/**
	 * ZS is the forumUserId the tests pass when checking what the logged-in account sees on the
	 * server. LS is the id used to create posts and replies as another member before the UI runs.
	 */
	static final String ZS = "6a1f3c9e0b7d4e2a8c5f1b3d7e9a0c2f4b6d8e1a3c5f7b9d", LS = "9c4e2b7a1d3f5e8c0a6b4d2f1e3c5a7b9d0f2e4c6a8b1d3f";
	/**
	 * Assigned by forum() or by a test itself; every helper below acts on this field, so it must
	 * be set before any of them runs.
	 */
	Device d;

	/** The device's media store: the pictures a camera or the gallery hands in. */
	public static class Media extends ContentProvider {
		/**
		 * Static, so the provider instance Robolectric creates and the test code share one list.
		 * Each entry is a file path, and a row's id is its index plus one.
		 */
		static final List<String> files = new ArrayList<>();

		@Override public boolean onCreate() { return true; }
		/**
		 * A capture is stored as a copy of the first picture's path, and the returned uri carries
		 * the new size as its id: with the four seeded files, the first insert yields id 5, which
		 * points at p1.jpg again.
		 */
		@Override public Uri insert(Uri u, ContentValues v) { files.add(files.get(0)); return ContentUris.withAppendedId(u, files.size()); }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// DATA is the column holding a file path, which is what the app reads from each row.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			String last = u.getLastPathSegment();
			// A uri ending in a number returns only the row with that id, so a uri ending in 2
			// gives p2.jpg alone; any other last segment returns every file.
			for (int i = 0; i < files.size(); i++) if (!last.matches("\\d+") || Integer.parseInt(last) == i + 1) c.addRow(new Object[] {files.get(i)});
			return c;
		}
		/**
		 * Every item is reported as JPEG, and delete and update change no rows.
		 */
		@Override public String getType(Uri u) { return "image/jpeg"; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() throws Exception {
		replacement.SiteServer.start();
		// Reseeding drops the posts, replies and follows made by an earlier test.
		replacement.SiteServer.reset();
		// The static list outlives each test, so it must be emptied before it is refilled.
		Media.files.clear();
		// The folder name is the "Camera" entry that the gallery step of
		// writePostWithEmojiPhotosAndPlace taps.
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Camera");
		dir.mkdirs();
		for (int i = 1; i <= 4; i++) {
			File f = new File(dir, "p" + i + ".jpg");
			try (OutputStream o = new FileOutputStream(f)) {
				// A 40×30 bitmap compressed at JPEG quality 80 gives a real, decodable picture.
				Bitmap.createBitmap(40, 30, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, o);
			}
			Media.files.add(f.getPath());
		}
		// "media" is the MediaStore authority, so the app's image queries and inserts reach this
		// provider.
		Robolectric.setupContentProvider(Media.class, "media");
	}

	/** A request of another member's device (or a check of what the server holds). */
	static JSONObject call(String path, String... kv) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://forum.example/" + path).openConnection();
		c.setDoOutput(true);
		StringBuilder b = new StringBuilder();
		// Keys are sent as given and values are URL-encoded as UTF-8, joined by '&': ("a", "1",
		// "b", "x y") gives "a=1&b=x+y". An odd number of arguments throws when it reads kv[i +
		// 1].
		for (int i = 0; i < kv.length; i += 2) b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		// The body has to be written before the response is read. getInputStream throws on an
		// error status.
		c.getOutputStream().write(b.toString().getBytes("UTF-8"));
		// The whole response must be one JSON object, or JSONObject throws.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	static JSONObject postInfo(String id, String who) throws Exception {
		// Fetches the first page of 12 floors on a post as seen by one forum user. The tests read
		// the postsInfo flags and the applyInfo floors from it.
		return call("showApplyByPostsIdNew.do", "postsId", id, "forumUserId", who, "pageNo", "1", "pageSize", "12");
	}

	/** The forum tab, from the launcher. */
	Device forum() {
		d = Device.launch();
		// Up to 30 rounds, each advancing the main looper by one second, so the splash's delayed
		// jump and the guide's 开始 button are passed. The loop stops as soon as HomeActivity is on
		// top; if it never is, the tap below runs anyway.
		for (int i = 0; i < 30 && !"HomeActivity".equals(top()); i++) { // splash, first-run guide
			if (d.find("开始") != null) d.tap("开始");
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			d.waitQuiet();
		}
		// Waiting for 热帖推荐 makes sure the tab's content has loaded before any test reads it.
		return d.tap("main_bbs_view").waitFor("热帖推荐").waitQuiet();
	}

	/** The forum tab, logged in by its "立即登录" link. */
	Device forumLoggedIn() {
		// Waits for the login screen's title before login() types into its fields.
		forum().tap("立即登录").waitFor("用户登录");
		return login();
	}

	Device login() {
		// Logs in with the seed account. The callers check which screen follows.
		return d.type("et_login_name", "zhangsan@example.com").type("et_login_pw", "123456").tap("btn_login").waitQuiet();
	}

	String top() {
		// Gives the simple class name of the top activity, which the tests compare with plain
		// strings.
		return d.top().getClass().getSimpleName();
	}

	/** Taps the row or view showing this text, by its own click listener as a finger would. */
	Device click(String text) {
		View v = d.find(text);
		// The failure message carries the whole screen text.
		assertNotNull("no '" + text + "' on screen:\n" + d.text(), v);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
		// The loop above climbs to the first ancestor that has its own click listener. If there is
		// none, it stops at the topmost View ancestor and clicks that.
		v.performClick();
		// Idling first lets the click's handler run, and waitQuiet lets the requests it starts
		// finish.
		return d.idle().waitQuiet();
	}

	/** A finger drags the list up to its end. */
	void scrollToEnd(AbsListView lv) {
		// Jumps to six rows before the last, or to the top for a shorter list, so the short drag
		// below reaches the end: a 20-row list selects 14 and a 4-row list selects 0.
		lv.setSelection(Math.max(0, lv.getCount() - 6));
		d.idle();
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		// The finger moves up from y 400 to 0 in 40 steps of 10 px, with event times t+10 to t+400
		// (t+400−y), all at x 100. An upward drag scrolls the list toward its end.
		for (int y = 390; y >= 0; y -= 10) lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
		// The finger lifts at t+2000, still at y 0.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, 0, 0));
		// Waits out the load that reaching the end may start.
		d.idle().waitQuiet();
	}

	void assertShows(String... texts) {
		// One snapshot of the screen is taken, and every text is checked against it. The snapshot
		// is the failure message.
		String s = d.text();
		for (String t : texts) assertTrue("'" + t + "' not on screen:\n" + s, s.contains(t));
	}

	@Test
	public void homeAndLoginWhenNeeded() throws Exception {
		forum();
		assertShows("选项", "立即登录", "推荐版块", "求职经验", "金融圈", "热帖推荐", "最新帖子", "跳槽前一定要先拿到offer再辞职。");
		// Adding a board while logged out gives the toast and opens the login screen.
		d.tap("add_block_btn");
		assertShows("(toast: 您还未登录)", "用户登录");
		login();
		assertEquals("HomeActivity", top());
		assertShows("( 2 )", "IT互联网", "今日: ");
	}

	@Test
	public void menuCountsAndMyLists() throws Exception {
		// LS's reply on post 4 is made before logging in, so the account's menu shows the count
		// (1) and the post carries an unread marker.
		call("replyPosts.do", "forumUserId", LS, "postsId", "4", "quoteApplyId", "0", "applyContent", "我也想知道", "isContainImage", "0");
		forumLoggedIn().tap("top_bar_right_btn").waitFor("(1)");
		assertShows("添加版块", "我的帖子", "(1)", "我的回复", "我的收藏");
		d.tap("my_post").waitQuiet();
		assertEquals("ZhiyouMyPostActivity", top());
		assertShows("Java和Android哪个方向更好找工作？", "跳槽前一定要先拿到offer再辞职。");
		assertNotNull("unread marker", d.find("post_unread"));
		click("Java和Android哪个方向更好找工作？");
		assertShows("我也想知道");
		// Opening the post clears the account's count on the server: type 0 falls back to zero.
		assertEquals(0, call("getDynamicPostsOrReplyCount.do", "forumUserId", ZS, "type", "0").getInt("dynamicCount"));
		// Two backs return to the forum tab before the menu is opened again.
		d.back().back().tap("top_bar_right_btn").tap("my_reply").waitQuiet();
		assertShows("我的回复", "应届生简历怎么写才能吸引HR？求大家指点。");
		d.back().tap("top_bar_right_btn").tap("my_collect").waitQuiet();
		assertEquals("ZhiyouMyCollectActivity", top());
	}

	@Test
	public void hotAndLatest() throws Exception {
		forum().tap("more_hot").waitQuiet();
		assertEquals("ZhiyouHotPostActivity", top());
		((AbsListView) d.find("hot_listview")).setSelection(0); // the list first shows its end here
		d.idle();
		assertShows("热帖推荐", "分享一下我的面试经验");
		click("周末加班到底要不要拒绝？说说你们公司的情况。");
		assertShows("我们公司加班有调休。");
		d.back().back().tap("more_latest").waitQuiet();
		((AbsListView) d.find("latest_listview")).setSelection(0);
		d.idle();
		String s = d.text();
		// Compares the text offsets of the two titles, so the first title must appear above the
		// second in the latest list.
		assertTrue(s, s.indexOf("跳槽前一定要先拿到offer再辞职。") < s.indexOf("星河科技招Java工程师"));
	}

	@Test
	public void searchWithHistory() throws Exception {
		// Searching with the box empty only shows the toast.
		forum().tap("search_lay").tap("搜索");
		assertShows("(toast: 请输入搜索关键字)");
		d.type("search_edit", "面试").tap("搜索").waitQuiet();
		assertEquals("BlockSearchListinfo", top());
		assertShows("分享一下我的面试经验");
		// Only posts that match 面试 are listed, so the resume post is absent.
		assertFalse(d.text().contains("应届生简历"));
		d.back();
		// After leaving the results and the search screen, reopening search shows the keyword in
		// its history.
		d.back().tap("search_lay");
		assertShows("面试");
	}

	@Test
	public void browseAndFollowBoards() throws Exception {
		forumLoggedIn().tap("top_bar_right_btn").tap("add_block").waitQuiet();
		assertEquals("AddBlockActivity", top());
		assertShows("金融圈", "0人 关注");
		View row = d.find("金融圈");
		while (row.findViewById(R.id.block_add) == null) row = (View) row.getParent();
		row.findViewById(R.id.block_add).performClick();
		d.idle().waitQuiet();
		assertShows("(toast: 添加版块成功)");
		// The fourth module in the server's list is the board just followed.
		assertEquals("1", call("modulesCategories.do", "forumUserId", ZS).getJSONArray("AllModules").getJSONObject(3).getString("is_attentioned"));
		click("IT互联网");
		assertEquals("ZhiyouBlockDetail", top());
	}

	@Test
	public void boardListsFollowAndRanking() throws Exception {
		// Ten newer posts by LS in board 1 fill its first page, which pushes the older seed resume
		// post past it.
		for (int i = 1; i <= 10; i++) call("publishPost.do", "forumUserId", LS, "forumId", "1", "isContainsAttach", "0", "content", "第" + i + "个问题");
		forumLoggedIn().tap("求职经验").waitQuiet();
		assertEquals("ZhiyouBlockDetail", top());
		assertShows("版主：张三", "置顶", "分享一下我的面试经验", "第10个问题");
		assertFalse(d.text().contains("应届生简历"));
		AbsListView lv = (AbsListView) d.find("block_detail_lsv");
		int before = lv.getCount();
		scrollToEnd(lv);
		// Dragging to the end loads exactly one more row: the pushed-out seed post.
		assertEquals(before + 1, lv.getCount());
		lv.setSelection(lv.getCount() - 1);
		d.idle();
		assertShows("应届生简历怎么写才能吸引HR？求大家指点。");
		d.tap("block_essence_btn").waitQuiet();
		assertShows("分享一下我的面试经验");
		d.tap("block_latest_btn").waitQuiet();
		assertShows("第10个问题");
		// Unfollowing from the all tab must also clear the flag on the server, as the check below
		// shows.
		d.tap("block_all_btn").waitQuiet().tap("取消关注").waitQuiet();
		assertShows("(toast: 删除版块成功)");
		assertEquals("0", call("showAllContent.do", "forumUserId", ZS, "forumId", "1", "queryType", "0", "pageSize", "10").getString("is_attentioned"));
		d.tap("popular_lay").waitQuiet();
		assertEquals("PopularPeoplePlaceActivity", top());
		assertShows("人气排行", "张三", "李四", "总积分");
		click("李四");
		assertEquals("ZhiyouPersonalInfoActivity", top());
	}

	@Test
	public void writePostWithEmojiPhotosAndPlace() throws Exception {
		// The location fix is set first, so the post screen already shows the area name.
		forumLoggedIn().location(22.54, 114.06, "深圳市", "华强北商圈").tap("金融圈").waitQuiet().tap("top_bar_right_btn");
		// The account has not joined 金融圈, so posting there asks it to join first.
		assertShows("只有加入版块才能发布新帖哦");
		d.tap("加入版块").waitQuiet().tap("top_bar_right_btn").waitQuiet();
		assertEquals("SendPostActivity", top());
		d.tap("top_bar_right_btn");
		assertShows("(toast: 输入内容不能为空)", "华强北商圈");
		d.type("txt_msg", "求推荐:").tap("select_emoji").waitQuiet();
		d.row("vp_contains", 17); // the delete key takes a lone colon
		assertEquals("求推荐", ((android.widget.TextView) d.find("txt_msg")).getText().toString());
		// Retyping replaces the field's whole text.
		d.type("txt_msg", "求推荐理财书籍");
		// Row 0 of the emoji pager appends the ":angry:" code, and that code reaches the server in
		// postContent.
		d.row("vp_contains", 0);
		assertTrue(((android.widget.TextView) d.find("txt_msg")).getText().toString().endsWith(":angry:"));
		d.tap("select_photo").tap("select_galery_btn").waitQuiet();
		click("Camera");
		GridView grid = (GridView) d.find("select_gallery_grid");
		// Picks the first three cells of the Camera folder. Four pictures were seeded there.
		for (int i = 0; i < 3; i++) grid.getChildAt(i).performClick();
		d.tap("select_gallery_finish").waitQuiet();
		assertEquals(3, ((GridView) d.find("photo_grid")).getAdapter().getCount());
		d.tap("top_bar_right_btn").waitQuiet();
		assertShows("(toast: 发帖成功)");
		// The first post the server lists for board 4 is the one just sent, with its three images
		// and its place.
		JSONObject p = call("showAllContent.do", "forumUserId", ZS, "forumId", "4", "queryType", "0", "pageSize", "10").getJSONArray("posts").getJSONObject(0);
		assertEquals("求推荐理财书籍:angry:", p.getString("postContent"));
		assertEquals(3, p.getJSONArray("images").length());
		assertEquals("华强北商圈", p.getString("locationName"));
	}

	@Test
	public void readReplyQuoteAndThread() throws Exception {
		// Three replies by LS quote floor 1 of post 1, so they become answers under that floor.
		for (String t : Arrays.asList("一", "二", "三")) call("replyPosts.do", "forumUserId", LS, "postsId", "1", "quoteApplyId", "1", "applyContent", "补充" + t, "isContainImage", "0");
		forumLoggedIn().tap("求职经验").waitQuiet();
		click("分享一下我的面试经验：提前了解公司业务，…");
		assertEquals("ZhiyouBlockQuestionDetail", top());
		assertShows("版块-求职经验", "张三", "楼主", "第1楼", "很实用，谢谢楼主！", "张三: 不客气，祝你面试顺利。", "更多回复");
		d.tap("detail_reply_ans");
		d.type("huanyou_answer_edit_text", "李四：带图回复").tap("select_photo").tap("take_photo_btn");
		// The camera is answered with p1.jpg, so the reply carries a photo.
		d.answerImage(new File(Media.files.get(0))).tap("huanyou_answer_send_btn").waitQuiet();
		assertShows("(toast: 回复成功)");
		JSONObject floor = postInfo("1", ZS).getJSONArray("applyInfo").getJSONObject(0);
		// Five answers: the seeded 不客气 one, the three 补充 replies and the photo reply.
		assertEquals(5, floor.getInt("replyListCount"));
		d.type("huanyou_answer_edit_text", "谢谢大家").tap("huanyou_answer_send_btn").waitQuiet();
		// The second send makes a new floor, index 1 in applyInfo.
		assertEquals("谢谢大家", postInfo("1", ZS).getJSONArray("applyInfo").getJSONObject(1).getString("personContent"));
		d.tap("更多回复").waitQuiet();
		assertEquals("ZhiyouMoreReplyActivity", top());
		assertShows("不客气，祝你面试顺利。", "补充三", "带图回复"); // all five answers below the floor
		d.tap("more_reply").type("huanyou_answer_edit_text", "楼中楼").tap("huanyou_answer_send_btn").waitQuiet();
		((AbsListView) d.find("listview")).setSelection(6); // the sixth answer, below the five
		d.idle();
		assertShows("楼中楼", "表情", "图片");
	}

	@Test
	public void praiseCollectAndWhoPraised() throws Exception {
		forumLoggedIn().tap("职场杂谈").waitQuiet();
		click("周末加班到底要不要拒绝？说说你们公司的情况。");
		// Each of these taps toggles: the first tap praises or collects, and the same tap later in
		// the test undoes it.
		d.tap("post_praise_lay").waitQuiet();
		assertShows("(toast: 点赞成功)");
		d.tap("post_collect_lay").waitQuiet();
		assertShows("(toast: 收藏帖子成功)");
		assertEquals("1", postInfo("3", ZS).getJSONObject("postsInfo").getString("postsIsCollected"));
		d.back().back().tap("top_bar_right_btn").tap("my_collect").waitQuiet();
		assertShows("周末加班到底要不要拒绝？说说你们公司的情况。");
		click("周末加班到底要不要拒绝？说说你们公司的情况。");
		// The praise line opens the list of members who praised, which now holds 张三.
		d.tap("等1人觉得很赞").waitQuiet();
		assertEquals("ZhiyouPostDetailPraiseActivity", top());
		assertShows("张三");
		d.back().tap("post_praise_lay").waitQuiet();
		assertShows("(toast: 已取消赞)");
		d.tap("post_collect_lay").waitQuiet();
		assertShows("(toast: 已取消收藏)");
		JSONObject info = postInfo("3", ZS).getJSONObject("postsInfo");
		assertEquals("0", info.getString("postsIsPraised"));
		assertEquals("0", info.getString("postsIsCollected"));
	}

	@Test
	public void moderationForAdmin() throws Exception {
		forumLoggedIn().tap("求职经验").waitQuiet();
		click("应届生简历怎么写才能吸引HR？求大家指点。");
		// This account gets the 操作 menu, and 设为精华 sets isBest on post 2 on the server.
		d.tap("操作");
		assertShows("置顶", "设为精华", "设为推荐", "隐藏帖子");
		d.tap("设为精华").waitQuiet();
		assertShows("(toast: 已设为精华)");
		assertEquals("1", postInfo("2", ZS).getJSONObject("postsInfo").getString("isBest"));
	}

	@Test
	public void profileFollowFansBoardsPosts() throws Exception {
		forumLoggedIn().tap("职场杂谈").waitQuiet();
		click("周末加班到底要不要拒绝？说说你们公司的情况。");
		// The author's name on the post opens that member's profile.
		click("李四");
		assertEquals("ZhiyouPersonalInfoActivity", top());
		assertShows("李四", "粉丝", "银行柜员转客户经理需要哪些准备？");
		d.tap("atten_btn").waitQuiet();
		assertShows("(toast: 关注成功)", "取消关注");
		d.tap("fansLay").waitQuiet();
		assertEquals("ZhiyouRelatedPersonActivity", top());
		assertShows("张三");
		d.back().tap("block_main_lay").waitQuiet();
		// The member's boards list shows one follower.
		assertShows("职场杂谈", "1人 关注");
		d.back().tap("post_main_lay").waitQuiet();
		assertEquals("ZhiyouAttentionPostActivity", top());
		assertShows("他的主题", "银行柜员转客户经理需要哪些准备？");
		d.tap("tab2").waitQuiet();
		assertShows("分享一下我的面试经验");
	}

	@Test
	public void screensOpenedDirectly() throws Exception {
		// Boots without the launcher, so each screen is opened by class name.
		d = Device.boot();
		d.open(".activity.newversion.UserLoginActivity", null);
		login();
		d.open(".activity.newversion.ZhiyouMyPostActivity", null).waitQuiet(); // the older copy of 我的帖子
		assertShows("Java和Android哪个方向更好找工作？");
		android.cn.bean.ZhiyouBlockBean b = new android.cn.bean.ZhiyouBlockBean();
		// The screen reads its board from this bean, passed as the "block" extra.
		b.setForumId("1");
		d.open(".newversion.ZhiyouExamineEssenceActivity", new Intent().putExtra("block", b)).waitQuiet();
		assertShows("审核精华");
		d.back().open(".activity.newversion.SharePositionToBBS", new Intent().putExtra("shareToZhiyou", "true")
				.putExtra("shareContent", "好职位当然要分享：星河科技发布了最新的\"Java工程师\"职位招聘信息。").putExtra("posId", "101")).waitQuiet();
		assertShows("分享职位-工作机会");
		d.tap("top_bar_right_btn").waitQuiet();
		assertShows("(toast: 分享成功)");
		// The shared job lands as the first post of board 5 and keeps posId 101.
		JSONObject p = call("showAllContent.do", "forumUserId", ZS, "forumId", "5", "queryType", "0", "pageSize", "10").getJSONArray("posts").getJSONObject(0);
		assertTrue(p.getString("postContent").startsWith("好职位当然要分享"));
		assertEquals("101", p.getString("posId"));
		d.open(".activity.newversion.PhotoSendActivity", null).tap("top_bar_right_btn");
		assertShows("(toast: 输入内容不能为空)");
		// The activity is taken before sending, so its result can still be read after the send;
		// that result carries the typed text as "txt".
		android.app.Activity a = d.top();
		d.type("txt_msg", "今天的面试").tap("top_bar_right_btn");
		assertEquals("今天的面试", shadowOf(a).getResultIntent().getStringExtra("txt"));
	}
}
