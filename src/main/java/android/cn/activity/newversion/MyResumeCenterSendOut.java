/*
 * Lets the user email the stored resume to an address with a position name, an optional note and a
 * simplified or traditional encoding choice, and toggles whether the resume photo is private. Both
 * actions show a CustomDialog, post form parameters with http.doPost on a background thread, and
 * report back through the shared handler with one of four message codes. The handler dismisses the
 * dialog, then either toasts the send result and closes the screen, or confirms or reverts the
 * photo flag. A doPost result of "0" is treated as a failed request.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.dialog.CustomDialog;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.VerificationUtil;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的简历中心——发送简历页面
 */
public class MyResumeCenterSendOut extends Activity {

	private Activity activity;

	private Button leftBtn;
	private Button rightBtn;
	private TextView title;
	private EditText emailAddress;
	private EditText positionNmae;
	private EditText otherDescription;
	private RadioButton familarStyle;
	private RadioButton complexStyle;
	private ImageView isShowImage;// 是否把照片设为隐私
	private RelativeLayout layout;
	/**
	 * Photo privacy state as "0" or "1": "0" draws the checked box and "1" the unchecked one, both
	 * here and in the handler.
	 */
	private String flag = "0";
	/**
	 * Value sent as mailcodetype; it stays 0 until one of the two radio buttons reports a check.
	 */
	private int fontStyle;
	private View.OnClickListener myOnClickListener;
	private String resID;
	private SharedPreferences search;
	private CustomDialog progressDialog;
	/**
	 * Set on the worker thread from the response's resultMsg and read on the main thread when
	 * JIANLI_SEND_SUCESS arrives.
	 */
	private String message;

	/**
	 * The what codes passed between the worker threads and handler.
	 */
	private final int JIANLI_SEND_SUCESS = 0;
	private final int NETWORK_ERROR = 1;
	private final int HEAD_UPLOAD_SUCESS = 2;
	private final int HEAD_UPLOAD_FAIL = 3;

