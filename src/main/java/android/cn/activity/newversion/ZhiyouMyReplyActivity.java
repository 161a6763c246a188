/*
 * Lists the current forum user's reply posts in a pull-to-refresh list, fetched twelve at a time.
 * loadData sends the request on a background thread and passes the outcome as a Message to
 * handler, which runs on the UI thread. handler clears the progress dialog and the load-more flag,
 * then hands parsed rows through tempList to showData. showData replaces listData on initial loads
 * and refreshes, appends to it on load-more, and notifies the adapter. Load-more starts when a
 * drag ends with the footer as the last visible row.
 */
package android.cn.activity.newversion;

import android.annotation.SuppressLint;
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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ZhiyouMyReplyActivity extends Activity implements View.OnClickListener,AbsListView.OnScrollListener,PullToRefreshListView.OnRefreshListener{

	private ZhiyouPostAdapter adapter;
	private TextView footMore;
	private ProgressBar footPrg;
	private View footView;
	private PullToRefreshListView listView;
	private List<ZhiyouPostBean> listData;
	private List<ZhiyouPostBean> tempList;
	private TextView titleTv;
	private Button backBtn;
	private int pageIndex = 1;
	private boolean isEnd = false;
	/**
	 * Last visible position when a touch drag begins; the idle position must exceed it, so
	 * load-more fires only after scrolling further down, not on a tap or an upward scroll.
	 */
	private int lastPosition = -1;
	private Context mainContext;
	/**
	 * Makes only the first loadData call show the progress dialog; later loads show the footer or
	 * the refresh header instead.
	 */
	private boolean isFirstEnter = true;
	/**
	 * Set just before a load-more request and cleared by handler when its reply arrives, so
	 * scrolling keeps at most one page request outstanding.
	 */
	private boolean isLoadingMore = false;
	private CustomDialog dialog;
	
	private final String PAGE_SIZE = "12";
	/**
	 * Message.what codes; the LOAD_DATA group below travels separately in the bundle under
	 * "loadType", so the shared value 0 does not clash.
	 */
	private final static int NET_ERROR = 0;
	private final static int LOAD_DATA_SUCCESS = 1;
	private final static int LOAD_DATA_FAIL = 2;
	private final int DELETE_POST_SUCCESS = 3;
	private final int DELETE_POST_FAIL = 4;
	private final static int LOAD_DATA = 0;
	private final static int LOAD_MORE = 1;
	private final static int REFRESH_DATA = 2;
	
	private ZhiyouDeletePostListener deletePostListener = new ZhiyouDeletePostListener() {
		
		@Override
		public void deletePost(int position) {
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init looks up views in this layout, so setContentView must come first.
		setContentView(R.layout.zhiyou_my_post_layout);
		init();
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
	}
	
	@SuppressLint("InflateParams")
	private void init(){
		backBtn = (Button) findViewById(R.id.top_bar_back_btn);
		titleTv = (TextView) findViewById(R.id.activity_title);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		footView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
		footMore = (TextView) footView.findViewById(R.id.listview_foot_more);
		footPrg = (ProgressBar) footView.findViewById(R.id.listview_foot_progress);
		// The footer is added before setAdapter, because older ListView versions throw when a
		// footer is added after the adapter is set.
		listView.addFooterView(footView);
		titleTv.setText(getString(R.string.my_reply));
		backBtn.setOnClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
		listData = new ArrayList<ZhiyouPostBean>();
		// showData and the delete case change listData in place and then call notifyDataSetChanged
		// on this adapter.
		adapter = new ZhiyouPostAdapter(this, listData, deletePostListener, 2);
		listView.setAdapter(adapter);
		mainContext = this;
		loadData(LOAD_DATA);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_bar_back_btn:
			finish();
			break;
		}
	}
	
	
	/**
	 * Pulling down restarts from the first page: the footer is hidden, and REFRESH_DATA makes
	 * showData replace the list instead of appending to it.
	 */
	@Override
	public void onRefresh() {
		pageIndex = 1;
		footView.setVisibility(View.GONE);
		loadData(REFRESH_DATA);
	}
	
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and can
	 * touch views that the worker thread must not.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			// Cleared for every LOAD_MORE outcome, failures included, so the next scroll to the
			// footer can retry.
			if(msg.getData().getInt("loadType") == LOAD_MORE)
				isLoadingMore = false;
			switch(msg.what){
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
				
			case DELETE_POST_SUCCESS:
				ToastDialog.showToast(mainContext, getString(R.string.delete_post_success));
				try{
					// msg.obj must be the boxed row index. Unboxing it to int selects
					// List.remove(int) rather than remove(Object), and an out-of-range index is
					// swallowed, leaving the list unchanged.
					listData.remove((int)(Integer)msg.obj);
					adapter.notifyDataSetChanged();
				}catch (Exception e){}
				break;
				
			case DELETE_POST_FAIL:
				ToastDialog.showToast(mainContext, getString(R.string.delete_post_fail));
				break;
			}
		}
		
	};
	
	/**
	 * An empty or null result never clears existing rows. For example, a refresh that returns
	 * nothing keeps the old list and calls onRefreshComplete(false), and a load-more that returns
	 * nothing only hides the footer.
	 */
	private void showData(Bundle bundle) {
		if(bundle == null){
			footView.setVisibility(View.GONE);
			listView.onRefreshComplete(false);
		}else{
			int type = bundle.getInt("loadType");
			switch(type){
			case LOAD_DATA:
				if(tempList != null && tempList.size() > 0){
					listData.clear();
					listData.addAll(tempList);
				}
				footView.setVisibility(View.GONE);
				break;
				
			case LOAD_MORE:
				if(tempList != null && tempList.size() > 0){
					listData.addAll(tempList);
				}
				footView.setVisibility(View.GONE);
				break;
				
			case REFRESH_DATA:
				if(tempList != null && tempList.size() > 0){
					listData.clear();
					listData.addAll(tempList);
					listView.onRefreshComplete(true);
				}else{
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
		// This activity is the list's registered scroll listener, so it also forwards each event
		// to the list's own handler.
		listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		listView.onScrollStateChanged(view, scrollState);
		if(!isEnd){
			// Stays -1 unless the state is idle, so the check below can pass only once scrolling
			// has stopped.
			int crtPosition = -1;
			switch(scrollState){
			case SCROLL_STATE_IDLE:
				crtPosition = view.getLastVisiblePosition();
				break;
				
			case SCROLL_STATE_TOUCH_SCROLL:
				lastPosition = view.getLastVisiblePosition();
				break;
				
			case SCROLL_STATE_FLING:
				break;
			}
			
			// Example: a drag starts with row 11 last visible and settles with row 13 last
			// visible. 13 > 11, so if the footer sits at 13, the next page is requested.
			if(crtPosition > lastPosition){
				boolean scrollEnd = false;
				try {
					// A detached footer yields -1, which never matches; an exception also counts
					// as not at the end.
					if (view.getPositionForView(footView) == view.getLastVisiblePosition()){
						scrollEnd = true;
					}
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				if(scrollEnd && !isLoadingMore){
					isLoadingMore = true;
					footView.setVisibility(View.VISIBLE);
					loadData(LOAD_MORE);
				}
			}
		}
		
	}
	
	/**
	 * The request carries the stored forum user id and the page size. For LOAD_MORE it also
	 * carries the postsId of the last loaded row as the point to continue from. A reply of "0"
	 * becomes NET_ERROR, and otherwise the "postsList" array is parsed. Any exception becomes
	 * LOAD_DATA_FAIL.
	 */
	private void loadData(final int loadType){
		if(isFirstEnter){
			showProgressDialog(getString(R.string.now_load));
			isFirstEnter = false;
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// obtainMessage binds the message to handler, so sendMessage delivers it on the UI
				// thread.
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				// The parsed rows travel in msg.obj and are handed to tempList on the UI thread
				// when the message arrives.
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId()));
					values.add(new BasicNameValuePair("pageSize", PAGE_SIZE));
					// With an empty listData, get(-1) throws; the exception is caught and the
					// request goes out without postsId. Note that listData is read here from the
					// worker thread.
					if(loadType == LOAD_MORE)
						try{
							values.add(new BasicNameValuePair("postsId", listData.get(listData.size()-1).getPostsId()));
						}catch (Exception e){}
					http.getHttpClient();
					String resultStr = http.doPost("http://bbs.forum.example/queryAllMyReplyPosts.do", values);
					if("0".equals(resultStr)){
						msg.what = NET_ERROR;
					}else{
						JSONObject jsRt = new JSONObject(resultStr);
						msg.obj = GsonUtil.jsonArrayToList(jsRt.getString("postsList"), ZhiyouPostBean.class);
						msg.what = LOAD_DATA_SUCCESS;
					}
				} catch (Exception e) {
					msg.what = LOAD_DATA_FAIL;
				}
				// loadType goes into every message, failures included, so handler can reset
				// isLoadingMore and showData can choose how to merge.
				bundle.putInt("loadType", loadType);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private void deleteMyPost(final int pos){
	}
	
	private void showProgressDialog(String message){
		dialog = new CustomDialog(this, 180, 180, R.layout.layout_dialog, R.style.Theme_dialog);
        dialog.show();
        TextView mMessage = (TextView) dialog.findViewById(R.id.message);
        mMessage.setText(message);
	}
	
	private void dismissProgressDialog(){
		// Nulling dialog afterwards makes repeat calls harmless, since handler calls this for
		// every message.
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();
        dialog = null;
	}
}
