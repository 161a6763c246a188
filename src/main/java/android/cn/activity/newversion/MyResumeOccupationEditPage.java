/*
 * Screen for editing the job-seeking part of a resume: desired positions, up to three free-text
 * target jobs, regions, salary, start date, housing need and a career-direction text capped at 500
 * characters. onCreate builds the views and then posts a load message; the handler fills the form
 * from the shared MyResumeActivity.jo object and snapshots the shown values. Salary, start date
 * and position come back from child activities through onActivityResult and are kept both as
 * display text and as the fields that are sent. Saving validates the form, posts everything from a
 * background thread, and reports the outcome back through mHandler. Leaving compares the form with
 * the snapshot and asks before discarding edits.
 */
package android.cn.activity.newversion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.cn.R;
import android.cn.dialog.CustomDialog;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.MyApplication;
import android.cn.util.MyPopupWindowUtil;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyResumeOccupationEditPage extends Activity{
	private static final String TAG="MyResumeOccupationEditPage===>>";
	/**
	 * Character cap for the career-direction box, enforced by MyTextWatcher and by bindDataToUI's
	 * truncation, and shown in the "n/500" counter.
	 */
	private static final int MAXLENGTH = 500;
	private MyApplication myApplication;
	
	private View occupation_root_layout;
	private Button leftBtn,rightBtn;
	private TextView title;
	private Button saveBtn;
	private LinearLayout occupation_expect_layout,occupation_region_layout,occupation_salary_layout,start_work_time_layout;//工作信息
	private TextView text_occupation_expect,text_occupation_region,text_occupation_salary,text_start_worktime;
	private RadioButton house_radio_button_yes, house_radio_button_no;//职场、居所、住房
	private TextView word_num_notify;private Button clean_edit_occupation_passageway_btn;private EditText edit_occupation_passageway;
	private EditText edit_occupation_find1,edit_occupation_find2,edit_occupation_find3;// 求职意向
	
	private String job_id;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult picks a branch by matching
	 * them.
	 */
	private static final int OCCUPATION_DAOGANG_REQUESTCODE = 52,OCCUPATION_SALARY_REQUESTCODE = 53,OCCUPATION_EXPECT_POSITION = 54;//到岗时间请求
	/**
	 * Values that are actually sent to the server, kept apart from the display text: send_salary
	 * is the bare amount, send_salary_flag is "1" for negotiable and "0" otherwise, and
	 * coming_date is the start date with its display suffix stripped.
	 */
	private String send_salary="",send_salary_flag="0",coming_date="随时到岗";
	/**
	 * Salary as split parts: index 0 is the amount and index 1 is the negotiable marker or "". Its
	 * length decides which salary branch saveDataToServer takes.
	 */
	String[] temp_salary={"",""};
    private Dialog dialog;
	/**
	 * Snapshot of the shown values, taken by getdata after loading; check_edit compares the live
	 * form against these to decide whether the page was edited.
	 */
	private String string_occupation_expect="",string_occupation_region="",string_occupation_salary="",string_start_worktime="";
	private boolean bool_house = true;private Context context = this;
	private String string_occupation_passageway="";
	private String str_occupation_find1="",str_occupation_find2="",str_occupation_find3="";
	
	/**
	 * Resume JSON taken from MyResumeActivity.jo; bindDataToUI reads every field from it.
	 */
	private JSONObject jo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		myApplication = (MyApplication) getApplication();
		initMainUI();
		initMainUIListener();
		// The load result goes through mHandler instead of being handled inline, so binding and
		// the snapshot run after onCreate returns.
		jo = MyResumeActivity.jo;
		if (jo != null) {
			Message m = mHandler.obtainMessage(LOAD_DATA_SUCCESS);// 获取数据成功
			mHandler.sendMessage(m);
		}else {
			Message m = mHandler.obtainMessage(LOAD_DATA_FAILED); // 获取数据失败 
			mHandler.sendMessage(m);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initMainUI(){
		setContentView(R.layout.my_resume_occupation_detail);
		occupation_root_layout = findViewById(R.id.occupation_root_layout);
		leftBtn = (Button)findViewById(R.id.top_bar_back_btn);
		rightBtn = (Button)findViewById(R.id.top_bar_right_btn);
		// The shared top bar's right button is reused as a second save button next to saveBtn.
		if (rightBtn != null) {
			rightBtn.setText(R.string.resume_btn_save);
			rightBtn.setVisibility(View.VISIBLE);
		}
		title = (TextView)findViewById(R.id.activity_title);
		if (title != null) {
			title.setText(R.string.resume_title_my_occupation);
		}
		occupation_expect_layout = (LinearLayout)findViewById(R.id.occupation_expect_layout);
		occupation_region_layout = (LinearLayout)findViewById(R.id.occupation_region_layout);
		occupation_salary_layout = (LinearLayout)findViewById(R.id.occupation_salary_layout);
		start_work_time_layout = (LinearLayout)findViewById(R.id.start_work_time_layout);
		text_occupation_expect = (TextView)findViewById(R.id.text_occupation_expect);
		text_occupation_region = (TextView)findViewById(R.id.text_occupation_region);
		text_occupation_salary = (TextView)findViewById(R.id.text_occupation_salary);
		text_start_worktime = (TextView)findViewById(R.id.text_start_worktime);
		house_radio_button_yes = (RadioButton)findViewById(R.id.house_radio_button_yes);
		house_radio_button_no = (RadioButton)findViewById(R.id.house_radio_button_no);
		word_num_notify = (TextView)findViewById(R.id.word_num_notify);
		clean_edit_occupation_passageway_btn = (Button)findViewById(R.id.clean_edit_occupation_passageway_btn);
		edit_occupation_passageway = (EditText)findViewById(R.id.edit_occupation_passageway);
		// Only the career-direction box gets the counting watcher (third argument true), so only
		// this box is length-limited and counted.
		edit_occupation_passageway.addTextChangedListener(new MyTextWatcher(edit_occupation_passageway,clean_edit_occupation_passageway_btn,true));
		clean_edit_occupation_passageway_btn.setOnClickListener(new MyCleanBtnListener(edit_occupation_passageway));
		saveBtn = (Button)findViewById(R.id.save_jobwanted_btn);
		edit_occupation_find1 = (EditText)findViewById(R.id.edit_occupation_find1);
		edit_occupation_find2 = (EditText)findViewById(R.id.edit_occupation_find2);
		edit_occupation_find3 = (EditText)findViewById(R.id.edit_occupation_find3);
	}
	
	private void initMainUIListener(){
		// One listener serves every clickable view and dispatches on view id; it must be created
		// before the null-checked setOnClickListener calls below.
		myOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.top_bar_back_btn:
					// check_edit returns true when nothing changed, so an unedited page closes at
					// once and an edited one shows the discard dialog.
					if (check_edit()) {
						finish();
						new SharedPreferencesclass(37, "0",context);
					}else {
						goBack();
					}
					break;
				case R.id.top_bar_right_btn://保存
					saveOccupationInfo();
					break;
				case R.id.occupation_expect_layout:
					// Opens the multi-choice position picker; its result arrives under
					// OCCUPATION_EXPECT_POSITION with display names and ids.
					Intent intent = new Intent(MyResumeOccupationEditPage.this, TradeChoseActivity.class);
					intent.putExtra("mulchoice", true);
					startActivityForResult(intent, OCCUPATION_EXPECT_POSITION);
					break;
				case R.id.occupation_region_layout:
					// The region picker is a popup, not an activity, so it writes into
					// text_occupation_region directly and never passes through onActivityResult.
					MyPopupWindowUtil popWindowUtil = new MyPopupWindowUtil(context, 2, true);
					popWindowUtil.setContent_text(text_occupation_region);
					popWindowUtil.showListPopupWindow(occupation_root_layout, R.layout.fullscreen_expandlistview);
					break;
				case R.id.occupation_salary_layout:
					// Passes the current amount and negotiable flag so the salary screen can start
					// from them.
					Intent intent1 = new Intent(MyResumeOccupationEditPage.this, MyResumeOccuSalary.class);
					intent1.putExtra("salary", send_salary);
					intent1.putExtra("flag", send_salary_flag);
					startActivityForResult(intent1,  OCCUPATION_SALARY_REQUESTCODE);
					break;
				case R.id.start_work_time_layout:
					// Sends the shown start-date text so the date screen can show the current
					// choice.
					Intent workTimeIntent = new Intent(MyResumeOccupationEditPage.this, MyResumeOccuDaoGangTime.class);
					workTimeIntent.putExtra("worktime", text_start_worktime.getText().toString());
					startActivityForResult(workTimeIntent, OCCUPATION_DAOGANG_REQUESTCODE);
					break;
				case R.id.save_jobwanted_btn:
					saveOccupationInfo();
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
		if (occupation_expect_layout != null) {
			occupation_expect_layout.setOnClickListener(myOnClickListener);
		}
		if (occupation_region_layout != null) {
			occupation_region_layout.setOnClickListener(myOnClickListener);
		}
		if (occupation_salary_layout != null) {
			occupation_salary_layout.setOnClickListener(myOnClickListener);
		}
		if (start_work_time_layout != null) {
			start_work_time_layout.setOnClickListener(myOnClickListener);
		}
		if (saveBtn != null) {
			saveBtn.setOnClickListener(myOnClickListener);
		}
	}
	
	/**
	 * Each branch is wrapped in try/catch, so a null data Intent (for example when a child screen
	 * returns without a result) just prints a stack trace and leaves the form unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == OCCUPATION_DAOGANG_REQUESTCODE) {
			try {
				// The shown text keeps the full returned string, but coming_date has its suffix
				// removed. For example "3个月内到岗" shows unchanged and is sent as "3"; a value
				// containing "-" loses its "后到岗" suffix; "随时到岗" is sent as is.
				coming_date=data.getStringExtra("beginworktime");
				if(data.getStringExtra("beginworktime").contains("-"))
					coming_date=coming_date.replace("后到岗", "");
				else if(!data.getStringExtra("beginworktime").contains("随时到岗"))
					coming_date=coming_date.replace("个月内到岗", "");
				text_start_worktime.setText(data.getStringExtra("beginworktime"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (requestCode == OCCUPATION_SALARY_REQUESTCODE){
			try {
				// The salary screen returns a space-separated string, for example "5000 可面议",
				// which splits into ["5000","可面议"].
				temp_salary = split(data.getStringExtra("salary_expection"), " ");
				// A single part has no amount, so it is shown as-is and recorded as negotiable
				// with an empty amount.
				if(temp_salary.length == 1){
					text_occupation_salary.setText(temp_salary[0]);
					send_salary = "";
					send_salary_flag="1";
				}else if(temp_salary.length == 2){
					send_salary = temp_salary[0];
					if (temp_salary[1].equals("可面议")) {
						send_salary_flag="1";
					}else {send_salary_flag="0";}
					text_occupation_salary.setText(temp_salary[0] + "元/月 " + temp_salary[1]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (requestCode ==  OCCUPATION_EXPECT_POSITION) {
			try {
				text_occupation_expect.setText(data.getStringExtra("position_expection"));
				job_id = data.getStringExtra("position_id");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void showToastMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The progress dialog shown here is dismissed by hideProgress, which runs both from the upload
	 * thread and from the handler.
	 */
	private void saveOccupationInfo(){
		if(checkInfoIntege()){
	        pDialog =new  CustomDialog(context,"正在提交，请稍候");
			pDialog.show();
			saveDataToServer();
		}
	}
	
	/**
	 * Checks fields in a fixed order and toasts only the first gap: position, then at least one of
	 * the three target jobs, then region, salary and start date. As a side effect it stores the
	 * trimmed target-job texts that saveDataToServer sends.
	 */
	private boolean checkInfoIntege(){
		// expect_position  position_region position_salary occupation_start_work_time!=""
		boolean b = false;
		if (text_occupation_expect.getText().toString().equals("")) {
			ToastDialog.showToast(getApplicationContext(),"请输入职位");
		}else {
			str_occupation_find1=edit_occupation_find1.getText().toString().trim();
			str_occupation_find2=edit_occupation_find2.getText().toString().trim();
			str_occupation_find3=edit_occupation_find3.getText().toString().trim();
			if ("".equals(str_occupation_find1)&&"".equals(str_occupation_find2)&&"".equals(str_occupation_find3)) {
				ToastDialog.showToast(getApplicationContext(),"寻求职位至少填写一个");
			}else {
				if (text_occupation_region.getText().toString().equals("")) {
					ToastDialog.showToast(getApplicationContext(),"请输入地区");
				}else {
					if (text_occupation_salary.getText().toString().equals("")) {
						ToastDialog.showToast(getApplicationContext(),"请输入薪资");
					}else {
						if (text_start_worktime.getText().toString().equals("")) {
							ToastDialog.showToast(getApplicationContext(),"请输入到岗时间");
						}else {
							b = true;
						}
					}
				}
			}
		}
		return b;
	}
	/**
	 * Every character counts as one, since both branches add 1, so the result equals the string
	 * length. For example, "ab中" gives 3.
	 */
	protected long calculateLength(CharSequence c) {
		float len = 0.0f;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 1;
			} else {
				len += 1;
			}
		}
		return Math.round(len);
	}
	
    public String jobIdToJobName(String jobId){
    	if (jobId.equals("")) {
			return null;
		}
		return null;
    }
    
	/**
	 * Fills the form from jo and sets the send fields to match, so an immediate save sends back
	 * what was loaded. Any missing key throws JSONException, which stops binding at that point and
	 * leaves the remaining views unfilled.
	 */
	private void bindDataToUI(){//绑定数据
		try {
			str_occupation_find1 = jo.getString("jobSeeking1");
			str_occupation_find2 = jo.getString("jobSeeking2");
			str_occupation_find3 = jo.getString("jobSeeking3");
			edit_occupation_find1.setText(str_occupation_find1);
			edit_occupation_find2.setText(str_occupation_find2);
			edit_occupation_find3.setText(str_occupation_find3);
			
			String s_occupation_salary = "";
			// A salary of "0" means no amount: the text is not set and send_salary stays empty.
			// Any other value, for example "5000", shows as "5000元/月 ".
			if (jo.getString("salary").equals("0")) {
				temp_salary[0] = "0";
				send_salary="";
			}else {
				s_occupation_salary = jo.getString("salary");
				temp_salary[0] = jo.getString("salary");
				s_occupation_salary = s_occupation_salary + "元/月 ";
				text_occupation_salary.setText(s_occupation_salary);
				send_salary = jo.getString("salary");
			}
			// The negotiable marker is appended even when there is no amount. For example, salary
			// "0" with flag "1" shows " 可面议".
			if (jo.getString("salaryNegotiable").equals("1")) {
				s_occupation_salary = s_occupation_salary + " 可面议";
				temp_salary[1] = "可面议";
				text_occupation_salary.setText(s_occupation_salary);
				send_salary_flag = "1";
			}else {
				temp_salary[1] = "";
				send_salary_flag = "0";
			}
			// Since calculateLength equals the string length, this keeps the first 500 characters
			// and matches the watcher's limit.
			if(calculateLength(jo.getString("careerDirection"))>500)
				edit_occupation_passageway.setText(jo.getString("careerDirection").substring(0, 500));
			else
				edit_occupation_passageway.setText(jo.getString("careerDirection"));
			
			// The stored date is normalised, with its suffix stripped for sending and re-added for
			// display, in the same three cases as onActivityResult. An empty non-date value leaves
			// the start-date text unset.
			if(jo.getString("checkinDate").contains("-")){
				coming_date =jo.getString("checkinDate");
				coming_date=coming_date.replace("后到岗", "");
				text_start_worktime.setText(coming_date+"后到岗");
			}
			else if(jo.getString("checkinDate").contains("随时到岗")){
				coming_date =jo.getString("checkinDate");
				text_start_worktime.setText(coming_date);
			}
			else{
				coming_date =jo.getString("checkinDate");
				if(!coming_date.equals("")){
					coming_date=coming_date.replace("个月内到岗", "");
					text_start_worktime.setText(coming_date+"个月内到岗");
				}
			}
			// A value that is not a number stays -1 and falls to default, so neither radio button
			// is changed from its layout state.
			int houseNeeded = -1;
			try {
				houseNeeded = Integer.parseInt(jo.getString("houseNeeded"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			switch (houseNeeded) {
			case 0:
				house_radio_button_no.setChecked(true);
				break;
			case 1:
				house_radio_button_yes.setChecked(true);
				break;
			default:
				break;
			}

			// Names are joined with commas for display and ids with spaces for sending. For
			// example, names A and C with ids 12 and 34 give "A,C" and job_id "12 34"; an empty
			// name skips that slot.
			StringBuilder posExpectBuilder = new StringBuilder();//当前期望职位，以一个string串存在
			StringBuilder posExpectIdBuilder = new StringBuilder();//职位id，以空格分隔
			if(!jo.getString("jobFunction1_Name").equals("")){
				posExpectBuilder.append(jo.getString("jobFunction1_Name")+",");
				posExpectIdBuilder.append(jo.getString("jobFunction1")+" ");
			}
			if(!jo.getString("jobFunction2_Name").equals("")){
				posExpectBuilder.append(jo.getString("jobFunction2_Name")+",");
				posExpectIdBuilder.append(jo.getString("jobFunction2")+" ");
			}
			if(!jo.getString("jobFunction3_Name").equals("")){
				posExpectBuilder.append(jo.getString("jobFunction3_Name")+",");
				posExpectIdBuilder.append(jo.getString("jobFunction3")+" ");
			}
			String posExpection = posExpectBuilder.toString();
			String positionId = posExpectIdBuilder.toString().trim();
			job_id = positionId;
			// Drops the trailing comma left by the last appended name.
			if (posExpection.endsWith(",")) {
				posExpection = posExpection.substring(0, posExpection.length()- 1);
			}
			text_occupation_expect.setText(posExpection);
			
			// Region slots are chosen by id, not by name, and names are joined with spaces.
			StringBuilder cityExpectBuilder = new StringBuilder();
			StringBuilder cityExpectIdBuilder = new StringBuilder();
			if (!jo.getString("jobLocation1").equals("")) {//判空先
				cityExpectBuilder.append(jo.getString("jobLocation1_Name") + " ");
				cityExpectIdBuilder.append(jo.getString("jobLocation1") + " ");
			}
			if (!jo.getString("jobLocation2").equals("")) {
				cityExpectBuilder.append(jo.getString("jobLocation2_Name") + " ");
				cityExpectIdBuilder.append(jo.getString("jobLocation2") + " ");
			}
			if (!jo.getString("jobLocation3").equals("")) {
				cityExpectBuilder.append(jo.getString("jobLocation3_Name") + " ");
				cityExpectIdBuilder.append(jo.getString("jobLocation3") + " ");
			}
			String cityExpection = cityExpectBuilder.toString();
			String cityExpectionId = cityExpectIdBuilder.toString().trim();
			if (cityExpection.endsWith(" ")) {
				cityExpection = cityExpection.substring(0, cityExpection.length()- 1);
			}
			if (cityExpectionId.endsWith(" ")) {
				cityExpectionId = cityExpectionId.substring(0, cityExpectionId.length() - 1);
			}
			text_occupation_region.setText(cityExpection);
			// The space-separated city ids are kept as the view's tag; saveDataToServer splits
			// this tag for the location parameters.
			text_occupation_region.setTag(cityExpectionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the upload on a new thread because the HTTP post blocks; the result goes back to the UI
	 * thread through mHandler.
	 */
	protected void saveDataToServer() {
		new Thread() {
			public void run() {
				// 提交数据到服务器
				String maxID = context.getSharedPreferences("search", MODE_PRIVATE).getString("userID", "");
				String jobURL = https.url20;
				
				// Splits the space-separated ids into at most three function parameters; each of
				// the three keys is always sent, with "" for unused slots.
				String[] temp_job = split(job_id, " ");//以空格分隔 
				String[] temp_local = split(text_occupation_region.getTag().toString(), " ");
				int houseNeeded = 0;// 是否需要住房
				if (house_radio_button_yes.isChecked()) {
					houseNeeded = 1;
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("perParam.myUserID", maxID));
				
				// Whenever one to three ids are present, the first id is also written through
				// SharedPreferencesclass under key 30.
				if(temp_job.length==1){
					new SharedPreferencesclass(30,temp_job[0], context);
					params.add(new BasicNameValuePair("perParam.jobFunction1", temp_job[0]));
					params.add(new BasicNameValuePair("perParam.jobFunction2", ""));
		            params.add(new BasicNameValuePair("perParam.jobFunction3", ""));
				}else if(temp_job.length==2){
					new SharedPreferencesclass(30,temp_job[0], context);
					params.add(new BasicNameValuePair("perParam.jobFunction1", temp_job[0]));
					params.add(new BasicNameValuePair("perParam.jobFunction2", temp_job[1]));
		            params.add(new BasicNameValuePair("perParam.jobFunction3", ""));
				}else if(temp_job.length==3){
					new SharedPreferencesclass(30,temp_job[0], context);
					params.add(new BasicNameValuePair("perParam.jobFunction1", temp_job[0]));
					params.add(new BasicNameValuePair("perParam.jobFunction2", temp_job[1]));
		            params.add(new BasicNameValuePair("perParam.jobFunction3", temp_job[2]));
				}else{
					params.add(new BasicNameValuePair("perParam.jobFunction1", ""));
					params.add(new BasicNameValuePair("perParam.jobFunction2", ""));
		            params.add(new BasicNameValuePair("perParam.jobFunction3", ""));
				}
				
				// Same slot filling for city ids taken from the region tag: missing slots are sent
				// as "".
				if(temp_local.length==1){
					params.add(new BasicNameValuePair("perParam.jobLocation1", temp_local[0]));
					params.add(new BasicNameValuePair("perParam.jobLocation2", ""));
					params.add(new BasicNameValuePair("perParam.jobLocation3", ""));
				}else if(temp_local.length==2){
					params.add(new BasicNameValuePair("perParam.jobLocation1", temp_local[0]));
					params.add(new BasicNameValuePair("perParam.jobLocation2", temp_local[1]));
					params.add(new BasicNameValuePair("perParam.jobLocation3", ""));
				}else if(temp_local.length==3){
					params.add(new BasicNameValuePair("perParam.jobLocation1", temp_local[0]));
					params.add(new BasicNameValuePair("perParam.jobLocation2", temp_local[1]));
					params.add(new BasicNameValuePair("perParam.jobLocation3", temp_local[2]));
				}else{
					params.add(new BasicNameValuePair("perParam.jobLocation1", ""));
					params.add(new BasicNameValuePair("perParam.jobLocation2", ""));
					params.add(new BasicNameValuePair("perParam.jobLocation3", ""));
				}
				
				// Maps temp_salary to the server fields. One part sends an empty amount as
				// negotiable, for example ["面议"] gives salary "" and negotiable "1". Two parts
				// send the amount with "1" when index 1 is non-empty. Any other length sends "0"
				// as negotiable.
				if(temp_salary.length==1){
					params.add(new BasicNameValuePair("perParam.salary", ""));
					params.add(new BasicNameValuePair("perParam.salaryNegotiable", "1"));
				}else if(temp_salary.length==2){
					params.add(new BasicNameValuePair("perParam.salary", temp_salary[0]));
					if (temp_salary[1].equals("")) {
						params.add(new BasicNameValuePair("perParam.salaryNegotiable", "0"));//不可面议，传0，可面议，传1
					}else {
						params.add(new BasicNameValuePair("perParam.salaryNegotiable", "1"));//不可面议，传0，可面议，传1
					}
				}else{
					params.add(new BasicNameValuePair("perParam.salary", "0"));
					params.add(new BasicNameValuePair("perParam.salaryNegotiable", "1"));
				}
				
				params.add(new BasicNameValuePair("perParam.checkinDate", coming_date));
				params.add(new BasicNameValuePair("perParam.houseNeeded", Integer.toString(houseNeeded)));
				params.add(new BasicNameValuePair("perParam.careerDirection", edit_occupation_passageway.getText().toString()));
				params.add(new BasicNameValuePair("perParam.jobSeeking1", str_occupation_find1));
				params.add(new BasicNameValuePair("perParam.jobSeeking2", str_occupation_find2));
				params.add(new BasicNameValuePair("perParam.jobSeeking3", str_occupation_find3));
				System.out.println(jobURL + "  " + params.toString());
				http.getHttpClient();
				String obj = http.doPost(jobURL, params,context);
				System.out.println(obj + "");
				System.out.println("行业为+   会员ID=");
				System.out.println();

				// Dismisses the progress dialog before the result message is queued; the handler
				// calls hideProgress again, which does nothing once pDialog is null.
				hideProgress();
				Message m = new Message();
				// The literal "0" is treated as a failed request. Otherwise the reply must be JSON
				// whose "flag" is "0" for success; any other flag, or a parse error, is reported
				// as a network error.
				if (obj.equals("0")) {
					m.what = NET_ERROR;
				} else {
					try {
						JSONObject jsonObject = new JSONObject(obj);
						if(jsonObject.getString("flag").equals("0")){
							m.what = SAVE_DATA_SUCCESS;
						}else{
							m.what = NET_ERROR;
						}
					} catch (JSONException e) {
						m.what = NET_ERROR;
						e.printStackTrace();
					}
				}
				mHandler.sendMessage(m);
			};
		}.start();		
	}

	/**
	 * Splits on a one-character separator without a regex. For example, "12 34" gives ["12","34"].
	 * Because lastIndexOf never equals the length, the tail after the last separator is always
	 * added, so "12 " gives ["12",""].
	 */
	protected String[] split(String str, String regex) {		
		String[] newStr = new String[str.length()];
		int begin = 0, index = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.substring(i, i + 1).equals(regex)) {
				int j = i;
				newStr[index] = str.substring(begin, j);
				index++;
				begin = j + 1;
			}
		}
		// The worst case is str.length() parts, so the oversized newStr array cannot overflow
		// before this tail is stored.
		if (str.lastIndexOf(regex) != str.length()) {
			newStr[index] = str.substring(begin, str.length());
			index++;
		}
		// Copies only the filled slots, so the length equals the number of parts found.
		String[] returnStr = new String[index];
		System.arraycopy(newStr, 0, returnStr, 0, index);
		return returnStr;
	}	

	private static final int LOAD_DATA_FAILED = 34;
	private static final int LOAD_DATA_SUCCESS = 35;
	private static final int SAVE_DATA_SUCCESS = 36;
	private static final int NET_ERROR = 33;
	/**
	 * Runs on the main thread and receives both the load result posted in onCreate and the save
	 * result from the upload thread. It always hides the progress dialog first.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgress();
			switch (msg.what) {
			case NET_ERROR:
				ToastDialog.showToast(MyResumeOccupationEditPage.this, getString(R.string.networ_er_back));
				Log.i(TAG, "网路错误！");
				break;
			
			case LOAD_DATA_FAILED:
				Log.i(TAG, "获取数据失败！！");
				// The failure toast is suppressed when the first-login flag is "1". The snapshot
				// is still taken, so check_edit then compares against the empty form.
				if (!SharedPreferencesclass.getFirst_login(context).equals("1")) {
					ToastDialog.showToast(MyResumeOccupationEditPage.this, getString(R.string.failed));
				}
				getdata();
				break;
				
			case LOAD_DATA_SUCCESS:
				Log.i(TAG, "获取数据成功！");
				// Binding must come before getdata so that the snapshot holds the loaded values
				// and an unedited page counts as unchanged.
				bindDataToUI();
				getdata();
				break;
				
			// Clears the cached resume JSON here and in MyApplication so the next visit does not
			// show stale data.
			case SAVE_DATA_SUCCESS:
				ToastDialog.showToast(getApplicationContext(), getString(R.string.resume_success_message));//弹出提示
				myApplication.setJsonIdoneityJob(null);
				MyResumeActivity.jo = null;
				finish();
				
				// 如果是第一次登陆进来，列表页保存完，自动跳转到学历页
				if (SharedPreferencesclass.getFirst_login(context).equals("1")) {
					// After a first-login save, the flow continues to the education editor with
					// flag false.
					Intent it = new Intent(MyResumeOccupationEditPage.this,MyResumeEduEditPage.class);
					Bundle b = new Bundle();
					b.putBoolean("flag", false);
					it.putExtras(b);
					startActivity(it);
				}
				break;
			default:
				break;
			}
		}

	};
	private View.OnClickListener myOnClickListener;
	private CustomDialog pDialog;

	// 监听对话框里面的button点击事件
	View.OnClickListener listener = new View.OnClickListener() {
		// Handles the two buttons of the discard dialog built in goBack: cancel discards and
		// exits, writing "0" under key 37 like the back paths do; ok just closes the dialog.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.edit_cancel: // 放弃编辑并退出
				new SharedPreferencesclass(37, "0",context);
				dialog.dismiss();
				finish();
				break;

			case R.id.edit_ok: // 关闭对话框，继续编辑
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Clearing pDialog after dismissing makes repeated calls, from the thread and then the
	 * handler, do nothing.
	 */
	private void hideProgress() {
		if (this.pDialog != null && this.pDialog.isShowing()){
			this.pDialog.dismiss();
			this.pDialog = null;
		}
	}
	
	/**
	 * Shows the discard-confirmation dialog at 80% of the screen width and 0.9 opacity; its
	 * buttons go to the listener field.
	 */
	private void goBack() {
		// 自定义一个AlertDialog，并且它有两个Button，利用Dialog类，然后用setContentView来显示一个布局
		View diaView = View.inflate(this, R.layout.back_dialog, null);
		dialog = new Dialog(this, R.style.my_dialog);
		dialog.setContentView(diaView);
		TextView dialog_title = (TextView) diaView.findViewById(R.id.dialog_title);
		if (dialog_title != null) {
			dialog_title.setText("确定放弃编辑？");
		}
		// 设置宽度，这里要特别注意的是：如果要改变宽度的话，需要指定style，我的style是my_dialog
		Window dialogWindow = dialog.getWindow();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (display.getWidth() * 0.8); // 宽度为屏幕的百分之80
		lp.alpha = 0.9f; // 透明度
		dialogWindow.setAttributes(lp);
		dialog.show();
		// 确认取消按钮
		Button edit_cancel = (Button) diaView.findViewById(R.id.edit_cancel);
		Button edit_ok = (Button) diaView.findViewById(R.id.edit_ok);
		// 添加监听
		edit_cancel.setOnClickListener(listener);
		edit_ok.setOnClickListener(listener);
	}
	
	/**
	 * Same rule as the top-bar back button: leave at once when unchanged, otherwise ask first.
	 */
	@Override
	public void onBackPressed() {
		if (check_edit()) {
			new SharedPreferencesclass(37, "0",context);
			finish();
		}else {
			goBack();
		}
	}
	
	/**
	 * 检查是否已经编辑
	 * @return  已修改过 --》false,没有修改过 --》true
	 */
	private boolean check_edit(){
		// Returns false at the first field that differs from the snapshot taken by getdata. Target
		// jobs are compared after trimming and the career text as-is; the housing radio buttons
		// are compared with bool_house.
		if (!string_occupation_expect.equals((String) text_occupation_expect.getText())) {
			return false;
		}else if (!str_occupation_find1.equals(edit_occupation_find1.getText().toString().trim())) {
			return false;
		}else if (!str_occupation_find2.equals(edit_occupation_find2.getText().toString().trim())) {
			return false;
		}else if (!str_occupation_find3.equals(edit_occupation_find3.getText().toString().trim())) {
			return false;
		}else if (!string_occupation_region.equals((String) text_occupation_region.getText())) {
			return false;
		}else if (!string_occupation_salary.equals((String) text_occupation_salary.getText()))
			return false;
		else if (!string_start_worktime.equals((String) text_start_worktime.getText()))
			return false;
		else if (house_radio_button_yes.isChecked() && bool_house == false)
			return false;
		else if (house_radio_button_no.isChecked() && bool_house == true)
			return false;
		else if(!string_occupation_passageway.equals(edit_occupation_passageway.getText().toString()))
			return false;
		return true;
	}
	/**
	 * Records the current form as the baseline for check_edit; it is called only after a load
	 * attempt.
	 */
	private void getdata() {
		string_occupation_expect = (String) text_occupation_expect.getText();
		string_occupation_region = (String) text_occupation_region.getText();
		string_occupation_salary = (String) text_occupation_salary.getText();
		string_start_worktime = (String) text_start_worktime.getText();
		if (house_radio_button_yes.isChecked()) {
			bool_house = true;
		}else {
			bool_house = false;
		}
		string_occupation_passageway=edit_occupation_passageway.getText().toString();
	}
	
	/**
	 * Watcher that, when calc_word_num is set, limits the text to MAXLENGTH characters and updates
	 * word_num_notify; with the flag off it does nothing.
	 */
	class MyTextWatcher implements TextWatcher{
		private int editStart;
		private int editEnd;
		private EditText edit;
		private Button cleanbtn;
		private boolean calc_word_num = false;
		
		public MyTextWatcher() {};
		public MyTextWatcher(EditText edit,Button cleanbtn){
			this.edit = edit;
			this.cleanbtn = cleanbtn;
		}
		
		public MyTextWatcher(EditText edit,Button cleanbtn,boolean calc_word_num){
			this(edit,cleanbtn);
			this.calc_word_num = calc_word_num;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 编辑框字符限制
			if(calc_word_num){
				// Switches the keyboard action to search on each change.
				edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
				
		        editStart = edit.getSelectionStart();
		        editEnd = edit.getSelectionEnd();   
		        // The watcher unregisters itself before editing s and setting the text, and
		        // re-adds itself after, so these changes do not re-enter afterTextChanged.
		        edit.removeTextChangedListener(this);
		        if (calculateLength(s.toString()) > MAXLENGTH) {
					// Trims characters just before the cursor, one at a time, until the text fits.
					// For example, a paste that reaches 503 characters with the cursor at the end
					// removes the last three.
					while (calculateLength(s.toString()) > MAXLENGTH) {
						s.delete(editStart-1,editEnd);
						editStart--;
						editEnd--;
					}
				}
		        edit.setText(s);
		        edit.setSelection(editStart);
		        edit.addTextChangedListener(this);
		        // Text that starts with a space is cleared entirely; the watcher is registered
		        // again by then, so this setText runs the watcher once more on the empty text.
		        if (edit.getText().toString().startsWith(" ")) {
					edit.setText("");
				}
		        // The counter is recomputed from the final text, for example "120/500".
		        if (word_num_notify != null) {
					word_num_notify.setText(calculateLength(edit.getText().toString()) + "/"+MAXLENGTH);
				}
			}
		}
	}
	
	/**
	 * Clear button for an EditText: it empties the box, focuses it and asks the input method to
	 * show the keyboard.
	 */
	class MyCleanBtnListener implements View.OnClickListener{
		private EditText edit;
		public MyCleanBtnListener() {}
		public MyCleanBtnListener(EditText edit) {
			this.edit = edit;
		}
		@Override
		public void onClick(View v) {
			edit.setText("");
			edit.requestFocus();
			InputMethodManager mm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);     
            mm.showSoftInput(edit, 0);
		}
	}
}
