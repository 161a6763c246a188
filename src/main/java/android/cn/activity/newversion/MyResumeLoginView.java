/*
 * Builds the job-seeker login screen as a LinearLayout and runs every login path from it: email
 * and password are posted to a server, Sina Weibo authorizes and then checks account binding, QQ
 * goes to an auth helper, and WeChat is driven by messages on the static loginHandler. Network
 * work runs on background threads, which post results back to one of two handlers. Those handlers
 * hide the progress dialog, save state through SharedPreferencesclass and notify
 * MyResumeCenterPage.mHandler. The context, input fields, checkbox and both dialogs are static, so
 * the most recently constructed view owns them. onDestroy nulls them, after which both handlers
 * return early.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.dialog.CustomDialog;
import android.cn.qq.QQAuthLogin;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.NewMainActivity;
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
import android.view.MotionEvent;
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
 * 应聘者 登录页面
 */

public class MyResumeLoginView extends LinearLayout {
	private Button leftBtn;
	private Button rightBtn;
	private Button loginBtn;
	private Button qqBtn, wxBtn, weiboBtn;
	private TextView title;
	private TextView findPsw;

	private View view;
	/**
	 * Receives the outcome of toVerifyWeiboBinding. Code 3 opens MyWeiboBindEmailActivity with the
	 * Weibo uid so the account can be bound. The progress dialog is hidden on every message,
	 * before the context check.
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
				// Forwards what 3 to MyResumeCenterPage, the same signal toLogin sends after a
				// successful password login.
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
	 * Message codes for the WeChat flow. They are public, so other classes can post them to
	 * loginHandler; WEIXIN_LOGIN_SUCCESS starts the token exchange.
	 */
	public static final int WEIXIN_LOGIN_SUCCESS = 1000;
	public static final int WEIXIN_GET_ACCESSTOKEN_FAILURE = -1000;
	public static final int WEIXIN_GET_ACCESSTOKEN_SUCCESS = 1001;
	public static final int WEIXIN_REQ_EXCEPTION = -1001;

	/**
	 * Codes posted by toLogin's worker thread. LOGIN_SUCCESS also equals 1, but it goes to
	 * loginHandler, not mHandler, so it does not meet the network-error code handled there.
	 */
	private static final int LOGIN_SUCCESS = 1;
	private static final int LOGIN_FAILED = 2;

	/**
	 * Static so that the static refreshAccount and loginHandler can reach the current view's
	 * widgets; each construction overwrites them.
	 */
	private static EditText et_login_pw;
	private static AutoCompleteTextView et_login_name;
	private static Context mContext;
	private static final String TAG = "MyResumeLoginView====>>";
	/**
	 * Static handler shared by password login, WeChat and Weibo notice code 100. It is created
	 * with the no-argument Handler constructor, so it binds to the Looper of the thread that first
	 * loads this class.
	 */
	public static Handler loginHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			hideProgress();
			if (mContext == null) {
				return;
			}

