/*
 * Builds and drives the personal center screen: it shows the member number, the last login time,
 * four count tiles (interviews, viewers, applications, favorites), the head photo, and links to
 * resume pages. The user config JSON comes either from NewMainActivity.userconfigjson or, when
 * that is null, from a worker thread that posts the stored userID, saves many fields to
 * preferences and stores the object in the static array. All UI updates after loading go through
 * the static myHandler, which reaches views through static fields. Those fields are set by the
 * constructor and cleared by onDestroy, so the constructor must run before any message is handled.
 */
package android.cn.tab;

import android.app.Activity;
import android.cn.R;
import android.cn.activity.newversion.MyResumeActivity;
import android.cn.activity.newversion.MyResumeCenterPhotoDialogActivity;
import android.cn.activity.newversion.MyResumeCenterSendOut;
import android.cn.activity.newversion.MyResumeRefreshActivity;
import android.cn.activity.newversion.MyResumeSpreadActivity;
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

public class MyResumeCenterView extends LinearLayout {
	private static final String TAG = "MyResumeLoginView====>>";
	/**
	 * Static so that myHandler and the static helpers can use it. It is set in the constructor and
	 * nulled in onDestroy, and the handler stops early while it is null.
	 */
	private static Activity mContext;
	private Button leftBtn, rightBtn;
	private TextView title, mLastLoginTime,shouye_zhiyou_flag;
	/**
	 * Static because doForPhoto and myHandler write to the photo view without holding an instance.
	 */
	private static ImageView mImgCamera, mImgPhoto;

	/**
	 * These tiles start disabled in initMainUI and are only enabled by inite_interview once a
	 * handler message or setData arrives.
	 */
	private static View mReviewNotiView, mWhoSeeMeView, mSendCountView, mFavPosView, mRefreshResumeView;
	private View mMyResumeView, mSendoutView;

	/**
	 * Loaded user config, shared with NewMainActivity.userconfigjson; null means not loaded yet,
	 * and progressshow then fetches it from the network.
	 */
	public static JSONObject array;
	private View.OnClickListener myOnClickListener;
	/**
	 * Static so the handler can write the counts from array into these views.
	 */
	private static TextView interview_text, who_see_me_text, had_apply_pos_text, pos_collect_text,tv_id; // 面试通知，关注我的，申请记录，职位收藏的数目
	/**
	 * At most one loading dialog is referenced at a time; hideProgressDialog dismisses it and
	 * drops the reference.
	 */
	private static CustomDialog mDialog;

	/**
	 * Message codes handled by myHandler, alongside the literal codes 1, 2 and 5 used in its
	 * branches.
	 */
	private static final int NET_ERROR = 8;
	private static final int LOAD_DATA_SUCCESS = 9;
	private static final int NO_DATA = 16;

	private static boolean firstRun = true; // 是否第一次运行
	private SharedPreferences search; // 数据存储
	private View view;

