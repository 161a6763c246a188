/*
 * Shows one job posting, passed in as a serialized CompanyDetail, and lets the user favorite it,
 * apply to it, share it or open similar jobs. Each onResume rebinds the views, reloads login and
 * account values from the "search" preferences, and reattaches the button listeners. Favorite and
 * apply requests run on worker threads. Each thread stores a server code in the static flag and
 * posts a message to the static mHandler, which turns the message kind and flag into a toast, a
 * counter update or a jump to the login screen. Static _context must be set by onResume before any
 * static helper or handler branch runs.
 */
package android.cn.search;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.cn.R;
import android.cn.bean.CompanyDetail;
import android.cn.dialog.ShareDialog;
import android.cn.info.RemindInfoService;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends Activity {
	/**
	 * Set to the current instance in onResume; the static handler and helpers use it for
	 * resources, preferences and starting activities and services.
	 */
	private static Context _context;
	/**
	 * Progress dialog shown while a request runs; recreated on each resume and dismissed at the
	 * end of every handled message.
	 */
	private static ProgressDialog Dialog;
	private static final String TAG = "DetailActivity----->";
	private static View contact_layout;
	/**
	 * Dismissed, if showing, when a message with what 5 and arg1 1 arrives.
	 */
	private static Dialog dialog;
	/**
	 * Result code shared between worker threads, click handlers and mHandler; its meaning depends
	 * on msg.what, and the values 6 and 7 choose which action to rerun after login.
	 */
	public static int flag = -1;
	static CompanyDetail company;
	/**
	 * Holds "null" when the preference is missing; sq_zhiwei_ex treats that as an incomplete
	 * resume.
	 */
	static String resId;
	/**
	 * Login status; "0" counts as logged in, which shows the contact details and lets favorite and
	 * apply go straight to the server.
	 */
	static String result;
	static String userID;
	static String website;
	static String website1;
	/**
	 * Set to 0 before a favorite and to 1 before an apply sends the user to ApplyToLoginActivity.
	 */
	public static int i;
	
	/**
	 * Runs on the main thread, so workers post their outcome here instead of touching views or
	 * toasts themselves.
	 */
	public static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Favorite outcome: 0 adds one to favouriate_count, 1 means already saved, 2 and 3 are
			// failures, and 4 and 5 open the login screen.
			if (msg.what == 1) {							//职位收藏反馈信息
				switch (DetailActivity.flag) {
				case 0:
					setSharedPreferences(1);
					showMessage(_context.getResources().getString(R.string.favorite_success));
					break;
				case 1:
					showMessage(_context.getResources().getString(R.string.repeat_favorites));
					break;
				case 2:
					showMessage(_context.getResources().getString(R.string.jobs_favorites_fails));
					break;
				case 3:
					showMessage(_context.getResources().getString(R.string.jobs_favorites_failsa));
					break;
				case 4:
					showMessage(_context.getResources().getString(R.string.jobs_favorites_failsab));
					i = 0;
					toLogin();
					break;
				case 5:
					showMessage(_context.getResources().getString(R.string.industry_is_inconsistent));
					i = 0;
					toLogin();
					break;
				default:
					showMessage(_context.getResources().getString(R.string.unknown_error));
					break;
				}
			}
			// Apply outcome: 1 adds one to apply_count and 5 reports an incomplete resume. A
			// request that got "0" sets flag 2, which has no case here and shows the unknown-error
			// text.
			if (msg.what == 2) {								//简历申请反馈信息
				switch (DetailActivity.flag) {
				case 0:
					Toast.makeText(_context, "申请失败，可能您已经申请过或简历不完善", Toast.LENGTH_LONG).show();
					break;
				case 1:
					setSharedPreferences(2);
					showMessage(_context.getResources().getString(R.string.job_application_success));
					break;
				case 3:
					showMessage(_context.getResources().getString(R.string.login_application));
					i = 1;
					toLogin();
					break;
				case 4:
					showMessage(_context.getResources().getString(R.string.industry_is_inconsistent));
					i = 1;
					toLogin();
					break;
				case 5:
					showMessage(_context.getResources().getString(R.string.resume_imperfect));
					break;
				default:
					showMessage(_context.getResources().getString(R.string.unknown_error));
					break;
				}
			}
			
			int num = msg.what;
			// Sent when a response body is not the expected JSON.
			if(msg.what == 4){
				showMessage(_context.getResources().getString(R.string.unknown_error));
			}
			// Login result carried in arg1: 0 and 2 are failures, and 1 is success.
			if(msg.what == 5)
			{
				switch(msg.arg1)
				{
				case 0:
					showMessage(_context.getResources().getString(R.string.jobs_favorites_failsa));
					break;
				// After a successful login the contact block is shown, the stored status is
				// reread, RemindInfoService is started, and a pending favorite (flag 6) or apply
				// (flag 7) runs again.
				case 1://成功
					if ((dialog != null) && dialog.isShowing()) {
						dialog.dismiss();
					}
					showContact(contact_layout);
					//记录登录状况
					result = SharedPreferencesclass.getLoginStatus(_context);
					_context.startService(new Intent(_context, RemindInfoService.class));
					showMessage(_context.getResources().getString(R.string.login_success));
					if(flag == 6)//收藏
					{
						sc_zhiwei_ex();
					}
					else if(flag == 7)//申请
					{
						sq_zhiwei_ex();
					}
					break;
				case 2:
					showMessage(_context.getResources().getString(R.string.login_err));
					break;
				}
				
				
			}
			
				// Reached for every message kind, so the progress dialog closes whatever the
				// outcome; any exception thrown here is ignored.
				try {
					System.out.println("Dialog="+Dialog +",Dialog.isshowing()=" +Dialog.isShowing());
					if ((Dialog != null) && Dialog.isShowing()) {
						Dialog.dismiss();
					}
				} catch (Exception e) {
				}
			
		}
	};
     
	/**
	 * All view binding and listener setup happen here instead of onCreate, so returning to the
	 * screen refreshes the data and the login state.
	 */
	protected void onResume() {
		super.onResume();
		_context = this;
		activity=this;
		try {
			if ((Dialog != null) && Dialog.isShowing()) {
				Dialog.dismiss();
			}
		} catch (Exception e) {
		}
		// The old dialog is dismissed first, so only one progress dialog is tied to the activity.
		Dialog = new ProgressDialog(this);
		company = (CompanyDetail) getIntent()
				.getSerializableExtra("company");
		// 0 shows the similar-jobs button and 1 hides it; other values leave the layout's
		// visibility as it is.
		detail_bt_xsshow = this.getIntent().getExtras()
				.getInt("detail_bt_xsshow");
		SharedPreferences search =_context.getSharedPreferences("search", 0);
		userID = search.getString("userID", "");
		result = SharedPreferencesclass.getLoginStatus(_context);
		website = search.getString("webstitekey", "null");
		website1 = search.getString("website", "null");
		passWord =search.getString("password", "null");
		count = search.getString("count", "null");
		resId = search.getString("resId", "null");
		websitename=search.getString("webstite", "");
		System.out.println(website1 + "  "+website);
		// Must run before the listeners below are attached, because it assigns the button fields.
		init();
		
		System.out.println("FreshRaw:log-result="+result);

		detail_bt_sc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When not logged in, flag 4 is posted as a favorite result, which shows a prompt
				// and opens the login screen.
				if (result.equals("0")) {
					sc_zhiwei_ex();
				} else {
					flag = 4;
					Message m = new Message();
					m.what = 1;
					mHandler.sendMessage(m);
				}

			}
		});
		// Sharing is skipped when no CompanyDetail came with the intent.
		detail_bt_fx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(company != null){
					ShareDialog shareDialog = new ShareDialog(activity, 1);
					shareDialog.setShareInfo(company);
					shareDialog.show();
				}
			}
		});
		// When not logged in, flag 3 is posted as an apply result, which prompts and opens the
		// login screen.
		detail_bt_sq.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (result.equals("0")) {
					sq_zhiwei_ex();
				} else {
					flag = 3;
					Message m = new Message();
					m.what = 2;
					mHandler.sendMessage(m);
				}
			}
		});
		// Passes the posting's numeric id as a string extra "posId" to SimilarJob.
		detail_bt_xs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DetailActivity.this,
						SimilarJob.class);
				Bundle bundle = new Bundle();
				bundle.putString("posId",
						Integer.toString(company.getPosId()));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private TextView examNotice;
	private View examNotice_layout;
	private TextView reqAgeTxt;
	private TextView sex;
	private LinearLayout detail_bt_fx, detail_bt_sc,
			detail_bt_sq, detail_bt_xs;

	/**
	 * Only inflates the layout; reading the intent, binding views and attaching listeners wait for
	 * onResume.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);

	}

	private TextView posName;
	private TextView memName;
	private TextView updateDate;
	private TextView candidatesNum;
	private TextView reqWorkYear;
	private TextView reqDegreeIDName;
	private TextView salary;
	private TextView jobLocation;
	private TextView posDescription;
	private TextView telTxt;
	private TextView emailTxt;

	String address, count, passWord;
	String websitename, posId;
	private ImageButton contact_phone;
	private Activity activity;
	private IWXAPI api;
	private View.OnClickListener myOnClickListener;
	private View ohterShareLayout;
	private View qqShareView;
	private View shareBottomLine;
	private View sinaShareView;
	private View smsShareView;
	private View wechatShareView;
	private View wxCircleShareView;
	private View zhiyouShareView;

	/**
	 * Finds every view and fills it from company, which must be non-null: only the position name
	 * is guarded against an exception.
	 */
	private void init() {
		// 设置控件
		posName = (TextView) findViewById(R.id.posName1);
		memName = (TextView) findViewById(R.id.memName);
		updateDate = (TextView) findViewById(R.id.updateDate);
		jobLocation = (TextView) findViewById(R.id.jobLocation);
		candidatesNum = (TextView) findViewById(R.id.candidatesNum);
		reqDegreeIDName = (TextView) findViewById(R.id.reqDegreeIDName);
		reqWorkYear = (TextView) findViewById(R.id.reqWorkYear);
		salary = (TextView) findViewById(R.id.salary);
		posDescription = (TextView) findViewById(R.id.posDescription);
		reqAgeTxt = (TextView) findViewById(R.id.age_condition);
		sex = (TextView) findViewById(R.id.sex_condition);

		examNotice_layout = (View) findViewById(R.id.examNotice_layout);
		examNotice = (TextView) findViewById(R.id.examNotice);
		telTxt = (TextView) findViewById(R.id.ContactTel);
		emailTxt = (TextView) findViewById(R.id.emailTxt);
		contact_phone=(ImageButton)findViewById(R.id.contact_phone_num);
		// 设置控件数据
		try {
			posName.setText(company.getPosName());
		} catch (Exception e) {
			posName.setText("");
		}
		// Both bounds must be non-null and non-empty, e.g. "20" and "30" give "20~30岁"; anything
		// else gives "不限岁".
		String reqAge1 = company.getReqAge1();
		String reqAge2 = company.getReqAge2();
		String age = "不限";
		if (reqAge1 != null && reqAge2 != null&&!reqAge1.equals("")&&!reqAge2.equals("")) {
			age = reqAge1 + "~" + reqAge2;
		}
		if (reqAgeTxt != null) {
			reqAgeTxt.setText(age + "岁");

		}
		// 1 maps to 男 and 2 to 女; 0 and any other value map to 不限.
		int sexFlag = company.getSex();
		String sexStr = "不限";
		if (sexFlag == 0) {
			sexStr = "不限";
		} else if (sexFlag == 1) {
			sexStr = "男";
		} else if (sexFlag == 2) {
			sexStr = "女";
		}
		if (sex != null) {
			sex.setText(sexStr);
		}

		memName.setText(company.getMemName());
		// Keeps the text before the first "T" of each timestamp, so only the date parts joined by
		// "~" are shown.
		updateDate.setText(company.getUpdateDate().split("T")[0]
				+ "~"
				+ company
						.getEndValidDate()
						.split("T")[0]);
		jobLocation.setText(company.getJobLocation());
		// 0 candidates shows the no-condition text in parentheses, and 5 shows "(5人)".
		candidatesNum.setText(company.getCandidatesNum() == 0 ? "("
				+ _context.getResources().getString(R.string.no_condition2) + ")" : "("
				+ Integer.toString(company.getCandidatesNum()) + "人"+")");
		String degreeIdName = company
				.getReqDegreeIDName();
		
		// A null degree leaves the layout text as it is; "0" or empty shows the no-condition text.
		if(degreeIdName != null){
			if (degreeIdName.equals("0") || degreeIdName.equals("")) {
				reqDegreeIDName.setText(R.string.no_condition2);
			} else {
				reqDegreeIDName.setText(degreeIdName);
			}
		}
		// 0 and -1 both mean no requirement, and 3 becomes "3年及以上".
		String workyear = Integer.toString(company
				.getReqWorkYear());
		if (workyear.equals("0") || workyear.equals("-1")) {
			reqWorkYear.setText(R.string.no_condition2);
		} else {
			reqWorkYear.setText(workyear + "年及以上");
		}
		// An empty or null offer shows 面议.
		if(salary!=null){
			String salaryOffer = company.getSalaryOffer();
			if(salaryOffer!= null&&!salaryOffer.equals("")){
				salary.setText(salaryOffer);
			}else{
				salary.setText("面议");
			}
		}
		posDescription.setText(company.getPosDescription());

		// 设置控件按钮
		detail_bt_fx = (LinearLayout) findViewById(R.id.detail_bt_fx);
		detail_bt_sc = (LinearLayout) findViewById(R.id.detail_bt_sc);
		detail_bt_sq = (LinearLayout) findViewById(R.id.detail_bt_sq);
		detail_bt_xs = (LinearLayout) findViewById(R.id.detail_bt_xs);
		if (detail_bt_xsshow == 0) {
			detail_bt_xs.setVisibility(View.VISIBLE);
		} else if (detail_bt_xsshow == 1) {
			detail_bt_xs.setVisibility(View.GONE);
		}

		contact_layout = (View) findViewById(R.id.contact_layout);
		TextView Contact = (TextView) findViewById(R.id.Contact);
		final String contactPerson = company.getContactPerson();
		Contact.setText(contactPerson);
		final String email = company.getEmail();

		final String contactTelZ = company
				.getContactTelZ();
		// The phone number is the area prefix joined directly in front of the local number.
		final String contactTel = contactTelZ
				+ company
						.getContactTel();

		// The exam notice block is shown only when the text is non-empty.
		String examNotice_text = company.getExamNotice();
		if (examNotice_text != null && !examNotice_text.equals("")) {
			examNotice.setText(examNotice_text);
			examNotice_layout.setVisibility(View.VISIBLE);
		} else {
			examNotice_layout.setVisibility(View.GONE);
		}
		// 登录显示邮箱、电话
		if(result.equals("0")){
			// Reached only when result is "0", which makes the contact block visible.
			showContact(contact_layout);
		}
		
		//显示电话
		int telShowFlag = company.getTelShowFlag() ;
		// The number and the dial button appear only when telShowFlag is non-zero and the joined
		// number is non-empty; otherwise the placeholder text is shown.
		String phoneNumStr = "合则约见";
		if(telShowFlag != 0&&!contactTel.equals("")){
			phoneNumStr = contactTel;
			contact_phone.setVisibility(View.VISIBLE);
		}else{
			contact_phone.setVisibility(View.GONE);
		}
		if (telTxt != null) {
			telTxt.setText(phoneNumStr);
		}
		
		// A zero emailShowFlag hides the address and tells the user to apply through the apply
		// button instead.
		int emailShowFlag = company.getEmailShowFlag();
		String emailStr = "请点击下面“申请职位”按钮申请";
		if(emailShowFlag != 0){
			emailStr = email;
		}
		if(emailTxt != null){
			emailTxt.setText(emailStr);
		}
		//拨打电话
		if(contact_phone!=null){
			contact_phone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(contactTel!=null&&!contactTel.equals("")){
						// ACTION_DIAL opens the dialer with the number filled in and does not
						// place the call itself.
						Uri uri = Uri.parse("tel:" + contactTel);
						Intent intent = new Intent(Intent.ACTION_DIAL,uri);
						startActivity(intent);
						}
					else{
						Toast.makeText(_context, _context.getResources().getString(R.string.phone_err1), Toast.LENGTH_SHORT).show();
					}
					
				}
			});
		}
		
	}

	/**
	 * Overwritten from the intent extra in each onResume before init reads it.
	 */
	private int detail_bt_xsshow = 0;

	private static void showContact(View Contact) {
		Contact.setVisibility(View.VISIBLE);
	}

	/**
	 * Duration 0 is Toast.LENGTH_SHORT.
	 */
	public static void showMessage(String str) {
		Toast.makeText(_context, str, 0).show();
	}

	// 收藏职位
	private static void sc_zhiwei_ex() {
		// Rereads the account values each time, because a login since the last resume may have
		// changed them.
		SharedPreferences search =_context.getSharedPreferences("search", 0);
		userID = search.getString("userID", "");
		website = search.getString("webstitekey", "null");
		website1 = search.getString("website", "null");

		System.out.println(website1 + "  " + website);
		if("shenqing".equals(website1)){
			website1 = website;
		}

		// The dialog is shown on the calling thread before the worker starts; the handler
		// dismisses it when the outcome arrives.
		try {			
			Dialog.setTitle(_context.getResources().getString(R.string.job_collect));
			Dialog.setMessage(_context.getResources().getString(R.string.submitted_to_server));
			Dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread() {
			public void run() {

				String url = https.url4;
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("param.userID", userID));
				params.add(new BasicNameValuePair("param.posId",
						Integer.toString(company.getPosId())));
				params.add(new BasicNameValuePair("param.note", ""));
				System.out.println(url + "  " + params.toString());
				http.getHttpClient();
				// This local result shadows the static login status, so the stored status is not
				// changed here; a body of "0" is treated as no response.
				String result = http.doPost(url, params, _context);

				// A JSON body supplies the favorite code in its "flag" field; unparsable JSON
				// posts what 4 instead.
				if (!result.equals("0")) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						flag = jsonObj.getInt("flag");
						System.out.println(flag);
						Message message = new Message();
						message.what = 1;
						mHandler.sendMessage(message);
					} catch (JSONException e) {
						Message message = new Message();
						message.what = 4;
						mHandler.sendMessage(message);
						e.printStackTrace();
					}
				} else {
					// With no response, flag 3 shows the favorite-failure text.
					flag = 3;
					Message message = new Message();
					message.what = 1;
					mHandler.sendMessage(message);
				}
			}
		}.start();
	}

	// 申请职位
	private static void sq_zhiwei_ex() {

		// Missing userID reads as "" and missing resId reads as "null"; the check below relies on
		// that second default.
		SharedPreferences search =_context.getSharedPreferences("search", 0);
		userID = search.getString("userID", "");
		website = search.getString("webstitekey", "null");
		website1 = search.getString("website", "null");
		resId = search.getString("resId", "null");
		System.out.println("resId=" + resId);
		System.out.println(website1 + "  " + website);

		if ("shoucang".equals(website1)) {
			website1 = website;
		}
		// 检测是否已完善简历
		if (resId.equals("null")) {
			// Without a stored resume id no request is sent; flag 5 shows the incomplete-resume
			// text at once.
			flag = 5;
			Message m = new Message();
			m.what = 2;
			mHandler.sendMessage(m);
		} else {
			// The dialog opens only on the branch that really sends a request.
			try {		
				Dialog.setTitle(_context.getResources().getString(R.string.jobs_application));
				Dialog.setMessage(_context.getResources().getString(R.string.submitted_to_server));
				Dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

			new Thread() {
				public void run() {
					

					String url = https.url3;
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair("param.userID", resId));
					params.add(new BasicNameValuePair("param.posIdStr",
							Integer.toString(company.getPosId())));
					params.add(new BasicNameValuePair("param.reApplyFlag", "0"));
					System.out.println(url + "  " + params.toString());

					http.getHttpClient();
					String result = http.doPost(url, params, _context);
					if (!result.equals("0")) {
						try {

							JSONObject jsonObj = new JSONObject(result);
							JSONObject jsonObj2 = jsonObj
									.getJSONObject("userPost");
							// The apply code comes from userPost.passCount; 1 counts as success in
							// the handler.
							flag = jsonObj2.getInt("passCount");
							System.out.println(flag);
							Message message = new Message();
							message.what = 2;
							mHandler.sendMessage(message);
						} catch (JSONException e) {
							Message message = new Message();
							message.what = 4;
							mHandler.sendMessage(message);
							e.printStackTrace();
						}
					} else {
						// No response sets flag 2, which falls to the handler's unknown-error
						// text.
						flag = 2;
						Message message = new Message();
						message.what = 2;
						mHandler.sendMessage(message);
					}
				}
			}.start();

		}
	}
	/**
	 * Starts from the static context, so it depends on onResume having set _context.
	 */
	private static void toLogin() {
		Intent it = new Intent(_context, ApplyToLoginActivity.class);
		_context.startActivity(it);
	}
	
	/**
	 * Counts successful favorites (typenum 1) and applies (typenum 2); missing counters start at
	 * 0, so the first success stores 1.
	 */
	private static void setSharedPreferences(int typenum){
			SharedPreferences search = _context.getSharedPreferences("search", 0);
			int favouriate_count = search.getInt("favouriate_count", 0);
			int apply_count = search.getInt("apply_count", 0);
			SharedPreferences.Editor editor = search.edit();
			if(typenum==1){
				
				favouriate_count=favouriate_count+1;
				editor.putInt("favouriate_count", favouriate_count);
				}
			
			if(typenum==2){
				
				apply_count=apply_count+1;
				editor.putInt("apply_count", apply_count);
				}
			
			// Other typenum values commit with no change.
			editor.commit();
			}

}
