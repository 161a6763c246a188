/*
 * Shows a two-page resume hub: on page 0 (Chinese), each row opens an editor activity or toggles a
 * privacy panel; on page 1 (English), each row only shows a "coming soon" toast. Each onResume
 * either loads the user's resume info on a worker thread or, when the static jo is already set,
 * goes straight to progressshow. progressshow fetches the privacy settings into resumeStatus,
 * relationFlag and partComName. Worker threads report outcomes through mHandler's what codes 0 to
 * 5, and the handler updates the views on the main thread. The Save button in the privacy panel
 * posts the selected status, phone flag and keyword. onDestroy clears jo, so the next instance
 * reloads the user info.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.adapter.ViewPagerAdapter;
import android.cn.dialog.CustomDialog;
import android.cn.myresume.PreviewResumeActivity;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.ToastDialog;
import android.cn.util.getInfoResumeByUserId;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的简历各项信息入口页<br>
 * 口袋简历
 */
public class MyResumeActivity extends Activity {
	private static final String TAG = "MyResumeActivity===>";
	/**
	 * Static, so it is shared by every instance of this activity; null means the user info is not
	 * loaded yet. loadUserDetailInfo sets it to the response's "perInfo" object, and onDestroy
	 * sets it back to null.
	 */
	public static JSONObject jo;
	/**
	 * Views of page 0, looked up inside view1 by initTabOne. mSecrecyContent_zn is the panel that
	 * the secrecy row opens and closes, and the three layout views are clickable rows that also
	 * select their radio button.
	 */
	private View mBasic_zn, mCareer_zn, mEducation_zn, mWorkEx_zn, mCaseEx_zn,
			mSuperiority_zn, mSecrecy_zn, mSecrecyContent_zn, mSecrecyOpenAllView_zn, mSecrecyCloseAllView_zn, mSecrecyOpenHalfView_zn;
	/**
	 * Views of page 1, looked up inside view2; every click on them ends in showMessage.
	 */
	private View mBasic_en, mCareer_en, mEducation_en, mWorkEx_en,
			mProjectEx_en, mSuperiority_en, mSecrecy_en, mSecrecyContent_en;
	/**
	 * Pages in adapter order: index 0 is view1 and index 1 is view2. The tab clicks in
	 * initMainUIListener and PagerListener.onPageSelected rely on this order.
	 */
	private ArrayList<View> data;
	private ViewPagerAdapter adatper;
	private ViewPager vPager;
	private TextView text1, text2,mSecrecyStatusTv_zn,title,mSecrecyCloseAllTxt1_zn,  mSecrecyCloseAllTxt2_zn,mSecrecyOpenAllTxt_zn,mSecrecyOpenHalfTxt_zn;
	private View view1, view2, line1, line2;
	private EditText mSecrecyHideCompanyEdit_zn;
	private RadioButton mSecrecyOpenAllRbtn_zn, mSecrecyCloseAllRbtn_zn,
			mSecrecyOpenHalfRbtn_zn;
	private CheckBox mSecrecyOpenMyPhoneCbox_zn;
	private OnClickListener tabOneListener,tabTwoListener,myOnClickListener,tabOneSecrecyListener;
	private Button mSecrecyBtn,	leftBtn,rightBtn;
	private SharedPreferences search;
	/**
	 * secrecyStatus is the status sent on save. mStr is the label shown once a save succeeds.
	 * mFlagOpenPhone "true" or "false" becomes the relationFlag parameter "0" or "1".
	 */
	private String resId, secrecyStatus = "0", mStr = "完全公开",
			mFlagOpenPhone = "true";
	private Context context;
	private ProgressBar progressBar;
	private CustomDialog mDialog;
	/**
	 * Written by the save thread with the raw response text.
	 */
	String result = "";
	/**
	 * resumeStatus follows the labels: 0 is "完全公开", 1 is "隐藏", 2 is "部分公开". relationFlag 0 means
	 * the phone checkbox is ticked. progressshow's worker thread writes both, and the radio-button
	 * setters also change resumeStatus.
	 */
	private int resumeStatus, relationFlag;
	/**
	 * Keyword last fetched from the server or last accepted on save. It refills the keyword box
	 * when the panel opens with status 2.
	 */
	private String partComName;
	/**
	 * Created on the main thread, so handleMessage runs there. Codes: 0 save failed, 1 save
	 * succeeded, 2 settings fetched, 3 settings fetch failed, 4 user info loaded, 5 user info
	 * failed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every code, so any open dialog closes first. For example, message 4 closes
			// the "正在加载数据..." dialog before progressshow starts its own request, which shows no
			// dialog.
			HideProgress();
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				System.out.println("++++++++++++++++保存失败");
				ToastDialog.showToast(MyResumeActivity.this, "保存失败");
				break;
			case 1:
				ToastDialog.showToast(MyResumeActivity.this, "保存成功");
				// After a successful save the row label shows the saved choice and the panel
				// collapses.
				if (mSecrecyStatusTv_zn != null) {
					mSecrecyStatusTv_zn.setText(mStr);
					mSecrecyContent_zn.setVisibility(View.GONE);
				}
				break;
			case 2:
				System.out
						.println("++++++++++++++++++resumeStatus    test="+ resumeStatus);
				// 网络连接成功,返回数据,更改简历设置界面的隐私状态并显示
				progressBar.setVisibility(View.GONE);
				mSecrecyStatusTv_zn.setVisibility(View.VISIBLE);
				mSecrecy_zn.setClickable(true);

				// Any value other than 0 or 1 falls to the last branch, so 2 and unexpected values
				// both show "部分公开".
				if (resumeStatus == 0) {
					mSecrecyStatusTv_zn.setText("完全公开");
				} else if (resumeStatus == 1) {
					mSecrecyStatusTv_zn.setText("隐藏");
				} else {
					mSecrecyStatusTv_zn.setText("部分公开");
					// The box is emptied here; setSecrecyContentZnVisibility fills it from
					// partComName when the panel is opened.
					mSecrecyHideCompanyEdit_zn.setText("");
				}
				// Only 0 ticks the box; any other value clears it.
				if (relationFlag == 0) {
					mSecrecyOpenMyPhoneCbox_zn.setChecked(true);
				} else {
					mSecrecyOpenMyPhoneCbox_zn.setChecked(false);
				}
				break;

			case 3:
				// 获取数据失败
				System.out.println("++++++++++++++++++++++++");
				progressBar.setVisibility(View.GONE);
				mSecrecyStatusTv_zn.setVisibility(View.VISIBLE);
				// Enables the row even after a failure, so the panel can still open with the
				// default values.
				mSecrecy_zn.setClickable(true);
				mSecrecyStatusTv_zn.setText("获取数据失败");
				break;
			case 4:
				Log.i(TAG, "获取数据成功！");
				// getString throws if any of the three keys is missing. progressshow runs after
				// the catch, so the secrecy settings are fetched either way.
				try {
					String [] jobFunction=new String [3];
					jobFunction[0]=jo.getString("jobFunction1");
					jobFunction[1]=jo.getString("jobFunction2");
					jobFunction[2]=jo.getString("jobFunction3");

					// Stores only the first non-empty function, with key 30. For example, "", "B",
					// "C" stores "B", and the break skips "C".
					for(int j=0;j<jobFunction.length;j++){
						if (jobFunction[j] != null&& !jobFunction[j].equals("")) {
							new SharedPreferencesclass(30,jobFunction[j] ,context);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				progressshow();
				break;
			case 5:
				ToastDialog.showToast(MyResumeActivity.this, "获取数据失败");
				Log.i(TAG, "获取数据失败！");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = MyResumeActivity.this;
		initMainUI();
		initMainUIListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because jo is static, an instance opened after another instance already loaded it skips
		// the user-info request. Privacy settings are re-fetched on every resume, including on
		// return from the editor pages.
		if (jo == null) {
			loadUserDetailInfo();
		
		} else {
			progressshow();
		}
	}
	
	/**
	 * 设置保密状态显示
	 */
	private void setSecrecyDisplay() {
		if (mSecrecyStatusTv_zn != null) {
			switch (resumeStatus) {
			case 0:
				mStr = "完全公开";
				break;
			case 1:
				mStr = "隐藏";
				break;
			case 2:
				mStr = "部分公开";
				break;
			default:
				mStr = "完全公开";
				break;
			}
			mSecrecyStatusTv_zn.setText(mStr);
		}
	}

