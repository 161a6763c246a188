/*
 * Edits the basic part of a resume and saves it to the server. On creation the form is filled from
 * the resume JSON cached in MyResumeActivity.jo; if that is null,
 * MyResumeExpListActivity.loadResume fetches it and reports back through mHandler. Birthday,
 * location and marital status are chosen through a date activity, a popup city list and a choice
 * dialog, each of which writes into its TextView. saveBasicInfo validates the fields, posts them
 * on a background thread and lets mHandler show the result. A successful save clears the cached
 * resume so that it is reloaded next time.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.dialog.CustomDialog;
import android.cn.dialog.ResumeDialog;
import android.cn.util.MyPopupWindowUtil;
import android.cn.util.ToastDialog;
import android.cn.util.VerificationUtil;
import android.cn.util.https;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 简历--基本信息: 姓名、性别(1 男, 2 女)、出生日期、现居住地、婚姻状况、手机、邮箱、自我评价, 保存到 url15
 */
public class MyResumeBasicInfoPage extends Activity implements View.OnClickListener {
	/**
	 * Request code for the birthday picker, checked in onActivityResult.
	 */
	private static final int PICK_BIRTHDAY = 1;
	/** 婚姻状况, 序号即代码 */
	private static final String[] maritalArr = { "未婚", "已婚", "离异", "保密" };

