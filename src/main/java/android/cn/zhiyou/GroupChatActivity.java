/*
 * Joins one multi-user chat room over SmackImpl's shared connection and shows its messages in an
 * in-memory list. joinRoom does the join on a background thread, and its packet listener forwards
 * each message that has a body to mHandler, which appends it on the UI thread. onDestroy and the
 * join thread share mDestroyed, mMuc and mMsgListener under the activity's lock, so whichever
 * finishes last removes the listener and leaves the room. Messages live only in mMessages and are
 * lost when the activity closes.
 */
package android.cn.zhiyou;

import android.cn.R;
import android.cn.util.ToastDialog;
import android.cn.zhiyou.smack.SmackImpl;
import android.cn.zhiyou.util.PreferenceUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 群聊页面：Intent 的 data 为群的jid，以账号为昵称进入群，显示群消息(含进入前的历史)并发言
 */
public class GroupChatActivity extends BaseActivity {

	public static final String INTENT_EXTRA_USERNAME = GroupChatActivity.class.getName() + ".username";

	private static final int RECEIVE = 1;
	private static final int JOIN_FAIL = 2;

	private String mRoomJid;
	private MultiUserChat mMuc;
	private TextView mTitle;
	private Button mLeftBtn;
	private ListView mMsgList;
	private EditText mInput;
	private Button mSendBtn;
	/**
	 * Backing list of the adapter. It is changed only in mHandler on the UI thread, and each entry
	 * holds from and body.
	 */
	private ArrayList<HashMap<String, String>> mMessages = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter mAdapter;
	private PacketListener mMsgListener;
	private boolean mDestroyed;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views and mMessages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVE:
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("from", msg.getData().getString("from"));
				map.put("body", msg.getData().getString("body"));
				mMessages.add(map);
				mAdapter.notifyDataSetChanged();
				// Scrolls to the message just added.
				mMsgList.setSelection(mMessages.size() - 1);
				break;
			case JOIN_FAIL:
				ToastDialog.showToast(GroupChatActivity.this, getString(R.string.zhiyou_unconnected_to_server));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhiyou_chat);
		mRoomJid = getIntent().getDataString();

		mTitle = (TextView) findViewById(R.id.activity_title);
		mTitle.setText(getIntent().getStringExtra(INTENT_EXTRA_USERNAME));
		mLeftBtn = (Button) findViewById(R.id.top_bar_back_btn);
		mMsgList = (ListView) findViewById(R.id.chat_list);
		mInput = (EditText) findViewById(R.id.chat_input);
		mSendBtn = (Button) findViewById(R.id.chat_send_btn);
		mAdapter = new SimpleAdapter(this, mMessages, R.layout.zhiyou_chat_item, new String[] {
				"from", "body" }, new int[] { R.id.chat_item_name, R.id.chat_item_content });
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
		joinRoom();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same lock as the join thread. Either the thread has already stored mMuc and it
		// is cleaned up here, or the thread sees mDestroyed and cleans up itself.
		synchronized (this) {
			mDestroyed = true;
			if (mMuc != null) {
				mMuc.removeMessageListener(mMsgListener);
				if (mMuc.isJoined()) {
					mMuc.leave();
				}
			}
		}
	}

	/* 在后台线程进入群 */
	private void joinRoom() {
		// The stored account is used as the room nickname, or an empty string when none is saved.
		final String nickname = PreferenceUtils.getPrefString(this, "account", "");
		new Thread() {
			@Override
			public void run() {
				// Joining needs a logged-in connection; without one the user is told at once.
				if (SmackImpl.mXMPPConnection == null || !SmackImpl.mXMPPConnection.isAuthenticated()) {
					mHandler.sendEmptyMessage(JOIN_FAIL);
					return;
				}
				MultiUserChat muc = new MultiUserChat(SmackImpl.mXMPPConnection, mRoomJid);
				final PacketListener listener = new PacketListener() {
					@Override
					public void processPacket(Packet packet) {
						org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) packet;
						if (message.getBody() == null) {
							return;
						}
						String from = message.getFrom();
						Message msg = mHandler.obtainMessage(RECEIVE);
						msg.getData().putString("from", from.substring(from.indexOf("/") + 1));
						msg.getData().putString("body", message.getBody());
						mHandler.sendMessage(msg);
					}
				};
				// Added before join so messages the room sends while joining are also caught.
				muc.addMessageListener(listener);
				try {
					muc.join(nickname);
					synchronized (GroupChatActivity.this) {
						if (mDestroyed) {
							muc.removeMessageListener(listener);
							muc.leave();
						} else {
							mMuc = muc;
							mMsgListener = listener;
						}
					}
				} catch (XMPPException e) {
					// A failed join removes the listener so nothing more from this room is
					// delivered, and mMuc stays unset.
					muc.removeMessageListener(listener);
					mHandler.sendEmptyMessage(JOIN_FAIL);
				}
			}
		}.start();
	}

	private void sendMessage() {
		String message = mInput.getText().toString();
		if (message.length() == 0) {
			return;
		}
		try {
			// Until joinRoom has stored mMuc this throws, and like any send failure it lands in
			// the catch, which shows the not-connected toast and keeps the typed text.
			mMuc.sendMessage(message);
			mInput.setText("");
		} catch (Exception e) {
			ToastDialog.showToast(this, getString(R.string.zhiyou_unconnected_to_server));
		}
	}
}
