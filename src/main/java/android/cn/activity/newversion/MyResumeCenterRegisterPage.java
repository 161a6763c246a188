/*
 * Registers a new account by email and password and, on success, stores the returned login data so
 * the user is logged in. toRegist validates the input, shows a progress dialog and posts to
 * https.url18 on a background thread; the reply is turned into a message for mHandler. On success
 * the handler passes the new login to MyResumeCenterPage if that page exists. When the page was
 * opened from a job detail's quick login, the handler also sets DetailActivity.flag so the pending
 * action is carried out, and notifies DetailActivity.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.dialog.CustomDialog;
import android.cn.search.DetailActivity;
import android.cn.search.SharedPreferencesclass;
import android.cn.tab.MyResumeCenterPage;
import android.cn.util.CheckUtil;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.util.https;
import android.cn.zhiyou.util.PreferenceUtils;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册：注册成功后直接登录
 */
public class MyResumeCenterRegisterPage extends Activity {

	private TextView title;
	private Button leftBtn;
	private EditText mEmail;
	private EditText mPassword;
	private EditText mPasswordAgain;
	private Button registBtn;
	private CustomDialog mDialog;
	private Context mContext = this;
	private int applyRegist;// 1：从职位详情的快速登录进入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiuzhi_register);
		// Defaults to 0 when the extra is absent, so only an explicit 1 triggers the job-detail
		// follow-up.
		applyRegist = getIntent().getIntExtra("applyRegist", 0);
		leftBtn = (Button) findViewById(R.id.top_bar_back_btn);
		title = (TextView) findViewById(R.id.activity_title);
		title.setText(R.string.resume_btn_regist);
		mEmail = (EditText) findViewById(R.id.regist_email);
		mPassword = (EditText) findViewById(R.id.regist_pw);
		mPasswordAgain = (EditText) findViewById(R.id.regist_pw_again);
		registBtn = (Button) findViewById(R.id.btn_regist);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.top_bar_back_btn) {
					finish();
				} else if (v.getId() == R.id.btn_regist) {
					toRegist();
				}
			}
		};
		leftBtn.setOnClickListener(listener);
		registBtn.setOnClickListener(listener);
	}

	/**
	 * 1：网络错误 2：注册成功 3：注册失败，obj为提示
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				ToastDialog.showToast(mContext, "网络错误，请检查网络");
				break;
			case 2:
				if (MyResumeCenterPage.activity != null) {
					// If the center page is not alive, only a toast confirms the registration.
					MyResumeCenterPage.reg_after(1, mContext);
				} else {
					ToastDialog.showToast(mContext, getString(R.string.reg_successfully));
				}
				if (applyRegist == 1 && DetailActivity.mHandler != null) {
					// 如快速登录一样，由 DetailActivity.i 记下等待登录的收藏(6)、申请(7)，登录后补做
					if (DetailActivity.i == 0) {
						DetailActivity.flag = 6;
					} else if (DetailActivity.i == 1) {
						DetailActivity.flag = 7;
					} else if (DetailActivity.i == 2) {
						DetailActivity.flag = 8;
					}
					// 通知职位详情：已登录
					Message m = new Message();
					m.what = 5;
					m.arg1 = 1;
					DetailActivity.mHandler.sendMessage(m);
				}
				// The page finishes in both cases, after any follow-up message has been queued.
				finish();
				break;
			case 3:
				ToastDialog.showToast(mContext, (String) msg.obj);
				break;
			}
		};
	};

	private void toRegist() {
		final String email = mEmail.getText().toString().trim();
		final String password = mPassword.getText().toString().trim();
		if (email.equals("")) {
			ToastDialog.showToast(mContext, "请输入邮箱");
			return;
		}
		if (!CheckUtil.checkEmail(email)) {
			ToastDialog.showToast(mContext, "邮箱格式非法，请重新输入");
			return;
		}
		// Length is measured after trimming, so leading and trailing spaces do not count toward
		// the 6 to 20 limit.
		if (password.length() < 6 || password.length() > 20) {
			ToastDialog.showToast(mContext, "密码长度只能为6~20位字符");
			return;
		}
		// The confirmation is also trimmed before the comparison.
		if (!password.equals(mPasswordAgain.getText().toString().trim())) {
			ToastDialog.showToast(mContext, "两次输入的密码不一致");
			return;
		}
		mDialog = new CustomDialog(mContext, "正在注册，请稍候");
		mDialog.show();
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("user.email", email));
				params.add(new BasicNameValuePair("user.password", password));
				http.getHttpClient();
				String response = http.doPost(https.url18, params, mContext);
				Message msg = new Message();
				// A reply of "0" from doPost is treated as a network failure.
				if (response.equals("0")) {
					msg.what = 1;
				} else {
					try {
						JSONObject jsRt = new JSONObject(response);
						JSONObject jo = jsRt.getJSONObject("user");
						// A result of 0 is success, 1 means the email is already registered, and
						// any other value is a generic failure.
						if (jo.getInt("result") == 0) {
							// 与登录相同，保存登录信息
							new SharedPreferencesclass(7, email, mContext);
							new SharedPreferencesclass(8, password, mContext);
							new SharedPreferencesclass(11, jo.getString("userID"), mContext);
							PreferenceUtils.setPrefString(mContext, "account", jo.getString("userID"));//智友账号
							PreferenceUtils.setPrefString(mContext, "password", password);
							new SharedPreferencesclass(12, jo.getString("email"), mContext);
							new SharedPreferencesclass(13, "0", mContext);
							new SharedPreferencesclass(14, jo.getString("resID"), mContext);
							new SharedPreferencesclass(39, jo.getString("perName"), mContext);
							new SharedPreferencesclass(33, "2", mContext);
							new SharedPreferencesclass(43, jsRt.getString("forumUserId"), mContext);
							msg.what = 2;
						} else {
							msg.what = 3;
							msg.obj = jo.getInt("result") == 1 ? "该邮箱已被注册" : "注册失败";
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = 3;
						msg.obj = "服务器返回数据错误";
					}
				}
				mHandler.sendMessage(msg);
			};
		}.start();
	}
}
