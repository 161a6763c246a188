/*
 * Shows friends as rows with a photo, an alias and a checkbox, and keeps the checked state in the
 * static isSelected map keyed by row position. getView only reads that map, so code that toggles a
 * row must update the map and refresh the list for the checkbox to change.
 */
package android.cn.zhiyou.adapter;

import android.app.Activity;
import android.cn.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * 可多选的好友列表(创建群时选择邀请的好友)；选中状态按位置存于 isSelected
 */
public class MultiSelectListAdapter extends BaseAdapter {

	/**
	 * Static and replaced by each new adapter, so only the most recently built adapter's positions
	 * are held. Entries exist for positions 0 to size-1 as of construction, so the list must not
	 * grow afterwards.
	 */
	public static HashMap<Integer, Boolean> isSelected;

	private Activity mContext;
	private List<HashMap<String, Object>> mList;

	public static class ViewHolder {
		public ImageView photo;
		public TextView alias;
		public CheckBox cBox;
	}

	public MultiSelectListAdapter(Activity context, List<HashMap<String, Object>> list) {
		mContext = context;
		mList = list;
		// 初始都未选中
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zhiyou_multi_select_item, parent, false);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.multi_select_photo);
			holder.alias = (TextView) convertView.findViewById(R.id.multi_select_alias);
			holder.cBox = (CheckBox) convertView.findViewById(R.id.multi_select_check);
			convertView.setTag(holder);
		} else {
			// Recycled rows reuse the holder stored in the tag, which avoids repeated findViewById
			// calls.
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> map = mList.get(position);
		// Each map needs photo as an Integer drawable id and a non-null alias.
		holder.photo.setImageResource((Integer) map.get("photo"));
		holder.alias.setText(map.get("alias").toString());
		// Set on every bind because recycled rows still show the previous row's check state.
		holder.cBox.setChecked(isSelected.get(position));
		return convertView;
	}
}
