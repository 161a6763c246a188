/*
 * Screen for adding or editing one work-experience entry of a resume. onCreate builds the form and
 * wires one shared click listener. When the launch extras carry flag=true, it fills the fields
 * from those extras, including the entry id, which switches saving from create to update. Date,
 * company-type and position pickers are separate activities whose answers return through
 * onActivityResult, keyed by request code; the industry picker is a popup. Saving validates on the
 * UI thread, posts from a background thread and passes a result code to mHandler, while back
 * navigation goes through isChanged and a confirm dialog.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.app.Dialog;
import android.cn.R;
import android.cn.dialog.CustomDialog;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.HyPopupWindowUtil;
import android.cn.util.ToastDialog;
import android.cn.util.VerificationUtil;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建简历--->添加或者编辑工作经历的内容 包括添加或者编辑功能
 * 
 */
public class MyResumeWorkExEditPage extends Activity {
	private static final String TAG = "MyResumeWorkExEditPage====>";
	/**
	 * Request codes for startActivityForResult; the two date codes are also the values put into
	 * the date picker's requestTypeTime extra.
	 */
	private static final int WORK_START_TIME_TYPE = 1;
	private static final int WORK_FINISH_TIME_TYPE = 2;
	private final static int SELECT_COMPANY_TYPE = 3;
	private Activity context;
	/**
	 * Server id of the entry being edited; empty means a new entry, which makes
	 * sendWorkData2Server use the create URL and omit workParam.id.
	 */
	private String workExpId = "";
	// 公司性质
	private int companyType = 5;

	// 控件
	private Button leftBtn;// 返回键
	private Button rightBtn;// 保存键
	private TextView title;// 标题
	
	//upload
	private Button upLoadButton;

