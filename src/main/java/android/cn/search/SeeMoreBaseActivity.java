/*
 * Drives a paged job list whose subclasses only read their extras, fetch one page and parse it
 * into rows. loadData runs the request on a worker thread and posts a code to mHandler, which
 * appends rows, updates the footer button and decides whether another page may exist. The page
 * field is shared by both: the footer click raises it before loading and failures lower it again,
 * so a retry asks for the same page. Row clicks open DetailActivityGroup with the row's posId.
 */
package android.cn.search;

import android.app.Activity;
import android.cn.R;
import android.cn.adapter.CompanyAdapter;
import android.cn.util.http;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 职位列表（更多）：分页加载，底部“加载更多”，点击一行进入职位详情。
 * 子类给出读取的参数、每页的请求和各行的解析
 */
public abstract class SeeMoreBaseActivity extends Activity {
	private final String title;// 标题
	private final String emptyText;// 第一页就没有数据时的提示
	private final int pageSize;// 每页记录条数
	private final String listName;// 服务器返回的职位数组名
	private ListView listView;
	private CompanyAdapter adapter;
	private List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
	private View loadMoreView;
	private Button loadMoreButton;
	private ProgressBar loading_bar;
	private TextView msginfo;
	private int page = 1;

	protected SeeMoreBaseActivity(String title, String emptyText, int pageSize, String listName) {
		this.title = title;
		this.emptyText = emptyText;
		this.pageSize = pageSize;
		this.listName = listName;
	}

	/** 读取启动本页时传来的参数 */
	protected abstract void readExtras(Bundle bundle);

	/** 请求第page页，返回服务器的回答（"0"为网络失败） */
	protected abstract String requestPage(int page);

	/** 把一页的职位数组解析成列表的各行 */
	protected abstract List<Map<String, Object>> parseRows(JSONArray array) throws Exception;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.see_more);
		((TextView) findViewById(R.id.activity_title)).setText(title);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Runs before loadData below so the subclass fields used in requestPage are set; the
		// current subclasses read the bundle without a null check.
		readExtras(getIntent().getExtras());
		msginfo = (TextView) findViewById(R.id.msg);
		listView = (ListView) findViewById(R.id.see_more_list);
		loadMoreView = getLayoutInflater().inflate(R.layout.listfooter_more, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.info);
		loading_bar = (ProgressBar) loadMoreView.findViewById(R.id.loading_bar);
		loadMoreButton.setText(R.string.now_load);
		// The button stays unclickable until a full page or a failure arrives, so no second
		// request starts while one is running.
		loadMoreButton.setClickable(false);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loading_bar.setVisibility(View.VISIBLE);
				loadMoreButton.setText(R.string.now_load);
				loadMoreButton.setClickable(false);
				page++;
				loadData();
			}
		});
		listView.addFooterView(loadMoreView);
		adapter = new CompanyAdapter(this, lists);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer sits after the data rows, so its position equals lists.size().
				if (position >= lists.size()) {// 点击的是“加载更多”
					return;
				}
				Intent intent = new Intent(SeeMoreBaseActivity.this, DetailActivityGroup.class);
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
	 * 加载第page页，结果交给mHandler：0 网络失败，1 没有数据，2 成功（obj为该页各行），3 解析失败
	 */
	private void loadData() {
		new Thread() {
			public void run() {
				http.getHttpClient();
				String str = requestPage(page);
				Message m = new Message();
				if (str.equals("0")) {
					m.what = 0;
				} else if (str.equals("{\"" + listName + "\":null}")) {
					m.what = 1;
				} else {
					try {
						m.obj = parseRows(new JSONObject(str).getJSONArray(listName));
						m.what = 2;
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
			// Every outcome hides the spinner and resets the label first; the cases below may
			// overwrite it.
			loading_bar.setVisibility(View.GONE);
			loadMoreButton.setText(R.string.load_more);
			switch (msg.what) {
			case 0:
				Toast.makeText(SeeMoreBaseActivity.this, R.string.network_err, Toast.LENGTH_SHORT).show();
				loadMoreButton.setText(R.string.network_err);
				// Undoes the footer's increment so the next click asks for the same page; after a
				// first-page failure page drops to 0 and the click brings it back to 1.
				page--;
				loadMoreButton.setClickable(true);
				break;
			case 1:
				// An empty first page removes the footer and shows emptyText; a later empty page
				// just ends the list.
				if (page == 1) {
					msginfo.setText(emptyText);
					msginfo.setVisibility(View.VISIBLE);
					listView.removeFooterView(loadMoreView);
				} else {
					loadMoreButton.setText(R.string.no_more_data);
				}
				break;
			case 2:
				List<Map<String, Object>> rows = (List<Map<String, Object>>) msg.obj;
				lists.addAll(rows);
				adapter.notifyDataSetChanged();
				// 满一页才可能还有下一页
				if (rows.size() == pageSize) {
					loadMoreButton.setClickable(true);
				} else {
					loadMoreButton.setText(R.string.no_more_data);
				}
				break;
			default:
				Toast.makeText(SeeMoreBaseActivity.this, R.string.read_failure, Toast.LENGTH_SHORT).show();
				loadMoreButton.setText(R.string.read_failure);
				page--;
				loadMoreButton.setClickable(true);
				break;
			}
		}
	};
}
