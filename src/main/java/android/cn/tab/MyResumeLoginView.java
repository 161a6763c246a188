/*
 * Builds the resume-center login screen as a LinearLayout and runs four sign-in paths: account
 * name and password, Weibo, QQ, and WeChat. Clicks route through one shared listener to methods
 * that start worker threads for HTTP calls, save results through SharedPreferencesclass, and post
 * outcome codes to one of two Handlers on the main thread. Several fields are static so the static
 * loginHandler, refreshAccount and the progress helpers can reach the current context, input
 * fields and dialogs, and each new view overwrites them. onDestroy clears them, after which both
 * handlers ignore incoming messages. Successful password and Weibo logins notify
 * MyResumeCenterPage through its static handler.
 */
package android.cn.tab;

import android.app.Activity;
import android.cn.R;
import android.cn.zhiyou.util.PreferenceUtils;
import android.cn.activity.newversion.MyResumeCenterFindPswPage;
import android.cn.activity.newversion.MyResumeCenterRegisterPage;
import android.cn.activity.newversion.MyWeiboBindEmailActivity;
import android.cn.activity.newversion.WxUserLogin;
import android.cn.dialog.CustomDialog;
import android.cn.qq.QQAuthLogin;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.L;
import android.cn.util.PreferenceUtil;
import android.cn.util.ToastDialog;
import android.cn.util.Util;
import android.cn.util.http;
import android.cn.util.https;
import android.cn.weibo.SinaWeiboUtil;
import android.cn.weibo.WeiboListener;
import android.cn.wxapi.WXLoginCheck;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的简历登录界面
 * 
 */
public class MyResumeLoginView extends LinearLayout {

	private static final String TAG = "MyResumeLoginView====>>";
	private View view;
	/**
	 * Outcome codes for the password login, posted by the worker thread in toLogin and handled by
	 * loginHandler.
	 */
	private static final int LOGIN_SUCCESS = 0x001;
	private static final int LOGIN_FAILED = 0x002;
	private Button leftBtn;
	private Button rightBtn;
	private TextView title;
	private TextView shouye_zhiyou_flag;
	private Button loginBtn;
	private TextView findPsw;
	private Button weiboBtn;
	private Button qqBtn;
	private Button wxBtn;
	/**
	 * Static so loginHandler and refreshAccount can read them without an instance; they always
	 * refer to the most recently constructed view.
	 */
	private static CheckBox mAutoLoginCb;
	private static AutoCompleteTextView et_login_name;
	private static EditText et_login_pw;
	private static Context mContext;
	private OnClickListener myOnClickListener;
	private static CustomDialog mCustomDialog;
	private static CustomDialog mWeiboProgress;
	/**
	 * Weibo user id read from the "SINA_UID" preference after authorization or a valid saved
	 * token; toVerifyWeiboBinding sends it and mHandler passes it to the binding screen.
	 */
	private String SinaWeibo_Uid = "";
	private Tencent mTencent;
	/**
	 * Public codes for loginHandler; WEIXIN_LOGIN_SUCCESS is not posted inside this class, and
	 * receiving it starts the token exchange in getAccessTokenFromWX, which in turn posts one of
	 * the other three.
	 */
	public static final int WEIXIN_GET_ACCESSTOKEN_FAILURE = -1000;
	public static final int WEIXIN_LOGIN_SUCCESS = 1000;
	public static final int WEIXIN_REQ_EXCEPTION = -1001;
	public static final int WEIXIN_GET_ACCESSTOKEN_SUCCESS = 1001;

	/**
	 * mContext is set before inflating because initMainUI reads the saved auto-login flag through
	 * it. Inflating with this view as root attaches the layout here and returns this view, so view
	 * is this layout; the Tencent instance is kept for qqLogin.
	 */
	public MyResumeLoginView(Context context,Tencent mTencent) {
		super(context);
		mContext = context;
		this.mTencent = mTencent;
		view = LayoutInflater.from(context).inflate(R.layout.login_ui, this);
		initMainUI();
		initMainUIListener();
	}