	/**
	 * Runs on the main thread, so the worker threads touch views only through these messages.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply first closes whichever progress dialog the request opened.
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			switch (msg.what) {
			case JIANLI_SEND_SUCESS:
				Toast.makeText(MyResumeCenterSendOut.this, message, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case NETWORK_ERROR:
				Toast.makeText(MyResumeCenterSendOut.this, "修改失败", Toast.LENGTH_SHORT).show();
				break;
			case HEAD_UPLOAD_SUCESS:
				// The click handler already flipped flag before the request, so on success the new
				// value is handed to SharedPreferencesclass and the checkbox redrawn to match.
				new SharedPreferencesclass(34, flag, MyResumeCenterSendOut.this);
				Toast.makeText(MyResumeCenterSendOut.this, "修改成功", Toast.LENGTH_SHORT).show();
				if (flag.equals("0")) {
					isShowImage.setBackgroundResource(R.drawable.checkbox_checked);
				} else {
					isShowImage.setBackgroundResource(R.drawable.checkbox_unchecked);
				}
				break;
			case HEAD_UPLOAD_FAIL:
				// 修改失败时恢复原来的状态
				if (flag.equals("0")) {
					flag = "1";
				} else if (flag.equals("1")) {
					flag = "0";
				}
				Toast.makeText(MyResumeCenterSendOut.this, "修改失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		initMainUI();
		initMainUIListener();

	}

	private void initMainUI() {
		setContentView(R.layout.qiuzhi_resume_send_out);
		leftBtn = (Button) findViewById(R.id.top_bar_back_btn);
		rightBtn = (Button) findViewById(R.id.top_bar_right_btn);
		emailAddress = (EditText) findViewById(R.id.edit_email_address);
		positionNmae = (EditText) findViewById(R.id.edit_posname);
		otherDescription = (EditText) findViewById(R.id.edit_other);
		familarStyle = (RadioButton) findViewById(R.id.radiobtn_email_jianti);
		complexStyle = (RadioButton) findViewById(R.id.radiobtn_email_fanti);
		isShowImage = (ImageView) findViewById(R.id.is_show_image);
		layout = (RelativeLayout) findViewById(R.id.is_show_image_layout);
		if (rightBtn != null) {
			rightBtn.setText(R.string.resume_btn_send_out);
			rightBtn.setVisibility(View.VISIBLE);
		}
		title = (TextView) findViewById(R.id.activity_title);
		if (title != null) {
			title.setText(R.string.resume_title_send_out);
		}
		
		// The resume ID is read once here and reused by submitInfo for every send.
		search = getSharedPreferences("search", 0);
		resID = search.getString("resId", "");
		System.out.println("+++++++++++++++++++++++++++++++++++++resid=" + resID);
		
		// Only the button being checked updates fontStyle; the unchecked callback is ignored, so
		// the last checked button wins.
		familarStyle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							fontStyle =0;  //表示简体
							Log.v("heling", "+++"+fontStyle);
						} 
						
					}
				});
		complexStyle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							fontStyle =1;  //表示繁体
							Log.v("heling", "+++"+fontStyle);
						} 
						
					}
				});
		
		// Seeds flag from the stored photo setting: 1 gives "1" and the unchecked box, any other
		// value gives "0" and the checked box.
		if(getPhotoIsShow()==1){
			flag = "1";
			isShowImage.setBackgroundResource(R.drawable.checkbox_unchecked);
		}else{
			flag = "0";
			isShowImage.setBackgroundResource(R.drawable.checkbox_checked);
		}
		
	}

	private void initMainUIListener() {
		myOnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.top_bar_back_btn:
					// getCurrentFocus can return null when no view has focus; the catch swallows
					// that so the screen still closes.
					try {
						InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					finish();
					break;
				case R.id.top_bar_right_btn:
					
					sendResumeByEmail();
					
					break;
				case R.id.is_show_image_layout:
				case R.id.is_show_image:
					// Flips flag before the request and sends the new value; HEAD_UPLOAD_FAIL in
					// the handler flips it back.
					if (flag.equals("0")) {
						flag = "1";
						setIsImageShow(1);
					} else {
						flag = "0";
						setIsImageShow(0);
					}
					break;
				default:
					break;
				}
			}
		};
		if (leftBtn != null) {
			leftBtn.setOnClickListener(myOnClickListener);
		}
		if (rightBtn != null) {
			rightBtn.setOnClickListener(myOnClickListener);
		}
		if (layout != null) {
			layout.setOnClickListener(myOnClickListener);
		}
		if (isShowImage != null) {
			isShowImage.setOnClickListener(myOnClickListener);
		}
	}
	
	
	private void sendResumeByEmail() {
		
		// Checks run in order: empty email, bad email format, then empty position name; the first
		// failure shows its toast and nothing is sent.
		if(emailAddress.getText().toString().equals("")){
			Toast.makeText(MyResumeCenterSendOut.this, "填写完整", Toast.LENGTH_LONG).show();
		}else if(!emailAddress.getText().toString().equals("")){
			
			//判断字符串是否符合邮箱的格式
			if(!VerificationUtil.isEmail(emailAddress.getText().toString())){
				Toast.makeText(MyResumeCenterSendOut.this, "邮箱格式不正确", Toast.LENGTH_LONG).show();
			}else if(positionNmae.getText().toString().equals("")){
				Toast.makeText(MyResumeCenterSendOut.this, "填写完整", Toast.LENGTH_LONG).show();
			}else{
				//到这里就说明验证是正确的
				progressDialog = new CustomDialog(MyResumeCenterSendOut.this, "正在发送，请稍候");
				progressDialog.show();
				new Thread() {
					@Override
					public void run() {
						
						String url = https.url28;
						
						String result = submitInfo(url);
						System.out.println("+++++++++++++++++++result="+result);
						// Any result other than "0" counts as a successful send and closes the
						// screen after the toast.
						if(!result.equals("0")){
							try {
								JSONObject obj = new JSONObject(result);
								message = obj.getString("resultMsg");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							handler.sendEmptyMessage(JIANLI_SEND_SUCESS);
						}else if(result.equals("0")) {
							handler.sendEmptyMessage(NETWORK_ERROR);
						}
						
						
					}
				}.start();
			}
		}
		
	}
	
	/**
	 * Builds the five form fields from the current inputs and the stored resume ID; the
	 * other-description field may be empty.
	 */
	private String submitInfo(String url) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("resid", resID));//简历ID
		params.add(new BasicNameValuePair("email", emailAddress.getText().toString()));//电子邮箱
		params.add(new BasicNameValuePair("posname", positionNmae.getText().toString()));//职位名称
		params.add(new BasicNameValuePair("otherexplain", otherDescription.getText().toString()));//其他说明
		params.add(new BasicNameValuePair("mailcodetype", String.valueOf(fontStyle)));//编码方式
		
		
		System.out.println(url+"  "+params.toString());
		http.getHttpClient();
		// The returned string is either the JSON body or "0", which the caller treats as a network
		// failure.
		return http.doPost(url, params, MyResumeCenterSendOut.this);
	}
	
	
	/* 设置是否照片隐私/公开选中状态 */
	/**
	 * @param flag
	 *            照片隐私 / 照片公开
	 */
	private void setIsImageShow(int flag) {
		// Request parameters are gathered on the main thread before the worker starts, so the
		// worker only posts and parses.
		progressDialog = new CustomDialog(MyResumeCenterSendOut.this, "请稍候...");
		progressDialog.show();
		String url = https.url35;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Reads userID and resId afresh from the same "search" preferences each time rather than
		// using the cached resID.
		SharedPreferences search = getSharedPreferences("search", 0);
		params.add(new BasicNameValuePair("myUserID", search.getString("userID", "")));
		params.add(new BasicNameValuePair("photoflag", String.valueOf(flag)));
		params.add(new BasicNameValuePair("resumeID", search.getString("resId", "")));

		new Thread(new Runnable() {

			@Override
			public void run() {
				http.getHttpClient();
				String str = http.doPost(url, params, MyResumeCenterSendOut.this);
				// Three outcomes give HEAD_UPLOAD_FAIL: a "0" result, a JSON flag other than "1",
				// or a body that cannot be parsed.
				if (str.equals("0")) {
					handler.sendEmptyMessage(HEAD_UPLOAD_FAIL);
				} else {
					try {
						JSONObject ob = new JSONObject(str);
						String value = ob.getString("flag");
						// The server's flag field must be exactly "1" for the change to count as
						// saved.
						if (value.equals("1")) {
							handler.sendEmptyMessage(HEAD_UPLOAD_SUCESS);
						} else {
							handler.sendEmptyMessage(HEAD_UPLOAD_FAIL);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(HEAD_UPLOAD_FAIL);
						return;
					}
				}
			}
		}).start();
	}

	/**
	 * The stored photo flag is parsed as an integer; a non-numeric value makes Integer.valueOf
	 * throw NumberFormatException.
	 */
	private int getPhotoIsShow() {
		return Integer.valueOf(SharedPreferencesclass.getPhotoFlag(MyResumeCenterSendOut.this));
	}
}
