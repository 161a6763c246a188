/*
 * Builds the job seeker's personal center screen, with counters for interview notices, viewers,
 * applications and favourites, plus a head photo, a member ID and entry points to resume pages.
 * Profile JSON is either reused from NewMainActivity or fetched by progressshow on a worker thread
 * and saved piecewise through SharedPreferencesclass. It is then posted to the static myHandler,
 * which enables the controls, fills the counters and loads the photo on the UI thread. Views,
 * context, dialog and JSON live in static fields so the static handler and helpers can reach them,
 * and onDestroy nulls them. Logout clears stored values, the cached JSON and the local photo.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.asntask.UploadDeviceTokenTask;
import android.cn.dialog.CustomDialog;
import android.cn.dialog.SavePasswordDialog;
import android.cn.myresume.Application_record;
import android.cn.myresume.Interview;
import android.cn.myresume.Jobs_Favorites;
import android.cn.myresume.WhoSeeMe;
import android.cn.portrait.ImageUtils;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.MyApplication;
import android.cn.ui.NewMainActivity;
import android.cn.util.HttpDownloader;
import android.cn.util.L;
import android.cn.util.SDStorageUtil;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.util.https;
import android.cn.zhiyou.util.PreferenceUtils;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:个人中心对应的显示内容
 */
public class MyResumeCenterView extends LinearLayout {

	private static final String TAG = "MyResumeLoginView====>>";
	
	private View view;

	// 消息模块字段定义
	private static ImageView mImgCamera;
	private static ImageView mImgPhoto;
	private TextView mLastLoginTime;
	private static View mReviewNotiView;
	private static View mWhoSeeMeView;
	private static View mSendCountView;
	private static View mFavPosView;
	private View mMyResumeView;
	private static View mRefreshResumeView;
	private View mSendoutView;

	private Button leftBtn;
	private TextView title;
	private Button rightBtn;

	private static CustomDialog mDialog;
	
	private TextView shouye_zhiyou_flag;
	
	/**
	 * Static so myHandler and the static helpers can reach it. Each new instance overwrites it,
	 * and once onDestroy sets it to null, myHandler drops every later message.
	 */
	private static Activity mContext;
	/**
	 * Message codes handled by myHandler, alongside the literal codes 1, 2 and 5, so all of them
	 * must stay distinct; NET_ERROR is 8 and NO_DATA is 16.
	 */
	private static final int LOAD_DATA_SUCCESS = 9;
	private OnClickListener myOnClickListener;
	private static final int NET_ERROR = 0x08;
	private static final int NO_DATA = 0x10;
	private static boolean firstRun = true;

	private static TextView interview_text;// 面试通知
	private static TextView who_see_me_text;// 谁看过我
	private static TextView had_apply_pos_text;// 已申请过的职位
	private static TextView pos_collect_text;// 收藏的职位

	/**
	 * Holds the "userConfig" profile object. While it is null, progressshow goes to the network
	 * and setData skips the photo and member ID. It is written on the fetch thread and read on the
	 * UI thread.
	 */
	private static JSONObject array;
	/**
	 * Resume visibility values read from the JSON "user" object on a successful load and passed on
	 * by toMyResume; until then they keep their defaults of 0, 0 and null.
	 */
	private static int resumeStatus;
	private static int relationFlag;
	private static String partComName;
	private SharedPreferences search;
	private static ImageLoader imageLoader;
	private static DisplayImageOptions loaderOptions;
	private static TextView tv_id;
	/**
	 * 功能:照片名称
	 * 用途:本地照片路径
	 */
	private static String PHOTO_NAME = "36.jpg";
	
	/**
	 * Computed once when the class loads, so a later change to PHOTO_NAME does not move it; logout
	 * deletes the file at this path.
	 */
	private static final String PIC_PATH = SDStorageUtil.getPhotoPath() + PHOTO_NAME; 
	
	/**
	 * The order matters: the layout is inflated before initMainUI looks up its views, listeners
	 * are attached only after those lookups, and the image loader is set up last, before any
	 * setData or handler message can call doForPhoto.
	 */
	public MyResumeCenterView(Activity context) {
		super(context);
		Log.i(TAG, "MyResumeCenterView(Context context)");
		mContext = context;
		
		LayoutInflater li = LayoutInflater.from(context);
		search = mContext.getSharedPreferences("search", 0);
		view = li.inflate(R.layout.qiuzhi_user_center, this);
		array=NewMainActivity.userconfigjson;
		Log.i("devtrace", "+++++++++++++++++++array="+(array != null));
		
		initMainUI();
		initMainUIListener();
		initImageLoader();
	}

