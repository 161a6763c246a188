/*
 * Shows, page by page, the users the server returns for one company name taken from the launching
 * Intent, and opens a user's info screen when a row is tapped. requestData runs the HTTP POST on a
 * new thread, parses the page into zhiyouSearchBean and posts a result code to mHandler. The
 * handler appends that page to mList and refreshes the adapter. A footer button increments page
 * and asks for the next page. The button is unclickable while a request runs and after a short
 * page shows there is nothing more.
 */
package android.cn.zhiyou;

import android.cn.R;
import android.cn.bean.ZhiyouSearchBean;
import android.cn.util.http;
import android.cn.util.https;
import android.cn.zhiyou.adapter.ZhiyouSearchResultAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhiyouSearchByCompanyResult extends BaseActivity {
	private ListView mListView;
	private Button mLeftBtn;
	private TextView mTitle;
	private View.OnClickListener myClickListener;
	/**
	 * Holds only the most recently parsed page; it is cleared before each parse and copied into
	 * mList by bindDataToList.
	 */
	private List<ZhiyouSearchBean> zhiyouSearchBean = new ArrayList<ZhiyouSearchBean>();
	/**
	 * Accumulates every page shown so far, so list positions match indexes here for the item
	 * listener.
	 */
	private List<HashMap<String, Object>> mList;
	private String companyName;
	private ZhiyouSearchResultAdapter mAdapter;
	/**
	 * 1-based page number sent to the server; the footer button raises it before each further
	 * request.
	 */
	private int page = 1;
	private int pageSize = 20;
	private Button loadMoreButton;
	private View loadMoreView;
	private ProgressBar loading_bar;
	private Context mContext = ZhiyouSearchByCompanyResult.this;
	/**
	 * Result codes carried in Message.what: 0, 1 and 2 mean success, failure and an empty result.
	 */
	private final int GET_SUCCESS = 0;
	private final int GET_FAIL = GET_SUCCESS + 1;
	private final int GET_NO_DATA = GET_SUCCESS + 2;
	private String REQUEST_TYPE = "2";// 2==》company
	private String TEST_USERID = "6";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化界面
		initMainUI();
		initMainUIListener();
	}

	// 初始化界面
	private void initMainUI() {
		setContentView(R.layout.zhiyou_find_friends_by_type);
		mList = new ArrayList<HashMap<String, Object>>();
		companyName = getIntent().getStringExtra("companyname");
		mLeftBtn = (Button) findViewById(R.id.top_bar_back_btn);
		mTitle = (TextView) findViewById(R.id.activity_title);
		if (mTitle != null) {
			mTitle.setText(R.string.zhiyou_search_friend_by_company);

		}
		mListView = (ListView) findViewById(R.id.search_type_list);
		loadMoreView = getLayoutInflater().inflate(R.layout.listfooter_more, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.info);
		loading_bar = (ProgressBar) loadMoreView.findViewById(R.id.loading_bar);
		loadMoreButton.setText(R.string.now_load);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				loading_bar.setVisibility(View.VISIBLE);
				loadMoreButton.setText(R.string.now_load);
				page = page + 1;
				loadMoreButton.setClickable(false);
				requestData();
			}
		});
		// Passing false makes the footer unselectable, so taps on it never reach
		// MyItemClickListener. It is added before setAdapter, which older Android releases require
		// for footers.
		mListView.addFooterView(loadMoreView, null, false);
		mAdapter = new ZhiyouSearchResultAdapter(ZhiyouSearchByCompanyResult.this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new MyItemClickListener());
		// The button stays disabled until the first page arrives, so a second request cannot
		// overlap this one.
		loadMoreButton.setClickable(false);
		requestData();

	}

	private void initMainUIListener() {
		myClickListener = new View.OnClickListener() {

			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.top_bar_back_btn:
					ZhiyouSearchByCompanyResult.this.finish();
					break;

				default:
					break;
				}
			}
		};
		if (mLeftBtn != null) {
			mLeftBtn.setOnClickListener(myClickListener);
		}
	}

	/**
	 * 开启线程获取查找结果的数据
	 */
	private void requestData() {
		new Thread(new Runnable() {

			public void run() {
				// An empty user id is sent if none has been stored under "userID".
				SharedPreferences settings = getSharedPreferences("search", Context.MODE_PRIVATE);
				String userID = settings.getString("userID", "");

				String url = https.url42;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("myUserID", userID));
				params.add(new BasicNameValuePair("type", REQUEST_TYPE));
				params.add(new BasicNameValuePair("name", companyName));
				params.add(new BasicNameValuePair("page", Integer.toString(page)));
				params.add(new BasicNameValuePair("pagesize", Integer.toString(pageSize)));
				String mResult = http.doPost(url, params, mContext);
				Message msg = new Message();
				// A plain "0" reply counts as a failed request and the exact text
				// {"myFriends":null} as no matches; anything else is parsed as JSON.
				if (mResult.equals("0")) {
					msg.what = GET_FAIL;
				} else if (mResult.equals("{\"myFriends\":null}")) {
					msg.what = GET_NO_DATA;
				} else {
					try {

						JSONObject mObject = new JSONObject(mResult);
						// getJSONArray throws if myFriends is missing or null, which ends as
						// GET_FAIL.
						JSONArray mArray = mObject.getJSONArray("myFriends");
						if (zhiyouSearchBean != null && zhiyouSearchBean.size() > 0) {
							zhiyouSearchBean.clear();
						}
						if (mArray.length() != 0) {

							for (int i = 0; i < mArray.length(); i++) {
								JSONObject mJo = mArray.getJSONObject(i);
								ZhiyouSearchBean mZhiyouBean = new ZhiyouSearchBean();
								mZhiyouBean.setFriendName(mJo.getString("friendName"));
								mZhiyouBean.setName(mJo.getString("name"));
								mZhiyouBean.setUid(mJo.getString("uid"));
								zhiyouSearchBean.add(mZhiyouBean);
							}
							msg.what = GET_SUCCESS;

						} else {
							msg.what = GET_NO_DATA;
						}

					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = GET_FAIL;
					}
				}
				// mHandler was created with the activity on the main thread, so handleMessage and
				// every list change run there rather than on this worker thread.
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every result first disables the button and resets its text; only a success may
			// re-enable it below.
			loadMoreButton.setClickable(false);
			loading_bar.setVisibility(View.GONE);
			loadMoreButton.setText(R.string.load_more);

			switch (msg.what) {
			case GET_SUCCESS:
				loadMoreView.setVisibility(View.VISIBLE);
				loadMoreButton.setClickable(true);// 获取数据成功后,view是可点击的
				// A full page means more rows may exist. With pageSize 20, a reply of 20 rows
				// leaves the button active, while 7 rows shows the no-more-data text and keeps it
				// disabled.
				if (zhiyouSearchBean.size() != pageSize) {
					loadMoreButton.setClickable(false);
					loadMoreButton.setText(R.string.no_more_data);
				}

				bindDataToList();
				mAdapter.notifyDataSetChanged();

				break;
			case GET_FAIL:
				loadMoreButton.setText(R.string.zhiyou_get_data_fail);
				break;
			case GET_NO_DATA:
				loadMoreButton.setText(R.string.zhiyou_search_by_type_no_data);
				break;
			}

		}
	};

	/**
	 * 将解析到的查找结果数据添加到mList
	 */
	private void bindDataToList() {
		// Appends rather than replaces, so earlier pages stay in the list above the new one.
		for (int i = 0; i < zhiyouSearchBean.size(); i++) {
			ZhiyouSearchBean com = zhiyouSearchBean.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("friendName", com.getFriendName());
			map.put("name", com.getName());
			map.put("uid", com.getUid());
			mList.add(map);

		}
	}

	/**
	 * 进入新的知友信息页面
	 * 
	 * @param friendName
	 *            知友姓名
	 * @param uid
	 *            知友的id
	 */
	private void goToNewFriendInfoPage(String friendName, String uid) {
		Intent it = new Intent(ZhiyouSearchByCompanyResult.this, NewZhiyouInfoActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("friendName", friendName);
		mBundle.putString("uid", uid);
		it.putExtras(mBundle);
		startActivity(it);

	}

	private class MyItemClickListener implements ListView.OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Values come from mList, not the bean list, because the bean list holds only the last
			// page.
			String friendName = mList.get(arg2).get("friendName").toString();
			String uid = mList.get(arg2).get("uid").toString();

			goToNewFriendInfoPage(friendName, uid);
		}

	}
}
