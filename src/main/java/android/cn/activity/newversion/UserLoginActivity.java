/*
 * Drives the email/username and password login screen. init fills the fields from stored
 * preferences and wires the buttons. The login button validates input, stores the credentials,
 * shows a progress dialog and starts MyAsynaTask with loginListener. The listener parses the JSON
 * reply, copies the returned profile fields into SharedPreferencesclass, and posts LOGIN_SUCCESS
 * or LOGIN_FAIL to handler. handler records the remember flag and either finishes with RESULT_OK
 * or shows an error.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.asntask.MyAsynaTask;
import android.cn.asntask.listener.UserLoginListener;
import android.cn.dialog.CustomDialog;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.NewMainActivity;
import android.cn.util.ToastDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserLoginActivity extends Activity implements View.OnClickListener {
	private Button leftBtn;
	private Button rightBtn;
	private	Button  loginBtn;
	private CheckBox rememberCb;
	private EditText nameEt;
	private EditText pwdEt;
	private TextView findPwd;
	private String userName;
	private 	String password;
	private Activity activity;
	private CustomDialog dialog;
	/**
	 * Message codes for handler; only LOGIN_SUCCESS and LOGIN_FAIL are ever posted in this class.
	 */
	private static final int LOGIN_SUCCESS = 1;
	private static final int LOGIN_FAIL = 2;
	private static final int WEIBO_HAS_BINED = 4;
	private static final int WEIBO_NON_BINED = 5;
	
	private static final int WEIBO_NET_ERROR = 3;
	private static final int WEIBO_SEND_ERROR = 6;
	private String SinaWeibo_Uid = "";
	
	private void init() {
		activity = this;
		leftBtn = (Button) findViewById(R.id.top_bar_back_btn);
		rightBtn = (Button) findViewById(R.id.top_bar_right_btn);
		rightBtn.setBackgroundResource(R.drawable.right_btn_selector);
		rightBtn.setText(R.string.resume_btn_regist);
		rightBtn.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.activity_title)).setText(R.string.user_login);
		
		nameEt = (AutoCompleteTextView) findViewById(R.id.et_login_name);
		pwdEt = (EditText) findViewById(R.id.et_login_pw);
		loginBtn = (Button) findViewById(R.id.btn_login);
		findPwd = (TextView) findViewById(R.id.forget_password_text);
		rememberCb = (CheckBox) findViewById(R.id.auto_login_flag);
		
		// The checkbox mirrors the stored auto-login flag, which handler rewrites after each
		// attempt.
		if(SharedPreferencesclass.getAutoLoginFlag(activity)){
			rememberCb.setChecked(true);
		}else{
			rememberCb.setChecked(false);
		}
		nameEt.setText(SharedPreferencesclass.getEmail(this));
		pwdEt.setText(SharedPreferencesclass.getPassword(this));
		
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		findPwd.setOnClickListener(this);
		
		// Copies the shared Tencent instance held as a static on NewMainActivity; this class only
		// stores it.
		mTencent = NewMainActivity.mTencent;
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			finish();
			break;
		case R.id.top_bar_right_btn:
			Intent it = new Intent(activity, MyResumeCenterRegisterPage.class);
			startActivity(it);
			break;
		case R.id.btn_login:
			toLogin();
			break;
		case R.id.forget_password_text:
			Intent intent = new Intent(activity, MyResumeCenterFindPswPage.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Does nothing beyond the toast shown by checkUserNameAndPwd when either field is blank.
	 */
	private void toLogin(){
		if(checkUserNameAndPwd()){
			userName = nameEt.getText().toString().trim();
			 password = pwdEt.getText().toString().trim();
			
			// Credentials are saved before the request is sent, so they are kept even if the login
			// fails.
			new SharedPreferencesclass(7, userName, activity);
			new SharedPreferencesclass(8, password, activity);
			
			SharedPreferences seach = activity.getSharedPreferences("search",0);
			// When the entered name or password differs from the values under "count" and
			// "password" in the "search" preferences, slots 16 and 17 are reset to "0", matching
			// the log line about the interview and resume-view counters.
			if( !userName.equals(seach.getString("count", "")) || !password.equals(seach.getString("password", ""))){
				Log.d("service", "登录人 改变 面试条数 谁看过我的简历清零");
				new SharedPreferencesclass(16, "0", activity);
				new SharedPreferencesclass(17, "0", activity);
			}
			
			// The dialog stays open until loginListener dismisses it when the reply arrives.
			dialog = new CustomDialog(activity,180,180,R.layout.layout_dialog,R.style.Theme_dialog);
			dialog.show();
			TextView mMessage = (TextView )dialog.findViewById(R.id.message);
		    mMessage.setText(getString(R.string.is_logining));
			login(userName, password);
		}
	}
	
	/**
	 * Reply handler for the login request. A null result or the string "0" is failure. Otherwise
	 * the "user" field is itself a JSON string that must parse to an object with result 0; only
	 * then are the profile fields copied, with perInfo read from the outer reply. Any missing key
	 * or parse error throws, is caught, and leaves isSuccess false.
	 */
	private UserLoginListener loginListener = new UserLoginListener() {
		
		@Override
		public void userLogin(String result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
			boolean isSuccess = false;
			if (result != null && !"0".equals(result)) {
				try {
					JSONObject jsRt = new JSONObject(result);
					
					String userStr = jsRt.getString("user");
					
					System.out.println("++++++++++++++++++++userStr="+userStr);
					
					// Guards against an empty or literal "null" user string, which would not parse
					// as an object.
					if (userStr != null && !"".equals(userStr) && !"null".equals(userStr)) {
						JSONObject jo = new JSONObject(userStr);
						
						if (jo.getInt("result") == 0) {
								
								new SharedPreferencesclass(7, userName, activity);
								new SharedPreferencesclass(8, password, activity);
								
								new SharedPreferencesclass(11, jo.getString("userID"), activity);
								new SharedPreferencesclass(12, jo.getString("email"), activity);
								new SharedPreferencesclass(13, jo.getString("result"),activity);
								new SharedPreferencesclass(14, jo.getString("resID"), activity);
								new SharedPreferencesclass(39, jo.getString("perName"), activity);
								String phoneNumber = new JSONObject(result).getJSONObject("perInfo").getString("mobileNum");
								new SharedPreferencesclass(27, phoneNumber, activity);
								phoneNumber = new JSONObject(result).getJSONObject("perInfo").getString("relationPhone");
								new SharedPreferencesclass(28, phoneNumber, activity);
								String imNum = new JSONObject(result).getJSONObject("perInfo").getString("imNum");
								new SharedPreferencesclass(29, imNum,activity);
								new SharedPreferencesclass(33, "2",activity);
								// getInt throws if jobFunction1 is not numeric, which sends the
								// whole attempt to LOGIN_FAIL.
								String jobFunction1 = new JSONObject(result).getJSONObject("perInfo").getInt("jobFunction1")+"";
								new SharedPreferencesclass(30, jobFunction1,activity);
								String forumUserId = jsRt.getString("forumUserId");
								new SharedPreferencesclass(43, forumUserId);
								new SharedPreferencesclass(44, "1");
								new SharedPreferencesclass(46, "1");
								isSuccess = true;
							}
						}
				} catch (Exception e) {
					e.printStackTrace();
					String mes = e.getMessage();
					Log.e("---error---", "-" +mes);
				}
			}
			
			// The outcome is passed to handler instead of acting here, so the UI work happens in
			// handleMessage.
			if ( isSuccess ){
				handler.sendEmptyMessage(LOGIN_SUCCESS);
			} else {
				handler.sendEmptyMessage(LOGIN_FAIL);
			}
		}
	};
	
	/**
	 * Sends the trimmed name and password as param.userName and param.password; loginListener
	 * receives the result string.
	 */
	private void login(String name, String password) {
		List <NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("param.userName", name));
		params.add(new BasicNameValuePair("param.password", password));
		new MyAsynaTask(activity, loginListener,
				7, params).execute();
	}
	
	/**
	 * Checks the name first, so when both fields are blank only the name toast is shown; for
	 * example "" and "" gives one toast and returns false.
	 */
	public boolean checkUserNameAndPwd(){
		boolean valid=false;
		if(nameEt.getText().toString().trim().equals("")) {
			showToastMsg("邮箱/用户名不能为空！");
		}else {
			if(pwdEt.getText().toString().trim().equals("")) {
				showToastMsg("密码不能为空！");
			}else {
				valid = true;
			}
		}
		return valid;
	}
	/** 显示Toast **/
	public  void showToastMsg(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	private Tencent mTencent;
	private View contentView;
	/**
	 * LOGIN_SUCCESS stores the checkbox state in slot 19 and closes the screen with RESULT_OK for
	 * the caller. LOGIN_FAIL keeps the screen open, sets slot 13 to "-1" and slot 19 to "false",
	 * so a failed attempt never leaves auto-login on.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOGIN_SUCCESS:
					if (rememberCb.isChecked() ) {
						new SharedPreferencesclass(19,
								"true", activity);
					} else {
						new SharedPreferencesclass(19,
								"false", activity);
					}

					ToastDialog.showToast(activity, getString(R.string.login_success));
					setResult(RESULT_OK);
					finish();
					break;
				case LOGIN_FAIL:
					showToastMsg(activity.getResources().getString(
							R.string.login_network_err));

					new SharedPreferencesclass(13,
							"-1", activity);
					new SharedPreferencesclass(19,
							"false", activity);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login2);
		init();
	}
}