	private TextView mRuzhiTime;// 入职时间
	private TextView mLizhiTime;// 离职时间
	private EditText mCompanyNameEdit;// 公司名称
	private TextView mCompanyTypeTxt;// 公司性质
	/**
	 * Labels shown for companyType, so any index used with setText must stay within 0 to 14.
	 */
	private String[] typeArray = { "不限", "国有企业", "外资企业", "合资企业", "私营企业", "民营企业",
			"股份制企业", "集体企业", "集体事业", "乡镇企业", "行政机关", "社会团体", "事业单位",
			"跨国公司(集团)", "其他" };
	private TextView mHangyeTxt;// 所属行业
	private TextView mGangweiTxt;// 职位TextView
	private EditText mZhiweiEdit;// 职位EdiText
	private EditText mWorkDescriptionEdit;// 工作描述
	private EditText mLizhiReasonEdit;// 离职原因
	private View.OnClickListener myOnClickListener;

	
	/**
	 * Picked dates in unpadded year-month form (month value 2 gives the year plus "-3"), kept for
	 * the range checks in the date setters; sendWorkData2Server has locals of the same names that
	 * shadow these fields and read the displayed text instead.
	 */
	String beginDate;
	String endDate;
	String jobFunctionID = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		initMainUI();
		initMainUIListener();
		Bundle temp = this.getIntent().getExtras(); // 获得前个页面传过来的内容
		// Only an extras flag of true means editing, and flag is then set to 0; getExtras is
		// dereferenced without a null check, so every launch must supply extras.
		if(temp.getBoolean("flag")){
			flag = 0;
			bindDataToUI(temp);// 获得传过来的值
			
		}

	}
	
	/**
	 * Fills the form from the launch extras, all read as strings; memType must parse as an integer
	 * index, and the memCalling and jobFunctionID ids go into view tags, which sendWorkData2Server
	 * later sends instead of the displayed names.
	 */
	public void bindDataToUI(Bundle bundle) {
		workExpId = bundle.getString("id");
		mRuzhiTime.setText(bundle.getString("beginDate"));
		beginDate = bundle.getString("beginDate");
		mLizhiTime.setText(bundle.getString("endDate"));
		mCompanyNameEdit.setText(bundle.getString("memName"));
		mCompanyTypeTxt.setText(bundle.getString("memType_Name"));
		Log.e(TAG,"88888888:"+bundle.getString("memCalling_Name"));
		mGangweiTxt.setText(bundle.getString("jobFunctionID_Name"));
		companyType = Integer.valueOf(bundle.getString("memType"));
		mHangyeTxt.setText(bundle.getString("memCalling_Name"));
		mHangyeTxt.setTag(bundle.getString("memCalling"));
		System.out.println("+++++++++++++++++前一个页面传过来的memCalling="+bundle.getString("memCalling"));
		Log.e(TAG,"9999999:"+bundle.getString("memCalling"));
		mGangweiTxt.setTag(bundle.getString("jobFunctionID"));
		Log.e(TAG,"55555555:"+bundle.getString("jobFunctionID"));
		mZhiweiEdit.setText(bundle.getString("otherPosition"));
		mWorkDescriptionEdit.setText(bundle.getString("description"));
		mLizhiReasonEdit.setText(bundle.getString("leftReason"));
	}
	
	/**
	 * Inflates the layout and looks up views; the top-bar views and the company-type view are
	 * null-checked before use, while the other form fields are not.
	 */
	private void initMainUI() {
		setContentView(R.layout.qiuzhi_resume_workex_info_edit);
		leftBtn = (Button) findViewById(R.id.top_bar_back_btn);
		rightBtn = (Button) findViewById(R.id.top_bar_right_btn);
		if (rightBtn != null) {
			rightBtn.setText(R.string.resume_btn_save);
			rightBtn.setVisibility(View.VISIBLE);
		}

		title = (TextView) findViewById(R.id.activity_title);
		if (title != null) {
			title.setText(R.string.resume_title_my_workex);
		}
		mRuzhiTime = (TextView) findViewById(R.id.edit_work_ruzhi_time);
		mLizhiTime = (TextView) findViewById(R.id.edit_work_lizhi_time);
		mCompanyNameEdit = (EditText) findViewById(R.id.edit_work_company_name);
		mCompanyTypeTxt = (TextView) findViewById(R.id.tv_work_company_type);
		if (mCompanyTypeTxt != null) {
			// With the default companyType of 5, this shows typeArray[5].
			mCompanyTypeTxt.setText(typeArray[companyType]);
		}
		mHangyeTxt = (TextView) findViewById(R.id.tv_work_hangye_type);
		mGangweiTxt = (TextView) findViewById(R.id.tv_work_gangwei_type);
		mZhiweiEdit = (EditText) findViewById(R.id.edit_work_play_role);
		mWorkDescriptionEdit = (EditText) findViewById(R.id.edit_work_detail_info);
		mLizhiReasonEdit = (EditText) findViewById(R.id.edit_work_lizhi_reason);
		
		upLoadButton = (Button) findViewById(R.id.basic_upload_btn);
	}

	private void initMainUIListener() {
		// One listener serves every clickable view and dispatches on view id; the top-bar save
		// button and the upload button both run the same save.
		myOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.top_bar_back_btn) {// 返回程序
					// New entries always count as changed, so they get the confirm dialog; edited
					// entries get it only when a field differs from the extras.
					if(isChanged()){
						goBack();
					}else{
						finish();
					}
				} else if (v.getId() == R.id.top_bar_right_btn) {// 保存程序
					saveWorkExInfo(workExpId);
				} else if (v.getId() == R.id.edit_work_ruzhi_time) {// 日历：入职时间
					// 打开日历
					toSelectTime(WORK_START_TIME_TYPE);
				} else if (v.getId() == R.id.edit_work_lizhi_time) {// 日历：离职时间
					toSelectTime(WORK_FINISH_TIME_TYPE);
				} else if (v.getId() == R.id.tv_work_company_type) {
					// 选择公司性质选项
					toSelectCompanyType();
				} else if (v.getId() == R.id.tv_work_hangye_type) {
					// 选择行业
					toSelectHangye();
				} else if (v.getId() == R.id.tv_work_gangwei_type) {
					// 选择岗位
					toSelectGangwei();
				} else if(v.getId() == R.id.basic_upload_btn){
					
					saveWorkExInfo(workExpId);
				}
			}
		};
		// Each view gets the listener only if the layout provided it.
		if (leftBtn != null) {
			leftBtn.setOnClickListener(myOnClickListener);
		}
		if (rightBtn != null) {
			rightBtn.setOnClickListener(myOnClickListener);
		}
		if (mRuzhiTime != null) {
			mRuzhiTime.setOnClickListener(myOnClickListener);
		}
		if (mLizhiTime != null) {
			mLizhiTime.setOnClickListener(myOnClickListener);
		}
		if (mCompanyTypeTxt != null) {
			mCompanyTypeTxt.setOnClickListener(myOnClickListener);
		}
		if (mHangyeTxt != null) {
			mHangyeTxt.setOnClickListener(myOnClickListener);
		}
		if (mGangweiTxt != null) {
			mGangweiTxt.setOnClickListener(myOnClickListener);
		}
		if (upLoadButton != null) {
			upLoadButton.setOnClickListener(myOnClickListener);
		}
	}

	/**
	 * The id passed here decides create versus update inside sendWorkData2Server.
	 */
	private void saveWorkExInfo(String workId) {
		sendWorkData2Server(workId);
	}

	/**
	 * 日历选择页面
	 */
	private void toSelectTime(int type) {
		// Types other than the two date codes fall through without starting anything.
		Intent it = new Intent(getApplicationContext(),
				MyDatePickDialogActivity.class);
		switch (type) {
		case WORK_START_TIME_TYPE:
			it.putExtra("requestTypeTime", 1);
			this.startActivityForResult(it, WORK_START_TIME_TYPE);
			break;
		case WORK_FINISH_TIME_TYPE:
			it.putExtra("requestTypeTime", 2);
			this.startActivityForResult(it, WORK_FINISH_TIME_TYPE);
			break;
		default:
			break;
		}
	}
	/**
	 * Starts at 1 and is set to 0 by onCreate in edit mode.
	 */
	int flag = 1;//判断是编写还是修改
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Date and company-type answers are applied only when the picker returns result code 1000;
		// any other code, including a cancelled picker, leaves the form as it was.
		if (resultCode == 1000) {
			switch (requestCode) {
			case WORK_START_TIME_TYPE:
				setWorkStartTime(data);
				break;
			case WORK_FINISH_TIME_TYPE:
				setWorkEndTime(data);
				break;
			case SELECT_COMPANY_TYPE:
				setCompanyType(data);
				break;
			default:
				break;
			}
		}
		// 选择岗位后的返回
				if (requestCode == 2013) {
					// The position picker's answer (request 2013) is handled whatever the result
					// code; if no Intent came back, getStringExtra throws and the catch leaves the
					// field unchanged.
					try {
						mGangweiTxt.setText(data.getStringExtra("position_expection"));
						mGangweiTxt.setTag(data.getStringExtra("position_id"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
	}

	/**
	 * 设置工作开始时间
	 * 
	 * @param data
	 */
	private void setWorkStartTime(Intent data) {
		// Any missing or non-numeric extra throws here and is swallowed, leaving the field
		// unchanged.
		try {
			int mYear = Integer.parseInt(data.getStringExtra("year"));
			int mMonth = Integer.parseInt(data.getStringExtra("month"));
			int mDay = Integer.parseInt(data.getStringExtra("day"));
			if (mRuzhiTime != null) {
				String currentDate = new SimpleDateFormat("yyyy-MM")
						.format(Calendar.getInstance().getTime()).toString();
				// The month extra is treated as zero-based: month value 2 displays as the year
				// plus "-03", and month value 10 as the year plus "-11". The mMonth < 9 test adds
				// the leading zero only to single-digit months.
				beginDate = mYear + "-" + (mMonth + 1);//当前选择的时间
				// The picked month is checked against the current year-month with compare_date;
				// when that returns false a toast is shown and the displayed text is not updated.
				if (VerificationUtil.compare_date(currentDate, beginDate)) {
					if (mMonth < 9) {
						mRuzhiTime.setText(new StringBuilder().append(mYear)
								.append("-").append("0").append(mMonth + 1));
					} else {
						mRuzhiTime.setText(new StringBuilder().append(mYear)
								.append("-").append(mMonth + 1));
					}
				} else {
					ToastDialog.showToast(this, "请输入正确的日期");
					
				}

			}
		} catch (Exception e) {
		}

	}

	/**
	 * 设置工作结束时间
	 * 
	 * @param data
	 */
	private void setWorkEndTime(Intent data) {

		if (mLizhiTime != null) {
			// The "to now" checkbox takes precedence over any picked date and sets the localized
			// text without touching endDate.
			boolean isCheckBox = data.getBooleanExtra("checked", false);
			if (isCheckBox) {
				mLizhiTime.setText(R.string.resume_work_ex_time_tonow);
			} else {
				int mYear = 0;
				int mMonth = 0;
				int mDay = 0;
				// Unparseable extras fall back to the fixed year and month in the catch instead of
				// aborting.
				try {
					mYear = Integer.parseInt(data.getStringExtra("year"));
					mMonth = Integer.parseInt(data.getStringExtra("month"));
					mDay = Integer.parseInt(data.getStringExtra("day"));
				} catch (Exception e) {
					mYear = 1980;
					mMonth = 1;
				}
				String currentDate = new SimpleDateFormat("yyyy-MM")
						.format(Calendar.getInstance().getTime()).toString();
				endDate = mYear + "-" + (mMonth + 1);//当前选择的时间
				// The end is accepted only when compare_date passes for the current month against
				// the end and for the end against beginDate; padding works as in setWorkStartTime.
				if (VerificationUtil.compare_date(currentDate, endDate) && VerificationUtil.compare_date(endDate, beginDate)) {
					if(mMonth < 9){
						mLizhiTime.setText(new StringBuilder().append(mYear).append("-")
								.append("0").append(mMonth + 1));
					}else{
						mLizhiTime.setText(new StringBuilder().append(mYear).append("-")
								.append(mMonth + 1));
					}
				} else {
					ToastDialog.showToast(this, "请输入正确的日期");
				}
			}
		}
	}

	/**
	 * 设置公司性质
	 * 
	 * @param data
	 */
	private void setCompanyType(Intent data) {
		if (mCompanyTypeTxt != null) {
			// A missing typeIndex extra defaults to 4; the index is used directly into typeArray
			// and then stored in companyType.
			int type = data.getIntExtra("typeIndex", 4);
			mCompanyTypeTxt.setText(typeArray[type]);
			companyType = type;
		}
	}

	/**
	 * 跳转选择公司性质页面
	 */
	private void toSelectCompanyType() {

		Intent it = new Intent(this, MyCompanyTypeSelectActivity.class);
		// Passes the current companyType as typeIndex; the answer returns under
		// SELECT_COMPANY_TYPE.
		it.putExtra("typeIndex", companyType);
		this.startActivityForResult(it, SELECT_COMPANY_TYPE);
	}

	private void toSelectHangye() {

		// The popup is anchored on the industry view, which is also handed over through
		// setContent_text; at save time a non-empty industry text requires a tag on that view,
		// because getTag().toString() is called.
		HyPopupWindowUtil hpwu = new HyPopupWindowUtil(MyResumeWorkExEditPage.this);
		hpwu.setContent_text(mHangyeTxt);
		hpwu.showListPopupWindow(mHangyeTxt, R.layout.fullscreen_listview);

	}

	/**
	 * 跳转到选择岗位页面
	 */
	private void toSelectGangwei() {
		// Passes mulchoice=false; request code 2013 routes the answer to the position branch of
		// onActivityResult.
		Intent intent = new Intent(this, TradeChoseActivity.class);
		intent.putExtra("mulchoice", false);
		this.startActivityForResult(intent, 2013);
	}

	
	/**
	 * Progress dialog shown while the background post runs; mHandler dismisses it for every
	 * message.
	 */
	private CustomDialog mDialog;
	
	/**
	 * 往服务器提交数据
	 * 
	 */
	private void sendWorkData2Server(final String workId) {
		// All values are captured as final locals on the UI thread, so the worker thread reads no
		// views.
		final String memName = mCompanyNameEdit.getText().toString().trim();
		final String beginDate = mRuzhiTime.getText().toString().trim();
		final String endDate = mLizhiTime.getText().toString().trim();
		// The first typeArray entry (index 0) is sent as -1, and the field keeps -1 afterward.
		if (companyType == 0) {
			companyType = -1;
		}
		final String memType = Integer.toString(companyType);
		final String memCalling;
		// An empty industry text means nothing was chosen; otherwise the id comes from the view
		// tag, not from its label.
		if(mHangyeTxt.getText().toString().equals("")){
			memCalling = "";
		}else{
			memCalling = mHangyeTxt.getTag().toString();
		}
		
		System.out.println("++++++++++++++++++提交时候的行业为="+memCalling);
		System.out.println("++++++++++++++++++++++岗位="+mGangweiTxt.getTag());
		final String gangwei;
		// Same rule as for industry: an empty position label sends an empty id, otherwise the tag
		// set by bindDataToUI or by the position picker is sent.
		if(mGangweiTxt.getText().toString().equals("")){
		    gangwei = "";
		}else{
			gangwei = mGangweiTxt.getTag().toString();
		}
		
		System.out.println("++++++++++++++++++提交时的岗位是="+gangwei);
		final String zhize = mZhiweiEdit.getText().toString().trim();
		final String description = mWorkDescriptionEdit.getText().toString()
				.trim();
		final String leftReason = mLizhiReasonEdit.getText().toString().trim();

		// Checks run in this order and stop at the first gap with its own toast: company name,
		// start, end, company type, industry, description; the position, the role text and the
		// leaving reason may be empty.
		if (memName.equals("")) {
			ToastDialog.showToast(this, getString(R.string.enter_company_name));
			return;
		} else if (beginDate.equals("")) {
			ToastDialog.showToast(this, getString(R.string.enter_time));
			return;
		} else if (endDate.equals("")) {
			ToastDialog.showToast(this, getString(R.string.enter_end_time));
			return;
		} else if (memType.equals("")) {
			ToastDialog.showToast(this, getString(R.string.enter_company_nature));
			return;
		} else if (memCalling.equals("")) {
			ToastDialog.showToast(this, getString(R.string.enter_company_sector));
			return;
		} else if (description.equals("")) {
			ToastDialog.showToast(this, getString(R.string.enter_work_info));
			return;
		} else {
			// The dialog is shown before the thread starts, so the user sees progress during the
			// network call.
			mDialog = new CustomDialog(this, "更新中,请稍候...");
			mDialog.show();
			new Thread() {
				public void run() {

					// userID comes from the "search" preferences and is empty if absent.
					SharedPreferences spfs = getSharedPreferences("search",
							Activity.MODE_PRIVATE);
					String userID = spfs.getString("userID", "");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("workParam.myUserID",
							userID));
					params.add(new BasicNameValuePair("workParam.beginDate",
							beginDate));
					params.add(new BasicNameValuePair("workParam.endDate",
							endDate));
					params.add(new BasicNameValuePair("workParam.memName",
							memName));
					params.add(new BasicNameValuePair("workParam.memType",
							memType));
					System.out.println("+++++++++++++++++memCalling="+memCalling);
					params.add(new BasicNameValuePair("workParam.memCalling",
							memCalling));
					params.add(new BasicNameValuePair(
							"workParam.jobFunctionID", gangwei));
					params.add(new BasicNameValuePair(
							"workParam.otherPosition", zhize));
					params.add(new BasicNameValuePair("workParam.description",
							description));
					params.add(new BasicNameValuePair("workParam.leftReason",
							leftReason));
					String url;
					// An empty workId picks https.url21; otherwise https.url22 is used and
					// workParam.id is added to the parameters.
					if (workId.equals("")) {
						url = https.url21;
					} else {
						url = https.url22;
						params.add(new BasicNameValuePair("workParam.id",
								workId));
					}
					http.getHttpClient();
					System.out.println(url + "  " + params.toString());

					String response = http.doPost(url, params,
							MyResumeWorkExEditPage.this);
					System.out.println("++++++++++++++++++++++保存简历返回值="+response);
					Message message = new Message();
					// A response of exactly "0" becomes message 1, which the handler reports as a
					// network error. Otherwise a create succeeds when the JSON field flag is "0",
					// and an update succeeds when workInfo.id equals the submitted id. Any JSON
					// parse failure counts as message 3.
					if (response.equals("0")) {
						message.what = 1;
					} else {
						if (workId.equals("")) {
							try {
								JSONObject jo = new JSONObject(response);
								String flag = jo.getString("flag");
								if (flag.equals("0")) {
									message.what = 2;
								} else {
									message.what = 3;
								}
							} catch (JSONException e) {
								message.what = 3;
								e.printStackTrace();
							}
						} else {
							try {
								JSONObject jo = new JSONObject(response);
								JSONObject workInfo = (JSONObject) jo
										.get("workInfo");
								String workInfoId = workInfo.getString("id");
								if (workId.equals(workInfoId)) {
									message.what = 2;
								} else {
									message.what = 3;
								}
							} catch (JSONException e) {
								message.what = 3;
								e.printStackTrace();
							}
						}
					}
					// mHandler was built by a field initializer during activity construction on
					// the main thread, so handleMessage runs there and may touch the UI.
					mHandler.sendMessage(message);

					
				};
			}.start();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is closed before any outcome is reported.
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			switch (msg.what) {
			case 1:// 网络不通提示
				ToastDialog.showToast(getApplicationContext(),
						getString(R.string.save_err_networek));
				break;
			case 2:// 保存成功
				ToastDialog.showToast(getApplicationContext(),
						getString(R.string.save_succese));
				// 返回会原来的页面
				MyResumeActivity.jo = null;
				// After MyResumeActivity.jo is set to null above, this screen finishes; when
				// SharedPreferencesclass.getFirst_login returns "1", MyResumeSuperiority is
				// started next.
				finish();
				if(SharedPreferencesclass.getFirst_login(context).equals("1")){
					Intent it = new Intent(MyResumeWorkExEditPage.this,MyResumeSuperiority.class);
					startActivity(it);
				}
				
				break;
			case 3:// 保存失败
				ToastDialog.showToast(getApplicationContext(),
						getString(R.string.save_failed));
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 获取前一个页面的值
	 * */
	public void getData() {
		// Fills only the visible texts from the extras, reading memType, memCalling and
		// jobFunctionID with getInt; unlike bindDataToUI, it leaves the view tags, companyType and
		// workExpId untouched.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			String beginDate = bundle.getString("beginDate");
			String endDate = bundle.getString("endDate");
			String memName = bundle.getString("memName");
			int memType = bundle.getInt("memType");
			String memType_Name = bundle.getString("memType_Name");
			int memCalling = bundle.getInt("memCalling");
			String memCalling_Name = bundle.getString("memCalling_Name");
			int jobFunctionID = bundle.getInt("jobFunctionID");
			String jobFunctionID_Name = bundle.getString("jobFunctionID_Name");
			String otherPosition = bundle.getString("otherPosition");
			String description = bundle.getString("description");
			String leftReason = bundle.getString("leftReason");

			// 设置进背景页面
			mRuzhiTime.setText(beginDate);
			mLizhiTime.setText(endDate);
			mCompanyNameEdit.setText(memName);
			mCompanyTypeTxt.setText(memType_Name);
			mHangyeTxt.setText(memCalling_Name);
			mGangweiTxt.setText(jobFunctionID_Name);
			mZhiweiEdit.setText(otherPosition);
			mWorkDescriptionEdit.setText(description);
			mLizhiReasonEdit.setText(leftReason);
		}
	}

	/**
	 * 返回
	 * */
	private Dialog dialog;

	private void goBack() {

		// Builds the discard dialog at 80% of screen width with 0.9 alpha; both of its buttons use
		// listener, which reads the dialog field, so the field is assigned here before show.
		View diaView = View.inflate(this, R.layout.back_dialog, null);
		dialog = new Dialog(this, R.style.my_dialog);
		dialog.setContentView(diaView);
		TextView dialog_title = (TextView) diaView
				.findViewById(R.id.dialog_title);
		if (dialog_title != null) {
			dialog_title.setText("确定放弃编辑？");
		}

		Window dialogWindow = dialog.getWindow();
		WindowManager m = this.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		p.alpha = 0.9f; // 设置本身透明度
		dialogWindow.setAttributes(p);
		dialog.show();
		Button editCancel = (Button) diaView.findViewById(R.id.edit_cancel);
		Button editOK = (Button) diaView.findViewById(R.id.edit_ok);
		editCancel.setOnClickListener(listener);
		editOK.setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// edit_cancel is the path that leaves: it constructs SharedPreferencesclass(37, "0",
			// this), closes the dialog and finishes; edit_ok only closes the dialog and keeps the
			// user editing.
			switch (v.getId()) {
			case R.id.edit_cancel:// 清除编辑信息
				new SharedPreferencesclass(37, "0",
						MyResumeWorkExEditPage.this);

				dialog.dismiss();
				finish();
				break;

			case R.id.edit_ok:
				dialog.dismiss();
				break;

			default:
				break;
			}

		}
	};

	// 实现返回键按
	@Override
	public void onBackPressed() {
		
		 // Same rule as the top-bar back button: prompt only when isChanged is true.
		 if(isChanged() ){
			 goBack();
		 }else{
			 finish();
		 }
			
	}
	
	  /**
	   * With no extras it returns false. New entries (extras flag false) always count as changed;
	   * edits compare each extra with the trimmed field text in turn and stop at the first
	   * mismatch. Every compared string extra must be present, because equals is called on it.
	   */
	  public boolean isChanged(){
		  	boolean changed = false;
			Bundle bundle = this.getIntent().getExtras();
			if(bundle != null ){
				
				if(bundle != null && !bundle.getBoolean("flag")){
					changed = true;
				}else if(!bundle.getString("memName").equals(mCompanyNameEdit.getText().toString().trim())){
					changed = true;
				}else if(!bundle.getString("beginDate").equals(mRuzhiTime.getText().toString().trim())){
					changed = true;
				}else if(!bundle.getString("endDate").equals(mLizhiTime.getText().toString().trim())){
					changed = true;
				}else if(!bundle.getString("memType_Name").equals(mCompanyTypeTxt.getText().toString().trim())){
					changed = true;
				}else if(!bundle.getString("memCalling_Name").equals(mHangyeTxt.getText().toString().trim()) ){
					changed = true;
				}else if(!bundle.getString("jobFunctionID_Name").equals(mGangweiTxt.getText().toString().trim())){
					changed = true;
				}else if(!bundle.getString("otherPosition").equals(mZhiweiEdit.getText().toString().trim()) ){
					changed = true;
				}else if(!bundle.getString("description").equals(mWorkDescriptionEdit.getText().toString().trim())){
					changed = true;
				}else if (!bundle.getString("leftReason").equals(mLizhiReasonEdit.getText().toString().trim())){
					changed = true;
				}
			}
		  
		  
		  return changed;
		  
	  }

}