	/**
	 * Both are set once by initImageLoader from the constructor; doForPhoto needs them before it
	 * can load a photo from the network.
	 */
	private static ImageLoader imageLoader;
	private static DisplayImageOptions loaderOptions;

	
	 /**
	  * Created in a static initializer, so it binds to the looper of the thread that first loads
	  * this class. Every message first enables the tiles and hides the dialog, then branches on
	  * what: 2 expects a Bitmap in obj, 9 fills the counts, 5 is forwarded to MyResumeCenterPage,
	  * and 1, 8 and 16 only log or do nothing more.
	  */
	 public static Handler myHandler = new Handler() {
		 public void handleMessage(Message msg) {
		 // After onDestroy the static views are null, so going on would throw in inite_interview.
		 if (mContext == null) {
		 return;
		 }
		 // Runs for error messages too, so the tiles become tappable even when loading failed.
		 inite_interview();
		 super.handleMessage(msg);
		 hideProgressDialog();
		 if (firstRun) {
		 firstRun = false;
		 }
		 if (msg.what == 1) {
		
		 } else if (msg.what == 2) {
		// The bitmap is also cached under "user_head_photo", so a later doForPhoto shows it
		// without a network load.
		if (mImgPhoto != null) {
                Bitmap bitmap = (Bitmap) msg.obj;
                if (bitmap != null) {
                    mImgPhoto.setImageBitmap(bitmap);
                    MyApplication.getInstance().putPhotoToTempCache("user_head_photo", bitmap);
                }
            }
		 } else if (msg.what == NET_ERROR) {
		 Log.i(TAG, "网络错误！");
		 } else if (msg.what == NO_DATA) {
		 Log.i(TAG, "没有返回数据！");
		 } else if (msg.what == LOAD_DATA_SUCCESS) {
		 // Task argument 0 here, while the logout reset uses 1.
		 new UploadDeviceTokenTask(mContext, 0).execute();
		
		// 更新面试通知等的小图标
		 try {
		 	// array must be non-null here. A missing key makes getString throw, and the catch then
		 	// skips every later field and the photo update, so resumeStatus and the related fields
		 	// keep their old values.
		 	if (tv_id != null) {
				tv_id.setText("会员号：" + SharedPreferencesclass.getUserID(mContext));
		 	}
		 	interview_text.setText(array.getString("invite_me_count"));
		 	who_see_me_text.setText(array.getString("beseen_count"));
		 	had_apply_pos_text.setText(array.getString("apply_count"));
		 	pos_collect_text.setText(array.getString("favouriate_count"));
			// The nested "user" object supplies the values that toMyResume later passes to
			// MyResumeActivity.
			JSONObject jsonResumeSecrecy = array.getJSONObject("user");
			resumeStatus = jsonResumeSecrecy.getInt("resumeStatus");
			relationFlag = jsonResumeSecrecy.getInt("relationFlag");
			partComName = jsonResumeSecrecy.getString("partComName");
		
		 	// 更新个人头像
		 	if (mImgPhoto != null) {
		 		doForPhoto();
		 	}
		 } catch (Exception e) {
		 	e.printStackTrace();
		 }
		
		 // Called outside the try block, so the forum counts are fetched even when parsing the
		 // counts failed.
		 getBbsNew();
		 } else if (msg.what == 5) {
		 // Code 5 is posted by progressshow when the server answers "0" or gives a JSON null
		 // userConfig.
		 MyResumeCenterPage.mHandler.sendEmptyMessage(5);
		 }
		 }
		 };
	
	/**
	 * The order matters. initMainUI must find the views before initMainUIListener wires them, and
	 * the image loader must be set up before any message reaches doForPhoto.
	 */
	public MyResumeCenterView(Activity context) {
		super(context);

		Log.i(TAG, "MyResumeCenterView(Context context)");

		mContext = context;
		LayoutInflater li = LayoutInflater.from(context);

		// This "search" preferences file also supplies the cached counts that setData shows.
		search = mContext.getSharedPreferences("search",
				Activity.MODE_PRIVATE);
		view = li.inflate(R.layout.user_center_ui, this);
		
		// Reuses config already loaded by the main activity; if it is null, progressshow will
		// fetch it.
		array = NewMainActivity.userconfigjson;
		Log.i("devuser", "+++++++++++++++++++array loaded=" + (array != null));
		initMainUI();
		initMainUIListener();
		initImageLoader();
	}
	
	/**
	 * Clears every static view reference so myHandler and inite_interview stop touching a detached
	 * layout. The dialog is hidden before mDialog is nulled, because hideProgressDialog only
	 * clears it when it is showing.
	 */
	public void onDestroy() {
		mContext = null;
		mImgCamera = null;
		mImgPhoto = null;
		mReviewNotiView = null;
		mWhoSeeMeView = null;
		mSendCountView = null;
		mFavPosView = null;
		mRefreshResumeView = null;
		interview_text = null;
		who_see_me_text = null;
		had_apply_pos_text = null;
		pos_collect_text = null;
		tv_id = null;
		hideProgressDialog();
		mDialog = null;
	}

