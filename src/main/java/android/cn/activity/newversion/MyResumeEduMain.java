package android.cn.activity.newversion;

import android.app.Activity;
import android.app.AlertDialog;
import android.cn.R;
import android.cn.dialog.CustomDialog;
import android.cn.dialog.ResumeDialog;
import android.cn.util.ToastDialog;
import android.cn.util.getInfoResumeByUserId;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Context;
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
 * 简历--教育经历列表: 点击一条进入编辑, 长按删除, 右上角添加
 */
public class MyResumeEduMain extends Activity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	public static final int LOAD_RESUME_SUCCESS = 35;
	public static final int LOAD_RESUME_FAILED = 34;
	private static final int DELETE_SUCCESS = 2;
	private static final int DELETE_FAILED = 3;
	private static final int NET_ERROR = 1;

	private ListView mList;
	private TextView mEmptyTv;
	private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;
	private JSONArray eduList;
	private CustomDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_resume_exp_main);
		((TextView) findViewById(R.id.activity_title)).setText(R.string.resume_title_my_edu);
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
		mEmptyTv.setText(R.string.resume_no_edu);
		mList = (ListView) findViewById(R.id.resume_exp_list);
		adapter = new SimpleAdapter(this, rows, R.layout.my_resume_exp_item,
				new String[] { "title", "time", "desc" }, new int[] {
						R.id.resume_exp_item_title, R.id.resume_exp_item_time,
						R.id.resume_exp_item_desc });
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(this);
		mList.setOnItemLongClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * 编辑页保存成功后会清空 MyResumeActivity.jo, 此时重新读取简历
	 */
	private void refresh() {
		if (MyResumeActivity.jo == null) {
			mDialog = new CustomDialog(this, "正在加载数据...");
			mDialog.show();
			loadResume(this, mHandler);
		} else {
			bindDataToUI();
		}
	}

	/**
	 * 读取整份简历(url10)并保存到 MyResumeActivity.jo, 完成后向 handler 发送
	 * LOAD_RESUME_SUCCESS 或 LOAD_RESUME_FAILED。简历各列表页共用
	 */
	public static void loadResume(final Context context, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				String userID = context.getSharedPreferences("search", MODE_PRIVATE)
						.getString("userID", "");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("perParam.myUserID", userID));
				http.getHttpClient();
				String response = http.doPost(https.url10, params, context);
				int what = LOAD_RESUME_FAILED;
				if (!response.equals("0") && !response.equals("{\"perInfo\":null}")) {
					try {
						JSONObject jo = new JSONObject(response).getJSONObject("perInfo");
						MyResumeActivity.jo = jo;
						getInfoResumeByUserId.jo = jo;
						what = LOAD_RESUME_SUCCESS;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				handler.sendEmptyMessage(what);
			}
		}.start();
	}

	private void bindDataToUI() {
		rows.clear();
		eduList = MyResumeActivity.jo.optJSONArray("educationList");
		if (eduList == null) {
			eduList = new JSONArray();
		}
		for (int i = 0; i < eduList.length(); i++) {
			JSONObject edu = eduList.optJSONObject(i);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", edu.optString("schoolName"));
			map.put("time", edu.optString("beginDate") + " ~ " + edu.optString("endDate"));
			map.put("desc", edu.optString("speciality") + "  " + degreeName(edu.optString("degreeID")));
			rows.add(map);
		}
		adapter.notifyDataSetChanged();
		mEmptyTv.setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 学历代码转名称, 未知代码为空
	 */
	static String degreeName(String degreeID) {
		for (int i = 0; i < ResumeDialog.eduTypeValue.length; i++) {
			if (ResumeDialog.eduTypeValue[i].equals(degreeID)) {
				return ResumeDialog.eduTypeArr[i];
			}
		}
		return "";
	}

	/**
	 * 打开编辑页, index 为 -1 时新增
	 */
	private void toEditPage(int index) {
		Intent it = new Intent(this, MyResumeEduEditPage.class);
		Bundle b = new Bundle();
		b.putBoolean("flag", index >= 0);
		if (index >= 0) {
			JSONObject edu = eduList.optJSONObject(index);
			String[] keys = { "id", "beginDate", "endDate", "schoolName", "speciality",
					"degreeID", "certificate" };
			for (String key : keys) {
				b.putString(key, edu.optString(key));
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
		new AlertDialog.Builder(this).setMessage(R.string.resume_delete_edu_confirm)
				.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteEdu(eduList.optJSONObject(position).optString("id"));
					}
				}).setNegativeButton(R.string.cancel, null).show();
		return true;
	}

	private void deleteEdu(final String id) {
		mDialog = new CustomDialog(this, "正在删除，请稍候");
		mDialog.show();
		new Thread() {
			@Override
			public void run() {
				String userID = getSharedPreferences("search", MODE_PRIVATE).getString("userID", "");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("eduParam.myUserID", userID));
				params.add(new BasicNameValuePair("eduParam.id", id));
				http.getHttpClient();
				String response = http.doPost(https.url23, params, MyResumeEduMain.this);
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
			case LOAD_RESUME_SUCCESS:
				bindDataToUI();
				break;
			case LOAD_RESUME_FAILED:
				ToastDialog.showToast(MyResumeEduMain.this, "获取数据失败");
				break;
			case DELETE_SUCCESS:
				ToastDialog.showToast(MyResumeEduMain.this, "删除成功");
				MyResumeActivity.jo = null;
				refresh();
				break;
			case DELETE_FAILED:
				ToastDialog.showToast(MyResumeEduMain.this, "删除失败");
				break;
			default:
				ToastDialog.showToast(MyResumeEduMain.this, getString(R.string.networ_er_back));
				break;
			}
		}
	};
}
