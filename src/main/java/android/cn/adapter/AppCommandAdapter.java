/*
 * Backs a list of recommended apps from four parallel lists read by position: names, descriptions,
 * icon resource ids and download URLs. getView binds one row from each list. It also gives the
 * row's button a listener that opens that row's URL with an ACTION_VIEW intent.
 */
package android.cn.adapter;

import android.cn.R;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 应用推荐页面显示的Adapter
 * 
 */
public class AppCommandAdapter extends BaseAdapter {


	private Context context;
	private ViewHolder holder;
	private LayoutInflater inflater;
	/**
	 * app名称列表
	 */
	private List<String> commandAppnameList;

	/**
	 * The name list sets the row count, so the other three lists must be at least as long, or
	 * getView throws IndexOutOfBoundsException.
	 */
	public int getCount() {
		return commandAppnameList.size();
	}
	
	/**
	 * app简介列表
	 */
	private List<String> appCommandTextList;
	/**
	 * app图标列表
	 */
	private List<Integer> commandAppImageList;
	/**
	 * app下载地址列表
	 */
	private List<String> commandAppUrlList;
	
	public AppCommandAdapter(List<String> commandAppnameList,
			List<String> appCommandTextList, List<Integer> commandAppImageList,
			List<String> commandAppUrlList, Context context) {
		this.commandAppnameList = commandAppnameList;
		this.appCommandTextList = appCommandTextList;
		this.commandAppImageList = commandAppImageList;
		this.commandAppUrlList = commandAppUrlList;
		this.context = context;
		holder = new ViewHolder();
		inflater = LayoutInflater.from(context);
	}



	/**
	 * Returns the position itself rather than any app data.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row caches its child views in a ViewHolder stored as its tag; a recycled row reads
		// them back from that tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.app_command_list_item,null);
			holder = new ViewHolder();
			holder.appCommandImage = (ImageView) convertView.findViewById(R.id.app_commamd_image);
			holder.appCommandText = (TextView) convertView.findViewById(R.id.app_command_text);
			holder.appTextView = (TextView) convertView.findViewById(R.id.app_command_text2);
			holder.downButton = (Button) convertView.findViewById(R.id.app_down_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.appCommandImage.setImageResource(commandAppImageList.get(position));
		holder.appCommandText.setText(commandAppnameList.get(position));
		holder.appTextView.setText(appCommandTextList.get(position));
		// A new listener is set on every bind, so a recycled row opens the URL of the position it
		// now shows rather than the one it showed before.
		holder.downButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(commandAppUrlList.get(position));
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				// On Android, starting an activity from a non-Activity context without
				// FLAG_ACTIVITY_NEW_TASK throws, so this adapter needs an Activity context.
				context.startActivity(i);
			}
		});
		return convertView;
	}

	class ViewHolder {

		public ImageView appCommandImage;
		public TextView appCommandText;
		public TextView appTextView;
		public Button downButton;
	}

}
