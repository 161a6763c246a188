/*
 * Binds question beans to list rows showing the asker's avatar, name, content, creation date and a
 * count. Each row's holder is kept under a keyed view tag, and the avatar URL is formed by
 * prefixing the photo name with https.url_img. Tapping a row opens ZhiyouQuestionDetail with the
 * question's fields as extras. Tapping the avatar or the name opens NewZhiyouInfoActivity for the
 * poster.
 */
package android.cn.adapter;

import android.cn.R;
import android.cn.bean.ZhiyouQuestion;
import android.cn.util.ImgLoader;
import android.cn.util.L;
import android.cn.util.https;
import android.cn.zhiyou.NewZhiyouInfoActivity;
import android.cn.zhiyou.ZhiyouQuestionDetail;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ZhiyouQuestionListAdapter extends BaseAdapter {

	private Context context;
	private List<ZhiyouQuestion> list;
	private LayoutInflater inflater;

	public ZhiyouQuestionListAdapter(Context context, List<ZhiyouQuestion> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns null when the list or the item at pos is null; otherwise it fills a new or recycled
	 * row from the question at pos.
	 */
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View view = null;

		if(list == null){
			return view;
		}else if(list.get(pos) == null){
			return view;
		}
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.zhiyou_question_list_item, null);

			holder.headImg = (ImageView) convertView.findViewById(R.id.quest_list_head);
			holder.nameTv = (TextView) convertView.findViewById(R.id.quest_list_name);
			holder.contentTv = (TextView) convertView.findViewById(R.id.quest_list_content);
			holder.timeTv = (TextView) convertView.findViewById(R.id.quest_list_time);
			holder.countTv = (TextView) convertView.findViewById(R.id.quest_list_count);

			// The holder is stored under the key zhiyou_list_holder, not the default tag, so it
			// can sit beside the URL stored under zhiyou_list_url; both lookups must use the same
			// key.
			convertView.setTag(R.id.zhiyou_list_holder,holder);

		}else{
			holder =  (ViewHolder) convertView.getTag(R.id.zhiyou_list_holder);
			// A recycled row first gets default_pic, so the previous question's avatar is not left
			// in place while the new image loads.
			holder.headImg.setImageDrawable(context.getResources().getDrawable(R.drawable.default_pic));
		}



		holder.nameTv.setText(list.get(pos).getPerName());
		holder.contentTv.setText(list.get(pos).getcONTNET());
		holder.timeTv.setText(list.get(pos).getcREATE_DATE());
		holder.countTv.setText(list.get(pos).getaCount());

		String url = list.get(pos).getPhotoName();

		L.i("url===="+url);

		// The photo name is kept on the row under its own tag key, separate from the holder.
		convertView.setTag(R.id.zhiyou_list_url,url);

		ImgLoader.getInstance().displayImg(https.url_img +url, holder.headImg,
				R.drawable.user_default, true);

		// All three listeners read the question from the list at tap time through the captured
		// pos; the row listener passes the id, name, content, date, photo, uid and posId extras.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, ZhiyouQuestionDetail.class);
				intent.putExtra("queryId", list.get(pos).getiD());
				intent.putExtra("userName", list.get(pos).getPerName());
				intent.putExtra("content", list.get(pos).getcONTNET());
				intent.putExtra("addTime", list.get(pos).getcREATE_DATE());
				intent.putExtra("url", list.get(pos).getPhotoName());
				intent.putExtra("uid", list.get(pos).getuID());
				intent.putExtra("posId", list.get(pos).getpOSID());
				context.startActivity(intent);
			}
		});
		// The avatar and the name start the same profile screen with identical extras: friendName,
		// uid and url.
		holder.headImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, NewZhiyouInfoActivity.class);
				intent.putExtra("friendName", list.get(pos).getPerName());
				intent.putExtra("uid", list.get(pos).getuID());
				intent.putExtra("url", list.get(pos).getPhotoName());
				context.startActivity(intent);
				
			}
		});
		holder.nameTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, NewZhiyouInfoActivity.class);
				intent.putExtra("friendName", list.get(pos).getPerName());
				intent.putExtra("uid", list.get(pos).getuID());
				intent.putExtra("url", list.get(pos).getPhotoName());
				context.startActivity(intent);
				
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		public ImageView headImg;
		public TextView nameTv;
		public TextView contentTv;
		public TextView timeTv;
		public TextView countTv;
	}
}
