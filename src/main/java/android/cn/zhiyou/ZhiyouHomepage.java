/*
 * Builds the chat home screen: a ViewPager showing a friends tree backed by RosterProvider and a
 * swipeable recent-chat list backed by ChatProvider, while a bound XXService keeps the XMPP login
 * alive. onCreate starts the service, inflates the pages and creates both adapters. onResume binds
 * the service and registers content observers, and onPause reverses each step. Provider changes
 * reach the observers, which requery the adapters on main-thread handlers. Worker threads copy the
 * server roster into RosterProvider and discover hosted rooms, handing results back through
 * mGroupHandler. The static mXxService and SmackImpl.mXMPPConnection are the shared links to the
 * server.
 */
package android.cn.zhiyou;

import android.cn.R;
import android.cn.adapter.ViewPagerAdapter;
import android.cn.dialog.CustomDialog;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.L;
import android.cn.util.ToastDialog;
import android.cn.zhiyou.adapter.MultiRoomListAdapter;
import android.cn.zhiyou.adapter.RecentChatAdapter;
import android.cn.zhiyou.adapter.RosterAdapter;
import android.cn.zhiyou.app.XXBroadcastReceiver;
import android.cn.zhiyou.db.ChatProvider;
import android.cn.zhiyou.db.RosterProvider;
import android.cn.zhiyou.iphonetreeview.IphoneTreeView;
import android.cn.zhiyou.pulltorefresh.PullToRefreshScrollView;
import android.cn.zhiyou.service.IConnectionStatusCallback;
import android.cn.zhiyou.service.XXService;
import android.cn.zhiyou.smack.SmackImpl;
import android.cn.zhiyou.swipelistview.BaseSwipeListViewListener;
import android.cn.zhiyou.swipelistview.SwipeListView;
import android.cn.zhiyou.util.NetUtil;
import android.cn.zhiyou.util.PreferenceUtils;
import android.cn.zhiyou.util.StatusMode;
import android.cn.zhiyou.util.XMPPHelper;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.ParticipantStatusListener;
import org.jivesoftware.smackx.packet.DelayInformation;

/**
 * Implements the service status callback and the broadcast receiver's EventHandler, so XXService
 * and XXBroadcastReceiver call back into this activity while it is registered with them.
 */
