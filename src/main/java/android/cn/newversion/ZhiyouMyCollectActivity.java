/*
 * Lists the current user's collected posts with pull-to-refresh and scroll-to-footer paging, and
 * can remove a post at a given list position. loadData runs the collection request on a worker
 * thread. For load more it sends the postsId of the last loaded item rather than a page number,
 * and it sets each returned post's username from stored preferences. Replies reach the main-thread
 * handler as Messages whose what is a result code and whose data bundle carries loadType, which
 * showData uses to replace or append listData. deleteMyPost sends the post id and passes back the
 * position to drop. A progress dialog shows on the first load and for each delete, and every
 * handler message dismisses it.
 */
package android.cn.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.adapter.ZhiyouPostAdapter2;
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

public class ZhiyouMyCollectActivity extends Activity implements View.OnClickListener , AbsListView.OnScrollListener , PullToRefreshListView.OnRefreshListener{

	private Button backBtn;
	private TextView titleTv;
	private PullToRefreshListView listView;
	private View footView;
	private ProgressBar footPrg;
	private TextView footMore;
	private ZhiyouPostAdapter2 adapter;
	private List<ZhiyouPostBean> listData;
	private List<ZhiyouPostBean> tempList;
	/**
	 * While true, onScrollStateChanged skips the load-more check entirely.
	 */
	private boolean isEnd = false;//标识是否最后一页
	private Context mainContext;
	private CustomDialog dialog;
	private int lastPosition = -1;
	/**
	 * Makes loadData show the progress dialog only for the first request; refreshes and load-more
	 * requests show none.
	 */
	private boolean isFirstEnter = true;
	/**
	 * Set when a load-more starts and cleared by the handler only for LOAD_MORE replies. Delete
	 * replies and refresh replies leave it unchanged.
	 */
	private boolean isLoadingMore = false;
	
	/**
	 * Sent to the server as the pageSize form value.
	 */
	private final String PAGE_SIZE = "12";
	
	/**
	 * Values for Message.what sent from the worker threads to handler.
	 */
	private final int NET_ERROR = 0;
	private final int LOAD_DATA_SUCCESS = 1;
	private final int LOAD_DATA_FAIL = 2;
	private final int DELETE_POST_SUCCESS = 3;
	private final int DELETE_POST_FAIL = 4;
	
