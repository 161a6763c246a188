/*
 * Shows search results held as maps, one row per map, putting each map's friendName value and name
 * value into two text views. The list reference is kept rather than copied, so changes to it show
 * once the adapter is notified.
 */
package android.cn.zhiyou.adapter;

import android.app.Activity;
import android.cn.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * 找到的智友：姓名及其学校、公司或岗位
 */
public class ZhiyouSearchResultAdapter extends BaseAdapter {

	private Activity mContext;
	private List<HashMap<String, Object>> mList;

	public ZhiyouSearchResultAdapter(Activity context, List<HashMap<String, Object>> list) {
		mContext = context;
		mList = list;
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
		// A recycled row passed in by the list is rebound instead of inflating a new one.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zhiyou_search_result_item, parent, false);
		}
		// String.valueOf turns a missing key into the text "null" instead of throwing.
		HashMap<String, Object> map = mList.get(position);
		((TextView) convertView.findViewById(R.id.search_result_friend_name)).setText(String.valueOf(map
				.get("friendName")));
		((TextView) convertView.findViewById(R.id.search_result_name)).setText(String.valueOf(map.get("name")));
		return convertView;
	}
}
