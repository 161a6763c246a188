/*
 * Shows the education-history list on top of MyResumeExpListActivity. It reads "educationList"
 * from the cached resume and turns each entry into a title, time and description row. It hands an
 * entry's fields to MyResumeEduEditPage for editing and builds the delete request sent to
 * https.url23.
 */
package android.cn.activity.newversion;

import android.cn.R;
import android.cn.dialog.ResumeDialog;
import android.cn.util.https;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简历--教育经历列表: 点击一条进入编辑, 长按删除, 右上角添加
 */
public class MyResumeEduMain extends MyResumeExpListActivity {

	public MyResumeEduMain() {
		// The columns "title", "time" and "desc" must match the keys that row() puts, or the
		// adapter shows nothing for them. The default success check ("flag" equal to "0") is kept
		// for deletes.
		super(R.string.resume_title_my_edu, R.string.resume_no_edu, R.string.resume_delete_edu_confirm,
				MyResumeEduEditPage.class, https.url23, "title", "time", "desc");
	}

	@Override
	protected JSONArray items(JSONObject data) {
		return data.optJSONArray("educationList");
	}

	@Override
	protected HashMap<String, String> row(JSONObject edu) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", edu.optString("schoolName"));
		map.put("time", edu.optString("beginDate") + " ~ " + edu.optString("endDate"));
		// The description joins the speciality and the degree name with two spaces. For an unknown
		// degree code the text ends with those spaces.
		map.put("desc", edu.optString("speciality") + "  " + degreeName(edu.optString("degreeID")));
		return map;
	}

	/**
	 * 学历代码转名称, 未知代码为空
	 */
	static String degreeName(String degreeID) {
		// eduTypeValue and eduTypeArr are parallel arrays, so the code at index i maps to the name
		// at index i. The first match wins, and no match returns "".
		for (int i = 0; i < ResumeDialog.eduTypeValue.length; i++) {
			if (ResumeDialog.eduTypeValue[i].equals(degreeID)) {
				return ResumeDialog.eduTypeArr[i];
			}
		}
		return "";
	}

	@Override
	protected void putItem(Bundle b, JSONObject edu) {
		// Every listed key is copied, and optString turns a missing one into "", so the edit page
		// always receives all seven keys.
		String[] keys = { "id", "beginDate", "endDate", "schoolName", "speciality",
				"degreeID", "certificate" };
		for (String key : keys) {
			b.putString(key, edu.optString(key));
		}
	}

	@Override
	protected List<NameValuePair> deleteParams(String userID, String id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("eduParam.myUserID", userID));
		params.add(new BasicNameValuePair("eduParam.id", id));
		return params;
	}
}
