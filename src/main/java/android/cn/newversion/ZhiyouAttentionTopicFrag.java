/*
 * Shows one person's forum posts in a pull-to-refresh list that loads more pages as the user
 * scrolls. init wires the list, footer, adapter and listeners, then starts the first load.
 * loadData sends the HTTP POST on a new thread and returns the outcome in a Message: arg1 holds
 * the load kind and what holds the result. The handler runs on the thread that created the
 * fragment and passes successful pages to showData through tempList. dataList is the adapter's own
 * backing list, so it is changed in place and then the adapter is notified.
 */
package android.cn.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.adapter.ZhiyouPostAdapter2;
import android.cn.bean.ZhiyouPostBean;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.base.BaseFragment;
import android.cn.util.GsonUtil;
import android.cn.util.L;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.view.PullToRefreshListView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ZhiyouAttentionTopicFrag extends BaseFragment implements AbsListView.OnScrollListener,
		PullToRefreshListView.OnRefreshsListener {

	private PullToRefreshListView listView;
	private LayoutInflater mainInflater;
	private ZhiyouPostAdapter2 adapter;
	/**
	 * dataList is shared with the adapter and must only be changed on the handler's thread;
	 * tempList holds the page most recently received.
	 */
	private List<ZhiyouPostBean> dataList, tempList;
	private Activity mainActivity;
	private View footView;
	private View mainView;
	private int pageIndex = 1;
	private int lastPosition = -1;
	/**
	 * Blocks a second load-more while one is running; the handler clears it for every arg1 1001
	 * reply, success or failure.
	 */
	private boolean isLoadingMore = false;
	private View loadingLay;
	private String personId = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainInflater = inflater;
		mainView = mainInflater.inflate(R.layout.zhiyou_attention_post_frg, null);
		init();
		return mainView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void init() {
		listView = (PullToRefreshListView) mainView.findViewById(R.id.listview);
		footView = mainInflater.inflate(R.layout.listview_footer, null);
		footView.setVisibility(View.GONE);
		loadingLay = mainView.findViewById(R.id.loading_lay);
		listView.addFooterView(footView);
		footView.setVisibility(View.GONE);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		dataList = new ArrayList<ZhiyouPostBean>();
		adapter = new ZhiyouPostAdapter2(mainActivity, dataList);
		listView.setAdapter(adapter);
		try {
			// If there are no arguments, the exception is logged and personId stays empty.
			personId = getArguments().getString("personId");
		} catch (Exception e) {
			L.e(e.toString());
		}
		pageIndex = 1;
		// initial load
		loadData(1000);
	}

	@Override
	public void onRefreshStart() {
		// Hides the loading layout as soon as a pull begins.
		hideLoading();
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		// pull-to-refresh load
		loadData(1002);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		listView.onScrollStateChanged(view, scrollState);
		// crtPosition stays -1 unless scrolling has just settled, so the bottom check below only
		// runs when the list comes to rest.
		int crtPosition = -1;
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			crtPosition = view.getLastVisiblePosition();
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			lastPosition = view.getLastVisiblePosition();
			break;
		}
		// A load is triggered only when the list settles further down than where the touch
		// started, e.g. last visible 11 at touch and 13 at rest.
		if (crtPosition > lastPosition) {
			boolean isBottom = false;
			try {
				// The footer counts as the bottom only when it is exactly the last visible row.
				if (crtPosition == view.getPositionForView(footView)) {
					isBottom = true;
				}
			} catch (Exception e) {
				L.e(e.toString());
			}
			if (isBottom && !isLoadingMore) {
				isLoadingMore = true;
				footView.setVisibility(View.VISIBLE);
				// load next page
				loadData(1001);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	private void loadData(final int loadType) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.arg1 = loadType;
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass
							.getForumUserId(null)));
					values.add(new BasicNameValuePair("type", "0"));
					values.add(new BasicNameValuePair("personId", personId)); 
					values.add(new BasicNameValuePair("pageSize", "12"));
					// Load-more sends the postsId of the last loaded post as a cursor; on an empty
					// list get(-1) throws, the exception is ignored, and the request goes out
					// without it.
					if (loadType == 1001) {
						try {
							values.add(new BasicNameValuePair("postsId", dataList.get(dataList.size()-1).getPostsId()));
						} catch (Exception e) {

						}
					}
					String result = http.doPost("http://forum.example/showPersonPost.do", values);
					// A reply of "0" from http.doPost is reported as a network error (what 1000),
					// not parsed.
					if ("0".equals(result)) {
						msg.what = 1000;
					} else {
						JSONObject jsRt = new JSONObject(result);
						// The parsed page travels in msg.obj and is handed to showData on the main
						// thread once the message arrives.
						msg.obj = GsonUtil.jsonArrayToList(jsRt.getString("postsList"), ZhiyouPostBean.class);
						msg.what = 1001;
					}
				} catch (Exception e) {
					L.e(e.toString());
					msg.what = 1002;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	// what: 1000 network error, 1001 success, 1002 exception;
	// arg1: 1000 initial load, 1001 load more, 1002 refresh
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.arg1;
			// The flag is reset before the outcome is checked, so failed load-more requests also
			// allow a new attempt.
			if (type == 1001) {
				isLoadingMore = false;
			}
			switch (msg.what) {
			case 1001:
				tempList = (List<ZhiyouPostBean>) msg.obj;
				showData(type);
				break;
			case 1002:
				// On failure, the initial load hides the spinner and shows a toast, load-more only
				// hides the footer, and refresh ends the refresh animation and shows a toast.
				if (type == 1000) {
					hideLoading();
					ToastDialog.showToast(mainActivity, getTheString(R.string.load_data_fail));
				} else {
					footView.setVisibility(View.GONE);
					if (type == 1002) {
						listView.onRefreshComplete(false);
						ToastDialog.showToast(mainActivity, getTheString(R.string.load_data_fail));
					}
				}
				break;
			case 1000:
				if (type == 1000) {
					hideLoading();
					ToastDialog.showToast(mainActivity, getTheString(R.string.net_error));
				} else {
					footView.setVisibility(View.GONE);
					if (type == 1002) {
						listView.onRefreshComplete(false);
						ToastDialog.showToast(mainActivity, getTheString(R.string.net_error));
					}
				}
				break;
			}
		}
	};

	private void showData(int loadType) {
		switch (loadType) {
		// The initial load and refresh replace the list and set pageIndex to 2; an empty page
		// shows the no-content tip instead.
		case 1000:
			if (tempList != null && tempList.size() > 0) {
				dataList.clear();
				dataList.addAll(tempList);
				pageIndex = 2;
				hideLoading();
			} else {
				showNoData();
			}
			footView.setVisibility(View.GONE);
			break;
		case 1002:
			if (tempList != null && tempList.size() > 0) {
				dataList.clear();
				dataList.addAll(tempList);
				pageIndex = 2;
				listView.onRefreshComplete(true);
			} else {
				listView.onRefreshComplete(false);
				showNoData();
			}
			footView.setVisibility(View.GONE);
			break;
		case 1001:
			// Load-more appends; an empty page leaves the list and pageIndex unchanged.
			if (tempList != null && tempList.size() > 0) {
				dataList.addAll(tempList);
				pageIndex++;
			}
			footView.setVisibility(View.GONE);
			break;
		}
		// Needed after every branch because the adapter reads dataList directly.
		adapter.notifyDataSetChanged();
	}
	
	private void showNoData() {
		// After 500 ms, the loading layout is shown again with its progress bar hidden and the
		// no-content text in place of the spinner.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (loadingLay != null) {
					loadingLay.setVisibility(View.VISIBLE);
					loadingLay.findViewById(R.id.prg).setVisibility(View.GONE);
					TextView tips = (TextView) loadingLay.findViewById(R.id.tips);
					tips.setText(getString(R.string.no_related_content));
				}
			}
		}, 500);
	}

	private void hideLoading() {
		if (loadingLay != null) {
			loadingLay.setVisibility(View.GONE);
		}
	}
}
