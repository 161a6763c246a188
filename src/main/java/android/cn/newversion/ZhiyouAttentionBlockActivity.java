/*
 * Shows a paged list of the forum blocks a person follows, fetched from the forum server. init
 * reads personId and isMe from the launching intent, wires the list and its footer, and starts the
 * first load. loadData runs the request on a worker thread and reports through handler, which
 * hides the spinner and passes successful pages to showData on the UI thread. The worker and the
 * UI thread share tempList, and isLoading keeps a second request from starting until the handler
 * has run. Reaching the footer by scrolling requests the next page, and tapping a row opens that
 * block's detail screen.
 */
package android.cn.newversion;

import android.cn.R;
import android.cn.bean.ZhiyouBlockBean;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.base.BaseActivity;
import android.cn.util.GsonUtil;
import android.cn.util.ImgLoader;
import android.cn.util.L;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.view.CircularImage;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * his block activity
 */
public class ZhiyouAttentionBlockActivity extends BaseActivity implements OnScrollListener{

	/**
	 * Used as the toast context in handler; it is set at the end of init, just before the first
	 * load starts.
	 */
	private Context mContext;
	private View loadingLay;
	private ListView listView;
	private View footView;
	private BlockAdapter adapter;
	/**
	 * Next page number to request; starts at 1 and advances by one only after a page with at least
	 * one item is appended.
	 */
	private int pageIndex = 1;
	private List<ZhiyouBlockBean> listData;
	/**
	 * Written by the worker thread in loadData and read by showData on the UI thread after the
	 * handler message arrives.
	 */
	private List<ZhiyouBlockBean> tempList;
	/**
	 * Last visible position recorded when a touch scroll begins; compared with the position at
	 * rest to tell whether the user scrolled downward.
	 */
	private int lastPosition = -1;
	/**
	 * Set when a request starts and cleared in handler, so repeated scroll events cannot start
	 * overlapping requests.
	 */
	private boolean isLoading = false;
	private String personId = "";
	/**
	 * "1" selects the title for the viewer's own blocks; any other value, including null from a
	 * missing extra, selects the other title.
	 */
	private String isMe = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.zhiyou_attention_block_layout);
		
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	private void init(){
		try {
			personId = getIntent().getStringExtra("personId");
			isMe = getIntent().getStringExtra("isMe");
		} catch (Exception e) {
			L.e(e.toString());
		}
		
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		
		loadingLay = findViewById(R.id.loading_lay);
		
		listView = (ListView) findViewById(R.id.listview);
		
		listData = new ArrayList<ZhiyouBlockBean>();
		adapter = new BlockAdapter(this, listData);
		listView.setAdapter(adapter);
		
		// The footer stays in the list so onScrollStateChanged can detect the bottom by comparing
		// the footer's position with the last visible one.
		footView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
		listView.addFooterView(footView);
		
		listView.setOnScrollListener(this);
		
		if("1".equals(isMe)){
			((TextView) findViewById(R.id.activity_title)).setText(getString(R.string.my_atten_block));
		}else{
			((TextView) findViewById(R.id.activity_title)).setText(getString(R.string.atten_block));
		}
		
		mContext = this;
		// Load type 1000 marks the first load: only then does an empty result show the no-content
		// tip and a failure show a toast.
		loadData(1000);
	}
	
	/**
	 * loadType returns unchanged in msg.arg1, while msg.what carries the outcome: 1001 for a
	 * parsed page, 1000 when the server replied "0", 1002 when the request or parsing threw.
	 */
	private void loadData(final int loadType){
		if(isLoading)
			return;
		isLoading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.arg1 = loadType;
				// Clearing the previous page here means a reply of "0" or a failure leaves
				// tempList empty instead of holding the last page.
				if(tempList != null)
					tempList.clear();
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId(null)));
					values.add(new BasicNameValuePair("personId", personId));
					values.add(new BasicNameValuePair("pageNo", String.valueOf(pageIndex)));
					// Pages are requested twelve at a time by page number, so pageIndex must
					// advance only when a page was actually appended.
					values.add(new BasicNameValuePair("pageSize", "12"));
					
					String result = http.doPost("http://bbs.forum.example/showPersonAttentionBlock.do", values);
					if("0".equals(result)){
						msg.what = 1000;
					}else{
						JSONObject jsRt = new JSONObject(result);
						tempList = GsonUtil.jsonArrayToList(jsRt.getString("list"), ZhiyouBlockBean.class);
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
	 * Called only for successful responses. An empty first load shows the no-content tip; an empty
	 * later page changes nothing, so pageIndex stays and the same page is asked for on the next
	 * scroll.
	 */
	private void showData(int loadType){
		switch (loadType) {
		case 1000:
			if(tempList != null && tempList.size() > 0){
				listData.addAll(tempList);
				adapter.notifyDataSetChanged();
				pageIndex++;
			}else{
				showNoData();
			}
			break;
		case 1001:
			if(tempList != null && tempList.size() > 0){
				listData.addAll(tempList);
				pageIndex++;
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Cleared before any branch so the next scroll can start a request whatever the
			// outcome was.
			isLoading = false;
			hideLoading();
			switch (msg.what) {
			case 1001:
				showData(msg.arg1);
				break;
			case 1002:
				// Failures are reported only for the first load; a failed next-page load shows
				// nothing.
				if(msg.arg1 == 1000){
					ToastDialog.showToast(mContext, getString(R.string.load_data_fail));
				}
				break;
			case 1000:			
				ToastDialog.showToast(mContext, getString(R.string.networ_er_back));
				break;
			}
		};
	};
	
	private void hideLoading(){
		if(loadingLay != null)
			loadingLay.setVisibility(View.GONE);
	}
	
	private void showNoData(){
		if(loadingLay != null){
			loadingLay.setVisibility(View.VISIBLE);
			loadingLay.findViewById(R.id.prg).setVisibility(View.GONE);
			((TextView) loadingLay.findViewById(R.id.tips)).setText(getString(R.string.no_related_content));
		}
	}
	
	public class BlockAdapter extends BaseAdapter {
		private Context context;
		private List<ZhiyouBlockBean> list;
		private LayoutInflater inflater;
		
		public BlockAdapter(Context context,List<ZhiyouBlockBean> list) {
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			if (list != null && list.get(position) != null) {
				ViewHolder holder;
				// A row is inflated and its views cached in a ViewHolder only when convertView is
				// null; recycled rows reuse the cached holder.
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.attention_block_list_item, null);
					holder = new ViewHolder();
					holder.headImg = (CircularImage) convertView.findViewById(R.id.icon);
					holder.titleTv = (TextView) convertView.findViewById(R.id.title);
					holder.countTv = (TextView) convertView.findViewById(R.id.atten);
					holder.nextImg = (ImageView) convertView.findViewById(R.id.next);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				
				final ZhiyouBlockBean block = list.get(position);
				
				holder.titleTv.setText(block.getForumName());
				// Shows the follower count followed by a fixed text suffix; a count of 35 gives
				// "35" and then that suffix.
				holder.countTv.setText(new StringBuilder(String.valueOf(block.getAttentCount())).append("人 关注").toString());
				ImgLoader.getInstance().displayImg(block.getAttachPath(), holder.headImg, R.drawable.block_default, true, true, 5);
				
				// A new listener is set on every bind, so a recycled row always opens the block at
				// its current position.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ZhiyouBlockDetail.class);
						// The bean is passed as a Serializable extra, so the cast succeeds only if
						// the bean class implements Serializable.
						intent.putExtra("block", (Serializable)list.get(position));
						startActivity(intent);
					}
				});
				
				view = convertView;
			}
			return view;
		}
		
		class ViewHolder {
			public CircularImage headImg;
			public TextView titleTv;
			public TextView countTv;
			public ImageView nextImg;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stays -1 unless the scroll has come to rest, so the check below can only fire on the
		// idle state.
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
		
		// For example, a touch scroll that starts with position 5 last visible and rests at 11,
		// where the footer sits, triggers the next load; scrolling upward does not.
		if(crtPosition > lastPosition){
			boolean scrollEnd = false;
			try {
				// Any exception from the position check is swallowed and treated as not being at
				// the end.
				if (view.getPositionForView(footView) == view.getLastVisiblePosition())
					scrollEnd = true;
			} catch (Exception e) {
			}
			if(scrollEnd){
				// loadData returns at once while a request is in flight, though the footer is
				// still made visible.
				footView.setVisibility(View.VISIBLE);
				loadData(1001);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	
}
