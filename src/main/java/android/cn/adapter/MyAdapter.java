/*
 * Shows job-post maps in rows of the layout given to the constructor. getView caches six child
 * views per row in a ViewHolder and fills position name, company name and update time from fixed
 * map keys. It shows the new-post tag when isNewPost matches today's date. Binding goes by fixed
 * view ids, so the layout must contain posName, cusName, updatetime and listview_item_new_tag.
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

/**
 * 自定义的Adapter
 *
 */
public class MyAdapter extends BaseAdapter{

	/**
	 * The wildcard types let callers pass, for example, a List of HashMap<String, String> or of
	 * HashMap<String, Object>.
	 */
	private List<? extends Map<String, ?>> mData;
	private int mResource;
	private String[] mFrom;
	private int[] mTo;
	private LayoutInflater mInflater;
	
	public MyAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		mData = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
		// Gives the same inflater that LayoutInflater.from(context) returns.
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_lu;
		TextView tv_ld;
		TextView tv_ru;
		TextView tv_rd;
		ImageView img_ru;
		ImageView img_rm;
		// The six child views are found once per inflated row and kept in its tag; a recycled row
		// copies them back out of the holder.
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, null);
			
			tv_lu = (TextView) convertView.findViewById(R.id.posName);
			tv_ld = (TextView) convertView.findViewById(R.id.cusName);
			tv_ru = (TextView) convertView.findViewById(R.id.cityId);
			tv_rd = (TextView) convertView.findViewById(R.id.updatetime);
			img_ru = (ImageView) convertView.findViewById(R.id.listview_item_new_tag);
			img_rm = (ImageView) convertView.findViewById(R.id.item_right);
			ViewHolder viewHolder = new ViewHolder(tv_lu, tv_ld, tv_ru, tv_rd,
					img_ru, img_rm);
			convertView.setTag(viewHolder);
		} else {
			ViewHolder dataWrapper = (ViewHolder) convertView.getTag();
			tv_lu = dataWrapper.tv_lu;
			tv_ld = dataWrapper.tv_ld;
			tv_ru = dataWrapper.tv_ru;
			tv_rd = dataWrapper.tv_rd;
			img_ru = dataWrapper.img_ru;
			img_rm = dataWrapper.img_rm;
		}
		// posName, cusName and updatetime must be present with non-null values in every map, or
		// toString throws.
		tv_lu.setText(mData.get(position).get("posName").toString());
		tv_ld.setText(mData.get(position).get("cusName").toString());
		tv_rd.setText(mData.get(position).get("updatetime").toString());
		// Both branches are needed, since a recycled row would otherwise keep the tag visibility
		// of its previous post.
		if (isNewPost(mData.get(position).get("updatetime").toString()))
			img_ru.setVisibility(View.VISIBLE);
		else
			img_ru.setVisibility(View.GONE);
		return convertView;
	}
	
	class ViewHolder{
		public ViewHolder() {
			super();
		}
		public ViewHolder(TextView tv_lu, TextView tv_ld, TextView tv_ru,
				TextView tv_rd, ImageView img_ru, ImageView img_rm) {
			super();
			this.tv_lu = tv_lu;
			this.tv_ld = tv_ld;
			this.tv_ru = tv_ru;
			this.tv_rd = tv_rd;
			this.img_ru = img_ru;
			this.img_rm = img_rm;
		}
		TextView tv_lu;
		TextView tv_ld;
		TextView tv_ru;
		TextView tv_rd;
		ImageView img_ru;
		ImageView img_rm;
	}
	/**
	 * 根据发布时间（yyyy-M-d）判断该职位是否是今天发布的新职位
	 * 如果是返回true,否则返回false
	 */
	public boolean isNewPost(String dateString){
		// Compares today's local year, month and day with the three dash-separated parts of the
		// trimmed string. Calendar.MONTH is zero-based, so 1 is added to it. This is the same test
		// as CompanyAdapter.isNewPost.
		boolean isNew = true;
		Calendar calendar =Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DATE);
		
		try {
			String[] date = dateString.trim().split("-");
			// Any other part count, such as a date written with slashes, gives false. A
			// non-numeric part throws, is logged, and also gives false.
			if(date != null && date.length == 3){
				if(year == Integer.valueOf(date[0]) 
						&& month == Integer.valueOf(date[1]) 
						&& day == Integer.valueOf(date[2])){
					System.out.println("的确是新职位...");
					return isNew;//只判断发帖时间
				}
			} 
		}catch (NumberFormatException e){
			e.printStackTrace();
			Log.e("Error---->", "数据格式转换异常！");
		}catch (Exception e) {
			e.printStackTrace();
			Log.e("Error---->", "数据格式转换异常！");
		}
		
		return false;
	}
}
