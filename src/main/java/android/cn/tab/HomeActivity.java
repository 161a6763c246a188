/*
 * Hosts the app's four bottom tabs in one activity, with each tab's fragment in its own
 * FrameLayout. onCreate checks for the first-launch guide, builds the tab views, sets up update
 * and push, and adds the home fragment. The goto methods create the other three fragments on their
 * first tap. setLayout shows one tab by giving its container full width and the other three zero
 * width, then swaps icon bitmaps and label colors; currentIndex records the shown tab.
 * onAttachFragment refills the fragment fields when the system recreates fragments, and onDestroy
 * recycles the icon bitmaps decoded in initViews.
 */
package android.cn.tab;

import android.cn.R;
import android.cn.activity.newversion.MyResumeActivity;
import android.cn.db.DBManager;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.NewMainActivity;
import android.cn.userhelp.UserGuideActivity;
import android.cn.util.ToastDialog;
import android.cn.zhiyou.util.PreferenceUtils;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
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

public class HomeActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Tab indexes; each is also that tab's position in view_ids, imgids, imgns, imgfs and texts,
	 * which setLayout relies on when it compares the loop index with the chosen mode.
	 */
	protected static final int MODE_INDEX_FRAGMENT = 0;
	protected static final int MODE_SEARCH_FRAGMENT = 1;
	protected static final int MODE_BBS_FRAGMENT = 2;
	protected static final int MODE_CENTER_FRAGMENT = 3;

	/**
	 * Starts at 0, matching MODE_INDEX_FRAGMENT, so a first setLayout(MODE_INDEX_FRAGMENT) changes
	 * nothing.
	 */
	protected int currentIndex = 0;
	private final static int RESULT_WELCOME_TO_NEWMAINACTIVITY = 0x80;
	private boolean firstEnter;
	private SharedPreferences preferences;
	private Context context=this;
	public static Tencent mTencent;
	
	/**
	 * Shared LayoutParams instances: zero width hides a container in the row and match-parent
	 * shows it; the same objects are set on several views.
	 */
	protected static final LinearLayout.LayoutParams 
	LINEARLAYOUT_ZERO_WIDTH_PARAMS = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT),
	LINEARLAYOUT_MATCH_PARENT_PARAMS = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	
	protected static final int[] view_ids = new int[]{R.id.main_page_view, R.id.main_search_view, R.id.main_bbs_view, R.id.main_mine_view};
	protected static final int[] imgids = new int[]{R.id.img_main_page, R.id.img_search, R.id.img_bbs, R.id.img_mine};
	/**
	 * Parallel to imgids: icons for unselected tabs here and for the selected tab in imgfs, both
	 * decoded once in initViews.
	 */
	protected static final int[] imgns = new int[]{
		R.drawable.main_bottom_tab_home_normal,
		R.drawable.main_bottom_tab_category_normal,
		R.drawable.main_bottom_tab_faxian_normal,
		R.drawable.main_bottom_tab_personal_normal
	};	
	protected static final int[] imgfs = new int[]{
		R.drawable.main_bottom_tab_home_focus,
		R.drawable.main_bottom_tab_category_focus,
		R.drawable.main_bottom_tab_faxian_focus,
		R.drawable.main_bottom_tab_personal_focus
	};
	protected static final int[] texts = new int[] {
		R.id.text_main_page,R.id.text_search,R.id.text_bbs,R.id.text_mine
	};

	protected ImageView[] bottoms;
	protected Bitmap[] bitmapfs;
	protected Bitmap[] bitmapns;
	protected View[] views;

	protected TextView[] textViews;
	protected FragmentManager mFragmentManager;
	protected FrameLayout index_fragment_container;
	protected FrameLayout search_fragment_container;
	protected FrameLayout bbs_fragment_container;
	protected FrameLayout center_fragment_container;
	protected HomePageFragment mainPageFragment;
	protected SearchJobFragment searchFragment;
	protected ZhiyouFragment bbsFragment;
	protected MyResumeCenterPage userCenterFragment;



	@Override
	protected void onCreate(Bundle arg) {
		super.onCreate(arg);
		/**welcome guide**/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		welcome();
		// requestWindowFeature above must come before this call, since Android rejects window
		// features requested after content is set.
		setContentView(R.layout.home_ui);
		// initViews assigns mFragmentManager, so it must run before the home fragment transaction
		// below.
		initViews();
		updateVersion();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		
		new SharedPreferencesclass(42, String.valueOf(false));
		new SharedPreferencesclass(41, "1");
		
		/***umeng**/
		
		PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());	
	    mPushAgent.enable();
	    mPushAgent.onAppStart();
	    // The push registration id is stored under key 47, which clearCacheData later empties.
	    String device_tokens = UmengRegistrar.getRegistrationId(getApplicationContext());
	    new SharedPreferencesclass(47, device_tokens,context);		

		// Only on a fresh start: after recreation the fragment manager restores the home fragment
		// and onAttachFragment puts it back into mainPageFragment, and adding here would place a
		// second HomePageFragment in the container.
		if (arg == null) {
			mainPageFragment = new HomePageFragment();
			FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.index_fragment_container, mainPageFragment);
			fragmentTransaction.commit();
			// Runs the add at once instead of on a later pass, so the fragment is attached when
			// onCreate returns.
			mFragmentManager.executePendingTransactions();
		}
	}

	
	/**
	 * Shows the user guide once. The "first_guide" flag in the "search" preferences defaults to
	 * true and is written false right after the guide starts, so later launches skip the guide
	 * until the flag is set back to true.
	 */
	private void welcome(){
		preferences = getSharedPreferences("search", MODE_PRIVATE);
		firstEnter = preferences.getBoolean("first_guide", true);
		if (firstEnter) {
			Intent intent = new Intent();
			intent.putExtra("flag", true);
			intent.setClass(getApplicationContext(), UserGuideActivity.class);
			startActivityForResult(intent, RESULT_WELCOME_TO_NEWMAINACTIVITY);
			
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("first_guide", false);
			editor.commit();
		}
	}
	
	
		/**
		 * Reports errors through the analytics agent and asks the update agent to check even off
		 * Wi-Fi. It also hooks the update dialog so that choice 5 runs clearCacheData.
		 */
		private void updateVersion() {
		/***自动更新******/
		MobclickAgent.onError(this);
		
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener(){
			@Override
			public void onClick(int dialogChoose) {
				 switch (dialogChoose) {
				 case 5:
					 //如果是升级版本，则将首次启动标志，版本信息等都会清除掉
					 clearCacheData();
					 break;
				 default:
			}}
		});
		/**自动更新结果*/
		
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			
			@Override
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
			
				
			}
		});	
		
	}
		/**
		 * 清除缓存数据
		 */
		private void clearCacheData(){
			// Resets a fixed set of SharedPreferencesclass keys to their starting values and
			// empties the stored account. It also drops the static user config and resume objects,
			// so MyResumeCenterPage.onResume takes its null-config branch next time.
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
			PreferenceUtils.setPrefString(this, "account", "");//账号
			NewMainActivity.userconfigjson=null;
			MyResumeActivity.jo=null;
		}
		
		
	/**
	 * All five id arrays hold four entries in the same tab order, so one loop fills icons, click
	 * targets, both bitmap sets and labels; each views[i] sends taps to onClick.
	 */
	private void initViews() {
		bottoms = new ImageView[imgids.length];
		bitmapns = new Bitmap[imgids.length];
		bitmapfs = new Bitmap[imgids.length];
		views = new View[view_ids.length];
		textViews= new TextView[imgids.length];
		for (int i = 0; i < bottoms.length; i++) {
			bottoms[i] = (ImageView) findViewById(imgids[i]);
			views[i] = findViewById(view_ids[i]);
			views[i].setOnClickListener(this);
			bitmapns[i] = BitmapFactory.decodeResource(getResources(), imgns[i]);
			bitmapfs[i] = BitmapFactory.decodeResource(getResources(), imgfs[i]);
			textViews[i]=(TextView)findViewById(texts[i]);
		}
		index_fragment_container = (FrameLayout) findViewById(R.id.index_fragment_container);
		search_fragment_container = (FrameLayout) findViewById(R.id.search_fragment_container);
		bbs_fragment_container = (FrameLayout) findViewById(R.id.bbs_fragment_container);
		center_fragment_container = (FrameLayout) findViewById(R.id.center_fragment_container);
		mFragmentManager = getSupportFragmentManager();
		// One-time database cleanup: the clearDB_2_2 flag is read straight from the "search"
		// preferences. When it is false, key 15 is written through SharedPreferencesclass and the
		// old basic.db file is deleted.
		SharedPreferences sPreferences = context.getSharedPreferences("search",Context.MODE_PRIVATE);
		
		//未清理过时删除老的数据库
		boolean isDeleteDatabase=sPreferences.getBoolean("clearDB_2_2", false);
		if(!isDeleteDatabase){
			new SharedPreferencesclass(15, String.valueOf(true),context);
			deleteDatabase("basic.db");
			System.out.println("删除老数据库成功");
		}
		
		/** 后台打开并关闭一次数据库 **/
		new Thread(){
			
			@Override
			public void run() {
				// Opening and closing the database once on a worker thread keeps that first open
				// off the UI thread.
				DBManager dbHelper =new DBManager(HomeActivity.this);
				dbHelper.openDatabase();
				dbHelper.closeDatabase();
			}
			
		}.start();
		
		
		
		
		
	}

	@Override
	public void onClick(View v) {
		// The home tab only switches layout because its fragment is added in onCreate; the other
		// three go through their goto methods, which create the fragment on first use.
		switch (v.getId()) {
		case R.id.main_page_view:
			setLayout(MODE_INDEX_FRAGMENT);
			break;
		case R.id.main_search_view:
			gotoSearch();
			break;
		case R.id.main_bbs_view:
			gotoBBS();
			break;
		case R.id.main_mine_view:
			gotoCenter();
			break;

		default:
			break;
		}
		;
	}

	public void gotoSearch() {
		// Creates and adds the fragment only once; after recreation, onAttachFragment has already
		// filled the field, so the restored instance is reused.
		if (searchFragment == null) {
			searchFragment = new SearchJobFragment();
			FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.search_fragment_container, searchFragment);
			fragmentTransaction.commit();
			mFragmentManager.executePendingTransactions();
		}
		setLayout(MODE_SEARCH_FRAGMENT); 
	}
	public void gotoCenter() {
		if (userCenterFragment == null) {
			userCenterFragment = new MyResumeCenterPage();
			FragmentTransaction fragmentTransaction = mFragmentManager
					.beginTransaction();
			fragmentTransaction.add(R.id.center_fragment_container,
					userCenterFragment);
			fragmentTransaction.commit();
			mFragmentManager.executePendingTransactions();
		}
		setLayout(MODE_CENTER_FRAGMENT);
	}

	

	public void gotoBBS() {
		// Same create-once pattern as gotoSearch, for the bbs container.
		if (bbsFragment == null) {
			bbsFragment = new ZhiyouFragment();
			FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.bbs_fragment_container, bbsFragment);
			fragmentTransaction.commit();
			mFragmentManager.executePendingTransactions();
		}
		setLayout(MODE_BBS_FRAGMENT);
	}

	/**
	 * Does nothing when the tab is already shown. Example: on the search tab (1), setLayout(3)
	 * gives center_fragment_container full width and zeroes the other three; the loop then shows
	 * the focus bitmap and first color only at i == 3. An index outside 0 to 3 matches no case,
	 * but it still updates currentIndex and turns every icon to its normal image.
	 */
	public void setLayout(int index) {
		if (currentIndex != index) {
			currentIndex = index;
			switch (index) {
			case MODE_INDEX_FRAGMENT:
				index_fragment_container.setLayoutParams(LINEARLAYOUT_MATCH_PARENT_PARAMS);
				search_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
				bbs_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
				center_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
				break;
			case MODE_SEARCH_FRAGMENT:
				index_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
				search_fragment_container.setLayoutParams(LINEARLAYOUT_MATCH_PARENT_PARAMS);
				bbs_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
				center_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
				break;
			case MODE_BBS_FRAGMENT:
				index_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
				search_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
				bbs_fragment_container.setLayoutParams(LINEARLAYOUT_MATCH_PARENT_PARAMS);
				center_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
				break;

			case MODE_CENTER_FRAGMENT:
				index_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
				search_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
				bbs_fragment_container.setLayoutParams(LINEARLAYOUT_ZERO_WIDTH_PARAMS);
				center_fragment_container.setLayoutParams(LINEARLAYOUT_MATCH_PARENT_PARAMS);
				break;
			}
			for (int i = 0; i < bottoms.length; i++) {
				bottoms[i].setImageBitmap(i == index ? bitmapfs[i] : bitmapns[i]);
				// Opaque ARGB colors: the first for the selected label, the second for all the
				// others.
				textViews[i].setTextColor(i==index?0xff328ee4:0xffa4a4a4);
			}
		};
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Each field is filled only while it is null, so the first attached fragment of each type
		// is kept.
		if (mainPageFragment == null && fragment instanceof HomePageFragment) {
			mainPageFragment = (HomePageFragment) fragment;
		}
		if (searchFragment == null && fragment instanceof SearchJobFragment) {
			searchFragment = (SearchJobFragment) fragment;
		}
		if (bbsFragment == null && fragment instanceof ZhiyouFragment) {
			bbsFragment = (ZhiyouFragment) fragment;
		}
		if (userCenterFragment == null
				&& fragment instanceof MyResumeCenterPage) {
			userCenterFragment = (MyResumeCenterPage) fragment;
		}
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		clear();
	}

	public void clear() {
		// Releases the bitmaps decoded in initViews once the activity is being destroyed.
		if (bitmapns != null) for (Bitmap bitmap : bitmapns) bitmap.recycle();
		if (bitmapfs != null) for (Bitmap bm : bitmapfs) bm.recycle();
	}
	
	/**
	 * Time of the last back press that only showed the exit prompt; 0 until then.
	 */
	private long firstClickTime;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsume=false; 
		// Two back presses within 3000 ms exit. Example: with firstClickTime 0, the first press
		// falls far outside the window, so it shows the toast and records its time, say 10000; a
		// press at 12500 gives 2500 ≤ 3000 and calls finishApp. The back key is always consumed,
		// so the default back handling never runs.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			long secClickTime =System.currentTimeMillis();
			if(secClickTime-firstClickTime <=3000){
				finishApp();
			}else{
				firstClickTime = System.currentTimeMillis();
				ToastDialog.showToast(getApplicationContext(),getString(R.string.app_message_pre_exit));			
				}
			isConsume=true;
		}else {
			isConsume=super.onKeyDown(keyCode, event);
		}
		return isConsume;
	}
	
	private void finishApp()
	{
		 // finish() is posted with a 1000 ms delay on a Handler bound to this thread's looper
		 // instead of being called at once.
		 new Handler().postDelayed(new Runnable() { 
	            @Override
	            public void run() { 
	            	finish(); 
	            }
	        }, 1000); 
	}
}
