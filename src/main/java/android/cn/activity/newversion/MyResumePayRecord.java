/*
 * Lists the user's promotion payment records. onCreate starts one worker thread that posts the
 * user id to https.url + https.VLAD4 and fills temp with name-and-price, date and paid-state rows.
 * The handler then copies temp into the adapter's rows on the main thread and toggles the
 * empty-state text.
 */
package android.cn.activity.newversion;

import android.cn.R;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.base.BaseActivity;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.util.https;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简历推广支付记录(getValueAddedRecord.do)
 */
public class MyResumePayRecord extends BaseActivity {
	private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
	/**
	 * Only the worker thread writes temp; rows, which the adapter reads, is changed only in the
	 * handler on the main thread.
	 */
	private ArrayList<HashMap<String, String>> temp = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;
	private TextView mEmptyTv;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			// what 0 means a "0" response or an exception. The toast is shown, but rows still
			// receive whatever records were added before the failure.
			if (msg.what == 0) {
				ToastDialog.showToast(null, getString(R.string.net_error));
			}
			rows.clear();
			rows.addAll(temp);
			adapter.notifyDataSetChanged();
			mEmptyTv.setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_resume_pay_record);
		((TextView) findViewById(R.id.activity_title)).setText(R.string.pay_record);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		mEmptyTv = (TextView) findViewById(R.id.tv_pay_record_empty);
		adapter = new SimpleAdapter(this, rows, R.layout.my_resume_exp_item,
				new String[] { "name", "createDate", "state" }, new int[] {
						R.id.resume_exp_item_title, R.id.resume_exp_item_time,
						R.id.resume_exp_item_desc });
		((ListView) findViewById(R.id.list_pay_record)).setAdapter(adapter);
		showProgressDialog(getString(R.string.now_load_wait));
		new Thread() {
			@Override
			public void run() {
				int what = 0;
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("userId", SharedPreferencesclass.getUserID(null)));
					String result = http.doPost(https.url + https.VLAD4, values);
					// A "0" result leaves what at 0, which the handler reports as a network error.
					if (!"0".equals(result)) {
						JSONArray list = new JSONObject(result).optJSONArray("list");
						// A missing "list" skips the loop but still sets what to 1, so the page
						// shows the empty-state text without an error toast.
						for (int i = 0; list != null && i < list.length(); i++) {
							JSONObject record = list.getJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("name", record.optString("name") + "  ￥" + record.optString("price"));
							map.put("createDate", record.optString("createDate"));
							// Only a "paid" value of "1" shows the paid state; any other value,
							// including a missing one, shows unpaid.
							map.put("state", getString("1".equals(record.optString("paid"))
									? R.string.spread_state_paid : R.string.spread_state_unpaid));
							temp.add(map);
						}
						what = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(what);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.top_bar_back_btn) {
			finish();
		}
	}
}
