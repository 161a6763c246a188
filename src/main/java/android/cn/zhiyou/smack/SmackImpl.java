/*
 * Holds the single static XMPP connection. login disconnects any previous connection, connects,
 * registers the connection, message and invitation listeners, and logs in. It then copies the
 * whole roster into RosterProvider and keeps the copy current through a roster listener. Incoming
 * chat and normal messages and room invitations are written to ChatProvider and passed to
 * XXService.newMessage; sent messages are written there too. Loss of the connection and successful
 * reconnection are reported to the service as failure and success.
 */
package android.cn.zhiyou.smack;

import android.cn.zhiyou.db.ChatProvider;
import android.cn.zhiyou.db.RosterProvider;
import android.cn.zhiyou.service.XXService;
import android.cn.zhiyou.util.StatusMode;
import android.content.ContentResolver;
import android.content.ContentValues;

import java.util.Collection;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.DelayInformation;

/**
 * 与XMPP服务器的连接：登录，花名册和好友状态写入 RosterProvider，单聊消息和群聊邀请写入 ChatProvider
 */
public class SmackImpl {

	/** 聊天服务器的主机名，也是服务名(jid 中 @ 后的部分) */
	public static final String XMPP_HOST = "xmpp.jobsite.example";
	public static final int XMPP_PORT = 5222;
	public static final String XMPP_RESOURCE = "Android";

	/**
	 * Static, so it outlives this object; each login replaces it, first disconnecting the old
	 * connection if it is still connected.
	 */
	public static XMPPConnection mXMPPConnection;

	private XXService mService;
	private ContentResolver mContentResolver;
	private Roster mRoster;
	/**
	 * Account name given to login; roster entries whose jid name part equals it are not stored.
	 */
	private String mAccount;

	public SmackImpl(XXService service) {
		mService = service;
		mContentResolver = service.getContentResolver();
	}

	/**
	 * 连接并登录，成功后同步花名册
	 */
	public boolean login(String account, String password) throws XMPPException {
		if (mXMPPConnection != null && mXMPPConnection.isConnected()) {
			mXMPPConnection.disconnect();
		}
		mAccount = account;
		ConnectionConfiguration config = new ConnectionConfiguration(XMPP_HOST, XMPP_PORT);
		XMPPConnection connection = new XMPPConnection(config);
		// Assigned before connect, so isAuthenticated and logout see the new connection even while
		// connecting or if connect throws.
		mXMPPConnection = connection;
		connection.connect();
		// Closing on error reports a failure with the exception message and a successful automatic
		// reconnect reports success; a normal close and the reconnect attempts report nothing.
		connection.addConnectionListener(new ConnectionListener() {
			public void connectionClosed() {
			}

			public void connectionClosedOnError(Exception e) {
				mService.connectionFailed(e.getMessage());
			}

			public void reconnectingIn(int seconds) {
			}

			public void reconnectionSuccessful() {
				mService.connectionSuccess();
			}

			public void reconnectionFailed(Exception e) {
			}
		});
		// 登录前注册，离线消息在登录后立即到达
		connection.addPacketListener(new ChatPacketListener(), new OrFilter(new MessageTypeFilter(
				Message.Type.chat), new MessageTypeFilter(Message.Type.normal)));
		// A room invitation is stored as an unread incoming message under the room jid, with the
		// reason as its text, and is then passed to the service like a chat message.
		MultiUserChat.addInvitationListener(connection, new InvitationListener() {
			public void invitationReceived(Connection conn, String room, String inviter,
					String reason, String password, Message message) {
				addChatMessage(room, false, reason, System.currentTimeMillis(), message.getPacketID());
				mService.newMessage(room, reason);
			}
		});
		// Smack throws XMPPException when login fails; XXService.Login catches it and reports the
		// message.
		connection.login(account, password, XMPP_RESOURCE);
		mRoster = connection.getRoster();
		mRoster.addRosterListener(new XXRosterListener());
		// The full copy runs after the roster listener is attached; later changes arrive through
		// XXRosterListener.
		syncRoster();
		return connection.isAuthenticated();
	}

	public boolean isAuthenticated() {
		return mXMPPConnection != null && mXMPPConnection.isConnected()
				&& mXMPPConnection.isAuthenticated();
	}

	public void logout() {
		if (mXMPPConnection != null && mXMPPConnection.isConnected()) {
			mXMPPConnection.disconnect();
		}
	}

	/**
	 * 发送单聊消息并记入聊天记录
	 */
	public void sendMessage(String toJid, String body) {
		Message message = new Message(toJid, Message.Type.chat);
		message.setBody(body);
		// Callers must check isAuthenticated first, as XXService.sendMessage does, because
		// mXMPPConnection is used directly here.
		mXMPPConnection.sendPacket(message);
		// Outgoing messages are stored under the recipient jid as given, timestamped with the
		// local clock.
		addChatMessage(toJid, true, body, System.currentTimeMillis(), message.getPacketID());
	}

