/*
 * Lets a user request password recovery by email. A back button closes the screen, and a submit
 * button checks the typed address locally, then posts it from a worker thread. The worker turns
 * the response into a message code and hands it to mHandler, which is bound to the thread that
 * created the activity. mHandler dismisses the progress dialog and shows a toast for that code, so
 * ShowProgress must run before the thread starts.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.dialog.CustomDialog;
import android.cn.util.CheckUtil;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.util.https;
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
 * 用户找回密码写在这里 =========================
 */
public class MyResumeCenterFindPswPage extends Activity {

	private TextView title;
	private Button leftBtn;
	private View.OnClickListener myOnClickListener; 
	
	/**
	 * Set by ShowProgress and dismissed by HideProgress; each submit builds a new dialog.
	 */
	private CustomDialog mDialog;
	private Context mContext = this;
	
	private EditText mEmail;
	private Button doneBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		initMainUI();
		initMainUIListener();		
	}
	
		private void initMainUI() {
		setContentView(R.layout.qiuzhi_forget_password);
		leftBtn = (Button) findViewById(R.id.top_bar_back_btn);
		title = (TextView) findViewById(R.id.activity_title);
		if(title != null){
			title.setText(R.string.resume_title_find_password);
		}
		mEmail = (EditText) findViewById(R.id.find_password_name);
		doneBtn = (Button) findViewById(R.id.btn_findpsw_btn);
		
	}
	
	private void initMainUIListener() {		
		myOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.top_bar_back_btn ){
					finish();
				}
				else if (v.getId() == R.id.btn_findpsw_btn ){
					toFindPsw();
				}
				
			}
		};
		if (leftBtn != null) {
			leftBtn.setOnClickListener(myOnClickListener);
		}
		if(doneBtn != null){
			doneBtn.setOnClickListener(myOnClickListener);
		}
	}
	
	private void ShowProgress(){  		
		mDialog = new CustomDialog(mContext, "正在提交，请稍候");
 		mDialog.show();
	}

	private void HideProgress(){
		if(mDialog!=null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	
	/**
	 * Each code comes from the worker in toFindPsw: 1 when doPost returns "0", 2 with the server's
	 * non-empty resultMsg as obj, and 3 when resultMsg is empty or the JSON fails to parse. The
	 * dialog is hidden first for every code, unknown ones included.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			HideProgress();
  			switch (msg.what) {
  			case 1:
  				ToastDialog.showToast(mContext ,"网络错误，请检查网络");
  				break;
  			case 2:	  				
  				String resultMsg = (String) msg.obj;
  				ToastDialog.showToast(mContext ,resultMsg);
  				break;
  			case 3:
  				ToastDialog.showToast(mContext ,"服务器返回数据错误");
  				break;
  			}
		};
	};
	/**
	 * 找回密码
	 */
	private void toFindPsw(){  	
		//进行本地验证
		String email = mEmail.getText().toString();
		// Checks run in order and stop at the first failure, so an empty field shows the
		// enter-email toast and never reaches the format check or the network.
		if(email == null){
			ToastDialog.showToast(getApplicationContext() ,"出现异常");
			return;
		}
		if(email.equals("")){
			ToastDialog.showToast(getApplicationContext() ,"请输入邮箱");
			return;
		}
		if(!CheckUtil.checkEmail(email) ){
			ToastDialog.showToast(getApplicationContext() ,"邮箱格式非法，请重新输入");
			return;
		}
		ShowProgress();
  		new Thread(){
  			public void run() {  	    		
    			String url = https.url27;    			
    			List<NameValuePair>params = new ArrayList<NameValuePair>();
    			params.add(new BasicNameValuePair("user.email",email));

    			// getHttpClient is called on this worker thread before doPost.
    			http.getHttpClient();
    			String jsonStr = http.doPost(url, params, mContext);
    			
    			Message msg = new Message();
    			
    			// A body of exactly "0" is taken as a network failure and is never parsed as JSON.
    			if(jsonStr.equals("0")){
    				msg.what = 1;
    			}else{
    				try {
    					JSONObject obj = new JSONObject(jsonStr);
    					String resultMsg = obj.getString("resultMsg");
    					if(!resultMsg.equals("")){
        					msg.what = 2; 
        					msg.obj = resultMsg;
        				}else{
        					msg.what = 3;
        				}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = 3;
					}
    			}
    			// Posting through mHandler moves the toast and dialog work off this worker thread.
    			mHandler.sendMessage(msg);
 
  			};
  		}.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
