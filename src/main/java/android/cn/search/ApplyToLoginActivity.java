/*
 * Sign-in screen whose outcome goes to DetailActivity through its static handler. onResume fills
 * in saved credentials when the auto-login flag is set, and the login button validates the fields,
 * shows a progress dialog and posts them from a worker thread. The worker stores account fields
 * from the reply and sends DetailActivity a what of 5, with arg1 0 for an empty, unusable or
 * unparsable reply, 1 for success and 2 for a result of -1. On success it also finishes this
 * activity through mLoginHandler. The right button closes the screen and opens registration.
 */
package android.cn.search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.cn.R;
import android.cn.activity.newversion.MyResumeCenterRegisterPage;
import android.cn.util.ToastDialog;
import android.cn.util.UserConfigInfo;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyToLoginActivity extends Activity{

	private Context mContext;
	private View.OnClickListener myOnClickListener;
	private AutoCompleteTextView mEmailEdit;
	private EditText mPasswordEdit;
	private Button mLoginBtn;
	private Button mLeftBtn;
	private Button mRightBtn;
	private ProgressDialog dialog;
	
	/**
	 * Built on the UI thread together with the activity, so the worker can ask it to finish; only
	 * code 0 is handled.
	 */
	private Handler mLoginHandler = new Handler(){
		 public void handleMessage(android.os.Message msg) {
			 switch (msg.what) {
			 	case 0:
			 		finish();
			 		break;
			 }
		 };
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMainUI();
		initMainUIListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(SharedPreferencesclass.getAutoLoginFlag(mContext)){
			String email = SharedPreferencesclass.getEmail(mContext);
			// A null saved email becomes empty, and an empty one falls back to getEmailEx.
			if(email!=null){
				if(email.equals("")){
					email = SharedPreferencesclass.getEmailEx(mContext);
				}
			}else{
				email = "";
			}
			mEmailEdit.setText(email);
			mPasswordEdit.setText(SharedPreferencesclass.getPassword(mContext));
		}
	}
	
	/**
	 * Dismisses a dialog that is still showing when the activity goes away in the middle of a
	 * login.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideProgress();
	}

	private void initMainUI() {
		// Has to come before setContentView, or Android throws when the feature is requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.apply_login);
		mContext = this;
		mEmailEdit = (AutoCompleteTextView) findViewById(R.id.apply_et_login_name);
		mPasswordEdit = (EditText) findViewById(R.id.apply_et_login_pw);
		mLoginBtn = (Button) findViewById(R.id.apply_btn_login);
		mLeftBtn = (Button) findViewById(R.id.apply_top_bar_back_btn);
		mRightBtn = (Button) findViewById(R.id.apply_top_bar_right_btn);
	}
	
	private void initMainUIListener() {
		myOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.apply_top_bar_back_btn:
					finish();
					break;
				case R.id.apply_top_bar_right_btn:
					finish();
					toRegisterActivity();
					break;
				case R.id.apply_btn_login:
					start2Login();
					break;
				}
			}
		};
		if(mLoginBtn!=null)
			mLoginBtn.setOnClickListener(myOnClickListener);
		if(mLeftBtn!=null)
			mLeftBtn.setOnClickListener(myOnClickListener);
		if(mRightBtn!=null)
			mRightBtn.setOnClickListener(myOnClickListener);
	}
	
	private void showProgress(){
		// Each call builds a new dialog; hideProgress dismisses it and clears the field once it is
		// dismissed.
		dialog = new ProgressDialog(mContext);
		dialog.setMessage(mContext.getResources().getString(R.string.login_wait));
		dialog.show();
	}
	
	private void hideProgress(){
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * Checks run in order: empty name, empty password, then a length of 6 to 20 inclusive, so
	 * "abc12" (5 characters) is rejected and "abc123" passes.
	 */
	private void start2Login(){
		if(mEmailEdit!=null && mPasswordEdit!=null){
			final String email = mEmailEdit.getText().toString();
			final String password = mPasswordEdit.getText().toString();
			if(email==null || password==null){
				ToastDialog.showToast(mContext, "出现异常");
				return;
			}
			if(email.equals("")){
				ToastDialog.showToast(mContext, "请输入邮箱/用户名");
				return;
			}
			if(password.equals("")){
				ToastDialog.showToast(mContext, "请输入密码");
				return;
			}
			if (password.length()<6 || password.length()>20){
				ToastDialog.showToast(mContext, "密码长度只能为6~20位字符");
				return;
			}
			showProgress();
			new Thread(){
				public void run() {
					String url = https.url16;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("param.userName", email));
					params.add(new BasicNameValuePair("param.password", password));
					System.out.println(url);
					http.getHttpClient();
				    String response = http.doPost(url, params, mContext);
			    	if(response.equals("")){
			    		Message msg = new Message();
			    		msg.what = 5;
			    		msg.arg1 = 0;
			    		DetailActivity.mHandler.sendMessage(msg);
			    	}else{
			    		try {
			    			// The user value is read as text and parsed again below; a JSON null
			    			// comes back as the string "null" and is handled as a failure, like an
			    			// empty value.
			    			String mStr = new JSONObject(response).getString("user");
			    			if(mStr==null){
			    				Message msg = new Message();
			    				msg.what = 5;
			    				msg.arg1 = 0;
			    				DetailActivity.mHandler.sendMessage(msg);
			    			}else if(mStr.equals("") || mStr.equals("null")){
			    				Message msg = new Message();
			    				msg.what = 5;
			    				msg.arg1 = 0;
			    				DetailActivity.mHandler.sendMessage(msg);
			    			}else{
			    				JSONObject jo =new JSONObject(mStr);
			    				System.out.println(jo.toString());
								// User fields come from the nested user object, while perInfo and
								// forumUserId are read from the top-level reply. If any key is
								// missing, the fields already stored stay stored and the catch
								// reports arg1 0.
								if(jo.getInt("result") == 0){
									new SharedPreferencesclass(11, jo.getString("userID"), mContext);
									new SharedPreferencesclass(12, jo.getString("email"), mContext);
					    			new SharedPreferencesclass(13, jo.getString("result"), mContext);
					    			new SharedPreferencesclass(14, jo.getString("resID"), mContext);
					    			new SharedPreferencesclass(7, jo.getString("email"), mContext);
					    			new SharedPreferencesclass(39, jo.getString("perName"));
					    			new SharedPreferencesclass(8, password, mContext);
					    			new SharedPreferencesclass(22, "1", mContext);
					    			
					    			new UserConfigInfo(response);
			                		new SharedPreferencesclass(16, UserConfigInfo.getInviteCount(), mContext);
			                		new SharedPreferencesclass(17, UserConfigInfo.getBeenSeenCount(), mContext);
			                		new SharedPreferencesclass(20, UserConfigInfo.getApplyCount(), mContext);
			                		new SharedPreferencesclass(21, UserConfigInfo.getFavoriteCount(), mContext);
			                		
					    			new SharedPreferencesclass(27, new JSONObject(response).getJSONObject("perInfo").getString("mobileNum"), mContext);
					    			new SharedPreferencesclass(28, new JSONObject(response).getJSONObject("perInfo").getString("relationPhone"), mContext);
					    			new SharedPreferencesclass(29, new JSONObject(response).getJSONObject("perInfo").getString("imNum"), mContext);
					    			new SharedPreferencesclass(30, String.valueOf(new JSONObject(response).getJSONObject("perInfo").getInt("jobFunction1")), mContext);
					    			new SharedPreferencesclass(33, "2", mContext);
					    			//添加论坛id标识
					    			new SharedPreferencesclass(43, new JSONObject(response).getString("forumUserId"), mContext);
					    			Message m = new Message();
									m.what = 5;
									m.arg1 = 1;
									// A DetailActivity.i of 0, 1 or 2 sets flag to 6, 7 or 8; any
									// other value leaves flag as it was. The flag is set before
									// the message is sent, so the handler sees the new value.
									if(DetailActivity.i == 0){
										DetailActivity.flag = 6;
									}else if(DetailActivity.i == 1){
										DetailActivity.flag = 7;
									}else if(DetailActivity.i == 2){
										DetailActivity.flag = 8;
									}
									DetailActivity.mHandler.sendMessage(m);
									// The handler finishes this activity on the UI thread.
									mLoginHandler.sendEmptyMessage(0);
					    		}if(jo.getInt("result") == -1){
									Message m = new Message();
									m.what = 5;
									m.arg1 = 2;
									DetailActivity.mHandler.sendMessage(m);
					    		}
			    			}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 5;
							msg.arg1 = 0;
							DetailActivity.mHandler.sendMessage(msg);
						}
			    	}
					
					// Runs after every branch, including the caught parse error.
					hideProgress();
				};
			}.start();
		}
	}
	
	private void toRegisterActivity(){
		Intent it = new Intent(this, MyResumeCenterRegisterPage.class);
		it.putExtra("applyRegist", 1);
		startActivity(it);
	}
}
