/*
 * Defines the chat table, its content URI and its column names, and hands them to TableProvider,
 * which does all querying, writing and change notification. The table lives in its own database
 * file, with an autoincrement id and read defaulting to 0.
 */
package android.cn.zhiyou.db;

import android.net.Uri;

/**
 * 聊天记录：每条单聊消息一行，群聊邀请以群的jid记一行；最近聊天和聊天页面从这里读取，
 * 并通过 ContentObserver 得知变化
 */
public class ChatProvider extends TableProvider {

	public static final String AUTHORITY = "android.cn.zhiyou.provider.Chats";
	public static final String TABLE_NAME = "chats";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

	// 列名
	public static final String _ID = "_id";
	public static final String DATE = "date"; // 时间(毫秒)
	public static final String DIRECTION = "from_me"; // 1 自己发出，0 收到
	public static final String JID = "jid"; // 对方(或群)的jid
	public static final String MESSAGE = "message";
	public static final String READ = "read"; // 1 已读
	public static final String PACKET_ID = "pid";

	public ChatProvider() {
		// SmackImpl writes 0 or 1 into from_me and read; outgoing messages are stored already
		// read, and incoming ones start unread.
		super("chat.db", TABLE_NAME, "CREATE TABLE " + TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ DATE + " INTEGER, " + DIRECTION + " INTEGER, " + JID + " TEXT, "
				+ MESSAGE + " TEXT, " + READ + " INTEGER DEFAULT 0, " + PACKET_ID + " TEXT)",
				CONTENT_URI, "vnd.android.cursor.dir/vnd.android.cn.chat");
	}
}
