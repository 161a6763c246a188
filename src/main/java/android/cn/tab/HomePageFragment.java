/*
 * Builds the home tab: today's weekday with its solar and lunar date, a banner ViewFlipper, up to
 * six job rows and up to six campus news rows. When the saved login status is "0", the job rows
 * are recommended jobs; otherwise they are nearby jobs. loadData uses JSON cached on myApplication
 * when it has some, and otherwise starts a worker thread; each worker reports to mHandler by
 * message code. mHandler then switches the progress, no-network, no-data and login panels and
 * rebuilds the rows. A separate thread fetches the banner image paths and link targets. A
 * pull-down refresh or the update broadcast loads everything again. onAttach must run before
 * onCreateView, which binds the views before onResume calls loadData.
 */
package android.cn.tab;

import android.app.Activity;
import android.app.Dialog;
import android.cn.R;
import android.cn.activity.newversion.MyResumeSpreadActivity;
import android.cn.bean.CompanyEntity;
import android.cn.bean.companybean;
import android.cn.calendar.CalendarActivity;
import android.cn.dialog.ShareDialog;
import android.cn.myresume.Application_record;
import android.cn.myresume.Interview;
import android.cn.myresume.WhoSeeMe;
import android.cn.search.DetailActivityGroup;
import android.cn.search.SearchResultsActivity;
import android.cn.search.SeeMoreActivity;
import android.cn.search.SeeMoreCommandPosActivity;
import android.cn.search.SharedPreferencesclass;
import android.cn.slidemenu.SlidingMenu;
import android.cn.ui.MyApplication;
import android.cn.ui.NewMainActivity;
import android.cn.util.L;
import android.cn.util.Lunar;
import android.cn.util.SDStorageUtil;
import android.cn.util.http;
import android.cn.util.https;
import android.cn.view.PullDownElasticImpl;
import android.cn.view.PullDownScrollView;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives the sliding menu's open callbacks, used to toggle search-field focus, and the
 * pull-down scroll view's onRefresh.
 */
public class HomePageFragment extends Fragment implements SlidingMenu.OnOpenListener,PullDownScrollView.RefreshListener{
	public static final  String TAG = "HomePageFragment===>";
	private View contentView;	
	private Button common_above_title_rightBtn;// 右边按钮
	private Button common_above_title_leftimg;
	private Button search_btn;//搜索按钮
	
	private RelativeLayout rl_invite_exam;// 面试邀请
	private RelativeLayout rl_unlogin_state;// 未登录状态显示区域
	private RelativeLayout rl_resume_check;// 谁看过我
	private RelativeLayout rl_apply_pos;// 我申请过的职位
	private TextView tv_pos_title;//可能适合你的职位
	private TextView tv_more_pos;//更多 职位类
	private TextView tv_invite_num;// 被邀请面试数量
	private TextView tv_check_num;// 简历被查看数量
	private TextView tv_apply_num;// 申请过的职位数量
	private TextView inviteNewTv,seeNewTv,bbsNewTv,bbsTotalTv; //面试邀请，谁看了我，新鲜事 new提示文本
	private ProgressBar pb_wait;//加载数据是的等待圆圈
	private RelativeLayout rl_check_net;// 检查网络是否可用
	private RelativeLayout rl_no_data;//没有可匹配职位
	private LinearLayout ll_login_state2;//登录后的显示布局
	private LinearLayout ll_login_state1;// 登录后的显示布局
	public ViewFlipper viewFlipper;
	/**
	 * Static, so it is shared by every instance of this fragment. The banner thread fills it with
	 * relative image paths, and onDestroy sets it back to null.
	 */
	public static JSONArray downloadImgUrl = null;
	/**
	 * Read at the same index as downloadImgUrl; both arrays come from the same banner response.
	 */
	private JSONArray imageToURL;// 首页图片点击后打开的地址
	private EditText index_search_edit_text;
	//frament 显示日期
	private TextView tv_week;
	private TextView tv_date_solar;
	private TextView tv_date_lular;
	private TextView tv_more_bbs;//校园新鲜事 更多
	private Button voice_search_btn; //语音搜索
	private Button index_advance_search_btn;//高级搜索
	private LinearLayout freshraw_result_layout;// 校园新鲜事
	private ProgressBar freshraw_pb_wait;//加载数据是的等待圆圈
	private ImageView index_to_calender_img;// 跳转到日历界面
	/**
	 * The "search" preferences, opened in onAttach. They hold the three counters shown on the
	 * login panel, the expected job id, and the new-item badge strings read by showNew.
	 */
	private SharedPreferences search;
	private ImageView bannerHideImg; //首页广告Banner隐藏图片控件
	private TextView shouye_zhiyou_flag; //职友最新广播标识
	private PullDownScrollView pullDownScrollView;
	private LinearLayout recommand_result_layout; //职位推荐布局对象，不包括校园新鲜事
	/**
	 * Created and registered in onCreateView; its onReceive triggers loadData through
	 * freshHandler.
	 */
	protected UpdateWareInfoReceiver updateReceiver;

	/**
	 * Message codes handled by mHandler. The two image codes below use 1000 and 1001 so they stay
	 * distinct from these.
	 */
	public static final int LOAD_IDONEITYJOBDATA_SUCCESS = 1;
	public static final int LOAD_NEARBYJOBDATA_SUCCESS = 2;
	public static final int LOAD_FRESHAW_SUCCESS = 3;
	public static final int LOAD_DATA_FAIL = 4;
	public static final int NET_NOT_AVAILABLE = 5; 
	public static final int LOAD_COUNT_SUCCESS = 6;
	private static final int LOAD_IMAG_SUCESS = 1000;
	private static final int LOAD_IMAG_FAIL = 1001;
	
	/**
	 * The value 12 makes onResume and LOAD_IMAG_SUCESS show the default background instead of
	 * server images. The banner thread overwrites it with the response's "flag".
	 */
	int isDownloadeImageFlag = 12;//是否更换了首页图片的标志位
	
	private MyApplication myApplication = null;
	//星期文本显示数组
	private String[] weekDaysName = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" }; 
	/**
	 * Rounds a distance to one decimal place, e.g. 3.456 becomes "3.5" and 0.04 becomes "0.0".
	 */
	private DecimalFormat df	=	new DecimalFormat("##0.0");// 浮点数格式化
	private Activity activity;
	private Context context;
	
