/*
 * Lists a person's posts, requested with type "1", in a pull-to-refresh list that pages on scroll.
 * Loading starts only on the first call to fragmentSelected, with load type 1000; pulling down
 * refreshes with 1002 and reaching the footer loads more with 1001. loadData runs the request on a
 * worker thread and sends the parsed list in the message object to handler. The handler sends
 * successes to showData and handles failures per type with toasts and footer or refresh resets.
 * Later pages are requested by the postsId of the last loaded item.
 */
package android.cn.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.adapter.ZhiyouPostAdapter2;
import android.cn.bean.ZhiyouPostBean;
import android.cn.listener.FragmentSelectedListener;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.base.BaseFragment;
import android.cn.util.GsonUtil;
import android.cn.util.L;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.view.PullToRefreshListView;
import android.cn.view.PullToRefreshListView.OnRefreshsListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * my reply frg
 */
public class ZhiyouAttentionReplyFrg extends BaseFragment implements OnScrollListener, OnRefreshsListener, FragmentSelectedListener{

	/**
	 * Set in onAttach; used as the adapter and toast context, so the fragment must be attached
	 * before init or any handler message runs.
	 */
	private Activity mainActivity;
	private LayoutInflater mainInflater;
	private View mainView;
	private PullToRefreshListView listView;
	private View loadingLay;
	private View footView;
	private int lastPosition = -1;
	/**
	 * Guards load-more only; set in onScrollStateChanged and cleared in handler for load type
	 * 1001, whatever the outcome.
	 */
	private boolean isLoadingMore = false;
	private int pageIndex = 1;
	private ZhiyouPostAdapter2 adapter;
	private List<ZhiyouPostBean> dataList;
	private List<ZhiyouPostBean> tempList;
	/**
	 * Makes fragmentSelected start the first load just once per created view, since init sets it
	 * back to true.
	 */
	private boolean isFirst = true;
	private String personId = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mainInflater = inflater;
		mainView = inflater.inflate(R.layout.zhiyou_attention_post_frg, null);
		init();

