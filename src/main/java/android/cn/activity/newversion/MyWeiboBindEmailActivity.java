/*
 * Lets a user who signed in with a Weibo account that has no linked job-seeker account either bind
 * an email and password to it, or skip and have an account and resume generated from the Weibo
 * identity. initMainUI reads the Weibo id, Weibo type and origin code from the intent, and one
 * click listener routes the back, confirm and skip buttons. Each request shows a progress dialog,
 * then posts to the server on a background thread. It stores the returned user and forum ids
 * through SharedPreferencesclass and sends a result code to mHandler, which dismisses the dialog
 * and either closes the screen or shows a toast.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.dialog.CustomDialog;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.CheckUtil;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Intent;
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
 * 使用新浪或tencent微博登录，但是该微博没有关联任何应聘帐号就需要绑定自己的邮箱
 */
public class MyWeiboBindEmailActivity extends Activity{

	private Button leftBtn;//返回按钮

	private TextView title;
	private EditText mEmailEdit;//绑定邮箱
	private EditText mPswEdit;
	private Button doneBtn;//确定按钮
	/**
	 * Both start empty, but initMainUI replaces them with the intent extras, which are null when
	 * the intent lacks them; both requests send them as-is.
	 */
	private String weiboId="";//微博ID
	private String weiboType="";//微博类型
	
	private Button skipBtn;
	
	/**
	 * Chooses what is written under key 33 after a successful request: "1", "0" and "3" are
	 * copied, and any other value writes nothing under that key.
	 */
	private String fromType = "";
	