	/**
	 * After this mContext is null, so both handlers return early on late messages from worker
	 * threads instead of using a released context.
	 */
	public void onDestroy() {
		mContext = null;
		mAutoLoginCb = null;
		et_login_name = null;
		et_login_pw = null;
		mWeiboProgress = null;
		if (mCustomDialog != null) {
			mCustomDialog.dismiss();
			mCustomDialog = null;
		}
	}

	/**
	 * Unlike the other widgets, leftBtn is not null-checked here or when its listener is set, so
	 * the layout must contain title_back_btn.
	 */
	private void initMainUI() {
		if (view != null) {
			leftBtn = (Button) view.findViewById(R.id.title_back_btn);
			leftBtn.setText(R.string.resume_btn_regist);
			rightBtn = (Button) view.findViewById(R.id.title_right_btn);
			if (rightBtn != null) {
				rightBtn.setText("设置");
				rightBtn.setVisibility(android.view.View.VISIBLE);
			}
			title = (TextView) view.findViewById(R.id.fragment_title);
			if (title != null) {
				title.setText(R.string.resume_title_qiuzhi_center);
			}
			et_login_name = (AutoCompleteTextView) view.findViewById(R.id.et_login_name);
			et_login_pw = (EditText) view.findViewById(R.id.et_login_pw);
			loginBtn = (Button) view.findViewById(R.id.btn_login);
			findPsw = (TextView) view.findViewById(R.id.forget_password_text);
			weiboBtn = (Button) view.findViewById(R.id.btn_sinaweibo_login);
			qqBtn = (Button) view.findViewById(R.id.btn_qq_login);
			wxBtn = (Button) view.findViewById(R.id.btn_wx_login);
			mAutoLoginCb = (CheckBox) view.findViewById(R.id.auto_login_flag);
			// Restores the box from the saved auto-login flag; loginHandler writes that flag, true
			// or false from the box after a successful password login and false after a failed
			// one.
			if (mAutoLoginCb != null) {
				if (SharedPreferencesclass.getAutoLoginFlag(mContext)) {// 上次点击了自动登录
					mAutoLoginCb.setChecked(true);
				} else {
					mAutoLoginCb.setChecked(false);
				}
				mAutoLoginCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							mAutoLoginCb.setChecked(true);
						} else {
							mAutoLoginCb.setChecked(false);
						}
					}
				});
			}
		}
	}

	/**
	 * 响应事件的监听
	 */
	private void initMainUIListener() {
		// One listener serves every button, dispatched by view id; the back button carries the
		// register label and opens registration, and the WeChat button hands the whole flow to
		// WxUserLogin.
		myOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.title_back_btn:
					Intent it = new Intent(mContext, MyResumeCenterRegisterPage.class);
					mContext.startActivity(it);
					break;
				case R.id.title_right_btn:
					Intent in = new Intent(mContext, SettingActivity.class);
					mContext.startActivity(in);
					break;
				case R.id.btn_login:
					toLogin();// 登陆
					break;
				case R.id.btn_sinaweibo_login:// 新浪微博登陆按钮
					weiboLogin();
					break;
				case R.id.btn_qq_login:
					qqLogin();
					break;
				case R.id.btn_wx_login:
					new WxUserLogin(mContext).login();
					break;
				case R.id.forget_password_text:
					Intent intent = new Intent(mContext, MyResumeCenterFindPswPage.class);
					mContext.startActivity(intent);
					break;

				}
			}
		};

		leftBtn.setOnClickListener(myOnClickListener);
		if (rightBtn != null)
			rightBtn.setOnClickListener(myOnClickListener);
		if (loginBtn != null)
			loginBtn.setOnClickListener(myOnClickListener);
		if (findPsw != null)
			findPsw.setOnClickListener(myOnClickListener);
		if (weiboBtn != null) {
			weiboBtn.setOnClickListener(myOnClickListener);
		}
		if (qqBtn != null) {
			qqBtn.setOnClickListener(myOnClickListener);
		}
		if (wxBtn != null) {
			wxBtn.setOnClickListener(myOnClickListener);
		}
	}

	/**
	 * Fills the fields from saved values; a null email becomes an empty field, and an empty one
	 * falls back to getEmailEx. A field that is null, as before construction or after onDestroy,
	 * is left alone.
	 */
	public static void refreshAccount() {

		if (et_login_name != null) {
			String email = SharedPreferencesclass.getEmail(mContext);

			if (email != null) {
				if (email.equals(""))
					email = SharedPreferencesclass.getEmailEx(mContext);
			} else {
				email = "";
			}
			et_login_name.setText(email);
		}
		if (et_login_pw != null)
			et_login_pw.setText(SharedPreferencesclass.getPassword(mContext));
	}

	/** 登陆操作 */
	private void toLogin() {
		// checkUserNameAndPwd shows a toast and returns false when either trimmed field is empty,
		// so no request or dialog starts.
		if (checkUserNameAndPwd()) {
			final String username = et_login_name.getText().toString().trim();
			final String password = et_login_pw.getText().toString().trim();
			new SharedPreferencesclass(7, username, mContext);
			new SharedPreferencesclass(8, password, mContext);
			// 判断是否是不同用户
			SharedPreferences search = mContext.getSharedPreferences("search", 0);
			// If the trimmed name or password differs from the "count" or "password" entry of the
			// "search" preferences, two stored counters are reset to "0" before the request.
			if (!username.equals(search.getString("count", "")) || !password.equals(search.getString("password", ""))) {
				Log.d("service", "登录人 改变 面试条数 谁看过我的简历清零");
				new SharedPreferencesclass(16, "0", mContext);
				new SharedPreferencesclass(17, "0", mContext);
			}
			// This 180 by 180 dialog stays open until loginHandler dismisses it on LOGIN_SUCCESS
			// or LOGIN_FAILED.
			mCustomDialog = new CustomDialog(mContext, 180, 180, R.layout.layout_dialog, R.style.Theme_dialog);
			mCustomDialog.show();
			((TextView) mCustomDialog.findViewById(R.id.message)).setText("正在登录");
			// The request runs off the main thread; every outcome is posted to loginHandler so
			// dialog and toast work happens on the handler's thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = https.url16;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("param.userName", username));
					params.add(new BasicNameValuePair("param.password", password));
					System.out.println(url);
					http.getHttpClient();
					String loginResult = http.doPost(url, params, mContext);
					Log.i(TAG, "登录结果测试：" + loginResult);
					// A response of "0" is treated as a failed request.
					if (loginResult.equals("0")) {
						Message msg = loginHandler.obtainMessage(LOGIN_FAILED);
						loginHandler.sendMessage(msg);
					} else {

						try {
							// The response is a JSON object whose "user" value is itself a JSON
							// string, plus "perInfo" and "forumUserId"; only "result" 0 inside
							// user counts as success, and an empty or "null" user string fails.
							// Any missing key throws JSONException and ends in LOGIN_FAILED, but
							// preferences already written before that key stay written.
							JSONObject jsRt = new JSONObject(loginResult);
							String userStr = new JSONObject(loginResult).getString("user");
							System.out.println("++++++++++++++++++++userStr=" + userStr);
							if (userStr == null) {
								Message m = new Message();
								m.what = LOGIN_FAILED;
								loginHandler.sendMessage(m);
							} else if (userStr.equals("") || userStr.equals("null")) {
								Message m = new Message();
								m.what = LOGIN_FAILED;
								loginHandler.sendMessage(m);
							} else {
								JSONObject jo = new JSONObject(userStr);
								if (jo.getInt("result") == 0) {
									new SharedPreferencesclass(7, username, mContext);
									new SharedPreferencesclass(8, password, mContext);
									new SharedPreferencesclass(11, jo.getString("userID"), mContext);
									PreferenceUtils.setPrefString(mContext, "account", jo.getString("userID"));//智友账号
									PreferenceUtils.setPrefString(mContext, "password", password);
									new SharedPreferencesclass(12, jo.getString("email"), mContext);
									new SharedPreferencesclass(13, jo.getString("result"), mContext);
									new SharedPreferencesclass(14, jo.getString("resID"), mContext);
									new SharedPreferencesclass(39, jo.getString("perName"), mContext);
									// perInfo json
									new SharedPreferencesclass(27, new JSONObject(loginResult).getJSONObject("perInfo")
											.getString("mobileNum"), mContext);
									new SharedPreferencesclass(28, new JSONObject(loginResult).getJSONObject("perInfo")
											.getString("relationPhone"), mContext);
									new SharedPreferencesclass(29, new JSONObject(loginResult).getJSONObject("perInfo")
											.getString("imNum"), mContext);
									// Slot 33 gets "2" on this path and "0" on the Weibo binding
									// path.
									new SharedPreferencesclass(33, "2", mContext);
									new SharedPreferencesclass(30, new JSONObject(loginResult).getJSONObject("perInfo")
											.getInt("jobFunction1") + "", mContext);

									new SharedPreferencesclass(43, jsRt.getString("forumUserId"));
									// Two messages go out: loginHandler closes the dialog and
									// records auto-login, while MyResumeCenterPage.mHandler, which
									// must already exist, receives 0x003.
									Message m = loginHandler.obtainMessage(LOGIN_SUCCESS);
									loginHandler.sendMessage(m);
									// 通知 MyResumeCenterPage
									Message msg = new Message();
									msg.what = 0x003;
									MyResumeCenterPage.mHandler.sendMessage(msg);
								} else {
									Message m = new Message();
									m.what = LOGIN_FAILED;
									loginHandler.sendMessage(m);
								}
							}
						} catch (JSONException e) {
							// Parse errors are reported to the user the same way as a failed
							// request.
							e.printStackTrace();
							Message m = new Message();
							m.what = LOGIN_FAILED;
							loginHandler.sendMessage(m);
						}
					}

				}
			}).start();
		}

	}

	/**
	 * Created during class initialization, so it is bound to the Looper of the thread that first
	 * loads this class. hideProgress runs for every message, closing the dialog from showProgress,
	 * before the mContext check.
	 */
	public static Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			hideProgress();
			if (mContext == null) {
				return;
			}
			switch (msg.what) {
			case LOGIN_SUCCESS:
				if (mCustomDialog != null) {
					mCustomDialog.dismiss();
					mCustomDialog = null;
				}
				// The box is read without a null check, so a successful login needs the checkbox
				// to exist.
				if (mAutoLoginCb.isChecked()) {
					new SharedPreferencesclass(19, "true", mContext);
				} else {
					new SharedPreferencesclass(19, "false", mContext);
				}
				// Both broadcasts go only after a successful password login, for receivers
				// registered on these actions.
				Intent i = new Intent("android.cn.UPDATEMAINRECEIVER");
				mContext.sendBroadcast(i);

				Intent in = new Intent("android.cn.UPDATEBBSRECEIVER");
				mContext.sendBroadcast(in);

				break;
			case LOGIN_FAILED:
				Toast.makeText(mContext, mContext.getResources().getString(R.string.login_network_err), 0).show();
				if (mCustomDialog != null) {
					mCustomDialog.dismiss();
					mCustomDialog = null;
				}
				// Slot 13 gets "-1" here, where success writes the server's result value, and
				// auto-login is turned off.
				new SharedPreferencesclass(13, "-1", mContext);
				new SharedPreferencesclass(19, "false", mContext);
				break;
			case WEIXIN_GET_ACCESSTOKEN_FAILURE:
				ToastDialog.showToast(mContext, "微信登录请求失败");
				break;
			case WEIXIN_REQ_EXCEPTION:
				ToastDialog.showToast(mContext, "微信登录请求异常");
				break;
			case WEIXIN_GET_ACCESSTOKEN_SUCCESS:
				// Runs only after getAccessTokenFromWX has saved the tokens and openid.
				new WXLoginCheck(mContext);
				break;
			case WEIXIN_LOGIN_SUCCESS:
				getAccessTokenFromWX();
				break;
			// Code 100 is not posted inside this class; it only shows a toast.
			case 100:
				ToastDialog.showToast(mContext, "Weibo login success");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 检查用户名和密码是否为空
	 */
	public boolean checkUserNameAndPwd() {
		// The name is checked first, so at most one toast appears per attempt.
		boolean isComplete = false;
		if (et_login_name.getText().toString().trim().equals("")) {
			showToastMsg("邮箱/用户名不能为空！");
		} else if (et_login_pw.getText().toString().trim().equals("")) {
			showToastMsg("密码不能为空！");
		} else {
			isComplete = true;
		}
		return isComplete;
	}

	public void showToastMsg(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/** 微博登陆实现 */
	private void weiboLogin() {
		toLoginWeibo();
	}

	/** qq登陆 */
	private void qqLogin() {
		QQAuthLogin mQQLogin = new QQAuthLogin(mTencent);
		mQQLogin.qqLoginAction(mContext);
	}

	/**
	 * 通过微信返回的code，获取access_token
	 */
	private static void getAccessTokenFromWX() {
		// Exchanges the code returned by getWXLoginCode for an access token with an HTTP GET. The
		// progress dialog opened here is closed by hideProgress when loginHandler receives the
		// result.
		showProgress("请稍候");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "https://api.weixin.qq.com/sns/oauth2/access_token";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("appid", "YOUR_WX_APP_ID");
				params.put("secret", "YOUR_WX_APP_SECRET");
				params.put("code", SharedPreferencesclass.getWXLoginCode());
				params.put("grant_type", "authorization_code");
				String respResult = http.doGet(url, params, mContext);
				L.i("微信登录请求access_token");
				Message msg = new Message();
				if ("0".equals(respResult)) {
					msg.what= WEIXIN_GET_ACCESSTOKEN_FAILURE;
				} else {
					try {
						JSONObject json = new JSONObject(respResult);
						// The openid is saved twice, the second time in slot 36, the same slot the
						// Weibo flow uses for its user id. A missing key leaves earlier writes in
						// place and reports WEIXIN_REQ_EXCEPTION.
						new SharedPreferencesclass(50, json.getString("access_token"), mContext);
						new SharedPreferencesclass(51, json.getString("openid"), mContext);
						new SharedPreferencesclass(52, json.getString("expires_in"), mContext);
						new SharedPreferencesclass(53, json.getString("refresh_token"), mContext);
						new SharedPreferencesclass(36, json.getString("openid"), mContext);
						msg.what= WEIXIN_GET_ACCESSTOKEN_SUCCESS;
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what= WEIXIN_REQ_EXCEPTION;
					}
				}
				loginHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Replaces the Tencent instance given to the constructor with a new one; with no valid session
	 * it starts a login with scope "all", otherwise it logs out. mContext is cast to Activity, so
	 * it must be one.
	 */
	protected void loginByQQ() {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					System.out.println("QQ values:" + values);
				}
			};
			mTencent.login((Activity) mContext, "all", listener);
		} else {
			mTencent.logout((Activity) mContext);
		}
	}

	/**
	 * onComplete calls the doComplete hook first, so subclasses such as the one in loginByQQ
	 * receive the response before the log line.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(JSONObject response) {
			doComplete(response);
			System.out.println("qq login onComplete");
		}

		protected void doComplete(JSONObject values) {
			System.out.println("qq login doComplete");
		}

		@Override
		public void onError(UiError e) {
			System.out.println("qq login onError===========>" + "code:" + e.errorCode + ", msg:" + e.errorMessage
					+ ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			System.out.println("qq login onCancel==========>");
		}
	}

	// 新浪微博登陆
	private void toLoginWeibo() {
		// Without network the method does nothing and shows nothing. With no saved token it goes
		// straight to authorization; otherwise initSinaWeibo checks the token and falls back to
		// authorization when it is invalid.
		if (Util.checkNet(mContext)) {
			String sinaToken = PreferenceUtil.getInstance(mContext).getString("SINA_ACCESS_TOKEN", "");
			if (TextUtils.isEmpty(sinaToken)) {
				// 新浪微博授权
				authSinaWeibo();
			} else {
				SinaWeiboUtil.getInstance(mContext).initSinaWeibo(new WeiboListener() {
					@Override
					public void init(boolean isValid) {
						L.i("sina~~~~~~~~~~~~isValid = ", isValid + "");
						if (isValid) {
							SinaWeibo_Uid = PreferenceUtil.getInstance(mContext).getString("SINA_UID", "");
							new SharedPreferencesclass(36, SinaWeibo_Uid, mContext);
							toVerifyWeiboBinding();
						} else {
							authSinaWeibo();
						}
					}
				});
			}
		}
	}

	/**
	 * Once authorization reports a result, the uid is read back from the "SINA_UID" preference,
	 * saved in slot 36, and checked for an account binding.
	 */
	private void authSinaWeibo() {
		SinaWeiboUtil.getInstance(mContext).auth(new WeiboListener() {
			@Override
			public void onResult() {
				SinaWeibo_Uid = PreferenceUtil.getInstance(mContext).getString("SINA_UID", "");
				new SharedPreferencesclass(36, SinaWeibo_Uid, mContext);
				toVerifyWeiboBinding();
			}
		});

	}

	private void toVerifyWeiboBinding() {
		// A null or empty uid ends here with a toast; no request or progress dialog starts.
		if (SinaWeibo_Uid == null || (SinaWeibo_Uid != null && SinaWeibo_Uid.equals(""))) {
			ToastDialog.showToast(mContext, "weibo Uid is empty");
		} else {
			showProgress("请稍候...");
			new Thread() {
				public void run() {
					String url = https.weiboUrl;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("WeiboId", SinaWeibo_Uid));
					params.add(new BasicNameValuePair("WeiboType", "sina"));
					System.out.println(url + params);
					http.getHttpClient();
					String response = http.doPost(url, params, mContext);
					Message msg = new Message();
					// Codes for mHandler: 1 for a failed request or bad JSON, 2 when the id is
					// bound to an account, 3 when it is not. For example
					// {"message":"1","userId":42,"forumUserId":"f"} gives 2, while
					// {"message":"1","userId":0} or any message other than "1" gives 3.
					if (response.equals("0")) {
						msg.what = 1;
					} else {
						try {
							JSONObject jm = new JSONObject(response);
							System.out.println("weibo json:" + jm);
							if (jm.getString("message").equals("1")) {
								int userId = jm.getInt("userId");
								if (userId > 0) {
									String forumUserId = jm.getString("forumUserId");
									msg.what = 2;
									new SharedPreferencesclass(13, "0", mContext);
									new SharedPreferencesclass(11, userId + "", mContext);
									new SharedPreferencesclass(33, "0", mContext);
									new SharedPreferencesclass(36, SinaWeibo_Uid, mContext);
									new SharedPreferencesclass(43, forumUserId, mContext);
								} else {
									msg.what = 3;
								}
							} else {
								msg.what = 3;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							msg.what = 1;
						}
					}
					mHandler.sendMessage(msg);
				};
			}.start();
		}
	}

	/**
	 * Created with the view, so it is bound to the Looper of the constructing thread. Code 2
	 * forwards 3 to MyResumeCenterPage; code 3 opens the binding screen with the Weibo id, type
	 * "sina" and from "0".
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			hideProgress();
			if (mContext == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				ToastDialog.showToast(mContext, "网络出现问题");
				break;
			case 2:
				Message m = new Message();
				m.what = 3;
				MyResumeCenterPage.mHandler.sendMessage(m);
				break;
			case 3:
				Intent it = new Intent(mContext, MyWeiboBindEmailActivity.class);
				it.putExtra("WeiboId", SinaWeibo_Uid);
				it.putExtra("WeiboType", "sina");
				it.putExtra("from", "0");
				mContext.startActivity(it);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Shared by the Weibo binding check and the WeChat token request; each call replaces the
	 * reference with a new dialog, and both handlers close it through hideProgress on every
	 * message.
	 */
	private static void showProgress(String msg) {
		mWeiboProgress = new CustomDialog(mContext, msg);
		if (mWeiboProgress != null) {
			mWeiboProgress.show();
		}
	}

	/**
	 * The reference is cleared only when a showing dialog is dismissed; a dialog that is not
	 * showing keeps its reference until the next showProgress.
	 */
	private static void hideProgress() {
		if (mWeiboProgress != null && mWeiboProgress.isShowing()) {
			mWeiboProgress.dismiss();
			mWeiboProgress = null;
		}
	}
}
