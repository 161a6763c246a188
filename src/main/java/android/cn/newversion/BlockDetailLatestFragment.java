/*
 * Shows a block's latest posts in a pull-to-refresh list and lets the user follow or drop the
 * block. Network requests run on plain background threads. Each one posts a Message to handler,
 * which runs on the main thread and applies the result to views, block and listData. loadData asks
 * for the first page, or for the page after the last loaded post id when paging, and handler
 * stores the two returned lists in topTempList and tempList before showData merges them according
 * to the loadType carried in the message bundle. Scrolling to the footer pages, pulling down
 * refreshes, and the adapter's modify callbacks run the follow and drop requests.
 */
package android.cn.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.activity.newversion.UserLoginActivity;
import android.cn.adapter.ZhiyouBlockDetailAdapter2;
import android.cn.bean.ZhiyouBlockBean;
import android.cn.bean.ZhiyouPostBean;
import android.cn.dialog.CustomDialog;
import android.cn.listener.FragmentReloadListener;
import android.cn.listener.ZhiyouModifyBlockListener;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.GsonUtil;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.view.PullToRefreshListView;
import android.cn.view.PullToRefreshListView.OnRefreshListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 版块最新发表的碎片
 */
public class BlockDetailLatestFragment extends Fragment implements
		FragmentReloadListener, OnScrollListener {

	private View mainView;
	private LayoutInflater mainInflater;
	private Activity mainActivity;

	/**
	 * Sent as the pageSize parameter, so each request asks the server for up to this many posts.
	 */
	private static final String PAGE_SIZE = "20";

	/**
	 * loadType values travel in the message bundle under "loadType", apart from msg.what, so
	 * sharing numbers with the result codes below causes no clash.
	 */
	private static final int LOAD_DATA = 0;
	private static final int LOAD_MORE = 1;
	private static final int REFRESH_DATA = 2;

	/**
	 * msg.what result codes for handler; list loads and block add/delete results share its one
	 * switch.
	 */
	private static final int LOAD_DATA_SUCCESS = 1;
	private static final int LOAD_DATA_FAIL = 2;
	private static final int NET_ERROR = 0;

	private static final int DELETE_BLOCK_SUCCESS = 3;
	private static final int DELETE_BLOCK_FAIL = 4;
	private static final int ADD_BLOCK_SUCCESS = 5;
	private static final int ADD_BLOCK_FAIL = 6;
	private static final int NO_LOGIN_ERROR = 7;

	private PullToRefreshListView listView;
	private View footView;
	private TextView footMore;
	private ProgressBar footPrg;

	private ZhiyouBlockDetailAdapter2 adapter;

	private ZhiyouBlockBean block;
	private LinearLayout modifyBlockLay;

	/**
	 * Backing list of the adapter: its first two entries are empty ZhiyouPostBean objects,
	 * re-added on every full load or refresh, with posts appended after them.
	 */
	private List<ZhiyouPostBean> listData;
	/**
	 * Pinned and regular posts from the latest successful response, written by handler just before
	 * showData reads them.
	 */
	private List<ZhiyouPostBean> topTempList;
	private List<ZhiyouPostBean> tempList;

	private CustomDialog dialog;

	/**
	 * Set once a load-more returns no posts, which stops scroll-driven paging until a full load or
	 * refresh resets it.
	 */
	private boolean isEnd = false;
	/**
	 * Stops a second load-more from starting while one is in flight; handler clears it when any
	 * LOAD_MORE response arrives.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Last visible position captured when a touch scroll starts; it begins at -1, so an idle event
	 * before any touch is compared against -1.
	 */
	private int lastPosition = -1;
	private final String TYPE = "1";
	private final String CURRENT_TYPE = "1";

	/**
	 * Callbacks handed to the adapter. The clicked view is kept in modifyBlockLay so handler can
	 * relabel its join_tv once the request succeeds. Without a login they only toast and open the
	 * login screen.
	 */
	private ZhiyouModifyBlockListener modifyListener = new ZhiyouModifyBlockListener() {

		@Override
		public void deleteBlock(View view) {
			if (!isLogined()) {
				ToastDialog.showToast(mainActivity,
						getString(R.string.no_login));
				gotoLogin();
			} else {
				modifyBlockLay = (LinearLayout) view;
				deleteTheBlock(block.getForumId());
			}
		}

		@Override
		public void addBlock(View view) {
			if (!isLogined()) {
				ToastDialog.showToast(mainActivity,
						getString(R.string.no_login));
				gotoLogin();
			} else {
				modifyBlockLay = (LinearLayout) view;
				addTheBlock(block.getForumId());
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("---latest---fragment--", "---latest---fragment--");
		mainInflater = inflater;
		mainView = inflater.inflate(R.layout.block_detail_all_frg, null);
		init();

		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A stored block-detail update flag of "1" forces a refresh each time the fragment
		// resumes.
		if ("1".equals(SharedPreferencesclass
				.getBlockDetailUpdate(mainActivity))) {
			loadData(REFRESH_DATA);
			new SharedPreferencesclass(47, "", mainActivity);
		}
	}

	private void init() {
		try {
			// A missing argument bundle is swallowed and block stays null; loadData then fails
			// inside its try and reports LOAD_DATA_FAIL.
			block = (ZhiyouBlockBean) getArguments().getSerializable("block");
		} catch (Exception e) {
		}
		listView = (PullToRefreshListView) mainView
				.findViewById(R.id.block_detail_lsv);

		footView = mainInflater.inflate(R.layout.listview_footer, null);
		footMore = (TextView) footView.findViewById(R.id.listview_foot_more);
		footPrg = (ProgressBar) footView
				.findViewById(R.id.listview_foot_progress);

		// The footer doubles as the paging trigger, since onScrollStateChanged checks whether it
		// is the last visible row.
		listView.addFooterView(footView);
		listData = new ArrayList<ZhiyouPostBean>();
		listData.add(new ZhiyouPostBean());
		listData.add(new ZhiyouPostBean());
		adapter = new ZhiyouBlockDetailAdapter2(mainActivity, listData, block,
				modifyListener);
		listView.setAdapter(adapter);
		// The fragment takes scroll events itself and forwards each one to listView, so the
		// pull-to-refresh view still receives them.
		listView.setOnScrollListener(this);

		listView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				footView.setVisibility(View.GONE);
				loadData(REFRESH_DATA);
			}
		});

		loadData(LOAD_DATA);
	}

	/**
	 * Runs one list request off the main thread and ends by sending exactly one message to
	 * handler, with loadType in its bundle whatever the outcome.
	 */
	private void loadData(final int loadType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();

				List<ZhiyouPostBean> loadedTopList = null;
				List<ZhiyouPostBean> loadedList = null;

				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					// The user id is sent only when logged in; logged-out requests go without it.
					if (isLogined()) {
						values.add(new BasicNameValuePair("forumUserId",
								SharedPreferencesclass
										.getForumUserId(mainActivity)));
					}
					values.add(new BasicNameValuePair("forumId", block
							.getForumId()));
					values.add(new BasicNameValuePair("queryType", TYPE));
					values.add(new BasicNameValuePair("pageSize", PAGE_SIZE));

					// Paging is keyed on the last post's id. Example: two leading empty entries
					// plus 20 posts puts the last post at index 21, whose id goes out as postsId.
					// An exception here just sends the request without postsId.
					if (loadType == LOAD_MORE) {
						try {
							values.add(new BasicNameValuePair("postsId",
									listData.get(listData.size() - 1)
											.getPostsId()));
						} catch (Exception e) {
						}
					}

					String resultStr = http.doPost(
							"http://forum.example/showAllContent.do", values);

					// A reply of "0" from http.doPost is a network error. Any other text must be
					// JSON holding the three counts and both arrays, or the catch reports
					// LOAD_DATA_FAIL.
					if ("0".equals(resultStr)) {
						msg.what = NET_ERROR;
					} else {
						JSONObject jsRt = new JSONObject(resultStr);
						String replyCt = jsRt.getString("dynamicCount");
						String userCt = jsRt.getString("peopleCount");
						String attention = jsRt.getString("is_attentioned");

						loadedTopList = GsonUtil.jsonArrayToList(
								jsRt.getString("topPosts"),
								ZhiyouPostBean.class);
						loadedList = GsonUtil.jsonArrayToList(
								jsRt.getString("posts"), ZhiyouPostBean.class);
						// Both lists travel together in msg.obj as a two-element array, pinned
						// posts first, and handler unpacks them in that order.
						msg.obj = new Object[] { loadedTopList, loadedList };

						bundle.putString("replyCt", replyCt);
						bundle.putString("userCt", userCt);
						bundle.putString("attention", attention);
						msg.what = LOAD_DATA_SUCCESS;
					}
				} catch (Exception e) {
					msg.what = LOAD_DATA_FAIL;
				}
				bundle.putInt("loadType", loadType);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.onScroll(view, firstVisibleItem, visibleItemCount,
				totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		listView.onScrollStateChanged(view, scrollState);

		// Paging runs only while isEnd is false. crtPosition is set only on SCROLL_STATE_IDLE, so
		// a fling never starts a load. Example: a touch starts with row 10 last visible, the list
		// settles with row 22 last visible, and the footer sits at 22; since 22 > 10, load-more
		// begins.
		if (!isEnd) {
			int crtPosition = -1;
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				lastPosition = view.getLastVisiblePosition();
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				crtPosition = view.getLastVisiblePosition();
				break;
			}

			if (crtPosition > lastPosition) {

				boolean scrollEnd = false;
				// Any exception from the position lookup counts as not at the end.
				try {
					if (view.getPositionForView(footView) == view
							.getLastVisiblePosition()) {
						scrollEnd = true;
					}
				} catch (Exception e) {
				}

				// The footer stays visible as a loading row until handler or showData hides it.
				if (scrollEnd && !isLoadingMore) {
					isLoadingMore = true;
					footView.setVisibility(View.VISIBLE);
					loadData(LOAD_MORE);
				}
			}
		}
	}

	/**
	 * Applies a successful load on the main thread. It stores the counts on block, hands the
	 * pinned posts to the adapter and merges tempList into listData by loadType, then notifies the
	 * adapter once.
	 */
	private void showData(Bundle bundle) {
		if (bundle == null) {
			footView.setVisibility(View.GONE);
			listView.onRefreshComplete(false);
		} else {
			String comCt = bundle.getString("replyCt");
			String userCt = bundle.getString("userCt");
			String attention = bundle.getString("attention");

			// Missing or empty counts and attention flags become "0", so block is never given null
			// or empty strings here.
			if (comCt == null || "".equals(comCt)) {
				comCt = "0";
			}
			if (userCt == null || "".equals(userCt)) {
				userCt = "0";
			}
			if (attention == null || "".equals(attention)) {
				attention = "0";
			}

			block.setComments(comCt);
			block.setUsers(userCt);
			block.setIs_attentioned(attention);

			adapter.putTopList(topTempList);

			int type = bundle.getInt("loadType");
			// Only a load-more can mark the end, because an empty or null page means nothing
			// follows the last post; any full load or refresh resets isEnd.
			if (type == LOAD_MORE) {
				isEnd = tempList == null || tempList.isEmpty();
			} else {
				isEnd = false;
			}
			// LOAD_DATA and REFRESH_DATA replace the list while keeping the two leading empty
			// entries; LOAD_MORE appends.
			switch (type) {
			case LOAD_DATA:
				listData.clear();
				listData.add(new ZhiyouPostBean());
				listData.add(new ZhiyouPostBean());
				if (tempList != null && tempList.size() > 0) {
					listData.addAll(tempList);
				}
				footView.setVisibility(View.GONE);
				break;
			case LOAD_MORE:
				if (tempList != null && tempList.size() > 0) {
					listData.addAll(tempList);
				}
				footView.setVisibility(View.GONE);
				break;
			case REFRESH_DATA:
				listData.clear();
				listData.add(new ZhiyouPostBean());
				listData.add(new ZhiyouPostBean());
				if (tempList != null && tempList.size() > 0) {
					listData.addAll(tempList);
					// The refresh header is completed with true only when posts arrived, and with
					// false otherwise.
					listView.onRefreshComplete(true);
				} else {
					listView.onRefreshComplete(false);
					footView.setVisibility(View.GONE);
				}
				break;
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Follows the block with actionType "0"; deleteTheBlock sends the same request with actionType
	 * "1". A result of "1" is success and "-2" means not logged in; anything else, or any
	 * exception, is a failure. handler dismisses the dialog shown here.
	 */
	private void addTheBlock(final String bId) {
		showProgressDialog(getString(R.string.now_request));
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("forumUserId",
							SharedPreferencesclass
									.getForumUserId(mainActivity)));
					values.add(new BasicNameValuePair("forumId", bId));
					values.add(new BasicNameValuePair("actionType", "0"));

					String resultStr = http.doPost(
							"http://forum.example/operateMyModules.do", values);
					if ("0".equals(resultStr)) {
						msg.what = NET_ERROR;
					} else {
						JSONObject jsRt = new JSONObject(resultStr);
						if ("1".equals(jsRt.getString("result"))) {
							msg.what = ADD_BLOCK_SUCCESS;
						} else if ("-2".equals(jsRt.getString("result"))) {
							msg.what = NO_LOGIN_ERROR;
						} else {
							msg.what = ADD_BLOCK_FAIL;
						}
					}
				} catch (Exception e) {
					msg.what = ADD_BLOCK_FAIL;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void deleteTheBlock(final String bId) {
		showProgressDialog(getString(R.string.now_request));
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("forumUserId",
							SharedPreferencesclass
									.getForumUserId(mainActivity)));
					values.add(new BasicNameValuePair("forumId", bId));
					values.add(new BasicNameValuePair("actionType", "1"));

					String resultStr = http.doPost(
							"http://forum.example/operateMyModules.do", values);
					if ("0".equals(resultStr)) {
						msg.what = NET_ERROR;
					} else {

						JSONObject jsRt = new JSONObject(resultStr);
						if ("1".equals(jsRt.getString("result"))) {
							msg.what = DELETE_BLOCK_SUCCESS;
						} else if ("-2".equals(jsRt.getString("result"))) {
							msg.what = NO_LOGIN_ERROR;
						} else {
							msg.what = DELETE_BLOCK_FAIL;
						}
					}
				} catch (Exception e) {
					msg.what = DELETE_BLOCK_FAIL;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Replaces dialog on each call; handler dismisses whichever one is current.
	 */
	private void showProgressDialog(String message) {
		// 显示进度条
		dialog = new CustomDialog(mainActivity, 180, 180,
				R.layout.layout_dialog, R.style.Theme_dialog);
		dialog.show();
		TextView mMessage = (TextView) dialog.findViewById(R.id.message);
		mMessage.setText(message);
	}

	/**
	 * Runs for every handler message, including list loads that never opened a dialog, hence the
	 * null check.
	 */
	private void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			// Add and delete messages carry no loadType, so the default -1 leaves isLoadingMore
			// alone. Any LOAD_MORE result, success or failure, clears it so paging can be tried
			// again.
			if (msg.getData().getInt("loadType", -1) == LOAD_MORE) {
				isLoadingMore = false;
			}
			switch (msg.what) {
			case LOAD_DATA_FAIL:
				footView.setVisibility(View.GONE);
				listView.onRefreshComplete(false);
				break;
			case LOAD_DATA_SUCCESS:
				// The lists go into the fields first because showData reads them from there, not
				// from the message.
				Object[] loadedLists = (Object[]) msg.obj;
				topTempList = (List<ZhiyouPostBean>) loadedLists[0];
				tempList = (List<ZhiyouPostBean>) loadedLists[1];
				showData(msg.getData());
				break;

			case NET_ERROR:
				footView.setVisibility(View.GONE);
				listView.onRefreshComplete(false);
				break;

			case DELETE_BLOCK_SUCCESS:
				if (isAdded()) {
					ToastDialog.showToast(mainActivity,
							getString(R.string.delete_block_success));
				}
				// Tells the host activity the block membership changed when it is a
				// ZhiyouBlockDetail; with any other host the cast fails and the exception is
				// ignored.
				try {
					((ZhiyouBlockDetail) mainActivity).setIsEdit(true);
				} catch (Exception e) {
				}
				// Keeps block's attention flag and the clicked button's label in step with the
				// server; the label belongs to modifyBlockLay, set by modifyListener.
				block.setIs_attentioned("0");
				((TextView) modifyBlockLay.findViewById(R.id.join_tv))
						.setText("加关注");
				break;
			case DELETE_BLOCK_FAIL:
				if (isAdded()) {
					ToastDialog.showToast(mainActivity,
							getString(R.string.delete_block_fail));
				}

				break;

			case ADD_BLOCK_SUCCESS:
				if (isAdded()) {
					ToastDialog.showToast(mainActivity,
							getString(R.string.add_block_success));
				}
				try {
					((ZhiyouBlockDetail) mainActivity).setIsEdit(true);
				} catch (Exception e) {
				}
				block.setIs_attentioned("1");
				((TextView) modifyBlockLay.findViewById(R.id.join_tv))
						.setText("取消关注");

				break;
			case ADD_BLOCK_FAIL:
				if (isAdded()) {
					ToastDialog.showToast(mainActivity,
							getString(R.string.add_block_fail));
				}

				break;

			case NO_LOGIN_ERROR:
				if (isAdded()) {
					ToastDialog.showToast(mainActivity,
							getString(R.string.no_login));
				}
				break;
			}
		}
	};

	/**
	 * Ignores the bundle and reruns a full first-page load.
	 */
	@Override
	public void reload(Bundle bundle) {
		loadData(LOAD_DATA);
	}

	private boolean isLogined() {
		boolean isLogin;
		String result = SharedPreferencesclass.getLoginStatus(mainActivity);

		// Only a stored status of "-1" counts as logged out; any other value, null included,
		// counts as logged in.
		if ("-1".equals(result)) {
			isLogin = false;
		} else {
			isLogin = true;
		}

		return isLogin;
	}

	private void gotoLogin() {
		Intent intent = new Intent(mainActivity, UserLoginActivity.class);
		startActivity(intent);
	}

}