	/**
	 * 口袋简历加载用户信息
	 */
	public  void loadUserDetailInfo() {
		// This overload leaves the dialog cancelable; HideProgress in the handler closes it.
		ShowProgress("正在加载数据...");
		new Thread() {
			@Override
			public void run() {
				SharedPreferences search = context.getSharedPreferences(
						"search", Context.MODE_PRIVATE);
				// A missing userID is sent as "".
				String userID = search.getString("userID", "");
				String url = https.url10;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("perParam.myUserID", userID));
				Log.i(TAG, url + "  " + params.toString());
				http.getHttpClient();
				String response = http.doPost(url, params, context);
				// The exact text "0" and the literal {"perInfo":null} both lead to code 5; any
				// other text is parsed.
				if (response.equals("0")) {
					mHandler.sendEmptyMessage(5);
				} else if(response.equals("{\"perInfo\":null}")){
					Message m = mHandler.obtainMessage(5);
					mHandler.sendMessage(m);
				} else {
					try {
						// A body that is not JSON, or one without a "perInfo" object, throws
						// JSONException and leads to code 5. jo is assigned before message 4 is
						// posted, so the handler can read it.
						jo = (JSONObject) new JSONObject(response)
								.getJSONObject("perInfo");
						Log.i(TAG, jo.toString());
						// Both fields now point to the same object.
						getInfoResumeByUserId.jo=jo;
						Message m = mHandler.obtainMessage(4);
						mHandler.sendMessage(m);
					} catch (JSONException e) {
						Message m = mHandler.obtainMessage(5);
						mHandler.sendMessage(m);
						e.printStackTrace();
					}
				}
			}
		}.start();

	}

	/**
	 * UI绘制
	 */
	private void initMainUI() {
		// view1 and view2 are inflated without a parent, so their children must be found with
		// view1/view2.findViewById, not the activity's findViewById.
		setContentView(R.layout.qiuzhi_resume_main);
		LayoutInflater inflater = LayoutInflater.from(this);
		data = new ArrayList<View>();
		view1 = inflater.inflate(R.layout.qiuzhi_resume_zn, null);
		view2 = inflater.inflate(R.layout.qiuzhi_resume_en, null);
		data.add(view1);
		data.add(view2);

		vPager = (ViewPager) findViewById(R.id.viewPager);
		text1 = (TextView) findViewById(R.id.title_one_text);
		
		text2 = (TextView) findViewById(R.id.title_two_text);

		line1 = (View) findViewById(R.id.title_one_select);
		line2 = (View) findViewById(R.id.title_two_select);

		leftBtn = (Button) findViewById(R.id.top_bar_back_btn);
		rightBtn = (Button) findViewById(R.id.top_bar_right_btn);
		title = (TextView) findViewById(R.id.activity_title);
		if (title != null) {
			title.setText(R.string.resume_title_myresume);
		}
		adatper = new ViewPagerAdapter(data);
		vPager.setAdapter(adatper);
		vPager.setCurrentItem(0);
		// Swipes recolor the tab titles through PagerListener; taps on the titles change the page
		// through myOnClickListener.
		vPager.setOnPageChangeListener(new PagerListener());

		search = getSharedPreferences("search", MODE_PRIVATE);
		// Read once per creation and used by the save request. progressshow reads its own copy on
		// every call.
		resId = search.getString("resId", "");

		// Must run after view1 and view2 are inflated, since both methods look up views inside
		// them.
		initTabOne();
		initTabTwo();
	}
	
	/**
	 * 监听器注册
	 */
	private void initMainUIListener() {
		myOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.top_bar_back_btn:
					finish();
					break;
				case R.id.top_bar_right_btn:
					startActivity(new Intent(context,PreviewResumeActivity.class));
					break;
				case R.id.title_one_text:
					vPager.setCurrentItem(0);
					break;
				case R.id.title_two_text:
					vPager.setCurrentItem(1);
					break;
				default:
					break;
				}
			}
		};
		if (leftBtn != null) {
			leftBtn.setOnClickListener(myOnClickListener);
		}
		if(rightBtn != null){
			rightBtn.setOnClickListener(myOnClickListener);
		}
		//中文、英文切换按钮点击
		if(text1!= null){
			text1.setOnClickListener(myOnClickListener);
		}
		if(text2!= null){
			text2.setOnClickListener(myOnClickListener);
		}

	}

	/**
	 * Tab One 绘制及注册
	 */
	private void initTabOne() {

		mBasic_zn = (View) view1.findViewById(R.id.qiuzhi_resume_basic_info_zn);
		mCareer_zn = (View) view1.findViewById(R.id.qiuzhi_resume_want_job_zn);
		mEducation_zn = (View) view1.findViewById(R.id.qiuzhi_resume_edu_info_zn);
		mWorkEx_zn = (View) view1.findViewById(R.id.qiuzhi_resume_work_info_zn);
		mCaseEx_zn = (View) view1.findViewById(R.id.qiuzhi_resume_case_info_zn);
		mSuperiority_zn = (View) view1.findViewById(R.id.qiuzhi_resume_superiority_zn);
		mSecrecy_zn = (View) view1.findViewById(R.id.qiuzhi_resume_secrecy_setting_zn);

		mSecrecyStatusTv_zn = (TextView) view1.findViewById(R.id.tv_resume_secrecy_status_zn);
		if (mSecrecyStatusTv_zn != null) {
			// resumeStatus is still its default 0 here, so the label reads "完全公开" until the fetch
			// reports back.
			setSecrecyDisplay();
		}

		mSecrecyContent_zn = (View) view1.findViewById(R.id.qiuzhi_resume_secrecy_setting_content_zn);
		// mSecrecyContent_zn is used without a null check, so the page 0 layout must contain that
		// view.
		mSecrecyOpenAllView_zn = (View) mSecrecyContent_zn.findViewById(R.id.layout_open_all);
		mSecrecyCloseAllView_zn = (View) mSecrecyContent_zn.findViewById(R.id.layout_close_all);
		mSecrecyOpenHalfView_zn = (View) mSecrecyContent_zn.findViewById(R.id.layout_open_half);

		mSecrecyOpenAllRbtn_zn = (RadioButton) mSecrecyContent_zn
				.findViewById(R.id.qiuzhi_resume_secrecy_open_all_zn);
		mSecrecyOpenAllTxt_zn = (TextView) mSecrecyContent_zn
				.findViewById(R.id.qiuzhi_resume_secrecy_open_all_zn_tv);
		mSecrecyCloseAllRbtn_zn = (RadioButton) mSecrecyContent_zn
				.findViewById(R.id.qiuzhi_resume_secrecy_close_all_zn);

		mSecrecyCloseAllTxt1_zn = (TextView) mSecrecyContent_zn.findViewById(R.id.qiuzhi_resume_secrecy_close_all_tv_zn);
		mSecrecyCloseAllTxt2_zn = (TextView) mSecrecyContent_zn.findViewById(R.id.qiuzhi_resume_secrecy_close_all_zn_tv2);
		mSecrecyOpenHalfRbtn_zn = (RadioButton) mSecrecyContent_zn.findViewById(R.id.qiuzhi_resume_secrecy_half_open_all_zn);
		mSecrecyOpenHalfTxt_zn = (TextView) mSecrecyContent_zn.findViewById(R.id.qiuzhi_resume_secrecy_half_open_all_tv_zn);
		
		mSecrecyHideCompanyEdit_zn = (EditText) mSecrecyContent_zn.findViewById(R.id.qiuzhi_resume_secrecy_hide_company_zn);
		mSecrecyOpenMyPhoneCbox_zn = (CheckBox) mSecrecyContent_zn.findViewById(R.id.qiuzhi_resume_open_my_contacts_zn);
		mSecrecyBtn = (Button) mSecrecyContent_zn.findViewById(R.id.qiuzhi_resume_secrecy_save_btn_zn);
		// Hidden by handler codes 2 and 3, which also show the status label.
		progressBar = (ProgressBar) view1.findViewById(R.id.secrecy_progress);

		initTabOneListener();
	}

	/**
	 * Tab Two 绘制及注册
	 */
	private void initTabTwo() {
		mBasic_en = (View) view2
				.findViewById(R.id.qiuzhi_resume_basic_info_en);
		mCareer_en = (View) view2
				.findViewById(R.id.qiuzhi_resume_want_job_en);
		mEducation_en = (View) view2
				.findViewById(R.id.qiuzhi_resume_edu_info_en);
		mWorkEx_en = (View) view2
				.findViewById(R.id.qiuzhi_resume_work_info_en);
		mProjectEx_en = (View) view2
				.findViewById(R.id.qiuzhi_resume_case_info_en);
		mSuperiority_en = (View) view2
				.findViewById(R.id.qiuzhi_resume_superiority_en);
		mSecrecy_en = (View) view2
				.findViewById(R.id.qiuzhi_resume_secrecy_setting_en);
		mSecrecyContent_en = (View) view2
				.findViewById(R.id.qiuzhi_resume_secrecy_setting_content_en);

		initTabTwoListener();
	}

	/**
	 * Tab One 监听器注册
	 */
	private void initTabOneListener() {

		// Each row id maps to one action: an editor screen for most rows, and the panel toggle for
		// the secrecy row.
		tabOneListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.qiuzhi_resume_basic_info_zn:
					toBasicInfoEditPageZN();
					break;
				case R.id.qiuzhi_resume_want_job_zn:
					toJobWantedEditPageZN();
					break;
				case R.id.qiuzhi_resume_edu_info_zn:
					toEduExMainPageZN();
					break;
				case R.id.qiuzhi_resume_work_info_zn:
					toWorkExMainPageZN();
					break;
				case R.id.qiuzhi_resume_case_info_zn:
					toCaseExMainPageZN();
					break;
				case R.id.qiuzhi_resume_superiority_zn:
					toResumeSuperiority();
					break;
				case R.id.qiuzhi_resume_secrecy_setting_zn:
					setSecrecyContentZnVisibility();
					break;
				default:
					break;
				}
			}
		};

		if (mSecrecy_zn != null) {
			mSecrecy_zn.setOnClickListener(tabOneListener);
		}
		if (mBasic_zn != null) {
			mBasic_zn.setOnClickListener(tabOneListener);
		}
		if (mCareer_zn != null) {
			mCareer_zn.setOnClickListener(tabOneListener);
		}
		if (mEducation_zn != null) {
			mEducation_zn.setOnClickListener(tabOneListener);
		}
		if (mWorkEx_zn != null) {
			mWorkEx_zn.setOnClickListener(tabOneListener);
		}
		if (mCaseEx_zn != null) {
			mCaseEx_zn.setOnClickListener(tabOneListener);
		}
		if (mSuperiority_zn != null) {
			mSuperiority_zn.setOnClickListener(tabOneListener);
		}

		// setOnClickListener makes a view clickable, so this call must come after the listener is
		// set. The row stays disabled until code 2 or 3 arrives, so the panel cannot open before
		// the settings have been fetched.
		mSecrecy_zn.setClickable(false);

	}
	/**
	 * 职业优势
	 */
	protected void toResumeSuperiority() {
		
			Intent it = new Intent(this, MyResumeSuperiority.class);
			startActivity(it);
     
	}

	/**
	 * Tab Two 监听器注册
	 */
	private void initTabTwoListener() {

		tabTwoListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.qiuzhi_resume_basic_info_en:
					toBasicInfoEditPageEN();
					break;
				case R.id.qiuzhi_resume_want_job_en:
					toJobWantedEditPageEN();
					break;
				case R.id.qiuzhi_resume_edu_info_en:
					toEduExMainPageEN();
					break;
				case R.id.qiuzhi_resume_work_info_en:
					toWorkExMainPageEN();
					break;
				case R.id.qiuzhi_resume_case_info_en:
					toProjectExPageEN();
					break;
				case R.id.qiuzhi_resume_superiority_en:
					toSuperiorityPageEN();
					break;
				case R.id.qiuzhi_resume_secrecy_setting_en:
					setSecrecyContentEnVisibility();
					break;
				default:
					break;
				}
			}
		};

		if (mSecrecy_en != null) {
			mSecrecy_en.setOnClickListener(tabTwoListener);
		}
		if (mBasic_en != null) {
			mBasic_en.setOnClickListener(tabTwoListener);
		}
		if (mCareer_en != null) {
			mCareer_en.setOnClickListener(tabTwoListener);
		}
		if (mEducation_en != null) {
			mEducation_en.setOnClickListener(tabTwoListener);
		}
		if (mWorkEx_en != null) {
			mWorkEx_en.setOnClickListener(tabTwoListener);
		}
		if (mProjectEx_en != null) {
			mProjectEx_en.setOnClickListener(tabTwoListener);
		}
		if (mSuperiority_en != null) {
			mSuperiority_en.setOnClickListener(tabTwoListener);
		}
	}
	
	/**
	 * 点击保密设置选项, 显示/隐藏设置内容
	 */
	private void setSecrecyContentZnVisibility() {
		// Opening the panel copies the fetched values into the radios and the checkbox; closing it
		// only hides the panel.
		if (mSecrecyContent_zn.getVisibility() == View.VISIBLE) {
			mSecrecyContent_zn.setVisibility(View.GONE);
		} else {
			if (resumeStatus == 0) {
				setOpenAllRbtnCheckedZn();
			} else if (resumeStatus == 1) {
				setCloseAllRbtnCheckedZn();
			} else {
				setOpenHalfRbtnCheckedZn();
				// Only the partly-public state restores the keyword into the box.
				mSecrecyHideCompanyEdit_zn.setText(partComName);
			}
			if (relationFlag == 0) {
				mSecrecyOpenMyPhoneCbox_zn.setChecked(true);
			} else {
				mSecrecyOpenMyPhoneCbox_zn.setChecked(false);
			}

			mSecrecyContent_zn.setVisibility(View.VISIBLE);
			// A new listener is built and attached to the same views on every opening, replacing
			// the earlier one.
			initTabOneSecrecyListener();
		}
	}
	private void setSecrecyContentEnVisibility() {
		showMessage();
	}

	/**
	 * TabOne 保密设置选项监听
	 */
	private void initTabOneSecrecyListener() {
		tabOneSecrecyListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A row layout and its radio button do the same thing. A click on the keyword box
				// selects partly public.
				switch (v.getId()) {
				case R.id.layout_open_all:
					setOpenAllRbtnCheckedZn();
					break;
				case R.id.qiuzhi_resume_secrecy_open_all_zn:
					setOpenAllRbtnCheckedZn();
					break;
				case R.id.layout_close_all:
					setCloseAllRbtnCheckedZn();
					break;
				case R.id.qiuzhi_resume_secrecy_close_all_zn:
					setCloseAllRbtnCheckedZn();
					break;
				case R.id.layout_open_half:
					setOpenHalfRbtnCheckedZn();
					break;
				case R.id.qiuzhi_resume_secrecy_half_open_all_zn:
					setOpenHalfRbtnCheckedZn();
					break;
				case R.id.qiuzhi_resume_secrecy_hide_company_zn:
					setOpenHalfRbtnCheckedZn();
					break;
				case R.id.qiuzhi_resume_secrecy_save_btn_zn:
					sendSecrecyData2Server();
					break;
				default:
					break;
				}
			}};
			if (mSecrecyOpenAllView_zn != null) {
				mSecrecyOpenAllView_zn.setOnClickListener(tabOneSecrecyListener);
			}
			if (mSecrecyCloseAllView_zn != null) {
				mSecrecyCloseAllView_zn.setOnClickListener(tabOneSecrecyListener);
			}
			if (mSecrecyOpenHalfView_zn != null) {
				mSecrecyOpenHalfView_zn.setOnClickListener(tabOneSecrecyListener);
			}

			if (mSecrecyHideCompanyEdit_zn != null) {
				mSecrecyHideCompanyEdit_zn.setOnClickListener(tabOneSecrecyListener);
			}
			if (mSecrecyBtn != null) {
				mSecrecyBtn.setOnClickListener(tabOneSecrecyListener);
			}
			if (mSecrecyOpenAllRbtn_zn != null) {
				mSecrecyOpenAllRbtn_zn.setOnClickListener(tabOneSecrecyListener);
			}
			if (mSecrecyCloseAllRbtn_zn != null) {
				mSecrecyCloseAllRbtn_zn.setOnClickListener(tabOneSecrecyListener);
			}
			if (mSecrecyOpenHalfRbtn_zn != null) {
				mSecrecyOpenHalfRbtn_zn.setOnClickListener(tabOneSecrecyListener);
			}
	}

	/**
	 * TabOne: 完全公开保密设置选项设置
	 */
	private void setOpenAllRbtnCheckedZn() {
		// These setters change resumeStatus and the row label at once, while the panel is still
		// open; nothing reaches the server until Save is pressed.
		mSecrecyStatusTv_zn.setText("完全公开");
		resumeStatus = 0;
		if (mSecrecyOpenAllRbtn_zn != null) {
			mSecrecyOpenAllRbtn_zn.setChecked(true);
			mSecrecyOpenAllRbtn_zn
					.setButtonDrawable(R.drawable.radiobtn_checked);
		}
		if (mSecrecyCloseAllRbtn_zn != null) {
			mSecrecyCloseAllRbtn_zn.setChecked(false);
			mSecrecyCloseAllRbtn_zn
					.setButtonDrawable(R.drawable.radiobtn_unchecked);
		}
		if (mSecrecyOpenHalfRbtn_zn != null) {
			mSecrecyOpenHalfRbtn_zn.setChecked(false);
			mSecrecyOpenHalfRbtn_zn
					.setButtonDrawable(R.drawable.radiobtn_unchecked);
		}
		mStr = "完全公开";
		if (mSecrecyStatusTv_zn != null) {
			mSecrecyStatusTv_zn.setText("完全公开");
		}
	}

	/**
	 * TabOne: 隐藏保密设置选项设置
	 */
	private void setCloseAllRbtnCheckedZn() {
		resumeStatus = 1;

		if (mSecrecyOpenAllRbtn_zn != null) {
			mSecrecyOpenAllRbtn_zn.setChecked(false);
			mSecrecyOpenAllRbtn_zn
					.setButtonDrawable(R.drawable.radiobtn_unchecked);
		}
		if (mSecrecyCloseAllRbtn_zn != null) {
			mSecrecyCloseAllRbtn_zn.setChecked(true);
			mSecrecyCloseAllRbtn_zn
					.setButtonDrawable(R.drawable.radiobtn_checked);
		}
		if (mSecrecyOpenHalfRbtn_zn != null) {
			mSecrecyOpenHalfRbtn_zn.setChecked(false);
			mSecrecyOpenHalfRbtn_zn
					.setButtonDrawable(R.drawable.radiobtn_unchecked);
		}
		mStr = "隐藏";
		if (mSecrecyStatusTv_zn != null) {
			mSecrecyStatusTv_zn.setText("隐藏");
		}
	}

	/**
	 * TabOne: 部分公开保密设置选项设置
	 */
	private void setOpenHalfRbtnCheckedZn() {
		resumeStatus = 2;
		if (mSecrecyOpenAllRbtn_zn != null) {
			mSecrecyOpenAllRbtn_zn.setChecked(false);
			mSecrecyOpenAllRbtn_zn
					.setButtonDrawable(R.drawable.radiobtn_unchecked);
		}
		if (mSecrecyCloseAllRbtn_zn != null) {
			mSecrecyCloseAllRbtn_zn.setChecked(false);
			mSecrecyCloseAllRbtn_zn
					.setButtonDrawable(R.drawable.radiobtn_unchecked);
		}
		if (mSecrecyOpenHalfRbtn_zn != null) {
			mSecrecyOpenHalfRbtn_zn.setChecked(true);
			mSecrecyOpenHalfRbtn_zn
					.setButtonDrawable(R.drawable.radiobtn_checked);
		}
		mStr = "部分公开";
		if (mSecrecyStatusTv_zn != null) {
			mSecrecyStatusTv_zn.setText("部分公开");
		}

	}

	/**
	 * 发送保密设置数据到服务器
	 */
	private void sendSecrecyData2Server() {
		// The checked radio decides the status, not resumeStatus. If no radio is checked,
		// secrecyStatus and mStr keep their earlier values.
		if (mSecrecyOpenAllRbtn_zn.isChecked()) {
			resumeStatus = 0;
			secrecyStatus = "0";
			mStr = "完全公开";
		} else if (mSecrecyCloseAllRbtn_zn.isChecked()) {
			resumeStatus = 1;
			secrecyStatus = "1";
			mStr = "隐藏";
		} else if (mSecrecyOpenHalfRbtn_zn.isChecked()) {
			resumeStatus = 2;
			secrecyStatus = "2";
			mStr = "部分公开";
		}

		// Checked sends phone flag "true" and relationFlag 0; unchecked sends "false" and 1.
		if (mSecrecyOpenMyPhoneCbox_zn != null) {
			if (mSecrecyOpenMyPhoneCbox_zn.isChecked()) {
				mFlagOpenPhone = "true";
				relationFlag = 0;
			} else {
				mFlagOpenPhone = "false";
				relationFlag = 1;
			}
		}

		// Partly public needs a keyword. An empty box aborts with a toast before any request is
		// made; a box holding only spaces passes.
		if (secrecyStatus.equals("2")) {
			if (mSecrecyHideCompanyEdit_zn.getText().toString().equals("")) {
				Toast.makeText(MyResumeActivity.this, "请输入屏蔽关键字",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				partComName = mSecrecyHideCompanyEdit_zn.getText().toString();
			}
		}

		if (secrecyStatus.equals("2")
				&& mSecrecyHideCompanyEdit_zn.getText().toString().equals("")) {
			Toast.makeText(MyResumeActivity.this, "请输入屏蔽关键字",
					Toast.LENGTH_SHORT).show();
		} else {
			// The saving dialog cannot be cancelled; the handler's HideProgress closes it.
			ShowProgress();
			new Thread() {
				@Override
				public void run() {
					String contactPhone;
					// "true" maps to "0", matching relationFlag 0 for a ticked box.
					if (mFlagOpenPhone.equals("true")) {
						contactPhone = "0";
					} else {
						contactPhone = "1";
					}
					String url = https.url32;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("user.resID", resId));
					params.add(new BasicNameValuePair("user.resumeStatus",
							secrecyStatus));
					params.add(new BasicNameValuePair("user.relationFlag",
							String.valueOf(contactPhone)));
					// The keyword box text is sent with every status, not only with status 2.
					params.add(new BasicNameValuePair("user.partComName",
							mSecrecyHideCompanyEdit_zn.getText().toString()));

					System.out.println(url + "  " + params.toString());
					http.getHttpClient();

					result = http.doPost(url, params, context);
					System.out.println("+++++提交保密设置返回值t=" + result);
					Message msg = new Message();
					// Only the exact response "0" counts as a failure; any other text, including
					// an empty one, posts code 1.
					if (!result.equals("0")) {
						msg.what = 1;
						msg.obj = mStr;
						mHandler.sendEmptyMessage(1);
					} else {
						if (result.equals("")) {
							mHandler.sendEmptyMessage(0);
						} else {
							mHandler.sendEmptyMessage(0);
						}
					}
				}
			}.start();
		}
	}

	/**
	 * 跳转到基本信息页面
	 */
	private void toBasicInfoEditPageZN() {
			// Page 0 rows start their editors without passing extras.
			Intent it = new Intent(this, MyResumeBasicInfoPage.class);
			startActivity(it);
	}

	/**
	 * 跳转到我期望的职位编辑页面
	 */
	private void toJobWantedEditPageZN() {
			Intent it = new Intent(this, MyResumeOccupationEditPage.class);
			startActivity(it);
		
	}

	/**
	 * 跳转到教育经历主页面
	 */
	private void toEduExMainPageZN() {
			Intent it = new Intent(this, MyResumeEduMain.class);
			startActivity(it);
	}

	/**
	 * 跳转到工作经历主页面
	 */
	private void toWorkExMainPageZN() {
			Intent it = new Intent(this, MyResumeWorkExMain.class);
			startActivity(it);
		
	}

	/**
	 * 跳转到项目经历主页面
	 */
	private void toCaseExMainPageZN() {
			Intent it = new Intent(this, MyResumeProjectExpMain.class);
			startActivity(it);
		
	}

	/**
	 * 英文版暂未开放, 显示敬请期待提示
	 */
	private void toBasicInfoEditPageEN() {
		showMessage();
	}

	private void toJobWantedEditPageEN() {
		showMessage();
	}

	private void toEduExMainPageEN() {
		showMessage();
	}

	private void toWorkExMainPageEN() {
		showMessage();
	}

	private void toSuperiorityPageEN() {
		showMessage();
	}

	private void toProjectExPageEN() {
		showMessage();
	}

	/**
	 * Used for saving and cannot be cancelled. The overload below is used for loading and keeps
	 * the default cancelable behavior.
	 */
	private void ShowProgress() {
		mDialog = new CustomDialog(MyResumeActivity.this, "正在保存，请稍候");
		mDialog.setCancelable(false);
		mDialog.show();
	}

	private void ShowProgress(String msg) {
		mDialog = new CustomDialog(MyResumeActivity.this, msg);
		mDialog.show();
	}

	/**
	 * Handler messages call this even when no dialog was shown, so a missing or already-dismissed
	 * dialog is skipped.
	 */
	private void HideProgress() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 敬请期待提示
	 */
	private void showMessage() {
		// Uses the application context, so the toast does not depend on this activity's window.
		ToastDialog.showToast(getApplicationContext(), "敬请期待");
	}

	/**
	 * Only page selection is handled; the scroll callbacks are empty.
	 */
	class PagerListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// The selected tab gets blue text and a visible underline; the other tab gets black
			// text, and its underline stays invisible but keeps its space.
			if (arg0 == 0) {
				text1.setTextColor(getResources().getColor(R.color.blue_text));
				text2.setTextColor(getResources().getColor(R.color.black_text));

				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.INVISIBLE);
			} else if (arg0 == 1) {
				text1.setTextColor(getResources().getColor(R.color.black_text));
				text2.setTextColor(getResources().getColor(R.color.blue_text));

				line1.setVisibility(View.INVISIBLE);
				line2.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 获取简历保密设置
	 */
	public void progressshow() {
		// The worker writes resumeStatus, relationFlag and partComName and then posts code 2, and
		// the handler reads them on the main thread.
		new Thread() {
			@Override
			public void run() {
				String url = https.url31;
				search = MyResumeActivity.this.getSharedPreferences("search",Context.MODE_PRIVATE);
				String userID = search.getString("userID", "");
				// This local resId shadows the field, so this request always uses the latest
				// stored value.
				String resId = search.getString("resId", "");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userID", userID));
				params.add(new BasicNameValuePair("resumeID", resId));
				System.out.println(url + "  " + params.toString());
				http.getHttpClient();

				String result = http.doPost(url, params, context);
				System.out.println("+++++++++++++++++++简历设置   userID=" + userID
						+ "   resumeID=" + resId);
				System.out.println("++++++++++++简历保密设置后台取出的数据=" + result);

				// The exact text "0" and the literal {"user":null} both lead to code 3.
				if (result.equals("0")) {
					mHandler.sendEmptyMessage(3);
				} else {
					if (result.equals("{\"user\":null}")) {
						mHandler.sendEmptyMessage(3);
					} else {
						try {
							JSONObject object = new JSONObject(result);
							JSONObject userObject = object.getJSONObject("user");
							// Fields are assigned in order, so a missing "relationFlag" leaves the
							// new resumeStatus in place while code 3 is posted.
							resumeStatus = userObject.getInt("resumeStatus");
							relationFlag = userObject.getInt("relationFlag");
							partComName = userObject.getString("partComName");
							mHandler.sendEmptyMessage(2);
						} 
						catch (JSONException e) {
							mHandler.sendEmptyMessage(3);
							e.printStackTrace();}
					}
				}
			}
		}.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any dialog still showing. Clearing the static jo makes the next instance reload
		// the user info in onResume.
		HideProgress();
		 jo=null;
	}

}