	private void initMainUI() {
		Log.i(TAG, "initMainUI()");
		if (view != null) {
			leftBtn = (Button) view.findViewById(R.id.title_back_btn);
			if (leftBtn != null) {// 左侧，侧滑菜单按钮
				leftBtn.setBackgroundResource(R.drawable.btn_left_slidemenu_selector);
			}
			// Literal Android visibility values: 8 is GONE, 4 is INVISIBLE and 0 is VISIBLE.
			leftBtn.setVisibility(8);
			//设置侧滑菜单按钮旁标志
			shouye_zhiyou_flag=(TextView)view.findViewById(R.id.shouye_zhiyou_flag);
			shouye_zhiyou_flag.setVisibility(4);

			rightBtn = (Button) view.findViewById(R.id.title_right_btn);
			if (rightBtn != null) {// 设置，跳转到设置界面
				rightBtn.setText("设置");
				rightBtn.setVisibility(0);
			}

			title = (TextView) view.findViewById(R.id.fragment_title);
			if (title != null) {// 个人中心标题
				title.setText(R.string.resume_title_user_center);
			}

			mImgPhoto = (ImageView) findViewById(R.id.head_img); // 个人头像
			mImgCamera = (ImageView) findViewById(R.id.camera); // 更新头像

			mLastLoginTime = (TextView) view.findViewById(R.id.tv_last_login__time);
			if (mLastLoginTime != null) {
				mLastLoginTime.setText("登录时间：" + getCurrentDate());
			}

			mReviewNotiView = view.findViewById(R.id.qiuzhi_mianshi_notif); // 面试通知
			mWhoSeeMeView = view.findViewById(R.id.qiuzhi_who_see_me); // 关注我的
			mSendCountView = view.findViewById(R.id.qiuzhi_send_count); // 发送履历数
			mFavPosView = view.findViewById(R.id.qiuzhi_zhiwei_favo); // 职位收藏

			mMyResumeView = view.findViewById(R.id.my_resume); // 我的简历
			mRefreshResumeView = view.findViewById(R.id.qiuzhi_refresh_resume); // 刷新简历
			mSendoutView = view.findViewById(R.id.send_out_resume); // 简历速发

			interview_text = (TextView) view.findViewById(R.id.notify_tv); // 面试通知数目
			who_see_me_text = (TextView) view.findViewById(R.id.attention_tv); // 关注我的数目
			had_apply_pos_text = (TextView) view.findViewById(R.id.apply_tv); // 职位申请数目
			pos_collect_text = (TextView) view.findViewById(R.id.keep_tv); // 职位收藏数目
			tv_id = (TextView) view.findViewById(R.id.tv_id); // 会员号

			// Kept disabled so the sub pages and the photo picker can't open before the config has
			// arrived.
			mReviewNotiView.setEnabled(false);
			mWhoSeeMeView.setEnabled(false);
			mSendCountView.setEnabled(false);
			mFavPosView.setEnabled(false);
			mImgPhoto.setEnabled(false);
			mImgCamera.setEnabled(false);
		}
	}

