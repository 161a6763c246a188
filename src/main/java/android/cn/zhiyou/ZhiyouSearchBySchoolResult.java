/*
 * Shows the people returned by a school-name search, 20 per page, with a load-more footer. The
 * school name comes from the intent and is both the screen title and the "name" parameter of the
 * request. requestData posts on a background thread, fills zhiyouSearchBean from the "myFriends"
 * array and sends a status code to mHandler. On the UI thread, the handler updates the footer and
 * appends the page to mList for the adapter. Tapping a row opens NewZhiyouInfoActivity for that
 * person.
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

public class ZhiyouSearchBySchoolResult extends BaseActivity {

	private Button mLeftBtn;
	private TextView mTitle;
	private View.OnClickListener myClickListener;

	private ListView mListView;
	/**
	 * Rows shown by the adapter, added to on each successful load, so earlier pages stay visible.
	 */
	private List<HashMap<String, Object>> mList;
	private ZhiyouSearchResultAdapter mAdapter;

	private String schoolName;
	/**
	 * Holds just the last reply's entries: requestData clears it before parsing, and
	 * bindDataToList copies it out.
	 */
	private List<ZhiyouSearchBean> zhiyouSearchBean = new ArrayList<ZhiyouSearchBean>();

	/**
	 * Starts at 1 for the first request. Each load-more tap raises it before the request, so taps
	 * fetch pages 2, 3 and so on.
	 */
	private int page = 1;
	private int pageSize = 20;
	private View loadMoreView;
	private Button loadMoreButton;
	private ProgressBar loading_bar;

	private Context mContext = this;

	/**
	 * Status codes carried in Message.what from the worker thread to mHandler.
	 */
	private final int GET_SUCCESS = 0;
	private final int GET_FAIL = 1;
	private final int GET_NO_DATA = 2;

	/**
	 * Sent as the "type" parameter; the job-function screen sends "3" to the same URL.
	 */
	private String REQUEST_TYPE = "1";

	private String TEST_USERID = "6";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initMainUI();
		initMainUIListener();
	}

	private void initMainUI() {
		setContentView(R.layout.zhiyou_find_friends_by_type);

		mList = new ArrayList<HashMap<String, Object>>();
		schoolName = getIntent().getStringExtra("schoolName");

		mLeftBtn = (Button) findViewById(R.id.top_bar_back_btn);

		mTitle = (TextView) findViewById(R.id.activity_title);
		if (mTitle != null) {
			// The same value is sent as the request's "name" parameter.
			mTitle.setText(schoolName);
		}

		mListView = (ListView) findViewById(R.id.search_type_list);

		loadMoreView = this.getLayoutInflater().inflate(
				R.layout.listfooter_more, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.info);
		loading_bar = (ProgressBar) loadMoreView
				.findViewById(R.id.loading_bar);
		loadMoreButton.setText(R.string.now_load);
		// Disabling the button before requestData keeps repeated taps from starting overlapping
		// requests; the handler decides whether to re-enable it.
		loadMoreButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				loading_bar.setVisibility(View.VISIBLE);
				loadMoreButton.setText(R.string.now_load);
				page++;
				loadMoreButton.setClickable(false);
				requestData();
			}
		});

		// Not selectable, so a footer tap is not delivered as a row click.
		mListView.addFooterView(loadMoreView, null, false);

		mAdapter = new ZhiyouSearchResultAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new MyItemClickListener());

		// Disabled until the first reply arrives.
		loadMoreButton.setClickable(false);

		requestData();

	}

	private void initMainUIListener() {

		myClickListener = new View.OnClickListener() {

			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.top_bar_back_btn:
					ZhiyouSearchBySchoolResult.this.finish();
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
	 * Created on the main thread during construction, so its messages are handled on the UI
	 * thread, where the views may be changed.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Resets the footer for every reply. Only GET_SUCCESS with exactly pageSize rows
			// leaves the button clickable: a reply of 20 rows allows another page, while 12 rows
			// shows the no-more-data text.
			loadMoreButton.setClickable(false);
			loading_bar.setVisibility(View.GONE);
			loadMoreButton.setText(R.string.load_more);

			switch (msg.what) {
			case GET_SUCCESS:
				loadMoreView.setVisibility(View.VISIBLE);
				loadMoreButton.setClickable(true);
				// a page shorter than pageSize means there is nothing more to load
				if (zhiyouSearchBean.size() != pageSize) {
					loadMoreButton.setClickable(false);
					loadMoreButton.setText(R.string.no_more_data);
				}

				bindDataToList();

				mAdapter.notifyDataSetChanged();
				break;

			// Failure and empty results leave the button disabled with a status text, ending
			// paging on this screen.
			case GET_FAIL:

				loadMoreButton.setText(R.string.zhiyou_get_data_fail);
				break;

			case GET_NO_DATA:
				loadMoreButton.setText(R.string.zhiyou_search_by_type_no_data);
				break;

			}
		}

	};

	private void requestData() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				// The user id comes from the "search" preferences and falls back to an empty
				// string.
				String myId = getSharedPreferences("search",
						Context.MODE_PRIVATE).getString("userID", "");

				String requestURL = https.url42;

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("myUserID", myId));
				params.add(new BasicNameValuePair("type", REQUEST_TYPE));
				params.add(new BasicNameValuePair("name", schoolName));
				params.add(new BasicNameValuePair("page", Integer
						.toString(page)));
				params.add(new BasicNameValuePair("pagesize", Integer
						.toString(pageSize)));

				String mResult = http
						.doPost(requestURL, params, mContext);

				Message msg = new Message();
				// "0" from http.doPost marks a failed request.
				if (mResult.equals("0")) {
					msg.what = GET_FAIL;
				} else {
					// Compared as exact text. A differently formatted null list is parsed instead,
					// and getJSONArray then throws, giving GET_FAIL.
					if (mResult.equals("{\"myFriends\":null}")) {
						msg.what = GET_NO_DATA;
					} else {
						try {
							JSONObject mJo = new JSONObject(mResult);

							JSONArray mArray = mJo.getJSONArray("myFriends");

							// Clearing before the loop means the handler sees only this reply's
							// rows.
							if (zhiyouSearchBean != null
									&& zhiyouSearchBean.size() > 0) {
								zhiyouSearchBean.clear();
							}

							if (mArray.length() != 0) {

								for (int i = 0; i < mArray.length(); i++) {

									// A missing key in any entry throws JSONException, so the
									// whole page is reported as GET_FAIL and none of it is shown.
									JSONObject mJo1 = mArray.getJSONObject(i);
									ZhiyouSearchBean mZhiyouBean = new ZhiyouSearchBean();
									mZhiyouBean.setFriendName(mJo1
											.getString("friendName"));
									mZhiyouBean.setName(mJo1.getString("name"));
									mZhiyouBean.setUid(mJo1.getString("uid"));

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
				}
				mHandler.sendMessage(msg);

			}

		}).start();
	}

	private void bindDataToList() {
		for (int i = 0; i < zhiyouSearchBean.size(); i++) {
			ZhiyouSearchBean com = zhiyouSearchBean.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("friendName", com.getFriendName());
			// Unlike the job-function screen, the name column shows the name parsed from each
			// reply entry.
			map.put("name", com.getName());
			map.put("uid", com.getUid());
			mList.add(map);
		}

	}

	private class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// position indexes mList directly, since the list has no header and the footer is not
			// selectable.
			String friendName = mList.get(position).get("friendName")
					.toString();
			String uid = mList.get(position).get("uid").toString();

			goToNewFriendInfoPage(friendName, uid);
		}

	}

	/**
	 * Passes friendName and uid as string extras in a Bundle to the profile screen.
	 */
	private void goToNewFriendInfoPage(String friendName, String uid) {
		Intent it = new Intent(this, NewZhiyouInfoActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("friendName", friendName);
		mBundle.putString("uid", uid);
		it.putExtras(mBundle);
		startActivity(it);
	}

}
