/*
 * Shows one conversation from ChatProvider and sends through the bound XXService. While resumed,
 * the activity is bound to the service and watches the chat URI, and every change reruns requery.
 * requery reloads the messages for mWithJabberID in date order, scrolls to the newest and marks
 * that contact's unread rows as read. Sending goes only through the service; the list updates when
 * the stored messages change and not from the send call itself.
 */
package android.cn.zhiyou;

import android.cn.R;
import android.cn.util.ToastDialog;
import android.cn.zhiyou.db.ChatProvider;
import android.cn.zhiyou.service.XXService;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 单聊页面：Intent 的 data 为对方jid，显示聊天记录并发送消息
 */
public class ChatActivity extends BaseActivity {

	public static final String INTENT_EXTRA_USERNAME = ChatActivity.class.getName() + ".username";

	/**
	 * _ID must be in the projection because SimpleCursorAdapter requires that column.
	 */
	private static final String[] PROJECTION = { ChatProvider._ID, ChatProvider.DIRECTION,
			ChatProvider.DATE, ChatProvider.MESSAGE };

	private String mWithJabberID; // 对方jid
	private String mWithName; // 对方名字
	private TextView mTitle;
	private Button mLeftBtn;
	private ListView mMsgList;
	private EditText mInput;
	private Button mSendBtn;
	private SimpleCursorAdapter mAdapter;
	/**
	 * The Handler is created with the activity on the main thread, so onChange and the requery it
	 * triggers run on the UI thread.
	 */
	private ContentObserver mChatObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			requery();
		}
	};
	private XXService mXxService;

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Set on connect and cleared on disconnect; sendMessage treats null as not connected.
			mXxService = ((XXService.XXBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mXxService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhiyou_chat);
		mWithJabberID = getIntent().getDataString();
		mWithName = getIntent().getStringExtra(INTENT_EXTRA_USERNAME);

		mTitle = (TextView) findViewById(R.id.activity_title);
		mTitle.setText(mWithName);
		mLeftBtn = (Button) findViewById(R.id.top_bar_back_btn);
		mMsgList = (ListView) findViewById(R.id.chat_list);
		mInput = (EditText) findViewById(R.id.chat_input);
		mSendBtn = (Button) findViewById(R.id.chat_send_btn);

		// The cursor starts null and is supplied by requery in onResume.
		mAdapter = new SimpleCursorAdapter(this, R.layout.zhiyou_chat_item, null, new String[] {
				ChatProvider.DIRECTION, ChatProvider.DATE, ChatProvider.MESSAGE }, new int[] {
				R.id.chat_item_name, R.id.chat_item_time, R.id.chat_item_content });
		mAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				// DIRECTION 1 is shown as me and any other value as mWithName; DATE holds epoch
				// milliseconds shown as MM-dd HH:mm. Returning false for MESSAGE lets the adapter
				// set that text itself.
				String column = cursor.getColumnName(columnIndex);
				if (ChatProvider.DIRECTION.equals(column)) { // 发送者
					((TextView) view).setText(cursor.getInt(columnIndex) == 1 ? getString(R.string.zhiyou_chat_me)
							: mWithName);
					return true;
				}
				if (ChatProvider.DATE.equals(column)) {
					((TextView) view).setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(cursor
							.getLong(columnIndex))));
					return true;
				}
				return false;
			}
		});
		mMsgList.setAdapter(mAdapter);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.top_bar_back_btn:
					finish();
					break;
				case R.id.chat_send_btn:
					sendMessage();
					break;
				default:
					break;
				}
			}
		};
		mLeftBtn.setOnClickListener(listener);
		mSendBtn.setOnClickListener(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Bound and observed only while resumed; onPause undoes both, and the requery here catches
		// changes made while paused.
		bindService(new Intent(this, XXService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
		getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, true, mChatObserver);
		requery();
	}

	@Override
	protected void onPause() {
		super.onPause();
		getContentResolver().unregisterContentObserver(mChatObserver);
		unbindService(mServiceConnection);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null closes the last cursor the adapter holds.
		mAdapter.changeCursor(null);
	}

	/* 重新读取聊天记录，并把收到的消息标为已读 */
	private void requery() {
		// Loads rows for this partner only, oldest first, so the last row is the newest message.
		Cursor cursor = getContentResolver().query(ChatProvider.CONTENT_URI, PROJECTION,
				ChatProvider.JID + " = ?", new String[] { mWithJabberID }, ChatProvider.DATE);
		mAdapter.changeCursor(cursor);
		// Scrolls to the last row; with no rows the position is -1.
		mMsgList.setSelection(cursor.getCount() - 1);
		ContentValues values = new ContentValues();
		values.put(ChatProvider.READ, 1);
		// Marks only this partner's rows still at READ 0, so opening the chat clears its unread
		// count in RecentChatAdapter.
		getContentResolver().update(ChatProvider.CONTENT_URI, values, ChatProvider.JID + " = ? AND "
				+ ChatProvider.READ + " = 0", new String[] { mWithJabberID });
	}

	private void sendMessage() {
		String message = mInput.getText().toString();
		// Empty input is ignored.
		if (message.length() == 0) {
			return;
		}
		// The input is cleared only when the service reports success, so text that failed to send
		// stays for another try.
		if (mXxService != null && mXxService.sendMessage(mWithJabberID, message)) {
			mInput.setText("");
		} else {
			ToastDialog.showToast(this, getString(R.string.zhiyou_unconnected_to_server));
		}
	}
}
