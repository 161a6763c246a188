/*
 * Builds a two-level contact list from the roster provider. requery reads one row per group, then
 * that group's contacts, into two parallel lists indexed by group position. The expandable list
 * reads those lists through the getters and view builders, so mGroups and mRosters must stay the
 * same length and in step. Group rows show the group name with an online/total count. Contact rows
 * show alias, status message and a status icon. Nothing appears until requery has been called at
 * least once.
 */
package android.cn.zhiyou.adapter;

import android.cn.R;
import android.cn.zhiyou.ZhiyouHomepage;
import android.cn.zhiyou.db.RosterProvider;
import android.cn.zhiyou.iphonetreeview.IphoneTreeView;
import android.cn.zhiyou.pulltorefresh.PullToRefreshScrollView;
import android.cn.zhiyou.util.StatusMode;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表：按分组显示花名册中的好友，组内在线的排在前面
 */
public class RosterAdapter extends BaseExpandableListAdapter {

	/** 花名册中的一个好友 */
	public static class Roster {
		/**
		 * Filled only by requery from one roster cursor row; statusMode holds the ordinal stored
		 * in the status_mode column and is compared against StatusMode ordinals.
		 */
		private String jid;
		private String alias;
		private int statusMode;
		private String statusMessage;

		public String getJid() {
			return jid;
		}

		public String getAlias() {
			return alias;
		}
	}

	/**
	 * Column order matters: requery reads the group name at index 1 and the roster values at
	 * indices 1 to 4 (jid, alias, status mode, status message).
	 */
	private static final String[] GROUPS_QUERY = { RosterProvider._ID, RosterProvider.GROUP };
	private static final String[] ROSTER_QUERY = { RosterProvider._ID, RosterProvider.JID,
			RosterProvider.ALIAS, RosterProvider.STATUS_MODE, RosterProvider.STATUS_MESSAGE };

	private Context mContext;
	private ContentResolver mContentResolver;
	private IphoneTreeView mIphoneTreeView;
	/**
	 * mRosters.get(i) holds the contacts of mGroups.get(i); requery clears and refills both
	 * together so the indices keep matching.
	 */
	private List<String> mGroups = new ArrayList<String>();
	private List<List<Roster>> mRosters = new ArrayList<List<Roster>>();

	public RosterAdapter(Context context, IphoneTreeView iphoneTreeView,
			PullToRefreshScrollView pullToRefreshScrollView) {
		mContext = context;
		mContentResolver = context.getContentResolver();
		mIphoneTreeView = iphoneTreeView;
	}

	/**
	 * 重新读取分组和好友
	 */
	public void requery() {
		// Clearing first means a query that returns no groups leaves an empty list rather than
		// stale rows.
		mGroups.clear();
		mRosters.clear();
		// Querying GROUPS_URI makes the provider group by the group column, so each distinct group
		// comes back once, sorted by name.
		Cursor groups = mContentResolver.query(RosterProvider.GROUPS_URI, GROUPS_QUERY, null, null,
				RosterProvider.GROUP);
		while (groups.moveToNext()) {
			String group = groups.getString(1);
			List<Roster> list = new ArrayList<Roster>();
			// One query per group, sorted by status mode ordinal with the highest first, then by
			// alias among contacts with the same status.
			Cursor c = mContentResolver.query(RosterProvider.CONTENT_URI, ROSTER_QUERY,
					RosterProvider.GROUP + " = ?", new String[] { group }, RosterProvider.STATUS_MODE
							+ " DESC, " + RosterProvider.ALIAS);
			while (c.moveToNext()) {
				Roster roster = new Roster();
				roster.jid = c.getString(1);
				roster.alias = c.getString(2);
				roster.statusMode = c.getInt(3);
				roster.statusMessage = c.getString(4);
				list.add(roster);
			}
			c.close();
			mGroups.add(group);
			mRosters.add(list);
		}
		groups.close();
		// notifyDataSetChanged makes the list rebuild its rows; invalidate also redraws the tree
		// view, including its pinned group header.
		notifyDataSetChanged();
		mIphoneTreeView.invalidate();
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mRosters.get(groupPosition).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Roster getChild(int groupPosition, int childPosition) {
		return mRosters.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are plain positions and hasStableIds is false, so an id no longer names the same item
	 * after requery reorders groups or contacts.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_buddy_list_group, parent, false);
		}
		// An empty group name, which SmackImpl stores for contacts in no group, is shown as the
		// default group string.
		String group = mGroups.get(groupPosition);
		((TextView) convertView.findViewById(R.id.group_name)).setText(group.length() > 0 ? group
				: mContext.getString(R.string.zhiyou_default_group));
		// Counts every contact whose status ordinal differs from offline; for example, 5 contacts
		// with 2 offline gives the label 3/5.
		int online = 0;
		for (Roster roster : mRosters.get(groupPosition)) {
			if (roster.statusMode != StatusMode.offline.ordinal()) {
				online++;
			}
		}
		((TextView) convertView.findViewById(R.id.online_count)).setText(online + "/"
				+ mRosters.get(groupPosition).size());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zhiyou_roster_child, parent, false);
		}
		// The icon comes from a map keyed by the StatusMode name; a value of -1 selects the
		// offline avatar, and any other value is used directly as the drawable id.
		Roster roster = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.contact_list_item_name)).setText(roster.alias);
		((TextView) convertView.findViewById(R.id.contact_list_item_state)).setText(roster.statusMessage);
		// 离线显示灰色头像，在线显示状态图标
		int status = ZhiyouHomepage.mStatusMap.get(StatusMode.values()[roster.statusMode].name());
		((ImageView) convertView.findViewById(R.id.contact_list_item_icon))
				.setImageResource(status == -1 ? R.drawable.login_default_avatar_offline : status);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