	/**
	 * Shows the counts cached in preferences first, each 0 when absent. Note that the interview
	 * count reads key "exists_letter". Only when array is loaded does it enable the tiles, refresh
	 * the photo and show the member number.
	 */
	public void setData() {

		if (search != null) {
			interview_text.setText(search.getInt("exists_letter", 0) + "");
			who_see_me_text.setText(search.getInt("beseen_count", 0) + "");
			had_apply_pos_text.setText(search.getInt("apply_count", 0) + "");
			pos_collect_text.setText(search.getInt("favouriate_count", 0) + "");
		}

		try {
			if (array != null) {

				inite_interview();

				// 更新个人头像
				if (mImgPhoto != null) {
					doForPhoto();
				}

				if (tv_id != null) {
					tv_id.setText("会员号：" + SharedPreferencesclass.getUserID(mContext));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// postInvalidate may be called from any thread, unlike invalidate.
		this.postInvalidate();
	}

	private void initMainUIListener() {
		// A single listener serves every clickable view and picks the action by view id.
		myOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.title_back_btn:
					((NewMainActivity) mContext).showMenu();
					break;
				case R.id.title_right_btn:
					mContext.startActivity(new Intent(mContext, SettingActivity.class));
					break;
				case R.id.head_img:
				case R.id.camera:
					showGetPhotoMethodDialog();
					break;
				case R.id.modify_pwd_tv:
					showPwdDialog();
					break;
				case R.id.qiuzhi_mianshi_notif: // 面试通知
					toReviewNotification();
					break;
				case R.id.qiuzhi_send_count: // 投递记录
					toSendCount();
					break;
				case R.id.qiuzhi_who_see_me: // 谁看过我
					toWhoSeeme();
					break;
				case R.id.qiuzhi_zhiwei_favo: // 职位收藏
					toFavoritePos();
					break;
				case R.id.my_resume: // 我的简历
					toMyResume();
					break;
				case R.id.qiuzhi_refresh_resume: // 刷新简历
					toRefreshResume();
					break;
				case R.id.send_out_resume: // 简历速发
					toSendout();
					break;
				case R.id.spread_resume: // 简历推广
					toSpread();
					break;

				default:
					break;
				}
			}
		};

		if (rightBtn != null) {
			rightBtn.setOnClickListener(myOnClickListener);
		}
		if (mImgCamera != null) {
			mImgCamera.setOnClickListener(myOnClickListener);
		}
		if (mImgPhoto != null) {
			mImgPhoto.setOnClickListener(myOnClickListener);
		}
		if (mReviewNotiView != null) {
			mReviewNotiView.setOnClickListener(myOnClickListener);
		}
		if (mWhoSeeMeView != null) {
			mWhoSeeMeView.setOnClickListener(myOnClickListener);
		}
		if (mSendCountView != null) {
			mSendCountView.setOnClickListener(myOnClickListener);
		}
		if (mFavPosView != null) {
			mFavPosView.setOnClickListener(myOnClickListener);
		}
		if (mMyResumeView != null) {
			mMyResumeView.setOnClickListener(myOnClickListener);
		}
		if (mRefreshResumeView != null) {
			mRefreshResumeView.setOnClickListener(myOnClickListener);
		}
		if (mSendoutView != null) {
			mSendoutView.setOnClickListener(myOnClickListener);
		}
		
		// setOnClickListener makes a view clickable, so this must come after the wiring above to
		// keep the refresh tile inert until inite_interview.
		mRefreshResumeView.setClickable(false);
		// Looked up without a null check, so the layout must contain both ids.
		this.findViewById(R.id.spread_resume).setOnClickListener(myOnClickListener);
		this.findViewById(R.id.modify_pwd_tv).setOnClickListener(myOnClickListener);
	}

	/**
	 * Without usable external storage it shows a toast and returns, so the photo picker never
	 * opens and no directory is made.
	 */
	private void showGetPhotoMethodDialog() {

		// 1 判断sdcard
		if (SDStorageUtil.sdCardIsOk()) {
			SDStorageUtil.mkPhotoDir();
		} else {
			ToastDialog.showToast(mContext, mContext.getString(R.string.resume_no_sd_messgae));
			return;
		}

		// 2 启动选择拍照获取图片对话框
		Intent it = new Intent(mContext, MyResumeCenterPhotoDialogActivity.class);
		mContext.startActivity(it);
	}

	private void toReviewNotification() { // 面试通知信息
		Intent it = new Intent(mContext, Interview.class);
		mContext.startActivity(it);
	}

	private void toWhoSeeme() { // 关注我的
		Intent it = new Intent(mContext, WhoSeeMe.class);
		mContext.startActivity(it);
	}

	private void toSendCount() { // 投递记录
		Intent it = new Intent(mContext, Application_record.class);
		mContext.startActivity(it);
	}

	private void toFavoritePos() { // 职位收藏
		Intent it = new Intent(mContext, Jobs_Favorites.class);
		mContext.startActivity(it);
	}
	
	private static int resumeStatus;
	private static int relationFlag;
	private static String partComName;
	/**
	 * These values are only filled by a successful handler message; before that the intent carries
	 * 0, 0 and null.
	 */
	private void toMyResume() { // 我的简历
		Bundle bundle = new Bundle();
		bundle.putInt("resumeStatus", resumeStatus);
		bundle.putInt("relationFlag", relationFlag);
		bundle.putString("partComName", partComName);
		Intent it = new Intent(mContext, MyResumeActivity.class);
		it.putExtras(bundle);
		mContext.startActivity(it);
	}

	private void toRefreshResume() { // 刷新简历
		Intent it = new Intent(mContext, MyResumeRefreshActivity.class);
		mContext.startActivity(it);
	}

	private void toSendout() { // 简历速发
		Intent it = new Intent(mContext, MyResumeCenterSendOut.class);
		mContext.startActivity(it);
	}

