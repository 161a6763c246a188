/*
 * Shows every position of one company in a list, loading it the first time the tab is selected.
 * fragmentSelected reads a per-memId string cache and either renders it at once or starts a worker
 * thread that posts to the server and hands the outcome to mHandler on the main thread. showData
 * parses the JSON array into two parallel lists, beans for click handling and rows for the
 * SimpleAdapter, so one row position indexes both. The loaded flag stops later selections from
 * reloading, and mainActivity is cleared on detach so late replies are dropped.
 */
package android.cn.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.bean.companybean;
import android.cn.db.DatabaseService;
import android.cn.listener.FragmentSelectedListener;
import android.cn.search.DetailActivityGroup;
import android.cn.util.SharedPreferenceUtil;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谁看过我-公司详情: 该公司的全部职位。第一次选中该 Tab 时加载, 结果按公司缓存
 */
public class AllOccupationFragment extends Fragment implements FragmentSelectedListener,
		AdapterView.OnItemClickListener {
	private Activity mainActivity;
	private View mainView;
	private ListView list;
	private TextView msgTv;
	private SimpleAdapter adapter;
	private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
	private List<companybean> beans = new ArrayList<companybean>();
	/**
	 * When no arguments were set, getArguments() is null and the exception is swallowed below, so
	 * these defaults remain.
	 */
	private String memId = "wu", memName = "wu";
	/**
	 * Set before any request starts, so a second selection during loading does nothing; only a
	 * network failure resets it.
	 */
	private boolean loaded = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.all_occupation_frg, null);
		try {
			memId = getArguments().getString("memId");
			memName = getArguments().getString("memName");
		} catch (Exception e) {
		}
		list = (ListView) mainView.findViewById(R.id.all_occupation_list);
		msgTv = (TextView) mainView.findViewById(R.id.all_occupation_msg);
		adapter = new SimpleAdapter(mainActivity, rows, R.layout.item,
				new String[] { "posName", "cityId", "cusName", "updatetime" },
				new int[] { R.id.posName, R.id.cityId, R.id.cusName, R.id.updatetime });
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		return mainView;
	}

	/**
	 * 选中"全部职位"时调用, 只加载一次: 有缓存直接显示, 否则向服务器请求
	 */
	@Override
	public void fragmentSelected(Bundle bundle) {
		// Views do not exist until onCreateView has run, so a selection before that is ignored and
		// can load later.
		if (mainView == null || loaded) {
			return;
		}
		loaded = true;
		String cache = SharedPreferenceUtil.getEmployOccupation(mainActivity, memId);
		if (cache == null || cache.equals("")) {
			loadOccupations();
		} else {
			showData(cache);
		}
	}

	private void loadOccupations() {
		msgTv.setText(R.string.now_load_wait);
		msgTv.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("memId", memId));
				http.getHttpClient();
				String result = http.doPost(https.url5, params, mainActivity);
				// The message starts with what 0, which stays when the server answers "0"; a
				// successful parse changes it to 1.
				Message m = mHandler.obtainMessage(0);
				if (!result.equals("0")) {
					try {
						Object posList = new JSONObject(result).get("memPostList");
						m.what = 1;
						// When memPostList is not an array, for example JSON null, what is 1 with
						// obj left null and nothing is cached.
						if (posList instanceof JSONArray) {
							SharedPreferenceUtil.putEmployOccupation(mainActivity, memId, posList.toString());
							m.obj = posList.toString();
						}
					} catch (JSONException e) {
						m.what = 2;
						e.printStackTrace();
					}
				}
				mHandler.sendMessage(m);
			}
		}.start();
	}

	/**
	 * 0 网络失败, 1 取得职位列表(obj 为空表示没有职位), 2 数据无法解析
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// After onDetach mainActivity is null, so a reply arriving late touches no views.
			if (mainActivity == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				// Clearing loaded lets the next selection of the tab try the request again; parse
				// failures keep it set.
				loaded = false;
				msgTv.setText(R.string.try_again_later);
				break;
			case 1:
				showData((String) msg.obj);
				break;
			default:
				msgTv.setText(R.string.read_failure);
				break;
			}
		}
	};

	private void showData(String posList) {
		beans.clear();
		rows.clear();
		DatabaseService db = new DatabaseService(mainActivity);
		// Any exception while parsing is caught, so rows added before it stay shown and the empty
		// message depends only on whether any bean was added.
		try {
			JSONArray array = new JSONArray(posList);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				companybean bean = new Gson().fromJson(obj.toString(), companybean.class);
				// 更新日期只显示前 10 位(年-月-日)
				String date = obj.optString("updateDate");
				// A longer timestamp keeps its first 10 characters; shorter values are kept whole.
				bean.setUpdatetime(date.length() > 10 ? date.substring(0, 10) : date);
				beans.add(bean);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("posName", bean.getPosName() == null ? "" : bean.getPosName());
				// 城市 id 转为城市名
				String city = bean.getCityId() == null ? null : db.searchCityName(bean.getCityId());
				map.put("cityId", city == null ? "" : city);
				map.put("cusName", bean.getCusName() == null ? memName : bean.getCusName());
				map.put("updatetime", bean.getUpdatetime());
				rows.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.closeDatabase("basic.db");
		adapter.notifyDataSetChanged();
		if (beans.size() == 0) {
			msgTv.setText(R.string.resume_no_occupation);
			msgTv.setVisibility(View.VISIBLE);
		} else {
			msgTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// beans and rows are filled in step, so a position below beans.size() names the same entry
		// that was shown.
		if (position < beans.size()) {
			Intent intent = new Intent(mainActivity, DetailActivityGroup.class);
			Bundle bundle = new Bundle();
			bundle.putString("posId", beans.get(position).getPosId());
			bundle.putString("website", beans.get(position).getWebsite());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mainActivity = null;
	}
}