	/**
	 * Set by loadData from the login status. mHandler's fail branch and the "more jobs" click both
	 * branch on it.
	 */
	private int currentState = -1;// 0--已登录 -1--未登录
	/**
	 * Loaded from "expect_jobId" in loadData. It is sent as param.jobid and passed to
	 * SeeMoreCommandPosActivity.
	 */
	private int jobId = 0;// 默认职位类别ID
	/**
	 * Worker threads only send message codes here, and the loaders the list they filled. All view
	 * and list changes happen in handleMessage, on the looper of the thread that created this Handler.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("static-access")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// The panel layout follows currentState, so a logged-in user still sees the stored
			// counters when loading fails.
			case LOAD_DATA_FAIL:
				if(currentState == 0) {// 已登录---显示应邀面试等信息
					rl_unlogin_state.setVisibility(View.GONE);
					ll_login_state1.setVisibility(View.VISIBLE);
					ll_login_state2.setVisibility(View.VISIBLE);
					if(search != null) {
						// Each counter shows 0 when its key has never been saved.
						tv_invite_num.setText(String.valueOf(search.getInt("exists_letter", 0)));//面试邀请
						tv_check_num.setText(String.valueOf(search.getInt("beseen_count", 0)));//谁看过我
						tv_apply_num.setText(String.valueOf(search.getInt("apply_count", 0)));//申请过得职位
						showNew();
					}
					
				}else {// 未登录---显示登录并倍受关注等信息
					rl_unlogin_state.setVisibility(View.VISIBLE);
					ll_login_state1.setVisibility(View.GONE);
					ll_login_state2.setVisibility(View.GONE);
				}
				pb_wait.setVisibility(View.GONE);
				freshraw_pb_wait.setVisibility(View.GONE);
				rl_check_net.setVisibility(View.GONE);
				// The no-data area is shown in both login states, and the network warning is
				// hidden.
				rl_no_data.setVisibility(View.VISIBLE);
				break;
			// Always falls back to the logged-out layout, whatever the saved login status is.
			case NET_NOT_AVAILABLE:
				rl_unlogin_state.setVisibility(View.VISIBLE);
				ll_login_state1.setVisibility(View.GONE);
				ll_login_state2.setVisibility(View.GONE);
				pb_wait.setVisibility(View.GONE);
				freshraw_pb_wait.setVisibility(View.GONE);
				rl_check_net.setVisibility(View.VISIBLE);
				rl_no_data.setVisibility(View.GONE);
				break;
			case LOAD_IDONEITYJOBDATA_SUCCESS:
				// Worker threads pass a new list in msg.obj. initIdoneityJobData fills
				// companybeans in place and sends no obj, so the null check keeps that list.
				if (msg.obj != null) companybeans = (ArrayList<CompanyEntity>) msg.obj;
				pb_wait.setVisibility(View.GONE);
				initRecommandPositionList();
				if (search!=null) {
					tv_invite_num.setText(String.valueOf(search.getInt("exists_letter", 0)));//面试邀请
					tv_check_num.setText(String.valueOf(search.getInt("beseen_count", 0)));//谁看过我
					tv_apply_num.setText(String.valueOf(search.getInt("apply_count", 0)));//申请过得职位
					showNew();
				}
				// An empty result shows the no-data area. Otherwise the rebuilt rows stand alone.
				if(companybeans.size() == 0)
					rl_no_data.setVisibility(View.VISIBLE);
				else
					rl_no_data.setVisibility(View.GONE);
				rl_check_net.setVisibility(View.GONE);
				rl_unlogin_state.setVisibility(View.GONE);
				ll_login_state1.setVisibility(View.VISIBLE);
				ll_login_state2.setVisibility(View.VISIBLE);
				recommand_result_layout.setVisibility(View.VISIBLE);
				break;
			case LOAD_NEARBYJOBDATA_SUCCESS:
				// Same swap rule as the recommended case. The nearby list is only loaded in the
				// logged-out state, so the login panels are hidden.
				if (msg.obj != null) companybeans = (ArrayList<CompanyEntity>) msg.obj;
				initNearByPositionList();
				if(companybeans.size() == 0)
					rl_no_data.setVisibility(View.VISIBLE);
				else
					rl_no_data.setVisibility(View.GONE);
				rl_check_net.setVisibility(View.GONE);
				pb_wait.setVisibility(View.GONE);
				rl_unlogin_state.setVisibility(View.VISIBLE);
				ll_login_state1.setVisibility(View.GONE);
				ll_login_state2.setVisibility(View.GONE);
				recommand_result_layout.setVisibility(View.VISIBLE);
				break;
			case LOAD_FRESHAW_SUCCESS:
				if (msg.obj != null) freshraw_list = (ArrayList<companybean>) msg.obj;
				initFreshrawList();
				if(freshraw_list.size() == 0)
					rl_no_data.setVisibility(View.VISIBLE);
				else
					rl_no_data.setVisibility(View.GONE);
				rl_check_net.setVisibility(View.GONE);
				freshraw_pb_wait.setVisibility(View.GONE);
				break;
			case LOAD_IMAG_SUCESS:
				// Compares the stored image flag with the one just downloaded.
				int old_flag = SharedPreferencesclass
						.getisDownloadeImageFlag(activity);
				
				if (old_flag < isDownloadeImageFlag) {
					// Only when the server flag is higher than the stored one are the files under
					// SDStorageUtil.path deleted. The new flag is then handed to
					// SharedPreferencesclass with code 38, and "-1" with code 13.
					File file = new File(SDStorageUtil.path);
					SDStorageUtil.deleteImageFile(file);
					new SharedPreferencesclass(38,
							String.valueOf(isDownloadeImageFlag), activity);
					new SharedPreferencesclass(
							13,
							"-1",
							activity);
				}
				
				// A flag still equal to 12 keeps the default background even though the download
				// succeeded.
				if (isDownloadeImageFlag == 12) {
					displayDefaultBg();
				} else {
					addViewToViewflipper();
				}
				break;
			case LOAD_IMAG_FAIL:
				displayDefaultBg();
				break;
			// Sent by the progressshow worker after both count requests finish.
			case LOAD_COUNT_SUCCESS:// 刷新数量
				if(search != null){
					// Fetches the preferences object again before reading, so values written
					// during the refresh are picked up.
					search = activity.getSharedPreferences("search",0);
					tv_invite_num.setText(String.valueOf(search.getInt("exists_letter", 0)));//面试邀请
					tv_check_num.setText(String.valueOf(search.getInt("beseen_count", 0)));//谁看过我
					tv_apply_num.setText(String.valueOf(search.getInt("apply_count", 0)));//申请过得职位
					showNew();
				}
				// setBanner ends the pull-down refresh and downloads the banner again; hideLoading
				// removes the spinner that showLoading displayed.
				setBanner();
				hideLoading();
				break;
			}
		}
	};
	
	
	//设置系统默认背景
	public void displayDefaultBg(){
		// Existing flipper pages are removed, so the default page is the only one.
		View view = LayoutInflater.from(activity).inflate(R.layout.home_page_image, null);
		((ImageView)view.findViewById(R.id.show1)).setBackgroundResource(R.drawable.home_bg);
		viewFlipper.removeAllViews();
		viewFlipper.addView(view);
	}
	
	/**
	 * One listener serves every clickable view and dispatches on the view id.
	 */
	private OnClickListener myClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_btn: {
				// A keyword that is empty after trimming only shows a toast; no search starts.
				if(index_search_edit_text.getText().toString().trim().equals("")) {
					Toast.makeText(activity, "关键字不能为空！", Toast.LENGTH_SHORT).show();
					break;
				}
				// Stores the trimmed keyword with code -1 and resets codes 0, 2 and 1 to "-1"
				// before opening the results screen. The three filter extras are all "nothing",
				// and "from" is "homepage".
				new SharedPreferencesclass(-1, index_search_edit_text.getText().toString().trim(), activity);
				new SharedPreferencesclass(-2, "2", activity);//设置首页搜索标志位
				new SharedPreferencesclass(0, "-1", activity);
				new SharedPreferencesclass(2, "-1", activity);
				new SharedPreferencesclass(1, "-1", activity);
				Intent mIntent = new Intent(activity, SearchResultsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("diqu", "nothing");
				bundle.putString("hy", "nothing");
				bundle.putString("zhiwei", "nothing");
				bundle.putString("from", "homepage");
				mIntent.putExtras(bundle);

				activity.startActivity(mIntent);
				break;
			}
			// initControl sets this button to GONE, so this branch runs only if its visibility is
			// changed elsewhere.
			case R.id.top_title_right_btn:
				ShareDialog shareDialog = new ShareDialog(activity, 0);
				shareDialog.show();
				break;
			case R.id.index_to_calender_img:
				//进入到日历界面
				Intent intent = new Intent();
				intent.setClass(activity, CalendarActivity.class);
				activity.startActivity(intent);
				break;
			// Saving "1" makes initView hide the banner on the next view creation and skip the
			// image download.
			case R.id.banner_hide_img:
				
				if (contentView!=null) {
					contentView.findViewById(R.id.banner_lay).setVisibility(View.GONE);
					SharedPreferencesclass.saveValue("banner_hide", "1");
				}
				break;
				
			case R.id.voice_search_btn:// 语音搜索
				// A new recognizer dialog is built on every tap.
				Dialog dialog = showSpeechDialog();
				dialog.show();
				break;
			case R.id.index_advance_search_btn:// 高级搜索
				((HomeActivity)activity).gotoSearch();
				break;
				
			case R.id.tv_more_center:
			case R.id.img_more_center:
				gotoCenter();
				break;
				
			case R.id.rl_unlogin_state:// 未登录状态时
				gotoCenter();
				break;
			case R.id.rl_invite_exam:// 面试邀请
				Intent itInterview = new Intent(activity, Interview.class);
				activity.startActivity(itInterview);
				break;
			case R.id.rl_apply_pos:// 申请过的职位
				Intent itApplication_record = new Intent(activity, Application_record.class);
				activity.startActivity(itApplication_record);
				break;
			case R.id.rl_resume_check:// 谁看过我
				Intent itWhoSeeMe = new Intent(activity, WhoSeeMe.class);
				activity.startActivity(itWhoSeeMe);
				break;
				
			case R.id.rl_bbs_dynamic:
			case R.id.bbs_new_read:
			case R.id.bbs_new_recom:
				gotoBBS();
				break;
			case R.id.tv_more_pos:
			case R.id.img_more_pos:
				// Nothing opens while the job list is empty.
				if(companybeans != null && companybeans.size() > 0) {
					if(currentState == -1) {// 未登录
						Intent it = new Intent(activity, SeeMoreActivity.class);
						Bundle bundle = new Bundle();
						// Passes the current position and the same 20000 distance that
						// loadNearbyJobs uses.
						bundle.putDouble("latA", myApplication.getLat());
						bundle.putDouble("lonA", myApplication.getLon());
						bundle.putString("distance", "20000");
						it.putExtras(bundle);
						activity.startActivity(it);
					} else if(currentState == 0) {// 已登录
						Intent itent = new Intent(activity, SeeMoreCommandPosActivity.class);
						Bundle bundle = new Bundle();
						// The id is sent as a string because the target reads a string extra.
						bundle.putString("jobId", String.valueOf(jobId));
						itent.putExtras(bundle);
						activity.startActivity(itent);
					}
				}
				break;
			case R.id.tv_more_bbs://跳转到新鲜事界面 
				gotoFreshraw();
				break;
			}
		}
	};

	
	/**
	 * Replaced by mHandler with the list from loadFreshraw, or cleared and refilled in place by
	 * initFreshraw.
	 */
	ArrayList<companybean> freshraw_list = new ArrayList<companybean>();
	/**
	 * Filled with either recommended or nearby jobs, depending on which loader ran last.
	 */
	private ArrayList<CompanyEntity> companybeans = new ArrayList<CompanyEntity>();// 职位推荐的职位列表
	/**
	 * 功能：初始化新鲜事列表
	 */
	protected void initFreshrawList() {
		// Rows after the first get an 8 px top margin; the first row is added with no margin.
		LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		ll.topMargin = 8;
		LayoutInflater flater = LayoutInflater.from(activity);
		// 当有数据时但又要刷新的时候
		if (freshraw_result_layout != null && freshraw_result_layout.getChildCount() > 0) {
			freshraw_result_layout.removeAllViews();// 移除所有item
		}
		freshraw_result_layout.setVisibility(View.VISIBLE);
		for (int i = 0; i < freshraw_list.size(); i++) {
			// 声明一个容器
			View childView = flater.inflate(R.layout.listview_item_layout_one,
					null);
			// A row's id is its index in the list.
			childView.setId(i);
			((TextView) childView.findViewById(R.id.tv_post)).setText(freshraw_list
					.get(i).getPosName()); // 职位名称
			((TextView) childView.findViewById(R.id.tv_cpy)).setText(freshraw_list
					.get(i).getCusName()); // 公司名称
			((TextView) childView.findViewById(R.id.tv_date)).setText(freshraw_list
					.get(i).getUpdatetime()); // 发布时间
			// The "new" tag appears only when the row's date is today (see isNewPost).
			if (isNewPost(freshraw_list.get(i).getUpdatetime())) {
				((ImageView) childView.findViewById(R.id.listview_item_new_tag)).setVisibility(View.VISIBLE);
			}
			if (i == 0) {
				freshraw_result_layout.addView(childView);
			} else {
				freshraw_result_layout.addView(childView, ll);
			}

				// The listener reads freshraw_list at click time, so index j refers to whatever
				// list is current when the row is tapped.
				final int j = i;
				childView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// A null or empty posId does nothing here; the recommended list shows a
						// toast in that case.
						if (freshraw_list.get(j).getPosId()!=null&&!freshraw_list.get(j).getPosId().equals("")) {
							Intent intent=new Intent();
								intent.setClass(activity,
										DetailActivityGroup.class);
								Bundle bundle = new Bundle();
								bundle.putString("posId", freshraw_list.get(j).getPosId());
								bundle.putString("website", "efjob");
								intent.putExtras(bundle);
							startActivity(intent);
							
						}
					}
				});

		}

	}
	/**
	 * 功能：动态地向ViewFlipper中添加view
	 */
	private void addViewToViewflipper() {
		// Does nothing while no banner data has arrived, or after onDestroy has cleared it.
		if(downloadImgUrl!=null){
			viewFlipper.removeAllViews();
        	for (int i = 0; i < downloadImgUrl.length(); i++) {
        		
    			View view = LayoutInflater.from(activity)
    					.inflate(R.layout.home_page_image,null);
    			ImageView imageView = (ImageView) view.findViewById(R.id.show1);
    			viewFlipper.addView(view);
                try {
					// Each image entry is a path appended to a fixed site base. imageToURL is read
					// at the same index, so it needs at least as many entries.
					final String toUrl = "http://www.jobsite.example/"+downloadImgUrl.getString(i);
					final String toUrl1 = imageToURL.getString(i);
					// Until the image loads, or if it fails, loaderOptions shows home_bg.
					imageLoader.displayImage(toUrl, imageView,loaderOptions);
					
					// 点击图片打开对应网页
					imageView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Any failure to open the link, such as a malformed target or no app
							// to handle the view intent, is ignored.
							try{
								Intent intent = new Intent();        
								   intent.setAction("android.intent.action.VIEW");    
								   Uri content_url = Uri.parse(toUrl1);   
								   intent.setData(content_url);                            
								    startActivity(intent);           
								
							}catch(Exception e){
								
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}

    		}
        	// Flipping starts only with two or more pages. The 6-second interval comes from
        	// setHomeImage, and onPause stops it.
        	if (downloadImgUrl.length()>1) {
        		viewFlipper.startFlipping();
			}
        	
		}
	}
	
	/**
	 * 功能：初始化显示式部推荐的职位列表
	 */
	public void initRecommandPositionList() {

		// Same row building as initFreshrawList, but from companybeans, with the member name as
		// the company. The layout's visibility is left to mHandler.
		LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		ll.topMargin = 8;
		LayoutInflater flater = LayoutInflater.from(activity);
		// 当有数据时但又要刷新的时候
		if (recommand_result_layout != null && recommand_result_layout.getChildCount() > 0) {
			recommand_result_layout.removeAllViews();// 移除所有item
		}
		// If the list is empty, the layout is simply cleared.
		for (int i = 0; i < companybeans.size(); i++) {
			
			// 声明一个容器
			View childView = flater.inflate(R.layout.listview_item_layout_one,
					null);
			childView.setId(i);
			((TextView) childView.findViewById(R.id.tv_post)).setText(companybeans
					.get(i).getPosName()); // 职位名称
			((TextView) childView.findViewById(R.id.tv_cpy)).setText(companybeans
					.get(i).getMemName()); // 公司名称
			((TextView) childView.findViewById(R.id.tv_date)).setText(companybeans
					.get(i).getPostDate()); // 发布时间
			if (isNewPost(companybeans.get(i).getPostDate())) {
				((ImageView) childView.findViewById(R.id.listview_item_new_tag)).setVisibility(View.VISIBLE);
			}
			
			if (i == 0) {
				recommand_result_layout.addView(childView);
			} else {
				recommand_result_layout.addView(childView, ll);
			}

				final int j = i;
				childView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (companybeans.get(j).getPosId()!=null&&!companybeans.get(j).getPosId().equals("")) {
							Intent intent=new Intent();
							intent.setClass(
									activity,
										DetailActivityGroup.class);
							Bundle bundle = new Bundle();
							bundle.putString("posId", companybeans.get(j).getPosId());
							bundle.putString("website", "efjob");
							intent.putExtras(bundle);
							startActivity(intent);
							
						}else {
							showToastMsg("测试数据，不能跳转!");
						}
					}
				});

		}
	}
	
	/**
	 * 根据供求信息标识生成相应资讯列表布局
	 * 
	 */
	public void initNearByPositionList() {
		// Uses listview_item_layout, which has an extra area line for the distance text built by
		// the nearby loaders.
		LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		ll.topMargin = 8;
		LayoutInflater flater = LayoutInflater.from(activity);
		// 当有数据时但又要刷新的时候
		if (recommand_result_layout != null && recommand_result_layout.getChildCount() > 0) {
			recommand_result_layout.removeAllViews();// 移除所有item
		}
		
		for (int i = 0; i < companybeans.size(); i++) {

			// 声明一个容器
			View childView = flater.inflate(R.layout.listview_item_layout,
					null);
			childView.setId(i);

			((TextView) childView.findViewById(R.id.tv_post)).setText(companybeans
					.get(i).getPosName()); // 职位名称
			((TextView) childView.findViewById(R.id.tv_cpy)).setText(companybeans
					.get(i).getMemName()); // 公司名称
			((TextView) childView.findViewById(R.id.tv_area)).setText(companybeans
					.get(i).getJobLocation_Name()); // 工作地点描述
			((TextView) childView.findViewById(R.id.tv_date)).setText(companybeans
					.get(i).getPostDate());
			if (isNewPost(companybeans.get(i).getPostDate())) {
				((ImageView) childView.findViewById(R.id.listview_item_new_tag)).setVisibility(View.VISIBLE);
			}

			if (i == 0) {
				recommand_result_layout.addView(childView);
			} else {
				recommand_result_layout.addView(childView, ll);
			}
			
			final int j = i;
			childView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (companybeans.get(j).getPosId()!=null&&!companybeans.get(j).getPosId().equals("")) {
											Intent intent=new Intent();
											intent
													.setClass(activity,
															DetailActivityGroup.class);
											Bundle bundle = new Bundle();
											bundle.putString("posId", companybeans.get(j).getPosId());
											bundle.putString("website", "efjob");
											intent.putExtras(bundle);
											startActivity(intent);
					}
				}
			});
		}
	}
	
	
	 /**
	  * Needs contentView already inflated. It must run before initControl, which attaches
	  * listeners to the fields bound here.
	  */
	 private void initView() {
		    common_above_title_leftimg = (Button) contentView.findViewById(R.id.top_title_back_btn);
		    shouye_zhiyou_flag = (TextView) contentView.findViewById(R.id.shouye_zhiyou_flag);//职友最新广播标识
		    // The flag shows only when getNewZhiyouFlag returns "0". INVISIBLE keeps its space in
		    // the layout.
		    if ("0".equals(SharedPreferencesclass.getNewZhiyouFlag(activity))) {
				shouye_zhiyou_flag.setVisibility(View.VISIBLE);
			}else {
				shouye_zhiyou_flag.setVisibility(View.INVISIBLE);
			}
			common_above_title_rightBtn = (Button) contentView.findViewById(R.id.top_title_right_btn);
			viewFlipper = (ViewFlipper) contentView
					.findViewById(R.id.img_home_bg);
			tv_week = (TextView) contentView.findViewById(R.id.tv_week);
			tv_date_solar = (TextView) contentView.findViewById(R.id.tv_date_solar);
			tv_date_lular = (TextView) contentView.findViewById(R.id.tv_date_lular);
			index_to_calender_img = (ImageView) contentView.findViewById(R.id.index_to_calender_img);
			voice_search_btn = (Button) contentView.findViewById(R.id.voice_search_btn);
			index_advance_search_btn = (Button) contentView.findViewById(R.id.index_advance_search_btn);
		    search_btn = (Button) contentView.findViewById(R.id.search_btn);
			index_search_edit_text = (EditText) contentView.findViewById(R.id.index_search_edit_text);
		    rl_invite_exam = (RelativeLayout) contentView.findViewById(R.id.rl_invite_exam);
		    rl_resume_check = (RelativeLayout) contentView.findViewById(R.id.rl_resume_check);
		    rl_apply_pos = (RelativeLayout) contentView.findViewById(R.id.rl_apply_pos);
		    tv_pos_title = (TextView) contentView.findViewById(R.id.tv_pos_title);
		    tv_more_pos = (TextView) contentView.findViewById(R.id.tv_more_pos);
		    tv_invite_num = (TextView) contentView.findViewById(R.id.tv_invite_num);
		    tv_check_num = (TextView) contentView.findViewById(R.id.tv_check_num);
		    tv_apply_num = (TextView) contentView.findViewById(R.id.tv_apply_num);
		    inviteNewTv = (TextView) contentView.findViewById(R.id.tv_invite_new);
		    seeNewTv = (TextView) contentView.findViewById(R.id.tv_see_new);
		    bbsNewTv = (TextView) contentView.findViewById(R.id.tv_bbs_new);
		    bbsTotalTv = (TextView) contentView.findViewById(R.id.tv_bbs_total);
		    recommand_result_layout = (LinearLayout) contentView.findViewById(R.id.recommand_result_layout);
		    pb_wait = (ProgressBar) contentView.findViewById(R.id.pb_wait);
		    rl_unlogin_state = (RelativeLayout) contentView.findViewById(R.id.rl_unlogin_state);
		    rl_check_net = (RelativeLayout) contentView.findViewById(R.id.rl_check_net);
		    rl_no_data = (RelativeLayout) contentView.findViewById(R.id.rl_no_data);
		    ll_login_state1 = (LinearLayout) contentView.findViewById(R.id.ll_login_state1);
		    ll_login_state2 = (LinearLayout) contentView.findViewById(R.id.ll_login_state2);
		    freshraw_result_layout = (LinearLayout) contentView.findViewById(R.id.freshraw_result_layout);
		    freshraw_pb_wait = (ProgressBar) contentView.findViewById(R.id.freshraw_pb_wait);
		    pullDownScrollView = (PullDownScrollView) contentView.findViewById(R.id.fresh_lay);
		    // This fragment's onRefresh handles the pull-down gesture.
		    pullDownScrollView.setRefreshListener(this);
		    pullDownScrollView.setPullDownElastic(new PullDownElasticImpl(activity));
		    tv_more_bbs = (TextView) contentView.findViewById(R.id.tv_more_bbs);
		    bannerHideImg = (ImageView) contentView.findViewById(R.id.banner_hide_img);
		    // A stored "1" hides the banner and skips setHomeImage, so no banner request is made.
		    if ("1".equals(SharedPreferencesclass.getBannerHide())) {
		    	contentView.findViewById(R.id.banner_lay).setVisibility(View.GONE);
			}else {
				setHomeImage();
			}
		}
	 
	 private void initTimeViewContent(){
			/*得到今天是星期几，显示在日期的上方*/
			Calendar c = Calendar.getInstance();
			Date date = new Date(); 
			c.setTime(date); 

			// DAY_OF_WEEK runs from 1 to 7, so the index runs from 0 to 6. For example, Wednesday
			// (4) gives index 3, "星期三".
			tv_week.setText(weekDaysName[c.get(Calendar.DAY_OF_WEEK)-1<0 ? 0 : c.get(Calendar.DAY_OF_WEEK)-1]);
			// MONTH is zero-based. For example, MONTH 2 and DATE 5 give "3月5日".
			tv_date_solar.setText(new StringBuilder().append(c.get(Calendar.MONTH)+1).append("月").append(c.get(Calendar.DATE)).append("日").toString());
			
			// 农历日期显示
			Lunar lunar = new Lunar(c);
			tv_date_lular.setText(lunar.toString());
		}
	 
	 private void initControl() {
		 // Uses a touch listener rather than a click listener, so the menu opens on finger down.
		 common_above_title_leftimg.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean conf = false;
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						try {
							InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
							// getCurrentFocus can be null when nothing has focus; the resulting
							// exception is caught so the menu still opens.
							imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						conf = true;
						if (activity instanceof NewMainActivity) {
							((NewMainActivity) activity).showMenu();
						}
					}
					// Only ACTION_DOWN is consumed. Other actions return false.
					return conf;
				}
			});

			// 分享
			if (common_above_title_rightBtn != null) {
				// The share button stays hidden even though it gets the shared listener.
				common_above_title_rightBtn.setVisibility(View.GONE);
				common_above_title_rightBtn.setOnClickListener(myClickListener);
			}
			
			//日历
			index_to_calender_img.setOnClickListener(myClickListener);
			//语音搜索
			voice_search_btn.setOnClickListener(myClickListener);
			//高级搜索
			index_advance_search_btn.setOnClickListener(myClickListener);
			//搜索按钮
			search_btn.setOnClickListener(myClickListener);
			
			rl_invite_exam.setOnClickListener(myClickListener);
			rl_resume_check.setOnClickListener(myClickListener);
			rl_apply_pos.setOnClickListener(myClickListener);
			tv_more_pos.setOnClickListener(myClickListener);
			tv_more_bbs.setOnClickListener(myClickListener);
			contentView.findViewById(R.id.tv_more_pos).setOnClickListener(myClickListener);
			contentView.findViewById(R.id.img_more_pos).setOnClickListener(myClickListener);
			contentView.findViewById(R.id.tv_more_center).setOnClickListener(myClickListener);
			contentView.findViewById(R.id.img_more_center).setOnClickListener(myClickListener);
			contentView.findViewById(R.id.bbs_new_read).setOnClickListener(myClickListener);
			contentView.findViewById(R.id.bbs_new_recom).setOnClickListener(myClickListener);
			contentView.findViewById(R.id.rl_bbs_dynamic).setOnClickListener(myClickListener);
			rl_unlogin_state.setOnClickListener(myClickListener);
			bannerHideImg.setOnClickListener(myClickListener);
		}
	
	 @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach(Activity activity)");
		this.activity = activity;
		this.context = getActivity();
		this.myApplication = ((MyApplication)this.activity.getApplication());
		// Mode 0 is Context.MODE_PRIVATE.
		search = this.activity.getSharedPreferences("search",0);
	}
	    
	
	    @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			Log.i(TAG, "onCreateView()");
			// Inflated with no parent, so the root's layout params from the XML are not applied.
			contentView = inflater.inflate(R.layout.index_new, null);
			initView();
			//注册广播接收器
	        if(updateReceiver!=null){
	        	getActivity().unregisterReceiver(updateReceiver);
	        }
	        updateReceiver=new UpdateWareInfoReceiver();
	        IntentFilter intentFilter=new IntentFilter();
	        intentFilter.addAction("android.cn.UPDATEMAINRECEIVER");
	        // Registered on every onCreateView after the previous one is unregistered. The last one is unregistered in onDestroy.
	        getActivity().registerReceiver(updateReceiver, intentFilter);
			// The image loader is set up after initView starts the banner thread. mHandler handles
			// LOAD_IMAG_SUCESS only after this method returns on its thread, so imageLoader is
			// ready by then.
			initImageLoader();
			initTimeViewContent();
			initControl();
			return contentView;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Clearing the static array stops a later instance from reusing this one's image
			// paths.
			downloadImgUrl = null;
			//取消广播
			if(updateReceiver!=null){
				getActivity().unregisterReceiver(updateReceiver);
			}
			Log.i(TAG, "onDestroy()");
		}

		@Override
		public void onResume() {
			super.onResume();
			Log.i(TAG, "onResume()-重新加载数据");
			// Reloads on every resume. When myApplication already holds JSON, this only rebuilds
			// the rows.
			loadData();
			if (isDownloadeImageFlag == 12) {
				displayDefaultBg();
			} else {
				// Rebuilds the banner from the current data, since onPause stopped the flipping.
				addViewToViewflipper();
			}
			
		}
		
		
		// 语音识别
		public Dialog showSpeechDialog() {
			// The recognizer is configured through this appid string and the engine parameters
			// below.
			RecognizerDialog recognizerDialog = new RecognizerDialog(activity, "appid=YOUR_APP_ID");
			recognizerDialog.setEngine("sms", "asr_ptt=0", null);// 设置引擎
			recognizerDialog.setListener(new RecognizerDialogListener() {

				@Override
				public void onResults(ArrayList<RecognizerResult> arg0, boolean arg1) {
					StringBuilder result = new StringBuilder();
					for (RecognizerResult r : arg0) {
						result.append(r.text);
					}
					// Recognized text is appended to any existing keyword, and the cursor moves to
					// the end.
					index_search_edit_text.append(result.toString());
					index_search_edit_text.setSelection(index_search_edit_text.length());
				}

				@Override
				public void onEnd(SpeechError arg0) {
				}
			});
			return recognizerDialog;
		}
		
		private void loadData() {
			// With no network, only the NET_NOT_AVAILABLE layout is shown and no data is loaded.
			if (http.NetWorkStatus(activity)) {
				pb_wait.setVisibility(View.VISIBLE);
				rl_check_net.setVisibility(View.GONE);
				rl_no_data.setVisibility(View.GONE);
				// Login status "0" means logged in.
				if(SharedPreferencesclass.getLoginStatus(activity).equals("0")) {// 已登录
					tv_pos_title.setText("可能适合你的职位");
					jobId = search.getInt("expect_jobId", 0);
					currentState = 0;
					// Each loader stores its parsed response on myApplication. Once that is set,
					// later calls parse the cached object on this thread instead of fetching
					// again.
					if(myApplication.getJsonIdoneityJob() != null) {
						initIdoneityJobData(myApplication.getJsonIdoneityJob());// 初始化
					} else {
						loadIdoneityJobs();// 加载职位
					}
				}else { // 未登录
					tv_pos_title.setText("你附近的工作机会");
					currentState = -1;
					if(myApplication.getJsonNearbyJob() != null) {
						initNearByJobData(myApplication.getJsonNearbyJob());
					} else {
						loadNearbyJobs();
					}
				}
				
				// Campus news loads in both login states.
				if(myApplication.getJsonFreshraw() != null) {
					initFreshraw(myApplication.getJsonFreshraw());
				} else {
					loadFreshraw();
				}
				
			} else {
				Message msg = mHandler.obtainMessage(NET_NOT_AVAILABLE);
				mHandler.sendMessage(msg);
			}
		}
		/**
		 * 
		 * @param jsonFreshraw 校园新鲜事 json 数据
		 */
		private void initFreshraw(JSONObject jsonFreshraw) {
			// Runs on the calling thread and fills freshraw_list in place. The success message
			// therefore carries no obj.
			try {
				JSONArray array = jsonFreshraw.getJSONArray("ps");
				if (freshraw_list != null && freshraw_list.size() > 0) {
					freshraw_list.clear();
				}
				companybean cp;
				JSONObject object;
				// Takes at most six entries. For example, 10 entries give 6 rows and 4 entries
				// give 4 rows.
				for (int i = 0; i < (array.length() > 6 ? 6 : array.length()); i++) {
					object =array.getJSONObject(i);
					cp = new companybean();
					cp.setPosName(object.getString("posName"));
					cp.setCusName(object.getString("cusName"));
					cp.setUpdatetime(object.getString("updatetime"));
					cp.setPosId(object.getString("posId"));
					freshraw_list.add(cp);
				}
				mHandler.sendMessage(mHandler.obtainMessage(LOAD_FRESHAW_SUCCESS));
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FAIL));
			}
				
		}
		/**
		 * 功能：显示提示信息
		 * 
		 * @param msg
		 */
		public void showToastMsg(String msg) {
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
		/**
		 * Uses context, the activity captured in onAttach.
		 */
		protected void gotoFreshraw() {
			startActivity(new Intent(context, FreshrawActivity.class));//跳转到校园新鲜事界面 
		}
	
	/**
	 * 
	 * @方法说明： 获取附近的职位
	 */
	public void loadNearbyJobs() { 
		// Network work runs on a new thread. Results reach the UI only through mHandler.
		new Thread() {
			@Override
			public void run() {
				try {
					/************* Construct params for request *****************************/
					
					HashMap<String, String> map = new HashMap<String, String>();// 定义请求的参数 
					map.put("latA",String.valueOf(myApplication.getLat()));//地点A的纬度 
					map.put("lonA",String.valueOf(myApplication.getLon()));//地点A的经度 
					// Asks for one page of 10, but at most 6 are shown.
					map.put("pageSize","10");//一页记录条数 
					map.put("skipToPage","1");//跳转到第几页 
					map.put("distance","20000");
					String url = https.url33;
					http.getHttpClient();
					String str = http.doGet(url, map, activity);
					System.out.println("附近的职位 返回数据：" + str);
					// "0" is the failure result from http.doGet and is treated as no network.
					if (str.equals("0")) {
						Log.i(TAG, "doGet()方法返回结果为0，响应失败！");
						mHandler.sendMessage(mHandler.obtainMessage(NET_NOT_AVAILABLE));
					} else if (str.equals("{\"memberPostList\":null}")) {
						Log.i(TAG, "doGet()方法返回结果为空，没有数据！");
						mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FAIL));// 加载数据失败
					} else {
						try {
							JSONObject jo = new JSONObject(str);
							// Cached before the entries are read, so later loadData calls use this
							// object.
							myApplication.setJsonNearbyJob(jo);//附近职位json数据设置为全局变量
							JSONArray array = jo
									.getJSONArray("memberPostList");
							CompanyEntity cp;
							JSONObject object;
							ArrayList<CompanyEntity> list = new ArrayList<CompanyEntity>();
							for (int i = 0; i < (array.length() > 6 ? 6 : array.length()); i++) {
								object = array.getJSONObject(i);
								cp = new CompanyEntity();
								cp.setPosName(object.getString("posName"));
								cp.setMemName(object.getString("memName"));
								double distance = Double.valueOf(object.getString("distance"));
								// For example, a distance of "3.456" becomes "附近3.5KM".
								cp.setJobLocation_Name("附近" + df.format(distance) +"KM");
								// Keeps the first ten characters, the year-month-day part that
								// isNewPost splits on "-". A shorter string throws, and the whole
								// batch reports LOAD_DATA_FAIL.
								cp.setPostDate(object.getString("postDate").substring(0, 10));
								cp.setPosId(object.getString("posId"));
								cp.setMemId(object.getString("memId"));
								cp.setDistance(object.getString("distance"));
								list.add(cp);
							}
							// The list travels in msg.obj, and mHandler makes it the new
							// companybeans.
							mHandler.sendMessage(mHandler.obtainMessage(LOAD_NEARBYJOBDATA_SUCCESS, list));
							Log.i(TAG, "获取数据结果集：" + String.valueOf(list));
						} catch (Exception e) {
							mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FAIL));
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					mHandler.sendMessage(mHandler.obtainMessage(NET_NOT_AVAILABLE));
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * The cached counterpart of loadIdoneityJobs. It fills companybeans in place on the calling
	 * thread and maps cusName to the member name and updatetime to the date, untrimmed.
	 */
	public void initIdoneityJobData(JSONObject json) {
		try {
			JSONArray array = json.getJSONArray("ps");
			CompanyEntity cp;
			JSONObject object;
			if (companybeans != null && companybeans.size() > 0) {
				companybeans.clear();
			}
			for (int i = 0; i < (array.length() > 6 ? 6 : array.length()); i++) {
				object =array.getJSONObject(i);
				cp = new CompanyEntity();
				cp.setPosName(object.getString("posName"));
				cp.setMemName(object.getString("cusName"));
				cp.setPostDate(object.getString("updatetime"));
				cp.setPosId(object.getString("posId"));
				companybeans.add(cp);
			}
			mHandler.sendMessage(mHandler.obtainMessage(LOAD_IDONEITYJOBDATA_SUCCESS));
		} catch (JSONException e) {
			e.printStackTrace();
			mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FAIL));
		}
	}
	
	/**
	 * The cached counterpart of loadNearbyJobs, with the same field mapping, distance text and
	 * ten-character date.
	 */
	public void initNearByJobData(JSONObject json) {
		try {
			JSONArray array = json.getJSONArray("memberPostList");
			CompanyEntity cp;
			JSONObject object;
			if (companybeans != null && companybeans.size() > 0) {
				companybeans.clear();
			}
			for (int i = 0; i < (array.length() > 6 ? 6 : array.length()); i++) {
				object =array.getJSONObject(i);
				cp = new CompanyEntity();
				cp.setPosName(object.getString("posName"));
				cp.setMemName(object.getString("memName"));
				double distance = Double.valueOf(object.getString("distance"));
				cp.setJobLocation_Name("附近" + df.format(distance) +"KM");
				cp.setPostDate(object.getString("postDate").substring(0, 10));
				cp.setPosId(object.getString("posId"));
				cp.setMemId(object.getString("memId"));
				cp.setDistance(object.getString("distance"));
				companybeans.add(cp);
			}
			mHandler.sendMessage(mHandler.obtainMessage(LOAD_NEARBYJOBDATA_SUCCESS));
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FAIL));
		}
	}
	
	/**
	 * 
	 * @方法说明： 获取员工推荐的职位
	 */
	public void loadIdoneityJobs() {
		// Posts on a new thread with the stored email and password. jobId is read when the thread
		// runs.
		new Thread() {
			public void run() {
				String url;
				List<NameValuePair> params;
				try {
					url = https.url1;
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("param.jobid", String.valueOf(jobId)));
					params.add(new BasicNameValuePair("param.pageCode", "1"));
					System.out.println(url + params);
					http.getHttpClient();
					String str = http.doPostEx(url, params, SharedPreferencesclass.getEmail(activity), SharedPreferencesclass.getPassword(activity), activity);
					Log.i(TAG, url + "?" + String.valueOf(params));
					Log.i(TAG, "The response :" + str);
					Message m = new Message();
					// "0" is the failure result from http.doPostEx and is treated as no network.
					if (str.equals("0")) {
						Log.i(TAG, "doPost()方法返回结果为0，响应失败！");
						mHandler.sendMessage(mHandler.obtainMessage(NET_NOT_AVAILABLE));
					} else if (str.equals("{\"ps\":null}")) {
						Log.i(TAG, "doPost()方法返回结果为空，没有数据！");
						mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FAIL));
					}else{ 
						try {
							JSONObject jo = new JSONObject(str);
							myApplication.setJsonIdoneityJob(jo);
							JSONArray array = jo.getJSONArray("ps");
							ArrayList<CompanyEntity> list = new ArrayList<CompanyEntity>();
							for (int i = 0; i < (array.length() > 6 ? 6 : array.length()); i++) {
								JSONObject object = array.getJSONObject(i);
								CompanyEntity cp = new CompanyEntity();
								cp.setPosName(object.getString("posName"));
								cp.setMemName(object.getString("cusName"));
								cp.setPostDate(object.getString("updatetime"));
								cp.setPosId(object.getString("posId"));
								list.add(cp);
							}
							mHandler.sendMessage(mHandler.obtainMessage(LOAD_IDONEITYJOBDATA_SUCCESS, list));
						} catch (Exception e) {
							mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FAIL));
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					mHandler.sendMessage(mHandler.obtainMessage(NET_NOT_AVAILABLE));
					e.printStackTrace();
				}
				
			}
		}.start();
	}
	
	/**
	 * 
	 * @方法说明： 加载新鲜事
	 * 
	 */
	public void loadFreshraw() {
		// Unlike the job loaders, this builds a single Message. Its code is set by branch, and obj
		// is set only on success.
		new Thread() {
			public void run() {
				String url;
				List<NameValuePair> params;
				
					url = https.url1;
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("param.website", "stu"));
					params.add(new BasicNameValuePair("param.pageCode", "1"));
					// Posts param.website "stu" with page 1 to the same endpoint as the
					// recommended jobs.
					String str1 = http.doPost(url, params, context);
					Message m = new Message();
					if (str1.equals("0")) {
						m.what = NET_NOT_AVAILABLE;
					} else if (str1.equals("{\"ps\":null}")) {
						m.what = LOAD_DATA_FAIL;//没有数据
					} else {
						try {
							JSONObject jo = new JSONObject(
									str1);
							myApplication.setJsonFreshraw(jo);
							JSONArray array = (JSONArray) jo.get("ps");
							System.out.println(array.toString());
							ArrayList<companybean> list = new ArrayList<companybean>();

							for (int i = 0; i < (array.length() > 6 ? 6 : array
									.length()); i++) {
								JSONObject rs = array.getJSONObject(i);
								Gson gson = new Gson();
								// Gson maps each JSON object onto companybean by field name.
								companybean person = gson.fromJson(rs
										.toString(), companybean.class);

								list.add(person);
							}
							m.what = LOAD_FRESHAW_SUCCESS;// 加载新鲜事列表
							m.obj = list;
							
						} catch (Exception e) {
							m.what = LOAD_DATA_FAIL;
							e.printStackTrace();
						}
					}
					mHandler.sendMessage(m);
				

			}
		}.start();
	}
	
	/**
	 * Registered for the UPDATEMAINRECEIVER action. onReceive only posts to freshHandler, which
	 * calls loadData.
	 */
	public class UpdateWareInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            freshHandler.obtainMessage().sendToTarget();
        }
    }
	/**
	 * Handles any message by reloading; the message content is ignored.
	 */
	private Handler freshHandler = new Handler() {
        public void handleMessage(Message message) {
            loadData();//加载数据
        }
    };
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart()");
		
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop()");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView()");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(TAG, "onDetach() ");
	}

	@Override
	public void onPause() {
		// Stops the banner while the fragment is not visible. onResume restarts it through
		// addViewToViewflipper.
		if(viewFlipper!=null){
			 if(viewFlipper.isFlipping())
		    {
		    	viewFlipper.stopFlipping();
		    }
		}
		super.onPause();
		Log.i(TAG, "onPause()");
	}
	/**
	 * Sets the in/out animations and a 6000 ms flip interval, then starts the banner download.
	 * Both initView and setBanner call it.
	 */
	private void setHomeImage() {
		// 图片切换时的动画
		Animation in = AnimationUtils.loadAnimation(getActivity(),
				R.anim.home_page_img_right_in);
		Animation out = AnimationUtils.loadAnimation(getActivity(),
				R.anim.home_page_img_right_out);
		viewFlipper.setInAnimation(in);
		viewFlipper.setOutAnimation(out);
		viewFlipper.setFlipInterval(1000 * 6);
		getHomeImage();
		
	}
	
	private void getHomeImage(){
		// The three fields are written on this worker thread; mHandler reads them after
		// LOAD_IMAG_SUCESS.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "https://jobsite.example/imgs.jsp";
				HttpGet get = new HttpGet(url);
				HttpClient client = new DefaultHttpClient();
				HttpResponse response;
				try {
					response = client.execute(get);
					String json = EntityUtils.toString(response.getEntity());
					JSONObject object = new JSONObject(json);
					// The response must have "flag", "imgs" and "imgsurl". A missing key, like any
					// network failure, sends LOAD_IMAG_FAIL and shows the default background.
					isDownloadeImageFlag = object.getInt("flag");
					downloadImgUrl = object.getJSONArray("imgs");
					imageToURL = object.getJSONArray("imgsurl");
					/******************由网络传过来*****************/
					mHandler.sendEmptyMessage(LOAD_IMAG_SUCESS);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(LOAD_IMAG_FAIL);
				} finally {
					// Shutting down the connection manager in finally releases the client on
					// success and on failure.
					client.getConnectionManager().shutdown();
				}
			}
		}) .start();
	}
	
	
	/**
	 * 
	 * @方法说明： 判断是否是新的岗位
	 * @param dateString 传入的日期数据字符串
	 */
	public boolean isNewPost(String dateString) {
		
		// Compares the string with today's date in the device's default time zone.
		Calendar calendar = Calendar.getInstance();
		boolean flag = true;//定义是否是新记录的标志
		String[] date = null;
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		try {
			// Zero padding is fine: a part such as "07" parses to 7. A time suffix leaves a third
			// part such as "07 10:00", which fails to parse and gives false.
			date = dateString.trim().split("-");
			if (date != null && date.length == 3 
					&& year == Integer.valueOf(date[0])
					&& month == Integer.valueOf(date[1])
					&& day == Integer.valueOf(date[2])) {
				flag = true;
			}else{
				flag = false;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Log.e("Error---->", "数据格式转换异常！");
			flag = false;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error---->", "数据格式转换异常！");
			flag = false;
		}
		return flag;
	}
	
	//配置ImageLoader
	private ImageLoader imageLoader;
	private DisplayImageOptions loaderOptions;
	/**
	 * Runs in every onCreateView, before onResume can call addViewToViewflipper.
	 */
	private void initImageLoader(){
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		// home_bg is shown for an empty URI, on failure and while loading. Images are cached in
		// memory and on disk.
		loaderOptions = new DisplayImageOptions.Builder()
	            //设置图片Uri为空或是错误的时候显示的图片  
	            .showImageForEmptyUri(R.drawable.home_bg)  
	            //设置图片加载/解码过程中错误时候显示的图片  
	            .showImageOnFail(R.drawable.home_bg)  
	            //设置图片在下载期间显示的图片  
	            .showImageOnLoading(R.drawable.home_bg)  
	            //设置下载的图片是否缓存在内存中  
	            .cacheInMemory(true)  
	            //设置下载的图片是否缓存在SD卡中 
	            .cacheOnDisk(true)  
	            .build();
	}
	
	/**
	 * 跳转到职友圈
	 */
	private void gotoBBS() {
		// If the host is not a HomeActivity, the cast fails and the error is only logged.
		try {
			((HomeActivity)activity).gotoBBS();
		} catch (Exception e) {
			L.e(e.toString());
		}
	}
	
	/**
	 * 跳转到用户中心
	 */
	private void gotoCenter() {
		try {
			((HomeActivity)activity).gotoCenter();
		} catch (Exception e) {
			L.e(e.toString());
		}
	}
	
	/**
	 * 跳转到简历推广
	 */
	private void gotoResumeSpread() {
		// activity is set only in onAttach, hence the null check.
		if (activity != null) {
			Intent intent = new Intent(activity, MyResumeSpreadActivity.class);
			activity.startActivity(intent);
		}
		
	}
	
	
	/**
	 * 供外部调用的刷新首页信息和banner
	 */
	public void progressshow(){
		// loadData runs on the calling thread. The two count requests then run one after the other
		// on a worker, and LOAD_COUNT_SUCCESS follows them.
		showLoading();
		loadData();
		new Thread() {
			public void run() {
				getNew();
				getBbsNew();
				mHandler.sendEmptyMessage(LOAD_COUNT_SUCCESS);
			};
		}.start();	
	}
	/**
	 * 获取更新信息
	 */
	private void getNew() {
		// Blocks its thread on the request; progressshow calls it only on a worker.
		String url;
		List<NameValuePair> params;
		url = https.url8;
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("perParam.myUserID",SharedPreferencesclass.getUserID(null)));

		String str = http.doPostEx(url, params, SharedPreferencesclass.getEmail(null), SharedPreferencesclass.getPassword(null), activity);
		if (!str.equals("0")) {
			try {
				JSONObject jo = new JSONObject(str);
				// JSONObject.NULL.equals(null) is true, so a JSON null userConfig is skipped. A
				// missing key throws, and the error is logged.
				if (!jo.get("userConfig").equals(null)) {
					 jo = jo.getJSONObject("userConfig");
				}
			} catch (Exception e) {
				L.e( "数据解析时发生异常！");
			}
		}
	}
	/**
	 * 获取bbs 更新信息
	 */
	private static void getBbsNew() {
		// Static and blocking. It saves the two badge strings only when the response is not "0";
		// any error is only logged.
		try {
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("forumUserId",SharedPreferencesclass.getForumUserId(null)));
			String result = http.doPost("http://bbs.jobsite.example/queryIndexDynamic.do", values);
			if (!"0".equals(result)) {
				JSONObject jsRt = new JSONObject(result);
				SharedPreferencesclass.saveValue("bbs_total_new", jsRt.getString("bbs_total_new"));
				SharedPreferencesclass.saveValue("bbs_new", jsRt.getString("bbs_new"));
			}
		} catch (Exception e) {
			L.e(e.toString());
		}
	}
	/**
	 * 显示界面刷新转圈圈
	 */
	private void showLoading(){
		// If contentView is null or the spinner view is missing, the exception is caught and
		// logged.
		try {
			contentView.findViewById(R.id.right_prg).setVisibility(View.VISIBLE);
		} catch (Exception e) {
			L.e(e.toString());
		}
	}
	/**
	 * 隐藏刷新转圈圈
	 */
	private void hideLoading(){
		try {
			contentView.findViewById(R.id.right_prg).setVisibility(View.GONE);
		} catch (Exception e) {
			L.e(e.toString());
		}
	}
	
	private void showNew(){
		// Each badge string defaults to "0" when absent.
		String invite = search.getString("invite_new", "0");//面试邀请new
		String seeNew = search.getString("beenSeen_new", "0");//谁看过我new
		String bbsNew = search.getString("bbs_new", "0");//新鲜事new
		String bbsTotal = search.getString("bbs_total_new", "0");//新鲜事总
		// A "0" badge is hidden; any other value is shown as text. For example, invite_new "3"
		// shows "3".
		if ("0".equals(invite)) {
			inviteNewTv.setVisibility(View.GONE);
		}else {
			inviteNewTv.setVisibility(View.VISIBLE);
			inviteNewTv.setText(invite);
		}
		if ("0".equals(seeNew)) {
			seeNewTv.setVisibility(View.GONE);
		}else {
			seeNewTv.setVisibility(View.VISIBLE);
			seeNewTv.setText(seeNew);
		}
		if ("0".equals(bbsNew)) {
			bbsNewTv.setVisibility(View.GONE);
		}else {
			bbsNewTv.setVisibility(View.VISIBLE);
			bbsNewTv.setText(bbsNew);
		}
		// The total is always shown, "0" included.
		bbsTotalTv.setText(bbsTotal);
	}
	
	private void setBanner(){
		// Ends the pull-down animation first, then unhides the banner.
		if (pullDownScrollView != null) {
			pullDownScrollView.finishRefresh();
		}
		if (contentView != null) {
			contentView.findViewById(R.id.banner_lay).setVisibility(View.VISIBLE);
			// Saving "0" undoes the banner_hide_img choice, so initView downloads the banner
			// again.
			SharedPreferencesclass.saveValue("banner_hide", "0");
		}
		setHomeImage();
	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		// Logged-in users get a full reload with counts. Others only get the banner again, and
		// loadData is not called.
		if ("0".equals(SharedPreferencesclass.getLoginStatus(activity))) {
			progressshow();
		}else {
			setBanner();
		}
		
	}

	@Override
	public void onOpenStart() {
		// The search field cannot take focus while the sliding menu opens; onOpenEnd restores it.
		index_search_edit_text.setFocusable(false);
		
	}

	@Override
	public void onOpenEnd() {
		index_search_edit_text.setFocusable(true);
		index_search_edit_text.setFocusableInTouchMode(true);
	}

	@Override
	public void onOpen() {
		
	}
	

	

}
