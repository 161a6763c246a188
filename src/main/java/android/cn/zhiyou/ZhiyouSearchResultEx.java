/*
 * Shows a keyword search fetched over HTTP one page at a time, with a footer button that loads the
 * next page. Each request runs on a new thread and posts the keyword, type, page and page size. It
 * parses the reply's myFriends array into zhiyouSearchBean, then posts a result code to mHandler.
 * On the main thread the handler appends that page to mList, refreshes the adapter, and sets the
 * footer's text and clickability. The button stays disabled while a request is in flight, so
 * requests run one at a time. Tapping a row opens NewZhiyouInfoActivity with the friend's name and
 * uid.
 */
package android.cn.zhiyou;

import android.cn.R;
import android.cn.bean.ZhiyouSearchBean;
import android.cn.util.http;
import android.cn.util.https;
import android.cn.zhiyou.adapter.ZhiyouSearchResultAdapter;
import android.content.Context;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 展示通过类型搜索到的结果
 */
public class ZhiyouSearchResultEx extends BaseActivity {
	private Context mContext = ZhiyouSearchResultEx.this;

	private TextView mTitle;
	private Button mLeftBtn;
	private List<HashMap<String, Object>> mList;
	private ListView mListView;
	private ZhiyouSearchResultAdapter mAdapter;
	private String keyWords;
	private Button loadMoreButton;
	private ProgressBar loading_bar;
	/**
	 * Holds only the most recently fetched page; the request thread clears and refills it, and the
	 * handler copies it into mList.
	 */
	private List<ZhiyouSearchBean> zhiyouSearchBean = new ArrayList<ZhiyouSearchBean>();
	/**
	 * Page numbers start at 1 and advance before each load-more request; a failed request does not
	 * move them back.
	 */
	private int page = 1;
	private int pageSize = 20;
	private final int GET_SUCCESS = 0;
	private final int GET_FAIL = 1;
	private final int GET_NO_DATA = 2;
	private String REQUEST_TYPE = "4";
	private View loadMoreView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMainUI();
		initMainUIListener();
		
	}

	private void initMainUI() {
		setContentView(R.layout.zhiyou_find_friends_by_type);
		mList = new ArrayList<HashMap<String, Object>>();
		// 获取搜索的关键字
		keyWords = getIntent().getStringExtra("keyword");

		mLeftBtn = (Button) findViewById(R.id.top_bar_back_btn);
		mTitle = (TextView) findViewById(R.id.activity_title);
		if (mTitle != null) {
			mTitle.setText(R.string.zhiyou_search_result);
		}

		mListView = (ListView) findViewById(R.id.search_type_list);
		loadMoreView = getLayoutInflater().inflate(R.layout.listfooter_more,
				null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.info);
		loading_bar	= (ProgressBar)loadMoreView.findViewById(R.id.loading_bar);
		loadMoreButton.setText(R.string.now_load);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The loading state is shown, the page is advanced and the button is disabled
				// before the request, so a second tap cannot start another request while this one
				// runs.
				loading_bar.setVisibility(View.VISIBLE);
				loadMoreButton.setText(R.string.now_load);
				page++;
				loadMoreButton.setClickable(false);
				requestData();
			}
		});
		// The footer is added as non-selectable and before setAdapter, which older platform
		// versions require for footers; item positions therefore index mList.
		mListView.addFooterView(loadMoreView, null, false);
		mAdapter = new ZhiyouSearchResultAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new MyItemClickListener());
		// setOnClickListener turns clickable on, so the first request blocks taps here.
		loadMoreButton.setClickable(false);
		requestData();

	}

	private void initMainUIListener() {
		myClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.top_bar_back_btn:
					finish();
					break;
				default:
					break;
				}
			}
		};
		if (mLeftBtn != null)
			mLeftBtn.setOnClickListener(myClickListener);
	}

	private void requestData() {
		new Thread(new Runnable() {
			public void run() {
				String mResult = "";
				// Each call sends keyword, the fixed type value, the current page and a page size
				// of 20 as form parameters.
				String url = https.url42;
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("keyword", keyWords));
				params.add(new BasicNameValuePair("type", REQUEST_TYPE));
				params.add(new BasicNameValuePair("page", Integer.toString(page)));
				params.add(new BasicNameValuePair("pagesize", Integer
						.toString(pageSize)));
				mResult = http.doPost(url, params, mContext);
				Message msg = new Message();
				// A literal "0" body counts as a failed request and this exact JSON text as an
				// empty result; any other body is parsed as JSON.
				if (mResult.equals("0")) {
					msg.what = GET_FAIL;
				} else if (mResult.equals("{\"myFriends\":null}")) {
					msg.what = GET_NO_DATA;
				} else {
					try {
						JSONObject mJson = new JSONObject(mResult);
						JSONArray mArray = mJson.getJSONArray("myFriends");
						// Cleared so the list holds just this page; the handler's full-page check
						// counts only these rows.
						if(zhiyouSearchBean!=null&&zhiyouSearchBean.size()>0){
							zhiyouSearchBean.clear();
						}
						// An empty myFriends array is reported as no data, the same as a null one.
						if(mArray.length()!=0){
							for (int i = 0; i < mArray.length(); i++) {
								JSONObject mJo = mArray.getJSONObject(i);
								ZhiyouSearchBean mZhiyouBean = new ZhiyouSearchBean();
								mZhiyouBean.setFriendName(mJo.getString("friendName"));
								mZhiyouBean.setName(mJo.getString("name"));
								mZhiyouBean.setUid(mJo.getString("uid"));
								zhiyouSearchBean.add(mZhiyouBean);
							}
							msg.what = GET_SUCCESS;
						}else{
							msg.what = GET_NO_DATA;
						}
						

					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = GET_FAIL;
					}
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 请求到的数据
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every outcome starts with the button unclickable and only a full successful page
			// re-enables it, so after a failure or an empty result no further pages can be
			// requested.
			loadMoreButton.setClickable(false);
			loading_bar.setVisibility(View.GONE);
			loadMoreButton.setText(R.string.load_more);
			switch (msg.what) {
			case GET_SUCCESS:
				loadMoreView.setVisibility(View.VISIBLE);
				loadMoreButton.setClickable(true);
				// A short page marks the end. For example, 13 rows against a page size of 20
				// disables the button and shows no_more_data. Exactly 20 rows leave it clickable,
				// and the next request may come back empty.
				if(zhiyouSearchBean.size()!=pageSize){
					// 已经请求到最后了
					loadMoreButton.setClickable(false);
					loadMoreButton.setText(R.string.no_more_data);
				}
				// Rows are appended to mList before the adapter is told to refresh.
				bindDataToList();
				mAdapter.notifyDataSetChanged();
				break;
			case GET_FAIL:
				loadMoreButton.setText(R.string.zhiyou_get_data_fail);
				break;
			case GET_NO_DATA:
				loadMoreButton.setText(R.string.zhiyou_search_by_type_no_data);
				break;
			default:
				break;
			}
		}
	};

	private void bindDataToList() {
		// Appends rather than replaces, so mList grows by one map per bean across all loaded
		// pages.
		for(int i=0;i<zhiyouSearchBean.size();i++){
			ZhiyouSearchBean bean = zhiyouSearchBean.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("friendName", bean.getFriendName());
			map.put("name", bean.getName());
			map.put("uid", bean.getUid());
			mList.add(map);
		}
		
	}

	private class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads from mList, which accumulates every page, so a position from any loaded page
			// maps to its row.
			String friendName = mList.get(position).get("friendName")
					.toString();
			String uid = mList.get(position).get("uid").toString();
			goToNewFriendInfoPage(friendName, uid);
		}
	}

	private void goToNewFriendInfoPage(String friendName, String uid) {
		// Passes friendName and uid under the same keys ZhiyouSearchResult uses when it opens this
		// screen.
		Intent it = new Intent(this, NewZhiyouInfoActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("friendName", friendName);
		mBundle.putString("uid", uid);
		it.putExtras(mBundle);
		startActivity(it);
	}

	/**
	 * 设置监听器
	 */
	private View.OnClickListener myClickListener;

}
