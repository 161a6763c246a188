/*
 * Loads and shows the posts of one forum block, with pull-to-refresh, automatic paging when the
 * footer is reached, and follow or unfollow of the block. Each network call runs on a new
 * background thread that fills a Message and sends it to the shared handler, which updates the
 * list, footer, dialog and block state. A successful load passes its top posts and regular posts
 * through the topTempList and tempList fields, which showData reads right after handleMessage sets
 * them. The block bean taken from the arguments is also given to the adapter, and its counts and
 * follow flag are overwritten here.
 */
package android.cn.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.activity.newversion.UserLoginActivity;
import android.cn.adapter.ZhiyouBlockDetailAdapter2;
import android.cn.bean.ZhiyouBlockBean;
import android.cn.bean.ZhiyouPostBean;
import android.cn.dialog.CustomDialog;
import android.cn.listener.FragmentReloadListener;
import android.cn.listener.ZhiyouModifyBlockListener;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.GsonUtil;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.view.PullToRefreshListView;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Acts as its own scroll listener and forwards every scroll event to the pull-to-refresh list
 * before running its own paging check.
 */
public class BlockDetailEssenceFragment extends Fragment implements FragmentReloadListener,
		OnScrollListener {
	/**
	 * Values of Message.what sent by the worker threads; handleMessage switches on them.
	 */
	private static final int NET_ERROR = 0;
	private static final int LOAD_DATA_SUCCESS = 1;
	private static final int LOAD_DATA_FAIL = 2;

	private static final int DELETE_BLOCK_SUCCESS = 3;
	private static final int DELETE_BLOCK_FAIL = 4;
	private static final int ADD_BLOCK_SUCCESS = 5;
	private static final int ADD_BLOCK_FAIL = 6;
	private static final int NO_LOGIN_ERROR = 7;

	/**
	 * Load modes carried in the message bundle under "loadType" so that showData knows whether to
	 * replace or append.
	 */
	private static final int LOAD_DATA = 0;// 刷新或者第一次加载，替换掉listData
	private static final int LOAD_MORE = 1;// 加载更多，在listData后添加
	private static final int REFRESH_DATA = 2;// 下拉刷新，替换掉listData

	/**
	 * Sent as the pageSize parameter on every list request.
	 */
	private static final String PAGE_SIZE = "20";
	/**
	 * Set when a load-more returns no posts; it stops further automatic paging until a full load
	 * or refresh resets it.
	 */
	private boolean isEnd = false;
	/**
	 * Guards against starting a second load-more while one is running; it is cleared only when a
	 * LOAD_MORE reply reaches the handler.
	 */
	private boolean isLoadingMore = false;
	
	private LayoutInflater mainInflater;
	private Activity mainActivity;
	private View mainView;
	
	private PullToRefreshListView listView;
	private List<ZhiyouPostBean> listData;
	/**
	 * Hand-off buffers written by handleMessage from the worker's result and read by showData
	 * straight after.
	 */
	private List<ZhiyouPostBean> topTempList;
	private List<ZhiyouPostBean> tempList;
	private View footView;
	private TextView footMore;
	private ProgressBar footPrg;
	
	/**
	 * Last visible row recorded when a touch scroll starts; onScrollStateChanged compares it with
	 * the row visible once scrolling stops, to tell a downward scroll from an upward one.
	 */
	private int lastPosition = -1;
	
	private ZhiyouBlockBean block;
	/**
	 * Sent as the queryType parameter, selecting which set of the block's posts the server
	 * returns.
	 */
	private final String TYPE = "2";

	private ImageLoader imageLoader;
	private DisplayImageOptions loaderOptions;

	private final String CURRENT_TYPE = "2";
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mainActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("---essence---fragment--", "---essence---fragment--");
		mainInflater = inflater;
		mainView = inflater.inflate(R.layout.block_detail_all_frg, null);
		init();
		return mainView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// A pending-update flag of "1" triggers a pull-style refresh each time the fragment
		// resumes.
		if("1".equals(SharedPreferencesclass.getBlockDetailUpdate(mainActivity))
				){
			loadData(REFRESH_DATA);
			new SharedPreferencesclass(47, "", mainActivity);
		}
		
	}

	private void init() {
		try {
			// Any failure here is swallowed and leaves block null. Later calls to
			// block.getForumId() then throw inside the loader's try, and the load ends as
			// LOAD_DATA_FAIL.
			block = (ZhiyouBlockBean)getArguments().getSerializable("block");
		} catch (Exception e) {
		}

		listView = (PullToRefreshListView) mainView
				.findViewById(R.id.block_detail_lsv);
		footView = mainInflater.inflate(R.layout.listview_footer, null);
		footMore = (TextView) footView.findViewById(R.id.listview_foot_more);
		footPrg = (ProgressBar) footView
				.findViewById(R.id.listview_foot_progress);
		listView.addFooterView(footView);

		// Two empty beans always head the list. showData rebuilds the same two entries on every
		// full load, so the adapter sees real posts starting at index 2.
		listData = new ArrayList<ZhiyouPostBean>();
		listData.add(new ZhiyouPostBean());
		listData.add(new ZhiyouPostBean());
		adapter = new ZhiyouBlockDetailAdapter2(mainActivity, listData, block, modifyListener);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Hides the paging footer while the pull refresh runs; showData or the failure
				// branches decide what to show afterwards.
				footView.setVisibility(View.GONE);
				loadData(REFRESH_DATA);
			}
		});
			
		loadData(LOAD_DATA);

	}
	

	private void loadData(final int loadType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The message is taken from the handler up front so that every path, success or
				// failure, sends exactly one message tagged with loadType.
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					// The user id is added only when isLogined reports a login; otherwise the
					// request goes out without it.
					if (isLogined()) {
						values.add(new BasicNameValuePair("forumUserId",
								SharedPreferencesclass.getForumUserId(mainActivity)));
					}
					values.add(new BasicNameValuePair("forumId", block.getForumId()));
					values.add(new BasicNameValuePair("queryType", TYPE));
					values.add(new BasicNameValuePair("pageSize", PAGE_SIZE));
					// Paging uses the id of the last post held as a cursor. If reading it throws,
					// the request is sent with no cursor.
					if (loadType == LOAD_MORE) {
						try {
							values.add(new BasicNameValuePair("postsId", listData.get(
									listData.size() - 1).getPostsId()));
						} catch (Exception e) {
						}
					}
					String resultStr = http.doPost("http://forum.example/showAllContent.do", values);
					// A reply of "0" from http.doPost is treated as a network error. Any other
					// text must parse as JSON with all the read keys present, or the catch turns
					// it into LOAD_DATA_FAIL.
					if ("0".equals(resultStr)) {
						msg.what = NET_ERROR;
					} else {
						JSONObject jsRt = new JSONObject(resultStr);
						String replyCt = jsRt.getString("dynamicCount");
						String userCt = jsRt.getString("peopleCount");
						int totalPage = jsRt.getInt("totalPage");
						String attention = jsRt.getString("is_attentioned");
						List<ZhiyouPostBean> topList = GsonUtil.jsonArrayToList(
								jsRt.getString("topPosts"), ZhiyouPostBean.class);
						List<ZhiyouPostBean> postList = GsonUtil.jsonArrayToList(
								jsRt.getString("posts"), ZhiyouPostBean.class);
						// The two lists travel in msg.obj as a pair: index 0 holds the top posts
						// and index 1 the regular posts. handleMessage casts them back in the same
						// order.
						msg.obj = new Object[] { topList, postList };
						bundle.putString("replyCt", replyCt);
						bundle.putString("userCt", userCt);
						bundle.putInt("totalPage", totalPage);
						bundle.putString("attention", attention);
						msg.what = LOAD_DATA_SUCCESS;
					}
				} catch (Exception e) {
					msg.what = LOAD_DATA_FAIL;
				}
				// loadType is put in the bundle on every path, so the handler can clear
				// isLoadingMore even when a load-more fails.
				bundle.putInt("loadType", loadType);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.onScroll(view, firstVisibleItem, visibleItemCount,
				totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		listView.onScrollStateChanged(view, scrollState);
		if (!isEnd) {
			int crtPosition = -1;
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:// 静止状态
				// Only the idle state sets crtPosition. A fling leaves it at -1, so no paging
				// check runs until scrolling settles.
				crtPosition = view.getLastVisiblePosition();
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触摸滚动状态
				lastPosition = view.getLastVisiblePosition();
				break;
			case OnScrollListener.SCROLL_STATE_FLING:// 惯性滚动状态
				break;
			default:
				break;
			}
			// Example: a touch starts with row 18 as the last visible, and scrolling settles with
			// row 22 last. If the footer is row 22, then 22 > 18 and the footer matches, so a
			// LOAD_MORE starts.
			if (crtPosition > lastPosition) {
				boolean scrollEnd = false;
				try {
					// getPositionForView can throw when the footer is not attached; that case
					// counts as not at the end.
					if (view.getPositionForView(footView) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}
				if (scrollEnd && !isLoadingMore) {
					// 自动加载数据
					isLoadingMore = true;
					footView.setVisibility(View.VISIBLE);
					loadData(LOAD_MORE);
				}
			}
		}
	}

	private void showData(Bundle bundle) {
		if (bundle == null) {
			footView.setVisibility(View.GONE);
			listView.onRefreshComplete(false);
		} else {
			String comCt = bundle.getString("replyCt");
			String userCt = bundle.getString("userCt");
			String attention = bundle.getString("attention");
			// Missing or empty counts and follow flag fall back to "0" before they are written
			// into the shared block bean.
			if (comCt == null || "".equals(comCt)) {
				comCt = "0";
			}
			if (userCt == null || "".equals(userCt)) {
				userCt = "0";
			}
			if (attention == null || "".equals(attention)) {
				attention = "0";
			}
			block.setComments(comCt);
			block.setUsers(userCt);
			block.setIs_attentioned(attention);
			adapter.putTopList(topTempList);

			int type = bundle.getInt("loadType");
			if (type == LOAD_MORE) {
				// Only an empty load-more page marks the end. A full load or refresh always
				// re-enables paging.
				isEnd = tempList == null || tempList.isEmpty();
			} else {
				isEnd = false;
			}
			switch (type) {
			case LOAD_DATA:
				listData.clear();
				listData.add(new ZhiyouPostBean());
				listData.add(new ZhiyouPostBean());
				if (tempList != null && tempList.size() > 0) {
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
				listData.clear();
				listData.add(new ZhiyouPostBean());
				listData.add(new ZhiyouPostBean());
				if (tempList != null && tempList.size() > 0) {
					listData.addAll(tempList);
					// The list's refresh-complete flag is true only when the refresh brought back
					// at least one post.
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

	private CustomDialog dialog;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message closes the progress dialog, including list-load messages that arrive
			// while no dialog is shown.
			dismissProgressDialog();
			// Follow and unfollow messages carry no bundle, so the default of -1 keeps them from
			// touching isLoadingMore.
			if (msg.getData().getInt("loadType", -1) == LOAD_MORE) {
				isLoadingMore = false;
			}
			switch (msg.what) {
			case NET_ERROR:
				footView.setVisibility(View.GONE);
				listView.onRefreshComplete(false);
				break;
			case LOAD_DATA_SUCCESS:
				// 加载数据
				Object[] lists = (Object[]) msg.obj;
				// These fields must be set before showData runs, because showData reads them
				// instead of taking the lists as arguments.
				topTempList = (List<ZhiyouPostBean>) lists[0];
				tempList = (List<ZhiyouPostBean>) lists[1];
				showData(msg.getData());
				break;
			case LOAD_DATA_FAIL:
				footView.setVisibility(View.GONE);
				listView.onRefreshComplete(false);
				break;
			case ADD_BLOCK_SUCCESS:
				if(isAdded()){
				ToastDialog.showToast(mainActivity, getString(R.string.add_block_success));
				}
				try {
					((ZhiyouBlockDetail)mainActivity).setIsEdit(true);
				} catch (Exception e) {
				}
				// The local follow flag and the button label change only after the server
				// confirms. The label view comes from the layout saved by the modify listener.
				block.setIs_attentioned("1");
				((TextView)modifyBlockLay.findViewById(R.id.join_tv)).setText("取消关注");
				break;
			case ADD_BLOCK_FAIL:
				if(isAdded()){
				ToastDialog.showToast(mainActivity, getString(R.string.add_block_fail));
				}
				break;
			case DELETE_BLOCK_SUCCESS:
				if(isAdded()){
				ToastDialog.showToast(mainActivity, getString(R.string.delete_block_success));
				}
				try {
					((ZhiyouBlockDetail)mainActivity).setIsEdit(true);
				} catch (Exception e) {
				}
				block.setIs_attentioned("0");
				((TextView)modifyBlockLay.findViewById(R.id.join_tv)).setText("加关注");
				break;
			case DELETE_BLOCK_FAIL:
				if(isAdded()){
				ToastDialog.showToast(mainActivity, getString(R.string.delete_block_fail));
				}
				break;
			case NO_LOGIN_ERROR:
				if(isAdded()){
				ToastDialog.showToast(mainActivity, getString(R.string.no_login));
				}
				break;
			default:
				break;
			}
		}
	};

	private LinearLayout modifyBlockLay;
	private ZhiyouBlockDetailAdapter2 adapter;
	/**
	 * Adapter callbacks for the follow button. Without a login they show a toast and open the
	 * login screen. Otherwise they keep the clicked layout for the handler and start the request
	 * for the current block's forum id.
	 */
	private ZhiyouModifyBlockListener modifyListener = new ZhiyouModifyBlockListener() {
		
		@Override
		public void deleteBlock(View v) {
			if(!isLogined()){
				ToastDialog.showToast(mainActivity, getString(R.string.no_login));
				gotoLogin();
			}else{
			modifyBlockLay = (LinearLayout)v;
			deleteTheBlock(block.getForumId());
			}
		}
		
		@Override
		public void addBlock(View v) {
			if(!isLogined()){
				ToastDialog.showToast(mainActivity, getString(R.string.no_login));
				gotoLogin();
			}else{
			modifyBlockLay = (LinearLayout)v;
			addTheBlock(block.getForumId());
			}
		}
	};
	
	// 关注模块
	private void addTheBlock(final String bId) {
		// The dialog is shown before the thread starts and stays up until the handler receives the
		// reply message.
		showProgressDialog(getString(R.string.now_request));

		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("forumUserId",
							SharedPreferencesclass.getForumUserId(mainActivity)));
					values.add(new BasicNameValuePair("forumId", bId));
					// actionType "0" asks to follow and "1" asks to unfollow; the reply's result
					// "1" means success and "-2" means not logged in.
					values.add(new BasicNameValuePair("actionType", "0"));
					String resultStr = http.doPost(
							"http://forum.example/operateMyModules.do", values);
					if ("0".equals(resultStr)) {
						msg.what = NET_ERROR;
					} else {
						JSONObject jsRt = new JSONObject(resultStr);
						if ("1".equals(jsRt.getString("result"))) {
							msg.what = ADD_BLOCK_SUCCESS;
						} else if("-2".equals(jsRt.getString("result"))){
							msg.what = NO_LOGIN_ERROR;
						} else {
							msg.what = ADD_BLOCK_FAIL;
						}
					}
				} catch (Exception e) {
					// Parse or request errors are reported as a plain failure, not as a network
					// error.
					msg.what = ADD_BLOCK_FAIL;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 取消关注模块
	private void deleteTheBlock(final String bId) {
		showProgressDialog(getString(R.string.now_request));

		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("forumUserId",
							SharedPreferencesclass.getForumUserId(mainActivity)));
					values.add(new BasicNameValuePair("forumId", bId));
					values.add(new BasicNameValuePair("actionType", "1"));
					String resultStr = http.doPost(
							"http://forum.example/operateMyModules.do", values);
					if ("0".equals(resultStr)) {
						msg.what = NET_ERROR;
					} else {
						JSONObject jsRt = new JSONObject(resultStr);
						if ("1".equals(jsRt.getString("result"))) {
							msg.what = DELETE_BLOCK_SUCCESS;
						} else if("-2".equals(jsRt.getString("result"))){
							msg.what = NO_LOGIN_ERROR;
						} else {
							msg.what = DELETE_BLOCK_FAIL;
						}
					}
				} catch (Exception e) {
					msg.what = DELETE_BLOCK_FAIL;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void showProgressDialog(String str) {
		// Each call creates a new 180 by 180 dialog and replaces the reference;
		// dismissProgressDialog closes only the dialog currently held.
		dialog = new CustomDialog(mainActivity, 180, 180,
				R.layout.layout_dialog, R.style.Theme_dialog);
		dialog.show();
		TextView mMessage = (TextView) dialog.findViewById(R.id.message);
		mMessage.setText(str);
	}

	private void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so a later dismiss call does nothing.
		dialog = null;
	}
	@Override
	public void reload(Bundle bundle) {
		// The reload callback ignores its bundle and always does a full replace load.
		loadData(LOAD_DATA);
	}
	private boolean isLogined() {
		String result = SharedPreferencesclass.getLoginStatus(mainActivity);
		boolean isLogined;
		// Only a stored status of exactly "-1" counts as logged out; any other value, null
		// included, counts as logged in.
		if ("-1".equals(result)) {
			isLogined = false;
		} else {
			isLogined = true;
		}
		return isLogined;
	}


	private void gotoLogin() {
		// Starts the login screen without waiting for a result; the list is not reloaded here when
		// the user returns.
		Intent intent = new Intent(mainActivity, UserLoginActivity.class);
		startActivity(intent);

	}
}
