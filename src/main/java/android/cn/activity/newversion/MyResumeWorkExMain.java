/*
 * Shows the work-experience list on top of MyResumeExpListActivity, with an extra header for
 * worked years, months and company count. items() reads those header values from the resume on
 * every bind and also returns "workExpList". Tapping the header opens MyResumeWorkExDesc with the
 * current values; the base onResume refresh then shows any change after return.
 */
package android.cn.activity.newversion;

import android.cn.R;
import android.cn.util.https;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简历--工作经历列表: 顶部为工作年限(进入 MyResumeWorkExDesc), 点击一条进入编辑, 长按删除, 右上角添加。
 * 编辑页、工作年限页保存成功后会清空 MyResumeActivity.jo, 回到本页时重新读取简历
 */
public class MyResumeWorkExMain extends MyResumeExpListActivity {
	private TextView mDescTv;
	/**
	 * These hold the raw values from the last bind so the header click can pass them on, and start
	 * as "" before the first bind.
	 */
	private String wYear = "", wMonth = "", wCount = "";

	public MyResumeWorkExMain() {
		super(R.string.resume_title_my_workex, R.string.resume_no_workex, R.string.resume_delete_workex_confirm,
				MyResumeWorkExEditPage.class, https.url24, "title", "time", "desc");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base onCreate has already set the layout, so the header view exists here and is only
		// made visible.
		View descView = findViewById(R.id.resume_exp_desc);
		descView.setVisibility(View.VISIBLE);
		descView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 工作年限: 年、月、公司数
				Intent it = new Intent(MyResumeWorkExMain.this, MyResumeWorkExDesc.class);
				it.putExtra("wYear", wYear);
				it.putExtra("wMonth", wMonth);
				it.putExtra("wCount", wCount);
				// No result is read here; returning triggers onResume, which reloads only if the
				// cache was cleared.
				startActivityForResult(it, 100);
			}
		});
		mDescTv = (TextView) findViewById(R.id.resume_exp_desc_text);
	}

	@Override
	protected JSONArray items(JSONObject jo) {
		// This runs on each bind and updates the header as a side effect. Empty values display as
		// "0": for example, year "" with month "6" and count "2" shows 0, 6 and 2.
		wYear = jo.optString("workedYear");
		wMonth = jo.optString("workedMonth");
		wCount = jo.optString("workedComNumber");
		mDescTv.setText(getString(R.string.resume_workex_desc_format,
				wYear.equals("") ? "0" : wYear, wMonth.equals("") ? "0" : wMonth,
				wCount.equals("") ? "0" : wCount));
		return jo.optJSONArray("workExpList");
	}

	@Override
	protected HashMap<String, String> row(JSONObject work) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", work.optString("memName"));
		map.put("time", work.optString("beginDate") + " ~ " + work.optString("endDate"));
		map.put("desc", work.optString("jobFunctionID_Name"));
		return map;
	}

	/**
	 * 编辑时传入该条的全部字段
	 */
	@Override
	protected void putItem(Bundle b, JSONObject work) {
		String[] keys = { "id", "beginDate", "endDate", "memName", "memType",
				"memType_Name", "memCalling", "memCalling_Name", "jobFunctionID",
				"jobFunctionID_Name", "otherPosition", "description", "leftReason" };
		for (String key : keys) {
			b.putString(key, work.optString(key));
		}
	}

	@Override
	protected List<NameValuePair> deleteParams(String userID, String id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("workParam.myUserID", userID));
		// This request uses the key "ids" for the single entry's id.
		params.add(new BasicNameValuePair("workParam.ids", id));
		return params;
	}
}
