/*
 * Collects feedback text and an optional contact, then posts them to the server on a background
 * thread. The top-bar submit button calls sendAdvice, which checks that the content is not empty,
 * shows a progress dialog and starts the request. The thread turns the reply into a message code
 * and hands it to mHandler. The handler dismisses the dialog on the UI thread, shows a toast and,
 * on success, closes the page.
 */
package android.cn.More;

import android.app.Activity;
import android.cn.R;
import android.cn.dialog.CustomDialog;
import android.cn.search.SharedPreferencesclass;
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
 * 意见反馈
 */
public class AdviceActivity extends Activity implements View.OnClickListener {

	private EditText mContent;
	private EditText mContact;
	private CustomDialog mDialog;
	private Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_advice);
		((TextView) findViewById(R.id.activity_title)).setText("意见反馈");
		Button rightBtn = (Button) findViewById(R.id.top_bar_right_btn);
		rightBtn.setText("提交");
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		mContent = (EditText) findViewById(R.id.advice_content);
		mContact = (EditText) findViewById(R.id.advice_contact);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			finish();
			break;
		case R.id.top_bar_right_btn:
			sendAdvice();
			break;
		}
	}

	/**
	 * 1：网络错误 2：提交成功 3：提交失败
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// This runs for every code, so the progress dialog opened by sendAdvice is closed
			// whatever the outcome.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				ToastDialog.showToast(mContext, "网络错误，请检查网络");
				break;
			case 2:
				ToastDialog.showToast(mContext, "提交成功，感谢您的反馈");
				finish();
				break;
			case 3:
				ToastDialog.showToast(mContext, "提交失败，请稍候重试");
				break;
			}
		};
	};

	private void sendAdvice() {
		final String content = mContent.getText().toString().trim();
		final String contact = mContact.getText().toString().trim();
		// Only the content is required; an empty contact is still sent, as an empty string.
		if (content.equals("")) {
			ToastDialog.showToast(mContext, "请输入您的意见或建议");
			return;
		}
		mDialog = new CustomDialog(mContext, "正在提交，请稍候");
		mDialog.show();
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userId", SharedPreferencesclass.getUserID(mContext)));
				params.add(new BasicNameValuePair("content", content));
				params.add(new BasicNameValuePair("contact", contact));
				http.getHttpClient();
				String response = http.doPost(https.url34, params, mContext);
				Message msg = new Message();
				// A reply of "0" from doPost is reported as a network error (code 1); any other
				// reply is parsed as JSON.
				if (response.equals("0")) {
					msg.what = 1;
				} else {
					try {
						// The result is success (2) only when the flag field equals "0". A missing
						// flag or a malformed body throws JSONException and is reported as failure
						// (3).
						msg.what = "0".equals(new JSONObject(response).getString("flag")) ? 2 : 3;
					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = 3;
					}
				}
				mHandler.sendMessage(msg);
			};
		}.start();
	}
}