	/**
	 * Load types, carried in the message Bundle under the key loadType so the handler knows
	 * whether to replace or append.
	 */
	private static final int LOAD_DATA = 0;
	private static final int LOAD_MORE = 1;
	private static final int REFRESH_DATA = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhiyou_my_collect_layout);
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void init(){
		backBtn = (Button)findViewById(R.id.top_bar_back_btn);
		titleTv = (TextView)findViewById(R.id.activity_title);
		listView = (PullToRefreshListView)findViewById(R.id.listview);
		footView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
		footMore = (TextView)footView.findViewById(R.id.listview_foot_more);
		footPrg = (ProgressBar)footView.findViewById(R.id.listview_foot_progress);
		// The footer is the list's last row. onScrollStateChanged compares its position with the
		// last visible row to detect the bottom.
		listView.addFooterView(footView);
		titleTv.setText(getString(R.string.my_collect));
		backBtn.setOnClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
		listData = new ArrayList<ZhiyouPostBean>();
		adapter = new ZhiyouPostAdapter2(this, listData);
		listView.setAdapter(adapter);
		// The worker in loadData reads mainContext for the forum user id, so it must be set before
		// the first loadData call just below.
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
	
	@Override
	public void onRefresh() {
		// The footer is hidden during a pull-to-refresh so only the header shows progress.
		footView.setVisibility(View.GONE);
		loadData(REFRESH_DATA);
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			// Bundle.getInt returns 0 for a missing key, which equals LOAD_DATA. Delete replies
			// carry no loadType, so they never clear isLoadingMore.
			if (msg.getData().getInt("loadType") == LOAD_MORE)
				isLoadingMore = false;
			switch(msg.what){
			case NET_ERROR://请求出错、网路错误
				ToastDialog.showToast(mainContext, getString(R.string.net_error));
				footView.setVisibility(View.GONE);
				listView.onRefreshComplete(false);
				break;
			case LOAD_DATA_SUCCESS:
				// The worker sets obj to the parsed list, which may be null. showData checks for
				// null before use.
				tempList = (List<ZhiyouPostBean>)msg.obj;
				showData(msg.getData());
				break;
			case LOAD_DATA_FAIL:
				footView.setVisibility(View.GONE);
				listView.onRefreshComplete(false);
				break;
			case DELETE_POST_SUCCESS:
				ToastDialog.showToast(mainContext, getString(R.string.delete_post_success));
				try{
					// obj is the boxed position captured when the delete was requested. intValue()
					// makes this call List.remove(int), removing by index rather than by equal
					// object. An index that no longer exists is caught and ignored.
					listData.remove(((Integer)msg.obj).intValue());
					adapter.notifyDataSetChanged();
				}catch(Exception e){
					
				}
				break;
			case DELETE_POST_FAIL://删除失败
				ToastDialog.showToast(mainContext, getString(R.string.delete_post_fail));
				break;
			}
		}
	};
	
	/**
	 * LOAD_DATA and REFRESH_DATA replace listData only when the page is non-empty, so an empty
	 * reply keeps the old rows; LOAD_MORE appends. Example: with 12 posts shown, a load-more keyed
	 * on the 12th post's id returns 12 more and listData grows to 24.
	 */
	private void showData(Bundle bundle){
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
					// Reports success to the pull-to-refresh view only when new rows arrived; an
					// empty reply completes the refresh with false.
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
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Forwarded so PullToRefreshListView can track scrolling for its pull header, since this
		// activity replaces it as the scroll listener.
		listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Forwarded first so the pull header still works when paging is skipped because isEnd is
		// true.
		listView.onScrollStateChanged(view, scrollState);
		if(!isEnd){
			int crtPosition = -1;
			switch(scrollState){
			case SCROLL_STATE_IDLE://停止滑动时停留的行数
				crtPosition = view.getLastVisiblePosition();
				break;
			case SCROLL_STATE_TOUCH_SCROLL://接续滑动停留在行数
				lastPosition = view.getLastVisiblePosition();
				break;
			}
			// Example: a touch scroll begins with row 5 last visible, so lastPosition is 5; the
			// list settles with row 9 last visible, so 9 > 5 and the footer check runs. For
			// non-IDLE states crtPosition stays -1 and never passes.
			if(crtPosition > lastPosition){//当前所停留的行数，大于TOUCH_SCROLL停留的行数，也就是更靠近底部
				boolean scrollEnd = false;
				try{
					if(view.getPositionForView(footView) == view.getLastVisiblePosition()){
						scrollEnd = true;
					}
				}catch(Exception e){}
				if(scrollEnd && !isLoadingMore){
					// Set before loadData so further scroll events cannot queue a second load-more
					// before the reply arrives.
					isLoadingMore = true;
					footView.setVisibility(View.VISIBLE);
					loadData(LOAD_MORE);
				}
			}
		}
	}
	
	private void loadData(final int loadType){
		if(isFirstEnter){
			showProgressDialog(getString(R.string.now_load));
			isFirstEnter = false;
		}
		String lastId = null;
		boolean hasLast = false;
		// On an empty list get(-1) throws, and the catch leaves hasLast false, so the request goes
		// out without a postsId.
		if(loadType == LOAD_MORE){
			try{
				lastId = listData.get(listData.size()-1).getPostsId();
				hasLast = true;
			}catch(Exception e){
				
			}
		}
		// Final copies so the anonymous Runnable can capture the values computed above.
		final String lastPostsId = lastId;
		final boolean hasLastPost = hasLast;
		new Thread(new Runnable(){
			public void run() {
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				List<ZhiyouPostBean> list = null;
				try{
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId(mainContext)));
					values.add(new BasicNameValuePair("pageSize", PAGE_SIZE));
					if(loadType == LOAD_MORE && hasLastPost){
						try{
							values.add(new BasicNameValuePair("postsId", lastPostsId));
						}catch(Exception e){
							
						}
					}
					String resultStr = http.doPost("http://bbs.forum.example/allCollection.do", values);
					if("0".equals(resultStr)){//"0" 表示网络错误
						msg.what = NET_ERROR;
					}else{
						JSONObject jsRt = new JSONObject(resultStr);
						list = GsonUtil.jsonArrayToList(jsRt.getString("collections"), ZhiyouPostBean.class);
						msg.what = LOAD_DATA_SUCCESS;
						// Every returned post gets the stored user name, overwriting whatever the
						// server sent.
						if(list != null){
							for(ZhiyouPostBean post : list){
								post.setUsername(SharedPreferencesclass.getUserName(null));
							}
						}
					}
				}catch(Exception e){
					msg.what = LOAD_DATA_FAIL;
				}
				// loadType is attached for every outcome, so the handler can always tell which
				// request failed or succeeded.
				bundle.putInt("loadType", loadType);
				msg.setData(bundle);
				// list is still null on a network error or an exception, so obj is null in those
				// cases.
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * pos must be a valid index into listData when called. The post id is read here on the main
	 * thread before the worker starts, and pos comes back in msg.obj so the handler can remove
	 * that row.
	 */
	private void deleteMyPost(final int pos){
		showProgressDialog(getString(R.string.now_request));
		final String postId = listData.get(pos).getPostsId();
		new Thread(new Runnable(){public void run() {
			Message msg = handler.obtainMessage();
			try{
				List<NameValuePair> values = new ArrayList<NameValuePair>();
				values.add(new BasicNameValuePair("posts_ids", postId));
				values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getUserID(mainContext)));
				String resultStr = http.doPost("http://bbs.forum.example/removeForumPost.do", values);
				if("0".equals(resultStr)){//"0" 表示网络错误
					msg.what = NET_ERROR;
				}else if("1".equals(new JSONObject(resultStr).getString("result"))){
					msg.what = DELETE_POST_SUCCESS;
				}else{
					msg.what = DELETE_POST_FAIL;
				}
			}catch(Exception e){
				msg.what = DELETE_POST_FAIL;
			}
			msg.obj = pos;
			handler.sendMessage(msg);
		}}).start();
	}
	
	/**
	 * Negative positions are ignored, so only positions of 0 or more start a delete request.
	 */
	private ZhiyouDeletePostListener deletePostListener = new ZhiyouDeletePostListener() {
		@Override
		public void deletePost(int pos) {
			if(pos > -1){
				deleteMyPost(pos);
			}
		}
	};
	
	private void showProgressDialog(String hint){
		// Builds a new dialog on each call and stores it in the field, which dismissProgressDialog
		// closes.
		dialog = new CustomDialog(this, 180, 180, R.layout.layout_dialog, R.style.Theme_dialog);
		dialog.show();
		TextView mMessage = (TextView)dialog.findViewById(R.id.message);
		mMessage.setText(hint);
	}
	
	private void dismissProgressDialog(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		// Reset so the next showProgressDialog starts from a fresh dialog and repeated dismissals
		// do nothing.
		dialog = null;
	}
	
}
