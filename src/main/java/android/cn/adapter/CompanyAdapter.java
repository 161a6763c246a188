/*
 * Shows job posts from a list of maps keyed posName, cityId, cusName and updatetime, one row per
 * map. Each bind copies the four values into cached text views. It shows a new-post tag when
 * isNewPost finds that updatetime falls on today's date.
 */
package android.cn.adapter;

import android.cn.R;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CompanyAdapter extends BaseAdapter{

	private List<Map<String,Object>> datas;
	private Context context;
	
	public CompanyAdapter(Context context, List<Map<String,Object>> datas){
		this.context = context;
		this.datas = datas;
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for position size+1; every other position goes straight to List.get,
		// which throws when the position is out of range.
		return  (position==(datas.size()+1)) ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println(position);
		ViewHolder holder;
		if(null == convertView){
			convertView = LayoutInflater.from(context).inflate(R.layout.item, null); 
			holder = new ViewHolder();
			holder.posName = (TextView) convertView.findViewById(R.id.posName);
			holder.cityId = (TextView) convertView.findViewById(R.id.cityId);
			holder.cusName = (TextView) convertView.findViewById(R.id.cusName);
			holder.updatetime = (TextView) convertView.findViewById(R.id.updatetime);
			holder.tag_view = (ImageView) convertView.findViewById(R.id.listview_item_new_tag);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Each of the four keys must map to a non-null value, or toString throws
		// NullPointerException.
		Map<String,Object> item = datas.get(position);
		holder.posName.setText(item.get("posName").toString());
		Log.d("db",item.get("cityId").toString());
		holder.cityId.setText(item.get("cityId").toString());
		holder.cusName.setText(item.get("cusName").toString());
		holder.updatetime.setText(item.get("updatetime").toString());
		
		// Visibility is set both ways because a recycled row keeps the tag state of the post it
		// showed before.
		if(isNewPost(item.get("updatetime").toString())){
			holder.tag_view.setVisibility(View.VISIBLE);
		}else{
			holder.tag_view.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView posName;
		TextView cityId;
		TextView cusName;
		TextView updatetime;
		ImageView tag_view;
	}
	/**
	 * 根据发布时间（yyyy-M-d）判断该职位是否是今天发布的新职位
	 * 如果是返回true,否则返回false
	 */
	public boolean isNewPost(String dateString){
		// Reads today's year, month and day from the default Calendar in local time;
		// Calendar.MONTH is zero-based, hence the +1.
		boolean isNew = true;
		Calendar calendar =Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DATE);
		
		try {
			// The string must split into exactly three dash-separated parts. A padded part such as
			// 03 parses to 3, so padded and unpadded forms both match. A day part followed by a
			// time fails to parse, giving false.
			String[] date = dateString.trim().split("-");
			if(date != null && date.length == 3){
				if(year == Integer.valueOf(date[0]) 
						&& month == Integer.valueOf(date[1]) 
						&& day == Integer.valueOf(date[2])){
					System.out.println("的确是新职位...");
					return isNew;//只判断发帖时间
				}
			} 
		}catch (NumberFormatException e){
			// A parse failure or null input is logged and then falls through to false.
			e.printStackTrace();
			Log.e("Error---->", "数据格式转换异常！");
		}catch (Exception e) {
			e.printStackTrace();
			Log.e("Error---->", "数据格式转换异常！");
		}
		
		return false;
	}

}
