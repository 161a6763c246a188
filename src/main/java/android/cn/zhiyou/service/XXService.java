/*
 * Keeps the XMPP connection in a sticky service. Screens bind to it or use the static instance,
 * start login on a background thread and receive states 0, -1 or 1 through a single registered
 * callback, always on the main thread. SmackImpl calls newMessage and the connection methods back
 * into it. The service also registers with BaseActivity, so activity resume and pause tell it
 * whether a screen is in front, which decides whether an incoming message raises a notification.
 */
package android.cn.zhiyou.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.cn.R;
import android.cn.util.ToastDialog;
import android.cn.zhiyou.BaseActivity;
import android.cn.zhiyou.ChatActivity;
import android.cn.zhiyou.GroupChatActivity;
import android.cn.zhiyou.ZhiyouHomepage;
import android.cn.zhiyou.db.RosterProvider;
import android.cn.zhiyou.smack.SmackImpl;
import android.cn.zhiyou.util.NetUtil;
import android.cn.zhiyou.util.XMPPHelper;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 聊天后台服务：保持与XMPP服务器的连接，收到消息时在应用内广播 zhiyou.new.msg，界面不在前台时发通知
 */
public class XXService extends Service implements BaseActivity.BackPressHandler {

	public static final int CONNECTED = 0;
	public static final int DISCONNECTED = -1;
	public static final int CONNECTING = 1;
	public static final String NEW_MSG_ACTION = "zhiyou.new.msg";
	private static final int SERVICE_NOTIFY_ID = 36;
	private static final int MSG_NOTIFY_ID = 37;

	/**
	 * Set in onCreate and cleared in onDestroy, so callers get null while the service is not
	 * running.
	 */
	private static XXService mInstance;
	private IBinder mBinder = new XXBinder();
	/**
	 * Only one callback is held; registering replaces any previous one.
	 */
	private IConnectionStatusCallback mConnectionStatusCallback;
	private SmackImpl mSmackable;
	/**
	 * Created when Android constructs the service on the main thread, so runnables posted to it
	 * run there.
	 */
	private Handler mMainHandler = new Handler();
	private boolean mIsForeground = false; // 是否有界面在前台

	public class XXBinder extends Binder {
		public XXService getService() {
			return XXService.this;
		}
	}

	public static XXService getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mSmackable = new SmackImpl(this);
		BaseActivity.mListeners.add(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; the intent is
		// not used.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BaseActivity.mListeners.remove(this);
		mSmackable.logout();
		mInstance = null;
	}

	public void registerConnectionStatusCallback(IConnectionStatusCallback cb) {
		mConnectionStatusCallback = cb;
	}

	public void unRegisterConnectionStatusCallback() {
		mConnectionStatusCallback = null;
	}

	public boolean isAuthenticated() {
		return mSmackable.isAuthenticated();
	}

	/**
	 * 后台线程登录，结果通过 IConnectionStatusCallback 回调
	 */
	public void Login(final String account, final String password) {
		// A network state of 0 reports the network error text as a failure immediately, without
		// starting a thread.
		if (NetUtil.getNetworkState(this) == 0) {
			connectionFailed(getString(R.string.net_error_tip));
			return;
		}
		// CONNECTING is posted before the thread starts, so the callback receives 1 before the 0
		// or -1 that the thread posts later.
		postConnectionStatus(CONNECTING, "");
		new Thread() {
			@Override
			public void run() {
				try {
					if (mSmackable.login(account, password)) {
						connectionSuccess();
					} else {
						connectionFailed(getString(R.string.zhiyou_unconnected_to_server));
					}
				} catch (Exception e) {
					// Any exception, including XMPPException from SmackImpl, is reported with its
					// message as the disconnect reason, and that message may be null.
					connectionFailed(e.getMessage());
				}
			}
		}.start();
	}

	public void logout() {
		mSmackable.logout();
		postConnectionStatus(DISCONNECTED, "");
	}