	/**
	 * Formats the current time with a 24-hour pattern, e.g. "14:05:09" for the time part. It is
	 * only called from initMainUI, so the label shows when the view was built.
	 */
	private static String getCurrentDate() {
		String currentTime = "2013-10-01 12:12:00";

		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date dt = new Date(System.currentTimeMillis());

		if (myFmt != null && dt != null) {
			currentTime = myFmt.format(dt);
		}

		return currentTime;
	}

	/**
	 * Shows the dialog only when the first-login value is not "0" and the login entry equals "0".
	 * getFirst_login must not return null.
	 */
	private void showProgressDialog() {
		if (!SharedPreferencesclass.getFirst_login(mContext).equals("0")) {
			String entry = SharedPreferencesclass.getLoginEntry(mContext);
			if (entry != null && entry.equals("0")) {
				mDialog = new CustomDialog(mContext, "正在加载数据，请稍候");
				mDialog.show();
			}
		}
	}

	/**
	 * Static so myHandler can call it for every message; calling it with no dialog showing does
	 * nothing.
	 */
	public static void hideProgressDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	//开始从网络获取用户信息
	public void progressshow() {
		Log.i(TAG, "progressshow()");

		if (array != null) {
			myHandler.sendMessage(myHandler.obtainMessage(LOAD_DATA_SUCCESS));
		} else {
			SharedPreferences searchSp = mContext.getSharedPreferences(
					"search", Activity.MODE_PRIVATE);
			final String userID = searchSp.getString("userID", ""); // 会员ID
			if (userID != null && (userID == null || !userID.equals(""))) {
				showProgressDialog();
				// Network work runs off the UI thread; every result goes back through myHandler.
				new Thread() {
					public void run() {
						String urlpath = https.url8;
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("perParam.myUserID",
								userID));
						System.out.println(urlpath + "  " + params.toString());
						http.getHttpClient();
						String result = http
								.doPost(urlpath, params, mContext);

						// The string "0" counts as failure: code 5 is posted and "-1" is stored
						// under preference slot 13.
						if (result.equals("0")) {
							Message msg = new Message();
							msg.what = 5;
							myHandler.sendMessage(msg);
							new SharedPreferencesclass(13, "-1", mContext);
						} else {
							JSONObject jo = null;
							try {
								jo = new JSONObject(result);
								Log.i("MyResumeLoginView====>>", "登录界面返回数据");
								if (jo.equals(null)) {
									Message m = myHandler.obtainMessage(NO_DATA);
									myHandler.sendMessage(m);
								} else {
									// JSONObject.NULL.equals(null) is true, so a JSON null
									// userConfig takes this branch, while a missing key throws
									// JSONException and posts NO_DATA.
									if (jo.get("userConfig").equals(null)) {
										new SharedPreferencesclass(13, "-1",
												mContext);
										myHandler.sendMessage(myHandler
												.obtainMessage(5));
									} else {
										// Assigned before the remaining parsing, so array may hold
										// this object even if a later key is missing and NO_DATA
										// is posted.
										array = (JSONObject) jo.get("userConfig");
										// Stores the first positive job function id and stops. For
										// example, "", "0", "12" skips the empty one, rejects 0 as
										// not above zero, and stores "12". Non-numeric values are
										// skipped through the caught NumberFormatException.
										String[] function_ids = {
												array.getString("jobFunction1"),
												array.getString("jobFunction2"),
												array.getString("jobFunction3")
										};
										for (int i = 0; i < function_ids.length; i++) {
											if (function_ids[i] == null || function_ids[i].equals(""))
												continue;
											try {
												if (Integer.valueOf(function_ids[i]) > 0) {
													new SharedPreferencesclass(30, function_ids[i], mContext);
													break;
												}
											} catch (NumberFormatException e) {
												e.printStackTrace();
											}
										}
                                        // Each value is written to a numbered preference slot in
                                        // this order. A missing key stops the remaining writes and
                                        // goes to the NO_DATA catch.
                                        String resId = array.getJSONObject("user").getString("resID");
										new SharedPreferencesclass(14, resId, mContext);
										String email = array.getJSONObject("user").getString("email");
                                        new SharedPreferencesclass(12, email, mContext);
                                        String pwd = array.getJSONObject("user").getString("password");
                                        new SharedPreferencesclass(8, pwd, mContext);
										// Only set when every earlier key parsed, so the main
										// activity never receives a partly read config through
										// this line.
										NewMainActivity.userconfigjson = array;
										String invite_me_count = array
												.getString("invite_me_count");
										new SharedPreferencesclass(16,
												invite_me_count, mContext);
										String beseen_count = array
												.getString("beseen_count");
										new SharedPreferencesclass(17,
												beseen_count, mContext);
										String apply_count = array
												.getString("apply_count");
										new SharedPreferencesclass(20,
												apply_count, mContext);
										String favouriate_count = array
												.getString("favouriate_count");
										new SharedPreferencesclass(21,
												favouriate_count, mContext);
										String photoFlag = array
												.getString("photoFlag");
										new SharedPreferencesclass(34,
												photoFlag, mContext);
										String mobileNum = array
												.getString("mobileNum");
										new SharedPreferencesclass(27,
												mobileNum, mContext);
										String relationPhone = array
												.getString("relationPhone");
										new SharedPreferencesclass(28,
												relationPhone, mContext);
										String imNum = array.getString("imNum");
										new SharedPreferencesclass(29, imNum,
												mContext);
										String updateDate = array.getString("updateDate");
                                        new SharedPreferencesclass(35, updateDate, mContext);
                                        String photoName = array.getString("photoName");
										// Unlike the calls above, this uses the two-argument
										// constructor without a context.
										new SharedPreferencesclass(32, photoName);
                                        Log.i(TAG, "UserConfig loaded");
                                        // Success is posted only after all preference writes are
                                        // done, so the handler reads fully stored values.
                                        myHandler.sendMessage(myHandler.obtainMessage(LOAD_DATA_SUCCESS));
									}
								}
							} catch (JSONException e) {
								Message m = myHandler.obtainMessage(NO_DATA);
								myHandler.sendMessage(m);
								e.printStackTrace();
							}
						}
					}
				}.start();
			}
		}
	}

	/**
	 * Requires initMainUI to have run and onDestroy not to have run, or the static views are null
	 * and this throws. It is called for every handler message and by setData.
	 */
	public static void inite_interview() {// 初始化面试通知等控件，显示数字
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

	private static String PHOTO_NAME = "36.jpg";
	/**
	 * Computed once when the class loads from the photo directory and this file name; the logout
	 * reset deletes this file.
	 */
	public static final String PIC_PATH = SDStorageUtil.getPhotoPath()
			+ PHOTO_NAME;

	/**
	 * Returns "" when photoName is empty or missing, otherwise prefixes it with https.url_ex. Only
	 * JSONException is caught, so array must be non-null.
	 */
	private static String getPhotoUrl() {
		String photoUrl = "";
		try {
			System.out.println("+++++++++++++++++++++++++array="
					+ array.getString("photoName"));
			photoUrl = array.getString("photoName");
			if (!photoUrl.equals("")) {
				photoUrl = https.url_ex + photoUrl;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return photoUrl;
	}

	/**
	 * Uses the in-memory cached bitmap first, skipping one that has been recycled. Otherwise it
	 * loads from https.url plus the stored head URL, showing the default head while loading, when
	 * the URI is empty and on failure, and caches the result when loading completes. Any
	 * exception, such as an uninitialised loader, is only logged.
	 */
	private static void doForPhoto() {
	    try {
            Bitmap bmp = MyApplication.getInstance().getTempCachedPhoto("user_head_photo");
            if (bmp != null && !bmp.isRecycled()) {
                mImgPhoto.setImageBitmap(bmp);
            } else {
                imageLoader.displayImage(https.url + SharedPreferencesclass.getResumeHeadUrl(), mImgPhoto, loaderOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            MyApplication.getInstance().putPhotoToTempCache("user_head_photo", loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        } catch (Exception e) {
	        L.e("--my--resume--center--view--", e.toString());
        }

	}

	private void initImageLoader() {
        try {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

            // RGB_565 uses 2 bytes per pixel instead of 4; a 200×200 head takes 80,000 bytes
            // instead of 160,000.
            loaderOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.resume_head_default)
                    .showImageOnFail(R.drawable.resume_head_default)
                    .showImageOnLoading(R.drawable.resume_head_default)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        } catch (Exception e) {
            L.e("--my--resume--center--view--", e.toString());
        }

    }

	/**
	 * Guards against a call after onDestroy has nulled the context.
	 */
	private void toSpread() {
		if (mContext != null) {
			Intent intent = new Intent(mContext, MyResumeSpreadActivity.class);
			mContext.startActivity(intent);
		}
	}

	/**
	 * With a network it starts the token task with argument 1; otherwise it writes "" to slot 43
	 * itself. It then resets many numbered preference slots and clears the config in all three
	 * holders, so a later progressshow fetches it again.
	 */
	private void loginOutDataReSet() {
		// 注销时，清除数据
		if (http.NetWorkStatus(mContext)) {
			new UploadDeviceTokenTask(mContext, 1).execute();
		} else {
			new SharedPreferencesclass(43, "");
		}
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
		new SharedPreferencesclass(47, "");
		new SharedPreferencesclass(39, "");

		PreferenceUtils.setPrefString(mContext, "account", "");

		NewMainActivity.userconfigjson = null;
		array = null;
		MyResumeActivity.jo = null;

		try {
			((NewMainActivity)mContext).clearHeadPhoto();

			mImgPhoto.setImageResource(R.drawable.resume_head_default);

			File ptFile = new File(PIC_PATH);
			if (ptFile.exists()) {
				ptFile.delete();
			}
		} catch (Exception e) {

		}

		MyApplication.getInstance().clearTempPhotoCache();
	}

	private void showPwdDialog() {
		new SavePasswordDialog(mContext).show();
	}

	/**
	 * Downloads a file with HttpDownloader to path plus fileName, then shows a 200×200-bounded
	 * thumbnail in pic and caches it as the head photo.
	 */
	public static class MyTask extends AsyncTask<String, Integer, String> {
		private static final String TAG = "AsyncTask";
		private ImageView pic;
		private String url;
		private String fileName;
		private String path;

		public MyTask(ImageView pic, ProgressBar progressBar, String url, String path, String fileName) {
			this.pic = pic;
			this.url = url;
			this.path = path;
			this.fileName = fileName;
		}

		@Override
		protected void onPreExecute() {
			Log.i(TAG, "onPreExecute() called");
		}

		@Override
		protected String doInBackground(String... params) {
			Log.i(TAG, "doInBackground(Params... params) called");

			try {
				HttpDownloader httpDownloader = new HttpDownloader();
				// A downloader result of 1 returns "OK"; anything else, or an exception, returns
				// null.
				int result = httpDownloader.downfile(url, path, fileName);
				if (result == 1) {
					Log.i(TAG, "onPreExecute()-download OK");
					return "OK";
				}
			} catch (Exception e) {
				Log.i(TAG, String.valueOf(e.getMessage()));
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			Log.i(TAG, "onProgressUpdate(Progress... values) called");
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG, "onPosetExecute(Result result) called");

			// Reads from the photo directory, not from the path argument, so the image only shows
			// when the two match. The existence check runs whatever the result, so an earlier file
			// with this name is shown even after a failed download.
			String picPath = SDStorageUtil.getPhotoPath() + fileName;
			File tempFile = new File(picPath);
			if (tempFile.exists()) {
				Bitmap bitmap = ImageUtils.loadImgThumbnail(picPath, 200, 200);
				if (bitmap != null) {
					pic.setImageBitmap(bitmap);
                    MyApplication.getInstance().putPhotoToTempCache("user_head_photo", bitmap);
				}
			}
		}

		@Override
		protected void onCancelled() {
			Log.i(TAG, "onCancelled() called");
		}
	}

	/**
	 * Runs on its own thread and posts the forum user id. Any answer but "0" must be JSON with
	 * both keys; the two values are saved to preferences, and every failure is only logged.
	 */
	private static void getBbsNew() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId(null)));
					String result = http.doPost("http://bbs.jobsite.example/queryIndexDynamic.do", values);
					if (!"0".equals(result)) {
						JSONObject jsRt = new JSONObject(result);
						String bbs_total_new = jsRt.getString("bbs_total_new");
						SharedPreferencesclass.saveValue("bbs_total_new", bbs_total_new);
						String bbs_new = jsRt.getString("bbs_new");
						SharedPreferencesclass.saveValue("bbs_new", bbs_new);
					}
				} catch (Exception e) {
					L.e(e.toString());
				}
			}
		}).start();
	}
}