	/**
	 * Replaced on every showProgress call, so hideProgress only reaches the most recently created
	 * dialog.
	 */
	private CustomDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMainUI();
		initMainUIListener();
	}
	private void initMainUI(){
		setContentView(R.layout.qiuzhi_resume_other_bind_account);
		Intent it = getIntent();
		weiboId = it.getStringExtra("WeiboId");
		weiboType = it.getStringExtra("WeiboType");
		fromType = it.getStringExtra("from");
		leftBtn = (Button)findViewById(R.id.top_bar_back_btn);
		title = (TextView)findViewById(R.id.activity_title);
		if(title != null){
			title.setText(R.string.resume_title_bind_email);
		}
		mEmailEdit = (EditText)findViewById(R.id.et_bind_name);
		// The confirm and skip buttons are only looked up when both edit fields exist; otherwise
		// they stay null and initMainUIListener leaves them without a listener.
		if(null != mEmailEdit){
			mPswEdit = (EditText)findViewById(R.id.et_bind_pw);
			if(null != mPswEdit){
				
				doneBtn = (Button)findViewById(R.id.btn_findpsw_btn);
				skipBtn = (Button)findViewById(R.id.btn_skip_btn);
			}
		}
	}
	
	private View.OnClickListener myOnClickListener;
	private void initMainUIListener(){
		// A single listener serves all three buttons and dispatches on the clicked view's id, so a
		// new button needs both a branch here and its own registration below.
		myOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.top_bar_back_btn){
					MyWeiboBindEmailActivity.this.finish();
				}
				else if(v.getId() == R.id.btn_findpsw_btn){
					toBindingEmail();
				}
				else if(v.getId() == R.id.btn_skip_btn){
					//跳过绑定邮件
					skipActionToGenerateAccount();
				}
			}
		};
		if(null != leftBtn){
			leftBtn.setOnClickListener(myOnClickListener);
		}
		if(null != doneBtn){
			doneBtn.setOnClickListener(myOnClickListener);
		}
		if(skipBtn != null){
			skipBtn.setOnClickListener(myOnClickListener);
		}
	}
	
	/**
	 * 跳过绑定邮箱，直接用微博信息生成帐号和简历
	 */
	private void skipActionToGenerateAccount(){
		showProgress();
		new Thread(){
			@Override
			public void run(){
				
				// The skip request carries only the Weibo id and type, with no email or password.
				String url = https.url37;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("WeiboId", weiboId));					//微博id
				params.add(new BasicNameValuePair("WeiboType", weiboType));				//微博类型
				System.out.println(url+params);
				http.getHttpClient();
				String response=	http.doPost(url, params, MyWeiboBindEmailActivity.this);

				Message msg=new Message();
				
				// A reply of exactly "0" is handled before any JSON parsing and never reaches the
				// parser.
				if(response.equals("0")){
					msg.what=1;
				}
				else{
					JSONObject mJson;
					try {
						mJson = new JSONObject(response);
						int userId=mJson.getInt("userId");
						int resId=mJson.getInt("resID");
						// Both ids must be positive. For example, userId 57 with resID 0 gives
						// code 3, and a missing key makes getInt throw, which the catch below also
						// turns into code 3.
						if(userId>0 && resId>0){
							String forumUserId = mJson.getString("forumUserId");
							// Key 13 is set to "0" and key 11 to the user id as decimal text, for
							// example 57 becomes "57"; resId is checked but not stored.
							new SharedPreferencesclass(13, "0", MyWeiboBindEmailActivity.this);
							new SharedPreferencesclass(11, userId+"", MyWeiboBindEmailActivity.this);
							if(fromType.equals("1")){
								
								new SharedPreferencesclass(33, "1", MyWeiboBindEmailActivity.this);
							}
							else if(fromType.equals("0")){
								
								new SharedPreferencesclass(33, "0", MyWeiboBindEmailActivity.this);
							}
							else if (fromType.equals("3")) {
								
								new SharedPreferencesclass(33, "3", MyWeiboBindEmailActivity.this);
								
							}
							// Read before any key is written, so a missing forumUserId takes the
							// code 3 path with nothing stored.
							new SharedPreferencesclass(43, forumUserId);
							msg.what=2;
						}
						else{
							msg.what=3;
						}
					} catch (JSONException e) {
						msg.what=3;
					} catch (NumberFormatException e) {
						// As with a JSON parse failure, this maps to code 3 and keeps the screen
						// open.
						msg.what=3;
					}
				}
				mHandler.sendMessage(msg);
				
			}
		}.start();
	}
	
	private void toBindingEmail(){
		// Declared final so the worker thread below can capture the values read here on the main
		// thread.
		final String mEmail=mEmailEdit.getText().toString();
		final String mPsw=mPswEdit.getText().toString();
		if((mEmail == null) || (null == mPsw)){
			ToastDialog.showToast(getApplicationContext(), "出错了");
			return;
		}
		else if(mEmail.equals("")){
			ToastDialog.showToast(getApplicationContext(), "请输入邮箱");
			return;
		}
		else if(CheckUtil.checkEmail(mEmail)==false){
			ToastDialog.showToast(getApplicationContext(), "请输入正确的邮箱");
			return;
		}
		else if(mPsw.equals("")){
			ToastDialog.showToast(getApplicationContext(), "请输入密码");
			return;
		}
		else if(mPsw.length()<6||mPsw.length()>20){
			ToastDialog.showToast(getApplicationContext(), "密码长度只能是6-20位字符");
			return;
		}
		else {
			
			showProgress();
			new Thread(){
				@Override
				public void run(){
					
					String url = https.weiboBindUrl;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("WeiboId", weiboId));					//微博id
					params.add(new BasicNameValuePair("WeiboType", weiboType));				//微博类型
					params.add(new BasicNameValuePair("email", mEmail));					//邮箱
					params.add(new BasicNameValuePair("passWord", mPsw));					//密码
					http.getHttpClient();
					String response=	http.doPost(url, params, MyWeiboBindEmailActivity.this);
					Message msg=new Message();
					
					if(response.equals("0")){
						msg.what=1;
					}
					else{
						JSONObject jm;
						try {
							jm = new JSONObject(response);
							// The bind reply must carry message "1"; any other value gives code 3
							// without reading userId. Unlike the skip path, only userId is checked
							// here.
							if(jm.getString("message").equals("1")){
								int userId=jm.getInt("userId");
								if(userId>0){
									String forumUserId = jm.getString("forumUserId");
									new SharedPreferencesclass(13, "0", MyWeiboBindEmailActivity.this);
									new SharedPreferencesclass(11, userId+"", MyWeiboBindEmailActivity.this);
									// Only the bind path records the Weibo id, under key 36.
									new SharedPreferencesclass(36, weiboId,MyWeiboBindEmailActivity.this);
									if(fromType.equals("1")){
										new SharedPreferencesclass(33, "1", MyWeiboBindEmailActivity.this);
									}
									else if(fromType.equals("0")){
										new SharedPreferencesclass(33, "0", MyWeiboBindEmailActivity.this);
									}
									else if (fromType.equals("3")) {
										new SharedPreferencesclass(33, "3", MyWeiboBindEmailActivity.this);
									}
									// As in the skip path, a missing forumUserId leads to code 3
									// with nothing stored.
									new SharedPreferencesclass(43, forumUserId);
									msg.what=2;
								}
								else{
									msg.what=3;
								}
							}
							else{
								msg.what=3;
							}
						} catch (JSONException e) {

							e.printStackTrace();
							msg.what=3;
						}
					}
					// mHandler was created on the main thread, so this message from the worker
					// thread is handled there, where the dialog and toasts can be touched.
					mHandler.sendMessage(msg);
					
				}
			}.start();
		}		
	}
	
	/**
	 * Runs on the main thread. Codes: 1 means the reply was "0" and is shown as a network failure,
	 * 2 is success and closes the screen, 3 is a rejected, invalid or unparsable reply, 4 closes
	 * the screen.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Runs before the switch, so the dialog closes for every code, including ones the
			// switch ignores.
			hideProgress();
			switch (msg.what) {
			case 1:
				ToastDialog.showToast(getApplicationContext(), "失败了，可能网络出现问题");
				break;
			case 2:
				MyWeiboBindEmailActivity.this.finish();
				break;
			case 3:
				ToastDialog.showToast(getApplicationContext(), "失败了，请稍后重试");
				break;
			default:
				break;
			}
		}
	};
	private void showProgress(){
		dialog = new CustomDialog(this, "请稍候...");
		dialog.show();
	}
	
	private void hideProgress(){
		// The null check covers a message arriving when no dialog has been created, and isShowing
		// skips a dialog that is already closed.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
}
