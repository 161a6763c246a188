/*
 * Lists one row per chat partner or room from ChatProvider, newest conversation first. requery
 * builds the cursor with a filter that keeps each jid's row with the largest _ID, plus an extra
 * column counting that jid's unread rows. bindView turns the jid into a display name, shows the
 * time and the unread badge, and wires the delete button. Deleting does not requery; the list
 * changes only when requery runs again.
 */
package android.cn.zhiyou.adapter;

import android.app.Activity;
import android.cn.R;
import android.cn.zhiyou.db.ChatProvider;
import android.cn.zhiyou.db.RosterProvider;
import android.cn.zhiyou.util.XMPPHelper;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 最近聊天：每个联系人(或群)一行，显示最后一条消息、时间和未读数；背面的删除按钮删除与其的聊天记录
 */
public class RecentChatAdapter extends CursorAdapter {

	/**
	 * For each jid only the row with the highest _ID survives. Example: rows 3, 7 and 9 for one
	 * jid leave only row 9 as its last message.
	 */
	private static final String SELECT = ChatProvider._ID + " IN (SELECT MAX(" + ChatProvider._ID
			+ ") FROM " + ChatProvider.TABLE_NAME + " GROUP BY " + ChatProvider.JID + ")";
	/**
	 * The unread column is a correlated subquery that counts rows of the same jid with read 0;
	 * bindView looks it up by the alias unread.
	 */
	private static final String[] FROM = { ChatProvider._ID, ChatProvider.DATE, ChatProvider.JID,
			ChatProvider.MESSAGE, "(SELECT COUNT(*) FROM " + ChatProvider.TABLE_NAME + " c WHERE c.jid = "
					+ ChatProvider.TABLE_NAME + ".jid AND c.read = 0) AS unread" };

	private Activity mContext;
	private ContentResolver mContentResolver;

	public RecentChatAdapter(Activity context) {
		super(context, null, 0);
		mContext = context;
		mContentResolver = context.getContentResolver();
		requery();
	}

	/**
	 * 重新读取最近聊天，关闭旧的Cursor
	 */
	public void requery() {
		// changeCursor closes the previous cursor; rows are ordered by DATE, newest first.
		changeCursor(mContentResolver.query(ChatProvider.CONTENT_URI, FROM, SELECT, null,
				ChatProvider.DATE + " DESC"));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.zhiyou_recent_chat_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final String jid = cursor.getString(cursor.getColumnIndex(ChatProvider.JID));
		int unread = cursor.getInt(cursor.getColumnIndex("unread"));
		((TextView) view.findViewById(R.id.recent_list_item_name)).setText(getName(jid));
		((TextView) view.findViewById(R.id.recent_list_item_msg)).setText(cursor.getString(cursor
				.getColumnIndex(ChatProvider.MESSAGE)));
		((TextView) view.findViewById(R.id.recent_list_item_time)).setText(new SimpleDateFormat(
				"MM-dd HH:mm").format(new Date(cursor.getLong(cursor.getColumnIndex(ChatProvider.DATE)))));
		TextView unreadText = (TextView) view.findViewById(R.id.recent_list_item_unread);
		unreadText.setText(String.valueOf(unread));
		// A zero count hides the badge.
		unreadText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		// Set on every bind with this row's jid, so a recycled view never deletes another
		// partner's history; the delete removes all rows for that jid.
		view.findViewById(R.id.recent_del_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContentResolver.delete(ChatProvider.CONTENT_URI, ChatProvider.JID + " = ?",
						new String[] { jid });
			}
		});
	}

	/* 好友显示备注名，群显示“群聊”加群名 */
	private String getName(String jid) {
		// Room jids are recognised by the @conference. part.
		if (jid.contains("@conference.")) {
			return mContext.getString(R.string.zhiyou_chat_name_group) + XMPPHelper.splitJidAndServer(jid);
		}
		String name = XMPPHelper.splitJidAndServer(jid);
		Cursor c = mContentResolver.query(RosterProvider.CONTENT_URI,
				new String[] { RosterProvider.ALIAS }, RosterProvider.JID + " = ?", new String[] { jid }, null);
		// A roster alias, when found, replaces the default name; the cursor is closed either way.
		if (c.moveToFirst()) {
			name = c.getString(0);
		}
		c.close();
		return name;
	}
}
