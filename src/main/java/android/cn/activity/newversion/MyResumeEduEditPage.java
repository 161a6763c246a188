/*
 * Adds or edits one education entry of the resume. When the intent extra flag is true, the form is
 * filled from the extras, including the entry id and degree id; otherwise it starts empty. Dates
 * come from MyDatePickDialogActivity, and the degree comes from a choice dialog whose chosen index
 * is turned into a degree id at save time. saveEduInfo validates the form, then posts on a
 * background thread to the add URL, or to the update URL when an id exists, and mHandler reports
 * the outcome. On a first login, a successful save continues to the work-experience editor.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.dialog.CustomDialog;
import android.cn.dialog.ResumeDialog;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.ToastDialog;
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

/**
 * 创建简历--->添加或者编辑教育经历。"flag" 为 true 时编辑传入的一条(带 id), 否则新增
 */
public class MyResumeEduEditPage extends Activity implements View.OnClickListener {
	/**
	 * Used both as the requestTypeTime extra and as the request code, so onActivityResult can tell
	 * the start date from the end date.
	 */
	private static final int EDU_START_TIME_TYPE = 1;
	private static final int EDU_FINISH_TIME_TYPE = 2;

	/**
	 * Empty means a new entry. It is set only in edit mode and decides between url14 and url19.
	 */
	private String eduId = "";
	/**
	 * Degree id sent to the server. It comes from the extras, or from the dialog choice at save
	 * time.
	 */
	private String degreeID = "";
	private TextView mBeginTime, mEndTime, mDegreeTxt;
	private EditText mSchoolEdit, mSpecialityEdit, mCertificateEdit;
	private CustomDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_resume_edu_edit);
		((TextView) findViewById(R.id.activity_title)).setText(R.string.resume_title_my_edu);
		Button rightBtn = (Button) findViewById(R.id.top_bar_right_btn);
		rightBtn.setText(R.string.resume_btn_save);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		mBeginTime = (TextView) findViewById(R.id.edit_edu_begin_time);
		mEndTime = (TextView) findViewById(R.id.edit_edu_end_time);
		mDegreeTxt = (TextView) findViewById(R.id.tv_edu_degree);
		mSchoolEdit = (EditText) findViewById(R.id.edit_edu_school);
		mSpecialityEdit = (EditText) findViewById(R.id.edit_edu_speciality);
		mCertificateEdit = (EditText) findViewById(R.id.edit_edu_certificate);
		mBeginTime.setOnClickListener(this);
		mEndTime.setOnClickListener(this);
		mDegreeTxt.setOnClickListener(this);

		Bundle b = getIntent().getExtras();
		if (b != null && b.getBoolean("flag")) {
			eduId = b.getString("id");
			mBeginTime.setText(b.getString("beginDate"));
			mEndTime.setText(b.getString("endDate"));
			mSchoolEdit.setText(b.getString("schoolName"));
			mSpecialityEdit.setText(b.getString("speciality"));
			mCertificateEdit.setText(b.getString("certificate"));
			degreeID = b.getString("degreeID");
			// The text shows the name for the stored id, looked up with
			// MyResumeEduMain.degreeName.
			mDegreeTxt.setText(MyResumeEduMain.degreeName(degreeID));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			finish();
			break;
		case R.id.top_bar_right_btn:
			saveEduInfo();
			break;
		case R.id.edit_edu_begin_time:
			toSelectTime(EDU_START_TIME_TYPE);
			break;
		case R.id.edit_edu_end_time:
			toSelectTime(EDU_FINISH_TIME_TYPE);
			break;
		case R.id.tv_edu_degree:
			new ResumeDialog(this).showChoice(getString(R.string.resume_edu_degree),
					ResumeDialog.eduTypeArr, mDegreeTxt);
			break;
		default:
			break;
		}
	}

	/**
	 * 日历选择页面, 毕业时间可选"至今"
	 */
	private void toSelectTime(int type) {
		Intent it = new Intent(this, MyDatePickDialogActivity.class);
		it.putExtra("requestTypeTime", type);
		startActivityForResult(it, type);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 日期选择页以 1000 返回; 月份从 0 开始, 显示为两位, 如 "2015-03"
		if (resultCode != 1000) {
			return;
		}
		// Any request code other than the start one is treated as the end date.
		TextView target = requestCode == EDU_START_TIME_TYPE ? mBeginTime : mEndTime;
		// checked means the picker's "until now" option was chosen, which is stored as the tonow
		// string.
		if (data.getBooleanExtra("checked", false)) {
			target.setText(R.string.resume_work_ex_time_tonow);
		} else {
			int month = Integer.parseInt(data.getStringExtra("month")) + 1;
			target.setText(data.getStringExtra("year") + "-" + (month < 10 ? "0" : "") + month);
		}
	}

	private void saveEduInfo() {
		// 学历选项对话框把所选的序号放在 tag 中
		if (mDegreeTxt.getTag() != null) {
			// The tag index is looked up in eduTypeValue to get the id that is sent.
			degreeID = ResumeDialog.eduTypeValue[(Integer) mDegreeTxt.getTag()];
		}
		final String beginDate = mBeginTime.getText().toString().trim();
		final String endDate = mEndTime.getText().toString().trim();
		final String school = mSchoolEdit.getText().toString().trim();
		// The checks stop at the first failure with a single toast.
		if (beginDate.equals("")) {
			ToastDialog.showToast(this, "请选择入学时间");
		} else if (endDate.equals("")) {
			ToastDialog.showToast(this, "请选择毕业时间");
		} else if (!endDate.equals(getString(R.string.resume_work_ex_time_tonow))
				&& endDate.compareTo(beginDate) < 0) {
			// Reached when the end date sorts before the start date. yyyy-MM strings compare like
			// dates, for example "2014-09" sorts before "2015-03", and an end of "until now" is
			// never rejected here.
			ToastDialog.showToast(this, "请输入正确的日期");
		} else if (school.equals("")) {
			ToastDialog.showToast(this, "请输入学校名称");
		} else if (degreeID.equals("")) {
			ToastDialog.showToast(this, "请选择学历");
		} else {
			mDialog = new CustomDialog(this, "更新中,请稍候...");
			mDialog.show();
			final String speciality = mSpecialityEdit.getText().toString().trim();
			final String certificate = mCertificateEdit.getText().toString().trim();
			new Thread() {
				@Override
				public void run() {
					// Read on the worker thread; a missing userID is sent as an empty string.
					String userID = getSharedPreferences("search", MODE_PRIVATE).getString("userID", "");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("eduParam.myUserID", userID));
					params.add(new BasicNameValuePair("eduParam.beginDate", beginDate));
					params.add(new BasicNameValuePair("eduParam.endDate", endDate));
					params.add(new BasicNameValuePair("eduParam.schoolName", school));
					params.add(new BasicNameValuePair("eduParam.speciality", speciality));
					params.add(new BasicNameValuePair("eduParam.degreeID", degreeID));
					params.add(new BasicNameValuePair("eduParam.certificate", certificate));
					// 没有 id 为新增(url14), 否则修改(url19)
					String url = https.url14;
					if (!eduId.equals("")) {
						url = https.url19;
						params.add(new BasicNameValuePair("eduParam.id", eduId));
					}
					mHandler.sendEmptyMessage(MyResumeExpListActivity.post(url, params, MyResumeEduEditPage.this, "flag", "0"));
				}
			}.start();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the saving dialog for every result.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case 1:// 网络不通提示
				ToastDialog.showToast(getApplicationContext(), getString(R.string.save_err_networek));
				break;
			case 2:// 保存成功
				ToastDialog.showToast(getApplicationContext(), getString(R.string.save_succese));
				MyResumeActivity.jo = null;
				// finish only schedules the close, so the handler still goes on to start the next
				// page.
				finish();
				// 第一次登录时依次填写求职意向、教育经历、工作经历
				if (SharedPreferencesclass.getFirst_login(MyResumeEduEditPage.this).equals("1")) {
					// On a first login (stored value "1") the user is sent on to add a work entry;
					// flag false opens the editor for a new one.
					Intent it = new Intent(MyResumeEduEditPage.this, MyResumeWorkExEditPage.class);
					it.putExtra("flag", false);
					startActivity(it);
				}
				break;
			default:// 保存失败
				ToastDialog.showToast(getApplicationContext(), getString(R.string.save_failed));
				break;
			}
		}
	};
}