	/**
	 * Nulls every static view reference so the static handler does not keep the old screen alive.
	 * mContext is cleared too, and handleMessage checks it first, so messages arriving after this
	 * are ignored before inite_interview can touch the nulled views.
	 */
	public void onDestroy() {
		mContext=null;
		mImgCamera=null;
		mImgPhoto=null;
		mReviewNotiView=null;
		mWhoSeeMeView=null;
		mSendCountView=null;
		mFavPosView=null;
		mRefreshResumeView=null;
		interview_text=null;
		who_see_me_text=null;
		had_apply_pos_text=null;
		pos_collect_text=null;
		tv_id=null;
		hideProgressDialog();
		mDialog=null;
	}
	
	private void initMainUI() {
		Log.i(TAG, "initMainUI()");
		
		if (view != null) {
			leftBtn = (Button) view.findViewById(R.id.title_back_btn);
			if (leftBtn != null) {
				leftBtn.setBackgroundResource(R.drawable.btn_left_slidemenu_selector);
			}

			// Opens the side menu on ACTION_DOWN and consumes that event. Every other action
			// returns false, so the menu reacts to the press rather than to a completed click.
			leftBtn.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean eventRelt = false;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if(mContext instanceof NewMainActivity){
							((NewMainActivity)mContext).showMenu();
						}
						
						eventRelt = true;
						break;
					default:
						break;
					}
					return eventRelt;
				}
			});
			
			
			shouye_zhiyou_flag = (TextView)view.findViewById(R.id.shouye_zhiyou_flag);
			
			// The flag is shown only when the stored value is "0"; INVISIBLE rather than GONE
			// keeps its space in the layout.
			if("0".equals(SharedPreferencesclass.getNewZhiyouFlag(mContext))){
				shouye_zhiyou_flag.setVisibility(View.VISIBLE);
			}else{
				shouye_zhiyou_flag.setVisibility(View.INVISIBLE);
			}

			rightBtn = (Button) view.findViewById(R.id.title_right_btn);
			if (rightBtn != null) {
				rightBtn.setText(R.string.resume_btn_logout);
				rightBtn.setVisibility(View.VISIBLE);
			}

			title = (TextView) view.findViewById(R.id.fragment_title);
			if (title != null) {
				title.setText(R.string.resume_title_user_center);
			}

			mImgPhoto = (ImageView) findViewById(R.id.head_img);
			mImgCamera = (ImageView) findViewById(R.id.camera);
			mLastLoginTime = (TextView) view
					.findViewById(R.id.tv_last_login__time);
			if (mLastLoginTime != null) {
				// Shows the device time at the moment this view is built, not a time taken from
				// the profile data.
				mLastLoginTime.setText("登录时间："+getCurrentDate());
			}

			mReviewNotiView = view.findViewById(R.id.qiuzhi_mianshi_notif);
			mWhoSeeMeView = view.findViewById(R.id.qiuzhi_who_see_me);
			mSendCountView = view.findViewById(R.id.qiuzhi_send_count);
			mFavPosView = view.findViewById(R.id.qiuzhi_zhiwei_favo);
			mMyResumeView = view.findViewById(R.id.my_resume);
			mRefreshResumeView = view.findViewById(R.id.qiuzhi_refresh_resume);
			mSendoutView = view.findViewById(R.id.send_out_resume);

			interview_text = (TextView) view.findViewById(R.id.notify_tv);// 面试通知
			who_see_me_text = (TextView) view.findViewById(R.id.attention_tv);// 谁看过我
			had_apply_pos_text = (TextView) view.findViewById(R.id.apply_tv);// 已申请过的职位
			pos_collect_text = (TextView) view.findViewById(R.id.keep_tv);// 收藏的职位
			tv_id = (TextView) view.findViewById(R.id.tv_id);// 会员号

			// Counter rows and the photo start disabled so taps are ignored until inite_interview
			// enables them once data is available.
			mReviewNotiView.setEnabled(false);
			mWhoSeeMeView.setEnabled(false);
			mSendCountView.setEnabled(false);
			mFavPosView.setEnabled(false);
			mImgPhoto.setEnabled(false);
			mImgCamera.setEnabled(false);
		}
	}
	

	/**
	 * Fills the four counters from the "search" preferences, showing 0 for any missing key. Only
	 * when the profile JSON is loaded does it enable the controls, show the photo and set the
	 * member ID. Any exception is printed and the view is still invalidated.
	 */
	public void setData() {
		if (search != null) {
			interview_text.setText(String.valueOf(search.getInt("exists_letter", 0)));
			who_see_me_text.setText(String.valueOf(search.getInt("beseen_count", 0)));
			had_apply_pos_text.setText(String.valueOf(search.getInt("apply_count", 0)));
			pos_collect_text.setText(String.valueOf(search.getInt("favouriate_count", 0)));
		}
		try {
			if(array != null){
			
			inite_interview();
			
			if(mImgPhoto != null){
				doForPhoto();
			}

			if(tv_id != null){
				tv_id.setText("会员号："+SharedPreferencesclass.getUserID(mContext));
			}
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.postInvalidate();
	}
	
	/**
	 * 注销登录，数据重置
	 */
	private void loginOutDataReSet(){
		if(http.NetWorkStatus(mContext)){
			new UploadDeviceTokenTask(mContext, 1).execute();
		}else{
			SharedPreferencesclass userConfig = new SharedPreferencesclass(43, "");
		}
		// These objects are built and dropped at once, so only their constructors' effects count.
		// Each call pairs a numeric code with the value to reset to, such as "-1" under code 13,
		// the same pair progressshow writes when a login is rejected, and "0" for the counters.
		SharedPreferencesclass userID = new SharedPreferencesclass(13, "-1");
		SharedPreferencesclass invite_me_count = new SharedPreferencesclass(16, "0");
		SharedPreferencesclass beseen_count = new SharedPreferencesclass(17, "0");
		SharedPreferencesclass apply_count = new SharedPreferencesclass(20, "0");
		SharedPreferencesclass favouriate_count = new SharedPreferencesclass(21, "0");
		SharedPreferencesclass forumUserId = new SharedPreferencesclass(11, "0");
		SharedPreferencesclass resID = new SharedPreferencesclass(14, "0");
		SharedPreferencesclass resumeStatus = new SharedPreferencesclass(22, "0");
		
		SharedPreferencesclass photoName = new SharedPreferencesclass(32, "");
		SharedPreferencesclass promoCode = new SharedPreferencesclass(33, "2");
		SharedPreferencesclass prefShowCoupon = new SharedPreferencesclass(47, "");
		SharedPreferencesclass newZhiyouFlag = new SharedPreferencesclass(39, "");
		
		PreferenceUtils.setPrefString(mContext, "account", "");
		
		// Clearing both JSON references makes the next progressshow fetch a fresh profile instead
		// of reusing the old one.
		NewMainActivity.userconfigjson = null;
		array = null;
		MyResumeActivity.jo = null;
		//清除照片的操作
		try {
			((NewMainActivity)mContext).clearHeadPhoto();
			// Runs inside a try with an empty catch. A failure at any step, including a context
			// that is not a NewMainActivity, skips the rest of the photo cleanup but not the cache
			// clear below.
			mImgPhoto.setImageResource(R.drawable.resume_head_default);
			File ptFile = new File(PIC_PATH);
			if(ptFile.exists()){
				ptFile.delete();
			}
		} catch (Exception e) {
		}
		
		
		MyApplication.getInstance().clearTempPhotoCache();
	}
	
	//初始化所有监听
	private void initMainUIListener(){
		// One listener serves every clickable control and dispatches on the view id. Each branch
		// either opens another screen or dialog, or, for the right title button, logs out.
		myOnClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.title_back_btn:
						((NewMainActivity)mContext).showMenu();
						break;
						
					// Resets local data before sending code 2 to MyResumeCenterPage's handler, so
					// the stored values are already cleared when that handler runs.
					case R.id.title_right_btn:{
						loginOutDataReSet();
						Message msg = new Message();
						msg.what = 2;
						MyResumeCenterPage.mHandler.sendMessage(msg);
					}
						break;
						
					//选择照片类型
					case R.id.head_img:
					// Tapping the photo or the camera icon opens the same photo source chooser.
					case R.id.camera:
					showGetPhotoMethodDialog();
						break;
					case R.id.modify_pwd_tv:// 修改密码
						showPwdDialog();
						
						break;
					case R.id.qiuzhi_mianshi_notif:
						toReviewNotification();
						break;
						
					case R.id.qiuzhi_send_count:
						toSendCount();
						break;
						
					case R.id.qiuzhi_who_see_me:
						toWhoSeeme();
						break;
						
					case R.id.qiuzhi_zhiwei_favo:
						toFavoritePos();
						break;
					
					case R.id.my_resume:
						toMyResume();
						break;
						
					case R.id.qiuzhi_refresh_resume:
						toRefreshResume();
						break;
					case R.id.send_out_resume:
						toSendout();
						break;
					case R.id.spread_resume:
						toSpread();
						break;

					default:
						break;
				}
			}
		};
		
		if(rightBtn != null){
			rightBtn.setOnClickListener(myOnClickListener);
		}
		
		if(mImgCamera != null){
			mImgCamera.setOnClickListener(myOnClickListener);
		}
		
		if(mImgPhoto != null){
			mImgPhoto.setOnClickListener(myOnClickListener);
		}
		
		if(mReviewNotiView != null){
			mReviewNotiView.setOnClickListener(myOnClickListener);
		}
		
		if(mWhoSeeMeView != null){
			mWhoSeeMeView.setOnClickListener(myOnClickListener);
		}
		
		if(mSendCountView != null){
			mSendCountView.setOnClickListener(myOnClickListener);
		}
		
		if(mFavPosView != null){
			mFavPosView.setOnClickListener(myOnClickListener);
		}
		
		if(mMyResumeView != null){
			mMyResumeView.setOnClickListener(myOnClickListener);
		}
		
		if(mRefreshResumeView != null){
			mRefreshResumeView.setOnClickListener(myOnClickListener);
		}
		
		if(mSendoutView != null){
			mSendoutView.setOnClickListener(myOnClickListener);
		}

		// setOnClickListener above makes the view clickable, so this call is needed to keep
		// refresh inert until inite_interview turns it back on.
		mRefreshResumeView.setClickable(false);

		View spread_resume = findViewById(R.id.spread_resume);
		spread_resume.setOnClickListener(myOnClickListener);	
		View modify_pwd_tv = findViewById(R.id.modify_pwd_tv);
		modify_pwd_tv.setOnClickListener(myOnClickListener);
	}
	
	/**
	 * 显示选择获取照片类型的对话框
	 * 功能：
	 * 1.判断SD卡是否可用
	 * 2.获取照片
	 */
	private void showGetPhotoMethodDialog(){
		// The photo directory is created before the chooser opens so a picked or captured image
		// has somewhere to go. Without a usable SD card only a toast appears.
		if(SDStorageUtil.sdCardIsOk()){
			//确保照片存放目录存在
			SDStorageUtil.mkPhotoDir();
			
			Intent it = new Intent(mContext, MyResumeCenterPhotoDialogActivity.class);
			mContext.startActivity(it);
		}else{
			ToastDialog.showToast(mContext, mContext.getString(R.string.resume_no_sd_messgae));
		}
		
	}
	
	/**
	 * 面试通知
	 */
	private void toReviewNotification() {
		Intent it = new Intent(mContext, Interview.class);
		mContext.startActivity(it);
	}

	/**
	 * 查看谁看过我
	 */
	private void toWhoSeeme() {
		Intent it = new Intent(mContext, WhoSeeMe.class);
		mContext.startActivity(it);
	}

	/**
	 * 申请过的职位
	 */
	private void toSendCount() {
		Intent it = new Intent(mContext, Application_record.class);
		mContext.startActivity(it);
	}

	/**
	 * 收藏的职位
	 */
	private void toFavoritePos() {
		Intent it = new Intent(mContext, Jobs_Favorites.class);
		mContext.startActivity(it);
	}

	/**
	 * 查看我的简历
	 */
	private void toMyResume() {
		// These three values are set only by a LOAD_DATA_SUCCESS message; opened before that, the
		// resume screen receives 0, 0 and null.
		Bundle bundle = new Bundle();
		bundle.putInt("resumeStatus", resumeStatus);
		bundle.putInt("relationFlag", relationFlag);
		bundle.putString("partComName", partComName);
				
		Intent it = new Intent(mContext, MyResumeActivity.class);
		it.putExtras(bundle);
		mContext.startActivity(it);
	}

	/**
	 * 刷新简历
	 */
	private void toRefreshResume() {
		Intent it = new Intent(mContext, MyResumeRefreshActivity.class);
		mContext.startActivity(it);
	}
	
	private void toSendout(){
		Intent it = new Intent(mContext,MyResumeCenterSendOut.class);
		mContext.startActivity(it);
	}
	
	/**
	 * 获取登录的最新时间
	 * 
	 * @return
	 */
	private static String getCurrentDate() {
		String dateStr="2013-10-01 12:12:00";
		// Both objects are freshly created, so the null checks never fail and the current time is
		// always returned, formatted as year-month-day hour:minute:second in 19 characters.
		SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date  = new Date(System.currentTimeMillis());
		if(dFormat != null && date != null){
			dateStr = dFormat.format(date);
		}
		return dateStr;
	}

	
	/**
	 * 显示指示器
	 */
	private void showProgressDialog(){
		
		// The dialog appears only when the first-login value is not "0" and the login entry is
		// "0"; in every other case loading runs with no indicator.
		String firstLogin = SharedPreferencesclass.getFirst_login(mContext);
		if(!firstLogin.equals("0")){
			String loginEntry = SharedPreferencesclass.getLoginEntry(mContext);
			if(loginEntry!=null&&loginEntry.equals("0")){
				mDialog = new CustomDialog(mContext, "正在加载数据，请稍候");
				mDialog.show();
				return;
			}
		}
	}
	
	public static void hideProgressDialog(){
		// The reference is cleared only when the dialog is showing, so a dialog that was never
		// shown stays referenced until onDestroy.
		if((mDialog != null) && (mDialog.isShowing())){
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	public void progressshow() {
		Log.i(TAG, "progressshow()");
		Thread thread;
		final String userID;
		
		// With profile JSON already held, success is posted at once and no request is made;
		// otherwise the profile is fetched for the saved user.
		if(array != null){
			myHandler.sendMessage(myHandler.obtainMessage(LOAD_DATA_SUCCESS));
		}else{
			userID = mContext.getSharedPreferences("search", 0).getString("userID", "");
			// Continues only when a non-empty userID is saved; with none, nothing is requested and
			// no message is posted, so the controls stay disabled.
			if (userID != null&&(userID == null || !userID.equals(""))) {
				showProgressDialog();
				thread= new Thread(){
					public void run() {
						String url = https.url8;
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("perParam.myUserID", userID));
						System.out.println(url+"  "+params.toString());

						http.getHttpClient();
						String jsonstr = http.doPost(url, params,mContext);
						String number="0";
						// A body of exactly "0" is treated as a rejected login. Code 5 is posted
						// and the user ID code 13 is reset to "-1".
						if (jsonstr.equals(number)) 
						{
							Message msg=new Message();
							msg.what=5;
							myHandler.sendMessage(msg);
							SharedPreferencesclass userID = new SharedPreferencesclass(13, "-1", mContext);
							return;
						} else{
							JSONObject jo;
							try {
								jo = new JSONObject(jsonstr);
								Log.i(TAG, "登录界面返回数据："+jo.length());
								if (jo.equals(null)) {
									Message m = myHandler.obtainMessage(NO_DATA);
									myHandler.sendMessage(m);
									return;							
								}
								else {
									// org.json represents a JSON null as JSONObject.NULL, whose
									// equals(null) is true, so a null "userConfig" takes the else
									// branch. That branch resets code 13 and posts code 5, as a
									// rejected login does.
									if (!jo.get("userConfig").equals(null)) {
										array=(JSONObject) jo.get("userConfig");
										
										//设置职位ID
										String[] fDataStr = new String[3];
										fDataStr[0] = array.getString("jobFunction1");
										fDataStr[1] = array.getString("jobFunction2");
										fDataStr[2] = array.getString("jobFunction3");
										// The first job function that parses to a positive integer
										// is saved under code 30 and the loop stops. For "", "x",
										// "105", the first is skipped, "x" throws
										// NumberFormatException, which is printed, and "105" is
										// saved; "0" and negative values are also skipped.
										for (int i = 0; i < fDataStr.length; i++) {
											String reData = fDataStr[i];
											try {
												if((reData != null) && (!reData.equals("")) && (Integer.valueOf(reData) > 0)){
													SharedPreferencesclass fd = new SharedPreferencesclass(30, reData, mContext);
													break;
												}
											} catch (NumberFormatException e) {
												e.printStackTrace();
											}
										}
										
										//保存的是简历ID
										SharedPreferencesclass resID = new SharedPreferencesclass(14, array.getJSONObject("user").getString("resID"), mContext);								
										SharedPreferencesclass eml = new SharedPreferencesclass(12 , array.getJSONObject("user").getString("email"), mContext);
										SharedPreferencesclass pwd = new SharedPreferencesclass(8, array.getJSONObject("user").getString("password"), mContext);
										// Publishing the object lets a later constructor or
										// progressshow reuse it without another request.
										NewMainActivity.userconfigjson=array;
										
										SharedPreferencesclass invite_me_count = new SharedPreferencesclass(16, array.getString("invite_me_count"), mContext);
										SharedPreferencesclass beseen_count = new SharedPreferencesclass(17, array.getString("beseen_count"), mContext);
										SharedPreferencesclass apply_count = new SharedPreferencesclass(20, array.getString("apply_count"), mContext);
										SharedPreferencesclass favouriate_count = new SharedPreferencesclass(21, array.getString("favouriate_count"), mContext);
										
										SharedPreferencesclass photoFlag = new SharedPreferencesclass(34, array.getString("photoFlag"), mContext);
										
										SharedPreferencesclass mobileNum = new SharedPreferencesclass(27, array.getString("mobileNum"), mContext);
										SharedPreferencesclass relationPhone = new SharedPreferencesclass(28, array.getString("relationPhone"), mContext);
										SharedPreferencesclass imNum = new SharedPreferencesclass(29, array.getString("imNum"), mContext);
										SharedPreferencesclass updateDate = new SharedPreferencesclass(35, array.getString("updateDate"), mContext);
										SharedPreferencesclass photoName = new SharedPreferencesclass(32, array.getString("photoName"));
										
										Log.i(TAG, "UserConfig:"+array.length());
										SharedPreferencesclass.saveValue("invite_new", array.getString("invite_new"));
										SharedPreferencesclass.saveValue("beenSeen_new", array.getString("beenSeen_new"));
										myHandler.sendMessage(myHandler.obtainMessage(LOAD_DATA_SUCCESS));
									}else {
										SharedPreferencesclass Count = new SharedPreferencesclass(13, "-1", mContext);
										myHandler.sendMessage(myHandler.obtainMessage(5));
									} 
								}
							} catch (JSONException e) {
								Message m = myHandler.obtainMessage(NO_DATA);
								myHandler.sendMessage(m);
								e.printStackTrace();
							}
						}
					}
				};
				
				thread.start();
			}
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that initializes this class, so
	 * that must be the main thread for the view updates here. Every message first enables the
	 * controls and dismisses the loading dialog, then branches on its code.
	 */
	public static Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (mContext == null) {
				return;
			}
			inite_interview();
			super.handleMessage(msg);
			hideProgressDialog();

			if (firstRun) {
				firstRun = false;
			}

			if (msg.what == 1) {
				// 无需处理
			} else if(msg.what == 2){
				if(mImgPhoto != null){
					// Code 2 carries a Bitmap in msg.obj. It is shown and cached under
					// "user_head_photo", the key doForPhoto checks first.
					Bitmap bitmap = (Bitmap)msg.obj;
					if(bitmap != null){
						mImgPhoto.setImageBitmap(bitmap);
						MyApplication.getInstance().putPhotoToTempCache("user_head_photo", bitmap);
					}
				}
			}else if (msg.what == NET_ERROR) {
				Log.i(TAG, "网络错误！");
			}
			else if (msg.what == NO_DATA) {
				Log.i(TAG, "没有返回数据！");
			}
			else if (msg.what == LOAD_DATA_SUCCESS) {
				//注册设备
				new UploadDeviceTokenTask(mContext, 0).execute();
				try {
					if(tv_id != null){
					tv_id.setText("会员号："+SharedPreferencesclass.getUserID(mContext));
					}
					// getString throws for a missing key, and the catch then skips every later
					// step in this try, including the resume secrecy values and the photo.
					interview_text.setText(array.getString("invite_me_count"));
					who_see_me_text.setText(array.getString("beseen_count"));
					had_apply_pos_text.setText(array.getString("apply_count"));
					pos_collect_text.setText(array.getString("favouriate_count"));
					
					JSONObject jsonResumeSecrecy = array.getJSONObject("user");
					resumeStatus = jsonResumeSecrecy.getInt("resumeStatus");
					relationFlag = jsonResumeSecrecy.getInt("relationFlag");
					partComName = jsonResumeSecrecy.getString("partComName");
					
					if(mImgPhoto != null){
						doForPhoto();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even when filling the counters failed, because it sits after the catch.
				getBbsNew();
				
			} else if (msg.what == 5) {
				// Code 5 from the fetch thread is forwarded unchanged to MyResumeCenterPage's
				// handler.
				MyResumeCenterPage.mHandler.sendEmptyMessage(5);
			}
		}

	};
	/**
	 * Enables the counter rows, photo and camera and makes the counters visible. It assumes
	 * initMainUI has set every one of these views, and myHandler calls it on every message.
	 */
	public static void inite_interview() {
		mReviewNotiView.setEnabled(true);
		mWhoSeeMeView.setEnabled(true);
		mSendCountView.setEnabled(true);
		mFavPosView.setEnabled(true);
		mImgPhoto.setEnabled(true);
		mImgCamera.setEnabled(true);
		mRefreshResumeView.setClickable(true);
		interview_text.setVisibility(View.VISIBLE);
		who_see_me_text.setVisibility(View.VISIBLE);
		had_apply_pos_text.setVisibility(View.VISIBLE);
		pos_collect_text.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * 功能:获取照片地址
	 * @return
	 */
	private static String getPhotoUrl(){
		String url = "";
		try {
			System.out.println("+++++++++++++++++++++++++array="+array.getString("photoName"));
			url = array.getString("photoName");
			if(!url.equals("")) {
				url = https.url_ex + url;
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return url;
	}
	
	/**
	 * 处理头像问题
	 */
	private static void doForPhoto(){
		
		// A cached bitmap that has not been recycled is shown directly. Otherwise the image loader
		// fetches https.url plus the stored head URL and caches the result under the same key. Any
		// exception, including one from a loader that was never set up, is only logged.
		try {
			Bitmap bmp = MyApplication.getInstance().getTempCachedPhoto("user_head_photo");
			if((bmp != null) && (!bmp.isRecycled())){
				mImgPhoto.setImageBitmap(bmp);
			}else{
				/// 显示图片
				imageLoader.displayImage(
						https.url
						+ SharedPreferencesclass
								.getResumeHeadUrl(),
						mImgPhoto, loaderOptions,
						new ImageLoadingListener() {

							@Override
							public void onLoadingCancelled(
									String imageUri,
									View view) {

							}

							@Override
							public void onLoadingComplete(
									String imageUri,
									View view, Bitmap loadedImage) {
								if(loadedImage != null){
									MyApplication.getInstance().putPhotoToTempCache("user_head_photo", loadedImage);
								}
							}

							@Override
							public void onLoadingFailed(
									String imageUri,
									View view,
									FailReason failReason) {

							}

							@Override
							public void onLoadingStarted(
									String imageUri,
									View view) {

							}
						});
			}
		} catch (Exception e1) {
			L.e("--my--resume--center--view--", e1.toString());
		}
		
	}
	

	
	/**
	 * (自定义一个异步访问网络方法,下载头像并显示)
	 * 
	 */
	public static class MyTask extends AsyncTask<String, Integer, String>{
		
		private final static String TAG = "AsyncTask";
		private ImageView pic;
		private String url;
		private String path;
		private String fileName;
		
		//自己为MyTask添加一个构造方法
		public MyTask(ImageView pic,ProgressBar bar,String url,String path,String fileName){
			this.pic = pic;
			this.url = url;
			this.path = path;
			this.fileName = fileName;
		}
		
		//该方法不运行在UI线程当中，主要用于异步操作，通过在该方法中所执行的任务，可调用publishProgress方法更新任务的执行进度
		//后台运行的方法，可以运行非UI线程，可以执行耗时的异步操作
		//通过此方法完成主要业务逻辑
		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG, "doInBackground(Params... params) called");
			try{
				HttpDownloader httpDownloader = new HttpDownloader();
				// Only a downloader result of 1 counts as success and returns "OK"; any other
				// result or exception returns null.
				int result = httpDownloader.downfile(this.url,this.path,this.fileName);
				if(result == 1){
					Log.i(TAG, "onPreExecute()-download OK");
					return "OK";
				}
			}catch(Exception e){
				Log.i(TAG,String.valueOf(e.getMessage()));
			}
			return null;
		}

		//运行在UI线程当中 可以对UI空间进行设置
		@Override
		protected void onPreExecute() {
			Log.i(TAG, "onPreExecute() called");
		}
		
		//在publishProgress()方法被调用后，UI线程将调用这个方法，从而在界面上展示任务的进展情况，例如通过一个进度条进行展示
		@Override
		protected void onProgressUpdate(Integer... values) {
			Log.i(TAG, "onProgressUpdate(Progress... values) called");
		}

		//后台方法执行完（doInBackground）后 接着 运行这个方法，并且运行在UI线程中，所有可以对UI空间 手动设置
		//doInBackground的返回值将直接传递给onPosetExecute
		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG, "onPosetExecute(Result result) called");
			// The result is not checked; the photo is shown whenever the named file exists in the
			// photo directory, scaled through a 200 by 200 thumbnail, so an older file of that
			// name is also shown.
			String picPath = SDStorageUtil.getPhotoPath() + fileName;
			File f = new File(picPath);
			if(f.exists()){
				Bitmap bitmap = ImageUtils.loadImgThumbnail(picPath, 200, 200);
				if(bitmap != null){
					pic.setImageBitmap(bitmap);
					MyApplication.getInstance().putPhotoToTempCache("user_head_photo", bitmap);
				}
			}
		}
		
		
		//此方法在主线程执行
		//当AsncTask中的任务完成或者取消的时候，就不会再调用onProgressUpdata()和onPostExcute()，而调用onCanelled()来执行任务收尾
		@Override
		protected void onCancelled() {
			Log.i(TAG, "onCancelled() called");
		}
	}
	
	private void initImageLoader(){
		try {
			imageLoader = ImageLoader.getInstance();
			// The placeholder drawable covers empty URIs, loading and failure. RGB_565 stores two
			// bytes per pixel instead of ARGB_8888's four, and any setup exception is only logged.
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(mContext));
			loaderOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(
							R.drawable.resume_head_default)
					.showImageOnFail(R.drawable.resume_head_default)
					.showImageOnLoading(
							R.drawable.resume_head_default)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		} catch (Exception e) {
			L.e("--my--resume--center--view--", e.toString());
		}
	}
	
	/**
	 * 简历推广
	 */
	private void toSpread(){
		// Guards against a context already cleared by onDestroy.
		if (mContext != null) {
			Intent intent = new Intent(mContext, MyResumeSpreadActivity.class);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * 显示修改密码对话框
	 */
	private void showPwdDialog(){
		SavePasswordDialog savePasswordDialog =  new SavePasswordDialog(mContext);
		savePasswordDialog.show();
	}
	
	/**
	 * 查询论坛好友申请、私信
	 */
	private static void getBbsNew(){
		// Runs on its own thread so the network call stays off the UI thread. A response of "0"
		// means nothing new, and nothing is saved. Otherwise both forum counters are saved, and
		// any parse or network error is logged.
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					String forumUserId = SharedPreferencesclass.getForumUserId(null);
					values.add(new BasicNameValuePair("forumUserId",forumUserId));
					String result = http.doPost("http://bbs.forum.example/queryIndexDynamic.do", values);
					if("0".equals(result)){
						return;
					}
					JSONObject jsRt = new JSONObject(result);
					SharedPreferencesclass.saveValue("bbs_total_new", jsRt.getString("bbs_total_new"));
					SharedPreferencesclass.saveValue("bbs_new", jsRt.getString("bbs_new"));
				} catch (Exception e) {
					L.e(e.toString());
				}
			}
		}).start();
		
	}

}
