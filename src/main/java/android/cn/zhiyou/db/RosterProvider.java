/*
 * Defines the roster table and two URIs over it. CONTENT_URI addresses individual contacts.
 * GROUPS_URI is queried by TableProvider with a GROUP BY on the group column, so each group
 * appears once. Every write notifies observers of both URIs.
 */
package android.cn.zhiyou.db;

import android.net.Uri;

/**
 * 花名册(好友列表)：每个好友一行(jid 唯一)，GROUPS_URI 按分组列出；好友列表通过 ContentObserver 得知变化
 */
public class RosterProvider extends TableProvider {

	public static final String AUTHORITY = "android.cn.zhiyou.provider.Roster";
	public static final String TABLE_NAME = "roster";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
	public static final Uri GROUPS_URI = Uri.parse("content://" + AUTHORITY + "/groups");

	// 列名
	public static final String _ID = "_id";
	public static final String JID = "jid";
	public static final String ALIAS = "alias";
	public static final String STATUS_MODE = "status_mode"; // StatusMode 的序号
	public static final String STATUS_MESSAGE = "status_message";
	public static final String GROUP = "roster_group";

	public RosterProvider() {
		// Because jid is UNIQUE ON CONFLICT REPLACE, inserting an existing jid replaces its row,
		// which lets SmackImpl use insert for both new and changed contacts.
		super("roster.db", TABLE_NAME, "CREATE TABLE " + TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ JID + " TEXT UNIQUE ON CONFLICT REPLACE, " + ALIAS + " TEXT, "
				+ STATUS_MODE + " INTEGER, " + STATUS_MESSAGE + " TEXT, " + GROUP + " TEXT)",
				CONTENT_URI, "vnd.android.cursor.dir/vnd.android.cn.roster");
	}

	@Override
	protected String groupBy(Uri uri) {
		// 分组查询每组一行
		return GROUPS_URI.equals(uri) ? GROUP : null;
	}

	/**
	 * Each cursor observes the URI it was queried with, so group cursors listen on GROUPS_URI.
	 * GROUPS_URI does not lie under CONTENT_URI, so without the extra notification in notifyChange
	 * below those cursors would never hear of writes.
	 */
	@Override
	protected Uri notificationUri(Uri uri) {
		return uri;
	}

	@Override
	protected void notifyChange() {
		super.notifyChange();
		getContext().getContentResolver().notifyChange(GROUPS_URI, null);
	}
}
