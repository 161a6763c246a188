/*
 * Edits the resume's work-experience summary (years, months and number of companies) and saves it
 * both locally and to the server. onResume fills the three fields from intent extras, and the save
 * button runs saveWorkExDesc, which writes the preference store and then calls
 * sendWorkExDescData2Server. That method range-checks the values and posts them on a background
 * thread. The thread reports the outcome to mHandler as msg.what 1 to 3, and mHandler hides the
 * progress dialog, shows a toast and, on success, returns result 100 and finishes.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.dialog.CustomDialog;
import android.cn.util.SharedPreferenceUtil;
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
 * 工作经验
 */
public class MyResumeWorkExDesc extends Activity {

	/**
	 * Preference store named "WorkExDesc", created in initMainUI and written by saveWorkExDesc
	 * before the server request starts.
	 */
	private SharedPreferenceUtil sp;
	private Button leftBtn;
	private Button rightBtn;
	private TextView title;
	private View.OnClickListener myOnClickListener;
	private EditText mYearEdit;
	private EditText mMonthEdit;
	private EditText mCompanyCount;
	/**
	 * A new dialog is created on each save attempt that passes validation, and mHandler dismisses
	 * it when the request ends.
	 */
	private CustomDialog mCustomDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMainUI();
		initMainUIListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only the first, so the fields are reset to the intent's
		// values each time the activity returns to the foreground.
		Intent it = getIntent();

		String mYear = it.getStringExtra("wYear");
		// A blank extra is shown as "0", so a wYear of "" puts 0 in the year field.
		if (mYear.equals("")) {
			mYear = "0";
		} else {
			mYear = it.getStringExtra("wYear");
		}

		String mMonth = it.getStringExtra("wMonth");
		if (mMonth.equals("")) {
			mMonth = "0";
		} else {
			mMonth = it.getStringExtra("wMonth");
		}

		String count = it.getStringExtra("wCount");
		if (count.equals("")) {
			count = "0";
		} else {
			count = it.getStringExtra("wCount");
		}

		// The fields come from findViewById in initMainUI, which onCreate calls before the first
		// onResume.
		if (mYearEdit != null) {
			mYearEdit.setText(mYear);
		}

		if (mMonthEdit != null) {
			mMonthEdit.setText(mMonth);
		}

