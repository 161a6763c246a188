/*
 * Shows one resume promotion option, chosen by the integer "type" extra, and checks whether the
 * user has it. The title and description come from string arrays at that index. Each onResume
 * starts a background thread that posts userId and type to https.url + https.VLAD1. The thread
 * passes an outcome code to the main-thread handler, which turns it into a status text. The buy
 * button opens MyresumeSpreadBuyActivity with the same type.
 */
package android.cn.activity.newversion;

import android.cn.R;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.base.BaseActivity;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 简历推广详情: type 0 置顶, 1 高亮, 2 置顶+高亮。显示推广说明和开通状态(getValueAdded.do), 可去购买
 */
public class MyresumeSpreadDetailActivity extends BaseActivity {
	private int type;
	private TextView mStatusTv;

	/**
	 * The handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there and can update mStatusTv. msg.what carries the code computed in loadStatus.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 1 已开通, 0 未开通, -1 查询失败
			mStatusTv.setText(msg.what == 1 ? R.string.spread_status_paid
					: msg.what == 0 ? R.string.spread_status_unpaid : R.string.net_error);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_resume_spread_detail);
		// A missing extra gives type 0. The value is used directly as an index into both string
		// arrays, so it must lie within their length.
		type = getIntent().getIntExtra("type", 0);
		((TextView) findViewById(R.id.activity_title)).setText(
				getResources().getStringArray(R.array.spread_type_names)[type]);
		((TextView) findViewById(R.id.tv_spread_detail_desc)).setText(
				getResources().getStringArray(R.array.spread_type_descs)[type]);
		mStatusTv = (TextView) findViewById(R.id.tv_spread_detail_status);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		findViewById(R.id.btn_spread_detail_buy).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying here rather than in onCreate repeats the check each time the screen returns to
		// the front, such as after coming back from the purchase screen.
		loadStatus();
	}

	private void loadStatus() {
		mStatusTv.setText(R.string.now_load_wait);
		new Thread() {
			@Override
			public void run() {
				// Stays -1 unless a reply is parsed, so a "0" reply from doPost, bad JSON or any
				// exception all end as the network error text.
				int what = -1;
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("userId", SharedPreferencesclass.getUserID(null)));
					values.add(new BasicNameValuePair("type", String.valueOf(type)));
					String result = http.doPost(https.url + https.VLAD1, values);
					if (!"0".equals(result)) {
						// A "paid" field equal to "1" gives 1; any other or absent value gives 0.
						what = "1".equals(new JSONObject(result).optString("paid")) ? 1 : 0;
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
		// Lets BaseActivity handle the click first.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			finish();
			break;
		case R.id.btn_spread_detail_buy:
			Intent intent = new Intent(this, MyresumeSpreadBuyActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