		return mainView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// arg1 is the load type given to loadData; what is the outcome: 1001 parsed list, 1000
			// server replied "0", 1002 exception.
			int type = msg.arg1;
			if(type == 1001){
				isLoadingMore = false;
			}
			switch (msg.what) {
			case 1001:
				// Taking the list from the message means showData sees exactly the list parsed for
				// this response.
				tempList = (List<ZhiyouPostBean>) msg.obj;
				showData(type);
				break;
			case 1000:
				if(type == 1000){
					hideLoading();
					ToastDialog.showToast(mainActivity, getTheString(R.string.net_error));
				}else{
					footView.setVisibility(View.GONE);
					if (type == 1002) {
						listView.onRefreshComplete(false);
						ToastDialog.showToast(mainActivity, getTheString(R.string.net_error));
					}
				}
				
				break;	
			case 1002:
				if(type == 1000){
					hideLoading();
					ToastDialog.showToast(mainActivity, getTheString(R.string.load_data_fail));
				}else{
					footView.setVisibility(View.GONE);
					if (type == 1002) {
						listView.onRefreshComplete(false);
						ToastDialog.showToast(mainActivity, getTheString(R.string.load_data_fail));
					}
				}
				
				break;
			}
		};
	};

	private void init() {
		try {
			personId = getArguments().getString("personId");
		} catch (Exception e) {
			L.e(e.toString());
		}
		
		isFirst = true;

		listView = (PullToRefreshListView) mainView.findViewById(R.id.listview);
		footView = mainInflater.inflate(R.layout.listview_footer, null);
		loadingLay = mainView.findViewById(R.id.loading_lay);

		listView.addFooterView(footView);
		footView.setVisibility(View.GONE);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);

		dataList = new ArrayList<ZhiyouPostBean>();
		adapter = new ZhiyouPostAdapter2(mainActivity, dataList);
		listView.setAdapter(adapter);

	}
	
	@Override
	public void onRefreshStart() {
		// Hides the loading or no-content layer as soon as a pull starts, so it does not cover the
		// refresh.
		hideLoading();
	}

	@Override
	public void onRefresh() {
		// Resets paging and reloads from the top; for load type 1002, showData replaces the whole
		// list.
		pageIndex = 1;
		loadData(1002);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Passes the event on to the pull-to-refresh list before running the paging check below.
		listView.onScrollStateChanged(view, scrollState);
		
		int crtPosition = -1;
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			crtPosition = view.getLastVisiblePosition();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			lastPosition = view.getLastVisiblePosition();
			break;
		}
		
		// Loads more only when the scroll rests further down than where the touch began and the
		// last visible row is the footer, e.g. touch at 8, rest at 13 with the footer at 13.
		if(crtPosition > lastPosition){
			boolean isBottom = false;
			try {
				if(crtPosition == view.getPositionForView(footView))
					isBottom = true;
			} catch (Exception e) {
				L.e(e.toString());
			}
			if(isBottom && !isLoadingMore){
				isLoadingMore = true;
				footView.setVisibility(View.VISIBLE);
				loadData(1001);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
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
					values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId(null)));
					values.add(new BasicNameValuePair("type", "1"));
					values.add(new BasicNameValuePair("personId", personId));
					values.add(new BasicNameValuePair("pageSize", "12"));
					// Load-more sends the last item's postsId; on an empty list that lookup
					// throws, is ignored, and the request goes out without it.
					if (loadType == 1001) {
						try {							
							values.add(new BasicNameValuePair("postsId", dataList.get(dataList.size() - 1).getPostsId()));
						} catch (Exception e) {
						}
					}

					String result = http.doPost("http://bbs.forum.example/showPersonPost.do", values);
					if("0".equals(result)){
						msg.what = 1000;
					}else{
						JSONObject jsRt = new JSONObject(result);
						// Carried in the handler message and read by showData on the UI thread.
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
	
	/**
	 * Types 1000 and 1002 replace the whole list with the response and 1001 appends to it. An
	 * empty first load or refresh shows the no-content tip; an empty load-more leaves the list
	 * unchanged.
	 */
	private void showData(int loadType) {
		switch (loadType) {
		case 1000:
			if (tempList != null && tempList.size() > 0) {
				dataList.clear();
				dataList.addAll(tempList);
				// The first page is now shown, so the next page number becomes 2.
				pageIndex = 2;
				hideLoading();
			}else{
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
			}else{
				listView.onRefreshComplete(false);
				showNoData();
			}
			footView.setVisibility(View.GONE);
			break;
		case 1001:
			if (tempList != null && tempList.size() > 0) {
				dataList.addAll(tempList);
				pageIndex++;
			}
			footView.setVisibility(View.GONE);
			break;
		}
		// Runs for every load type, including an empty result, after dataList may have changed.
		adapter.notifyDataSetChanged();
	}
	
	private void showNoData(){
		// The no-content tip appears 500 ms later through the handler, after the list update in
		// showData has run.
		handler.postDelayed(new Runnable() {	
			@Override
			public void run() {
				if(loadingLay != null){
					loadingLay.setVisibility(View.VISIBLE);
					loadingLay.findViewById(R.id.prg).setVisibility(View.GONE);
					((TextView) loadingLay.findViewById(R.id.tips)).setText(getString(R.string.no_related_content));
				}
			}
		}, 500);
	}
	
	private void hideLoading(){
		if(loadingLay != null)
			loadingLay.setVisibility(View.GONE);
	}

	@Override
	public void fragmentSelected(Bundle bundle) {
		if(isFirst){
			isFirst = false;
			// The first load is posted 100 ms later on the UI thread, with pageIndex reset to 1
			// just before it.
			handler.postDelayed(new Runnable() {	
				@Override
				public void run() {
					pageIndex = 1;
					loadData(1000);
				}
			}, 100);
		}
	}

}
