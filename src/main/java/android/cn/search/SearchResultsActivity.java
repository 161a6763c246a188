/*
 * Shows a paged list of job search results and lets the user load more pages or open a result's
 * detail screen. Search conditions come from the "search" shared preferences, and display labels
 * come from the launching intent. Each load clears companybeans, then post_para runs on a new
 * thread, fills companybeans from the JSON response and posts a status code to mHandler. mHandler
 * runs on the main thread, appends the page to lists through setInListView and refreshes the
 * adapter. A successful search is also saved to search history in the local database.
 */
package android.cn.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.cn.R;
import android.cn.adapter.CompanyAdapter;
import android.cn.bean.companybean;
import android.cn.db.DatabaseService;
import android.cn.myresume.RecordEntity;
import android.cn.util.http;
import android.cn.util.https;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	// 招聘信息列表
	private List<companybean> companybeans = new ArrayList<companybean>();
	private ListView listView;
	private CompanyAdapter adapter;
	/**
	 * Not read or written anywhere in this class.
	 */
	private int lastItem;
	private Button loadMoreButton;
	private View loadMoreView;
	ProgressBar loading_bar;
	Context context;
	/**
	 * Backing rows for the adapter, one map per job; rows are appended for each page, so earlier
	 * pages stay visible.
	 */
	List<Map<String, Object>> lists = null;
	private SharedPreferences search;
	/**
	 * One-based page number sent as param.pageCode; the footer button increments it before each
	 * extra load.
	 */
	private int pageCode = 1;
	private String diquid, hyid, zhiweiid;
	String diqu, hy, zhiwei;
	/**
	 * Chooses whether the city condition is sent; post_para adds param.cityid only when this is
	 * "searchjobfragment".
	 */
	private String from = "homepage";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchresults);
		Button top_bar_back_btn = (Button) findViewById(R.id.top_bar_back_btn);
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		top_bar_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchResultsActivity.this.finish();
			}
		});
		activity_title.setText(R.string.search_results);
		context = this;
		search = getSharedPreferences("search", Context.MODE_PRIVATE);
		listView = (ListView) findViewById(R.id.refreshlist);
		lists = new ArrayList<Map<String, Object>>();

		// 加载更多按钮
		loadMoreView = getLayoutInflater().inflate(R.layout.listfooter_more, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.info);
		loading_bar = (ProgressBar) loadMoreView.findViewById(R.id.loading_bar);
		loadMoreButton.setText(R.string.now_load_wait);
		// The button is disabled here and re-enabled only by mHandler on a successful full page,
		// so repeated taps cannot start parallel requests for the same page.
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_bar.setVisibility(View.VISIBLE);
				loadMoreButton.setText(R.string.now_load);
				// 下一页
				pageCode = pageCode + 1;
				// 防止多次点击
				loadMoreButton.setClickable(false);
				progressshow();
			}
		});
		listView.addFooterView(loadMoreView);
		adapter = new CompanyAdapter(context, lists);
		listView.setAdapter(adapter);
		// 回调传过来的数据
		Bundle bundle = getIntent().getExtras();
		diqu = bundle.getString("diqu");
		hy = bundle.getString("hy");
		zhiwei = bundle.getString("zhiwei");
		from = bundle.getString("from");
		// 搜索条件的ID
		diquid = search.getString("cityId", "-1");
		hyid = search.getString("website", "-1");
		zhiweiid = search.getString("jobId", "-1");
		String flagstring = "";
		// The flag preference is stored as a string and defaults to "2"; a non-numeric value would
		// make parseInt throw.
		int flagtype = Integer.parseInt(search.getString("flag", "2"));
		switch (flagtype) {
		case 0:
			flagstring = context.getResources().getString(R.string.zhiweiming);
			break;
		case 1:
			flagstring = context.getResources().getString(R.string.gongsiming);
			break;
		case 2:
			flagstring = context.getResources().getString(R.string.quanwen);
			break;
		}
		// Without a network connection, no request is started and no item click listener is set;
		// only the settings dialog is shown.
		if (!http.NetWorkStatus(context)) {
			alertAbout(context.getResources().getString(R.string.network_set_title),
					context.getResources().getString(R.string.network_set_content));
		} else {
			progressshow();
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 按条件加载
	 */
	private void progressshow() {
		// Emptying the list before the thread starts lets mHandler judge "no results" by
		// companybeans.size() == 0 for the current page alone.
		if (companybeans != null && companybeans.size() > 0) {
			companybeans.clear();
		}
		new Thread() {
			@Override
			public void run() {
				post_para();
			}
		}.start();
	}

	/**
	 * Created as a field on the main thread, so post_para's messages are handled on the UI thread.
	 * Codes: 0 request failed, 1 empty "ps", 2 parsed, 3 JSON error.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every outcome first disables the button; only case 2 re-enables it.
			loadMoreButton.setClickable(false);
			loading_bar.setVisibility(View.GONE);
			loadMoreButton.setText(R.string.load_more);
			switch (msg.what) {
			case 0:
				Toast.makeText(context, context.getResources().getString(R.string.jobs_favorites_failsa), 1000).show();
				loadMoreButton.setText(R.string.jobs_favorites_failsa);
				break;
			case 1:
				// For example, a null "ps" on page 1 means nothing matched, while on page 3 it
				// means earlier pages held everything.
				if (pageCode == 1 && companybeans.size() == 0) {
					Toast.makeText(context, context.getResources().getString(R.string.no_search_job), 0).show();
					loadMoreButton.setText(R.string.no_search_joba);
				} else if (pageCode > 1 && companybeans.size() == 0) {
					Toast.makeText(context, context.getResources().getString(R.string.data_complete), 0).show();
					loadMoreButton.setText(R.string.no_more_data);
				}
				break;
			case 3:
				Toast.makeText(context, context.getResources().getString(R.string.read_failure), 1000).show();
				loadMoreButton.setText(R.string.read_failure);
				break;
			case 2:
				loadMoreView.setVisibility(View.VISIBLE);
				loadMoreButton.setClickable(true);
				setInListView();
				adapter.notifyDataSetChanged();
				// A page that does not hold exactly 20 beans is treated as the last one. For
				// example, 13 beans disables the button and shows "no more data", and 20 leaves it
				// clickable for the next page.
				if (companybeans.size() != 20) {
					loadMoreButton.setClickable(false);
					loadMoreButton.setText(R.string.no_more_data);
				}
				System.out.println("size=" + companybeans.size());
				break;
			default:
				Toast.makeText(context, context.getResources().getString(R.string.unknown_error), 1000).show();
				loadMoreButton.setText(R.string.unknown_error);
				break;
			}
		}
	};

	/**
	 * Converts each bean of the current page into an adapter row; a city ID is replaced by the
	 * name looked up in the local database, or an empty string when the ID or the name is missing.
	 */
	private void setInListView() {
		System.out.println("pageCode=" + pageCode + " companybeans.size=" + companybeans.size());
		for (int i = 0; i < companybeans.size(); i++) {
			companybean bean = companybeans.get(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("posName", bean.getPosName());
			// 查询城市名称
			String cityid = bean.getCityId();
			System.out.println("城市------->" + i + "   " + cityid);
			if (cityid != null) {
				// A database connection is opened and closed for each bean that has a city ID.
				DatabaseService db = new DatabaseService(context);
				String cityName = db.searchCityName(bean.getCityId());
				if (cityName != null) {
					map.put("cityId", cityName);
				} else {
					map.put("cityId", "");
				}
				db.closeDatabase("basic.db");
			} else {
				map.put("cityId", "");
			}
			map.put("cusName", bean.getCusName());
			map.put("updatetime", bean.getUpdatetime());
			map.put("posId", bean.getPosId());
			map.put("website", bean.getWebsite());
			lists.add(map);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		System.out.println(position + "  " + adapter.getCount());
		System.out.println("pageCode=" + pageCode + " companybeans.size=" + companybeans.size());
		Intent intent = new Intent();
		intent.setClass(SearchResultsActivity.this, DetailActivityGroup.class);
		Bundle bundle = new Bundle();
		try {
			// The footer view also triggers item clicks. With 20 rows, the footer sits at position
			// 20, so lists.get(20) throws, the exception is caught and no detail screen opens.
			bundle.putString("posId", lists.get(position).get("posId").toString());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		bundle.putString("website", lists.get(position).get("website").toString());
		new SharedPreferencesclass(1, lists.get(position).get("website").toString(), context);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	@SuppressWarnings("deprecation")
	public void post_para() {
		String url = https.url1;
		// Conditions left at their defaults ("" for keyword, "-1" for IDs) are omitted from the
		// request; flag and pageCode are always sent.
		String keyword = search.getString("keyword", "");
		String website = search.getString("website", "-1");
		String jobid = search.getString("jobId", "-1");
		String cityid = search.getString("cityId", "-1");
		String flag = search.getString("flag", "2");
		System.out.println("==========行业id：" + website + " | 职位id：" + jobid + " | 地区id：" + cityid);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 关键字搜索
		if (!keyword.equals("")) {
			params.add(new BasicNameValuePair("param.keyword", keyword));
		}
		// 职位搜索
		if (!jobid.equals("-1")) {
			params.add(new BasicNameValuePair("param.jobid", jobid));
		}
		// 地区
		if (from.equals("homepage")) {
		} else if (from.equals("searchjobfragment")) {
			if (!cityid.equals("-1")) {
				params.add(new BasicNameValuePair("param.cityid", cityid));
			}
		}
		// 行业
		if (!website.equals("-1")) {
			params.add(new BasicNameValuePair("param.website", website));
		}
		// 搜索类型
		params.add(new BasicNameValuePair("param.flag", flag));
		// 页码
		params.add(new BasicNameValuePair("param.pageCode", Integer.toString(pageCode)));
		System.out.println(url + " " + params.toString());
		http.getHttpClient();
		String responseText = http.doPost(url, params, context);
		System.out.println(responseText);
		Message message = new Message();
		// The literal responses are matched exactly: "0" signals a failed request, and
		// "{\"ps\":null}" signals no jobs.
		if (responseText.equals("0")) {
			message.what = 0;// 读取失败
		} else if (responseText.equals("{\"ps\":null}")) {
			// 没有找到职位
			message.what = 1;
		} else {
			JSONObject jo;
			try {
				jo = new JSONObject(responseText);
				// Each array element is deserialized by Gson into a companybean, so field names in
				// the JSON must match that class.
				JSONArray array = (JSONArray) jo.get("ps");
				for (int i = 0; i < array.length(); i++) {
					JSONObject rs = array.getJSONObject(i);
					Gson gson = new Gson();
					companybean person = gson.fromJson(rs.toString(), companybean.class);
					companybeans.add(person);
				}
				// History is recorded only after the response parses, so failed or empty searches
				// are not saved.
				RecordEntity record = new RecordEntity(keyword, diqu, diquid, hy, hyid, zhiwei, zhiweiid,
						System.currentTimeMillis());
				addSearchHistory(record);
				message.what = 2;// 读取成功
			} catch (JSONException e) {
				message.what = 3;
				e.printStackTrace();
			}
		}
		mHandler.sendMessage(message);
	}

	/**
	 * 添加搜索记录
	 * 
	 * @param re
	 */
	public void addSearchHistory(RecordEntity re) {
		DatabaseService dbservice = new DatabaseService(this);
		if (needAddRecord(dbservice.getAllRecords(), re)) {
			dbservice.save(re);
		}
		if (dbservice.getRecordCount() > 5) {
			dbservice.deleteLatestRecord();
		}
		dbservice.closeDatabase("basic.db");
	}

	/**
	 * 判断是否需要加入查询记录
	 * 
	 * @param list
	 * @param re
	 */
	public boolean needAddRecord(List<RecordEntity> list, RecordEntity re) {
		Iterator<RecordEntity> it = list.iterator();
		while (it.hasNext()) {
			if (it.next().equals(re)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Offers two exits: opening the system's wireless settings, or finishing with the search
	 * labels returned to the caller.
	 */
	private void alertAbout(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(message)
				.setPositiveButton(context.getResources().getString(R.string.network_set),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								Intent intent = null;
								// 判断手机系统的版本 即API大于10 就是3.0或以上版本
								if (Build.VERSION.SDK_INT > 10) {
									intent = new Intent("android.settings.WIRELESS_SETTINGS");
								} else {
									intent = new Intent();
									ComponentName component = new ComponentName("com.android.settings",
											"com.android.settings.WirelessSettings");
									intent.setComponent(component);
									intent.setAction("android.intent.action.VIEW");
								}
								// Request code 0; onActivityResult finishes this screen when the
								// user comes back from settings.
								startActivityForResult(intent, 0);
							}
						})
				.setNeutralButton(context.getResources().getString(R.string.back_top),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
								Bundle bundle = new Bundle();
								bundle.putString("diqu", diqu);
								bundle.putString("hy", hy);
								bundle.putString("zhiwei", zhiwei);
								// Result code 0 with diqu, hy and zhiwei put back into this
								// activity's own intent, so the caller can restore its labels.
								SearchResultsActivity.this
										.setResult(0, SearchResultsActivity.this.getIntent().putExtras(bundle));
								SearchResultsActivity.this.finish();
							}
						});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The search and back keys are consumed, so they cannot dismiss the dialog and
				// leave the screen without a choice.
				if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle bundle = new Bundle();
		bundle.putString("diqu", diqu);
		bundle.putString("hy", hy);
		bundle.putString("zhiwei", zhiwei);
		SearchResultsActivity.this.setResult(0, SearchResultsActivity.this.getIntent().putExtras(bundle));
		SearchResultsActivity.this.finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