	/**
	 * 添加好友(发送订阅请求)，分组为空时不分组
	 */
	public void addRosterItem(String user, String alias, String group) throws XMPPException {
		mXMPPConnection.getRoster().createEntry(user, alias, group == null || group.length() == 0 ? null
				: new String[] { group });
	}

	/**
	 * Every chat row passes through here: direction and read are both 1 for outgoing messages and
	 * both 0 for incoming ones.
	 */
	private void addChatMessage(String jid, boolean fromMe, String body, long date, String packetId) {
		ContentValues values = new ContentValues();
		values.put(ChatProvider.JID, jid);
		values.put(ChatProvider.DIRECTION, fromMe ? 1 : 0);
		values.put(ChatProvider.MESSAGE, body);
		values.put(ChatProvider.DATE, date);
		values.put(ChatProvider.READ, fromMe ? 1 : 0);
		values.put(ChatProvider.PACKET_ID, packetId);
		mContentResolver.insert(ChatProvider.CONTENT_URI, values);
	}

	/* 收到的单聊消息；群聊邀请由 InvitationListener 处理 */
	private class ChatPacketListener implements PacketListener {
		public void processPacket(Packet packet) {
			Message msg = (Message) packet;
			// Messages without a body, and messages carrying the MUC user extension, which
			// InvitationListener already handles, are skipped so nothing is stored twice.
			if (msg.getBody() == null
					|| msg.getExtension("x", "http://jabber.org/protocol/muc#user") != null) {
				return;
			}
			// The resource is stripped so every message from one contact is stored under the same
			// bare jid.
			String from = StringUtils.parseBareAddress(msg.getFrom());
			// 离线消息带有发送时间
			DelayInformation delay = (DelayInformation) msg.getExtension("delay", "urn:xmpp:delay");
			// The current delay extension is checked first, then the older jabber:x:delay form;
			// without either, the local receive time is used.
			if (delay == null) {
				delay = (DelayInformation) msg.getExtension("x", "jabber:x:delay");
			}
			long date = delay != null ? delay.getStamp().getTime() : System.currentTimeMillis();
			addChatMessage(from, false, msg.getBody(), date, msg.getPacketID());
			mService.newMessage(from, msg.getBody());
		}
	}

	/* 花名册全部写入数据库，跳过自己 */
	private void syncRoster() {
		// Clearing first drops contacts removed from the server roster. The delete and every
		// insert each notify observers, so the contact list may refresh many times during one
		// sync.
		mContentResolver.delete(RosterProvider.CONTENT_URI, null, null);
		for (RosterEntry entry : mRoster.getEntries()) {
			updateRosterEntry(entry.getUser());
		}
	}

	private void updateRosterEntry(String user) {
		RosterEntry entry = mRoster.getEntry(user);
		// Jids not in the roster, and the user's own jid, are not stored.
		if (entry == null || StringUtils.parseName(user).equals(mAccount)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(RosterProvider.JID, user);
		String name = entry.getName();
		// A missing or empty roster name falls back to the jid's local part.
		values.put(RosterProvider.ALIAS, name != null && name.length() > 0 ? name : StringUtils
				.parseName(user));
		Presence presence = mRoster.getPresence(user);
		values.put(RosterProvider.STATUS_MODE, getStatus(presence).ordinal());
		values.put(RosterProvider.STATUS_MESSAGE, presence.getStatus());
		// Only the first group of the entry is stored; an entry in no group gets the empty string,
		// which the contact list shows as the default group.
		String group = "";
		for (RosterGroup g : entry.getGroups()) {
			group = g.getName();
			break;
		}
		values.put(RosterProvider.GROUP, group);
		// The unique jid column makes this insert replace any existing row for the jid, so the
		// same call both adds and updates.
		mContentResolver.insert(RosterProvider.CONTENT_URI, values);
	}

	/**
	 * Any presence type other than available counts as offline; an available presence maps its
	 * mode by name, or to available when no mode is set.
	 */
	private StatusMode getStatus(Presence presence) {
		if (presence.getType() == Presence.Type.available) {
			return presence.getMode() != null ? StatusMode.valueOf(presence.getMode().name())
					: StatusMode.available;
		}
		return StatusMode.offline;
	}

	private class XXRosterListener implements RosterListener {
		public void entriesAdded(Collection<String> addresses) {
			for (String user : addresses) {
				updateRosterEntry(user);
			}
		}

		/**
		 * Updates reuse the add path because insert replaces the existing row.
		 */
		public void entriesUpdated(Collection<String> addresses) {
			entriesAdded(addresses);
		}

		public void entriesDeleted(Collection<String> addresses) {
			for (String user : addresses) {
				mContentResolver.delete(RosterProvider.CONTENT_URI, RosterProvider.JID + " = ?",
						new String[] { user });
			}
		}

		public void presenceChanged(Presence presence) {
			// Presence arrives from a full jid, so it is reduced to the bare jid that roster
			// entries use.
			updateRosterEntry(StringUtils.parseBareAddress(presence.getFrom()));
		}
	}
}
