package android.cn.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.cn.R;
import android.cn.activity.newversion.AddBlockActivity;
import android.cn.activity.newversion.BlockDetailSearchActivity;
import android.cn.activity.newversion.UserLoginActivity;
import android.cn.activity.newversion.ZhiyouBlockQuestionDetail;
import android.cn.bean.ZhiyouBlockBean;
import android.cn.bean.ZhiyouPostBean;
import android.cn.dialog.CustomDialog;
import android.cn.listener.FragmentSelectedListener;
import android.cn.newversion.ZhiyouBlockDetail;
import android.cn.newversion.ZhiyouHotPostActivity;
import android.cn.newversion.ZhiyouLatestPostActivity;
import android.cn.newversion.ZhiyouMyCollectActivity;
import android.cn.newversion.ZhiyouMyPostActivity;
import android.cn.newversion.ZhiyouMyReplyActivity;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.base.BaseFragment;
import android.cn.util.GsonUtil;
import android.cn.util.ImgLoader;
import android.cn.util.L;
import android.cn.util.ToastDialog;
import android.cn.util.Util;
import android.cn.util.http;
import android.cn.view.CircleImageView;
import android.cn.view.PullDownElasticImpl;
import android.cn.view.PullDownScrollView;
import android.cn.view.PullDownScrollView.RefreshListener;
import android.cn.zhiyou.ZhiyouHomepage;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class ZhiyouFragment extends BaseFragment implements OnClickListener,
FragmentSelectedListener, RefreshListener {

	// ===========================================================
	// Final Field
	// =========================================================== 
 
	private static final int NET_ERROR = 0;
	private static final int LOAD_DATA_FAIL = 1;
	private static final int LOAD_DATA_SUCCESS = 2;
	private static final int LOAD_DYNAMIC_COUNT = 3;
	
	private static final String PLATFORM = "1";

	// ===========================================================
	// Field
	// ===========================================================

	private View mainView;

	private Activity mainActivity;

	private LayoutInflater mainInflater;

	private LinearLayout hotLay, latestLay, myBlockLay, recomBlockLay;

	private PullDownScrollView pullDownScrollView;

	private ProgressBar hotPrg, latestPrg, myPrg, recoPrg;

	private TextView hotNoDataTv, latestNoDataTv, myNoDatatv, recoNoDataTv;

	private CircleImageView blockHeadImg;

	private ImageView headImg;

	
	// 信息条数
	private TextView myCountTv;
	
	// 当前关注模块
	private List<ZhiyouBlockBean> myBlockList;

	// 推荐模块
	private List<ZhiyouBlockBean> recoBlockList;

	// 热门消息
	private List<ZhiyouPostBean> hotPostList;

	// 最新消息
	private List<ZhiyouPostBean> latestPostList;

	// 未读消息图片
	private ImageView unreadImg;
	
	// 右上角弹出窗口
	private PopupWindow menuPop;
	
	// 对话框
	private CustomDialog dialog;
	
	private boolean isLoadingCount = false;
	
	// ===========================================================
	// Final Field
	// ===========================================================

	// 标识常量
	private final int REQUEST_ADD_BLOCK = 101;
	private final int REQUEST_TO_DETAIL = 102;
	private final int REQUEST_LOGIN = 103;
	
	private final int TYPE_LOAD_BLOCK = 0;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainInflater = inflater;
		mainView = inflater.inflate(R.layout.zhiyou_fragment,
				null);
		init();

		return mainView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 初始化相关数据
	 */
	private void init() {
		hotNoDataTv = (TextView) mainView.findViewById(R.id.hot_no_data);
		latestNoDataTv = (TextView) mainView.findViewById(R.id.latest_no_data);
		myNoDatatv = (TextView) mainView.findViewById(R.id.attention_no_data);
		recoNoDataTv = (TextView) mainView
				.findViewById(R.id.no_attention_no_data);
		unreadImg = (ImageView) mainView.findViewById(R.id.unread_img);
		hotPrg = (ProgressBar) mainView.findViewById(R.id.hot_prg);
		latestPrg = (ProgressBar) mainView.findViewById(R.id.latest_prg);
		myPrg = (ProgressBar) mainView.findViewById(R.id.attention_prg);
		recoPrg = (ProgressBar) mainView.findViewById(R.id.no_attention_prg);
		myCountTv = (TextView) mainView.findViewById(R.id.attention_count);
		hotLay = (LinearLayout) mainView.findViewById(R.id.hot_post_lay);
		latestLay = (LinearLayout) mainView.findViewById(R.id.latest_post_lay);
		myBlockLay = (LinearLayout) mainView.findViewById(R.id.attention_lay);
		recomBlockLay = (LinearLayout) mainView
				.findViewById(R.id.no_attention_lay);
		pullDownScrollView = (PullDownScrollView) mainView.findViewById(R.id.fresh_lay);
		Button leftMenu = (Button) mainView.findViewById(R.id.top_bar_back_btn);
		ImageView rightMenu = (ImageView) mainView.findViewById(R.id.top_bar_right_btn);
		leftMenu.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean rtFlag = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					
					if (mainActivity instanceof NewMainActivity) {
						((NewMainActivity)mainActivity).showMenu();
					}
					rtFlag = true;
					break;

				}
				return rtFlag;
			}
		});
		rightMenu.setOnClickListener(this);
		mainView.findViewById(R.id.add_block_btn).setOnClickListener(this);
		mainView.findViewById(R.id.more_hot).setOnClickListener(this);
		mainView.findViewById(R.id.more_latest).setOnClickListener(this);
		mainView.findViewById(R.id.search_lay).setOnClickListener(this);
		pullDownScrollView.setRefreshListener(this);
		pullDownScrollView
				.setPullDownElastic(new PullDownElasticImpl(mainActivity));
		initRightMenu();
		myBlockList = new ArrayList<ZhiyouBlockBean>();
		recoBlockList = new ArrayList<ZhiyouBlockBean>();
		hotPostList = new ArrayList<ZhiyouPostBean>();
		latestPostList = new ArrayList<ZhiyouPostBean>();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				try {
					// 加载模块信息
					loadBlockData();
				} catch (Exception e) {
					L.e(e.toString());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			try {
				
				InputMethodManager imm=(InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mainActivity.getCurrentFocus().getWindowToken(),0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			
			((NewMainActivity) mainActivity).showMenu();
			break;
		case R.id.top_bar_right_btn:
				
			showPopMenu(v);
			break;
		case R.id.search_lay:
			gotoSearch();
			break;
		case R.id.more_hot:
			gotoHotPost();
			break;
		case R.id.more_latest:
			gotoLatestPost();
			break;
		case R.id.attention_lay:
			if (!isLogined()) {
				gotoLogin();
			}
			break;
		case R.id.add_block_btn:
			if (!isLogined()) {
				ToastDialog.showToast(mainActivity, getTheString(R.string.no_login));
				gotoLogin();
			} else {
				gotoAddBlock();
			}
			break;
		case R.id.add_block:
			if (!isLogined()) {
				ToastDialog.showToast(mainActivity, getTheString(R.string.no_login));
				gotoLogin();
			} else {
				gotoAddBlock();
			}
			break;
		case R.id.my_post:
			if (!isLogined()) {
				ToastDialog.showToast(mainActivity, getTheString(R.string.no_login));
				gotoLogin();
			} else {
				gotoMyPost();
			}
			break;
		case R.id.my_reply:
			if (!isLogined()) {
				ToastDialog.showToast(mainActivity, getTheString(R.string.no_login));
				gotoLogin();
			} else {
				gotoMyReply();
			}
			break;
		case R.id.my_collect:
			if (!isLogined()) {
				ToastDialog.showToast(mainActivity, getTheString(R.string.no_login));
				gotoLogin();
			} else {
				gotoMyCollect();
			}
			break;
		}
	}
	
	/**
	 * 显示自定义菜单
	 */
	private void showPopMenu(View v) {
		
		if (menuPop == null) {
			initRightMenu();
		}
		
		if (menuPop.isShowing()) {
			menuPop.dismiss();
		} else {
			View view = mainView.findViewById(R.id.top_bar);
			Rect frame = new Rect();
			mainActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;
			menuPop.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, 0, 
					view.getHeight() +statusBarHeight);
			
			if (isLogined()) {
				loadDynamicCount();
			}
		}
		
	}
	
	private void gotoChat() {
		Intent intent = new Intent(mainActivity, ZhiyouHomepage.class);
		startActivity(intent);
		if (menuPop != null && menuPop.isShowing()) {
			menuPop.dismiss();
		}
	}
	
	/**
	 * 进入添加主题
	 */
	private void gotoAddBlock() {
		if (menuPop != null && menuPop.isShowing()) {
			menuPop.dismiss();
		}
		Intent intent = new Intent(mainActivity, AddBlockActivity.class);
		startActivityForResult(intent, REQUEST_ADD_BLOCK);
	}

	private void gotoMyPost() {
		if (menuPop != null && menuPop.isShowing()) {
			menuPop.dismiss();
		}
		Intent intent = new Intent(mainActivity, ZhiyouMyPostActivity.class);
		startActivity(intent);
	}
	
	private void gotoMyReply() {
		if (menuPop != null && menuPop.isShowing()) {
			menuPop.dismiss();
		}
		Intent intent = new Intent(mainActivity, ZhiyouMyReplyActivity.class);
		startActivity(intent);
	}
	
	private void gotoMyCollect() {
		if (menuPop != null && menuPop.isShowing()) {
			menuPop.dismiss();
		}
		Intent intent = new Intent(mainActivity, ZhiyouMyCollectActivity.class);
		startActivity(intent);
	}
	
	private void gotoLogin() {
		try {
			if (menuPop != null && menuPop.isShowing()) {
				menuPop.dismiss();
			}
			Intent intent = new Intent(mainActivity,
					UserLoginActivity.class);
			startActivityForResult(intent, REQUEST_LOGIN);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void fragmentSelected(Bundle bundle) {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				loadData();
				if (isLogined()) {
					loadDynamicCount();
				}
			}
		}, 100);
	}

	/**
	 * 加载主题信息
	 */
	private void loadBlockData() {
		String id = SharedPreferencesclass.getForumUserId(mainActivity);
		final String deviceTokens = SharedPreferencesclass.getDeviceToken(mainActivity);
		if (!isLogined()) {
			showNoData(TYPE_LOAD_BLOCK + 2, true);
			myNoDatatv.setText(getTheString(R.string.login_immediately));
			id = "0";
			myBlockLay.setOnClickListener(this);
		} else {
			myBlockLay.setOnClickListener(null);
			showProgressbar(TYPE_LOAD_BLOCK + 2, true);
		}
		final String forumId = id;
		
		showProgressbar(TYPE_LOAD_BLOCK, true);
		showProgressbar(TYPE_LOAD_BLOCK + 1, true);
		showProgressbar(TYPE_LOAD_BLOCK + 3, true);
		new Thread(new Runnable() {

			@Override
			public void run() {

				Message msg = handler.obtainMessage();
				msg.arg1 = TYPE_LOAD_BLOCK;
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("forumUserId", forumId));
					values.add(new BasicNameValuePair("device_tokens", deviceTokens));
					values.add(new BasicNameValuePair("platForm", PLATFORM));

					String rtStr = (http
							.doPost("http://forum.example/showModules.do", values));

					if ("0".equals(rtStr)) {
						msg.what = NET_ERROR;
					} else {
						JSONObject jsRt = new JSONObject(rtStr);

						final List<ZhiyouBlockBean> myList = GsonUtil.jsonArrayToList(
								jsRt.getString("AttentionedModules"),
								ZhiyouBlockBean.class);

						final List<ZhiyouBlockBean> recList = GsonUtil.jsonArrayToList(
								jsRt.getString("RecommendModules"),
								ZhiyouBlockBean.class);

						final List<ZhiyouPostBean> hotList = GsonUtil.jsonArrayToList(
								jsRt.getString("HotRecom"), ZhiyouPostBean.class);

						final List<ZhiyouPostBean> latestList = GsonUtil
								.jsonArrayToList(jsRt.getString("LatestTopic"),
										ZhiyouPostBean.class);
						
						boolean isSuccess = false;

						handler.post(new Runnable() {

							@Override
							public void run() {
								myBlockList.clear();
								recoBlockList.clear();
								hotPostList.clear();
								latestPostList.clear();

								if (hotList != null) {
									hotPostList.addAll(hotList);
								}
								if (latestList != null) {
									latestPostList.addAll(latestList);
								}
								if (myList != null) {
									myBlockList.addAll(myList);
								}
								if (recList != null) {
									recoBlockList.addAll(recList);
								}
							}
						});

						if (hotList != null && hotList.size() > 0) {
							isSuccess = true;
						}

						if (latestList != null && latestList.size() > 0) {
							isSuccess = true;
						}

						if (myList != null && myList.size() > 0) {
							isSuccess = true;
						}

						if (recList != null && recList.size() > 0) {
							isSuccess = true;
						}
						
						if (isSuccess) {
							msg.what = LOAD_DATA_SUCCESS;
						} else {
							msg.what = LOAD_DATA_FAIL;
						}

					}
				} catch (Exception e) {
					msg.what = LOAD_DATA_FAIL;
				}

				handler.sendMessage(msg);

			}
		}).start();
	}
	
	/**
	 * 加载帖子和回复动态数量
	 */
	private void loadDynamicCount() {
		
		if (!isLoadingCount) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					isLoadingCount = true;
					Message msg = handler.obtainMessage();
					msg.what = LOAD_DYNAMIC_COUNT;
					msg.arg1 = loadPostDynamic();
					msg.arg2 = loadReplyDynamic();
					handler.sendMessage(msg);
					isLoadingCount = false;
				}
			}).start();
		}
		
	}
	
	/**
	 * 显示动态帖子和回复数量
	 * @param postCount
	 * @param replyCount
	 */
	private void showDynamicCount(int postCount, int replyCount) {
		
		/**
		 * 两个动态之一有消息 右上角未读标识就显示
		 */
		if (postCount > 0 || replyCount > 0) {
			unreadImg.setVisibility(View.VISIBLE);
		} else {
			unreadImg.setVisibility(View.GONE);
		}
		
		if (menuPop != null && menuPop.isShowing()) {
			try {
				((TextView) menuPop.getContentView().findViewById(R.id.post_count))
				.setText(postCount > 0 ? "("+postCount+")" : "");
				((TextView) menuPop.getContentView().findViewById(R.id.reply_count))
				.setText(replyCount > 0 ? "("+replyCount+")" : "");
			} catch (Exception e) {
			}
		}
		
	}
	
	private int loadPostDynamic() { 
		int count = 0;
		try {
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId(mainActivity)));
			values.add(new BasicNameValuePair("type", "0"));
			String result = http.doPost("http://forum.example/getDynamicPostsOrReplyCount.do",
					values);
			
			JSONObject jsResult = new JSONObject(result);
			count = jsResult.getInt("dynamicCount");
		} catch (Exception e) {
		}
		return count;
	}
	
	private int loadReplyDynamic() {
		int count = 0;
		try {
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId(mainActivity)));
			values.add(new BasicNameValuePair("type", "1"));
			String result = http.doPost("http://forum.example/getDynamicPostsOrReplyCount.do",
					values);
			
			JSONObject jsResult = new JSONObject(result);
			count = jsResult.getInt("dynamicCount");
		} catch (Exception e) {
		}
		return count;
	}

	/**
	 * 添加帖子子项
	 */
	private void addPostItem(LinearLayout lay,
			final ZhiyouPostBean post, boolean showLine) {
		View view = mainInflater
				.inflate(R.layout.zhiyou_post_list_item, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.topMargin = (int) Util.typedValueApplyDimension(mainActivity,
				1.5f);
		view.setLayoutParams(params);

		headImg = (ImageView) view.findViewById(R.id.post_head);
		((TextView) view.findViewById(R.id.post_name)).setText(post
				.getUsername());
		((TextView) view.findViewById(R.id.post_content))
				.setText(Util.convertNormalStringToSpannableString(
						mainActivity, post.getPostContent(), true));
		((TextView) view.findViewById(R.id.post_time)).setText(post
				.getLastUpdateDateStr());
		((TextView) view.findViewById(R.id.post_count)).setText(post
				.getCommentCount());

		ImgLoader.getInstance().displayImg(post.getPersonHead(),
				headImg, R.drawable.bbs_user_default, true, true, 5);

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mainActivity, ZhiyouBlockQuestionDetail.class);
				intent.putExtra("post", post);
				startActivity(intent);
			}
		});

		lay.addView(view);

		blockHeadImg = null;
	}

	/**
	 * 添加我的频道模块
	 */
	private void addMyItem(LinearLayout lay, final ZhiyouBlockBean block) {
		View view = mainInflater.inflate(R.layout.zhiyou_recom_list_item, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		params.leftMargin = (int) Util.typedValueApplyDimension(mainActivity,
				1f);
		params.rightMargin = (int) Util.typedValueApplyDimension(mainActivity,
				1f);
		view.setLayoutParams(params);

		blockHeadImg = (CircleImageView) view.findViewById(R.id.block_img);
		((TextView) view.findViewById(R.id.block_name)).setText(block
				.getForumName());
		((TextView) view.findViewById(R.id.block_count)).setText("今日: "
				+ ("".equals(block.getTodayCount()) ? "0" : block
						.getTodayCount()));

		ImgLoader.getInstance().displayImg(block.getAttachPath(),
				blockHeadImg, R.drawable.block_default);

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mainActivity, ZhiyouBlockDetail.class);
				intent.putExtra("block", block);
				startActivityForResult(intent, REQUEST_TO_DETAIL);
			}
		});

		lay.addView(view);

		blockHeadImg = null;
	}

	/**
	 * 添加推荐模块
	 */
	private void addRecomItem(LinearLayout lay, final ZhiyouBlockBean block) {
		View view = mainInflater.inflate(R.layout.zhiyou_recom_list_item, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		params.leftMargin = (int) Util.typedValueApplyDimension(mainActivity,
				1f);
		params.rightMargin = (int) Util.typedValueApplyDimension(mainActivity,
				1f);
		view.setLayoutParams(params);

		blockHeadImg = (CircleImageView) view.findViewById(R.id.block_img);
		((TextView) view.findViewById(R.id.block_name)).setText(block
				.getForumName());
		((TextView) view.findViewById(R.id.block_count)).setText("今日: "
				+ ("".equals(block.getTodayCount()) ? "0" : block
						.getTodayCount()));

		ImgLoader.getInstance().displayImg(block.getAttachPath(),
				blockHeadImg, R.drawable.block_default);

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mainActivity, ZhiyouBlockDetail.class);
				intent.putExtra("block", block);
				startActivityForResult(intent, REQUEST_TO_DETAIL);
			}
		});

		lay.addView(view);

		blockHeadImg = null;
	}

	/**
	 * 添加分割线
	 */
	private void addLine(LinearLayout lay) {
		View view = new View(mainActivity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) Util.typedValueApplyDimension(
						mainActivity, 1f));
		params.leftMargin = (int) Util.typedValueApplyDimension(mainActivity,
				10f);
		params.rightMargin = (int) Util.typedValueApplyDimension(mainActivity,
				10f);
		view.setLayoutParams(params);
		view.setBackgroundResource(R.color.line_light_gray);
		lay.addView(view);
	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		loadData();
	}

	/**
	 * 显示所有列表数据
	 */
	private void showData() {
		int myCount = myBlockList.size();
		myCountTv.setText("( " + myCount + " )");
		showMyBlock(myBlockList);
		showRecoBlock(recoBlockList);
		showHot(hotPostList);
		showLatest(latestPostList);
	}

	private void showMyBlock(List<ZhiyouBlockBean> list) {
		System.out.println("" + TYPE_LOAD_BLOCK);
		if (isLogined()) {
			try {
				int count = myBlockLay.getChildCount();

				// 清除旧视图
				if (count > 2) {
					for (int i = count - 1; i > 1; i--) {
						myBlockLay.removeViewAt(i);
					}
				}

				if (list == null || list.size() < 1) {
					showNoData(TYPE_LOAD_BLOCK + 2, true);
					return;
				}

				showNoData(TYPE_LOAD_BLOCK + 2, false);
				
				int size = list.size();
				int row;
				if (size % 2 == 0) {
					row = size / 2;
				} else {
					row = size / 2 + 1;
				}

				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				itemParams.topMargin = (int) Util.typedValueApplyDimension(
						mainActivity, 1.5f);

				for (int i = 0; i < row; i++) {
					LinearLayout itemLay = new LinearLayout(mainActivity);
					itemLay.setLayoutParams(itemParams);
					itemLay.setGravity(Gravity.CENTER_VERTICAL);

					for (int j = 0; j < 2; j++) {
						if (i * 2 + j + 1 > size) {
							break;
						}

						ZhiyouBlockBean block = list.get(i * 2 + j);
						block.setIs_attentioned("1");
						addMyItem(itemLay, block);
					}

					myBlockLay.addView(itemLay);
				}
			} catch (Exception e) {
				L.e(e.toString());
			}
		}
	}

	private void showRecoBlock(List<ZhiyouBlockBean> list) {
		try {
			int count = recomBlockLay.getChildCount();

			// 清除旧视图
			if (count > 2) {
				for (int i = count - 1; i > 1; i--) {
					recomBlockLay.removeViewAt(i);
				}
			}

			if (list == null || list.size() < 1) {
				showNoData(TYPE_LOAD_BLOCK + 3, true);
				return;
			}

			showNoData(TYPE_LOAD_BLOCK + 3, false);
			
			int size = list.size();
			int row;
			if (size % 2 == 0) {
				row = size / 2;
			} else {
				row = size / 2 + 1;
			}

			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int) Util
							.typedValueApplyDimension(mainActivity, 80f));
			itemParams.topMargin = (int) Util.typedValueApplyDimension(
					mainActivity, 1.5f);

			for (int i = 0; i < row; i++) {
				LinearLayout itemLay = new LinearLayout(mainActivity);
				itemLay.setLayoutParams(itemParams);
				itemLay.setGravity(Gravity.CENTER_VERTICAL);

				for (int j = 0; j < 2; j++) {
					if (i * 2 + j + 1 > size) {
						break;
					}

					ZhiyouBlockBean block = list.get(i * 2 + j);
					block.setIs_attentioned("0");
					addRecomItem(itemLay, block);
				}

				recomBlockLay.addView(itemLay);
			}
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

	private void showHot(List<ZhiyouPostBean> list) {
		try {
			
			int count = hotLay.getChildCount();
			// 清除旧视图
			if (count > 2) {
				for (int i = count - 1; i > 1; i--) {
					hotLay.removeViewAt(i);
				}
			}
			
			if (list == null || list.size() < 1) {
				showNoData(TYPE_LOAD_BLOCK, true);
				return;
			}
			
			showNoData(TYPE_LOAD_BLOCK, false);

			int size = list.size();
			for (int i = 0; i < size; i++) {
				ZhiyouPostBean post = list.get(i);
				if (i == size - 1) {
					addPostItem(hotLay, post, false);
				} else {
					addPostItem(hotLay, post, true);
				}
			}
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

	private void showLatest(List<ZhiyouPostBean> list) {
		try {
			int count = latestLay.getChildCount();
			// 清除旧视图
			if (count > 2) {
				for (int i = count - 1; i > 1; i--) {
					latestLay.removeViewAt(i);
				}
			}

			if (list == null || list.size() < 1) {
				showNoData(TYPE_LOAD_BLOCK + 1, true);
				return;
			}
			
			showNoData(TYPE_LOAD_BLOCK + 1, false);

			int size = list.size();
			for (int i = 0; i < size; i++) {
				ZhiyouPostBean post = list.get(i);
				if (i == size - 1) {
					addPostItem(latestLay, post, false);
				} else {
					addPostItem(latestLay, post, true);
				}
			}
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

	private void hideProgressBar() {
		showProgressbar(TYPE_LOAD_BLOCK, false);
		showProgressbar(TYPE_LOAD_BLOCK + 1, false);
		showProgressbar(TYPE_LOAD_BLOCK + 3, false);
		if (isLogined()) {
			showProgressbar(TYPE_LOAD_BLOCK + 2, false);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_ADD_BLOCK:
		case REQUEST_TO_DETAIL:
			if ("1".equals(SharedPreferencesclass.getNeedUpdate(mainActivity))) {
				 loadData();
				 new SharedPreferencesclass(44, "0", mainActivity) ;
			} else {
				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {
						boolean flag = data.getBooleanExtra("isAdded", false);
						if (flag) {
							loadData();
						}
					}
				}
			}
			
			break;
		case REQUEST_LOGIN :
			if (resultCode == Activity.RESULT_OK) {
				loadData();
			}
			break;
		default:
			if (isLogined()) {
				loadDynamicCount();
			}
			break;
		}
	}

	/**
	 * 判断是否已登录
	 * 
	 * @return
	 */
	private boolean isLogined() {
		String result = SharedPreferencesclass.getLoginStatus(mainActivity);
		if ("-1".equals(result)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 显示子视图缺省属性
	 */
	private void showNoData(int type, boolean show) {
		if (show) {
			switch (type) {
			case 0 :
				hotNoDataTv.setVisibility(View.VISIBLE);
				break;
			case 1 :
				latestNoDataTv.setVisibility(View.VISIBLE);
				break;
			case 2 :
				myNoDatatv.setVisibility(View.VISIBLE);
				break;
			case 3 :
				recoNoDataTv.setVisibility(View.VISIBLE);
				break;
			}
		} else {
			switch (type) {
			case 0 :
				hotNoDataTv.setVisibility(View.GONE);
				break;
			case 1 :
				latestNoDataTv.setVisibility(View.GONE);
				break;
			case 2 :
				myNoDatatv.setVisibility(View.GONE);
				break;
			case 3 :
				recoNoDataTv.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * 设置模块数据加载进度
	 */
	private void showProgressbar(int type, boolean show) {
		if (show) {
			switch (type) {
			case 0 :
				hotPrg.setVisibility(View.VISIBLE);
				hotNoDataTv.setVisibility(View.VISIBLE);
				hotNoDataTv.setText("正在加载...");
				break;
			case 1 :
				latestPrg.setVisibility(View.VISIBLE);
				latestNoDataTv.setVisibility(View.VISIBLE);
				latestNoDataTv.setText("正在加载...");
				break;
			case 2 :
				myPrg.setVisibility(View.VISIBLE);
				myNoDatatv.setVisibility(View.VISIBLE);
				myNoDatatv.setText("正在加载...");
				break;
			case 3 :
				recoPrg.setVisibility(View.VISIBLE);
				recoNoDataTv.setVisibility(View.VISIBLE);
				recoNoDataTv.setText("正在加载...");
				break;
			}
		} else {
			switch (type) {
			case 0 :
				hotPrg.setVisibility(View.GONE);
				hotNoDataTv.setText("没有相关内容");
				break;
			case 1 :
				latestPrg.setVisibility(View.GONE);
				latestNoDataTv.setText("没有相关内容");
				break;
			case 2 :
				myPrg.setVisibility(View.GONE);
				myNoDatatv.setText("你还没有任何关注哦");
				break;
			case 3 :
				recoPrg.setVisibility(View.GONE);
				recoNoDataTv.setText("没有相关内容");
				break;
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			pullDownScrollView.finishRefresh();
			switch (msg.what) {
			case LOAD_DATA_SUCCESS:
				hideProgressBar();
				showData();
				break;
			case LOAD_DATA_FAIL:
				hideProgressBar();
				showNoData(TYPE_LOAD_BLOCK, true);
				showNoData(TYPE_LOAD_BLOCK + 1, true);
				showNoData(TYPE_LOAD_BLOCK + 3, true);
				if (isLogined()) {
					showNoData(TYPE_LOAD_BLOCK + 2, true);
				}
				break;
			case LOAD_DYNAMIC_COUNT :
				showDynamicCount(msg.arg1, msg.arg2);
				break;
			case NET_ERROR:
				
				hideProgressBar();
				
				if (isAdded()) {
					ToastDialog.showToast(mainActivity, getTheString(R.string.net_error));
				}
				showNoData(TYPE_LOAD_BLOCK, true);
				showNoData(TYPE_LOAD_BLOCK + 1, true);
				showNoData(TYPE_LOAD_BLOCK + 3, true);
				if (isLogined()) {
					showNoData(TYPE_LOAD_BLOCK + 2, true);
				}
				
				break;
			default:
				hideProgressBar();
				break;
			}
		}
	};

	/**
	 * 进入更多热点页面
	 */
	private void gotoHotPost() {
		Intent intent = new Intent(mainActivity, ZhiyouHotPostActivity.class); 
		startActivity(intent);
	}

	/**
	 * 进入更多最新页面
	 */
	private void gotoLatestPost() {
		Intent intent = new Intent(mainActivity, ZhiyouLatestPostActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 进入模块内搜索界面
	 */
	private void gotoSearch() {
		Intent intent = new Intent(mainActivity, BlockDetailSearchActivity.class);
		ZhiyouBlockBean block = new ZhiyouBlockBean();
		block.setForumId("0");
		intent.putExtra("block", block);
		startActivity(intent);
	}
	
	/**
	 * 初始化右上角菜单
	 */
	private void initRightMenu() {
		View view = mainInflater.inflate(R.layout.zhiyou_right_menu, null);
		menuPop = new PopupWindow(view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		view.findViewById(R.id.add_block).setOnClickListener(this);
		view.findViewById(R.id.my_post).setOnClickListener(this);
		view.findViewById(R.id.my_collect).setOnClickListener(this);
		view.findViewById(R.id.my_reply).setOnClickListener(this);
		menuPop.setFocusable(true);
		menuPop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.popup_white_bg));
		menuPop.setAnimationStyle(R.style.zhiyouQuestionPopAnima);
		
	}
 
}
