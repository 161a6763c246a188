/*
 * Posts, refreshes and cancels a single status-bar notification, driven by command intents that
 * RemindInfoService starts. onStartCommand reads the command extra and dispatches it: show stores
 * the "info" extra and then builds the notification, update rebuilds it with the stored value, and
 * remove cancels it and stops the service. The Notification object is kept in a field and reused,
 * so each post replaces the one before it.
 */
package android.cn.info;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.cn.R;
import android.cn.myresume.Interview;
import android.cn.myresume.WhoSeeMe;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

public class NotificationService extends Service {

	public static final String ACTION_NOTIFICATION_CONTROL = "action_notification_control";
	public static final String KEY_COMMAND_SHOW = "show_notification";
	public static final String KEY_COMMAND_UPDATE = "update_notification";
	public static final String KEY_COMMAND_REMOVE = "remove_notification";
	/**
	 * Every post and cancel uses this one id, so a new post replaces whatever notification is
	 * currently shown.
	 */
	public static final int NOTIFICATIN_ID = 100;
	private static final String TAG = "NotificationService";
	private NotificationManager m_NotificationManager;
	
	public static final String COMMAND_KEY = "cmd_key";
	public static final String TIME_KEY = "time_key";
	
	private Notification mNotification;
	/**
	 * Selects the tap target and the message text: 0 means an interview notice and any other value
	 * means the resume was viewed. Only the show command sets it; update reuses the last value.
	 */
	private int info=0;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Set here before any command arrives; createNotification and removeNotification both go
		// through this manager.
		m_NotificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "关闭 通知栏服务");
		removeNotification();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try
		{
			// A null intent throws here, and the catch below then cancels the notification and
			// stops the service.
			final String action = intent.getAction();
			Log.i(TAG, "[onStartCommand] action:" + action);
			if(ACTION_NOTIFICATION_CONTROL.equals(action))
			{
				final String cmd = intent.getStringExtra(COMMAND_KEY);
				final boolean isStart = intent.getBooleanExtra(TIME_KEY, false);
				Log.i(TAG, "[onStartCommand] action:" + action + ",cmd:" + cmd
						+ ",isStart:" + isStart);
				if(KEY_COMMAND_SHOW.equals(cmd))
				{
					// A missing extra defaults to 0, which gives the interview variant.
					info=intent.getIntExtra("info", 0);
					showNotification(isStart);
				}
				else if(KEY_COMMAND_UPDATE.equals(cmd))
				{
					updateNotification(isStart);
				}
				else if(KEY_COMMAND_REMOVE.equals(cmd))
				{
					removeNotification();
				}
			}
			else
			{
				Log.e(TAG, "illegality action:" + action);
			}
		}
		catch(Exception e)
		{
			// Any exception while handling a command ends in cancelling the notification and
			// stopping this service.
			removeNotification();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void showNotification(boolean isStart) {
		createNotification(isStart);
	}

	private void updateNotification(boolean isStart) {
		createNotification(isStart);
	}

	public void removeNotification() {
		if (m_NotificationManager != null) {
			Log.i(TAG, "关闭通知栏");
			m_NotificationManager.cancel(NOTIFICATIN_ID);
		}
		// Stopping here discards the cached Notification with this instance, so a later command
		// starts a new instance that builds the notification again from scratch.
		stopSelf();
	}

	/**
	 * The notification and its RemoteViews are built only on the first call. Each call sets the tap
	 * intent and the texts for the current info value and re-posts under the same id.
	 */
	public void createNotification(boolean started) {
		if(mNotification == null)
		{
			//设置属性值
			mNotification = new Notification();
			mNotification.icon = R.drawable.message_icon;	
			mNotification.tickerText = "您有新的消息";
			// Auto-cancel removes the notification from the status bar when the user taps it.
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;// 自动消除
			
			RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.infoview);
			mNotification.contentView = contentView;
		}
		//设置通知事件
		Intent intent = new Intent();
		if(info==0){
			intent.setClass(NotificationService.this, Interview.class);
		}else{
			intent.setClass(NotificationService.this, WhoSeeMe.class);
		}
		
		// The pending intent opens the chosen activity on tap; FLAG_UPDATE_CURRENT updates an
		// existing matching pending intent instead of creating another one.
		PendingIntent pendingIntent = PendingIntent.getActivity(NotificationService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = pendingIntent;
		
		mNotification.contentView.setTextViewText(R.id.remind_title, "招聘助手提醒您：");
		if(info==0){
			mNotification.contentView.setTextViewText(R.id.remind_content, "您有新的面试通知！");
		}else{
			mNotification.contentView.setTextViewText(R.id.remind_content, "您的简历最近被浏览过！");
		}
		
		// Re-posting under the same id updates the shown notification in place.
		m_NotificationManager.notify(NOTIFICATIN_ID, mNotification); 
	}
}
