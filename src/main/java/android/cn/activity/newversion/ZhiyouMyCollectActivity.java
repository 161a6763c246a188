/*
 * Shows the signed-in forum user's collected posts in a pull-to-refresh list, twelve rows per
 * page. Every load, whether the first one, a pull-to-refresh or scroll-to-bottom paging, goes
 * through loadData. loadData posts the user id, the page size and, when paging, the last shown
 * post id on a worker thread, then sends one Message to handler. The handler closes the progress
 * dialog, clears isLoadingMore for paging loads and passes parsed rows to showData. showData
 * merges them into listData by load type and notifies the adapter that was given listData at init.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.adapter.ZhiyouPostAdapter;
import android.cn.bean.ZhiyouPostBean;
import android.cn.dialog.CustomDialog;
import android.cn.listener.ZhiyouDeletePostListener;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.GsonUtil;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.view.PullToRefreshListView;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 	我的收藏
 */
public class ZhiyouMyCollectActivity extends Activity implements OnClickListener,OnScrollListener,
												PullToRefreshListView.OnRefreshListener{
	
	private Button backBtn;
	private TextView titleTv;
	private PullToRefreshListView listView;
	private ZhiyouPostAdapter adapter;
	private View footView;
	private TextView footMore;
	private ProgressBar footPrg;
	/**
	 * Latest page from a successful response, set by the handler just before showData reads it;
	 * showData copies its rows into listData rather than keeping it.
	 */
	private List<ZhiyouPostBean> tempList;
	
	/**
	 * Rows currently shown; paging reads its last element to ask the server for the page after it.
	 */
	private List<ZhiyouPostBean> listData;
	
	/**
	 * When true, scroll handling stops looking for the list end.
	 */
	private boolean isEnd = false;
	/**
	 * Set when a scroll-triggered page request starts and cleared when that LOAD_MORE message
	 * arrives, so only one paging request runs at a time.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Last visible position recorded when a touch scroll begins, compared with the position when
	 * scrolling comes to rest.
	 */
	private int lastPosition = -1;
	/**
	 * Load types, sent back in the message bundle under "loadType" so the handler knows how to
	 * merge the result.
	 */
	private final static int LOAD_DATA = 0;
	private final static int LOAD_MORE = 1;
	private final static int REFRESH_DATA = 2;
	
	/**
	 * Only the first load shows the blocking progress dialog; later refreshes and pages use the
	 * list header and footer instead.
	 */
	private boolean isFirstEnter = true;
	private final String PAGE_SIZE = "12";
	
	private CustomDialog dialog;
	
	/**
	 * Values of Message.what set by the loader thread.
	 */
	private final static int NET_ERROR = 0;
	private final static int LOAD_DATA_SUCCESS = 1;
	private final static int LOAD_DATA_FAIL = 2;
	private final static int DELETE_POST_SUCCESS = 3;
	private final static int DELETE_POST_FAIL = 4;
	
	private ZhiyouDeletePostListener deletePostListener = new ZhiyouDeletePostListener() {
		
		@Override
		public void deletePost(int position) {}
	};
	
	private Context mainContext;
	
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Every outcome ends the first-load dialog; once dialog is null this does nothing.
			dismissProgressDialog();
			// The loader always puts loadType in the bundle, so the paging guard is reset whether
			// the page succeeded or failed.
			if(msg.getData().getInt("loadType") == LOAD_MORE)
				isLoadingMore = false;
			switch(msg.what)
			{
				case NET_ERROR:
					ToastDialog.showToast(mainContext, getString(R.string.net_error));
					footView.setVisibility(View.GONE);
					listView.onRefreshComplete(false);
					break;
				case LOAD_DATA_SUCCESS:
					tempList = (List<ZhiyouPostBean>) msg.obj;
					showData(msg.getData());
					break;
				case LOAD_DATA_FAIL:
					footView.setVisibility(View.GONE);
					listView.onRefreshComplete(false);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhiyou_my_collect_layout);
		
		init();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Wires views and listeners, creates the empty list and adapter, then starts the first load.
	 */
	private void init()
	{
		backBtn = (Button)findViewById(R.id.top_bar_back_btn);
		titleTv = (TextView)findViewById(R.id.activity_title);
		listView = (PullToRefreshListView)findViewById(R.id.listview);
		//footview设置
		footView = LayoutInflater.from(ZhiyouMyCollectActivity.this).inflate(R.layout.listview_footer, null);
		footMore = (TextView)footView.findViewById(R.id.listview_foot_more);
		footPrg = (ProgressBar)footView.findViewById(R.id.listview_foot_progress);
		// Older ListView versions accept footers only before setAdapter, so the footer is added
		// first; it is shown only while a page loads.
		listView.addFooterView(footView);
		
		titleTv.setText(getString(R.string.my_collect));
		
		backBtn.setOnClickListener(this);
		
		listView.setOnScrollListener(this);
		
		listView.setOnRefreshListener(this);
		
		listData = new ArrayList<ZhiyouPostBean>();
		adapter = new ZhiyouPostAdapter(ZhiyouMyCollectActivity.this, listData, deletePostListener);
		listView.setAdapter(adapter);
		
		mainContext = ZhiyouMyCollectActivity.this;
		
		loadData(LOAD_DATA);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.top_bar_back_btn:
				finish();
				break;
		}
	}
	
	@Override
	public void onRefresh() {
		// Hides any paging footer while the whole list is reloaded.
		footView.setVisibility(View.GONE);
		loadData(REFRESH_DATA);
	}
	
	/**
	 * Example: with 24 rows shown, a LOAD_MORE page of 12 gives 36 rows, while a REFRESH_DATA page
	 * of 12 replaces them with those 12. An empty or null page leaves listData unchanged for every
	 * type, and only REFRESH_DATA then reports false to the header.
	 */
	private void showData(Bundle bundle) {
		if (bundle == null) {
			footView.setVisibility(View.GONE);
			listView.onRefreshComplete(false);
		} else {
			int type = bundle.getInt("loadType");
			switch (type) {
			case LOAD_DATA:
				if (tempList != null && tempList.size() > 0) {
					listData.clear();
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
				if (tempList != null && tempList.size() > 0) {
					listData.clear();
					listData.addAll(tempList);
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
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		listView.onScrollStateChanged(view, scrollState);
		if(isEnd)
			return;
		
		// Stays -1 for any state other than idle, such as a fling, so only a scroll that comes to
		// rest can trigger paging.
		int crtPosition = -1;
		switch(scrollState)
		{
			case OnScrollListener.SCROLL_STATE_IDLE:
				crtPosition = view.getLastVisiblePosition();
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				lastPosition = view.getLastVisiblePosition();
				break;
		}
		
		// Example: a touch scroll starting with position 10 last visible and settling at 13
		// passes; if 13 is the footer's position, the next page is requested. Scrolling upward
		// does nothing.
		if(crtPosition > lastPosition)
		{
			boolean scrollEnd = false;
			// The footer being the last visible row means the list end was reached; any exception
			// leaves scrollEnd false.
			try {
				if (view.getPositionForView(footView) == view
						.getLastVisiblePosition())
					scrollEnd = true;
			} catch (Exception e) {
				
			}
			if(scrollEnd && !isLoadingMore)
			{
				// Set before the thread starts so later idle events cannot start a second page
				// request.
				isLoadingMore = true;
				footView.setVisibility(View.VISIBLE);
				loadData(LOAD_MORE);
			}
		}
	}
	
	private void loadData(final int loadType)
	{
		if(isFirstEnter)
		{
			showProgressDialog(getString(R.string.now_load));
			isFirstEnter = false;
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				
				// The parsed page travels in the message, so tempList is only touched on the UI
				// thread.
				try
				{
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId()));
					values.add(new BasicNameValuePair("pageSize", PAGE_SIZE));
					if(loadType == LOAD_MORE)
					{
						try
						{
							// Pages by the id of the last shown post; on an empty list the lookup
							// throws, the exception is caught, and the request goes out without
							// postsId.
							values.add(new BasicNameValuePair("postsId", listData.get(listData.size()-1).getPostsId()));
						}
						catch(Exception e)
						{
							
						}
					}
					http.getHttpClient();
					String resultStr = http.doPost("http://bbs.forum.example/allCollection.do", values);
					// A "0" reply from http.doPost counts as a network error; anything else must
					// be JSON with a "collections" array, and any parse failure becomes
					// LOAD_DATA_FAIL.
					if("0".equals(resultStr))
						msg.what = NET_ERROR;
					else
					{
						JSONObject jsRt = new JSONObject(resultStr);
						msg.obj = GsonUtil.jsonArrayToList(jsRt.getString("collections"), ZhiyouPostBean.class);
						msg.what = LOAD_DATA_SUCCESS;
					}
				}
				catch(Exception e)
				{
					msg.what = LOAD_DATA_FAIL;
				}
				// loadType is set on every path, including failures, which the handler's
				// isLoadingMore reset relies on.
				bundle.putInt("loadType", loadType);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Builds a new dialog on each call; dismissProgressDialog drops the reference after closing
	 * it.
	 */
	private void showProgressDialog(String str)
	{
		dialog=new CustomDialog(ZhiyouMyCollectActivity.this, 180, 180, R.layout.layout_dialog, R.style.Theme_dialog);
		dialog.show();
		TextView mMessage = (TextView)dialog.findViewById(R.id.message);
		mMessage.setText(str);
	}
	
	private void dismissProgressDialog(){
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
		dialog=null;
	}
}
