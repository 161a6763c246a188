/*
 * Feeds a ListView with one row per ContactBean from the list given to the constructor, and reuses
 * row views through a Holder kept in each view's tag. Each row shows the contact's name plus a
 * status label whose text, colour and add icon are chosen from the contact's relation code 0, 1 or
 * 2.
 */
package android.cn.contacts;

import android.cn.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ContactAdapter extends BaseAdapter {
	Context context;
	List<ContactBean> lists;
	List<String> friendList;

	public ContactAdapter(Context context, List<ContactBean> lists) {
		this.context = context;
		this.lists = lists;


	}

	/**
	 * Caches the three child views of a row so that a recycled row skips the findViewById lookups.
	 */
	class Holder {
		TextView userName;
		ImageView img;
		TextView tv;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id stays stable only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater flater = LayoutInflater.from(context);
		Holder hold;
		// A null convertView means the ListView has no row to recycle, so one is inflated and its
		// Holder is stored as the tag; otherwise the tag set here earlier is read back.
		if (convertView == null) {
			convertView = flater.inflate(R.layout.list_item_contacts, null);
			hold = new Holder();
			hold.userName = (TextView) convertView
					.findViewById(R.id.display_name);
			hold.tv = (TextView) convertView.findViewById(R.id.display_btn);
			hold.img = (ImageView) convertView.findViewById(R.id.add_img);
			convertView.setTag(hold);
		} else {
			hold = (Holder) convertView.getTag();
		}

		hold.userName.setText(lists.get(position).getUserName());

		switch (lists.get(position).getRelation()){
			case 0:
				// 邀请
				hold.tv.setText("邀请");
				hold.tv.setTextColor(context.getResources().getColor(R.color.test_color_six));
				hold.img.setVisibility(View.GONE);
				break;
			case 1:
				// 添加
				hold.tv.setText("添加");
				hold.tv.setTextColor(context.getResources().getColor(R.color.test_color_four));
				hold.img.setVisibility(View.VISIBLE);
				break;
			case 2:
				// 已经添加
				hold.tv.setText("已添加");
				hold.tv.setTextColor(context.getResources().getColor(R.color.test_color_three));
				hold.img.setVisibility(View.GONE);
				break;
			default:
				break;
		}
		return convertView;
	}

}
