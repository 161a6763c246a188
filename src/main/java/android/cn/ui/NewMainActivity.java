/*
 * Hosts the app's main screen: a sliding side menu over a six-page view pager whose swiping is
 * turned off, so pages change only through menu clicks, setCurrentPager or refreshFragmentState.
 * onCreate builds things in a fixed order: the guide check, the menu (which sets the behind view),
 * the content layout, the update check, the pager, and then the menu controls, which are looked up
 * in the inflated views. A menu click keeps three things in step: the highlighted menu row,
 * slideMenuIndex and the pager's current item. A local broadcast receiver, registered on resume
 * and removed on pause, shows a tappable new-message banner that opens a chat.
 */
package android.cn.ui;

import android.cn.R;
import android.cn.activity.newversion.MyResumeActivity;
import android.cn.activity.newversion.MyResumeCenterPage;
import android.cn.db.DBManager;
import android.cn.info.RemindInfoService;
import android.cn.listener.FragmentSelectedListener;
import android.cn.search.SharedPreferencesclass;
import android.cn.slidemenu.SlidingMenu;
import android.cn.ui.base.BaseSlidingFragmentActivity;
import android.cn.userhelp.UserGuideActivity;
import android.cn.util.CustomViewPager;
import android.cn.util.L;
import android.cn.util.ToastDialog;
import android.cn.weibo.SinaWeiboUtil;
import android.cn.zhiyou.ChatActivity;
import android.cn.zhiyou.util.PreferenceUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class NewMainActivity extends BaseSlidingFragmentActivity implements View.OnClickListener,
		Animation.AnimationListener, ViewPager.OnPageChangeListener {

	/**
	 * Cached JSON shared through a static field; setNull, onDestroy1 and clearCacheData each reset
	 * it to null, so readers must handle null.
	 */
	public static JSONObject userconfigjson = null;
	/**
	 * Request code for the guide screen, matched again in onActivityResult to read how the guide
	 * was left.
	 */
	private static final int RESULT_WELCOME_TO_NEWMAINACTIVITY = 128;
	/**
	 * Created in onCreate and handed every activity result in onActivityResult, so it must exist
	 * before any login flow returns.
	 */
	public static Tencent mTencent;
	private Context context = NewMainActivity.this;
	private boolean firstEnter;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show the toast.
	 */
	private long firstClickTime = 0;

	private SlidingMenu sm;
	private ArrayList<Fragment> fragmentsList;
	private CustomViewPager mViewPager;
	private HomePageFragment homFragment;
	private SharedPreferences preferences;
	private MyApplication myApplication;

	private ImageView menuHeadImg;
	private TextView menuHeadName;
	private LinearLayout firstPageLay;
	private LinearLayout occupaSearchLay;
	private LinearLayout resumeCenterLay;
	private LinearLayout graduatedLay;
	private LinearLayout zhiyouLay;
	private LinearLayout moreOptionLay;

	private BroadcastReceiver newMsgReceiver;
	private LinearLayout tipsMainLay;
	private LinearLayout tipsLay;

	/**
	 * Page chosen through the menu or setCurrentPager; refreshFragmentState moves the pager
	 * without updating it, so the two can differ.
	 */
	private int slideMenuIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// fun3:第一次进入应用，初始化指南页面
		myApplication = (MyApplication) getApplication();
		// Runs before any layout is set because it only reads preferences and may start the guide
		// screen for a result.
		welcome();

		// fun4:配置侧边栏属性
		initSlidingMenu();
		// The behind view is set in initSlidingMenu first; the above content comes second, and
		// only after both are set can initControl find the menu rows.
		setContentView(R.layout.above_slidingmenu);

		// fun5:版本在线更新
		updateVersion();

		// fun6:加载视图和系统设置
		initViewPager();
		// Must follow initViewPager because setItemSelected(0) and the click handlers assume the
		// pager and the menu views exist.
		initControl();

		// 腾讯登录
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", NewMainActivity.this);

		// The new objects are discarded, so these lines matter only for what the constructor does
		// with slots 42 and 41; each start rewrites them with the same values.
		new SharedPreferencesclass(42, String.valueOf(false));
		new SharedPreferencesclass(41, "1");
		
		//注册umeng推送
		PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
		mPushAgent.enable();
		mPushAgent.onAppStart();
		
		// The push registration id is stored in slot 47, which clearCacheData later empties.
		String device_tokens = UmengRegistrar.getRegistrationId(getApplicationContext());
		new SharedPreferencesclass(47, device_tokens, context);
	}

	/**
	 * 应用指南动画
	 */
	private void welcome() {
		// Mode 0 is private mode; the same "search" file is read again in initControl.
		preferences = getSharedPreferences("search", 0);
		firstEnter = preferences.getBoolean("first_guide", true);

		// first_guide defaults to true, so a fresh install starts the guide; the flag is written
		// false right away, before the guide returns, so it shows only once.
		if (firstEnter) {
			Intent intent = new Intent();
			intent.putExtra("flag", true);
			intent.setClass(getApplicationContext(), UserGuideActivity.class);
			// The outcome comes back in onActivityResult under RESULT_WELCOME_TO_NEWMAINACTIVITY.
			startActivityForResult(intent, RESULT_WELCOME_TO_NEWMAINACTIVITY);
			
			//提交数据修改
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("first_guide", false);
			editor.commit();
		}
	}

	/**
	 * 更新最新版本
	 */
	private void updateVersion() {
		MobclickAgent.onError(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(NewMainActivity.this);
		
		// Only button status 5 wipes cached data through clearCacheData; every other status does
		// nothing.
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
			
			@Override
			public void onClick(int status) {
	    		switch (status) {
					case 5:
						clearCacheData();
						break;
		    		default:
	    			break;
				}
			}
		});
		
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Clears the cached JSON held in statics and in the application, so the next reader sees null
	 * and must reload.
	 */
	public void setNull() {
		MyResumeActivity.jo = null;
		userconfigjson = null;
		myApplication.setProjectsJson(null);
	}

	/**
	 * 删除文件夹中所有内容
	 */
	public void deleteAllFileOfDir(File f) {
		// Returns quietly for a missing path or a plain file; child directories are emptied first
		// because File.delete does not remove a non-empty directory, and the top directory itself
		// is kept.
		if (!f.exists() || !f.isDirectory())
			return;

		for (File child : f.listFiles()) {
			if (child.isDirectory())
				deleteAllFileOfDir(child);
			child.delete();
		}
	}

	/**
	 * 删除图片
	 */
	public void deletePhoto() {
		// Only runs when external storage is mounted; otherwise nothing is deleted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String CachePath = Environment.getExternalStorageDirectory()
					.toString() + "/36/Portrait/";
			deleteAllFileOfDir(new File(CachePath));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		// Unregistered on every pause and re-created on every resume, so at most one receiver is
		// registered while the screen is in front.
		if (newMsgReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(newMsgReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		registReceiver();
	}

	/**
	 * 注册侧边栏
	 */
	private void initSlidingMenu() {
		setBehindContentView(R.layout.behind_slidingmenu_new);// 菜单
		sm = getSlidingMenu();

		sm.setShadowWidthRes(R.dimen.shadow_width); // 设置阴影图的宽度
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset); // 滑动栏偏移量
		sm.setTouchModeAbove(1);
		sm.setShadowDrawable(R.drawable.slidingmenu_shadow);
		sm.setBehindScrollScale(0.0f);
		sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				// Refreshes the header each time the menu is fully shown, so a login or logout
				// elsewhere appears without a restart.
				if (!isLogin()) {
					menuHeadName.setText(getString(R.string.out_of_login));
					menuHeadImg.setImageResource(R.drawable.resume_head_default);
				} else {
					showHead();
				}
			}
		});

		sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {

			}

			@Override
			public void onOpenStart() {
				try {
					// Forwards the open start to page 0 if it implements the listener; any
					// exception, a failed cast included, is caught so the menu still opens.
					SlidingMenu.OnOpenListener listener = (SlidingMenu.OnOpenListener) fragmentsList.get(0);
					listener.onOpenStart();
				} catch (Exception ex) {
					L.e(ex.toString());
				}
			}

			@Override
			public void onOpenEnd() {
				try {
					SlidingMenu.OnOpenListener listener = (SlidingMenu.OnOpenListener) fragmentsList.get(0);
					listener.onOpenEnd();
				} catch (Exception ex) {
					L.e(ex.toString());
				}
			}
		});
	}

	/**
	 * 初始化控件，默认为0
	 */
	private void initControl() {
		menuHeadImg = (ImageView) findViewById(R.id.menu_head_img);
		menuHeadName = (TextView) findViewById(R.id.menu_name);
		firstPageLay = (LinearLayout) findViewById(R.id.menu_first_page);
		occupaSearchLay = (LinearLayout) findViewById(R.id.menu_occupa_search);
		resumeCenterLay = (LinearLayout) findViewById(R.id.menu_resume_center);
		graduatedLay = (LinearLayout) findViewById(R.id.menu_graduted);
		zhiyouLay = (LinearLayout) findViewById(R.id.menu_zhiyou);
		moreOptionLay = (LinearLayout) findViewById(R.id.menu_more_option);

		menuHeadImg.setOnClickListener(this);
		firstPageLay.setOnClickListener(this);
		occupaSearchLay.setOnClickListener(this);
		resumeCenterLay.setOnClickListener(this);
		graduatedLay.setOnClickListener(this);
		zhiyouLay.setOnClickListener(this);
		moreOptionLay.setOnClickListener(this);

		// Highlights row 0 to match the pager's starting item 0.
		setItemSelected(0);// 选择第一个页面

		// When clearDB_2_2 reads false, including when it is missing, slot 15 is written and the
		// old basic.db is deleted.
		boolean isDeleteDatabase = context.getSharedPreferences("search",
				0).getBoolean("clearDB_2_2", false);
		if (!isDeleteDatabase) {
			new SharedPreferencesclass(15, String.valueOf(true), context);
			deleteDatabase("basic.db");
			System.out.println("删除老数据库成功");
		}

		// The database is opened and closed on a background thread so whatever opening does stays
		// off the UI thread during startup.
		new Thread() {
			public void run() {
				DBManager dbHelper = new DBManager(NewMainActivity.this);
				dbHelper.openDatabase();
				dbHelper.closeDatabase();
			}
		}.start();

	}

	/**
	 * 加载视图
	 */
	private void initViewPager() {
		mViewPager = (CustomViewPager) findViewById(R.id.above_pager);
		// With swiping off, the pager moves only through setCurrentItem calls in this class.
		mViewPager.setScrollable(false);

		fragmentsList = new ArrayList<Fragment>();
		homFragment = new HomePageFragment();
		Fragment seaFragment = new SearchJobFragment();
		Fragment mycFragment = new MyResumeCenterPage();
		Fragment freFragment = new FreshrawFragment();
		Fragment morFragment = new MoreDetailFragment();
		Fragment zhiyouFragment = new ZhiyouFragment();

		// The order of the list fixes page indexes 0 to 5 (home, search, resume center, fresh
		// graduates, Zhiyou, more), which setItemSelected, onClick and onPageSelected all rely on;
		// Zhiyou is added before more even though it is created last.
		fragmentsList.add(homFragment);
		fragmentsList.add(seaFragment);
		fragmentsList.add(mycFragment);
		fragmentsList.add(freFragment);
		fragmentsList.add(zhiyouFragment);
		fragmentsList.add(morFragment);
		mViewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList));

		mViewPager.setCurrentItem(0);
		// Attached after setCurrentItem(0), so the first page does not trigger onPageSelected.
		mViewPager.setOnPageChangeListener(this);
	}

	/** 获取滚动视图的当前索引 */
	public int getCurrentPager() {
		return slideMenuIndex;
	}

	/** 设置滚动视图的当前索引 */
	public void setCurrentPager(int index) {
		// Jumps without animation, then highlights the matching menu row and records the index.
		mViewPager.setCurrentItem(index, false);
		setItemSelected(index);
		slideMenuIndex = index;
	}

	/** 根据选择的菜单项更改样式 */
	private void setItemSelected(int pos) {
		// For 0 to 5 exactly one row ends up selected; any other value leaves the highlight
		// unchanged.
		switch (pos) {
		case 0:
			firstPageLay.setSelected(true);
			occupaSearchLay.setSelected(false);
			resumeCenterLay.setSelected(false);
			graduatedLay.setSelected(false);
			zhiyouLay.setSelected(false);
			moreOptionLay.setSelected(false);
			break;
		case 1:
			firstPageLay.setSelected(false);
			occupaSearchLay.setSelected(true);
			resumeCenterLay.setSelected(false);
			graduatedLay.setSelected(false);
			zhiyouLay.setSelected(false);
			moreOptionLay.setSelected(false);
			break;
		case 2:
			firstPageLay.setSelected(false);
			occupaSearchLay.setSelected(false);
			resumeCenterLay.setSelected(true);
			graduatedLay.setSelected(false);
			zhiyouLay.setSelected(false);
			moreOptionLay.setSelected(false);
			break;
		case 3:
			firstPageLay.setSelected(false);
			occupaSearchLay.setSelected(false);
			resumeCenterLay.setSelected(false);
			graduatedLay.setSelected(true);
			zhiyouLay.setSelected(false);
			moreOptionLay.setSelected(false);
			break;
		case 4:
			firstPageLay.setSelected(false);
			occupaSearchLay.setSelected(false);
			resumeCenterLay.setSelected(false);
			graduatedLay.setSelected(false);
			zhiyouLay.setSelected(true);
			moreOptionLay.setSelected(false);
			break;
		case 5:
			firstPageLay.setSelected(false);
			occupaSearchLay.setSelected(false);
			resumeCenterLay.setSelected(false);
			graduatedLay.setSelected(false);
			zhiyouLay.setSelected(false);
			moreOptionLay.setSelected(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left button opens or closes the menu without changing pages.
		case R.id.btn_left:// 打开菜单
			slideMenuOpenOrClose();
			break;
		// The head image falls through to the resume center, so both open page 2; slot 37 also
		// gets "2".
		case R.id.menu_head_img: // 头像
		case R.id.menu_resume_center: // 简历中心
			setItemSelected(2);

			new SharedPreferencesclass(37, "2", context);
			slideMenuIndex = 2;
			mViewPager.setCurrentItem(2, false);
			// Closes the menu after the page is switched.
			toggle();
			break;
		case R.id.menu_first_page: // 首页
			setItemSelected(0);
			slideMenuIndex = 0;
			mViewPager.setCurrentItem(0, false);
			toggle();
			break;
		case R.id.menu_occupa_search: // 职位搜索
			setItemSelected(1);
			slideMenuIndex = 1;
			mViewPager.setCurrentItem(1, false);
			toggle();
			break;
		case R.id.menu_graduted: // 应届生
			setItemSelected(3);
			slideMenuIndex = 3;
			mViewPager.setCurrentItem(3, false);
			toggle();
			break;
		case R.id.menu_zhiyou: // 职有大学
			setItemSelected(4);
			slideMenuIndex = 4;
			mViewPager.setCurrentItem(4, false);

			// Choosing Zhiyou also writes "1" to slot 40.
			new SharedPreferencesclass(40, "1", context);
			toggle();
			break;
		case R.id.menu_more_option: // 更多选项
			setItemSelected(5);
			slideMenuIndex = 5;
			mViewPager.setCurrentItem(5, false);
			toggle();
			break;
		}
		// Runs after every click, even an id that matched no case, setting the static flag shared
		// by all SlidingMenu instances.
		setCanSlideState(true);
	}

	// 设置sidingMenu可滑动状态
	private void setCanSlideState(boolean bool) {
		SlidingMenu.canSlideLeft = bool;
	}

	// 切换fragment界面显示
	public void refreshFragmentState(int currentState) {
		// Scrolls with animation and leaves slideMenuIndex and the menu highlight as they were.
		if (mViewPager != null) {
			mViewPager.setCurrentItem(currentState);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {// menu键
			slideMenuOpenOrClose();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) { // back键
			// With the menu open, back closes it instead of counting toward exit.
			if (sm.isMenuShowing()) {
				toggle();
			} else {
				long secClickTime = System.currentTimeMillis();
				// Two presses within 3000 ms exit: a press at 10000 shows the toast and stores
				// 10000, a second at 12500 gives 2500 and exits, but one at 14000 gives 4000 and
				// shows the toast again.
				if (secClickTime - firstClickTime <= 3000) {
					finishApp();
				} else {
					firstClickTime = System.currentTimeMillis();
					ToastDialog
							.showToast(getApplicationContext(),
									getString(R.string.app_message_pre_exit));
				}
			}
			// Back is always consumed here, so the default finish never runs directly.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// After the system restores state, the activity finishes and starts itself again rather
		// than reuse the restored fragments.
		restartSelf();
	}

	private void slideMenuOpenOrClose() {
		if (sm.isMenuShowing()) {
			toggle();
		} else {
			showMenu();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The guide reports a back press through the pressback extra; if set, the main screen
		// closes too.
		if (requestCode == RESULT_WELCOME_TO_NEWMAINACTIVITY
				&& resultCode == 10086) // 指南页返回
		{
			if (data.getBooleanExtra("pressback", false))
				finish();
		}
		// Every result is forwarded, whatever its request code, so login results reach mTencent.
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
		// Results with this request code go to the weibo helper's auth callback.
		if (requestCode == 32973) {
			SinaWeiboUtil instace = SinaWeiboUtil
					.getInstance(this.context);
			instace.authCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 重置缓存的偏好设置并停止提醒服务
	 */
	protected void onDestroy1() {
		// Resets a set of preference slots to fixed values, clears the search flag and cached
		// JSON, then stops RemindInfoService.
		new SharedPreferencesclass(-2, "2", context);
		new SharedPreferencesclass(-1, "", context);
		new SharedPreferencesclass(0, "0", context);
		new SharedPreferencesclass(1, "null", context);
		new SharedPreferencesclass(2, "0", context);
		new SharedPreferencesclass(3, "0", context);
		new SharedPreferencesclass(13, "-1", context);
		new SharedPreferencesclass(16, "0", context);
		new SharedPreferencesclass(17, "0", context);
		new SharedPreferencesclass(20, "0", context);
		new SharedPreferencesclass(21, "0", context);
		new SharedPreferencesclass(22, "0", context);
		new SharedPreferencesclass(30, "0", context);
		new SharedPreferencesclass(23, "", context);
		new SharedPreferencesclass(24, "", context);
		new SharedPreferencesclass(25, "-请选择行业-", context);
		new SharedPreferencesclass(26, "-请选择职位-", context);
		new SharedPreferencesclass(33, "2", context);
		RemindInfoService.isSearch = false;
		userconfigjson = null;

		Log.d("service", "停止查询记录   RemindInfoService");
		stopService(new Intent(this, RemindInfoService.class));
	}

	/**
	 * 延迟一秒后关闭应用
	 */
	private void finishApp() {
		// The Handler is created on the thread calling finishApp, here the main thread from
		// onKeyDown, so finish runs there after 1000 ms.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 1000);
	}

	/**
	 * 清空头像信息
	 */
	public void clearHeadPhoto() {
		// Guarded because it may run before initControl has found the view.
		if (menuHeadImg != null) {
			menuHeadImg.setImageResource(R.drawable.resume_head_default);
		}
	}

	/**
	 * 显示头像和名字
	 */
	private void showHead() {
		// A missing or recycled bitmap cannot be drawn, so either case falls back to the default
		// head image.
		Bitmap bmp = MyApplication.getInstance().getTempCachedPhoto(
				"user_head_photo");
		// 判断内存中是否有图片，没有则显示默认
		if (bmp == null || bmp.isRecycled()) {
			menuHeadImg.setImageResource(R.drawable.resume_head_default);
		} else {
			menuHeadImg.setImageBitmap(bmp);
		}

		// An empty or null name falls back to the user id.
		String name = SharedPreferencesclass.getUserName(null);
		if (name == null || "".equals(name)) {
			name = SharedPreferencesclass.getUserID(null);
		}
		menuHeadName.setText(name);
	}

	@Override
	public void onPageScrollStateChanged(int status) {

	}

	@Override
	public void onPageScrolled(int page, float offset, int offsetPixels) {

	}

	@Override
	public void onPageSelected(int page) {
		// Only pages 3 and 4 are told they were selected; the cast is guarded so a fragment
		// without the listener does not crash paging.
		switch (page) {
		case 3:
			try {
				FragmentSelectedListener listener = (FragmentSelectedListener)fragmentsList.get(3);
				listener.fragmentSelected(null);
			} catch (Exception ex) {
				L.e(ex.toString());
			}
			break;
		case 4:
			try {
				FragmentSelectedListener listener = (FragmentSelectedListener)fragmentsList.get(4);
				listener.fragmentSelected(null);
			} catch (Exception ex) {
				L.e(ex.toString());
			}
			break;
		}
	}
	
	private void registReceiver() {
		IntentFilter filter = new IntentFilter();
		// The action string must match what senders broadcast; the receiver checks it again.
		filter.addAction("zhiyou.new.msg");

		newMsgReceiver = new NewMsgReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(newMsgReceiver, filter);
	}

	public class NewMsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("zhiyou.new.msg".equals(action)) {
				String jid = intent.getStringExtra("jid");
				String name = intent.getStringExtra("name");

				// Both extras are required; a message missing either shows no banner.
				if (jid != null && name != null) {
					showMsgTips(jid, name);
				}
			}
		}
	}

	private void showMsgTips(final String jid, final String name) {
		// Looked up on each call rather than in initControl.
		tipsMainLay = (LinearLayout) findViewById(R.id.msg_tips_main_lay);
		tipsLay = (LinearLayout) findViewById(R.id.msg_tips_lay);

		// 提示信息没有显示
		if (tipsMainLay.getVisibility() != View.VISIBLE) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.msg_tips_anim);
			animation.setRepeatCount(0);

			tipsMainLay.setVisibility(View.VISIBLE);
			tipsLay.startAnimation(animation);

			tipsLay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent intent = new Intent(NewMainActivity.this,
							ChatActivity.class);
					// The jid is passed as the intent's data URI and the name as an extra; the
					// banner hides after starting the chat.
					Uri uri = Uri.parse(jid);
					intent.setData(uri);
					intent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, name);
					startActivity(intent);
					tipsMainLay.setVisibility(View.INVISIBLE);
				}
			});

			// A touch left of, right of or below the banner hides the overlay; returning true
			// consumes every touch on it.
			tipsMainLay.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					float x = arg1.getX();
					float y = arg1.getY();

					if (tipsLay.getVisibility() == View.VISIBLE) {
						float left = tipsLay.getLeft();
						float right = tipsLay.getRight();
						float top = tipsLay.getTop();
						float bottom = tipsLay.getBottom();

						if (x < tipsLay.getLeft()
								|| x > tipsLay.getRight()
								|| y > tipsLay.getBottom()) {
							tipsMainLay.setVisibility(View.INVISIBLE);
						}
					}

					return true;
				}
			});
		}
	}
	
	/**
	 * 清空数据
	 */
	private void clearCacheData() {
		// Runs from the update dialog: resets a set of preference slots, empties the stored
		// account and drops the cached JSON.
		SharedPreferencesclass.saveFirstGuide(true);
		new SharedPreferencesclass(13, "-1");
		new SharedPreferencesclass(16, "0");
		new SharedPreferencesclass(17, "0");
		new SharedPreferencesclass(20, "0");
		new SharedPreferencesclass(21, "0");
		new SharedPreferencesclass(11, "0");
		new SharedPreferencesclass(14, "0");
		new SharedPreferencesclass(22, "0");
		new SharedPreferencesclass(32, "");
		new SharedPreferencesclass(33, "2");
		new SharedPreferencesclass(39, "");
		new SharedPreferencesclass(47, "");
		new SharedPreferencesclass(43, "");
		PreferenceUtils.setPrefString(NewMainActivity.this,
				"account", "");
		userconfigjson = null;
		MyResumeActivity.jo = null;
	}
	
	private boolean isLogin() {
		String login_status = SharedPreferencesclass.getLoginStatus(null);

		// Only the stored status "0" counts as logged in; null or any other value means logged
		// out.
		return "0".equals(login_status);
	}
	
	/**
	 * Finishes, waits one second on the calling thread, then starts the same intent again.
	 */
	private void restartSelf() {
		finish();

		try {
			Thread.sleep(1000);
		} catch (Exception ex) {
			L.e(ex.toString());
		}

		startActivity(getIntent());
	}
}
