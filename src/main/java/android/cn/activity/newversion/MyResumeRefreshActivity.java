/*
 * Lets the user edit resume contact details (email, mobile, landline, IM number), prefilled from
 * the "search" preferences, then validates them and posts them to https.url11 on a background
 * thread. That thread parses the reply and sends the main-thread handler message 0 on success or 1
 * on failure. The handler dismisses the progress dialog. On success it also records the refresh
 * time, passes the new values to SharedPreferencesclass and closes the screen.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新简历
 * 
 */
public class MyResumeRefreshActivity extends Activity {

	private Activity activity;
	private Button leftBtn;
	private TextView title;

	private Button refreshDoneBtn;
	private CustomDialog mCustomDialog;
	private AutoCompleteTextView email;
	private EditText mobilePphone;
	private EditText phone;
	private EditText msnOrQQ;
	private SharedPreferences search;

	private View.OnClickListener myOnClickListener;

	/**
	 * Read from preferences in initMainUI and sent as perParam.myUserID; it is an empty string
	 * when the key is absent.
	 */
	private String userID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		initMainUI();
		initMainUIListener();
	}

	private void initMainUI() {
		this.setContentView(R.layout.qiuzhi_resume_refresh);
		leftBtn = (Button) findViewById(R.id.top_bar_back_btn);
		title = (TextView) findViewById(R.id.activity_title);
		email = (AutoCompleteTextView) findViewById(R.id.refresh_edit_email);
		mobilePphone = (EditText) findViewById(R.id.refresh_edit_mobile);
		phone = (EditText) findViewById(R.id.refresh_edit_phone);
		msnOrQQ = (EditText) findViewById(R.id.refresh_edit_qqmsn);
		if (title != null) {
			title.setText(R.string.resume_title_refresh);
		}
		refreshDoneBtn = (Button) findViewById(R.id.refresh_done_btn);

		// Every key falls back to "", so a field whose key is missing starts empty rather than
		// showing null.
		search = getSharedPreferences("search", Context.MODE_PRIVATE);
		userID = search.getString("userID", "");
		email.setText(search.getString("perName", ""));
		mobilePphone.setText(search.getString("mobilephone", ""));
		phone.setText(search.getString("relationPhone", ""));
		msnOrQQ.setText(search.getString("imNum", ""));
	}

	private void initMainUIListener() {

		myOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.top_bar_back_btn) {
					// Hides the keyboard before closing. If no view has focus, getCurrentFocus
					// returns null and the resulting exception is caught, so finish still runs.
					try {
						InputMethodManager imm = (InputMethodManager) activity
								.getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(activity.getCurrentFocus()
								.getWindowToken(), 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					finish();
				}
				if (v.getId() == R.id.refresh_done_btn) {
					
					refreshDone();
				}

			}
		};
		if (leftBtn != null) {
			leftBtn.setOnClickListener(myOnClickListener);
		}
		if (refreshDoneBtn != null) {
			refreshDoneBtn.setOnClickListener(myOnClickListener);
		}

	}

	private void refreshDone() {
		// Checks run in order and only the first failure shows a toast, with nothing submitted.
		// For example, an empty email with a malformed mobile number shows only "请填写邮箱".
		if (email.getText().toString().equals("")) {
			Toast.makeText(activity, "请填写邮箱", Toast.LENGTH_SHORT).show();

		} else if (mobilePphone.getText().toString().equals("")) {
			Toast.makeText(activity, "请填写手机号码", Toast.LENGTH_SHORT).show();

		} else if (!VerificationUtil.isEmail(email.getText().toString())) {
			Toast.makeText(activity, "请填写正确的邮箱", Toast.LENGTH_SHORT).show();
		} else if (!VerificationUtil.isMobileNO(mobilePphone
				.getText().toString())) {
			Toast.makeText(activity, "请填写正确的手机", Toast.LENGTH_SHORT).show();

		} else {

			// The dialog stays up until the handler receives message 0 or 1.
			mCustomDialog = new CustomDialog(activity, "正在提交，请稍后");

			mCustomDialog.show();

			// The blocking POST runs off the main thread. Every UI change afterwards goes back
			// through the handler.
			new Thread() {
				public void run() {

					String result = submitInfo(https.url11);
					System.out.println("+++++++++++++++++++++++简历刷新返回结果="
							+ result);
					// A result of "0" counts as failure without being parsed. Any other result
					// must be JSON whose "flag" is "0" for success. A missing flag or malformed
					// JSON throws JSONException, which also sends message 1.
					if (!result.equals("0")) {
						try {
							JSONObject resultJson = new JSONObject(result);// 通过Json函数解析出来Json对象

							if (resultJson.getString("flag").equals("0")) {

								handler.sendEmptyMessage(0);

							} else {

								handler.sendEmptyMessage(1);

							}

						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1);
						}

					}

					else {

						handler.sendEmptyMessage(1);

					}

				}

			}.start();

		}

	}

	/**
	 * Created together with the activity on the main thread, so handleMessage runs there and may
	 * touch views. what 0 means success and what 1 means failure.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				mCustomDialog.dismiss();

				Toast.makeText(activity, "提交成功", Toast.LENGTH_LONG).show();
				SharedPreferences second_perf = MyResumeRefreshActivity.this
						.getSharedPreferences("search", Context.MODE_PRIVATE);
				// The current local time is saved under "refreshtime", with three spaces between
				// the date and the time parts.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy年MM月dd日   HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String str = formatter.format(curDate);
				second_perf.edit().putString("refreshtime", str).commit();
				search = MyResumeRefreshActivity.this.getSharedPreferences(
						"search", Context.MODE_PRIVATE);
				// Reads perName before any of the updates below. Only when it equals
				// SharedPreferencesclass.getEmail is code 7 also given the new email. Codes 12,
				// 27, 28 and 29 then receive the email, mobile, landline and IM text.
				String oldAccout = search.getString("perName", "");
				if (oldAccout.equals(SharedPreferencesclass.getEmail(activity))) {
					new SharedPreferencesclass(7, email.getText().toString(),
							activity);
				}
				new SharedPreferencesclass(12, email.getText().toString(),
						activity);
				new SharedPreferencesclass(27, mobilePphone.getText().toString(),
						activity);
				new SharedPreferencesclass(28, phone.getText().toString(),
						activity);
				new SharedPreferencesclass(29, msnOrQQ.getText().toString(),
						activity);
				finish();
				break;
			case 1:
				mCustomDialog.dismiss();

				Toast.makeText(activity, "提交失败", Toast.LENGTH_LONG).show();

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	
	/**
	 * Builds the form from the current field text under perParam.* keys. It calls
	 * http.getHttpClient before doPost and returns doPost's result unchanged, and the caller's
	 * thread interprets it.
	 */
	private String submitInfo(String url) {
		String result = "";
		List<NameValuePair> params = new ArrayList<NameValuePair>();// 参数
		params.add(new BasicNameValuePair("perParam.myUserID", userID));
		params.add(new BasicNameValuePair("perParam.email", email.getText()
				.toString()));
		params.add(new BasicNameValuePair("perParam.imNum", msnOrQQ.getText()
				.toString()));// qq或者msn
		params.add(new BasicNameValuePair("perParam.relationPhone", phone
				.getText().toString()));// 固定电话
		params.add(new BasicNameValuePair("perParam.mobileNum", mobilePphone
				.getText().toString()));// 手机号码
		System.out.println(url + "  " + params.toString());

		http.getHttpClient();
		result = http.doPost(url, params, this);
		return result;
	}

}