			switch (msg.what) {
			case LOGIN_SUCCESS:

				// Closes the 正在登录 dialog opened by toLogin and nulls it, so a later success or
				// failure message skips it.
				if (mCustomDialog != null) {
					mCustomDialog.dismiss();
					mCustomDialog = null;
				}

				// 登录成功
				if (mAutoLoginCb.isChecked()) {
					// Stores the auto-login choice under key 19 as "true" or "false". The checkbox
					// is read when the success message is handled, not when login was clicked.
					new SharedPreferencesclass(19, "true", mContext);
				} else {
					new SharedPreferencesclass(19, "false", mContext);
				}

				break;

			case LOGIN_FAILED:
				Toast.makeText(mContext, mContext.getResources().getString(R.string.login_network_err), Toast.LENGTH_SHORT).show();
				if (mCustomDialog != null) {
					mCustomDialog.dismiss();
					mCustomDialog = null;
				}
				// On failure, key 13 is set to "-1" and the value the checkbox writes under key 19
				// becomes "false".
				new SharedPreferencesclass(13, "-1", mContext);

				new SharedPreferencesclass(19, "false", mContext);

				break;

			case 100:
				ToastDialog.showToast(mContext, "Weibo login success");
				break;

			case WEIXIN_LOGIN_SUCCESS:
				// Step two of WeChat login: the stored authorization code is exchanged for tokens
				// on a worker thread. The result returns here as one of the three codes below.
				getAccessTokenFromWX();
				break;
			case WEIXIN_GET_ACCESSTOKEN_SUCCESS:
				// The tokens are already saved by this point, so WXLoginCheck is created with only
				// the context.
				new WXLoginCheck(mContext);
				break;

			case WEIXIN_GET_ACCESSTOKEN_FAILURE:
				ToastDialog.showToast(mContext, "微信登录请求失败");
				break;

			case WEIXIN_REQ_EXCEPTION:
				ToastDialog.showToast(mContext, "微信登录请求异常");
				break;
			default:
				break;
			}
		}
	};
	private View.OnClickListener myOnClickListener;
	private static CheckBox mAutoLoginCb;
	private static CustomDialog mCustomDialog, mWeiboProgress;
	private Tencent mTencent;
	private TextView shouye_zhiyou_flag;
	private String SinaWeibo_Uid = "";

	/**
	 * The Tencent instance comes from the caller and is used by qqLogin. Inflating with this as
	 * root attaches qiuzhi_login directly to this layout. Widgets must be found before listeners
	 * are wired, hence the order of the two init calls.
	 */
	public MyResumeLoginView(Context context, Tencent tencent) {
		super(context);
		mContext = context;
		this.mTencent = tencent;
		view = LayoutInflater.from(context).inflate(R.layout.qiuzhi_login, this);

		initMainUI();
		initMainUIListener();
	}

	/**
	 * The owner must call this when the screen goes away, because the static fields otherwise keep
	 * holding the context. Afterwards, pending handler messages return early on the null context.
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

	private void initMainUI() {

		// If inflation gave null, nothing is bound, and initMainUIListener then finds every widget
		// null and attaches nothing.
		if (view != null) {
			leftBtn = (Button) view.findViewById(R.id.title_back_btn);
			if (leftBtn!= null) {
				leftBtn.setBackgroundResource(R.drawable.btn_left_slidemenu_selector);
			}
		
			// leftBtn never gets myOnClickListener, so this touch handler is its only action. It
			// consumes ACTION_DOWN and returns false for every other action.
			leftBtn.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:

						// Only a NewMainActivity host has a menu to show; in any other host the
						// touch is still consumed.
						if (mContext instanceof NewMainActivity) {

							((NewMainActivity) mContext).showMenu();
						}
						return true;

					default:
						return false;
					}
				}
			});

			shouye_zhiyou_flag = (TextView) view.findViewById(R.id.shouye_zhiyou_flag);
			// The badge is visible only when the stored flag is exactly "0". Null or any other
			// value hides it, and INVISIBLE keeps its space in the layout.
			String zhiyou = SharedPreferencesclass.getNewZhiyouFlag(mContext);
			if ("0".equals(zhiyou)) {
				shouye_zhiyou_flag.setVisibility(View.VISIBLE);
			} else {
				shouye_zhiyou_flag.setVisibility(View.INVISIBLE);
			}

			rightBtn = (Button) view.findViewById(R.id.title_right_btn);
			if (rightBtn != null) {
				rightBtn.setText(R.string.resume_btn_regist);
				rightBtn.setVisibility(View.VISIBLE);
			}
			title = (TextView) view.findViewById(R.id.fragment_title);
			if (null != title) {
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
			if (mAutoLoginCb != null) {
				// Starts from the stored auto-login flag; the checkbox state is written back only
				// by loginHandler after a login attempt.
				if (SharedPreferencesclass.getAutoLoginFlag(mContext)) {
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
	 * 初始化所有的点击监听器
	 */
	private void initMainUIListener() {
		myOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_login:

					toLogin();

					break;

				case R.id.forget_password_text:
					Intent intent = new Intent(mContext, MyResumeCenterFindPswPage.class);
					mContext.startActivity(intent);
					break;

				case R.id.btn_sinaweibo_login:
					weiboLogin();
					break;
				case R.id.btn_qq_login:
					qqLogin();
					break;
				case R.id.title_back_btn:

					((NewMainActivity) mContext).showMenu();

					break;
				case R.id.title_right_btn:
					Intent it = new Intent(mContext, MyResumeCenterRegisterPage.class);
					mContext.startActivity(it);
					break;
				case R.id.btn_wx_login:
					// WeChat login starts in WxUserLogin; the token exchange begins only when
					// WEIXIN_LOGIN_SUCCESS reaches loginHandler.
					new WxUserLogin(mContext).login();
					break;
				default:
					break;
				}
			}
		};
		// findViewById gives null for ids absent from the layout, so each view is checked; these
		// six views share the one listener.
		if (rightBtn != null) {
			rightBtn.setOnClickListener(myOnClickListener);
		}
		if (loginBtn != null) {
			loginBtn.setOnClickListener(myOnClickListener);
		}
		if (findPsw != null) {
			findPsw.setOnClickListener(myOnClickListener);
		}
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
	 * 显示注册成功的用户的邮箱信息
	 */
	public static void refreshAccount() {
		if (et_login_name != null) {
			String email = SharedPreferencesclass.getEmail(mContext);
			if (email != null) {
				if (email.equals("")) {
					email = SharedPreferencesclass.getEmailEx(mContext);
				}
			} else
				email = "";
			et_login_name.setText(email);
		}
		if (et_login_pw != null) {
			et_login_pw.setText(SharedPreferencesclass.getPassword(mContext));
		}

	}

	/**
	 * Validates the input, saves the typed credentials, then posts them on a worker thread. The
	 * response comes back only through loginHandler, as LOGIN_SUCCESS or LOGIN_FAILED.
	 */
	private void toLogin() {

		if (checkUserNameAndPwd()) {
			final String username = et_login_name.getText().toString().trim();
			final String password = et_login_pw.getText().toString().trim();
			// Credentials go under keys 7 and 8 before the request, so they stay stored even when
			// login fails.
			new SharedPreferencesclass(7, username, mContext);
			new SharedPreferencesclass(8, password, mContext);

			// Compares the new credentials with the "count" and "password" entries of the "search"
			// preferences. If either differs, both counters reset to "0"; for example, the same
			// name with a new password still resets both.
			SharedPreferences search = mContext.getSharedPreferences("search", Context.MODE_PRIVATE);
			if (!username.equals(search.getString("count", "")) || !password.equals(search.getString("password", ""))) {

				Log.d("service", "登录人 改变 面试条数 谁看过我的简历清零");
				new SharedPreferencesclass(16, "0", mContext);// 面试条数
				new SharedPreferencesclass(17, "0", mContext);// 谁看过我的简历
			}

			// The dialog is static so that loginHandler can dismiss it when the thread reports
			// back.
			mCustomDialog = new CustomDialog(mContext, 180, 180, R.layout.layout_dialog, R.style.Theme_dialog);
			mCustomDialog.show();
			TextView message = (TextView) mCustomDialog.findViewById(R.id.message);
			message.setText("正在登录");
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = https.url16;
					String str;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("param.userName", username));
					params.add(new BasicNameValuePair("param.password", password));

					System.out.println(url);
					http.getHttpClient();
					str = http.doPost(url, params, mContext);
					Log.i(TAG, "登录结果测试：" + str);

					// A reply of exactly "0" counts as failure. Anything else must be JSON holding
					// a "user" string that itself parses to an object.
					if (str.equals("0")) {
						Message msg = loginHandler.obtainMessage(LOGIN_FAILED);
						loginHandler.sendMessage(msg);
					} else {
						JSONObject jsRt = null;
						try {
							jsRt = new JSONObject(str);
							JSONObject object = new JSONObject(str);
							// A missing "user" key throws JSONException and reaches the catch
							// below. A value of "" or "null" is also a failure.
							String userStr = object.getString("user");
							System.out.println("++++++++++++++++++++userStr=" + userStr);
							if (userStr == null) {
								Message m = new Message();
								m.what = LOGIN_FAILED;
								loginHandler.sendMessage(m);
							} else {
								if (userStr.equals("") || userStr.equals("null")) {
									Message m = new Message();
									m.what = LOGIN_FAILED;
									loginHandler.sendMessage(m);
								} else {
									JSONObject jo = new JSONObject(userStr);
									// A result of 0 is the only success. User fields come from the
									// parsed "user" object, while phone, IM and jobFunction1 come
									// from the top-level "perInfo" object. A missing key anywhere
									// here aborts through the catch, after earlier keys were
									// already written.
									if (jo.getInt("result") == 0) {
										new SharedPreferencesclass(7, username, mContext);
										new SharedPreferencesclass(8, password, mContext);
										// 用户的id
										new SharedPreferencesclass(11, jo.getString("userID"), mContext);
										// 用户的email
										new SharedPreferencesclass(12, jo.getString("email"), mContext);
										new SharedPreferencesclass(13, jo.getString("result"), mContext);
										new SharedPreferencesclass(14, jo.getString("resID"), mContext);
										new SharedPreferencesclass(39, jo.getString("perName"), mContext);
										// 用户手机号
										new SharedPreferencesclass(27, new JSONObject(str).getJSONObject("perInfo").getString("mobileNum"), mContext);
										// 联系电话
										new SharedPreferencesclass(28, new JSONObject(str).getJSONObject("perInfo").getString("relationPhone"), mContext);
										// 即时通讯号
										new SharedPreferencesclass(29, new JSONObject(str).getJSONObject("perInfo").getString("imNum"), mContext);
										// 登录状态标识
										new SharedPreferencesclass(33, "2", mContext);
										// 保存jobFunction1
										new SharedPreferencesclass(30, String.valueOf(new JSONObject(str).getJSONObject("perInfo").getInt("jobFunction1")), mContext);
										new SharedPreferencesclass(43, jsRt.getString("forumUserId"));
										// A success sends two notifications: loginHandler closes
										// the dialog and saves the auto-login choice, and
										// MyResumeCenterPage.mHandler receives what 3.
										Message m = loginHandler.obtainMessage(LOGIN_SUCCESS);
										loginHandler.sendMessage(m);

										Message msg = new Message();
										msg.what = 3;
										MyResumeCenterPage.mHandler.sendMessage(msg);

									} else {
										Message m = new Message();
										m.what = LOGIN_FAILED;
										loginHandler.sendMessage(m);
									}
								}

							}

						} catch (JSONException e) {
							// Any JSON error, including a missing key, is reported as
							// LOGIN_FAILED.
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
	 * Returns true only when both trimmed fields are non-empty. The name is checked first, so at
	 * most one toast shows per attempt.
	 */
	public boolean checkUserNameAndPwd() {
		boolean b = false;
		if (et_login_name.getText().toString().trim().equals("")) {
			showToastMsg("邮箱/用户名不能为空！");
		} else if (et_login_pw.getText().toString().trim().equals("")) {
			showToastMsg("密码不能为空！");
		} else {
			b = true;
		}
		return b;
	}

	public void showToastMsg(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 微博登录
	 */
	private void weiboLogin() {
		toLoginWeibo();
	}

	/**
	 * QQ登录
	 */
	private void qqLogin() {

		QQAuthLogin mQQLogin = new QQAuthLogin(mTencent);
		mQQLogin.qqLoginAction(mContext);

	}

	/**
	 * 微信登录成功后 获取并保存accessToken等字段
	 */
	private static void getAccessTokenFromWX() {
		// Static because loginHandler calls it. It reads the authorization code from
		// SharedPreferencesclass.getWXLoginCode and sends an OAuth2 authorization_code request
		// with doGet.
		showProgress("请稍候");
		new Thread(new Runnable() {

			@Override
			public void run() {
				/**
				 * 向微信自己的服务器发送请求，获取token
				 */
				String url = "https://api.weixin.qq.com/sns/oauth2/access_token";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("appid", "YOUR_WX_APP_ID");
				params.put("secret", "YOUR_WX_APP_SECRET");
				params.put("code", SharedPreferencesclass.getWXLoginCode());
				params.put("grant_type", "authorization_code");

				String respResult = http.doGet(url, params, mContext);
				L.i("微信登录请求access_token");

				Message msg = new Message();

				// A "0" reply is reported as failure. Otherwise the JSON must hold all four token
				// fields; a missing one becomes WEIXIN_REQ_EXCEPTION, after the earlier fields
				// were already stored.
				if ("0".equals(respResult)) {

					msg.what = WEIXIN_GET_ACCESSTOKEN_FAILURE;
				} else {
					JSONObject json;
					try {
						json = new JSONObject(respResult);
						new SharedPreferencesclass(50, json.getString("access_token"), mContext);
						new SharedPreferencesclass(51, json.getString("openid"), mContext);
						new SharedPreferencesclass(52, json.getString("expires_in"), mContext);
						new SharedPreferencesclass(53, json.getString("refresh_token"), mContext);
						// openid is also written under key 36, the key the Weibo flow uses for its
						// uid.
						new SharedPreferencesclass(36, json.getString("openid"), mContext);
						msg.what = WEIXIN_GET_ACCESSTOKEN_SUCCESS;
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = WEIXIN_REQ_EXCEPTION;

					}
				}
				// One of the three codes is set on every path before sending, and loginHandler
				// hides the progress dialog first.
				loginHandler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * 自定义QQ回调监听器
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
			System.out.println("qq login onError===========>code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			System.out.println("qq login onCancel==========>");
		}
	}

	/**
	 * Creates its own Tencent instance, replacing the one passed to the constructor. It logs in
	 * with scope "all" when there is no valid session and logs out when there is one. mContext
	 * must be an Activity for either call.
	 */
	protected void loginByQQ() {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
		/**
		 * 通过SDK实现QQ登录：第一个参数是Activity，第二个参数是权限范围，"all"表示所有权限，
		 * 第三个参数是IUiListener接口的实例，这里用的是该接口的实现类
		 */
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				/**
				 * 授权成功后回调，values为获取到的json格式资料信息
				 */
				@Override
				protected void doComplete(JSONObject values) {
					System.out.println("QQ values:" + values);
				}
			};
			/** 如果session无效，就登录 */
			mTencent.login((Activity) mContext, "all", listener);
		} else {
			/** 如果session有效就退出 */
			mTencent.logout((Activity) mContext);
		}
	}

	private void toLoginWeibo() {

		// Does nothing without a network. With no stored SINA_ACCESS_TOKEN it goes straight to
		// authorization; otherwise SinaWeiboUtil validates the token, falling back to
		// authorization when the token is invalid.
		if (Util.checkNet(mContext)) {
			String sinaToken = PreferenceUtil.getInstance(mContext).getString("SINA_ACCESS_TOKEN", "");
			if (TextUtils.isEmpty(sinaToken)) {
				authSinaWeibo();
			} else {
				SinaWeiboUtil.getInstance(mContext).initSinaWeibo(new WeiboListener() {
					@Override
					public void init(boolean isValid) {
						L.i("sina~~~~~~~~~~~~isValid = ", isValid + "");
						if (isValid) {
							// On a valid token, the uid is read from SINA_UID and stored under key
							// 36 before the binding check, which reads the SinaWeibo_Uid field.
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

	private void authSinaWeibo() {
		// After authorization completes, the uid is taken from preferences the same way as on the
		// valid-token path, then the binding check runs.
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
		// Proceeds only with a non-null, non-empty uid; otherwise a toast is shown and no request
		// is sent.
		if (SinaWeibo_Uid != null && (SinaWeibo_Uid == null || !SinaWeibo_Uid.equals(""))) {
			showProgress("请稍候...");
			new Thread() {
				public void run() {

					String url = https.weiboUrl;
					String str;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("WeiboId", SinaWeibo_Uid));
					params.add(new BasicNameValuePair("WeiboType", "sina"));

					System.out.println(url + params);
					http.getHttpClient();
					str = http.doPost(url, params, mContext);
					Message msg = new Message();

					// Maps the reply to mHandler codes. "0" or bad JSON gives 1; message "1" with
					// userId above 0 gives 2 and stores the login state; anything else gives 3,
					// which starts email binding. Example: {"message":"1","userId":0} gives 3.
					if (str.equals("0")) {

						msg.what = 1;

					} else {

						JSONObject jm;

						try {

							jm = new JSONObject(str);

							System.out.println("weibo json:" + jm);

							if (jm.getString("message").equals("1")) {

								int userId = jm.getInt("userId");

								if (userId > 0) {

									msg.what = 2;

									// A missing forumUserId throws after keys 13, 11, 33 and 36
									// are written, and the catch turns the message into 1.
									new SharedPreferencesclass(13, "0", mContext);

									new SharedPreferencesclass(11, userId + "", mContext);
									// 登录状态标识
									new SharedPreferencesclass(33, "0", mContext);

									// 保存微博ID和论坛的用户ID
									new SharedPreferencesclass(36, SinaWeibo_Uid, mContext);
									new SharedPreferencesclass(43, jm.getString("forumUserId"), mContext);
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
				}
			}.start();
		} else {

			ToastDialog.showToast(mContext, "weibo Uid is empty");
		}

	}

	/**
	 * Each call builds a new dialog and replaces the static reference, so hideProgress can reach
	 * only the latest one.
	 */
	private static void showProgress(String msg) {

		mWeiboProgress = new CustomDialog(mContext, msg);
		if (mWeiboProgress != null)
			mWeiboProgress.show();
	}

	/**
	 * Runs at the top of both handlers on every message. The reference is cleared after
	 * dismissing, so repeated calls do nothing.
	 */
	private static void hideProgress() {
		if (mWeiboProgress != null && mWeiboProgress.isShowing()) {

			mWeiboProgress.dismiss();
			mWeiboProgress = null;
		}
	}

}
