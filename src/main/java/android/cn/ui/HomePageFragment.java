/*
 * Home screen fragment that shows the date as weekday, solar and lunar text, a rotating banner
 * fetched from a server, a keyword and voice search box, the logged-in user's counters and badges,
 * and a short list of at most six jobs. On each onResume the login status from
 * SharedPreferencesclass picks the list. A logged-in user gets recommended positions for the
 * stored expected job id; anyone else gets nearby positions from the application's latitude and
 * longitude, and JSON cached in MyApplication is reused before any request is made. The worker
 * threads started here do not touch views: they post message codes to mHandler, which swaps in the
 * loaded list, rebuilds the rows and toggles the login, no-data and check-network panels.
 * companybeans, currentState and jobId are shared by onResume, the handler and the click
 * listeners, and pull-to-refresh (logged in only) refetches the badge counts and the banner.
 */
package android.cn.ui;

import android.app.Activity;
import android.app.Dialog;
import android.cn.R;
import android.cn.activity.newversion.MyResumeSpreadActivity;
import android.cn.bean.CompanyEntity;
import android.cn.calendar.CalendarActivity;
import android.cn.dialog.ShareDialog;
import android.cn.myresume.Application_record;
import android.cn.myresume.Interview;
import android.cn.myresume.WhoSeeMe;
import android.cn.search.DetailActivityGroup;
import android.cn.search.SearchResultsActivity;
import android.cn.search.SeeMoreActivity;
import android.cn.search.SeeMoreCommandPosActivity;
import android.cn.search.SharedPreferencesclass;
import android.cn.slidemenu.SlidingMenu;
import android.cn.util.L;
import android.cn.util.Lunar;
import android.cn.util.SDStorageUtil;
import android.cn.util.http;
import android.cn.util.https;
import android.cn.view.PullDownElasticImpl;
import android.cn.view.PullDownScrollView;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用首页
 */
