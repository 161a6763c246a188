/*
 * Lets the user create or edit one project-experience entry of a resume and post it to the server.
 * onCreate looks up the three text fields, fills them from the launching intent when its "flag"
 * extra is true, and wires the back and save buttons. Saving validates the fields, copies their
 * text into fields and starts a worker thread that posts them and reports back through mHandler,
 * which closes the page on success or shows a failure toast. Leaving with unchanged text finishes
 * at once; otherwise a confirmation dialog is shown.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.app.Dialog;
import android.cn.R;
import android.cn.dialog.CustomDialog;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.MyApplication;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

/**
 *编辑项目经验
 */

public class MyResumeProjectExpEditPage extends Activity {
	private MyApplication myApplication;
	private Button leftBtn;
	private Button rightBtn;
	private Button saveBtn;
	private EditText edit_project_name,edit_project_introduct,edit_work_introduct;
	private View.OnClickListener myOnClickListener;
	/**
	 * True when the intent carries flag=true; it makes initData load the entry and saveProject
	 * send its id.
	 */
	private boolean project_flag;
	/**
	 * Hold the entry being edited; saveProject overwrites the last three with the current field
	 * text before the worker thread reads them.
	 */
	private String id,projectName,projectSummary,workSummary;
	/**
	 * Snapshots of the text at load time, compared by check_edit; they stay empty for a new entry.
	 */
	private String string_project_name = "";
	private String string_project_introduct = "";
	private String string_work_introduct = "";
	
	
	
	private Activity Activity;
	private CustomDialog pDialog;// 进度条
	
	private Dialog dialog;
	
