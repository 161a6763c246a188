package android.cn.activity.newversion;

import android.app.Activity;
import android.app.AlertDialog;
import android.cn.R;
import android.cn.dialog.CustomDialog;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.util.https;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简历--工作经历列表: 顶部为工作年限(进入 MyResumeWorkExDesc), 点击一条进入编辑, 长按删除, 右上角添加
 */
public class MyResumeWorkExMain extends Activity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	private static final int DELETE_SUCCESS = 2;
	private static final int DELETE_FAILED = 3;
	private static final int NET_ERROR = 1;

	private TextView mEmptyTv, mDescTv;
	private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;
	private JSONArray workList;
	private String wYear = "", wMonth = "", wCount = "";
	private CustomDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_resume_exp_main);
		((TextView) findViewById(R.id.activity_title)).setText(R.string.resume_title_my_workex);
		Button rightBtn = (Button) findViewById(R.id.top_bar_right_btn);
		rightBtn.setText(R.string.resume_btn_add);
		rightBtn.setVisibility(View.VISIBLE);
		View descView = findViewById(R.id.resume_exp_desc);
		descView.setVisibility(View.VISIBLE);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.top_bar_back_btn) {
					finish();
				} else if (v.getId() == R.id.resume_exp_desc) {
					// 工作年限: 年、月、公司数
					Intent it = new Intent(MyResumeWorkExMain.this, MyResumeWorkExDesc.class);
					it.putExtra("wYear", wYear);
					it.putExtra("wMonth", wMonth);
					it.putExtra("wCount", wCount);
					startActivityForResult(it, 100);
				} else {
					toEditPage(-1);
				}
			}
		};
		rightBtn.setOnClickListener(listener);
		descView.setOnClickListener(listener);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(listener);
		mDescTv = (TextView) findViewById(R.id.resume_exp_desc_text);
		mEmptyTv = (TextView) findViewById(R.id.resume_exp_empty);
		mEmptyTv.setText(R.string.resume_no_workex);
		ListView list = (ListView) findViewById(R.id.resume_exp_list);
		adapter = new SimpleAdapter(this, rows, R.layout.my_resume_exp_item,
				new String[] { "title", "time", "desc" }, new int[] {
						R.id.resume_exp_item_title, R.id.resume_exp_item_time,
						R.id.resume_exp_item_desc });
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * 编辑页、工作年限页保存成功后会清空 MyResumeActivity.jo, 此时重新读取简历
	 */
	private void refresh() {
		if (MyResumeActivity.jo == null) {
			mDialog = new CustomDialog(this, "正在加载数据...");
			mDialog.show();
			MyResumeEduMain.loadResume(this, mHandler);
		} else {
			bindDataToUI();
		}
	}

	private void bindDataToUI() {
		JSONObject jo = MyResumeActivity.jo;
		wYear = jo.optString("workedYear");
		wMonth = jo.optString("workedMonth");
		wCount = jo.optString("workedComNumber");
		mDescTv.setText(getString(R.string.resume_workex_desc_format,
				wYear.equals("") ? "0" : wYear, wMonth.equals("") ? "0" : wMonth,
				wCount.equals("") ? "0" : wCount));
		rows.clear();
		workList = jo.optJSONArray("workExpList");
		if (workList == null) {
			workList = new JSONArray();
		}
		for (int i = 0; i < workList.length(); i++) {
			JSONObject work = workList.optJSONObject(i);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", work.optString("memName"));
			map.put("time", work.optString("beginDate") + " ~ " + work.optString("endDate"));
			map.put("desc", work.optString("jobFunctionID_Name"));
			rows.add(map);
		}
		adapter.notifyDataSetChanged();
		mEmptyTv.setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 打开编辑页, index 为 -1 时新增。编辑时传入该条的全部字段
	 */
	private void toEditPage(int index) {
		Intent it = new Intent(this, MyResumeWorkExEditPage.class);
		Bundle b = new Bundle();
		b.putBoolean("flag", index >= 0);
		if (index >= 0) {
			JSONObject work = workList.optJSONObject(index);
			String[] keys = { "id", "beginDate", "endDate", "memName", "memType",
					"memType_Name", "memCalling", "memCalling_Name", "jobFunctionID",
					"jobFunctionID_Name", "otherPosition", "description", "leftReason" };
			for (String key : keys) {
				b.putString(key, work.optString(key));
			}
		}
		it.putExtras(b);
		startActivity(it);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		toEditPage(position);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		new AlertDialog.Builder(this).setMessage(R.string.resume_delete_workex_confirm)
				.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteWorkEx(workList.optJSONObject(position).optString("id"));
					}
				}).setNegativeButton(R.string.cancel, null).show();
		return true;
	}

	private void deleteWorkEx(final String id) {
		mDialog = new CustomDialog(this, "正在删除，请稍候");
		mDialog.show();
		new Thread() {
			@Override
			public void run() {
				String userID = getSharedPreferences("search", MODE_PRIVATE).getString("userID", "");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("workParam.myUserID", userID));
				params.add(new BasicNameValuePair("workParam.ids", id));
				http.getHttpClient();
				String response = http.doPost(https.url24, params, MyResumeWorkExMain.this);
				int what = NET_ERROR;
				if (!response.equals("0")) {
					try {
						what = new JSONObject(response).getString("flag").equals("0") ? DELETE_SUCCESS : DELETE_FAILED;
					} catch (JSONException e) {
						what = DELETE_FAILED;
					}
				}
				mHandler.sendEmptyMessage(what);
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case MyResumeEduMain.LOAD_RESUME_SUCCESS:
				bindDataToUI();
				break;
			case MyResumeEduMain.LOAD_RESUME_FAILED:
				ToastDialog.showToast(MyResumeWorkExMain.this, "获取数据失败");
				break;
			case DELETE_SUCCESS:
				ToastDialog.showToast(MyResumeWorkExMain.this, "删除成功");
				MyResumeActivity.jo = null;
				refresh();
				break;
			case DELETE_FAILED:
				ToastDialog.showToast(MyResumeWorkExMain.this, "删除失败");
				break;
			default:
				ToastDialog.showToast(MyResumeWorkExMain.this, getString(R.string.networ_er_back));
				break;
			}
		}
	};
}
