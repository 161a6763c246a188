package android.cn.activity.newversion;

import android.app.Activity;
import android.app.AlertDialog;
import android.cn.R;
import android.cn.dialog.CustomDialog;
import android.cn.ui.MyApplication;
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
 * 简历--项目经历列表(url39), 结果缓存在 MyApplication 中, 编辑页保存成功后清空缓存。
 * 点击一条进入编辑, 长按删除(url40), 右上角添加
 */
public class MyResumeProjectExpMain extends Activity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	private static final int NET_ERROR = 1;
	private static final int LOAD_SUCCESS = 2;
	private static final int LOAD_FAILED = 3;
	private static final int DELETE_SUCCESS = 4;
	private static final int DELETE_FAILED = 5;

	private MyApplication myApplication;
	private TextView mEmptyTv;
	private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;
	private JSONArray projectList;
	private CustomDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_resume_exp_main);
		myApplication = (MyApplication) getApplication();
		((TextView) findViewById(R.id.activity_title)).setText(R.string.resume_title_my_project);
		Button rightBtn = (Button) findViewById(R.id.top_bar_right_btn);
		rightBtn.setText(R.string.resume_btn_add);
		rightBtn.setVisibility(View.VISIBLE);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.top_bar_back_btn) {
					finish();
				} else {
					toEditPage(-1);
				}
			}
		};
		rightBtn.setOnClickListener(listener);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(listener);
		mEmptyTv = (TextView) findViewById(R.id.resume_exp_empty);
		mEmptyTv.setText(R.string.resume_no_project);
		ListView list = (ListView) findViewById(R.id.resume_exp_list);
		adapter = new SimpleAdapter(this, rows, R.layout.my_resume_exp_item,
				new String[] { "title", "desc" }, new int[] {
						R.id.resume_exp_item_title, R.id.resume_exp_item_desc });
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	private void refresh() {
		if (myApplication.getProjectsJson() == null) {
			loadProjects();
		} else {
			bindDataToUI();
		}
	}

	private void loadProjects() {
		mDialog = new CustomDialog(this, "正在加载数据...");
		mDialog.show();
		new Thread() {
			@Override
			public void run() {
				String userID = getSharedPreferences("search", MODE_PRIVATE).getString("userID", "");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("project.myuserid", userID));
				http.getHttpClient();
				String response = http.doPost(https.url39, params, MyResumeProjectExpMain.this);
				int what = NET_ERROR;
				if (!response.equals("0")) {
					try {
						myApplication.setProjectsJson(new JSONObject(response));
						what = LOAD_SUCCESS;
					} catch (JSONException e) {
						what = LOAD_FAILED;
					}
				}
				mHandler.sendEmptyMessage(what);
			}
		}.start();
	}

	private void bindDataToUI() {
		rows.clear();
		projectList = myApplication.getProjectsJson().optJSONArray("projectExpList");
		if (projectList == null) {
			projectList = new JSONArray();
		}
		for (int i = 0; i < projectList.length(); i++) {
			JSONObject project = projectList.optJSONObject(i);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", project.optString("projectname"));
			map.put("desc", project.optString("description"));
			rows.add(map);
		}
		adapter.notifyDataSetChanged();
		mEmptyTv.setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 打开编辑页, index 为 -1 时新增。编辑页把项目介绍作为 description、工作描述作为 summary 提交
	 */
	private void toEditPage(int index) {
		Intent it = new Intent(this, MyResumeProjectExpEditPage.class);
		Bundle b = new Bundle();
		b.putBoolean("flag", index >= 0);
		if (index >= 0) {
			JSONObject project = projectList.optJSONObject(index);
			b.putString("id", project.optString("id"));
			b.putString("projectName", project.optString("projectname"));
			b.putString("projectSummary", project.optString("description"));
			b.putString("workSummary", project.optString("summary"));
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
		new AlertDialog.Builder(this).setMessage(R.string.resume_delete_project_confirm)
				.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteProject(projectList.optJSONObject(position).optString("id"));
					}
				}).setNegativeButton(R.string.cancel, null).show();
		return true;
	}

	private void deleteProject(final String id) {
		mDialog = new CustomDialog(this, "正在删除，请稍候");
		mDialog.show();
		new Thread() {
			@Override
			public void run() {
				String userID = getSharedPreferences("search", MODE_PRIVATE).getString("userID", "");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("project.myuserid", userID));
				params.add(new BasicNameValuePair("project.id", id));
				http.getHttpClient();
				String response = http.doPost(https.url40, params, MyResumeProjectExpMain.this);
				int what = NET_ERROR;
				if (!response.equals("0")) {
					try {
						what = new JSONObject(response).getString("resultFlag").equals("1") ? DELETE_SUCCESS : DELETE_FAILED;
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
			case LOAD_SUCCESS:
				bindDataToUI();
				break;
			case LOAD_FAILED:
				ToastDialog.showToast(MyResumeProjectExpMain.this, "获取数据失败");
				break;
			case DELETE_SUCCESS:
				ToastDialog.showToast(MyResumeProjectExpMain.this, "删除成功");
				// 项目列表和简历都已改变
				myApplication.setProjectsJson(null);
				MyResumeActivity.jo = null;
				refresh();
				break;
			case DELETE_FAILED:
				ToastDialog.showToast(MyResumeProjectExpMain.this, "删除失败");
				break;
			default:
				ToastDialog.showToast(MyResumeProjectExpMain.this, getString(R.string.networ_er_back));
				break;
			}
		}
	};
}
