/*
 * Shows a paged list of the latest forum topic posts with the hot-post adapter, and loads the next
 * page when the user scrolls onto the footer row. loadListData runs the request on a plain Thread
 * with the forum user id, pageNo and a page size of 12. It stores the parsed postsList in tempList
 * and posts a Message whose arg1 is the load type and whose what is the outcome. The main-thread
 * handler ignores replies after onDestroy and lets showListData merge the page and advance
 * pageIndex. It then hides the footer and clears isLoading.
 */
package android.cn.newversion;

import android.cn.R;
import android.cn.adapter.ZhiyouHotPostAdapter;
import android.cn.bean.ZhiyouPostBean;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.base.BaseActivity;
import android.cn.util.GsonUtil;
import android.cn.util.L;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ZhiyouLatestPostActivity extends BaseActivity implements AbsListView.OnScrollListener {

	private ListView listView;
	/**
	 * dataList backs the adapter and is changed only on the main thread. tempList holds the page
	 * most recently parsed by the worker, and showListData copies it from there.
	 */
	private List<ZhiyouPostBean> dataList,tempList;
	private ZhiyouHotPostAdapter adapter;
	private Context mainContext;
	/**
	 * Last visible row when a touch scroll begins. It starts at -1, so before any touch scroll an
	 * idle stop on any row counts as moving toward the bottom.
	 */
	private int lastPosition = -1;
	private View loadMoreView;//加载更多按钮
	/**
	 * Sent as pageNo and incremented only after a non-empty page is appended, so an empty or
	 * failed load retries the same page.
	 */
	private int pageIndex = 1;//当前页码
	private boolean isLoading = false;//是否正在加载
	private boolean destroyed = false;//界面是否已销毁
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhiyou_latest_post_layout);
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()){
		case R.id.top_bar_back_btn:
			finish();
			break;
		}
	}
	
	private void init(){
		mainContext = this;
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		((TextView)findViewById(R.id.activity_title)).setText(getString(R.string.latest_post));
		listView = (ListView)findViewById(R.id.latest_listview);
		loadMoreView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
		// Hidden until a load-more starts. onScrollStateChanged shows it and the handler hides it
		// again after every reply.
		loadMoreView.setVisibility(View.GONE);
		listView.addFooterView(loadMoreView);
		listView.setOnScrollListener(this);
		dataList = new ArrayList<ZhiyouPostBean>();
		adapter = new ZhiyouHotPostAdapter(this, dataList);
		listView.setAdapter(adapter);
		pageIndex = 1;
		loadListData(1000);//首次加载
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only IDLE sets this. For TOUCH_SCROLL and FLING it stays -1, which can never exceed
		// lastPosition.
		int crtPosition = -1;
		switch(scrollState){
		case SCROLL_STATE_IDLE://停止滑动时停留的行数
			crtPosition = view.getLastVisiblePosition();
			break;
		case SCROLL_STATE_TOUCH_SCROLL://接续滑动停留在行数
			lastPosition = view.getLastVisiblePosition();
			break;
		}
		// Example: a touch scroll begins with row 8 last visible, so lastPosition is 8; the list
		// settles with row 11 last visible, so 11 > 8 and the footer check runs.
		if(crtPosition > lastPosition){//当前所停留的行数，大于TOUCH_SCROLL停留的行数，也就是更靠近底部
			boolean isBottom = false;
			try{
				// The footer is the last row, so the two positions match only when it is on
				// screen. Exceptions are logged and leave isBottom false.
				if(view.getPositionForView(loadMoreView) == view.getLastVisiblePosition()){
					isBottom = true;
				}
			}catch(Exception e){
				L.e(e.toString());
			}
			if(isBottom && !isLoading){
				loadMoreView.setVisibility(View.VISIBLE);
				loadListData(1001);//加载更多
			}
		}
	}
	
	/**
	 * 向后台请求数据
	 * @param loadType 加载类型：1000 首次加载、1001 加载更多
	 */
	private void loadListData(final int loadType){
		// Set on the main thread before the worker starts, so later scroll events see a request
		// running and do not start another.
		isLoading = true;
		new Thread(new Runnable(){public void run() {
			Message msg = handler.obtainMessage();
			msg.arg1 = loadType;
			// Clearing the previous page means an error leaves tempList empty instead of holding
			// the old rows. dataList keeps its own references, so shown rows are unaffected.
			if(tempList != null){
				tempList.clear();
			}
			try{
				List<NameValuePair> values = new ArrayList<NameValuePair>();
				values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId(null)));
				values.add(new BasicNameValuePair("pageNo", String.valueOf(pageIndex)));
				values.add(new BasicNameValuePair("pageSize", "12"));
				String result = http.doPost("http://bbs.forum.example/queryLatestTopicPost.do", values);
				if("0".equals(result)){//"0" 表示网络错误
					msg.what = 1000;
				}else{
					JSONObject jsRt = new JSONObject(result);
					// Malformed JSON or a missing postsList key throws and becomes outcome 1002.
					tempList = GsonUtil.jsonArrayToList(jsRt.getString("postsList"), ZhiyouPostBean.class);
					msg.what = 1001;
				}
			}catch(Exception e){
				L.e(e.toString());
				msg.what = 1002;
			}
			handler.sendMessage(msg);
		}}).start();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	
	/*
	 * what：1000 网络错误，1001 加载成功，1002 加载失败
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(destroyed){
				return;
			}
			// A network error (1000) shows a toast and a failure (1002) shows none. Either one
			// shows the no-content tip only when it happened on the first load.
			switch(msg.what){
			case 1000:
				ToastDialog.showToast(mainContext, getString(R.string.networ_er_back));
				if(msg.arg1 == 1000){//如果是首次加载数据时出错，显示无数据图片
					showNoData();
				}
				break;
			case 1001:
				showListData(msg.arg1);
				break;
			case 1002:
				if(msg.arg1 == 1000){//如果是首次加载数据时出错，显示无数据图片
					showNoData();
				}
				break;
			}
			loadMoreView.setVisibility(View.GONE);
			// Cleared last, after the footer is hidden, for every outcome, so the next scroll onto
			// the footer can retry the same pageIndex.
			isLoading = false;
		}
	};
	
	/**
	 * First load (1000): a non-empty page replaces the loading layout with the list, and an empty
	 * one shows the no-content tip. Load more (1001): an empty page changes nothing. Example: with
	 * pageIndex 3, a page of 12 posts brings dataList from 24 to 36 rows and pageIndex to 4.
	 */
	private void showListData(int loadType){
		switch(loadType){
		case 1000://首次加载数据
			if(tempList != null && tempList.size() > 0){//显示数据列表
				dataList.addAll(tempList);
				hideLoading();
				pageIndex++;
			}else{//显示无数据
				showNoData();
			}
			break;
		case 1001://加载更多数据时
			if(tempList != null && tempList.size() > 0){
				dataList.addAll(tempList);
				pageIndex++;
			}
			loadMoreView.setVisibility(View.GONE);
			break;
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Turns the loading layout into an empty state: the layout stays visible, the spinner is
	 * hidden and the tip text is replaced.
	 */
	private void showNoData(){
		findViewById(R.id.loading_lay).setVisibility(View.VISIBLE);
		findViewById(R.id.prg).setVisibility(View.GONE);
		((TextView)findViewById(R.id.tips)).setText(getString(R.string.no_related_content));
	}
	
	/**
	 * Hides only the loading layout. The footer is hidden by the handler after showListData
	 * returns.
	 */
	private void hideLoading(){
		findViewById(R.id.loading_lay).setVisibility(View.GONE);
	}
	
}
