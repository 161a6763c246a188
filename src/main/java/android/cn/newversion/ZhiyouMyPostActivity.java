/*
 * Shows the posts returned for the forum user id stored in SharedPreferencesclass, in a
 * pull-to-refresh list that adds the next page when the user scrolls onto the footer. Every load
 * goes through loadData, which runs a POST on a worker TaskThread and sends its outcome to
 * handler. On success the handler puts the page in tempList, and showData either replaces or
 * extends listData before the adapter is notified. Initial load, pull-to-refresh and load-more are
 * told apart by the loadType stored in the message bundle. isLoadingMore is set when a load-more
 * starts and cleared only by a LOAD_MORE reply, so these requests never overlap.
 */
package android.cn.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.adapter.ZhiyouPostAdapter2;
import android.cn.asntask.TaskThread;
import android.cn.bean.ZhiyouPostBean;
import android.cn.dialog.CustomDialog;
import android.cn.listener.ZhiyouDeletePostListener;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.GsonUtil;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.util.https;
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

/**
 * 智友我发表的帖子
 */
public class ZhiyouMyPostActivity extends Activity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		PullToRefreshListView.OnRefreshListener {

	private Button backBtn;
	private TextView titleTv;
	private PullToRefreshListView listView;
	private View footView;
	private TextView footMore;
	private ProgressBar footPrg;

	/**
	 * listData is what the list shows. tempList holds only the latest page, fetched on the worker
	 * thread and handed over in the message; showData merges it into listData on the UI thread.
	 */
	private List<ZhiyouPostBean> listData;
	private List<ZhiyouPostBean> tempList;

	private ZhiyouPostAdapter2 adapter;
	private CustomDialog dialog;

	private Context mainContext;

	/**
	 * Result codes travel in Message.what and the load type travels in the bundle, so these values
	 * can repeat LOAD_DATA and its siblings without clashing.
	 */
	private static final int NET_ERROR = 0;
	private static final int LOAD_DATA_SUCCESS = 1;
	private static final int LOAD_DATA_FAIL = 2;

	// 是否已没有更多数据可加载
	private boolean isEnd = false;

	private static final int LOAD_DATA = 0;
	private static final int LOAD_MORE = 1;
	private static final int REFRESH_DATA = 2;

	/**
	 * Holds the last visible row recorded when a finger drag begins. onScrollStateChanged compares
	 * it with the row visible once scrolling stops, to detect a downward scroll.
	 */
	private int lastPosition = -1;

	// 是否第一次进入
	private boolean isFirstEnter = true;
	/**
	 * Set when a load-more starts and cleared by the handler when that reply arrives, whatever its
	 * outcome. Until then, further scrolls onto the footer start no new request.
	 */
	private boolean isLoadingMore = false;

	/**
	 * Sent as the pageSize parameter of every request.
	 */
	private final int PAGE_SIZE = 12;
	
