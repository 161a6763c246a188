/*
 * Lists the signed-in forum user's own posts in a pull-to-refresh list, twelve rows per page. The
 * first load, a pull-to-refresh and scroll-to-bottom paging all go through loadData, which sends a
 * request on a worker thread and reports back with one Message to handler. The handler closes the
 * progress dialog, clears isLoadingMore for paging loads and passes parsed rows to showData.
 * showData replaces or extends listData according to the load type, then notifies the adapter
 * built over listData in init. The scroll listener decides when paging starts, by comparing the
 * last visible row with the footer.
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
 * 	我的帖子
 */
public class ZhiyouMyPostActivity extends Activity implements OnClickListener,OnScrollListener,
												PullToRefreshListView.OnRefreshListener{
	
	private Button backBtn;
	private TextView titleTv;
	private PullToRefreshListView listView;
	private ZhiyouPostAdapter adapter;
	private View footView;
	private TextView footMore;
	private ProgressBar footPrg;
	/**
	 * Page parsed from the newest successful response, assigned by the handler right before
	 * showData copies it into listData.
	 */
	private List<ZhiyouPostBean> tempList;
	
	/**
	 * Shown rows; a LOAD_MORE request uses the id of the last one as its paging key.
	 */
	private List<ZhiyouPostBean> listData;
	
	/**
	 * While true, onScrollStateChanged returns before any paging check.
	 */
	private boolean isEnd = false;
	/**
	 * Last visible row noted when a touch scroll begins.
	 */
	private int lastPosition = -1;
	/**
	 * Load kinds, echoed back through the message bundle as "loadType".
	 */
	private static final int LOAD_DATA = 0;
	private static final int LOAD_MORE = 1;
	private static final int REFRESH_DATA = 2;
	
	/**
	 * Limits the blocking progress dialog to the first load.
	 */
	private boolean isFirstEnter = true;
	/**
	 * Blocks a second page request until the current LOAD_MORE message is handled.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Converted to text for the pageSize request parameter.
	 */
	private final int PAGE_SIZE = 12;
	
	/**
	 * Message.what codes set by the loader thread.
	 */
	private static final int NET_ERROR = 0;
	private static final int LOAD_DATA_SUCCESS = 1;
	private static final int LOAD_DATA_FAIL = 2;
	private final int DELETE_POST_SUCCESS = 3;
	private final int DELETE_POST_FAIL = 4;
	
	private CustomDialog dialog;
	
	private ZhiyouDeletePostListener deletePostListener = new ZhiyouDeletePostListener() {
		
		@Override
		public void deletePost(int position) {}
	};
	
	private Context mainContext;
	
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Each reply closes the first-load dialog if it is still open.
			dismissProgressDialog();
			// Paging replies always carry loadType, so the guard clears on success, failure or
			// network error alike.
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
		setContentView(R.layout.zhiyou_my_post_layout);
		
		init();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Finds views, attaches the footer and listeners, builds the empty list and adapter, then
	 * starts the first load.
	 */
	private void init()
	{
		backBtn = (Button)findViewById(R.id.top_bar_back_btn);
		titleTv = (TextView)findViewById(R.id.activity_title);
		listView = (PullToRefreshListView)findViewById(R.id.listview);
		//footview设置
		footView = LayoutInflater.from(ZhiyouMyPostActivity.this).inflate(R.layout.listview_footer, null);
		footMore = (TextView)footView.findViewById(R.id.listview_foot_more);
		footPrg = (ProgressBar)footView.findViewById(R.id.listview_foot_progress);
		// Attached before setAdapter, which older ListView versions require for footers.
		listView.addFooterView(footView);
		
		titleTv.setText(getString(R.string.my_post));
		
		backBtn.setOnClickListener(this);
		
		listView.setOnScrollListener(this);
		
		listView.setOnRefreshListener(this);
		
		listData = new ArrayList<ZhiyouPostBean>();
		adapter = new ZhiyouPostAdapter(ZhiyouMyPostActivity.this, listData, deletePostListener, 0);
		listView.setAdapter(adapter);
		
		mainContext = ZhiyouMyPostActivity.this;
		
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
		// The footer belongs to paging, so it is hidden during a full reload.
		footView.setVisibility(View.GONE);
		loadData(REFRESH_DATA);
	}
	
	/**
	 * Example: 12 rows shown plus a LOAD_MORE page of 12 gives 24; a LOAD_DATA or REFRESH_DATA
	 * page of 5 leaves just those 5. An empty or null page never clears listData, so old rows stay
	 * visible.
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
		
		// Only an idle state fills this in; other states keep -1, which never exceeds
		// lastPosition.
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
		
		// Example: touch starts with row 20 last visible, scrolling settles with row 23 last
		// visible; if row 23 is the footer and no page is loading, the next page is fetched.
		if(crtPosition > lastPosition)
		{
			boolean scrollEnd = false;
			try {
				// Any exception from the position lookup leaves scrollEnd false, so no page is
				// requested.
				if (view.getPositionForView(footView) == view.getLastVisiblePosition())
					scrollEnd = true;
			} catch (Exception e) {
				
			}
			if(scrollEnd && !isLoadingMore)
			{
				// Raised before loadData so idle events during the request are ignored.
				isLoadingMore = true;
				footView.setVisibility(View.VISIBLE);
				loadData(LOAD_MORE);
			}
		}
	}
	
	/**
	 * All network and parsing work stays on the new thread; the result reaches the views only
	 * through handler.
	 */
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
				
				// The parsed rows travel in msg.obj and are handed to tempList on the UI thread
				// when the message arrives.
				msg.obj = null;
				try
				{
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId()));
					values.add(new BasicNameValuePair("pageSize", String.valueOf(PAGE_SIZE)));
					if(loadType == LOAD_MORE)
					{
						try
						{
							// An empty listData makes this lookup throw; the catch lets the
							// request go without postsId.
							values.add(new BasicNameValuePair("postsId", listData.get(listData.size()-1).getPostsId()));
						}
						catch(Exception e)
						{
							
						}
					}
					http.getHttpClient();
					String resultStr = http.doPost("http://bbs.forum.example/queryMyAllPosts.do", values);
					// http.doPost returning "0" maps to NET_ERROR; otherwise the reply is parsed
					// for its "postsList" array, and any failure gives LOAD_DATA_FAIL.
					if("0".equals(resultStr))
						msg.what = NET_ERROR;
					else
					{
						JSONObject jsRt = new JSONObject(resultStr);
						msg.obj = GsonUtil.jsonArrayToList(jsRt.getString("postsList"), ZhiyouPostBean.class);
						msg.what = LOAD_DATA_SUCCESS;
					}
				}
				catch(Exception e)
				{
					msg.what = LOAD_DATA_FAIL;
				}
				// Added after the try so failure messages carry the load type too.
				bundle.putInt("loadType", loadType);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	
	private void deleteMyPost(int pos)
	{
		
	}

	/**
	 * A new dialog is built for each call and shown with the given text.
	 */
	private void showProgressDialog(String str)
	{
		dialog=new CustomDialog(ZhiyouMyPostActivity.this, 180, 180, R.layout.layout_dialog, R.style.Theme_dialog);
		dialog.show();
		TextView mMessage = (TextView)dialog.findViewById(R.id.message);
		mMessage.setText(str);
	}
	
	/**
	 * Clears the reference even when the dialog was not showing, so a later call does nothing.
	 */
	private void dismissProgressDialog(){
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
		dialog=null;
	}
}