	private View rootView;
	private EditText mNameEdit, mPhoneEdit, mEmailEdit, mSelfDescEdit;
	private RadioButton mMaleRbtn, mFemaleRbtn;
	private TextView mBirthdayTxt, mLocationTxt, mMaritalTxt;
	/**
	 * Marital status code as loaded from the resume; it is replaced by the dialog's tag at save
	 * time if a choice was made.
	 */
	private String maritalStatus = "";
	private CustomDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_resume_basic_info);
		// Anchor view for the location popup window.
		rootView = findViewById(R.id.basic_info_root_layout);
		((TextView) findViewById(R.id.activity_title)).setText(R.string.resume_title_basic_info);
		Button rightBtn = (Button) findViewById(R.id.top_bar_right_btn);
		rightBtn.setText(R.string.resume_btn_save);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		mNameEdit = (EditText) findViewById(R.id.edit_basic_name);
		mMaleRbtn = (RadioButton) findViewById(R.id.radio_basic_male);
		mFemaleRbtn = (RadioButton) findViewById(R.id.radio_basic_female);
		mBirthdayTxt = (TextView) findViewById(R.id.tv_basic_birthday);
		mLocationTxt = (TextView) findViewById(R.id.tv_basic_location);
		mMaritalTxt = (TextView) findViewById(R.id.tv_basic_marital);
		mPhoneEdit = (EditText) findViewById(R.id.edit_basic_mobile);
		mEmailEdit = (EditText) findViewById(R.id.edit_basic_email);
		mSelfDescEdit = (EditText) findViewById(R.id.edit_basic_self_desc);
		mBirthdayTxt.setOnClickListener(this);
		mLocationTxt.setOnClickListener(this);
		mMaritalTxt.setOnClickListener(this);

		// 简历由 MyResumeActivity 读取; 没有时重新读取
		if (MyResumeActivity.jo == null) {
			mDialog = new CustomDialog(this, "正在加载数据...");
			mDialog.show();
			// The handler receives LOAD_RESUME_SUCCESS to bind the data or LOAD_RESUME_FAILED to
			// show an error, and closes the loading dialog in both cases.
			MyResumeExpListActivity.loadResume(this, mHandler);
		} else {
			bindDataToUI();
		}
	}

	private void bindDataToUI() {
		// optString returns an empty string for missing keys, so absent fields leave the views
		// blank instead of throwing.
		JSONObject jo = MyResumeActivity.jo;
		mNameEdit.setText(jo.optString("userName"));
		// A sex value of "1" checks male and any other non-empty value checks female. An empty
		// value leaves both unchecked, so saving will ask for a choice.
		if (jo.optString("sex").equals("1")) {
			mMaleRbtn.setChecked(true);
		} else if (!jo.optString("sex").equals("")) {
			mFemaleRbtn.setChecked(true);
		}
		mBirthdayTxt.setText(jo.optString("birthday"));
		mLocationTxt.setText(jo.optString("location_Name"));
		// The location id is kept in the tag and the text holds only the displayed name; saving
		// reads the tag.
		mLocationTxt.setTag(jo.optString("location"));
		maritalStatus = jo.optString("maritalStatus");
		mMaritalTxt.setText(jo.optString("maritalStatus_Name"));
		mPhoneEdit.setText(jo.optString("mobileNum"));
		mEmailEdit.setText(jo.optString("email"));
		mSelfDescEdit.setText(jo.optString("selfDescription"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			finish();
			break;
		case R.id.top_bar_right_btn:
			saveBasicInfo();
			break;
		case R.id.tv_basic_birthday:
			Intent it = new Intent(this, MyDatePickDialogActivity.class);
			// The current birthday text is passed so the picker can start from it.
			it.putExtra("birthday", mBirthdayTxt.getText().toString());
			startActivityForResult(it, PICK_BIRTHDAY);
			break;
		case R.id.tv_basic_location:
			// 选中的城市名写入文字, 城市 id 写入 tag
			MyPopupWindowUtil popWindowUtil = new MyPopupWindowUtil(this, 2, false);
			popWindowUtil.setContent_text(mLocationTxt);
			popWindowUtil.showListPopupWindow(rootView, R.layout.fullscreen_expandlistview);
			break;
		case R.id.tv_basic_marital:
			new ResumeDialog(this).showChoice(getString(R.string.resume_basic_marital), maritalArr, mMaritalTxt);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 1000 from the birthday request is used; any other result leaves
		// the text unchanged.
		if (requestCode == PICK_BIRTHDAY && resultCode == 1000) {
			// 日期选择页的月份从 0 开始
			int month = Integer.parseInt(data.getStringExtra("month")) + 1;
			int day = Integer.parseInt(data.getStringExtra("day"));
			// Month and day are zero-padded. For example, year "1990", month "2" and day "5" give
			// 1990-03-05.
			mBirthdayTxt.setText(data.getStringExtra("year") + "-" + (month < 10 ? "0" : "")
					+ month + "-" + (day < 10 ? "0" : "") + day);
		}
	}

	private void saveBasicInfo() {
		// 婚姻状况对话框把所选序号放在 tag 中
		if (mMaritalTxt.getTag() != null) {
			// When the dialog set no tag, the code loaded in bindDataToUI is kept.
			maritalStatus = mMaritalTxt.getTag().toString();
		}
		final String name = mNameEdit.getText().toString().trim();
		final String phone = mPhoneEdit.getText().toString().trim();
		final String email = mEmailEdit.getText().toString().trim();
		// A location without a tag counts as not chosen, even if text is showing.
		final String location = mLocationTxt.getTag() == null ? "" : mLocationTxt.getTag().toString();
		// The checks run in order and stop at the first failure with a single toast; nothing is
		// sent unless all of them pass.
		if (name.equals("")) {
			ToastDialog.showToast(this, "请输入姓名");
		} else if (!mMaleRbtn.isChecked() && !mFemaleRbtn.isChecked()) {
			ToastDialog.showToast(this, "请选择性别");
		} else if (mBirthdayTxt.getText().toString().equals("")) {
			ToastDialog.showToast(this, "请选择出生日期");
		} else if (location.equals("")) {
			ToastDialog.showToast(this, "请选择现居住地");
		} else if (!VerificationUtil.isMobileNO(phone)) {
			ToastDialog.showToast(this, "手机号码格式不正确");
		} else if (!VerificationUtil.isEmail(email)) {
			ToastDialog.showToast(this, "邮箱格式不正确");
		} else {
			mDialog = new CustomDialog(this, "正在保存，请稍候");
			mDialog.show();
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("perParam.myUserID",
					getSharedPreferences("search", MODE_PRIVATE).getString("userID", "")));
			params.add(new BasicNameValuePair("perParam.userName", name));
			// Gender is encoded as 1 for male and 2 for female.
			params.add(new BasicNameValuePair("perParam.sex", mMaleRbtn.isChecked() ? "1" : "2"));
			params.add(new BasicNameValuePair("perParam.birthday", mBirthdayTxt.getText().toString()));
			params.add(new BasicNameValuePair("perParam.location", location));
			params.add(new BasicNameValuePair("perParam.maritalStatus", maritalStatus));
			params.add(new BasicNameValuePair("perParam.maritalStatus_Name", mMaritalTxt.getText().toString()));
			params.add(new BasicNameValuePair("perParam.mobileNum", phone));
			params.add(new BasicNameValuePair("perParam.email", email));
			params.add(new BasicNameValuePair("perParam.selfDescription",
					mSelfDescEdit.getText().toString().trim()));
			new Thread() {
				@Override
				public void run() {
					// The return value of post is used directly as the message code that mHandler
					// interprets: 1 is a network error, 2 means saved, and any other value is a
					// failure.
					mHandler.sendEmptyMessage(MyResumeExpListActivity.post(https.url15, params, MyResumeBasicInfoPage.this, "flag", "0"));
				}
			}.start();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes whichever dialog is open, whether for loading or for saving.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case MyResumeExpListActivity.LOAD_RESUME_SUCCESS:
				bindDataToUI();
				break;
			case MyResumeExpListActivity.LOAD_RESUME_FAILED:
				ToastDialog.showToast(MyResumeBasicInfoPage.this, "获取数据失败");
				break;
			case 1:// 网络不通提示
				ToastDialog.showToast(getApplicationContext(), getString(R.string.save_err_networek));
				break;
			case 2:// 保存成功
				ToastDialog.showToast(getApplicationContext(), getString(R.string.save_succese));
				// Clearing the shared cache makes the resume pages load fresh data next time.
				MyResumeActivity.jo = null;
				finish();
				break;
			default:
				ToastDialog.showToast(getApplicationContext(), getString(R.string.save_failed));
				break;
			}
		}
	};
}
