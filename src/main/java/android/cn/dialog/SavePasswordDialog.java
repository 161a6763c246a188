/*
 * Shows a password-change form at 80% of the screen width, with the stored password pre-filled as
 * the old password. On save, onClick reads the three fields and stops quietly if any is empty.
 * Otherwise it checks them with isPasswordSame, and submitInfo posts the new password on a worker
 * thread while a progress dialog shows. The worker stores the server's message in a shared field
 * and signals the handler with 0 for success or 1 for failure. On 0 the handler saves the new
 * password locally, closes the dialog and hides the keyboard.
 */
package android.cn.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.cn.R;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SavePasswordDialog extends Dialog implements OnClickListener{
	private Button savePasswordButton;
	private Button canceButton;
	private EditText newPassword;
	private EditText twoNewPassword;
	private TextView oldPassword;
	private CustomDialog mDialog;
	private String pwdnew="";
	private String pwdnew2="";
	private String pwdOld="";
	/**
	 * The worker thread writes this before it sends message 0, and the handler reads it to show
	 * the server's text.
	 */
	String message="";
	private Activity context;
	public SavePasswordDialog(Activity context) {
		super(context, R.style.my_dialog);
		this.context=context;
		init();

	}
	/**
	 * setContentView must run first so that initView's findViewById calls can find the widgets.
	 */
	private void init() {
		setContentView(R.layout.user_possword_modify);
		Window dialogWindow = getWindow();  
		WindowManager m = context.getWindowManager();  
		LayoutParams p = dialogWindow.getAttributes();  
		DisplayMetrics dm = new DisplayMetrics();
		m.getDefaultDisplay().getMetrics(dm);
		// The dialog takes 80% of the display width, so a 1080-pixel-wide screen gives 864 pixels.
		p.width=(int) (dm.widthPixels*0.8);
		p.alpha = (float) 0.8;//透明度
		dialogWindow.setAttributes(p); 
		setCanceledOnTouchOutside(false);
		// The stored password is loaded before initView so that the old-password TextView can show
		// it.
		pwdOld=SharedPreferencesclass.getPassword(null);
		initView();
	}
	private void initView() {
		savePasswordButton=(Button) findViewById(R.id.save_new_password);
		canceButton=(Button) findViewById(R.id.cance_new_passqord);
		oldPassword=(TextView) findViewById(R.id.old_pwd);
		oldPassword.setText(pwdOld);
		newPassword=(EditText) findViewById(R.id.new_pwd);
		twoNewPassword=(EditText) findViewById(R.id.new2_pwd);

		savePasswordButton.setOnClickListener(this);
		canceButton.setOnClickListener(this);
		
	}
	/**
	 * The Handler is created while the dialog is being constructed and is bound to that thread's
	 * looper, so the toasts and dismissal below run there and not on the worker thread.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is closed before either outcome is handled.
			hideProgress();
			switch (msg.what) {
			case 0:
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				saveData();
				dismiss();
				hideSoftKeyboard();
				break;
			case 1:
				Toast.makeText(context, "修改密码失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	};
	/**
	 * 检测两次输入的密码是否相同
	 */
	private boolean isPasswordSame(String password1,String password2,String oldPassword) {
		boolean same = false;
		if(password1.equals(oldPassword)){
			Toast.makeText(context, "密码没有改变", Toast.LENGTH_LONG).show();
		}else{
		if(!oldPassword.equals(SharedPreferencesclass.getPassword(null))){
            Toast.makeText(context, "输入旧密码错误", Toast.LENGTH_LONG).show();
            System.out.println("输入的旧密码错误");
            return same ;
		}
		if (password1.equals(password2)) {
			 same = true;
		} else {
			Toast.makeText(context, "输入的密码不一样", Toast.LENGTH_LONG).show();
			System.out.println("输入的密码不一样 ");
		}
		}
		return same;
	}
	private void submitInfo(final String url){
		// The progress dialog is shown on the calling thread before the worker starts, so the
		// handler's hideProgress can close it.
		ShowProgress();
		new Thread(){
			public void run(){
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String userid=SharedPreferencesclass.getUserID(null);
				params.add(new BasicNameValuePair("userId",userid));
				params.add(new BasicNameValuePair("pword",newPassword.getText().toString()));
				http.getHttpClient();
				String username = SharedPreferencesclass.getEmail(context);
				// Authentication still uses the stored old password, because saveData only
				// replaces it after the server succeeds.
				String password = SharedPreferencesclass.getPassword(null);
				String result=http.doPostEx(url, params, username, password, context);
				// A result of "0" counts as failure, and so does a body whose JSON has no
				// "message".
				if(!result.equals("0")){
					try {
						JSONObject json=new JSONObject(result);
						message = json.getString("message");
						handler.sendEmptyMessage(0);	
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					}

				}else{
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}
	private void ShowProgress() {
		mDialog=new CustomDialog(context,"正在提交，请稍候");
		mDialog.show();
	}
	private void hideProgress() {
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
		}
		// Clearing the reference means a later message finds nothing to dismiss.
		mDialog=null;
	}
	private void saveData() {
		// The new password goes to a SharedPreferencesclass constructor with argument 8. The
		// instance is discarded, so only the constructor's side effect counts.
		new SharedPreferencesclass(8, newPassword.getText().toString());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_new_password:
			pwdnew=newPassword.getText().toString();
			pwdnew2=twoNewPassword.getText().toString();
			pwdOld = oldPassword.getText().toString();
			// An empty field returns without a toast.
			if( "".equals(pwdOld) || "".equals(pwdnew) || "".equals(pwdnew2)) return;
			if (isPasswordSame(pwdnew, pwdnew2, pwdOld)) {
				String url=https.url29;
				submitInfo(url);
			}
			break;
		case R.id.cance_new_passqord:
			dismiss();
			hideSoftKeyboard();
			break;

		default:
			break;
		}
	}

	private void hideSoftKeyboard() {
		try {
			InputMethodManager iManager=(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus can return null when nothing has focus; the catch absorbs the
			// resulting exception.
			iManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