	/**
	 * Runs on the main thread after the worker sends its message: what 1 means the server accepted
	 * the save, and 0 means failure.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			hideProgress();
			// The worker sends this message as its last step, so the join here waits only for its
			// run method to return.
			stop_thread();
			if (msg.what == 0) {
				set_error();
			} else {
				SharedPreferencesclass search=new SharedPreferencesclass(37, "0", MyResumeProjectExpEditPage.this);
				finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initMainUI must run before initData, since bindDataToUI writes into the EditTexts it
		// looks up.
		setContentView(R.layout.my_resume_project_experience_detail);
		Activity = this;
		myApplication = (MyApplication) getApplication();
		initMainUI();
		initData();
		initMainUIListener();
	}
	
	private void set_error() {
		Toast.makeText(Activity, R.string.save_failed, Toast.LENGTH_LONG).show();
	}

	private void stop_thread() {
		if (project_thread != null) {
			boolean retry = true;
			// The loop body runs once: retry is cleared whether or not join was interrupted.
			while (retry) {
				try {
					project_thread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				retry = false;
			}
		}
		return;
	}
	
	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		// With no extras the page starts as a new, empty entry.
		if(bundle == null) project_flag = false;
		else {
			project_flag = bundle.getBoolean("flag");
		}
		
		if(project_flag) {
			id = bundle.getString("id");
			projectName = bundle.getString("projectName");
			projectSummary = bundle.getString("projectSummary");
			workSummary = bundle.getString("workSummary");
			
			bindDataToUI();
		}
	}
	
	private void bindDataToUI() {
		edit_project_name.setText(projectName);
		edit_project_introduct.setText(projectSummary);
		edit_work_introduct.setText(workSummary);
		// Copying the loaded values into the snapshots makes check_edit report no changes until
		// the user types.
		string_project_name = projectName;
		string_project_introduct = projectSummary;
		string_work_introduct = workSummary;
	}

	private void initMainUI() {
		leftBtn = (Button) findViewById(R.id.top_bar_back_btn);
		rightBtn = (Button) findViewById(R.id.top_bar_right_btn);
		saveBtn = (Button) findViewById(R.id.qiuzhi_resume_project_save_btn_zn);
		edit_project_name = (EditText) findViewById(R.id.edit_project_name);
		edit_project_introduct = (EditText) findViewById(R.id.edit_project_introduct);
		edit_work_introduct = (EditText) findViewById(R.id.edit_work_introduct);

	}
	
	private void initMainUIListener() {
		myOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The top-bar back button behaves as onBackPressed does.
				if(v.getId() == R.id.top_bar_back_btn) {
					if(check_edit()) {
						SharedPreferencesclass search=new SharedPreferencesclass(37, "0", MyResumeProjectExpEditPage.this);
						finish();
					} else {
						goBack();
					}
				} else if(v.getId() == R.id.top_bar_right_btn || v.getId() == R.id.qiuzhi_resume_project_save_btn_zn) {
					if(checkInfoIntege()) {
						saveProject();
					}
				}
				
				
			}
		};
		
		if(leftBtn != null) leftBtn.setOnClickListener(myOnClickListener);
		if(rightBtn != null) rightBtn.setOnClickListener(myOnClickListener);
		if(saveBtn != null) saveBtn.setOnClickListener(myOnClickListener);
	}
	
	/**
	 * Checks the fields in on-screen order and toasts only for the first empty one; text of spaces
	 * passes, since only "" is rejected.
	 */
	private boolean checkInfoIntege() {
		boolean result = false;
		String tmp = null;
		if(edit_project_name.getText().toString().equals("")) {
			tmp = "请输入项目名称";
			ToastDialog.showToast(getApplicationContext(),tmp);
		} else if(edit_project_introduct.getText().toString().equals("")) {
			tmp = "请输入项目介绍";
			ToastDialog.showToast(getApplicationContext(), tmp);
		} else if(edit_work_introduct.getText().toString().equals("")) {
			tmp = "请输入工作描述";
			ToastDialog.showToast(getApplicationContext(), tmp);
		} else {
			result = true;
		}
		return result;
	}
	private void goBack() {
		View diaView = View.inflate(this, R.layout.back_dialog, null);
		dialog = new Dialog(MyResumeProjectExpEditPage.this, R.style.my_dialog);
		dialog.setContentView(diaView);
		TextView dialog_title = (TextView) diaView.findViewById(R.id.dialog_title);
		if (dialog_title != null) {
			dialog_title.setText("确定放弃编辑？");
		}
		Window dialogWindow = dialog.getWindow();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog takes 80% of the screen width, e.g. 864 px on a 1080 px display, and is drawn
		// at 90% opacity.
		lp.width = (int) (display.getWidth() * 0.8);
		lp.alpha = 0.9f;
		dialogWindow.setAttributes(lp);
		dialog.show();
		Button edit_cancel = (Button) diaView.findViewById(R.id.edit_cancel);
		Button edit_ok = (Button) diaView.findViewById(R.id.edit_ok);
		edit_cancel.setOnClickListener(listener);
		edit_ok.setOnClickListener(listener);
	}
	/**
	 * Handles both dialog buttons: edit_cancel discards the edits and leaves the page, while
	 * edit_ok only closes the dialog so editing goes on.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.edit_cancel:
				SharedPreferencesclass search=new SharedPreferencesclass(37,"0",MyResumeProjectExpEditPage.this);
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
	private Thread project_thread;
	private void saveProject() {
		showProgress();
		projectName = edit_project_name.getText().toString();
		projectSummary = edit_project_introduct.getText().toString();
		workSummary = edit_work_introduct.getText().toString();
		project_thread = new Thread() {
			// BFlag is cleared after the first pass, so run posts once.
			private boolean BFlag = true;
			private int ISleepSpan = 200;// 线程睡眠时间间隔
			final String url = https.url41;
			// The user id comes from the private "search" preferences, read when the thread object
			// is built on the main thread; an unset id is sent as "".
			SharedPreferences search = getSharedPreferences("search",Context.MODE_PRIVATE);
			String userID = search.getString("userID", "");

			@Override
			public void run() {
				while (BFlag) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("project.myuserid", userID));

					// Only an edited entry sends project.id; a new entry's request carries no id.
					if(project_flag) {
						params.add(new BasicNameValuePair("project.id", MyResumeProjectExpEditPage.this.id));
					}
					params.add(new BasicNameValuePair("project.projectname", projectName));
					params.add(new BasicNameValuePair("project.description", workSummary));
					params.add(new BasicNameValuePair("project.summary", projectSummary));
					http.getHttpClient();
					// A response of "0" is taken as a failed request and leaves m.what at 0.
					String response = http.doPost(url, params, Activity);
					/*
					 * 封装数据
					 */
					Message m = new Message();
					m.what = 0;
					if (!response.equals("0")) {
						try {
							JSONObject res = new JSONObject(response);
							Object flag = res.get("resultFlag");
							// Success requires resultFlag to read "1"; the cached project JSON in
							// the application and MyResumeActivity.jo are then cleared.
							if (!flag.equals(null) && flag.toString().equals("1")) {
								m.what = 1;
								myApplication.setProjectsJson(null);
								MyResumeActivity.jo = null;
							}
							try {
								Thread.sleep(ISleepSpan);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					BFlag = false;// 已经得到数据，告诉循环停止
					// Sent after BFlag is cleared, so the loop ends and the handler's join can
					// return.
					mHandler.sendMessage(m);
				}
			}
		};
		project_thread.start();
	}
	
	@Override
	// 点击物理按键返回
	public void onBackPressed() {
		// check_edit is true when all three fields still match the snapshots; for a new entry that
		// means all are empty.
		if (check_edit()) {
			SharedPreferencesclass search=new SharedPreferencesclass(37, "0", this);
			finish();
		} else {
			goBack();
		}

	}
	
	private void showProgress() {
		// Shown in saveProject and dismissed by mHandler; hideProgress nulls it, so a second call
		// does nothing.
		pDialog = new CustomDialog(Activity, "正在提交，请稍候");
		pDialog.show();
	}

	private void hideProgress() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
			pDialog = null;
		}
	}
	
	private boolean check_edit() {
		if (string_project_name.equals(edit_project_name.getText().toString())
				&& string_project_introduct.equals(edit_project_introduct.getText().toString())
				&& string_work_introduct.equals(edit_work_introduct.getText().toString())) return true;
		else return false;
	}
}
