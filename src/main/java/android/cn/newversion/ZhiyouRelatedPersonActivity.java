/*
 * Shows a paged list of either the fans (enterType 1) or the followed people (enterType 2) of the
 * person named by the "personId" extra, with the "personCount" extra in the title. getIntentData
 * runs first because the title and the decision to load depend on enterType; init then starts the
 * first load (type 1000) and downward scrolls that end on the footer start more (type 1001).
 * loadData refuses to start while a request is pending, picks the endpoint by enterType, and sends
 * personId, pageIndex and PAGE_SIZE on a worker thread. The reply becomes tempList and a message
 * (what 1000 empty, 1001 parsed, 1002 error; arg1 the load type) that the main-thread handler
 * routes to showData or showNoData, which appends rows and advances pageIndex.
 */
package android.cn.newversion;

import android.annotation.SuppressLint;
import android.cn.R;
import android.cn.bean.ZhiyouPraiseBean;
import android.cn.ui.base.BaseActivity;
import android.cn.util.GsonUtil;
import android.cn.util.ImgLoader;
import android.cn.util.L;
import android.cn.util.ToastDialog;
import android.cn.util.http;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 关注的人及粉丝人
 * 
 */

public class ZhiyouRelatedPersonActivity extends BaseActivity implements
		OnScrollListener {

	private ListView listView;
	private View footView;
	private LinearLayout loadingLay;
	private TextView footMore;
	private ProgressBar footPrg;
	private String postId = "";
	private String PAGE_SIZE = "12"; // 每页显示的条目数量
	/**
	 * Sent as pageNo; incremented only after a page that returned rows, so an empty or failed page
	 * is requested again next time.
	 */
	private int pageIndex = 1;
	private List<ZhiyouPraiseBean> dataList;
	/**
	 * Filled by the worker thread, consumed by showData on the main thread, cleared at the start
	 * of each request.
	 */
	private List<ZhiyouPraiseBean> tempList;
	private Context mContext;
	private PraiseAdapter adapter;
	/**
	 * Last visible position when a touch scroll starts, used to detect a downward scroll when
	 * scrolling stops.
	 */
	private int lastPosition; // 记录上次滑动的位置
	/**
	 * loadData returns at once while this is true, so only one request runs at a time.
	 */
	private boolean loading = false; // 请求进行中，直到 handler 处理完回复

	/**
	 * Any other value, including the default 0 when the extra is missing, leaves the list empty
	 * and sends no request.
	 */
	private int enterType = 0; // 调用接口类型：粉丝为1，关注的人为2
	private String personCount = ""; // 人数
	private String personId = ""; // 人id
	/**
	 * Replaced by getIntentData, and null when the extra is absent; "1".equals handles null, so
	 * only "1" gives the "我的粉丝" title.
	 */
	private String isMe = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhiyou_related_person_layout);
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
		case R.id.top_bar_back_btn:// 返回
			finish();
			break;
		}
	}

	private void init() {
		// Must run first: the title text and the early return below read enterType.
		getIntentData();
		mContext = this;
		pageIndex = 1;
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		footView = LayoutInflater.from(this).inflate(
				R.layout.listview_footer, null);
		footMore = (TextView) footView.findViewById(R.id.listview_foot_more);
		footPrg = (ProgressBar) footView
				.findViewById(R.id.listview_foot_progress);
		listView.addFooterView(footView);
		listView.setOnScrollListener(this);
		loadingLay = (LinearLayout) findViewById(R.id.loading_lay);

		// The adapter is attached before the enterType check, so an unknown type still shows an
		// empty list with its footer.
		dataList = new ArrayList<ZhiyouPraiseBean>();
		adapter = new PraiseAdapter(this, dataList);
		listView.setAdapter(adapter);

		if (enterType == 1) {
			if ("1".equals(isMe)) {
				((TextView) findViewById(R.id.activity_title))
						.setText("我的粉丝 " + personCount + "个");
			} else {
				((TextView) findViewById(R.id.activity_title))
						.setText("他的粉丝 " + personCount + "个");
			}
		} else if (enterType == 2) {
			((TextView) findViewById(R.id.activity_title))
					.setText("关注的人 " + personCount + "个");
		} else {
			return;
		}
		// 1000 marks the first load, which alone may show the empty-state tips.
		loadData(1000);
	}

	private void getIntentData() {
		try {
			enterType = getIntent().getIntExtra("enterType", 0);
			personCount = getIntent().getStringExtra("personCount");
			personId = getIntent().getStringExtra("personId");
			isMe = getIntent().getStringExtra("isMe");
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stays -1 except on SCROLL_STATE_IDLE, and -1 never exceeds lastPosition, so only a
		// stopped scroll can load.
		int crtPosition = -1;
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			crtPosition = view.getLastVisiblePosition();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			lastPosition = view.getLastVisiblePosition();
			break;
		case OnScrollListener.SCROLL_STATE_FLING:

			break;
		}
		// 当滚动结束，并且向下滑动时才加载
		if (crtPosition > lastPosition) {
			// Example: a touch starts with row 11 last visible and the list stops with row 12, the
			// footer, last visible; 12 > 11 and the positions match, so page 2 loads.
			boolean scrollEnd = false;
			try {
				if (view.getPositionForView(footView) == view
						.getLastVisiblePosition())
					scrollEnd = true;
			} catch (Exception e) {
				scrollEnd = false;
			}
			// No loading check here; loadData's own guard drops the call while a request is
			// pending.
			if (scrollEnd) {
				footView.setVisibility(View.VISIBLE);
				loadData(1001);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	private void loadData(final int loadType) {
		if (loading) {
			return;
		}
		loading = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				// Lets the handler tell a first load from a later page.
				msg.arg1 = loadType;
				if (tempList != null) {
					tempList.clear();
				}
				try {
					List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
					// Only the person id and paging go out; the endpoint, not a parameter, decides
					// fans versus followed people.
					paramsList.add(new BasicNameValuePair("personId", personId));
					paramsList.add(new BasicNameValuePair("pageNo", String
							.valueOf(pageIndex)));
					paramsList.add(new BasicNameValuePair("pageSize",
							PAGE_SIZE));
					// If enterType were neither 1 nor 2, this empty reply is not "0", new
					// JSONObject("") throws, and the message becomes 1002.
					String httpResult = "";

					if (enterType == 1) {
						// 粉丝
						httpResult = http
								.doPost("http://forum.example/showFans.do",
										paramsList);
					} else if (enterType == 2) {
						// 关注的人
						httpResult = http.doPost(
								"http://forum.example/showAttentionPerson.do",
								paramsList);
					}

					if ("0".equals(httpResult)) {
						// 加载数据为空
						msg.what = 1000;
					} else {
						// 加载数据成功
						tempList = GsonUtil.jsonArrayToList(new JSONObject(
								httpResult).getString("list"),
								ZhiyouPraiseBean.class);
						msg.what = 1001;
					}
				} catch (Exception e) {
					L.e(e.toString());
					// 加载数据异常
					msg.what = 1002;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Cleared first so that an empty or failed reply also re-enables loading.
			loading = false;
			int type = msg.arg1;
			switch (msg.what) {
			case 1000:
				// 加载数据为空
				ToastDialog.showToast(mContext,
						getString(R.string.networ_er_back));
				if (type == 1000) { // 首次加载数据没有内容时显示文字提示
					showNoData();
				}
				break;
			case 1001:
				// 加载数据成功
				showData(type);
				break;
			case 1002:
				// 加载数据出错
				if (type == 1000) {
					// 加载数据出错
					ToastDialog.showToast(mContext,
							getString(R.string.load_data_fail));
					showNoData();
				}
				break;
			}
		}
	};

	private void showData(int loadType) {

		switch (loadType) {
		case 1000:
			// On the first load, rows hide the overlay; no rows show the empty-state tips.
			if (tempList != null && tempList.size() > 0) {
				dataList.addAll(tempList);
				pageIndex++;
				hideLoading();
			} else {
				loadingLay.findViewById(R.id.prg).setVisibility(View.VISIBLE);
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
		// dataList is the adapter's own list, so this redraws the new rows.
		adapter.notifyDataSetChanged();
	}

	private void showNoData() {
		if (loadingLay != null) {
			loadingLay.setVisibility(View.VISIBLE);
			loadingLay.findViewById(R.id.prg).setVisibility(View.GONE);
			// The tips text follows enterType: no fans for 1, no followed people for 2.
			if (enterType == 1) {
				((TextView) loadingLay.findViewById(R.id.tips))
						.setText(getString(R.string.has_no_fans));
			} else if (enterType == 2) {
				((TextView) loadingLay.findViewById(R.id.tips))
						.setText(getString(R.string.has_no_attention));
			}

		}
	}

	private void hideLoading() {
		if (loadingLay != null) {
			loadingLay.setVisibility(View.GONE);
		}
	}

	/**
	 * Row views are recycled through a ViewHolder stored in their tag.
	 */
	class PraiseAdapter extends BaseAdapter {
		class ViewHolder {
			public ImageView headImg;
			public TextView nameTv;
			public ImageView nextImg;
		}

		private Context context;
		private List<ZhiyouPraiseBean> list;
		private ViewHolder holder = null;
		private LayoutInflater inflater;
		private ZhiyouPraiseBean zhiyouPraise;

		public PraiseAdapter(Context context, List<ZhiyouPraiseBean> list) {
			this.context = context;
			this.list = list;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int index) {
			return list != null ? list.get(index) : null;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A null entry yields a null row view.
			if (list == null || list.get(position) == null)
				return null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.zhiyou_post_praise_list_item, null);
				holder.headImg = (ImageView) convertView
						.findViewById(R.id.head);
				holder.nameTv = (TextView) convertView.findViewById(R.id.name);
				holder.nextImg = (ImageView) convertView.findViewById(R.id.next);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			zhiyouPraise = list.get(position);

			holder.nameTv.setText(zhiyouPraise.getPersonName());

			ImgLoader.getInstance().displayImg(zhiyouPraise.getPersonHead(),
					holder.headImg, R.drawable.bbs_user_default, true, true, 5);

			// Tapping a row reads list.get(position) at that moment and opens
			// ZhiyouPersonalInfoActivity with the person's id, name and head.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent mIntent = new Intent(context,
							ZhiyouPersonalInfoActivity.class);
					mIntent.putExtra("personId", list.get(position)
							.getPersonId());
					mIntent.putExtra("name", list.get(position).getPersonName());
					mIntent.putExtra("head", list.get(position).getPersonHead());
					startActivity(mIntent);

				}
			});
			return convertView;
		}

	}

}
