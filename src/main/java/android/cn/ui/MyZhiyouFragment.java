/*
 * Shows a two-page swipeable screen: page 0 is a friends tree backed by the roster content
 * provider, and page 1 is a swipe list of recent chats backed by the chat provider. It starts the
 * XMPP service when the view is created. On resume it binds to that service, logging in with the
 * stored account if the service is not authenticated, and registers content observers and a
 * broadcast listener; onPause undoes each of these. Roster entries are read from the live Smack
 * connection on a background thread and bulk-inserted into the roster provider, whose observer
 * then requeries the tree adapter. Row clicks open a one-to-one or group chat, and connection and
 * network callbacks update the title and an error bar.
 */
package android.cn.ui;

import android.app.Activity;
import android.cn.R;
import android.cn.adapter.ViewPagerAdapter;
import android.cn.dialog.CustomDialog;
import android.cn.search.SharedPreferencesclass;
import android.cn.slidemenu.SlidingMenu;
import android.cn.util.L;
import android.cn.util.ToastDialog;
import android.cn.zhiyou.AddFriendsActivity;
import android.cn.zhiyou.ChatActivity;
import android.cn.zhiyou.GroupChatActivity;
import android.cn.zhiyou.ZhiyouActivityCallBack;
import android.cn.zhiyou.ZhiyouHomepage;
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class MyZhiyouFragment extends Fragment implements View.OnClickListener,
		IConnectionStatusCallback, XXBroadcastReceiver.EventHandler, ZhiyouActivityCallBack
{
	private Context mContext;
	private TextView mTitle;
	private ZhiyouActivityCallBack mZhiyouCallBack;
	private Activity mActivity;
	/**
	 * Static, so every instance of this fragment sees the same service. It is set in
	 * onServiceConnected, cleared in onServiceDisconnected, and stays null until the first bind
	 * completes.
	 */
	public static XXService mXxService;

	private ViewPagerAdapter mAdapter;
	private ViewPager mViewPager;
	private ArrayList<View> data;
	private Button mLeftBtn;
	private Button top_bar_right_btn;
	private View mNetErrorView;

	private View mMainView;
	private View mView1, mView2, mView3;
	private IphoneTreeView mIphoneTreeView;
	private ListView mGroupList;
	private TextView mText1;
	private TextView mText2;
	private TextView mText3;

	private LinearLayout mLine1, mLine2, mLine3;

	private static final int ID_CHAT = 0;
	private static final int ID_AVAILABLE = 1;
	private static final int ID_AWAY = 2;
	private static final int ID_XA = 3;
	private static final int ID_DND = 4;

	/**
	 * Maps presence mode names to status drawable resource ids; "offline" maps to -1 instead of a
	 * drawable.
	 */
	public static HashMap<String, Integer> mStatusMap = new HashMap<String, Integer>();
	static
	{
		mStatusMap.put("offline", -1);
		mStatusMap.put("dnd", R.drawable.status_shield);
		mStatusMap.put("xa", R.drawable.status_invisible);
		mStatusMap.put("away", R.drawable.status_leave);
		mStatusMap.put("available", R.drawable.status_online);
		mStatusMap.put("chat", R.drawable.status_qme);
	}

	/**
	 * Projection for getRosterGroups, which reads only the roster_group column.
	 */
	private static final String[] GROUPS_QUERY = new String[] { "_id", "roster_group" };
	private static final String[] ROSTER_QUERY = new String[] { "_id", "jid", "alias",
			"status_mode", "status_message" };

	/**
	 * Tracks the visible ViewPager page; it is written only by onPageSelected.
	 */
	private int mSelectPageIndex = 0;

	private SwipeListView mSwipeListView;
	private RecentChatAdapter mRecentChatAdapter;
	private TextView mEmpty1;
	private RosterAdapter mRosterAdapter;
	/**
	 * Delivers ChatObserver callbacks on the looper of the thread that constructs the fragment.
	 */
	private Handler mRecentChatHandler = new Handler();
	private ContentResolver mContentResolver;

	/**
	 * Must stay below mRecentChatHandler, because field initializers run in textual order and the
	 * ChatObserver constructor reads that handler; moving it up would pass a null handler.
	 */
	private ContentObserver mChatObserver = new ChatObserver();

	private Handler mainHandler = new Handler();

	/**
	 * Like mChatObserver, this must be declared after mainHandler, which the RosterObserver
	 * constructor reads.
	 */
	private ContentObserver mRosterObserver = new RosterObserver();
	private MultiUserChat muc = null;
	private MultiRoomListAdapter mrlAdapter;
	private int countTest = 1;
	private PopupWindow mPopWindow;
	private boolean isHistory = false;
	private int count = 0;
	private final int RECEIVE = 1;
	private final int INIT_GROUP = 10;
	private List<HostedRoom> listDiscoverItems = null;
	private boolean toUpdateGroup = true;

	private CustomDialog mCustomDialog;

	/**
	 * Handles two message kinds: RECEIVE, which carries a group message in its Bundle, and
	 * INIT_GROUP, which means listDiscoverItems is ready to show.
	 */
	private Handler mGroupHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case RECEIVE: {
				Bundle bd = msg.getData();
				String from = bd.getString("from").substring(bd.getString("from").indexOf("/") + 1);
				String body = bd.getString("body");
				String msgHeader = "有新的群消息了";
				String msgContent = ("\n" + from + ":" + "\n" + body);

				// The toast appears only while isHistory is true; otherwise the message is read
				// and dropped.
				if (isHistory) {
					ToastDialog.showToast(mContext, msgHeader + msgContent);
				}
				break;
			}
			case INIT_GROUP: {
				hideProgressDialog();
				// The first INIT_GROUP builds the adapter and click listener over
				// listDiscoverItems; later ones only notify the existing adapter instead of
				// rebuilding it.
				if (mrlAdapter == null) {
					mrlAdapter = new MultiRoomListAdapter(mContext, listDiscoverItems);
					mGroupList.setAdapter(mrlAdapter);
					mGroupList.setOnItemClickListener(new GroupOnItemClickListener());
				} else {
					mrlAdapter.notifyDataSetChanged();
					mGroupList.invalidate();
				}
			}
			}
		};
	};

	/**
	 * Stores the host before any view work; onCreateView and every later callback rely on mContext
	 * and mActivity being non-null.
	 */
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mContext = activity;
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mMainView = inflater.inflate(R.layout.zhiyou_main, null);
		
		// Starting the service as well as binding to it keeps it running after onPause unbinds,
		// since a started service runs until it is stopped.
		mContext.startService(new Intent(mContext, XXService.class));
		
		data = new ArrayList<View>();
		mView2 = inflater.inflate(R.layout.zhiyou_main_item2, null);
		mView1 = inflater.inflate(R.layout.zhiyou_main_item1, null);

		// The order of adding sets the page indexes: the friends view becomes page 0 and the
		// recent-chat view page 1. The tab clicks and onPageSelected assume this order.
		data.add(mView2);
		data.add(mView1);

		mTitle = (TextView) mMainView.findViewById(R.id.activity_title);
		if (mTitle != null) {
			mTitle.setText(R.string.zhiyou_homepage_title);
		}

		mLeftBtn = (Button) mMainView.findViewById(R.id.top_bar_back_btn);
		if (mLeftBtn != null) {
			mLeftBtn.setOnClickListener(new MyClickListener());
		}

		top_bar_right_btn = (Button) mMainView.findViewById(R.id.top_bar_right_btn);
		if (top_bar_right_btn != null) {
			top_bar_right_btn.setVisibility(View.VISIBLE);
			top_bar_right_btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					goToAddFriends();
				}
			});
		}

		mNetErrorView = mMainView.findViewById(R.id.net_status_bar);

		// 滑动区域
		mViewPager = (ViewPager) mMainView.findViewById(R.id.viewPager);
		mText1 = (TextView) mMainView.findViewById(R.id.title_one_text);
		mText3 = (TextView) mMainView.findViewById(R.id.title_three_text);

		mLine1 = (LinearLayout) mMainView.findViewById(R.id.title_one_select_line);
		mLine3 = (LinearLayout) mMainView.findViewById(R.id.title_three_select_line);
		mAdapter = new ViewPagerAdapter(data);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new MyPagerListener());
		mText1.setOnClickListener(new MyClickListener());
		// the second tab is not part of this layout
		if (mText2 != null) {
			mText2.setOnClickListener(new MyClickListener());
		}
		mText3.setOnClickListener(new MyClickListener());

		// Must run before initFriendsPage and onResume, because it sets mContentResolver and
		// mRecentChatAdapter. getRosterData's thread and onResume both use them.
		initRecentMessagePage();

		initFriendsPage(inflater);

		// 滑动菜单
		initSlidingMenuState();

		return mMainView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		bindXMPPService();
		
		mActivity.getContentResolver().registerContentObserver(RosterProvider.CONTENT_URI,
				true, mRosterObserver);
		
		// Requeries because roster changes made while paused were not observed.
		mRosterAdapter.requery();
		
		XXBroadcastReceiver.mListeners.add(this);

		// A network state of 0 is treated as no connection, as in onNetChange and the row click
		// handler.
		if (NetUtil.getNetworkState(mActivity) == 0) {
			mNetErrorView.setVisibility(View.VISIBLE);
		} else {
			mNetErrorView.setVisibility(View.GONE);
		}

		mRecentChatAdapter.requery();
		mContentResolver.registerContentObserver(ChatProvider.CONTENT_URI, true, mChatObserver);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Closes the recent-chat cursor while paused; onResume requeries the adapter before the
		// list is used again.
		mRecentChatAdapter.getCursor().close();
		mContentResolver.unregisterContentObserver(mChatObserver);
		mActivity.getContentResolver().unregisterContentObserver(mRosterObserver);

		// Each onResume binds once and each onPause unbinds once, so the binding and callback
		// never outlive the visible state.
		unbindXMPPService();
		XXBroadcastReceiver.mListeners.remove(this);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Dismisses any dialog still showing so it does not outlive the view, then sets the
		// service notification to its background ticker text.
		hideProgressDialog();
		if (mXxService != null) {
			mXxService.updateServiceNotification(getString(R.string.run_bg_ticker));
		}
	}

	private void goToAddFriends()
	{
		Intent it = new Intent(mActivity, AddFriendsActivity.class);
		startActivity(it);
	}

	private void hideProgressDialog()
	{
		// Nulling the field after dismissing makes repeated calls do nothing.
		if (mCustomDialog != null && mCustomDialog.isShowing()) {
			mCustomDialog.dismiss();
			mCustomDialog = null;
		}
	}
	
	private void initRecentMessagePage()
	{
		mContentResolver = mContext.getContentResolver();
		mRecentChatAdapter = new RecentChatAdapter(mActivity);

		mSwipeListView = (SwipeListView) mView1.findViewById(R.id.recent_listview);
		mEmpty1 = (TextView) mView1.findViewById(R.id.empty);
		mSwipeListView.setEmptyView(mEmpty1);
		mSwipeListView.setAdapter(mRecentChatAdapter);
		mSwipeListView.setSwipeListViewListener(mSwipeListViewListener);
		
	}

	private BaseSwipeListViewListener mSwipeListViewListener = new BaseSwipeListViewListener()
	{
		public void onClickFrontView(int position)
		{
			// Checks the network before touching the cursor, so an offline tap only shows a toast.
			if (NetUtil.getNetworkState(mContext) == 0) {
				ToastDialog.showToast(mContext, "网络连接失败，请检查网络");
			} else {
				Cursor clickCursor = mRecentChatAdapter.getCursor();
				clickCursor.moveToPosition(position);
				String jid = clickCursor.getString(clickCursor
						.getColumnIndex("jid"));
				String jidType = jid.substring(jid.indexOf("@") + 1);
				// Group detection needs the service name, so a missing connection stops the click
				// here.
				if (SmackImpl.mXMPPConnection == null) {
					ToastDialog.showToast(mContext, "网络连接失败，请检查网络");
					return;
				}
				String roomType = "conference."
						+ SmackImpl.mXMPPConnection.getServiceName();

				if (jidType.equals(roomType)) {
					startGroupChatActivity(
							jid,
							getString(R.string.zhiyou_chat_name_group)
									+ XMPPHelper.splitJidAndServer(jid));
				} else {
					// The full JID travels as the intent data URI, while the extra carries the
					// value splitJidAndServer returns for display.
					Uri userNameUri = Uri.parse(jid);
					Intent toChatIntent = new Intent(mContext, ChatActivity.class);
					toChatIntent.setData(userNameUri);
					toChatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME,
							XMPPHelper.splitJidAndServer(jid));
					startActivity(toChatIntent);
				}
			}
		};

		public void onClickBackView(int position)
		{
			// A tap on the revealed back view only closes open rows; it starts no chat.
			mSwipeListView.closeOpenedItems();
		};
	};

	private void initFriendsPage(LayoutInflater mInflater)
	{
		mIphoneTreeView = (IphoneTreeView) mView2.findViewById(R.id.iphone_tree_view);
		mIphoneTreeView.setEmptyView(mView2.findViewById(R.id.empty));
		// Sets the pinned group header view, inflated against the tree view without attaching it.
		mIphoneTreeView.setHeaderView(mInflater.inflate(R.layout.contact_buddy_list_group,
				mIphoneTreeView, false));

		mIphoneTreeView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition,
					final int childPosition, long id)
			{
				// Positions come from the tree, so the adapter's groups and children must match
				// what is on screen. Returning false leaves the click unconsumed.
				String userJid = mRosterAdapter.getChild(groupPosition, childPosition).getJid();
				String userName = mRosterAdapter.getChild(groupPosition, childPosition).getAlias();
				startChatActivity(userJid, userName);
				return false;
			}
		});

		// The tree adapter is created before roster loading starts, and onResume later requeries
		// it.
		registListAdapter();
		// 加载好友列表信息
		getRosterData();
	}
	
	private void startChatActivity(String userJid, String userName)
	{
		Intent chatIntent = new Intent(mContext, ChatActivity.class);
		Uri userNameUri = Uri.parse(userJid);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, userName);

		startActivity(chatIntent);
	}
	
	private void startGroupChatActivity(String groupTag, String groupName)
	{
		Intent chatIntent = new Intent(mContext, GroupChatActivity.class);
		Uri userNameUri = Uri.parse(groupTag);
		chatIntent.setData(userNameUri);
		chatIntent.putExtra(GroupChatActivity.INTENT_EXTRA_USERNAME, groupName);

		startActivity(chatIntent);
	}
	
	public List<String> getRosterGroups()
	{
		List<String> list = new ArrayList<String>();
		// Rows come back sorted by roster_group; with no rows the loop never runs and an empty
		// list is returned.
		Cursor cursor = mContext.getContentResolver().query(RosterProvider.GROUPS_URI, GROUPS_QUERY, null, null, "roster_group");

		int idx = cursor.getColumnIndex("roster_group");
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			String group = cursor.getString(idx);
			list.add(group);
			
		}
		cursor.close();
		return list;
	}
	
	private void registListAdapter()
	{
		mRosterAdapter = new RosterAdapter(mContext, mIphoneTreeView, mPullToRefreshScrollView);
		mIphoneTreeView.setAdapter(mRosterAdapter);
	}

	private PullToRefreshScrollView mPullToRefreshScrollView;

	@Override
	public void onClick(View v)
	{
	}

	private void initSlidingMenuState()
	{
		SlidingMenu sm = ((NewMainActivity) mActivity).getSlidingMenu();
		sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener()
		{
			@Override
			public void onOpened()
			{
			}
		});
		sm.setOnClosedListener(new SlidingMenu.OnClosedListener()
		{
			@Override
			public void onClosed()
			{
			}
		});
	}

	/**
	 * Skips loading when the preference flag says the roster is already stored. Otherwise it reads
	 * the roster on a new thread, because Smack roster access must not block the UI thread.
	 */
	private void getRosterData(){
		if(SharedPreferencesclass
				.isRosterLoaded(mActivity)){
			Log.e("--roster--data--has--loaded--","--roster--data--has--loaded--");
		}else{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					Log.e("--start--load--roster--data--","--start--load--roster--data--");
					// With no connection or no authenticated session, nothing is written and the
					// flag stays unset, so a later call tries again.
					if (SmackImpl.mXMPPConnection != null) {
						boolean isLogin = SmackImpl.mXMPPConnection.isAuthenticated();
						try {
							if (isLogin) {
								final Roster roster = SmackImpl.mXMPPConnection.getRoster();
								Collection<RosterEntry> entries = roster.getEntries();
								// The array is sized to the entry count, and the loop fills every
								// slot before bulkInsert sees it.
								ContentValues[] cvs = new ContentValues[entries.size()];
								int i = 0;
								for (RosterEntry rosterEntry : entries) {
									cvs[i++] = getContentValuesForRosterEntry(roster, rosterEntry);
								}
								mContentResolver.bulkInsert(RosterProvider.CONTENT_URI, cvs);
								// The flag is written only after bulkInsert returns; any exception
								// skips it and leaves loading to be retried.
								new SharedPreferencesclass(42, String.valueOf(true), mActivity);
							}
						} catch (Exception e) {
							Log.e("--load--roster--data--failed--", "--load--roster--data--failed--", e);
						}
					}
				}
			}).start();
		}
	}
	
	private ContentValues getContentValuesForRosterEntry(final Roster roster,
			final RosterEntry entry){
		// Builds one roster-provider row from a Smack entry, using the same column names that the
		// queries in this class read.
		ContentValues values = new ContentValues();
		values.put("jid", entry.getUser());
		values.put("alias", getName(entry));
		Presence presence = roster.getPresence(entry.getUser());
		// Stores the StatusMode ordinal, so reordering that enum changes the meaning of rows
		// already saved.
		values.put("status_mode",
				getStatusInt(presence));
		values.put("status_message",
				presence.getStatus());
		values.put("roster_group",
				getGroup(entry.getGroups()));
		return values;
	}
	
	private String getGroup(Collection<RosterGroup> groups)
	{
		// Returns the first group's name, or "" when the entry belongs to no group; an entry in
		// several groups is stored under only the first one returned.
		for (RosterGroup group : groups) {
			return group.getName();
		}
		return "";
	}
	
	private String getName(RosterEntry rosterEntry)
	{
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

	private StatusMode getStatus(Presence presence)
	{
		// An available presence maps its mode by name, and an available presence without a mode
		// maps to available. Every other presence type maps to offline. valueOf throws if
		// StatusMode lacks a constant with the mode's name.
		if (presence.getType() == Presence.Type.available) {
			if (presence.getMode() != null) {
				return StatusMode.valueOf(presence.getMode().name());
			}
			return StatusMode.available;
		}
		return StatusMode.offline;
	}
	
	private int getStatusInt(Presence presence)
	{
		return getStatus(presence).ordinal();
	}
	
	// ViewPager数据监听器
	private class MyPagerListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int arg0)
		{
			// Page 0 highlights the first tab and page 1 the third; any other index changes
			// nothing, because only two pages exist.
			switch (arg0) {
			case 0:
				mSelectPageIndex = 0;
				mText1.setTextColor(getResources().getColor(R.color.black));
				if (mText2 != null) {
					mText2.setTextColor(getResources().getColor(R.color.gray));
				}
				mText3.setTextColor(getResources().getColor(R.color.gray));
				mLine1.setVisibility(View.VISIBLE);
				if (mLine2 != null) {
					mLine2.setVisibility(View.INVISIBLE);
				}
				mLine3.setVisibility(View.INVISIBLE);
				break;
			case 1:
				mSelectPageIndex = 1;
				mText1.setTextColor(getResources().getColor(R.color.gray));
				if (mText2 != null) {
					mText2.setTextColor(getResources().getColor(R.color.gray));
				}
				mText3.setTextColor(getResources().getColor(R.color.black));
				mLine1.setVisibility(View.INVISIBLE);
				if (mLine2 != null) {
					mLine2.setVisibility(View.INVISIBLE);
				}
				mLine3.setVisibility(View.VISIBLE);
				break;
			}

		}
	}

	// 点击事件监听器
	private class MyClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// The back button opens the sliding menu only when the host is a NewMainActivity. The
			// tab texts scroll the pager to pages 0 and 1, matching the order views were added to
			// data.
			switch (v.getId()) {
			case R.id.top_bar_back_btn:
				if (mActivity != null && mActivity instanceof NewMainActivity) {
					NewMainActivity newMainActivity = (NewMainActivity) mActivity;
					newMainActivity.showMenu();
				}
				break;
			case R.id.title_one_text:
				mViewPager.setCurrentItem(0, true);
				break;
			case R.id.title_three_text:
				mViewPager.setCurrentItem(1, true);
				break;
			}
		}
	}

	private void bindXMPPService()
	{
		// The two flags are separate bits, so adding them equals OR-ing them. BIND_AUTO_CREATE
		// creates the service if it is not running.
		mContext.bindService(new Intent(mContext, XXService.class), mServiceConnection,
				Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
	}

	private void unbindXMPPService()
	{
		if (mXxService != null) {
			// Drops the status callback before unbinding so the service stops calling into a
			// paused fragment.
			mXxService.unRegisterConnectionStatusCallback();
		}
		try {
			// unbindService throws IllegalArgumentException when no binding is registered, for
			// example if the bind never succeeded; it is caught and only printed.
			mContext.unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	ServiceConnection mServiceConnection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// The cast requires the service to run in this process and return an XXBinder.
			mXxService = ((XXService.XXBinder) service).getService();
			mXxService.registerConnectionStatusCallback(MyZhiyouFragment.this);
			// An unauthenticated service gets a login with the stored account and password, which
			// default to empty strings; the title shows the connecting text until
			// connectionStatusChanged reports a result.
			if (!mXxService.isAuthenticated()) {
				mTitle.setText(R.string.zhiyou_connecting_server);
				String usr = PreferenceUtils.getPrefString(mContext, "account",
						"");
				String password = PreferenceUtils.getPrefString(mContext,
						"password", "");
				mXxService.Login(usr, password);
			} else {
				mTitle.setText(R.string.zhiyou_homepage_title);
			}
		}

		public void onServiceDisconnected(ComponentName name)
		{
			// Called when the service connection is lost unexpectedly; clearing the static makes
			// getService and onDestroyView see null.
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}
	};

	@Override
	public XXService getService()
	{
		return mXxService;
	}

	@Override
	public ZhiyouHomepage getMainActivity()
	{
		return null;
	}

	@Override
	public void onNetChange()
	{
		// Reached through XXBroadcastReceiver.mListeners, which holds this fragment only between
		// onResume and onPause.
		if (NetUtil.getNetworkState(mContext) == 0) {
			ToastDialog.showToast(mContext, getString(R.string.net_error_tip));
			mNetErrorView.setVisibility(View.VISIBLE);
		} else {
			mNetErrorView.setVisibility(View.GONE);
		}
	}

	@Override
	public void connectionStatusChanged(int connectedState, String reason)
	{
		// State 0 shows the normal title, -1 shows the disconnected title and toasts the reason,
		// and 1 shows the connecting title; other codes are ignored.
		switch (connectedState) {
		case 0:
			mTitle.setText(R.string.zhiyou_homepage_title);
			break;
		case -1:
			mTitle.setText(R.string.zhiyou_unconnected_to_server);
			ToastDialog.showToast(mContext, reason);
			break;
		case 1:
			mTitle.setText(R.string.zhiyou_connecting_server);
			break;
		default:
			break;
		}
	}

	/**
	 * Any change at or below ChatProvider.CONTENT_URI (it is registered for descendants) requeries
	 * the recent-chat list on mRecentChatHandler's thread.
	 */
	private class ChatObserver extends ContentObserver
	{

		public ChatObserver()
		{
			super(mRecentChatHandler);
		}

		@Override
		public void onChange(boolean selfChange)
		{
			updateRecentChatObserver();
			L.i("36zhiyou", "selfChange" + selfChange);
		}
	}

	public void updateRoster()
	{
		mRosterAdapter.requery();
	}

	private boolean isConnected()
	{
		return mXxService != null && mXxService.isAuthenticated();
	}

	private void updateRecentChatObserver()
	{
		mRecentChatAdapter.requery();
	}

	private class GroupOnItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
		{
			// pos indexes listDiscoverItems directly, so the list must be the one the group
			// adapter shows.
			String groupJid = listDiscoverItems.get(pos).getJid();
			String groupName = listDiscoverItems.get(pos).getName();

			muc = new MultiUserChat(SmackImpl.mXMPPConnection, groupJid);
			if (muc != null) {
				try {
					// Joins using the stored account name as the room nickname. A join failure is
					// only printed, and the group chat activity opens either way.
					muc.join(PreferenceUtils.getPrefString(mContext, "account",
							""));
				} catch (XMPPException e) {
					e.printStackTrace();
				}
			}
			startGroupChatActivity(groupJid, groupName);
		}
	}

	private class RosterObserver extends ContentObserver
	{
		public RosterObserver()
		{
			super(mainHandler);
		}

		/**
		 * Does nothing until the tree adapter exists. Otherwise it runs the requery 100 ms later
		 * on mainHandler instead of inside the callback.
		 */
		public void onChange(boolean selfChange)
		{
			L.d(ZhiyouHomepage.class, "RosterObserver.onChange: " + selfChange);
			if (mRosterAdapter != null) {
				mainHandler.postDelayed(new Runnable()
				{
					public void run()
					{
						updateRoster();
					}
				}, 100);
			}
		}
	}
}