	private final int DELETE_POST_SUCCESS = 3;
	private final int DELETE_POST_FAIL = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhiyou_my_post_layout);

		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void init() {
		backBtn = (Button) findViewById(R.id.top_bar_back_btn);
		titleTv = (TextView) findViewById(R.id.activity_title);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		footView = LayoutInflater.from(this).inflate(
				R.layout.listview_footer, null);
		footMore = (TextView) footView.findViewById(R.id.listview_foot_more);
		footPrg = (ProgressBar) footView
				.findViewById(R.id.listview_foot_progress);
		listView.addFooterView(footView);

		titleTv.setText(getString(R.string.my_post));

		backBtn.setOnClickListener(this);

		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);

		listData = new ArrayList<ZhiyouPostBean>();
		// listData is handed to the adapter here and is later changed in place by showData, which
		// then calls notifyDataSetChanged.
		adapter = new ZhiyouPostAdapter2(this, listData, 1);
		listView.setAdapter(adapter);

		mainContext = this;
		// isFirstEnter is still true at this point, so only this first load shows the progress
		// dialog.
		loadData(LOAD_DATA);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Hides the load-more footer so it is not shown while a pull refresh is running.
		footView.setVisibility(View.GONE);
		loadData(REFRESH_DATA);
	}

	/**
	 * Runs on the UI thread after the handler has set tempList. A null bundle ends a refresh as
	 * failed. An empty or null page never clears rows: on initial load and refresh the old rows
	 * stay, and a refresh then reports false. A non-empty page replaces listData on load or
	 * refresh and is appended on load-more. For example, with 12 rows shown and a load-more that
	 * returns 5, the list ends with 17 rows.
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
					// 移除老数据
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

			default:
				break;
			}

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.onScroll(view, firstVisibleItem, visibleItemCount,
				totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Forwarded first so the pull-to-refresh header keeps tracking the scroll state.
		listView.onScrollStateChanged(view, scrollState);

		if (!isEnd) {
			// Stays -1 for a fling or any state other than idle, so the test below can pass only
			// when scrolling has stopped.
			int crtPosition = -1;
			switch (scrollState) {
			case SCROLL_STATE_FLING: // 甩动在滚动
				break;

			case SCROLL_STATE_IDLE: // 滚动停止
				crtPosition = view.getLastVisiblePosition();
				break;

			case SCROLL_STATE_TOUCH_SCROLL: // 手指在滚动
				lastPosition = view.getLastVisiblePosition();
				break;

			default:
				break;
			}

			// 比较移动前后的item位置，判断是否拉到底部
			if (crtPosition > lastPosition) {
				// For example, a drag starts with row 9 last visible and stops with the footer at
				// row 13 last visible. Since 13 > 9 and the footer is the last visible row, a
				// load-more starts. If locating the footer throws, the list counts as not at the
				// end.
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(footView) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}

				if (scrollEnd && !isLoadingMore) {
					isLoadingMore = true;
					footView.setVisibility(View.VISIBLE);
					loadData(LOAD_MORE);
				}
			}
		}
	}

	/**
	 * Serves all three load types. The request is built and parsed off the UI thread, and each run
	 * sends exactly one message to handler with loadType in its bundle, failures included. That
	 * message is what dismisses the dialog and clears isLoadingMore.
	 */
	private void loadData(final int loadType) {
		if (isFirstEnter) {
			showProgressDialog(getString(R.string.now_load));
			isFirstEnter = false;
		}

		TaskThread mTaskThread = new TaskThread(
				new TaskThread.OnTaskRunListener() {
					@Override
					public void onTaskRun() {
						Message msg = handler.obtainMessage();
						Bundle bundle = new Bundle();
						String resultStr = null;
						JSONObject jsRt;

						// 本次加载的数据
						List<ZhiyouPostBean> pageList = null;

						try {
							List<NameValuePair> values = new ArrayList<NameValuePair>();
							values.add(new BasicNameValuePair("forumUserId",
									SharedPreferencesclass
											.getForumUserId(mainContext)));
							values.add(new BasicNameValuePair("pageSize", String
									.valueOf(PAGE_SIZE)));
							
							// The next page is chosen by the postsId of the last row shown, not by
							// a page number. With an empty list, get(-1) throws and is ignored, so
							// the request goes out without postsId.
							if (loadType == LOAD_MORE) {
								try {
									values.add(new BasicNameValuePair("postsId",
											listData.get(listData.size() - 1).getPostsId()));
								} catch (Exception e) {}
							}

							resultStr = http
									.doPost(
											"http://bbs.example/queryMyAllPosts.do",
											values);

							// A reply equal to "0" counts as a network error. Any other reply must
							// be a JSON object with a postsList array; if parsing fails, the
							// request ends as LOAD_DATA_FAIL.
							if ("0".equals(resultStr)) {
								msg.what = NET_ERROR;
							} else {
								jsRt = new JSONObject(resultStr);

								pageList = GsonUtil
										.jsonArrayToList(jsRt
												.getString("postsList"),
												ZhiyouPostBean.class);
								msg.obj = pageList;
								msg.what = LOAD_DATA_SUCCESS;

								// Each non-null post in the page gets the nickname stored in
								// SharedPreferencesclass. Its head image becomes https.url_ex
								// followed by the stored resume head URL, replacing whatever the
								// server sent.
								if (pageList != null) {
									for (ZhiyouPostBean post : pageList) {
										if (post != null) {
											// 设置用户的昵称和头像
											post.setNickname(SharedPreferencesclass
													.getUserName(null));
											post.setHeadImage(https.url_ex
													+ SharedPreferencesclass
															.getResumeHeadUrl());
										}
									}
								}
							}
						} catch (Exception e) {
							msg.what = LOAD_DATA_FAIL;
						}

						bundle.putInt("loadType", loadType);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				});
		mTaskThread.start();
	}

	private void deleteMyPost(final int pos) {
	}

	/*========================================================= 网络请求的handler==========================================================*/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every reply; after the first load the dialog is already null, so this does
			// nothing.
			dismissProgressDialog();
			if (msg.getData().getInt("loadType") == LOAD_MORE)
				isLoadingMore = false;

			switch (msg.what) {
			case NET_ERROR:
				ToastDialog.showToast(mainContext,
						getString(R.string.net_error));

				footView.setVisibility(View.GONE);
				listView.onRefreshComplete(false);
				break;

			case LOAD_DATA_SUCCESS:
				// On success msg.obj holds the parsed page, which may be null; showData handles
				// that case.
				tempList = (List<ZhiyouPostBean>) msg.obj;
				showData(msg.getData());
				break;

			case LOAD_DATA_FAIL:
				footView.setVisibility(View.GONE);
				listView.onRefreshComplete(false);
				break;
			
			// Casts msg.obj to an Integer row position. A failed cast or an out-of-range index is
			// ignored and leaves the list unchanged.
			case DELETE_POST_SUCCESS:
				ToastDialog.showToast(mainContext,
						getString(R.string.delete_post_success));
				
				try {
					listData.remove((int) (Integer) msg.obj);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {}
				break;
				
			case DELETE_POST_FAIL:
				ToastDialog.showToast(mainContext,
						getString(R.string.delete_post_fail));
				break;
				

			default:
				break;
			}
		}
	};

	// 弹出加载进度对话框
	private void showProgressDialog(String str) {
		dialog = new CustomDialog(this, 180, 180,
				R.layout.layout_dialog, R.style.Theme_dialog);
		dialog.show();

		// 提示文字
		TextView mMessage = (TextView) dialog.findViewById(R.id.message);
		mMessage.setText(str);
	}

	private void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Set to null so later calls do nothing until a new dialog is shown.
		dialog = null;
	}
	
	// 删除帖子的监听器
	private ZhiyouDeletePostListener deletePostListener = new ZhiyouDeletePostListener() {
		@Override
		public void deletePost(int position) {
			// Negative positions are dropped and never reach deleteMyPost.
			if (position > -1) {
				deleteMyPost(position);
			}
		}
	};

}