public class ZhiyouHomepage extends BaseActivity implements View.OnClickListener,
		IConnectionStatusCallback, XXBroadcastReceiver.EventHandler, ZhiyouActivityCallBack {

	private TextView mTitle;
	private Button mLeftBtn;
	private PullToRefreshScrollView mPullToRefreshScrollView; // 可刷新的scrollView
	private View mNetErrorView; // 网络连接发生错误页面

	private ViewPager mViewPager;
	private LinearLayout mLine1;
	private LinearLayout mLine2;
	private LinearLayout mLine3;
	private TextView mText1;
	private TextView mText2;
	private TextView mText3;
	/**
	 * Written by MyPagerListener.onPageSelected, which sets it only for pages 0 and 1.
	 */
	private int mSelectPageIndex = 0;

	private ViewPagerAdapter mAdapter;
	/**
	 * Holds the pager pages in display order; initMainUI fills it before the ViewPagerAdapter is
	 * built.
	 */
	private ArrayList<View> data;
	private View mView1;
	private View mView2;
	private View mView3;
	private ImageView top_bar_right_btn; // 右边按钮
	private PopupWindow mPopWindow; // 右边弹出菜单

	/**
	 * Set at construction and assigned again in initMainUI; the listeners use it for network
	 * checks and toasts.
	 */
	private Context mContext = ZhiyouHomepage.this;
	private CustomDialog mCustomDialog;
	private ZhiyouActivityCallBack mZhiyouCallBack;
	private RecentChatAdapter mRecentChatAdapter; // 最近聊天数据适配器
	/**
	 * Created while the activity is constructed, on the main thread, so ChatObserver callbacks run
	 * there and may touch the adapter.
	 */
	private Handler mRecentChatHandler = new Handler(); // 最近聊天的Handler对象
	private ContentResolver mContentResolver;
	private ContentObserver mChatObserver = new ChatObserver();
	private SwipeListView mSwipeListView; // 滑动Listview

	/** UI线程的Handler对象，操作好友列表数据 */
	private Handler mainHandler = new Handler();
	private RosterAdapter mRosterAdapter; // 好友列表数据适配器
	private IphoneTreeView mIphoneTreeView; // 好友列表listview

	/**
	 * Projection for getRosterGroups, which reads only the roster_group column.
	 */
	private static final String[] GROUPS_QUERY = new String[] { "_id", "roster_group", };
	// Service匹配的状态值
	public static HashMap<String, Integer> mStatusMap = new HashMap<String, Integer>();
	private ContentObserver mRosterObserver = new RosterObserver(); // 花名册监听变化的监听对象

	private ListView mGroupList; // 群

	private MultiUserChat muc = null;

	/**
	 * Same column names that getContentValuesForRosterEntry writes, apart from roster_group.
	 */
	private static final String[] ROSTER_QUERY = new String[] {
			"_id", "jid", "alias",
			"status_mode", "status_message", };

	private MultiRoomListAdapter mrlAdapter;

	private static final int ID_CHAT = 0;
	private static final int ID_AVAILABLE = 1;
	private static final int ID_AWAY = 2;
	private static final int ID_XA = 3;
	private static final int ID_DND = 4;

	static {
		// 构造好友在线状态下的头像
		mStatusMap.put("offline", -1); // 离线状态为-1
		mStatusMap.put("dnd", R.drawable.status_shield);
		mStatusMap.put("xa", R.drawable.status_invisible);
		mStatusMap.put("away", R.drawable.status_leave);
		mStatusMap.put("available", R.drawable.status_online);
		mStatusMap.put("chat", R.drawable.status_qme);
	}

	/**
	 * Xxservice对象
	 */
	public static XXService mXxService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMainUI();
	}

	private void initMainUI() {
		// Starting the service before binding keeps it running after unbinding in onPause, because
		// a started service lives until it is stopped.
		startService(new Intent(this, XXService.class));
		LayoutInflater inflater = getLayoutInflater();
		mContext = this;
		data = new ArrayList<View>();

		// All three pages are inflated with no parent, so this does not depend on setContentView
		// having run yet.
		mView2 = inflater.inflate(R.layout.zhiyou_main_item2, null);
		mView3 = inflater.inflate(R.layout.zhiyou_main_item3, null);
		mView1 = inflater.inflate(R.layout.zhiyou_main_item1, null);
		if (data == null || mView1 == null || mView2 == null || mView3 == null)
			return;
		// Only two views are added: index 0 is mView2 (friends tree) and index 1 is mView1 (recent
		// chats); mView3 is used only for group-list lookups.
		data.add(mView2);
		data.add(mView1);

		setContentView(R.layout.zhiyou_main);

		mTitle = (TextView) findViewById(R.id.activity_title);
		if (mTitle != null) {
			mTitle.setText(R.string.zhiyou_homepage_title);
		}

		mLeftBtn = (Button) findViewById(R.id.top_bar_back_btn);
		if (mLeftBtn != null) {
			mLeftBtn.setOnClickListener(new MyClickListener());
		}

		top_bar_right_btn = (ImageView) findViewById(R.id.top_bar_right_btn);
		if (top_bar_right_btn != null) {
			top_bar_right_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToAddFriends(); // 点击跳转到添加好友
				}
			});
		}

		mNetErrorView = (View) findViewById(R.id.net_status_bar);

		mViewPager = (ViewPager) findViewById(R.id.viewPager);

		mText1 = (TextView) findViewById(R.id.title_one_text);
		mText2 = (TextView) findViewById(R.id.title_two_text);
		mText3 = (TextView) findViewById(R.id.title_three_text);
		mLine1 = (LinearLayout) findViewById(R.id.title_one_select_line);
		mLine2 = (LinearLayout) findViewById(R.id.title_two_select_line);
		mLine3 = (LinearLayout) findViewById(R.id.title_three_select_line);

		mAdapter = new ViewPagerAdapter(data);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new MyPagerListener());
		// Each tab gets its own MyClickListener instance; the listener chooses the page from the
		// view id.
		mText1.setOnClickListener(new MyClickListener());
		mText2.setOnClickListener(new MyClickListener());
		mText3.setOnClickListener(new MyClickListener());

		// Order matters: initRecentMessagePage sets mContentResolver, and initFriendsPage calls
		// getRosterData, which deletes and inserts through that resolver.
		initRecentMessagePage(); // 初始化最近聊天页面
		initFriendsPage(); // 初始化朋友页面
		initGroupList(); // 初始化群组页面
	}

	@Override
	protected void onResume() {
		super.onResume(); // 同时绑定服务和注册服务
		// Binding here and unbinding in onPause ties the service callback registration to the
		// visible period of the activity.
		bindXMPPService();

		getContentResolver().registerContentObserver(RosterProvider.CONTENT_URI, // 注册花名册数据监听
				true, mRosterObserver);

		// Reloads the tree in case the roster table changed while no observer was registered.
		mRosterAdapter.requery(); // 重新加载花名册数据

		// Registers for onNetChange; the matching removal is in onPause.
		XXBroadcastReceiver.mListeners.add(this);
		// A network state of 0 is treated as "no network" here and in every other check in this
		// class.
		if (NetUtil.getNetworkState(this) == 0) {
			mNetErrorView.setVisibility(View.VISIBLE);
		} else {
			mNetErrorView.setVisibility(View.GONE);
		}
		// 注册最近聊天数据监听
		mRecentChatAdapter.requery();
		mContentResolver
				.registerContentObserver(ChatProvider.CONTENT_URI, true,
						mChatObserver);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closed before the observer is removed; updateRecentChatObserver requeries it again on
		// the next resume.
		mRecentChatAdapter.getCursor().close();
		// 取消最近聊天注册监听
		mContentResolver.unregisterContentObserver(mChatObserver);
		// 取消花名册监听
		getContentResolver().unregisterContentObserver(mRosterObserver);

		// Also unregisters the connection callback so the service stops calling into a paused
		// activity.
		unbindXMPPService(); // 取消服务注册
		XXBroadcastReceiver.mListeners.remove(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog belongs to this activity's window, so it is dismissed before the activity
		// goes away.
		hideProgressDialog();
		/* 设置任务栏显示内容 */
		if (mXxService != null) {
			// The service keeps running after this screen is gone, so its notification text is
			// switched to the background message.
			mXxService.updateServiceNotification(getString(R.string.run_bg_ticker));
		}
	}

	@Override
	public void onClick(View v) {
	}

	private void showProgressDialog() {
		// Each call creates a fresh dialog and overwrites the reference, so a dialog shown earlier
		// is no longer reachable from hideProgressDialog.
		mCustomDialog = new CustomDialog(this,
				getString(R.string.zhiyou_list_update_now));
		if (mCustomDialog != null)
			mCustomDialog.show();
	}

	private void hideProgressDialog() {
		// Only a visible dialog is dismissed and released; one that was created but is not showing
		// stays referenced.
		if (mCustomDialog != null && mCustomDialog.isShowing()) {
			mCustomDialog.dismiss();
			mCustomDialog = null;
		}
	}

	private void initRecentMessagePage() {
		mContentResolver = getContentResolver();
		// 初始化最近聊天页面
		mRecentChatAdapter = new RecentChatAdapter(this); // 最近聊天数据适配器
		// The recent-chat list lives in mView1, the page at pager index 1.
		mSwipeListView = (SwipeListView) mView1.findViewById(R.id.recent_listview);
		mSwipeListView.setEmptyView(mView1.findViewById(R.id.empty)); // 设置空视图
		mSwipeListView.setAdapter(mRecentChatAdapter);		
		// Taps on rows are handled by mSwipeListViewListener, which opens a personal or group
		// chat.
		mSwipeListView.setSwipeListViewListener(mSwipeListViewListener);
	}

	private void initFriendsPage() {
		// get the listView
		mIphoneTreeView = (IphoneTreeView) mView2.findViewById(R.id.iphone_tree_view);
		mIphoneTreeView.setEmptyView(mView2.findViewById(R.id.empty)); // 设置空视图
		// The inflated group row is passed as the tree's header view, with the tree as layout
		// parent but not attached.
		mIphoneTreeView.setHeaderView(getLayoutInflater().inflate(R.layout.contact_buddy_list_group, mIphoneTreeView, false));

		// 设置ExpandableExpandableListView监听打开对应用户的聊天界面
		mIphoneTreeView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The child is fetched from the adapter by group and child position; its JID
				// becomes the chat Intent's data and its alias the display name.
				String userJid = mRosterAdapter.getChild(groupPosition, childPosition).getJid();
				String userName = mRosterAdapter.getChild(groupPosition, childPosition).getAlias();				
				startChatActivity(userJid, userName); // 启动跳转到聊天页
				// Returning false tells ExpandableListView the click was not consumed.
				return false;
			}
		});
		// The adapter must exist before roster rows arrive, because RosterObserver and onResume
		// call requery on it.
		registListAdapter(); // 为表注册适配器
		getRosterData();
	}

	/*-群聊页面初始化-*/
	private void initGroupPage() {
		
		// Needs SmackImpl.mXMPPConnection to be non-null; the room JID is a fixed room name on the
		// conference subdomain of the connected service.
		muc = new MultiUserChat(SmackImpl.mXMPPConnection,
				"xiaoyou@conference." + SmackImpl.mXMPPConnection.getServiceName());
		// The join is attempted only with a network; the MultiUserChat object and its listeners
		// are set up either way. The nickname is the stored account, empty by default.
		if (NetUtil.getNetworkState(this) != 0) {
			try {
				muc.join(PreferenceUtils.getPrefString(this,
						"account", "")); //  进入MUC聊天室
			} catch (XMPPException e1) {
				e1.printStackTrace();
			}
		}

		mGroupList = (ListView) mView3.findViewById(R.id.group_list);
		mGroupList.setEmptyView(mView1.findViewById(R.id.empty)); // 设置空视图
		
		// Builds three fixed rows whose keys match the "from" array given to SimpleAdapter below.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < 3; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (i == 0) {
				map.put("groupImg", R.drawable.group_img_xiaoyou);
				map.put("groupName", getString(R.string.zhiyou_xiaoyou));
			} else if (i == 1) {
				map.put("groupImg", R.drawable.group_img_tongshi);
				map.put("groupName", getString(R.string.zhiyou_tongshi));
			} else if (i == 2) {
				map.put("groupImg", R.drawable.group_img_tonghang);
				map.put("groupName", getString(R.string.zhiyou_tonghang));
			}
			listItem.add(map);
		}
		SimpleAdapter groupAdapter = new SimpleAdapter(this.getApplicationContext(), listItem,
				R.layout.zhiyou_group_listitem, new String[] { "groupImg",
						"groupName" }, new int[] { R.id.groupImg,
						R.id.groupName });

		mGroupList.setAdapter(groupAdapter);
		mGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (NetUtil.getNetworkState(mContext) == 0) { // 是否有连接网络
					ToastDialog.showToast(mContext, "网络连接失败，请检查网络");
				} else {
					String groupName = "";
					// groupTag is taken from muc for every row, so each of the three rows opens
					// the same room JID; only the title differs by position.
					String groupTag = muc.getRoom();
					if (position == 0) {
						groupName = getString(R.string.zhiyou_xiaoyou);
					} else if (position == 1) {
						groupName = getString(R.string.zhiyou_tongshi);
					} else if (position == 2) {
						groupName = getString(R.string.zhiyou_tonghang);
					}
					startGroupChatActivity(groupTag, groupName);
				}
			}
		});

		// Joined/left events trigger getAllMember, and room messages go through ChatPacketListener
		// into mGroupHandler.
		muc.addParticipantStatusListener(new MyParticipantStatusListener());
		muc.addMessageListener(new ChatPacketListener(muc));
		muc.addParticipantListener(new PacketListener() {

			@Override
			public void processPacket(Packet packet) {
				org.jivesoftware.smack.packet.Message msg = (org.jivesoftware.smack.packet.Message) packet;
				ToastDialog.showToast(ZhiyouHomepage.this, "" + msg.getFrom()
						+ ":" + msg.getBody());
			}
		});

	}

	/*-群表页面初始化-*/
	private void initGroupList() {
		// Only the empty view is set here; the adapter is attached later by the INIT_GROUP branch
		// of mGroupHandler after init() finishes discovery.
		mGroupList = (ListView) mView3.findViewById(R.id.group_list);
		mGroupList.setEmptyView(mView3.findViewById(R.id.empty)); // 设置空视图
	}

	// 相应Myadapter的变量，其中包括了用来装listitem数据的listDiscoverItems
	private List<HostedRoom> listDiscoverItems = null;
	/**
	 * Set to false only after a non-null discovery result; stays true when the connection is null,
	 * the result is null or the query throws.
	 */
	private boolean toUpdateGroup = true;
	/**
	 * Message code for mGroupHandler; distinct from RECEIVE (1) so the handler can tell the two
	 * apart.
	 */
	private final int INIT_GROUP = 10;


	/*-初始化群组-*/
	public void init() {
		// Room discovery is a network round trip, so it runs on its own thread and hands the
		// result to the UI through mGroupHandler.
		new Thread(new Runnable() {
			public void run() {
				// Assigned before the query, so the field holds an empty list even when discovery
				// fails.
				listDiscoverItems = new ArrayList<HostedRoom>();
				if (SmackImpl.mXMPPConnection != null) {
					try {
						Collection<HostedRoom> hostrooms = MultiUserChat
								.getHostedRooms(
										SmackImpl.mXMPPConnection,
										"conference."
												+ SmackImpl.mXMPPConnection
														.getServiceName());

						if (hostrooms != null) {
							for (HostedRoom entry : hostrooms) {
								listDiscoverItems.add(entry);
								L.i("名字：" + entry.getName() + " - ID:"
										+ entry.getJid());
							}
							L.i("服务会议数量:" + listDiscoverItems.size());
							// The INIT_GROUP message is sent before toUpdateGroup is cleared, so
							// the handler may run before the flag changes.
							Message msg = new Message();
							msg.what = INIT_GROUP;
							mGroupHandler.sendMessage(msg);
							toUpdateGroup = false;
						} else {
							toUpdateGroup = true;
						}
					} catch (XMPPException e) {
						e.printStackTrace();
						toUpdateGroup = true;
					}
				} else {
					toUpdateGroup = true;
				}
			}
		}).start();
	}


	
	/* 跳转到个人聊天页面 */
	private void startChatActivity(String userJid, String userName) {
		Intent chatIntent = new Intent(ZhiyouHomepage.this, ChatActivity.class);
		// The JID is passed as the Intent's data URI and the display name as an extra.
		Uri userNameUri = Uri.parse(userJid);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);
		startActivity(chatIntent);
	}

	/* 跳转到群组聊天页面 */
	private void startGroupChatActivity(String groupTag, String groupName) {
		Intent chatIntent = new Intent(ZhiyouHomepage.this, GroupChatActivity.class);
		Uri userNameUri = Uri.parse(groupTag);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(GroupChatActivity.INTENT_EXTRA_USERNAME, groupName);
		startActivity(chatIntent);
	}

	/**
	 * Returns group names in the order sorted by roster_group; on an empty cursor moveToFirst
	 * leaves isAfterLast true, so the result is an empty list.
	 */
	public List<String> getRosterGroups() {
		List<String> list = new ArrayList<String>();
		Cursor cursor = this.getContentResolver().query(RosterProvider.GROUPS_URI, GROUPS_QUERY, null, null,
				"roster_group");
		int idx = cursor.getColumnIndex("roster_group");
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			list.add(cursor.getString(idx)); // 把群组的名字添加到List中
		}
		cursor.close();
		return list;
	}

	/*-好友列表注册适配器-*/
	private void registListAdapter() {
		mRosterAdapter = new RosterAdapter(this, mIphoneTreeView, mPullToRefreshScrollView);
		mIphoneTreeView.setAdapter(mRosterAdapter);
		mRosterAdapter.requery(); // 重新查询数据
	}

	/*-绑定服务-*/
	private void bindXMPPService() { // 绑定服务，并在绑定时创建服务对象
		// The two flags are separate bits, so adding them equals OR-ing them: the service is
		// created if needed and unbind debugging info is kept.
		bindService(new Intent(this, XXService.class), mServiceConnection,
				Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
	}

	/*-取消绑定服务-*/
	private void unbindXMPPService() { // 取消绑定服务
		// unbindService throws IllegalArgumentException when the connection is not bound, which is
		// caught so onPause can still finish.
		try {
			if (mXxService != null) {
				mXxService.unRegisterConnectionStatusCallback();
			}
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/*-是否连接服务-*/
	private boolean isConnected() {
		// Requires both a bound service and a completed login; a bound but unauthenticated service
		// counts as not connected.
		return mXxService != null && mXxService.isAuthenticated();
	}

	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// One listener class serves the back button and the three tabs, told apart by view id.
			switch (v.getId()) {
			case R.id.top_bar_back_btn: // 左键返回
				finish();
				break;
			case R.id.title_one_text: // 最近消息
				mViewPager.setCurrentItem(0, true);
				break;
			case R.id.title_two_text: // 群友
				mViewPager.setCurrentItem(1, true);
				break;
			case R.id.title_three_text: // 群组
				mViewPager.setCurrentItem(2, true);
				break;
			default:
				break;
			}
		}
	}

	/*-滚动页面-*/
	private class MyPagerListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Only pages 0 and 1 change the tab styling; any other index leaves colors and
			// underlines as they were.
			switch (position) {
			case 0:
				mSelectPageIndex = 0;
				mText1.setTextColor(getResources().getColor(R.color.black));
				mText2.setTextColor(getResources().getColor(R.color.gray));
				mText3.setTextColor(getResources().getColor(R.color.gray));
				mLine1.setVisibility(View.VISIBLE);
				mLine2.setVisibility(View.INVISIBLE);
				mLine3.setVisibility(View.INVISIBLE);

				break;
			case 1:
				mSelectPageIndex = 1;
				mText1.setTextColor(getResources().getColor(R.color.gray));
				mText2.setTextColor(getResources().getColor(R.color.gray));
				mText3.setTextColor(getResources().getColor(R.color.black));
				mLine1.setVisibility(View.INVISIBLE);
				mLine2.setVisibility(View.INVISIBLE);
				mLine3.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	/* 群消息提示和群列表更新UI的Handler对象 */
	private Handler mGroupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVE:
				Bundle bd = msg.getData();
				String from = (bd.getString("from")).substring(bd.getString("from").indexOf("/") + 1);
				String body = bd.getString("body");
				String msgHeader = "有新的群消息了";
				String msgContent = "\n" + from + ":\n" + body;
				// isHistory is set to true by ChatPacketListener once a live message arrives and
				// is not reset elsewhere, so from then on every group message forwarded here
				// produces a toast.
				if (isHistory) {
					ToastDialog.showToast(ZhiyouHomepage.this, msgHeader + msgContent);
				}
				break;
			case INIT_GROUP:
				hideProgressDialog();
				// The first result creates the adapter and swaps in GroupOnItemClickListener;
				// later results only notify the existing adapter.
				if (mrlAdapter == null) {
					mrlAdapter = new MultiRoomListAdapter(ZhiyouHomepage.this, listDiscoverItems);
					mGroupList.setAdapter(mrlAdapter);
					mGroupList.setOnItemClickListener(new GroupOnItemClickListener());
				} else {
					mrlAdapter.notifyDataSetChanged();
					mGroupList.invalidate();
				}
				break;
			default:
				break;
			}

		}
	};

	private class GroupOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position indexes listDiscoverItems directly, so the list must match what the adapter
			// shows.
			String groupJid = listDiscoverItems.get(position).getJid();
			String groupName = listDiscoverItems.get(position).getName();
			// Replaces the shared muc field, which getAllMember later reads; the listeners added
			// in initGroupPage stay on the previous instance.
			muc = new MultiUserChat(SmackImpl.mXMPPConnection, groupJid);
			if (muc != null) {
				try {
					muc.join(PreferenceUtils.getPrefString(ZhiyouHomepage.this, "account", "")); //  进入MUC聊天室
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
			// The group chat screen is opened whether or not the join above succeeded.
			startGroupChatActivity(groupJid, groupName);
		}
	}

	/**
	 * Logs every role change; only joined and left do more, by listing the room occupants again.
	 */
	private class MyParticipantStatusListener implements ParticipantStatusListener {

		@Override
		public void adminGranted(String participant) {
			L.i("执行了adminGranted方法:" + participant);
		}

		@Override
		public void adminRevoked(String participant) {
			L.i("执行了adminRevoked方法:" + participant);
		}

		@Override
		public void banned(String participant, String actor, String reason) {
			L.i("执行了banned方法:" + participant);
		}

		@Override
		public void joined(String participant) {
			L.i("执行了joined方法:" + participant + "加入了房间");
			getAllMember();
		}

		@Override
		public void kicked(String participant, String actor, String reason) {
			L.i("执行了kicked方法:" + participant + "被踢出房间");
		}

		@Override
		public void left(String participant) {
			String lefter = participant.substring(participant.indexOf("/") + 1);
			L.i("执行了left方法:" + lefter + "离开的房间");
			getAllMember();
		}

		@Override
		public void membershipGranted(String participant) {
			L.i("执行了membershipGranted方法:" + participant);
		}

		@Override
		public void membershipRevoked(String participant) {
			L.i("执行了membershipRevoked方法:" + participant);
		}

		@Override
		public void moderatorGranted(String participant) {
			L.i("执行了moderatorGranted方法:" + participant);
		}

		@Override
		public void moderatorRevoked(String participant) {
			L.i("执行了moderatorRevoked方法:" + participant);
		}

		@Override
		public void nicknameChanged(String participant, String nickname) {
			L.i("执行了nicknameChanged方法:" + participant);
		}

		@Override
		public void ownershipGranted(String participant) {
			L.i("执行了ownershipGranted方法:" + participant);
		}

		@Override
		public void ownershipRevoked(String participant) {
			L.i("执行了ownershipRevoked方法:" + participant);
		}

		@Override
		public void voiceGranted(String participant) {
			L.i("执行了voiceGranted方法:" + participant);
		}

		@Override
		public void voiceRevoked(String participant) {
			L.i("执行了voiceRevoked方法:" + participant);
		}

	}

	private int countTest = 1;

	/**
	 * Handles messages from one room; the room name is read from the MultiUserChat when the
	 * listener is created.
	 */
	private class ChatPacketListener implements PacketListener {
		private String _number = "0";
		private Date _lastDate = new Date(0);
		private MultiUserChat _muc;
		private String _roomName;

		public ChatPacketListener(MultiUserChat muc) {
			_muc = muc;
			_roomName = _muc.getRoom();
		}

		@Override
		public void processPacket(Packet packet) {
			System.out.println("消息格式:" + packet.toXML());
			org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) packet;
			String from = message.getFrom();
			if (message.getBody() != null) {
				// The jabber:x:delay extension marks delayed delivery, as on messages replayed
				// from room history, so its absence means a live message.
				DelayInformation inf = (DelayInformation) message.getExtension("x", "jabber:x:delay");
				System.out.println("判断消息");
				// count is the activity field shared by all listeners and counts every packet,
				// with or without a body; the first packet (count 0) is treated as old even with
				// no delay mark.
				if (inf == null && count >= 1) {
					//非离线消息
					System.out.println("新消息来了");
					// 在界面通知有新消息了
					isHistory = true;
				} else {
					// 离线消息
					System.out.println("这是旧的消息");
				}
				// Every message with a body is forwarded, old or new; whether a toast appears is
				// decided by isHistory in mGroupHandler.
				Message msg = new Message();
				msg.what = RECEIVE;
				Bundle bd = new Bundle();
				bd.putString("from", from);
				bd.putString("body", message.getBody());
				msg.setData(bd);
				mGroupHandler.sendMessage(msg);
			}

			// 已收到的群消息包数量
			count++;
		}

	}

	private boolean isHistory = false;
	private int count = 0;

	/*-得到所有成员-*/
	private void getAllMember() {
		L.i("获取聊天室的所有成员");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Iterator<String> it = muc.getOccupants();
					while (it.hasNext()) {
						String name = (String) it.next();
						name = name
								.substring(name.indexOf("/") + 1, name.length());
						L.i("成员名字;" + name);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/*-设置弹出菜单-*/
	private void ShowZhiyouPopMenu(View anchor) {
		// Builds and shows the menu only when none exists; the dismiss listener clears the field
		// so the next call builds it again.
		if (mPopWindow == null) {
			View contentview = LayoutInflater.from(this).inflate(R.layout.zhiyou_right_popmenu, null);

			TextView[] texts = new TextView[3];
			texts[0] = (TextView) contentview.findViewById(R.id.menu_create_multi_chat);
			texts[1] = (TextView) contentview.findViewById(R.id.menu_add_zhiyou);

			// 设置按钮的点击事件
			texts[0].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToCreateMUC(); // 去创建MUC群
					mPopWindow.dismiss(); // 隐藏弹出菜单界面
				}
			});
			// 设置按钮的点击事件
			texts[1].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToAddFriends(); // 去添加好友
					mPopWindow.dismiss(); // 隐藏弹出菜单界面
				}
			});

			// Width and height are fixed pixel values, 180 by 150. A background drawable together
			// with focus lets outside touches and Back dismiss the popup.
			mPopWindow = new PopupWindow(contentview, 180, 150);
			mPopWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopWindow.setFocusable(true);
			mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					mPopWindow = null;
				}
			});
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			// Places the popup just below the anchor: for an anchor at screen (10, 50) with
			// measured height 40, it appears at (10, 90).
			mPopWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] + anchor.getMeasuredHeight());
		}

	}

	/*-跳转到创建群-*/
	private void goToCreateMUC() {
		Intent it = new Intent(ZhiyouHomepage.this, ZhiyouCreateMUC.class);
		startActivity(it);
	}

	/*-跳转到添加好友-*/
	private void goToAddFriends() {
		Intent it = new Intent(ZhiyouHomepage.this, AddFriendsActivity.class);
		startActivity(it);
	}

	/*-获取花名册中的好友-*/
	private void getRosterData() {
		// Returns early when the loaded flag is set, so the server roster is copied only until
		// that flag is set.
		if (SharedPreferencesclass.isRosterLoaded(ZhiyouHomepage.this)) {
			return;
		}
		// 删除数据库信息
		mContentResolver.delete(RosterProvider.CONTENT_URI, null, null);
		new Thread(new Runnable() {

			@Override
			public void run() {
				Log.v("---get--roster---", "---get--roster---");
				if (SmackImpl.mXMPPConnection != null && SmackImpl.mXMPPConnection.isConnected()) {

					try {
						Roster roster = SmackImpl.mXMPPConnection.getRoster();
						Collection<RosterEntry> entries = roster.getEntries();
						StringBuffer sb = new StringBuffer();
						int count = 0;
						String uId = SharedPreferencesclass
								.getUserID(mContext);
						for (RosterEntry re : entries) {
							// 跳过自己
							try {
								// Compares the part before "@" with the stored user ID: "bob@host"
								// gives "bob". An entry with no "@" makes substring throw; the
								// catch keeps that entry.
								if (re.getUser()
										.substring(0, re.getUser().indexOf("@"))
										.equals(uId))
									continue;
							} catch (Exception e) {
							}

							ContentValues values = getContentValuesForRosterEntry(
									roster, re);
							sb.append(re.getName()).append(",");
							// 添加到数据库
							mContentResolver.insert(RosterProvider.CONTENT_URI,
									values);
							count++;
						}
						// The flag call is made only when at least one entry was inserted.
						if (count > 0) {
							new SharedPreferencesclass(42, String.valueOf(true), ZhiyouHomepage.this);
						}
						Log.v("---get--roster---", "--roster: " + sb.toString()+ "---");
					} catch (Exception e) {

					}
				} else {
					Log.v("---get--roster---", "---xmpp--server--is--not--connected---");

				}
			}
		}).start();
	}

	/**
	 * One roster row: full JID, display alias, status as a StatusMode ordinal, status text and the
	 * first group name.
	 */
	private ContentValues getContentValuesForRosterEntry(Roster roster, RosterEntry entry) {
		final ContentValues values = new ContentValues();
		values.put("jid",
				entry.getUser());
		values.put("alias",
				getName(entry));
		final Presence presence = roster.getPresence(entry.getUser());
		values.put("status_mode",
				getStatusInt(presence));
		values.put("status_message",
				presence.getStatus());
		values.put("roster_group",
				getGroup(entry.getGroups()));
		return values;
	}

	/**
	 * Returns the first group the collection yields, or "" when the entry has no group.
	 */
	private String getGroup(Collection<RosterGroup> groups) {
		String name = "";
		for (RosterGroup g : groups) {
			name = g.getName();
			break;
		}
		return name;
	}

	/*-得到entry的名字-*/
	private String getName(RosterEntry rosterEntry) {
		// Falls back in order: roster name, then the local part of the JID, then the full JID; an
		// entry with no name and user "carol@host" gives "carol".
		String name = rosterEntry.getName();
		if (name != null && name.length() > 0) {
			return name;
		}
		name = StringUtils.parseName(rosterEntry.getUser());
		if (name.length() > 0) {
			return name;
		}
		return rosterEntry.getUser();
	}

	/*-得到用户的状态-*/
	private StatusMode getStatus(Presence presence) {
		// An available presence maps to the StatusMode of the same name as its mode, or to
		// available when it has no mode; every other presence type maps to offline. valueOf throws
		// if StatusMode lacks a matching name.
		if (presence.getType() == Presence.Type.available) {
			if (presence.getMode() != null) {
				return StatusMode.valueOf(presence.getMode().name());
			}
			return StatusMode.available;
		}
		return StatusMode.offline;
	}

	/*-得到用户的状态int值-*/
	private int getStatusInt(Presence presence) {
		// Stored as an ordinal, so reordering StatusMode constants changes how rows already in the
		// table are read.
		return getStatus(presence).ordinal();
	}

	/**
	 * Message code for a received group message; INIT_GROUP uses 10.
	 */
	private final int RECEIVE = 1;

	/*-服务绑定类-*/
	ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast works only because XXService returns its local XXBinder to clients in the
			// same process.
			mXxService = ((XXService.XXBinder) service).getService();
			// 注册IConnectionStatusCallback回调
			mXxService.registerConnectionStatusCallback(ZhiyouHomepage.this);

			// Without a login, the title shows "connecting" and a login starts with the stored
			// account and password; connectionStatusChanged later updates the title.
			if (!mXxService.isAuthenticated()) { // 判断是否已经连接Smack服务器
				mTitle.setText(R.string.zhiyou_connecting_server);
				String usr = PreferenceUtils.getPrefString(ZhiyouHomepage.this,
						"account", "");
				String password = PreferenceUtils.getPrefString(
						ZhiyouHomepage.this, "password", "");
				mXxService.Login(usr, password); // 实现后台自动登录
			} else {
				mTitle.setText(R.string.zhiyou_homepage_title);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Called only when the service ends unexpectedly, not on unbindService, so unbinding
			// alone leaves mXxService set.
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}

	};

	@Override
	public XXService getService() {
		return mXxService;
	}

	@Override
	public void onNetChange() {
		// 监测网络只有当网络断开的时候，才弹出来提示
		if (NetUtil.getNetworkState(this) == 0) {
			ToastDialog.showToast(this, getString(R.string.net_error_tip));
			mNetErrorView.setVisibility(View.VISIBLE);
		} else {
			mNetErrorView.setVisibility(View.GONE);
		}

	}

	@Override
	public ZhiyouHomepage getMainActivity() {
		return this;
	}

	/**
	 * Xmpp服务器连接状态回调
	 */
	@Override
	public void connectionStatusChanged(int connectedState, String reason) {
		// Codes 0, -1 and 1 mean connected, disconnected and connecting; any other code leaves the
		// title as it is.
		switch (connectedState) {
		case 0: // 已连接
			mTitle.setText(R.string.zhiyou_homepage_title);
			break;
		case -1: // 已断开
			mTitle.setText(R.string.zhiyou_unconnected_to_server);
			ToastDialog.showToast(this, reason);
			break;
		case 1: // 连接中
			mTitle.setText(R.string.zhiyou_connecting_server);
			break;
		default:
			break;
		}
	}

	private class RosterObserver extends ContentObserver {

		public RosterObserver() {
			super(mainHandler);
		}

		@Override
		public void onChange(boolean selfChange) {
			L.d(ZhiyouHomepage.class, "RosterObserver.onChange: "
					+ selfChange);
			if (mRosterAdapter != null) {
				// Each change posts its own requery 100 ms later on the main thread; changes in
				// quick succession are not merged.
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						updateRoster();
					}
				}, 100);
			}
		}
	}

	public void updateRoster() {
		mRosterAdapter.requery();
	}

	/**
	 * Logs in when not connected, waits two seconds in the background, then requeries the roster
	 * and ends the pull-to-refresh on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			if (isConnected() == false) {
				String usr = PreferenceUtils.getPrefString(ZhiyouHomepage.this, "account", "");
				String password = PreferenceUtils
						.getPrefString(ZhiyouHomepage.this, "password", "");
				if (mXxService != null) {
					mXxService.Login(usr, password); // 实现后台自动登录
				}
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			mRosterAdapter.requery();
			mPullToRefreshScrollView.onRefreshComplete();
			ToastDialog.showToast(ZhiyouHomepage.this, "刷新成功!");
			super.onPostExecute(result);
		}
	}
	
	private BaseSwipeListViewListener mSwipeListViewListener = new BaseSwipeListViewListener() {		
		@Override
		public void onClickFrontView(int position) {		
			if (NetUtil.getNetworkState(mContext) == 0) {
				ToastDialog.showToast(mContext, "网络连接失败，请检查网络");
			} else {
				// The adapter's cursor is moved to the tapped row to read its jid; the cursor must
				// still be open, which holds between onResume and onPause.
				Cursor clickCursor = mRecentChatAdapter.getCursor();
				clickCursor.moveToPosition(position); // 移动Cursor到点击位置操作 
				String jid = clickCursor.getString(clickCursor.getColumnIndex("jid"));
				String jidType = jid.substring(jid.indexOf("@") + 1);
				if (SmackImpl.mXMPPConnection == null) {
					// Checked after the network test because the conference domain below needs the
					// connection's service name.
					ToastDialog.showToast(mContext, getString(R.string.zhiyou_unconnected_to_server));
					return;
				}
				String roomType = "conference." + SmackImpl.mXMPPConnection.getServiceName();   
				if (jidType.equals(roomType)) {
					startGroupChatActivity(jid,getString(R.string.zhiyou_chat_name_group) + 
							XMPPHelper.splitJidAndServer(jid));
				} else {
					Uri userNameUri = Uri.parse(jid);
					Intent toChatIntent = new Intent(ZhiyouHomepage.this, ChatActivity.class);
					toChatIntent.setData(userNameUri);
					toChatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME,
							XMPPHelper.splitJidAndServer(jid));
					startActivity(toChatIntent);
				}
			}
		}
		
		@Override
		public void onClickBackView(int position) {
			// Tapping the revealed back view closes any opened rows instead of opening a chat.
			mSwipeListView.closeOpenedItems();
		}		
	};	
	
	/**
	 * 信息变化的监听对象
	 */
	private class ChatObserver extends ContentObserver {
		public ChatObserver() {
			// Posts to mRecentChatHandler, so the requery triggered by each ChatProvider change
			// runs on the main thread.
			super(mRecentChatHandler);
		}

		@Override
		public void onChange(boolean selfChange) {
			updateRecentChatObserver();
			L.i("36zhiyou", "selfChange" + selfChange);
		}
	}
	
	private void updateRecentChatObserver() {
		mRecentChatAdapter.requery();
	}
}
