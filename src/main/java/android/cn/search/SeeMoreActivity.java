/*
 * Supplies the nearby-jobs list to SeeMoreBaseActivity: it reads a point and a distance from the
 * extras, requests each page by GET and maps every entry to the same row keys the other subclass
 * produces.
 */
package android.cn.search;

import android.cn.util.http;
import android.cn.util.https;
import android.os.Bundle;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 你附近的工作机会（更多）：按首页/搜索页传来的经纬度和距离，分页加载附近的职位
 */
public class SeeMoreActivity extends SeeMoreBaseActivity {
	private static final int PAGE_SIZE = 10;// 每页记录条数，与首页相同
	private double latA, lonA;
	private String distance;
	private DecimalFormat df = new DecimalFormat("##0.0");// 浮点数格式化

	public SeeMoreActivity() {
		// The server names the job array memberPostList; the base class reads it and treats
		// {"memberPostList":null} as no data.
		super("你附近的工作机会", "附近暂无工作机会", PAGE_SIZE, "memberPostList");
	}

	@Override
	protected void readExtras(Bundle bundle) {
		latA = bundle.getDouble("latA");
		lonA = bundle.getDouble("lonA");
		distance = bundle.getString("distance");
	}

	@Override
	protected String requestPage(int skipToPage) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("latA", String.valueOf(latA));// 地点A的纬度
		map.put("lonA", String.valueOf(lonA));// 地点A的经度
		map.put("pageSize", String.valueOf(PAGE_SIZE));
		map.put("skipToPage", String.valueOf(skipToPage));
		// distance is passed through as the text received from the caller.
		map.put("distance", distance);
		return http.doGet(https.url33, map, this);
	}

	@Override
	protected List<Map<String, Object>> parseRows(JSONArray array) throws Exception {
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("posName", object.getString("posName"));
			item.put("cusName", object.getString("memName"));
			// The distance column shows one decimal, e.g. a distance of "1.26" becomes 附近1.3KM.
			item.put("cityId", "附近" + df.format(Double.valueOf(object.getString("distance"))) + "KM");
			// Only the first 10 characters of postDate are kept for display.
			item.put("updatetime", object.getString("postDate").substring(0, 10));
			item.put("posId", object.getString("posId"));
			page.add(item);
		}
		return page;
	}
}
