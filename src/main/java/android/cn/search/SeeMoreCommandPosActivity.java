/*
 * Supplies the recommended-jobs list to SeeMoreBaseActivity: it reads jobId from the extras, posts
 * each page with the stored account email and password, and turns each returned entry into a row,
 * looking the city name up in the local database.
 */
package android.cn.search;

import android.cn.bean.companybean;
import android.cn.db.DatabaseService;
import android.cn.util.http;
import android.cn.util.https;
import android.os.Bundle;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * 可能适合你的职位（更多）：按首页传来的职位类别jobId，带登录账号分页加载推荐职位
 */
public class SeeMoreCommandPosActivity extends SeeMoreBaseActivity {
	private static final int PAGE_SIZE = 20;// 服务器每页20条
	private String jobId;

	public SeeMoreCommandPosActivity() {
		// Entries arrive in the ps array; {"ps":null} counts as no data.
		super("可能适合你的职位", "暂无适合你的职位", PAGE_SIZE, "ps");
	}

	@Override
	protected void readExtras(Bundle bundle) {
		jobId = bundle.getString("jobId");
	}

	@Override
	protected String requestPage(int pageCode) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("param.jobid", jobId));
		params.add(new BasicNameValuePair("param.pageCode", String.valueOf(pageCode)));
		// The page number is sent as param.pageCode, alongside credentials read from stored
		// preferences.
		return http.doPostEx(https.url1, params, SharedPreferencesclass.getEmail(this),
				SharedPreferencesclass.getPassword(this), this);
	}

	@Override
	protected List<Map<String, Object>> parseRows(JSONArray array) throws Exception {
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		// One database connection serves the whole page and is closed after the loop.
		DatabaseService db = new DatabaseService(this);
		for (int i = 0; i < array.length(); i++) {
			companybean bean = new Gson().fromJson(array.getJSONObject(i).toString(), companybean.class);
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("posName", bean.getPosName());
			// 城市名称从本地库查出
			String cityName = bean.getCityId() == null ? null : db.searchCityName(bean.getCityId());
			// A null cityId, or a null lookup result, shows an empty city column.
			item.put("cityId", cityName == null ? "" : cityName);
			item.put("cusName", bean.getCusName());
			item.put("updatetime", bean.getUpdatetime());
			item.put("posId", bean.getPosId());
			page.add(item);
		}
		db.closeDatabase("basic.db");
		return page;
	}
}
