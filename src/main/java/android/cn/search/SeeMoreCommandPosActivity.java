package android.cn.search;

import android.app.Activity;
import android.cn.R;
import android.cn.adapter.CompanyAdapter;
import android.cn.bean.companybean;
import android.cn.db.DatabaseService;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 可能适合你的职位（更多）：按首页传来的职位类别jobId，带登录账号分页加载推荐职位
 */
public class SeeMoreCommandPosActivity extends Activity {
	private static final int PAGE_SIZE = 20;// 服务器每页20条
	private ListView listView;
	private CompanyAdapter adapter;
	private List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
	private View loadMoreView;
	private Button loadMoreButton;
	private ProgressBar loading_bar;
	private TextView msginfo;
	private String jobId;
	private int pageCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.see_more);
		((TextView) findViewById(R.id.activity_title)).setText("可能适合你的职位");
		findViewById(R.id.top_bar_back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		jobId = getIntent().getExtras().getString("jobId");
		msginfo = (TextView) findViewById(R.id.msg);
		listView = (ListView) findViewById(R.id.see_more_list);
		loadMoreView = getLayoutInflater().inflate(R.layout.listfooter_more, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.info);
		loading_bar = (ProgressBar) loadMoreView.findViewById(R.id.loading_bar);
		loadMoreButton.setText(R.string.now_load);
		loadMoreButton.setClickable(false);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loading_bar.setVisibility(View.VISIBLE);
				loadMoreButton.setText(R.string.now_load);
				loadMoreButton.setClickable(false);
				pageCode++;
				loadData();
			}
		});
		listView.addFooterView(loadMoreView);
		adapter = new CompanyAdapter(this, lists);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= lists.size()) {// 点击的是“加载更多”
					return;
				}
				Intent intent = new Intent(SeeMoreCommandPosActivity.this, DetailActivityGroup.class);
				Bundle bundle = new Bundle();
				bundle.putString("posId", lists.get(position).get("posId").toString());
				bundle.putString("website", "efjob");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		loadData();
	}

	/**
	 * 加载第pageCode页推荐职位，结果交给mHandler：0 网络失败，1 没有数据，2 成功（obj为该页各行），3 解析失败
	 */
	private void loadData() {
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("param.jobid", jobId));
				params.add(new BasicNameValuePair("param.pageCode", String.valueOf(pageCode)));
				http.getHttpClient();
				String str = http.doPostEx(https.url1, params, SharedPreferencesclass.getEmail(SeeMoreCommandPosActivity.this),
						SharedPreferencesclass.getPassword(SeeMoreCommandPosActivity.this), SeeMoreCommandPosActivity.this);
				Message m = new Message();
				if (str.equals("0")) {
					m.what = 0;
				} else if (str.equals("{\"ps\":null}")) {
					m.what = 1;
				} else {
					try {
						JSONArray array = new JSONObject(str).getJSONArray("ps");
						List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
						DatabaseService db = new DatabaseService(SeeMoreCommandPosActivity.this);
						for (int i = 0; i < array.length(); i++) {
							companybean bean = new Gson().fromJson(array.getJSONObject(i).toString(), companybean.class);
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("posName", bean.getPosName());
							// 城市名称从本地库查出
							String cityName = bean.getCityId() == null ? null : db.searchCityName(bean.getCityId());
							item.put("cityId", cityName == null ? "" : cityName);
							item.put("cusName", bean.getCusName());
							item.put("updatetime", bean.getUpdatetime());
							item.put("posId", bean.getPosId());
							page.add(item);
						}
						db.closeDatabase("basic.db");
						m.what = 2;
						m.obj = page;
					} catch (Exception e) {
						m.what = 3;
						e.printStackTrace();
					}
				}
				mHandler.sendMessage(m);
			}
		}.start();
	}

	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			loading_bar.setVisibility(View.GONE);
			loadMoreButton.setText(R.string.load_more);
			switch (msg.what) {
			case 0:
				Toast.makeText(SeeMoreCommandPosActivity.this, R.string.network_err, Toast.LENGTH_SHORT).show();
				loadMoreButton.setText(R.string.network_err);
				break;
			case 1:
				if (pageCode == 1) {
					msginfo.setText("暂无适合你的职位");
					msginfo.setVisibility(View.VISIBLE);
					listView.removeFooterView(loadMoreView);
				} else {
					loadMoreButton.setText(R.string.no_more_data);
				}
				break;
			case 2:
				List<Map<String, Object>> page = (List<Map<String, Object>>) msg.obj;
				lists.addAll(page);
				adapter.notifyDataSetChanged();
				// 满一页才可能还有下一页
				if (page.size() == PAGE_SIZE) {
					loadMoreButton.setClickable(true);
				} else {
					loadMoreButton.setText(R.string.no_more_data);
				}
				break;
			default:
				Toast.makeText(SeeMoreCommandPosActivity.this, R.string.read_failure, Toast.LENGTH_SHORT).show();
				loadMoreButton.setText(R.string.read_failure);
				break;
			}
		}
	};
}
