/*
 * Shows the project-experience list, fetched from https.url39 and cached in MyApplication rather
 * than in the resume object. It overrides data(), load() and clearData() so the base refresh and
 * delete flow uses that cache. It maps each project to a title and summary row and passes its
 * fields to MyResumeProjectExpEditPage.
 */
package android.cn.activity.newversion;

import android.cn.R;
import android.cn.ui.MyApplication;
import android.cn.util.http;
import android.cn.util.https;
import android.os.Bundle;
import android.os.Handler;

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
public class MyResumeProjectExpMain extends MyResumeExpListActivity {

	public MyResumeProjectExpMain() {
		super(R.string.resume_title_my_project, R.string.resume_no_project, R.string.resume_delete_project_confirm,
				MyResumeProjectExpEditPage.class, https.url40, "title", "desc");
		// Delete responses here report success as "resultFlag" equal to "1" instead of the base
		// default.
		deleteFlagKey = "resultFlag";
		deleteFlagOk = "1";
	}

	@Override
	protected JSONObject data() {
		// A null result makes the base refresh() call load().
		return ((MyApplication) getApplication()).getProjectsJson();
	}

	@Override
	protected void load(final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				String userID = getSharedPreferences("search", MODE_PRIVATE).getString("userID", "");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("project.myuserid", userID));
				http.getHttpClient();
				String response = http.doPost(https.url39, params, MyResumeProjectExpMain.this);
				// A "0" response sends NET_ERROR, an unparsable body sends LOAD_RESUME_FAILED, and
				// a parsed body is cached whole and sends LOAD_RESUME_SUCCESS.
				int what = NET_ERROR;
				if (!response.equals("0")) {
					try {
						((MyApplication) getApplication()).setProjectsJson(new JSONObject(response));
						what = LOAD_RESUME_SUCCESS;
					} catch (JSONException e) {
						what = LOAD_RESUME_FAILED;
					}
				}
				handler.sendEmptyMessage(what);
			}
		}.start();
	}

	/**
	 * 项目列表和简历都已改变
	 */
	@Override
	protected void clearData() {
		((MyApplication) getApplication()).setProjectsJson(null);
		// Also clears MyResumeActivity.jo, since a deleted project changes both caches.
		super.clearData();
	}

	@Override
	protected JSONArray items(JSONObject data) {
		return data.optJSONArray("projectExpList");
	}

	@Override
	protected HashMap<String, String> row(JSONObject project) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", project.optString("projectname"));
		map.put("desc", project.optString("summary"));
		return map;
	}

	/**
	 * 编辑页把项目介绍作为 summary、工作描述作为 description 提交
	 */
	@Override
	protected void putItem(Bundle b, JSONObject project) {
		// Server keys are renamed for the edit page: "projectname" becomes "projectName",
		// "summary" becomes "projectSummary" and "description" becomes "workSummary".
		b.putString("id", project.optString("id"));
		b.putString("projectName", project.optString("projectname"));
		b.putString("projectSummary", project.optString("summary"));
		b.putString("workSummary", project.optString("description"));
	}

	@Override
	protected List<NameValuePair> deleteParams(String userID, String id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("project.myuserid", userID));
		params.add(new BasicNameValuePair("project.id", id));
		return params;
	}
}