	/**
	 * 发送单聊消息，未连接时返回false
	 */
	public boolean sendMessage(String user, String message) {
		// Checks connection and authentication first, because SmackImpl.sendMessage uses the
		// connection without checking it.
		if (!isAuthenticated()) {
			return false;
		}
		mSmackable.sendMessage(user, message);
		return true;
	}

	/**
	 * 添加好友，在后台线程发送请求，结果以提示显示
	 */
	public void addRosterItem(final String user, final String alias, final String group) {
		new Thread() {
			@Override
			public void run() {
				try {
					mSmackable.addRosterItem(user, alias, group);
					ToastDialog.showToast(XXService.this, getString(R.string.zhiyou_add_friend_sent));
				} catch (Exception e) {
					ToastDialog.showToast(XXService.this, getString(R.string.zhiyou_add_friend_fail));
				}
			}
		}.start();
	}

	public void connectionSuccess() {
		postConnectionStatus(CONNECTED, "");
	}

	public void connectionFailed(String reason) {
		postConnectionStatus(DISCONNECTED, reason);
	}

	/**
	 * Every state change goes through the main-thread handler and reads the callback only when the
	 * runnable runs, so a callback unregistered before then receives nothing.
	 */
	private void postConnectionStatus(final int state, final String reason) {
		mMainHandler.post(new Runnable() {
			public void run() {
				if (mConnectionStatusCallback != null) {
					mConnectionStatusCallback.connectionStatusChanged(state, reason);
				}
			}
		});
	}

	/**
	 * 收到新消息(或群聊邀请)：广播给界面，界面不在前台时在通知栏提示
	 */
	public void newMessage(String jid, String message) {
		// The alias is looked up first so the broadcast and the notification both carry the
		// display name.
		String name = getAlias(jid);
		Intent intent = new Intent(NEW_MSG_ACTION);
		intent.putExtra("jid", jid);
		intent.putExtra("name", name);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		// While a screen is in front, only the local broadcast is sent.
		if (!mIsForeground) {
			// 群聊邀请打开群聊页面
			Intent chatIntent = new Intent(this, jid.contains("@conference.") ? GroupChatActivity.class
					: ChatActivity.class);
			// The jid travels as the intent's data URI, and reusing MSG_NOTIFY_ID makes each new
			// message replace the previous message notification.
			chatIntent.setData(Uri.parse(jid));
			chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, name);
			notify(MSG_NOTIFY_ID, name, message, chatIntent);
		}
	}

	/**
	 * 更新通知栏中服务的提示
	 */
	public void updateServiceNotification(String message) {
		notify(SERVICE_NOTIFY_ID, getString(R.string.zhiyou_homepage_title), message, new Intent(this,
				ZhiyouHomepage.class));
	}

	/**
	 * The id is also the PendingIntent request code, and FLAG_UPDATE_CURRENT replaces the extras
	 * of an earlier intent with the same id, so a message notification opens the chat of the
	 * latest message.
	 */
	private void notify(int id, String title, String text, Intent intent) {
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.icon).setTicker(text).setContentTitle(title)
				.setContentText(text).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, id, intent,
						PendingIntent.FLAG_UPDATE_CURRENT))
				.getNotification();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}

	/* 好友备注名，不在花名册中时取jid的用户名 */
	private String getAlias(String jid) {
		// When no roster row matches, the result is XMPPHelper.splitJidAndServer of the jid; jid
		// is unique in the roster table, so at most one row can match.
		Cursor c = getContentResolver().query(RosterProvider.CONTENT_URI,
				new String[] { RosterProvider.ALIAS }, RosterProvider.JID + " = ?",
				new String[] { jid }, null);
		String alias = XMPPHelper.splitJidAndServer(jid);
		if (c.moveToFirst()) {
			alias = c.getString(0);
		}
		c.close();
		return alias;
	}

	@Override
	public void activityOnResume() {
		// Both methods are driven by BaseActivity through the listener registered in onCreate.
		mIsForeground = true;
	}

	@Override
	public void activityOnPause() {
		mIsForeground = false;
	}
}