		if (mCompanyCount != null) {
			mCompanyCount.setText(count);
		}

	}

	private void initMainUI() {
		setContentView(R.layout.qiuzhi_resume_workex_desc);

		// 初始化状态保存类
		sp = new SharedPreferenceUtil(getApplicationContext(),
				"WorkExDesc");
		/** 左按钮 */
		leftBtn = (Button) findViewById(R.id.top_bar_back_btn);
		/** 右按钮 */
		rightBtn = (Button) findViewById(R.id.top_bar_right_btn);
		if (rightBtn != null) {
			rightBtn.setText(R.string.resume_btn_save);
			rightBtn.setVisibility(View.VISIBLE);
		}
		/** 标题 */
		title = (TextView) findViewById(R.id.activity_title);
		if (title != null) {
			title.setText(R.string.resume_title_my_workex);
		}

		mYearEdit = (EditText) findViewById(R.id.edit_work_ex_year);
		mMonthEdit = (EditText) findViewById(R.id.edit_work_ex_month);
		mCompanyCount = (EditText) findViewById(R.id.edit_work_ex_company_count);
	}

	/**
	 * 初始化控件监听事件
	 */
	private void initMainUIListener() {
		myOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				// The two ids differ, so at most one branch runs per click.
				if (id == R.id.top_bar_back_btn) {
					finish();
				}
				if (id == R.id.top_bar_right_btn) {
					saveWorkExDesc();
				}
			}
		};

		if (leftBtn != null) {
			leftBtn.setOnClickListener(myOnClickListener);
		}

		if (rightBtn != null) {
			rightBtn.setOnClickListener(myOnClickListener);
		}
	}

	private void saveWorkExDesc() {
		String wYear = mYearEdit.getText().toString();
		if (wYear.equals("")) {
			wYear = "0";
		} else {
			wYear = mYearEdit.getText().toString();
		}

		String wMonth = mMonthEdit.getText().toString();
		if (wMonth.equals("")) {
			wMonth = "0";
		} else {
			wMonth = mMonthEdit.getText().toString();
		}

		String count = mCompanyCount.getText().toString();
		if (count.equals("")) {
			count = "0";
		} else {
			count = mCompanyCount.getText().toString();
		}

		// The fields are stored here, with blanks turned into "0", before
		// sendWorkExDescData2Server checks their ranges.
		sp.setWorkExDesc(wYear, wMonth, count);

		sendWorkExDescData2Server();
	}

	private void showProgress() {
		mCustomDialog = new CustomDialog(MyResumeWorkExDesc.this, "正在保存，请稍候");
		mCustomDialog.show();
	}

	private void hideProgress() {
		if (mCustomDialog != null && mCustomDialog.isShowing()) {
			mCustomDialog.dismiss();
		}
	}

	/**
	 * 将工作经验说明发送到服务端
	 */
	private void sendWorkExDescData2Server() {
		// The fields are read again with the same blank-to-"0" rule rather than taking the values
		// from saveWorkExDesc.
		String wYear1 = mYearEdit.getText().toString();
		if (wYear1.equals("")) {
			wYear1 = "0";
		} else {
			wYear1 = mYearEdit.getText().toString();
		}

		String wMonth1 = mMonthEdit.getText().toString();
		if (wMonth1.equals("")) {
			wMonth1 = "0";
		} else {
			wMonth1 = mMonthEdit.getText().toString();
		}

		String count1 = mCompanyCount.getText().toString();
		if (count1.equals("")) {
			count1 = "0";
		} else {
			count1 = mCompanyCount.getText().toString();
		}

		// The checks run in order and the first one that fails shows a toast and stops. Years must
		// be 0 to 50, months 0 to 11 and companies 0 to 100, so year 3 with month 12 gets the
		// month toast and no request.
		if (Integer.parseInt(wYear1) > 50 || Integer.parseInt(wYear1) < 0) {
			ToastDialog.showToast(getApplicationContext(), "输入的年限不合理");
		} else {
			if (Integer.parseInt(wMonth1) > 11 || Integer.parseInt(wMonth1) < 0) {
				ToastDialog.showToast(getApplicationContext(), "输入的月份不合理");
			} else {
				if (Integer.parseInt(count1) > 100
						|| Integer.parseInt(count1) < 0) {
					ToastDialog.showToast(getApplicationContext(), "输入的公司数不合理");
				} else {
					// The dialog is shown only once all three checks pass.
					showProgress();
					// These final copies let the anonymous Thread read the validated strings.
					final String year = wYear1;
					final String month = wMonth1;
					final String count = count1;

					new Thread() {
						@Override
						public void run() {
							// The user id is read from the "search" preferences and defaults to ""
							// when absent.
							String userID = getApplicationContext().getSharedPreferences(
									"search", Activity.MODE_PRIVATE).getString("userID", "");
							String url = https.url30;
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair(
									"perInfo.myUserID", userID));
							params.add(new BasicNameValuePair(
									"perInfo.workedYear", year));
							params.add(new BasicNameValuePair(
									"perInfo.workedMonth", month));
							params.add(new BasicNameValuePair(
									"perInfo.workedComNumber", count));

							http.getHttpClient();
							String result = http.doPost(
									url, params, MyResumeWorkExDesc.this);

							System.out.println("workedYear:" + url);
							System.out
									.println("++++++++++++提交工作年限返回的数据：" + result);
							Message msg = new Message();
							// A "0" result maps to code 1. JSON whose "message" is "1" maps to
							// code 2, and any other message or unparsable text maps to code 3.
							if (result.equals("0")) {
								msg.what = 1;
							} else {
								try {
									JSONObject jo = new JSONObject(result);
									if (jo.getString("message").equals("1")) {
										msg.what = 2;
									} else {
										msg.what = 3;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									msg.what = 3;
								}
							}
							// The Handler is built with the activity's field initializers on the
							// main thread, so handleMessage runs where dialogs and toasts can be
							// touched.
							mHandler.sendMessage(msg);
						}
					}.start();
				}
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed first, whatever the outcome.
			hideProgress();
			switch (msg.what) {
			case 1:
				ToastDialog.showToast(getApplicationContext(),
						getString(R.string.save_err_networek));
				break;
			case 2:
				ToastDialog.showToast(getApplicationContext(),
						getString(R.string.save_succese));
				// Result code 100 tells the caller the save succeeded, and the static
				// MyResumeActivity.jo is cleared before the screen closes.
				setResult(100);
				MyResumeActivity.jo = null;
				finish();
				break;
			case 3:
				ToastDialog.showToast(getApplicationContext(),
						getString(R.string.save_failed));
				break;
			}
		}
	};

}
