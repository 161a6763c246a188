/*
 * Adapts a list of HostedRoom entries to rows that show the room name beside one fixed group icon.
 * The list reference is held as given, so rows follow its current contents whenever the list view
 * redraws.
 */
package android.cn.zhiyou.adapter;

import android.cn.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.jivesoftware.smackx.muc.HostedRoom;

/**
 * 服务器上的群列表
 */
public class MultiRoomListAdapter extends BaseAdapter {

	private Context mContext;
	private List<HostedRoom> mRooms;

	public MultiRoomListAdapter(Context context, List<HostedRoom> rooms) {
		mContext = context;
		mRooms = rooms;
	}

	@Override
	public int getCount() {
		return mRooms.size();
	}

	@Override
	public Object getItem(int position) {
		return mRooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given and only rebinds the icon and name.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zhiyou_group_listitem, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.groupImg)).setImageResource(R.drawable.group_img_xiaoyou);
		((TextView) convertView.findViewById(R.id.groupName)).setText(mRooms.get(position).getName());
		return convertView;
	}
}
