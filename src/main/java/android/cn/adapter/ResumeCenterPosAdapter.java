/*
 * Shows a list of resume-center entries, one row per bean, and the `type` given at construction
 * decides which bean fields fill each row. Rows are recycled through a ViewHolder kept in the
 * view's tag, so every bind first undoes the state an earlier row left behind and then sets this
 * row's fields. A tap on a row passes its position to the supplied listener.
 */
package android.cn.adapter;

import android.cn.R;
import android.cn.bean.ResumeCenterPosBean;
import android.cn.dialog.ResumeDialog;
import android.cn.listener.ResumeCenterItemListener;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ResumeCenterPosAdapter extends BaseAdapter {

	private List<ResumeCenterPosBean> list;
	private LayoutInflater inflater;
	private Context context = null;
	private ResumeCenterItemListener listener;
	private class ViewHolder{
		public TextView nameTv;
		public TextView cityTv;
		public TextView descTv;
		public TextView dateTv;
		public CheckBox checkBox;
		public ImageView unreadImg;
	}
	
	/**
	 * Selects the field mapping in getView. Types 0 and 2 show post name, location, member name
	 * and create date. Type 1 hides the city and shows member name, labelled calling and labelled
	 * operate date. Type 3 is like 0 but shows operate date. Any other value leaves the text a
	 * recycled row already had.
	 */
	private int type;
	public ResumeCenterPosAdapter(Context context,List<ResumeCenterPosBean> list,int type,ResumeCenterItemListener listener){
		this.context = context;
		this.listener = listener;
		this.list = list;
		this.type = type;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		// A null bean at this position yields a null row view.
		if(list != null && list.get(postion) != null){
			// Final copy captured by the click listener below.
			final int pos = postion;
			View view = null;
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item, null);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
				holder.nameTv = (TextView) convertView.findViewById(R.id.posName);
				holder.cityTv = (TextView) convertView.findViewById(R.id.cityId);
				holder.descTv = (TextView) convertView.findViewById(R.id.cusName);
				holder.dateTv = (TextView) convertView.findViewById(R.id.updatetime);
				holder.unreadImg = (ImageView) convertView.findViewById(R.id.listview_item_unread);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
				// Drops a listener attached for an earlier row, so setting state on the reused
				// view cannot trigger it.
				holder.checkBox.setOnCheckedChangeListener(null);
				// Hides the unread marker by default, so a recycled row does not keep the marker
				// of the row it last showed; it is shown again below only for unread "1".
				holder.unreadImg.setVisibility(View.GONE);				
			}
			ResumeCenterPosBean bean = list.get(postion);
			switch (type) {
			case 0:
				holder.nameTv.setText(bean.getPosName());
				holder.cityTv.setVisibility(View.VISIBLE);
				holder.cityTv.setText(bean.getJobLocation());
				holder.descTv.setText(bean.getMemName());
				holder.dateTv.setText(bean.getCreateDate());
				break;
			case 1://查看了我的简历
				holder.nameTv.setText(bean.getMemName());
				holder.cityTv.setVisibility(View.GONE);
				// The calling code is an int, turned into a string and mapped to display text by
				// ResumeDialog, after the see_me_hy label; a new dialog object is created on each
				// bind.
				holder.descTv.setText(context.getString(R.string.see_me_hy)+new ResumeDialog(context).value2memCalling(Integer.toString(bean.getCalling())));
				holder.dateTv.setText(context.getString(R.string.see_me_time)+bean.getOperateDate());
				break;
			case 2:
				holder.nameTv.setText(bean.getPosName());
				holder.cityTv.setVisibility(View.VISIBLE);
				holder.cityTv.setText(bean.getJobLocation());
				holder.descTv.setText(bean.getMemName());
				holder.dateTv.setText(bean.getCreateDate());
				break;
			case 3:
				holder.nameTv.setText(bean.getPosName());
				holder.cityTv.setVisibility(View.VISIBLE);
				holder.cityTv.setText(bean.getJobLocation());
				holder.descTv.setText(bean.getMemName());
				holder.dateTv.setText(bean.getOperateDate());
				break;
			}

			// Comparing against the literal first means a null unread value just leaves the marker
			// hidden.
			if ("1".equals(bean.getUnread())) {
				holder.unreadImg.setVisibility(View.VISIBLE);
			}
			// A new listener is set on every bind, so a recycled view reports its current position
			// and not an old one.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener != null)
						listener.OnItemClick(pos);
				}
			});
			view = convertView;
			return view;
		}
		return null;
	}

}