public class HomePageFragment extends Fragment implements SlidingMenu.OnOpenListener,
		PullDownScrollView.RefreshListener {

	public static final String TAG = "HomePageFragment===>";
	/** 主页动画 */
	public ViewFlipper viewFlipper;

	private View contentView;

	private Button common_above_title_leftimg;

	/** 顶部 导航栏，右按钮 */
	private Button common_above_title_rightBtn;

	/** 语音查询 入口 */
	private Button voice_search_btn;
	/** 高级查询 入口 */
	private Button index_advance_search_btn;

	/** 底部 关键字搜索按钮 */
	private Button search_btn;

	/** 底部 关键字搜索编辑框 */
	private EditText index_search_edit_text;

	/** 顶部 日期显示控件 */
	private TextView tv_week, tv_date_solar, tv_date_lular;

	/** 我已收到的面试邀请 控件 */
	private RelativeLayout rl_invite_exam;

	/** 我已投递的 控件 */
	private RelativeLayout rl_apply_pos;

	/** 简历被查看的次数 控件 */
	private RelativeLayout rl_resume_check;

	/** 新职优化*/
	private TextView shouye_zhiyou_flag;
	/**
	 * 邀请我的企业新邀请的个数
	 */
	private TextView inviteNewTv;
	/**
	 * 谁看过我简历的新个数
	 */
	private TextView seeNewTv;

	/** 更多职位（职友圈首页） */
	private TextView tv_more_pos;

	/** 当前登录账号，已收到的面试邀请数 */
	private TextView tv_invite_num;

	/** 当前登录账号，简历被查看的次数 */
	private TextView tv_check_num;

	/** 当前登录账号，我已投递个数“TextView” */
	private TextView tv_apply_num;

	/** 跳转到 日历页按钮 */
	private ImageView index_to_calender_img;

	/** 个人中心：登录状态布局 */
	private LinearLayout ll_login_state1, ll_login_state2;

	/** 个人中心：未登录布局 */
	private RelativeLayout rl_unlogin_state;

	/** 个人中心：框架布局[检查3G或WIFI网络] */
	private RelativeLayout rl_check_net;

	/** 个人中心：框架布局[暂无数据] */
	private RelativeLayout rl_no_data;

	/** 用于起底部/推荐职位数据加载时，等待的菊花图标 */
	private ProgressBar pb_wait;

	/** 职友圈首页 职位列表结果展示 */
	private LinearLayout recommand_result_layout;

	/** 公司简要信息类 */
	private ArrayList<CompanyEntity> companybeans = new ArrayList<CompanyEntity>();

	/** 职友圈首页，推荐职位布局字段 */
	private TextView tv_pos_title;

	private Activity activity;
	private MyApplication myApplication;

	/**
	 * Preferences file "search", opened in onAttach. The handler and showNew read counters and
	 * badge strings from it, and the handler skips the counter updates while it is null.
	 */
	private SharedPreferences search;
	/**
	 * 轮播图下载的标志位
	 */
	int isDownloadeImageFlag = 12;
	/**
	 * These two codes share mHandler's switch with the data codes below, so every value must stay
	 * distinct. isDownloadeImageFlag starts at 12, which the banner code treats as "no server flag
	 * yet" and answers by showing the default background.
	 */
	private static final int LOAD_IMAG_SUCESS = 1000;
	private static final int LOAD_IMAG_FAIL = 1001;

	/** 星期名称 */
	private String[] weekDaysName = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
			"星期六" };

	/** 算附近距离的小数点 */
	private DecimalFormat df = new DecimalFormat("##0.0");

	/** 当前登录的状态：-1为未登录，0为已登录状态 */
	private int currentState = -1;

	/** 期望职位Id（currentState为0才有） */
	private int jobId = 0;

	/** 轮播图的图片地址 */
	public static JSONArray downloadImgUrl;

	/** 点击轮播图的时候跳转的链接 */
	private JSONArray imageToURL;
	/**
	 * Layout banner隐藏图标
	 */
	private ImageView bannerHideImg;
	/**
	 * 职邑导航团队动态
	 */
	private TextView bbsNewTv;
	/**
	 * 职邑导航团队动态 话题总数
	 */
	private TextView bbsTotalTv;

	/*** 用于加载远程图片 */
	private ImageLoader imageLoader;
	/*** 图片加载配置 */
	private DisplayImageOptions loaderOptions;

	/**
	 * Codes posted to mHandler by the loaders and by initIdoneityJobData and initNearByJobData;
	 * each one selects which panels become visible.
	 */
	public static final int LOAD_IDONEITYJOBDATA_SUCCESS = 1;
	public static final int LOAD_NEARBYJOBDATA_SUCCESS = 2;
	public static final int LOAD_DATA_FAIL = 4;
	public static final int NET_NOT_AVAILABLE = 5;

	public static final int LOAD_COUNT_SUCCESS = 6;

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that builds the fragment and runs every case there. That is why the background loaders can
	 * hand their results over through it and the cases may update views directly.
	 */
	private android.os.Handler mHandler = new android.os.Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_IDONEITYJOBDATA_SUCCESS:
				// The network loaders pass a freshly built list in obj. initIdoneityJobData passes
				// none because it has already refilled companybeans in place, so a null obj keeps
				// the current list.
				if (msg.obj != null) companybeans = (ArrayList<CompanyEntity>) msg.obj;
				pb_wait.setVisibility(View.GONE);

				initRecommandPositionList();

				// Counters fall back to 0 when a key is absent, so a user who has never synced
				// sees "0" in all three fields.
				if (search != null) {
					tv_invite_num.setText(String.valueOf(search.getInt(
							"exists_letter", 0)));
					tv_check_num.setText(String.valueOf(search.getInt(
							"beseen_count", 0)));
					tv_apply_num.setText(String.valueOf(search.getInt(
							"apply_count", 0)));
					showNew();
				}

				// An empty result still shows the logged-in panels, with the no-data notice on top
				// of the empty list.
				if (companybeans.size() == 0) {
					rl_no_data.setVisibility(View.VISIBLE);
				} else {
					rl_no_data.setVisibility(View.GONE);
				}

				// A successful recommended load always means logged in, so the unlogged prompt is
				// hidden and both login panels are shown.
				rl_check_net.setVisibility(View.GONE);
				rl_unlogin_state.setVisibility(View.GONE);
				ll_login_state1.setVisibility(View.VISIBLE);
				ll_login_state2.setVisibility(View.VISIBLE);
				recommand_result_layout.setVisibility(View.VISIBLE);

				break;
			case LOAD_NEARBYJOBDATA_SUCCESS:
				if (msg.obj != null) companybeans = (ArrayList<CompanyEntity>) msg.obj;
				initNearByPositionList();

				if (companybeans.size() == 0) {
					rl_no_data.setVisibility(View.VISIBLE);
				} else {
					rl_no_data.setVisibility(View.GONE);
				}

				rl_check_net.setVisibility(View.GONE);
				pb_wait.setVisibility(View.GONE);

				rl_unlogin_state.setVisibility(View.VISIBLE);
				ll_login_state1.setVisibility(View.GONE);
				ll_login_state2.setVisibility(View.GONE);
				recommand_result_layout.setVisibility(View.VISIBLE);

				break;
			case LOAD_DATA_FAIL:

				// currentState was set by onResume before the load began, so a failure keeps the
				// layout that matches the login status and only adds the no-data notice.
				if (currentState == 0) {
					rl_unlogin_state.setVisibility(View.GONE);
					ll_login_state1.setVisibility(View.VISIBLE);
					ll_login_state2.setVisibility(View.VISIBLE);
					if (search != null) {
						tv_invite_num.setText(String.valueOf(search.getInt(
								"exists_letter", 0)));
						tv_check_num.setText(String.valueOf(search.getInt(
								"beseen_count", 0)));
						tv_apply_num.setText(String.valueOf(search.getInt(
								"apply_count", 0)));
						showNew();
					}
				} else {
					rl_unlogin_state.setVisibility(View.VISIBLE);
					ll_login_state1.setVisibility(View.GONE);
					ll_login_state2.setVisibility(View.GONE);

				}
				pb_wait.setVisibility(View.GONE);
				rl_check_net.setVisibility(View.GONE);
				rl_no_data.setVisibility(View.VISIBLE);

				break;

			// Shown whatever the login status is: the unlogged prompt and the check-network notice
			// replace the login panels.
			case NET_NOT_AVAILABLE:
				rl_unlogin_state.setVisibility(View.VISIBLE);
				ll_login_state1.setVisibility(View.GONE);
				ll_login_state2.setVisibility(View.GONE);
				pb_wait.setVisibility(View.GONE);
				rl_check_net.setVisibility(View.VISIBLE);
				rl_no_data.setVisibility(View.GONE);

				break;
			// Posted by progressshow after getNew and getBbsNew have run. The refresh ends here by
			// updating counters and badges, reopening the banner through setBanner and hiding the
			// small title spinner.
			case LOAD_COUNT_SUCCESS:
				if (search != null) {
					search = activity.getSharedPreferences("search",
							Context.MODE_PRIVATE);
					tv_invite_num.setText(String.valueOf(search.getInt(
							"exists_letter", 0)));
					tv_check_num.setText(String.valueOf(search.getInt(
							"beseen_count", 0)));
					tv_apply_num.setText(String.valueOf(search.getInt(
							"apply_count", 0)));
					showNew();
				}
				setBanner();
				hideLoading();
				break;
			case LOAD_IMAG_SUCESS:

				// When the server flag is higher than the stored one, the banner image files on
				// external storage are deleted, and the new flag followed by "-1" are passed to
				// SharedPreferencesclass. A later load with the same flag then skips the delete.
				if (SharedPreferencesclass.getisDownloadeImageFlag(activity) < isDownloadeImageFlag) {

					File toFile = new File(SDStorageUtil.path);
					SDStorageUtil.deleteImageFile(toFile);
					new SharedPreferencesclass(38,
							String.valueOf(isDownloadeImageFlag), activity);
					new SharedPreferencesclass(13, "-1", activity);

				}

				// A server flag of 12 is treated like no banner set and shows the default
				// background; any other value rebuilds the flipper from downloadImgUrl.
				if (isDownloadeImageFlag == 12) {
					displayDefaultBg();// 显示默认背景图
				} else {
					addViewToViewflipper();
				}
				break;
			case LOAD_IMAG_FAIL:

				displayDefaultBg();// 显示默认背景图
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Replaces whatever the flipper holds with one page using the home_bg drawable. Flipping is
	 * not restarted, so the single page stays put.
	 */
	public void displayDefaultBg() {
		View image = (View) LayoutInflater.from(activity).inflate(
				R.layout.home_page_image, null);
		ImageView mImageView = (ImageView) image.findViewById(R.id.show1);
		mImageView.setBackgroundResource(R.drawable.home_bg);
		viewFlipper.removeAllViews();
		viewFlipper.addView(image);
	}

	/**
	 * Builds one flipper page per entry in downloadImgUrl, pairing entry i with imageToURL entry i
	 * as that page's click target.
	 */
	private void addViewToViewflipper() {

		// Null until getHomeImage succeeds, and reset to null in onDestroy, so this does nothing
		// until a banner response has arrived.
		if (downloadImgUrl != null) {
			// 在重新添加之前，清空
			viewFlipper.removeAllViews();

			// 根据得到json的数组长度去创建
			for (int i = 0; i < downloadImgUrl.length(); i++) {

				View image = (View) LayoutInflater.from(activity).inflate(
						R.layout.home_page_image, null);
				final ImageView mImageView = (ImageView) image
						.findViewById(R.id.show1);
				viewFlipper.addView(image);

				try {
					// Server entries are relative paths, so the site root is prefixed. If
					// imageToURL has fewer entries than downloadImgUrl, the getString below
					// throws, and that page stays in the flipper without an image request or click
					// handler.
					String imgUrl = "http://www.jobportal.example/"
							+ downloadImgUrl.getString(i);

					final String toUrl = imageToURL.getString(i);

					// The image loader shows home_bg while loading, on failure and for an empty
					// uri, following the options built in initImageLoader.
					imageLoader.displayImage(imgUrl, mImageView, loaderOptions);

					// Opens the paired link through a VIEW intent in the browsable category. Any
					// failure, such as no app able to handle the uri, is swallowed, so a tap then
					// does nothing.
					mImageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								intent.addCategory(Intent.CATEGORY_BROWSABLE);
								Uri content_url = Uri.parse(toUrl);
								intent.setData(content_url);
								startActivity(intent);
							} catch (Exception e) {

							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Starts rotation at the interval set in setHomeImage; onPause stops it and the next
			// onResume restarts it through this method.
			viewFlipper.startFlipping();
		}
	}

	/**
	 * 当前登录用户，期望职位列表 信息展示数据
	 * 数据结构：解析json串赋值给LinearLayout布局的子LinearLayout（每个子布局为R.layout.listview_item_layout_one）
	 * */
	public void initRecommandPositionList() {

		// The first row is added without these params and every later row gets an 8 pixel top
		// margin. With three jobs, only rows 1 and 2 are spaced.
		android.widget.LinearLayout.LayoutParams ll = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.topMargin = 8;

		LayoutInflater flater = LayoutInflater.from(activity);
		if (recommand_result_layout != null
				&& recommand_result_layout.getChildCount() > 0) {
			recommand_result_layout.removeAllViews();
		}

		// Row view ids are the list indexes 0 to 5, so they can clash with no id that
		// myClickListener switches on only while those resource ids stay outside that range.
		for (int i = 0; i < companybeans.size(); i++) {

			View childView = flater
					.inflate(R.layout.listview_item_layout_one, null);
			childView.setId(i);

			((TextView) childView.findViewById(R.id.tv_post))
					.setText(companybeans.get(i).getPosName());
			((TextView) childView.findViewById(R.id.tv_cpy))
					.setText(companybeans.get(i).getMemName());
			((TextView) childView.findViewById(R.id.tv_date))
					.setText(companybeans.get(i).getPostDate());

			// Shows the NEW tag only when the post date equals today's date; see isNewPost for the
			// format that is accepted.
			if (isNewPost(companybeans.get(i).getPostDate())) {
				((ImageView) childView.findViewById(R.id.listview_item_new_tag))
						.setVisibility(View.VISIBLE);
			}

			if (i == 0) {
				recommand_result_layout.addView(childView);
			} else {
				recommand_result_layout.addView(childView, ll);
			}

			// The listener keeps the index, not the entity, and reads companybeans when the row is
			// tapped, so it sees whatever list the handler installed last.
			final int j = i;

			childView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Rows without a position id cannot open details and only show a toast; rows
					// with one open DetailActivityGroup with the posId and a fixed website value.
					if (companybeans.get(j).getPosId() != null
							&& !companybeans.get(j).getPosId().equals("")) {

						Intent intent = new Intent();
						intent.setClass(activity, DetailActivityGroup.class);
						Bundle bundle = new Bundle();
						bundle.putString("posId", companybeans.get(j).getPosId());
						bundle.putString("website", "efjob");
						intent.putExtras(bundle);
						startActivity(intent);

					} else {
						showToastMsg("测试数据，不能跳转!");
					}
				}
			});

		}
	}

	/**
	 * 未登录填充数据，附近的职位
	 */
	public void initNearByPositionList() {

		android.widget.LinearLayout.LayoutParams ll = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.topMargin = 8;

		LayoutInflater flater = LayoutInflater.from(activity);
		if (recommand_result_layout != null
				&& recommand_result_layout.getChildCount() > 0) {
			recommand_result_layout.removeAllViews();
		}

		for (int i = 0; i < companybeans.size(); i++) {
			// Same construction as the recommended list, but with the layout that also has an area
			// field, which holds the "nearby N KM" text built when the JSON was parsed.
			View childView = flater.inflate(R.layout.listview_item_layout, null);
			childView.setId(i);

			((TextView) childView.findViewById(R.id.tv_post))
					.setText(companybeans.get(i).getPosName());
			((TextView) childView.findViewById(R.id.tv_cpy))
					.setText(companybeans.get(i).getMemName());
			((TextView) childView.findViewById(R.id.tv_area))
					.setText(companybeans.get(i).getJobLocation_Name());
			((TextView) childView.findViewById(R.id.tv_date))
					.setText(companybeans.get(i).getPostDate());

			if (isNewPost(companybeans.get(i).getPostDate())) {
				((ImageView) childView.findViewById(R.id.listview_item_new_tag))
						.setVisibility(View.VISIBLE);
			}
			if (i == 0) {
				recommand_result_layout.addView(childView);
			} else {
				recommand_result_layout.addView(childView, ll);
			}

			final int j = i;
			childView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Unlike the recommended list, a row with an empty position id ignores the tap
					// silently.
					if (companybeans.get(j).getPosId() != null && !companybeans.get(j).getPosId().equals("")) {
						Intent intent = new Intent();
						intent.setClass(activity, DetailActivityGroup.class);
						Bundle bundle = new Bundle();
						bundle.putString("posId", companybeans.get(j).getPosId());
						bundle.putString("website", "efjob");
						intent.putExtras(bundle);
						startActivity(intent);

					}

				}
			});
		}

	}

	/**
	 * 主页控件初始化
	 */
	private void initView() {

		common_above_title_leftimg = (Button) contentView
				.findViewById(R.id.top_title_back_btn);

		/** 新职优化 */
		shouye_zhiyou_flag = (TextView) contentView
				.findViewById(R.id.shouye_zhiyou_flag);

		// The zhiyou flag label is visible only when the stored value is exactly "0"; a null or
		// any other value hides it but keeps its space (INVISIBLE).
		if ("0".equals(SharedPreferencesclass.getNewZhiyouFlag(activity))) {
			shouye_zhiyou_flag.setVisibility(View.VISIBLE);
		} else {
			shouye_zhiyou_flag.setVisibility(View.INVISIBLE);
		}

		common_above_title_rightBtn = (Button) contentView
				.findViewById(R.id.top_title_right_btn);
		viewFlipper = (ViewFlipper) contentView.findViewById(R.id.img_home_bg);
		// 星期
		tv_week = (TextView) contentView.findViewById(R.id.tv_week);
		// 阳光日历
		tv_date_solar = (TextView) contentView.findViewById(R.id.tv_date_solar);
		// 农历
		tv_date_lular = (TextView) contentView.findViewById(R.id.tv_date_lular);
		// 跳转日历
		index_to_calender_img = (ImageView) contentView
				.findViewById(R.id.index_to_calender_img);

		// 语音查询 入口 Button
		voice_search_btn = (Button) contentView
				.findViewById(R.id.voice_search_btn);
		// 高级查询 入口 Button
		index_advance_search_btn = (Button) contentView
				.findViewById(R.id.index_advance_search_btn);

		// 搜索 Button
		search_btn = (Button) contentView.findViewById(R.id.search_btn);
		// 搜索 EditText
		index_search_edit_text = (EditText) contentView
				.findViewById(R.id.index_search_edit_text);
		// 我收到的面试邀请
		rl_invite_exam = (RelativeLayout) contentView
				.findViewById(R.id.rl_invite_exam);
		// 简历被查看
		rl_resume_check = (RelativeLayout) contentView
				.findViewById(R.id.rl_resume_check);
		// 我已投递
		rl_apply_pos = (RelativeLayout) contentView
				.findViewById(R.id.rl_apply_pos);
		// 当前职位列表标题
		tv_pos_title = (TextView) contentView.findViewById(R.id.tv_pos_title);
		// 更多当前职位列表
		tv_more_pos = (TextView) contentView.findViewById(R.id.tv_more_pos);
		// 面试邀请个数
		tv_invite_num = (TextView) contentView.findViewById(R.id.tv_invite_num);
		// 简历被查看个数
		tv_check_num = (TextView) contentView.findViewById(R.id.tv_check_num);
		// 我已投递个数
		tv_apply_num = (TextView) contentView.findViewById(R.id.tv_apply_num);

		// 面试邀请新个数
		inviteNewTv = (TextView) contentView.findViewById(R.id.tv_invite_new);
		// 谁看过我的简历新个数
		seeNewTv = (TextView) contentView.findViewById(R.id.tv_see_new);
		// 职邑导航 新话题数
		bbsNewTv = (TextView) contentView.findViewById(R.id.tv_bbs_new);
		// 职邑导航 新话题总数
		bbsTotalTv = (TextView) contentView.findViewById(R.id.tv_bbs_total);

		// 职位列表
		recommand_result_layout = (LinearLayout) contentView
				.findViewById(R.id.recommand_result_layout);

		// 正在加载，请稍后。。。
		pb_wait = (ProgressBar) contentView.findViewById(R.id.pb_wait);

		/** 框架布局 */
		rl_unlogin_state = (RelativeLayout) contentView
				.findViewById(R.id.rl_unlogin_state);
		rl_check_net = (RelativeLayout) contentView
				.findViewById(R.id.rl_check_net);
		rl_no_data = (RelativeLayout) contentView.findViewById(R.id.rl_no_data);
		/** 线性布局 */
		ll_login_state1 = (LinearLayout) contentView
				.findViewById(R.id.ll_login_state1);
		ll_login_state2 = (LinearLayout) contentView
				.findViewById(R.id.ll_login_state2);
		// This fragment receives onRefresh callbacks from the pull-down scroll view.
		pullDownScrollView = (PullDownScrollView) contentView
				.findViewById(R.id.fresh_lay);
		pullDownScrollView.setRefreshListener(this);
		pullDownScrollView.setPullDownElastic(new PullDownElasticImpl(activity));

		bannerHideImg = (ImageView) contentView
				.findViewById(R.id.banner_hide_img);

		// A stored "1" hides the banner area and skips the fetch altogether; setBanner writes "0"
		// back when a refresh reopens it.
		if("1".equals(SharedPreferencesclass.getBannerHide())){
			contentView.findViewById(R.id.banner_lay).setVisibility(View.GONE);
		}else{
			setHomeImage();
		}
	}

	/**
	 * 初始化 头部 时间UI内容
	 */
	private void initTimeViewContent() {

		Calendar calendar = Calendar.getInstance();

		Date date = new Date();

		calendar.setTime(date);

		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes weekDaysName directly:
		// Wednesday gives 4, index 3, "星期三". The negative guard can only matter for a value below
		// 1.
		tv_week.setText(weekDaysName[(calendar.get(Calendar.DAY_OF_WEEK) - 1) < 0 ? 0
				: (calendar.get(Calendar.DAY_OF_WEEK) - 1)]);
		// Calendar.MONTH is zero based, so March is reported as 2 and printed as "3月".
		tv_date_solar.setText(((calendar.get(Calendar.MONTH) + 1) + "月"
				+ (calendar.get(Calendar.DAY_OF_MONTH)) + "日"));
		tv_date_lular.setText(new Lunar(calendar).toString());
	}

	/**
	 * 事件控制
	 */
	private void initControl() {

		// The touch listener runs on ACTION_DOWN and returns true to consume it; other actions
		// return false. Hiding the soft keyboard can throw when no view has focus, and that case
		// is caught so the menu still opens.
		common_above_title_leftimg.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 手动 添加隐藏软件盘
					try {
						InputMethodManager imm = (InputMethodManager) activity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(activity.getCurrentFocus()
								.getWindowToken(), 0);

					} catch (Exception e) {
						e.printStackTrace();
					}

					// 显示菜单栏
					if (activity instanceof NewMainActivity) {
						((NewMainActivity) activity).showMenu();
					}
					return true;
				} else {
					return false;
				}
			}
		});

		// Null-checked because the layout may lack this button; when it is present it is forced
		// visible and opens the share dialog.
		if (common_above_title_rightBtn != null) {
			common_above_title_rightBtn.setVisibility(View.VISIBLE);
			common_above_title_rightBtn.setOnClickListener(myClickListener);
		}

		// 语音搜索 入口
		voice_search_btn.setOnClickListener(myClickListener);

		// 高级搜索 入口
		index_advance_search_btn.setOnClickListener(myClickListener);

		// 搜索事件
		search_btn.setOnClickListener(myClickListener);

		rl_invite_exam.setOnClickListener(myClickListener);
		rl_resume_check.setOnClickListener(myClickListener);
		rl_apply_pos.setOnClickListener(myClickListener);
		tv_more_pos.setOnClickListener(myClickListener);

		index_to_calender_img.setOnClickListener(myClickListener);

		contentView.findViewById(R.id.tv_more_pos).setOnClickListener(
				myClickListener);
		contentView.findViewById(R.id.img_more_pos).setOnClickListener(
				myClickListener);

		contentView.findViewById(R.id.tv_more_center).setOnClickListener(
				myClickListener);
		contentView.findViewById(R.id.img_more_center).setOnClickListener(
				myClickListener);
		contentView.findViewById(R.id.bbs_new_read).setOnClickListener(
				myClickListener);

		contentView.findViewById(R.id.bbs_new_recom).setOnClickListener(
				myClickListener);

		contentView.findViewById(R.id.rl_bbs_dynamic).setOnClickListener(
				myClickListener);
		// 点击登录提示更多
		rl_unlogin_state.setOnClickListener(myClickListener);
		bannerHideImg.setOnClickListener(myClickListener); // 隐藏Banner

	}

	/**
	 * One listener handles every clickable view in the layout, dispatching on view id. Ids that
	 * are not listed fall through to default and do nothing.
	 */
	private OnClickListener myClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// 搜索关键字
			case R.id.search_btn:

				// The keyword is trimmed first, so a box holding only spaces counts as empty and
				// triggers the toast.
				if (index_search_edit_text.getText().toString().trim()
						.equals("")) {
					Toast.makeText(activity, "关键字不能为空！",
							Toast.LENGTH_SHORT).show();
				} else {
					// The keyword, a search type of "2" and "-1" resets for types 0, 2 and 1 go
					// through SharedPreferencesclass before SearchResultsActivity starts. The
					// bundle below marks area, industry and position as "nothing" and the origin
					// as "homepage".
					new SharedPreferencesclass(-1,
							index_search_edit_text.getText().toString().trim(),
							activity);

					// 从首页搜索，searchType设为2
					new SharedPreferencesclass(-2, "2", activity);

					// 首页搜索前，把其他搜索项的标记恢复默认
					new SharedPreferencesclass(0, "-1", activity);
					new SharedPreferencesclass(2, "-1", activity);
					new SharedPreferencesclass(1, "-1", activity);

					Intent mIntent = new Intent(activity,
							SearchResultsActivity.class);

					Bundle bundle = new Bundle();
					bundle.putString("diqu", "nothing");
					bundle.putString("hy", "nothing");
					bundle.putString("zhiwei", "nothing");
					bundle.putString("from", "homepage");
					mIntent.putExtras(bundle);
					activity.startActivity(mIntent);
				}

				break;
			case R.id.top_title_right_btn:
				ShareDialog shareDialog = new ShareDialog(activity, 0);				
				shareDialog.show();
				
				break;
			case R.id.index_to_calender_img:

				Intent intent = new Intent();
				intent.setClass(activity, CalendarActivity.class);
				activity.startActivity(intent);

				break;
			case R.id.banner_hide_img://隐藏Banner
				
				// Hiding is remembered as "1" so that initView skips the banner on the next
				// creation.
				if(contentView != null){
					   contentView.findViewById(R.id.banner_lay).setVisibility(View.GONE);
					   SharedPreferencesclass.saveValue("banner_hide","1");
				}
				
				break;
			// 语音搜索按钮
			case R.id.voice_search_btn:

				// Each tap builds a new recognizer dialog; recognized text is appended to the
				// keyword box, not searched right away.
				Dialog mDialog = showSpeechDialog();
				mDialog.show();

				break;

			// 高级查询 入口 Button
			case R.id.index_advance_search_btn:

				if (activity instanceof NewMainActivity) {
					((NewMainActivity) activity).refreshFragmentState(1);
				}
				break;
			// 个人中心
			case R.id.tv_more_center:
			case R.id.img_more_center:
				gotoCenter();
				break;
			case R.id.rl_unlogin_state:
				gotoCenter();
				break;
			// 我收到的面试邀请
			case R.id.rl_invite_exam:
				Intent itInterview = new Intent(activity, Interview.class);
				activity.startActivity(itInterview);
				break;
			// 我的投递
			case R.id.rl_apply_pos:
				Intent itApplication_record = new Intent(activity,
						Application_record.class);
				activity.startActivity(itApplication_record);
				break;
			// 简历被看
			case R.id.rl_resume_check:
				Intent itWhoSeeMe = new Intent(activity, WhoSeeMe.class);
				activity.startActivity(itWhoSeeMe);
				break;
			// 职邑导航
			case R.id.rl_bbs_dynamic:
			case R.id.bbs_new_read:
			case R.id.bbs_new_recom:
				gotoBBS();
				break;
			// 更多职位
			case R.id.img_more_pos:
			case R.id.tv_more_pos:

				// Does nothing until at least one job has loaded. Otherwise currentState picks the
				// target: -1 opens nearby jobs with the same coordinates and 20000 distance used
				// by loadNearbyJobs, and 0 opens recommended jobs for jobId.
				if (companybeans == null || companybeans.size() <= 0) {
				} else {
					if (currentState == -1) {
						// 未登录，显示更多附近的职位
						Intent it = new Intent(activity, SeeMoreActivity.class);
						Bundle bundle = new Bundle();
						bundle.putDouble("latA", myApplication.getLat());
						bundle.putDouble("lonA", myApplication.getLon());
						bundle.putString("distance", "20000");
						it.putExtras(bundle);

						activity.startActivity(it);
					} else if (currentState == 0) {
						// 已登录，显示更多推荐职位
						Intent itent = new Intent(activity,
								SeeMoreCommandPosActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("jobId", String.valueOf(jobId));
						itent.putExtras(bundle);

						activity.startActivity(itent);
					}
				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach(Activity activity)");
		// Activity, application and preferences are captured here, before onCreateView, because
		// initView and every later step use them.
		this.activity = activity;
		myApplication = (MyApplication) this.activity.getApplication();

		search = this.activity.getSharedPreferences("search",
				Context.MODE_PRIVATE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView()");
		// initView runs first because it binds the fields that the later steps use. initView may
		// also start the banner fetch, but its result is handled by mHandler on this thread after
		// onCreateView returns, so initImageLoader has already run by then.
		contentView = inflater.inflate(R.layout.index, null);

		initView();
		initImageLoader();
		initTimeViewContent();
		initControl();

		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// downloadImgUrl is static and would otherwise outlive this instance; clearing it makes
		// addViewToViewflipper do nothing until a new banner response arrives.
		downloadImgUrl = null;
		Log.i(TAG, "onDestroy()");
	}

	/**
	 * 页面从后台切换到前台
	 */
	@Override
	public void onResume() {
		Log.i(TAG, "onResume()");
		super.onResume();
		// Old rows are removed right away, so stale jobs are never shown while the new list loads.
		if (recommand_result_layout != null
				&& recommand_result_layout.getChildCount() > 0) {
			recommand_result_layout.removeAllViews();
		}

		// With no network, the loaders are skipped and the handler shows the check-network layout.
		if (http.NetWorkStatus(activity)) {
			Log.i(TAG, "网络可用，将加载网络数据...");

			pb_wait.setVisibility(View.VISIBLE);
			rl_check_net.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.GONE);

			// A login status of "0" means logged in here. jobId falls back to 0 when no expected
			// job has been stored, and that 0 is still sent to the server.
			if (SharedPreferencesclass.getLoginStatus(activity).equals("0")) {
				tv_pos_title.setText("可能适合你的职位");

				jobId = search.getInt("expect_jobId", 0);// 默认期望职位Id为0
				currentState = 0;

				// The last response is cached in MyApplication by the loaders, so returning to
				// this screen reuses it instead of making a request; a pull-to-refresh does not
				// clear this cache.
				if (myApplication.getJsonIdoneityJob() != null) {
					initIdoneityJobData(myApplication.getJsonIdoneityJob());
				} else {
					loadIdoneityJobs();
				}

			} else {
				tv_pos_title.setText("你附近的工作机会");

				currentState = -1;

				if (myApplication.getJsonNearbyJob() != null) {
					initNearByJobData(myApplication.getJsonNearbyJob());
				} else {
					loadNearbyJobs();
				}

			}
		} else {
			Message msg = mHandler.obtainMessage(NET_NOT_AVAILABLE);
			mHandler.sendMessage(msg);
		}

		// The banner is rebuilt on every resume from the last known flag and urls, which restarts
		// the flipping that onPause stopped.
		if (isDownloadeImageFlag == 12) {
			displayDefaultBg();
		} else {
			addViewToViewflipper();
		}
	}

	/**
	 * 开启语音识别dialog方法
	 */
	public Dialog showSpeechDialog() {
		// The recognizer's results are joined and appended to the search box, with the cursor
		// moved to the end so that repeated results build on each other.
		RecognizerDialog recognizerDialog = new RecognizerDialog(activity,
				"appid=YOUR_APP_ID");

		recognizerDialog.setEngine("sms", "asr_ptt=0", null);
		recognizerDialog.setListener(new RecognizerDialogListener() {

			@Override
			public void onResults(ArrayList<RecognizerResult> results,
					boolean isLast) {
				StringBuilder result = new StringBuilder();
				for (RecognizerResult r : results) {
					result.append(r.text);
				}

				index_search_edit_text.append(result.toString());
				index_search_edit_text.setSelection(index_search_edit_text
						.length());

			}

			// Recognition errors are ignored; the dialog just closes and the box keeps what it
			// already had.
			@Override
			public void onEnd(SpeechError error) {

			}
		});

		return recognizerDialog;
	}

	/**
	 * 基础Toast消息
	 */
	public void showToastMsg(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 异步加载附近职位
	 */
	public void loadNearbyJobs() {
		// Runs on a worker thread and reports back only through mHandler messages, carrying a new
		// list in obj so that companybeans is replaced only on the handler thread.
		new Thread() {

			@Override
			public void run() {

				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("latA", String.valueOf(myApplication.getLat()));
					map.put("lonA", String.valueOf(myApplication.getLon()));
					// Asks for ten jobs within 20000 on page 1, but at most the first six are
					// shown.
					map.put("pageSize", "10");
					map.put("skipToPage", "1");
					map.put("distance", "20000");

					String url = https.url33;

					http.getHttpClient();
					String response = http.doGet(url, map, activity);

					System.out.println("附近的职位 返回数据：" + response);

					// A response of "0" is treated as a failed request and shown as a network
					// problem, while the exact empty-list body is shown as no data. Any other body
					// is parsed.
					if (response.equals("0")) {
						Log.i(TAG, "doGet()方法返回结果为0，响应失败！");
						mHandler.sendMessage(mHandler
								.obtainMessage(NET_NOT_AVAILABLE));
					} else if (response.equals("{\"memberPostList\":null}")) {
						Log.i(TAG, "doGet()方法返回结果为空，没有数据！");
						mHandler.sendMessage(mHandler
								.obtainMessage(LOAD_DATA_FAIL));
					} else {
						try {
							JSONObject jo = new JSONObject(response);
							// The raw response is cached before parsing, so a body that later
							// fails to parse stays cached and is parsed again by initNearByJobData
							// on the next resume.
							myApplication.setJsonNearbyJob(jo);

							JSONArray array = jo.getJSONArray("memberPostList");

							ArrayList<CompanyEntity> loaded = new ArrayList<CompanyEntity>();

							// Caps the list at six: a ten item array yields indexes 0 to 5, and a
							// four item array yields all four.
							for (int i = 0; i < (array.length() > 6 ? 6 : array
									.length()); i++) {
								JSONObject object = array.getJSONObject(i);

								CompanyEntity cp = new CompanyEntity();
								cp.setPosName(object.getString("posName"));
								cp.setMemName(object.getString("memName"));
								// The distance is formatted with "##0.0", so 3.456 becomes "3.5"
								// and 0.04 becomes "0.0", giving the text "附近3.5KM".
								double distance = Double.valueOf(object
										.getString("distance"));
								cp.setJobLocation_Name("附近"
										+ df.format(distance) + "KM");

								// Only the first ten characters of postDate are kept, the
								// yyyy-mm-dd part that isNewPost compares; a shorter string throws
								// and the whole load reports LOAD_DATA_FAIL.
								cp.setPostDate(object.getString("postDate")
										.substring(0, 10));
								cp.setPosId(object.getString("posId"));
								cp.setMemId(object.getString("memId"));
								cp.setDistance(object.getString("distance"));

								loaded.add(cp);

							}

							mHandler.sendMessage(mHandler
									.obtainMessage(LOAD_NEARBYJOBDATA_SUCCESS, loaded));

							Log.i(TAG, "获取数据结果集：" + loaded);

						} catch (Exception e) {
							mHandler.sendMessage(mHandler
									.obtainMessage(LOAD_DATA_FAIL));
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					// Any failure outside the parse block, including a null response, is reported
					// as a network problem.
					mHandler.sendMessage(mHandler.obtainMessage(NET_NOT_AVAILABLE));
					e.printStackTrace();
				}
			}

		}.start();

	}

	/**
	 * 期望职位，职位列表信息填充展示 描述：只需要6条消息展示就可以
	 * 
	 * @param json
	 */
	public void initIdoneityJobData(JSONObject json) {
		try {

			// Called on the caller's thread with cached JSON. It clears and refills companybeans
			// in place and then posts a message with no obj, so the handler keeps this list.
			JSONArray array = json.getJSONArray("ps");

			if (companybeans != null && companybeans.size() > 0) {
				companybeans.clear();
			}

			// Same six-item cap as the loaders.
			for (int i = 0; i < (array.length() > 6 ? 6 : array.length()); i++) {
				JSONObject object = array.getJSONObject(i);

				CompanyEntity cp = new CompanyEntity();
				cp.setPosName(object.getString("posName"));
				cp.setMemName(object.getString("cusName"));
				// updatetime is stored uncut, unlike postDate in the nearby path, so any time part
				// after the date makes isNewPost return false.
				cp.setPostDate(object.getString("updatetime"));
				cp.setPosId(object.getString("posId"));
				companybeans.add(cp);
			}

			mHandler.sendMessage(mHandler
					.obtainMessage(LOAD_IDONEITYJOBDATA_SUCCESS));
		} catch (JSONException e) {
			e.printStackTrace();

			mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FAIL));
		}

	}

	/**
	 * 用户未登录状态，附近职位列表信息填充展示
	 * 
	 * @param json
	 */
	public void initNearByJobData(JSONObject json) {
		try {

			JSONArray array = json.getJSONArray("memberPostList");

			if (companybeans != null && companybeans.size() > 0) {
				companybeans.clear();
			}

			for (int i = 0; i < (array.length() > 6 ? 6 : array.length()); i++) {
				JSONObject object = array.getJSONObject(i);

				CompanyEntity cp = new CompanyEntity();
				cp.setPosName(object.getString("posName"));
				cp.setMemName(object.getString("memName"));

				// The same distance formatting and date cut as loadNearbyJobs. Any missing key or
				// bad number ends in LOAD_DATA_FAIL, because every exception is caught here.
				double distance = Double.valueOf(object.getString("distance"));
				cp.setJobLocation_Name("附近" + df.format(distance) + "KM");
				cp.setPostDate(object.getString("postDate").substring(0, 10));
				cp.setPosId(object.getString("posId"));
				cp.setMemId(object.getString("memId"));
				cp.setDistance(object.getString("distance"));

				companybeans.add(cp);

			}

			mHandler.sendMessage(mHandler
					.obtainMessage(LOAD_NEARBYJOBDATA_SUCCESS));
		} catch (Exception e) {
			e.printStackTrace();

			mHandler.sendMessage(mHandler.obtainMessage(LOAD_DATA_FAIL));
		}

	}

	/**
	 * 加载当前登录用户，期望职位信息
	 */
	public void loadIdoneityJobs() {

		new Thread() {

			@Override
			public void run() {

				try {
					String url = https.url1;

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// 写入这个链接的post参数
					params.add(new BasicNameValuePair("param.jobid", String
							.valueOf(jobId)));
					// Sends the expected job id read in onResume and asks for page 1; the request
					// also carries the stored email and password.
					params.add(new BasicNameValuePair("param.pageCode", "1"));

					System.out.println(url + params);

					http.getHttpClient();
					String response = http
							.doPostEx(
									url,
									params,
									SharedPreferencesclass
											.getEmail(activity),
									SharedPreferencesclass
											.getPassword(activity),
									activity);

					Log.i(TAG, url + "?" + params);
					Log.i(TAG, "The response :" + response);

					Message msg = new Message();

					// Same response handling as loadNearbyJobs, with "ps" as the list key and the
					// exact null-list body treated as no data.
					if (response.equals("0")) {
						Log.i(TAG, "doPost()方法返回结果为0，响应失败！");
						mHandler.sendMessage(mHandler
								.obtainMessage(NET_NOT_AVAILABLE));
					} else if (response.equals("{\"ps\":null}")) {
						Log.i(TAG, "doPost()方法返回结果为空，没有数据！");
						mHandler.sendMessage(mHandler
								.obtainMessage(LOAD_DATA_FAIL));
					} else {
						try {
							JSONObject jo = new JSONObject(response);
							// Cached before parsing, as in the nearby loader, for reuse by
							// initIdoneityJobData on the next resume.
							myApplication.setJsonIdoneityJob(jo);
							JSONArray array = jo.getJSONArray("ps");

							ArrayList<CompanyEntity> loaded = new ArrayList<CompanyEntity>();

							for (int i = 0; i < (array.length() > 6 ? 6
									: array.length()); i++) {
								JSONObject object = array.getJSONObject(i);

								CompanyEntity cp = new CompanyEntity();
								cp.setPosName(object.getString("posName"));
								cp.setMemName(object.getString("cusName"));
								cp.setPostDate(object.getString("updatetime"));
								cp.setPosId(object.getString("posId"));
								loaded.add(cp);
							}

							// The loaded list travels in obj and replaces companybeans only when
							// the handler runs.
							mHandler.sendMessage(mHandler
									.obtainMessage(LOAD_IDONEITYJOBDATA_SUCCESS, loaded));

						} catch (Exception e) {
							mHandler.sendMessage(mHandler
									.obtainMessage(LOAD_DATA_FAIL));
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					mHandler.sendMessage(mHandler.obtainMessage(NET_NOT_AVAILABLE));
					e.printStackTrace();
				}

			}
		}.start();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart()");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop()");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView()");
	}

	@Override
	public void onDetach() {
		super.onDetach();

		Log.i(TAG, "onDetach() ");
	}

	@Override
	public void onPause() {
		// Stopping the flipper here keeps it from animating off screen; addViewToViewflipper in
		// the next onResume starts it again.
		if (viewFlipper != null && viewFlipper.isFlipping()) {
			viewFlipper.stopFlipping();
		}
		super.onPause();
		Log.i(TAG, "onPause()");
	}

	/**
	 * Sets slide animations and a 6000 ms interval, then starts a background fetch of the banner
	 * list. Both initView and setBanner call it, so every refresh fetches again.
	 */
	private void setHomeImage() {
		Animation in = AnimationUtils.loadAnimation(getActivity(),
				R.anim.home_page_img_right_in);
		Animation out = AnimationUtils.loadAnimation(getActivity(),
				R.anim.home_page_img_right_out);
		viewFlipper.setInAnimation(in);
		viewFlipper.setOutAnimation(out);
		viewFlipper.setFlipInterval(6*1000);

		getHomeImage(); // 服务器上获取图片
	}

	// 客户端向服务器发送一个http请求
	private void getHomeImage() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = "http://jobportal.example/imgs.jsp";
				HttpGet get = new HttpGet(url);
				HttpClient client = new DefaultHttpClient();

				try {
					HttpResponse response = client.execute(get);
					String json = EntityUtils
							.toString(response.getEntity());
					JSONObject object = new JSONObject(json);
					// flag, imgs and imgsurl are stored in fields and read later on the handler
					// thread. A missing key or a bad body throws and sends LOAD_IMAG_FAIL, which
					// shows the default background.
					isDownloadeImageFlag = object.getInt("flag");
					downloadImgUrl = object.getJSONArray("imgs");
					imageToURL = object.getJSONArray("imgsurl");

					mHandler.sendEmptyMessage(LOAD_IMAG_SUCESS);

				} catch (Exception e) {
					mHandler.sendEmptyMessage(LOAD_IMAG_FAIL);
				} finally {
					// The client is created per call, so its connections are released in finally
					// whether the request succeeded or not.
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}


	/**
	 * 比较Job添加时间是否是今天 用以判断是否需要显示“NEW”标签及图标
	 * @param dateString 职位发布时间，格式为（yyyy-mm-dd）
	 * @return 是今天则返回true
	 */
	public boolean isNewPost(String dateString) {

		// 使用Calendar对象来获取当前系统时间
		Calendar calendar = Calendar.getInstance();
		// Compares against the device's current local date, with the month shifted from zero based
		// to the 1 to 12 form used in the string.
		int year = calendar.get(Calendar.YEAR);// 直接返回时间中的年份值
		int month = calendar.get(Calendar.MONTH) + 1;// 系统时间从0开始，所以要加1
		int day = calendar.get(Calendar.DAY_OF_MONTH);// 返回月份中的某一天
	
		try {
			// Needs exactly three parts split on "-". Leading zeros parse ("05" gives 5), while a
			// time part left after the day, such as "05 10:30:00", makes the parse throw and the
			// method return false.
			String str[] = dateString.trim().split("-");
			if ((str != null) && (str.length == 3)) {
				int mYear = Integer.valueOf(str[0]);
				int mMonth = Integer.valueOf(str[1]);
				int mDay = Integer.valueOf(str[2]);
				if ((year == mYear) && (month == mMonth) && (day == mDay)) {
					return true;
				} else {
					return false;
				}
			} 

		} catch (NumberFormatException e) {
			e.printStackTrace();
			Log.e("Error---->", "数据格式转换异常！");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error---->", "数据格式转换异常！");
		}
		
		// Reached for a null string, a wrong number of parts or an unparseable number, so anything
		// that is not clearly today counts as not new.
		return false;
	}

	/**
	 * 初始化远程图片加载框架
	 */
	private void initImageLoader() {
		// Initializes the shared ImageLoader singleton with default configuration and builds
		// options that use home_bg for loading, failure and empty uris, caching in memory and on
		// disk.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		loaderOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.home_bg)
				.showImageOnFail(R.drawable.home_bg)
				.showImageOnLoading(R.drawable.home_bg).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	/**
	 * 点击更多跳转到职邑导航(职友圈)
	 */
	private void gotoBBS() {
		// Switches the host activity's pager to page 4. When the activity is not a
		// NewMainActivity, the cast fails and the error is only logged.
		try {
			((NewMainActivity) activity).setCurrentPager(4);
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

	/**
	 * 点击更多跳转到个人中心
	 */
	private void gotoCenter() {
		// Switches the host activity's pager to page 2, with the same cast handling as gotoBBS.
		try {
			((NewMainActivity) activity).setCurrentPager(2);
		} catch (Exception e) {
			L.e(e.toString());
		}
	}
	
	private void gotoResumeSpread(){
		if(activity != null){
			Intent intent = new Intent(activity,MyResumeSpreadActivity.class);
			activity.startActivity(intent);
		}
	}

	/**
	 * 下拉刷新相关变量、方法
	 */
	private PullDownScrollView pullDownScrollView;

	/**
	 * Shows the title spinner, then fetches the user's badge counts and the forum counts in order
	 * on one worker thread; LOAD_COUNT_SUCCESS finishes the refresh even if both requests failed.
	 */
	public void progressshow() {

		showLoading();

		new Thread() {

			@Override
			public void run() {

				getNew();
				getBbsNew();

				mHandler.sendEmptyMessage(LOAD_COUNT_SUCCESS);

			}
		}.start();

	}

	/**
	 * 获取官方新的count
	 */
	private void getNew() {

		String url = https.url8;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("perParam.myUserID",
				SharedPreferencesclass.getUserID(null)));

		String response = http.doPostEx(url, params,
				SharedPreferencesclass.getEmail(null),
				SharedPreferencesclass.getPassword(null), activity);

		// "0" marks a failed request, as in the loaders; anything else is parsed and a parse error
		// is only logged.
		if (!response.equals("0")) {// 请求成功

			try {
				JSONObject jo = new JSONObject(response);

				// JSONObject.NULL.equals(null) returns true, so a JSON null userConfig skips the
				// save, while a missing key throws and is caught below.
				if (!jo.get("userConfig").equals(null)) { // 有新数据返回

					JSONObject array = jo.getJSONObject("userConfig");

					SharedPreferencesclass.saveValue("invite_new",
							array.getString("invite_new")); // 面试邀请新个数
					SharedPreferencesclass.saveValue("beenSeen_new",
							array.getString("beenSeen_new")); // 简历被看新个数
				}

			} catch (Exception e) {
				L.e("数据解析时发生异常！");
			}
		}
	}

	private static void getBbsNew() {
		try {
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("forumUserId",
					SharedPreferencesclass.getForumUserId(null)));
			String result = http.doPost("http://bbs.jobportal.example/queryIndexDynamic.do",
					values);

			// Saves both forum counters as strings; a response missing either key throws before
			// the second save and is only logged.
			if (!"0".equals(result)) {// 请求成功
				JSONObject jsRt = new JSONObject(result);
				SharedPreferencesclass.saveValue("bbs_total_new",
						jsRt.getString("bbs_total_new")); // 新话题总数
				SharedPreferencesclass.saveValue("bbs_new",
						jsRt.getString("bbs_new")); // 新话题数
			}
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

	/**
	 * The spinner lookup is wrapped so that a layout without right_prg only logs instead of
	 * crashing the refresh.
	 */
	private void showLoading() {

		try {
			contentView.findViewById(R.id.right_prg).setVisibility(View.VISIBLE);
		} catch (Exception e) {
			L.e(e.toString());
		}

	}

	private void hideLoading() {
		try {
			contentView.findViewById(R.id.right_prg).setVisibility(View.GONE);
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

	private void showNew() {

		// Each badge string defaults to "0" when absent; "0" hides the badge and any other text is
		// shown as is.
		String invite = search.getString("invite_new", "0");
		String seeNew = search.getString("beenSeen_new", "0");

		String bbsNew = search.getString("bbs_new", "0");
		String bbsTotal = search.getString("bbs_total_new", "0");

		if ("0".equals(invite)) {
			inviteNewTv.setVisibility(View.GONE);
		} else {
			inviteNewTv.setVisibility(View.VISIBLE);
			inviteNewTv.setText(invite);
		}

		if ("0".equals(seeNew)) {
			seeNewTv.setVisibility(View.GONE);
		} else {
			seeNewTv.setVisibility(View.VISIBLE);
			seeNewTv.setText(seeNew);
		}
		if ("0".equals(bbsNew)) {
			bbsNewTv.setVisibility(View.GONE);
		} else {
			bbsNewTv.setVisibility(View.VISIBLE);
			bbsNewTv.setText(bbsNew);
		}
		// The forum total is always written, even when it is "0".
		bbsTotalTv.setText(bbsTotal);

	}
	/**
	 * 刷新Banner
	 */
	private void setBanner(){
		// Ends the pull-down state, reopens the banner area, records "0" so the next initView
		// shows it again, and refetches the banner images.
		if(pullDownScrollView != null){
			pullDownScrollView.finishRefresh();
		}
		if (contentView != null) {
			contentView.findViewById(R.id.banner_lay).setVisibility(View.VISIBLE);
			SharedPreferencesclass.saveValue("banner_hide","0");
		}
		setHomeImage();
	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		// Only a logged-in user (status "0") triggers a refresh; otherwise the pull-down state
		// ends at once so the view does not stay stuck refreshing.
		if ("0".equals(SharedPreferencesclass.getLoginStatus(activity))) {
			progressshow();
		} else {
			if (pullDownScrollView != null) {
				pullDownScrollView.finishRefresh();
			}
		}

	}

	@Override
	public void onOpenStart() {
		// The search box loses focus while the sliding menu opens, which keeps it from taking
		// input during the slide, and onOpenEnd makes it focusable again.
		index_search_edit_text.setFocusable(false);
	}

	@Override
	public void onOpenEnd() {
		index_search_edit_text.setFocusable(true);
		index_search_edit_text.setFocusableInTouchMode(true);
	}

	@Override
	public void onOpen() {

	}

}
