/*
 * Shows a paged popularity ranking: a header row with the current user's own score and rank, then
 * ranked user rows. loadData posts the stored forum user id, page number and page size on a
 * background thread, parses the reply into a header entry and a row list, and hands both to the
 * handler, which calls showData on the thread that created the activity. showData fills the shared
 * listData that PopularAdapter renders. Pull-to-refresh restarts at page 1 and replaces the list,
 * while scrolling the footer into view advances pageIndex and appends. pageIndex and isEnd are the
 * state shared by the scroll listener, loadData and the handler.
 */
package android.cn.activity.newversion;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.cn.R;
import android.cn.bean.PopularPersonInf;
import android.cn.bean.ZhiyouBlockBean;
import android.cn.dialog.CustomDialog;
import android.cn.newversion.ZhiyouPersonalInfoActivity;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.GsonUtil;
import android.cn.util.ImgLoader;
import android.cn.util.L;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.view.PullToRefreshListView;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 人气人员榜界面
 * 
 */
public class PopularPeoplePlaceActivity extends Activity implements View.OnClickListener,
		PullToRefreshListView.OnRefreshListener, AbsListView.OnScrollListener{

	/**
	 * Page requested by the next load. It starts at 1, is raised before each load-more, is reset
	 * on refresh, and is rolled back by the handler when a load-more fails.
	 */
	private int pageIndex = 1;// 当前页数
	/**
	 * Sent as the pageSize parameter, so each request asks for up to 12 ranked rows.
	 */
	private final String PAGE_SIZE = "12";
	/**
	 * Set by showData once the loaded page reaches the server's total page count; while true, the
	 * scroll listener never starts another load-more.
	 */
	private boolean isEnd = false;
	private Context mainContext;
	//ui
	private Button backBtn;
	private TextView titleTv;
	private PullToRefreshListView listView;
	private View footView; //listView的foot布局
	private TextView footMore; //查看更多
	private ProgressBar footPrg; //加载进度条
	private PopularAdapter adapter;
	/**
	 * Last visible position recorded when a touch scroll begins; it is compared with the position
	 * at idle to detect a downward scroll.
	 */
	private int lastPosition = -1;
	private boolean isClosing = false; //展开收缩的标志
	private ZhiyouBlockBean block; //传入的参数
	private CustomDialog dialog; //进度对话框
	//数据
	private List<PopularPersonInf> listData;//list数据
	/**
	 * Both fields are overwritten by showData on every successful load.
	 */
	private List<PopularPersonInf> tempList;//暂时用于保存数据的list
	private PopularPersonInf userInf; //用户信息
	//消息
	private final int NET_ERROR = 0;
	private final int LOAD_DATA_FAIL = 1;
	private final int LOAD_DATA_SUCCESS = 2;
	private final int LOAD_DATA = 0;
	private final int FLUSH_DATA = 1;
	private final int LOAD_MORE = 2;

	//处理数据加载结果
	private Handler handler = new Handler(){
			// The handler is created while the activity is constructed, so it runs on that
			// thread's looper and can touch the views directly.
			public void handleMessage(android.os.Message msg) {
				dismissProgressDialog();
				// A failed load-more undoes the increment made in onScrollStateChanged, so the
				// next scroll retries the same page. For example, if page 2 fails, pageIndex goes
				// from 2 back to 1.
				if (msg.what != LOAD_DATA_SUCCESS && msg.getData().getInt("loadType") == LOAD_MORE) {
					pageIndex -= 1;
				}
				// 数据加载结果
				switch (msg.what) {
				// Failures hide the footer and end any pull-to-refresh animation but keep the rows
				// already shown.
				case NET_ERROR:
					ToastDialog.showToast(mainContext, getString(R.string.net_error));
					footView.setVisibility(View.GONE);
					listView.onRefreshComplete();
					break;
				case LOAD_DATA_FAIL:
					footView.setVisibility(View.GONE);
					listView.onRefreshComplete();
					break;
				case LOAD_DATA_SUCCESS:
					showData(msg);
					break;
				default:
					break;
				}
			}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popular_people_place_layout);
		init(); //初始化
	}

	/**
	 * 初始化参数
	 */
	private void init() {
		mainContext = this;
		//获取传入的参数
		getIntentData();
		//ui
		backBtn = (Button) findViewById(R.id.top_bar_back_btn);
		titleTv = (TextView) findViewById(R.id.activity_title);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		//底部布局
		footView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
		footMore = (TextView) footView.findViewById(R.id.listview_foot_more);
		footPrg = (ProgressBar) footView.findViewById(R.id.listview_foot_progress);
		// The footer is added before setAdapter; the scroll listener later finds it by position to
		// decide when to load more.
		listView.addFooterView(footView);
		
		titleTv.setText(getString(R.string.popular_place));
		//添加监听器
		backBtn.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		//实例化数据
		listData = new ArrayList<PopularPersonInf>();
		adapter = new PopularAdapter(this, listData);
		listView.setAdapter(adapter);
		//获取数据
		loadData(0);
	}
	
	/**
	 * 获取传入的参数
	 */
	private void getIntentData(){
		try{
			// Any failure reading the extra is swallowed, which leaves block null.
			block = (ZhiyouBlockBean) getIntent().getSerializableExtra("block");
		}catch(Exception e){
		}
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
	
	/**
	 * 获取数据
	 * @param loadType  0 第一次获取  1 刷新  2 加载更多
	 */
	private void loadData(final int loadType){
		// Each call starts its own thread with its own results, and the request uses the pageIndex
		// value at the moment of the call.
		final int page = pageIndex;
		new Thread(new Runnable(){
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				// Stays 0 unless totalPage is parsed; showData treats 0 as "page count unknown".
				int count = 0;
				try{
					// 请求参数设置
					java.util.List<NameValuePair> values = new ArrayList<NameValuePair>();
					// 加入用户id
					values.add(new BasicNameValuePair("forumUserId",SharedPreferencesclass.getForumUserId(mainContext)));// 论坛用户的id
					// 页码
					values.add(new BasicNameValuePair("pageNo", String.valueOf(page)));// 显示的页数
					// 每页数量
					values.add(new BasicNameValuePair("pageSize", PAGE_SIZE));// 每页显示的条数
					// 发送请求
					String rtStr = http.doPost("http://forum.example/rankInfo.do", values);
					// A reply of exactly "0" from http.doPost is treated as a network error; any
					// other body goes on to JSON parsing.
					if("0".equals(rtStr)){//联网出错
						msg.what = NET_ERROR;
					}else{
						// 解析
						JSONObject jsDt = new JSONObject(rtStr).getJSONObject("rankInfo");
						// Success is set before parsing finishes. If any later getString, getInt
						// or list conversion throws, the catch overwrites it with LOAD_DATA_FAIL
						// and msg.obj stays unset.
						msg.what = LOAD_DATA_SUCCESS;
						PopularPersonInf userInf = new PopularPersonInf();
						userInf.setMyPostsCount(jsDt.getString("myPostsCount"));
						userInf.setMyIntegral(jsDt.getString("myIntegral"));
						userInf.setMyRank(jsDt.getString("myRank"));
						userInf.setUserAttachPath(jsDt.getString("userAttachPath"));
						userInf.setMyReplyCount(jsDt.getString("myReplyCount"));
						userInf.setUserNickName(jsDt.getString("userNickName"));
						userInf.setUserPermitLevel(jsDt.getString("userPermitLevel"));
						userInf.setPersonId(jsDt.getString("personId"));
						userInf.setRankName(jsDt.getString("rankName"));
						//数据页码
						count = jsDt.getInt("totalPage");
						List<PopularPersonInf> tempList = GsonUtil.jsonArrayToList(jsDt.getString("rankList"), PopularPersonInf.class);
						// The header entry and the page rows travel together; showData reads them
						// back as res[0] and res[1].
						msg.obj = new Object[]{userInf, tempList};
					}
				}catch (Exception e) {
					msg.what = LOAD_DATA_FAIL;
				}
				// count and loadType are attached on every outcome, so the handler can read the
				// load type even after a failure.
				bundle.putInt("count", count);
				bundle.putInt("loadType", loadType);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private void closeLay(final LinearLayout lay, int postLayHeight, final int pos){
		isClosing = true;
		final int dy = postLayHeight/10;
		doClose(lay, dy, pos);
	}
	//逐步收起子列表显示内容,并刷新adapter
	private void doClose(final LinearLayout lay, final int dy, final int pos){
		if(lay.getHeight()>0){
			lay.postDelayed(new Runnable(){
				@Override
				public void run() {
					LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams) lay.getLayoutParams();
					int height = lay.getHeight()-dy;
					if(height<=0){
						lay.setVisibility(View.GONE);
						isClosing = false;
						listData.get(pos).setOpen(false);
						//刷新界面
						adapter.notifyDataSetChanged();
					}else{
						params.height = height;
						lay.setLayoutParams(params);
						lay.invalidate();
						doClose(lay, dy, pos);
					}
				}
			}, 20);
		}
	}
	
	/**
	 * Called only for LOAD_DATA_SUCCESS, so msg.obj always holds the header entry and row list
	 * built in loadData.
	 */
	private void showData(Message msg){
		int count =0;
		int type = 0;
		try{
			// If reading the bundle fails, type stays 0 and the result is handled as a first load.
			count = msg.getData().getInt("count");
			type = msg.getData().getInt("loadType");
		}catch(Exception e){
			
		}
		Object[] res = (Object[]) msg.obj;
		userInf = (PopularPersonInf) res[0];
		tempList = (List<PopularPersonInf>) res[1];
		switch (type) {
		// On the first load the header goes in at position 0, where the adapter draws it with the
		// head layout, followed by the rows.
		case LOAD_DATA:
			listData.add(userInf);
			if (tempList != null && tempList.size() > 0) {
				listData.addAll(tempList);
			}
			footView.setVisibility(View.GONE);
			// With totalPage 3, page 1 gives isEnd false. A count of 0 also leaves isEnd false, so
			// loading more stays possible.
			isEnd = count > 0 && pageIndex >= count;
			break;
		case FLUSH_DATA:
			// The list is cleared only after a successful reply, so a failed refresh keeps the old
			// rows on screen.
			listData.clear();
			listData.add(userInf);
			if (tempList != null && tempList.size() > 0) {
				listData.addAll(tempList);
				// 设置刷新完成
				listView.onRefreshComplete(true);
				if(count > 0 && pageIndex >= count){
					isEnd = true;
					footView.setVisibility(View.GONE);
				}else{
					isEnd = false;
				}
			}else{
				// With no rows returned, only the header is shown, and isEnd keeps its previous
				// value.
				footView.setVisibility(View.GONE);
				listView.onRefreshComplete();
			}
			break;
		case LOAD_MORE:
			// Load-more appends rows only, so the header stays at position 0. With totalPage 3,
			// reaching pageIndex 3 sets isEnd to true.
			if (tempList != null && tempList.size() > 0) {
				listData.addAll(tempList);
			}
			footView.setVisibility(View.GONE);
			isEnd = count > 0 && pageIndex >= count;
			break;
		default:
			break;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Forwarded so the pull-to-refresh list can track scrolling for its pull header.
		listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		listView.onScrollStateChanged(view, scrollState);
		// Once the end is reached, lastPosition is no longer updated either.
		if (isEnd) {
			return;
		}
		// 显示的最后的Item
		int crtPosition = -1;
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// The start of a touch scroll records where the visible range ended.
			lastPosition = view.getLastVisiblePosition();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			crtPosition = view.getLastVisiblePosition();
			break;
		// A fling leaves crtPosition at -1, so only a stop in the idle state can start a load.
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;
		default:
			break;
		}
		// 当前最后的位置大于上次的位置，就代表是往下滑动
		if (crtPosition > lastPosition) {
			// 最后一个Item view 是否是 foot view 决定要不要加载更多
			boolean scrollEnd = false;
			try {
				// More is loaded only when the footer itself is the last visible row. If
				// getPositionForView fails, the exception is ignored and the list counts as not at
				// the end.
				if (view.getPositionForView(footView) == view.getLastVisiblePosition()) {
					scrollEnd = true;
				}
			} catch (Exception e) {
			}
			// 滑动到底，加载更多
			if (scrollEnd) {
				footMore.setText("载入中...");
				footPrg.setVisibility(View.VISIBLE);
				footView.setVisibility(View.VISIBLE);
				// Example: a touch scroll starts with row 10 last visible and stops with the
				// footer at 13 last visible, so pageIndex goes from 1 to 2 and page 2 is
				// requested.
				pageIndex += 1;
				// 加载更多
				loadData(LOAD_MORE);
			}
		}
	}

	@Override
	public void onRefresh() {
		// A refresh always starts again from page 1; showData replaces the list only if the reply
		// succeeds.
		pageIndex = 1;
		footView.setVisibility(View.GONE);
		loadData(FLUSH_DATA);
	}
	
	
	/**
	 * 显示dialog
	 * 
	 * @param message
	 */
	private void showProgressDialog(String message) {
		dialog = new CustomDialog(this, 180, 180, R.layout.layout_dialog,R.style.Theme_dialog);
		dialog.show();
		TextView mMessage = (TextView) dialog.findViewById(R.id.message);
		mMessage.setText(message);
	}
	
	/**
	 * 关闭对话框
	 */
	private void dismissProgressDialog() {
		// Works whether or not a dialog exists, since the handler calls it for every message.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
	
	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变
	 * 
	 * @param dipValue
	 *            （DisplayMetrics类中属性density）
	 * @return
	 */
	private int dip2px(Context context, float dipValue) {
		float m = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * m + 0.5f);
	}
	
	/**
	 * 跳转到用户个人信息页面
	 * @param type 1 在列表点击  0 在头图点击
	 * @param personId
	 */
	private void gotoUserDetail(int type, String personId, String nickName, String attachPath, String gender){
			// Passes the person id, nickname and avatar path as the extras personId, name and
			// head.
			Intent inf = new Intent(this, ZhiyouPersonalInfoActivity.class);
			inf.putExtra("personId", personId);
			// 跳转参数
			inf.putExtra("name", nickName);
			inf.putExtra("head", attachPath);
			startActivity(inf);
	}
	
	/**
	 * 用户等级图片
	 * 
	 * @param level
	 * @return
	 */
	private int getPermitLevelImg(String level) {
		int lv = 0;
		int resId = 0;
		try {
			// A null or non-numeric level throws here; the error is logged and lv stays 0.
			lv = Integer.parseInt(level);
		} catch (Exception e) {
			L.e(e.toString());
		}
		// Levels 1 to 7 map to icon_bbs_perm1 to icon_bbs_perm7; any other value returns 0. For
		// example, "3" gives icon_bbs_perm3 and "9" gives 0.
		switch (lv) {
		case 1:
			resId = R.drawable.icon_bbs_perm1;
			break;
		case 2:
			resId = R.drawable.icon_bbs_perm2;
			break;
		case 3:
			resId = R.drawable.icon_bbs_perm3;
			break;
		case 4:
			resId = R.drawable.icon_bbs_perm4;
			break;
		case 5:
			resId = R.drawable.icon_bbs_perm5;
			break;
		case 6:
			resId = R.drawable.icon_bbs_perm6;
			break;
		case 7:
			resId = R.drawable.icon_bbs_perm7;
			break;
		default:
			break;
		}
		return resId;
	}
	
	/**
	 * Renders listData with two row layouts: position 0 is the header built from the user's own
	 * fields, and every later position is a ranked row.
	 */
	public class PopularAdapter extends BaseAdapter {
		private List<PopularPersonInf> list;
		private LayoutInflater inflater;
		private Context context;
		private static final int TYPE_HEAD = 0; //第一个行布局
		private static final int TYPE_OTHER = 1; //其他行布局
		/**
		 * Reported by getViewTypeCount so the list keeps recycled header and ranked-row views
		 * apart.
		 */
		private static final int TYPE_COUNT = 2;
		private final int postLayHeight = 37;
		private LayoutTransition transition; //过渡动画

		public PopularAdapter(Context context, List<PopularPersonInf> list) {
			this.list = list;
			this.context = context;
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
	    public int getItemViewType(int position) {
	        // Position 0 is the header because showData puts userInf first on every first load and
	        // refresh.
	        if(position == 0){
	        	return TYPE_HEAD; // 第一个列表
	        }
	        return TYPE_OTHER; // 其它列表
	    }
		
		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//数据或者view为空时
			if (list == null || list.get(position) == null) {
				return null;
			}
			int type = getItemViewType(position);
			//先获取listitem布局，再赋值
			switch (type) {
				case TYPE_HEAD:
					// The header is inflated anew on every call, whatever convertView holds.
					convertView = inflater.inflate(R.layout.popular_people_list_item_head, null);
					initHead(convertView, position);
					break;
				case TYPE_OTHER:
					ViewHolder holder = null;
					// New rows are inflated once and their views are cached in a ViewHolder tag
					// for later reuse.
					if (convertView == null) {
						convertView = inflater.inflate(R.layout.popular_people_list_other_item, null);
						holder = new ViewHolder(); 
						holder.rankTv = (TextView) convertView.findViewById(R.id.rank);
						holder.headImg = (ImageView) convertView.findViewById(R.id.head);
						holder.nameTv = (TextView) convertView.findViewById(R.id.name);
						holder.permImg = (ImageView) convertView.findViewById(R.id.permission);
						holder.scoreTv = (TextView) convertView.findViewById(R.id.score);
						holder.levelTv = (TextView) convertView.findViewById(R.id.level);
						holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_lay);
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
						// A recycled view without a holder tag is replaced by a fresh inflation.
						if (holder == null) {
							convertView = inflater.inflate(R.layout.popular_people_list_other_item, null);
							holder = new ViewHolder(); 
							holder.rankTv = (TextView) convertView.findViewById(R.id.rank);
							holder.headImg = (ImageView) convertView.findViewById(R.id.head);
							holder.nameTv = (TextView) convertView.findViewById(R.id.name);
							holder.permImg = (ImageView) convertView.findViewById(R.id.permission);
							holder.scoreTv = (TextView) convertView.findViewById(R.id.score);
							holder.levelTv = (TextView) convertView.findViewById(R.id.level);
							holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_lay);
							convertView.setTag(holder);
						}
					}
					isClosing = false;
					//数据赋值
					initOther(holder, position);
					//获取布局传入参数
					final String personId;
					final String name ;
					final String head ;
					final String gender;
					
					// Values are copied into finals for the click listener. The listener is set
					// again on every bind, so a recycled row opens the person now bound to it.
					personId = list.get(position).getPersonId();
					name = list.get(position).getNickName();
					head = list.get(position).getAttachPath();
					gender = list.get(position).getGender();
					
					//跳转到详细页面
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								gotoUserDetail(1, personId, name, head, gender);
						}
					});
					break;
				default:
					break;
			}
			
			return convertView;
		}
		
		/**
		 * 初始化数据
		 * 
		 * @param view
		 * @param pos
		 */
		private void initHead(View view, int pos) {
			// The header reads the fields that loadData set by hand from rankInfo (user nickname,
			// attach path, my* counts), not the ranked-row fields.
			PopularPersonInf  personInf = list.get(pos);
			if(personInf == null || view == null ){
				return;
			}
			TextView scoreTv = (TextView) view.findViewById(R.id.score);
			TextView rankTv = (TextView) view.findViewById(R.id.rank);
			TextView sendPostTv = (TextView) view.findViewById(R.id.send);
			TextView replyTv = (TextView) view.findViewById(R.id.reply);
			TextView rankNameTv = (TextView) view.findViewById(R.id.rankName);
			ImageView permImg = (ImageView) view.findViewById(R.id.permission);
			
			scoreTv.setText("总积分 "+personInf.getMyIntegral());
			rankTv.setText(personInf.getMyRank());
			sendPostTv.setText(personInf.getMyPostsCount());
			replyTv.setText(personInf.getMyReplyCount());
			rankNameTv.setText(personInf.getRankName());
			permImg.setImageResource(getPermitLevelImg(personInf.getUserPermitLevel()));
			
			//设置头像并且注册监听器
			ImageView headImg = (ImageView) view.findViewById(R.id.head);
			TextView headName = (TextView) view.findViewById(R.id.name);
			headName.setText(personInf.getUserNickName());
			
			// Loads the avatar from the user attach path into headImg, with bbs_user_default
			// passed as the default image.
			ImgLoader.getInstance().displayImg(personInf.getUserAttachPath(), headImg, R.drawable.bbs_user_default, false, true, 5);
			final String personId = personInf.getPersonId();
			final String name = personInf.getUserNickName();
			final String head = personInf.getUserAttachPath();
			final String gender = personInf.getGender();
			
			// Both the avatar and the name open the same person's detail page.
			headImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoUserDetail(0, personId, name, head, gender);
				}
			});
			headName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoUserDetail(0, personId, name, head, gender);
				}
			});
		}
		
		/**
		 * 初始化数据
		 * 
		 * @param holder
		 * @param pos
		 */
		private void initOther(ViewHolder holder, int pos) {
			// Ranked rows read the row fields (row number, nickname, attach path, integral), which
			// differ from the header's fields.
			PopularPersonInf  personInf = list.get(pos);
			if(personInf == null || holder == null ){
				return;
			}
			holder.rankTv.setText(personInf.getRowNumber());
			holder.permImg.setImageResource(getPermitLevelImg(personInf.getUserPermitLevel()));
			holder.nameTv.setText(personInf.getNickName());
			holder.scoreTv.setText("总积分 "+personInf.getUserIntegral());
			holder.levelTv.setText(personInf.getRankName());
			ImgLoader.getInstance().displayImg(personInf.getAttachPath(), holder.headImg, R.drawable.bbs_user_default, false, true, 5);
		}
		
		/**
		 * Caches a row's child views after the first lookup, so reused rows skip findViewById.
		 */
		class ViewHolder {
			public LinearLayout postLay;
			public TextView sendPostTv;
			public TextView replyPostTv;
			public ImageView headImg;
			public TextView nameTv;
			public TextView rankTv;
			public ImageView permImg;
			public TextView scoreTv;
			public TextView levelTv;
			private LinearLayout itemLayout;
		}
	}

}
