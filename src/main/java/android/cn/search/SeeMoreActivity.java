package android.cn.search;

import android.app.Activity;
import android.cn.R;
import android.cn.adapter.CompanyAdapter;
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
public class SeeMoreActivity extends Activity {
	private static final int PAGE_SIZE = 10;// 每页记录条数，与首页相同
	private ListView listView;
	private CompanyAdapter adapter;
	private List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
	private View loadMoreView;
	private Button loadMoreButton;
	private ProgressBar loading_bar;
	private TextView msginfo;
	private double latA, lonA;
	private String distance;
	private int skipToPage = 1;
	private DecimalFormat df = new DecimalFormat("##0.0");// 浮点数格式化

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.see_more);
		((TextView) findViewById(R.id.activity_title)).setText("你附近的工作机会");
		findViewById(R.id.top_bar_back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Bundle bundle = getIntent().getExtras();
		latA = bundle.getDouble("latA");
		lonA = bundle.getDouble("lonA");
		distance = bundle.getString("distance");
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
				skipToPage++;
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
				Intent intent = new Intent(SeeMoreActivity.this, DetailActivityGroup.class);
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
	 * 加载第skipToPage页附近职位，结果交给mHandler：0 网络失败，1 没有数据，2 成功（obj为该页各行），3 解析失败
	 */
	private void loadData() {
		new Thread() {
			public void run() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("latA", String.valueOf(latA));// 地点A的纬度
				map.put("lonA", String.valueOf(lonA));// 地点A的经度
				map.put("pageSize", String.valueOf(PAGE_SIZE));
				map.put("skipToPage", String.valueOf(skipToPage));
				map.put("distance", distance);
				http.getHttpClient();
				String str = http.doGet(https.url33, map, SeeMoreActivity.this);
				Message m = new Message();
				if (str.equals("0")) {
					m.what = 0;
				} else if (str.equals("{\"memberPostList\":null}")) {
					m.what = 1;
				} else {
					try {
						JSONArray array = new JSONObject(str).getJSONArray("memberPostList");
						List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("posName", object.getString("posName"));
							item.put("cusName", object.getString("memName"));
							item.put("cityId", "附近" + df.format(Double.valueOf(object.getString("distance"))) + "KM");
							item.put("updatetime", object.getString("postDate").substring(0, 10));
							item.put("posId", object.getString("posId"));
							page.add(item);
						}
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
				Toast.makeText(SeeMoreActivity.this, R.string.network_err, Toast.LENGTH_SHORT).show();
				loadMoreButton.setText(R.string.network_err);
				break;
			case 1:
				if (skipToPage == 1) {
					msginfo.setText("附近暂无工作机会");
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
				Toast.makeText(SeeMoreActivity.this, R.string.read_failure, Toast.LENGTH_SHORT).show();
				loadMoreButton.setText(R.string.read_failure);
				break;
			}
		}
	};
}
