/*
 * Feeds a list with one text row per string in typeArray, reusing recycled rows through a Holder
 * kept as each view's tag.
 */
package android.cn.adapter;

import android.cn.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class CompanyTypeAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private String[] typeArray;
	
	public CompanyTypeAdapter(Context context, String[] typeArray) {
		this.context = context;
		this.typeArray = typeArray;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return typeArray.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the string at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Child lookup happens only when a row is first inflated; a recycled row takes its Holder
		// from the tag.
		if(null == convertView){
			convertView = inflater.inflate(R.layout.company_type_item, null);
			holder = new Holder();
			holder.companyType = (TextView) convertView.findViewById(R.id.company_type);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		holder.companyType.setText(typeArray[position]);
		return convertView;
	}
	
	class Holder {
		public TextView companyType;
	}

}
