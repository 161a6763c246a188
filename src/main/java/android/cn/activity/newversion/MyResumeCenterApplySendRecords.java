/*
 * Lists the jobs the user has applied to. loadRecords posts the resume id to https.url6 on a
 * background thread, asking for page 1 with up to 100 entries. It parses userPostList into
 * App_record objects and signals mHandler with a status code. The handler rebuilds the adapter
 * rows from records and switches between the list and the empty notice. Tapping a row opens the
 * job detail for that record.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.bean.App_record;
import android.cn.dialog.CustomDialog;
import android.cn.search.DetailActivityGroup;
import android.cn.util.GsonUtil;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 求职管理--已投递的简历: 列出投出简历的职位(url6), 点击查看职位详情
 */
public class MyResumeCenterApplySendRecords extends Activity implements AdapterView.OnItemClickListener {
	private ListView mList;
	private TextView nNoRecords;
	/**
	 * Backing data for the adapter, cleared and refilled in the handler; its keys match the
	 * adapter's from-array.
	 */
	private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;
	/**
	 * Parsed records, written by the loader thread and read by the handler and onItemClick. Row
	 * positions map one-to-one onto this list.
	 */
	private List<App_record> records;
	private CustomDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiuzhi_resume_apply_pos_record);
		((TextView) findViewById(R.id.activity_title)).setText(R.string.resume_title_send_records);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nNoRecords = (TextView) findViewById(R.id.tv_apply_pos_no_record);
		mList = (ListView) findViewById(R.id.list_apply_pos);
		adapter = new SimpleAdapter(this, rows, R.layout.item,
				new String[] { "posName", "cityId", "cusName", "updatetime" },
				new int[] { R.id.posName, R.id.cityId, R.id.cusName, R.id.updatetime });
		mList.setAdapter(adapter);
		mList.setOnItemClickListener(this);
		loadRecords();
	}

	private void loadRecords() {
		mDialog = new CustomDialog(this, "正在加载数据...");
		mDialog.show();
		new Thread() {
			@Override
			public void run() {
				SharedPreferences search = getSharedPreferences("search", MODE_PRIVATE);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The resume id is sent as param1.userID; if none is stored, the literal "null" is
				// sent.
				params.add(new BasicNameValuePair("param1.userID", search.getString("resId", "null")));
				params.add(new BasicNameValuePair("skipToPage", "1"));
				params.add(new BasicNameValuePair("pageSize", "100"));
				http.getHttpClient();
				String result = http.doPost(https.url6, params, MyResumeCenterApplySendRecords.this);
				// The code stays 0 when doPost returns "0". Otherwise it becomes 1, and drops to 2
				// if the body is not valid JSON.
				int what = 0;
				if (!result.equals("0")) {
					what = 1;
					try {
						records = GsonUtil.jsonArrayToList(new JSONObject(result).optString("userPostList"),
								App_record.class);
					} catch (JSONException e) {
						what = 2;
					}
				}
				mHandler.sendEmptyMessage(what);
			}
		}.start();
	}

	/**
	 * 0 网络失败, 1 读取成功, 2 数据无法解析
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (msg.what == 0) {
				ToastDialog.showToast(MyResumeCenterApplySendRecords.this, getString(R.string.networ_er_back));
			} else if (msg.what == 2) {
				ToastDialog.showToast(MyResumeCenterApplySendRecords.this, getString(R.string.read_failure));
			}
			// Rows are rebuilt on every message, so a failure with no records shows the empty
			// notice.
			rows.clear();
			if (records != null) {
				for (App_record record : records) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("posName", record.getPosName());
					map.put("cityId", record.getJobLocation());
					map.put("cusName", record.getMemName());
					map.put("updatetime", record.getCreateDate());
					rows.add(map);
				}
			}
			adapter.notifyDataSetChanged();
			// 没有记录时显示提示
			nNoRecords.setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
			mList.setVisibility(rows.size() == 0 ? View.INVISIBLE : View.VISIBLE);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, DetailActivityGroup.class);
		Bundle bundle = new Bundle();
		// position indexes records directly, because the rows were built from it in the same
		// order.
		bundle.putString("posId", Integer.toString(records.get(position).getPosId()));
		// The website comes from the stored webstitekey preference and defaults to "null".
		bundle.putString("website", getSharedPreferences("search", MODE_PRIVATE).getString("webstitekey", "null"));
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
