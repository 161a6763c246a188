/*
 * Binds a list of post beans to the rows of an Android list. Each row is inflated once, and its
 * child views are cached in a ViewHolder stored as the row's tag so that recycled rows skip the
 * lookups. The type field is fixed at construction. It decides which bean fields fill the name,
 * time and count slots, and whether the dynamic "new" tag is shown. Tapping a row starts
 * ZhiyouBlockQuestionDetail with the bean at that position as the "post" extra.
 */
package android.cn.adapter;

import android.cn.R;
import android.cn.activity.newversion.ZhiyouBlockQuestionDetail;
import android.cn.bean.ZhiyouPostBean;
import android.cn.listener.ZhiyouDeletePostListener;
import android.cn.util.Util;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 论吧版块帖子列表 Adapter
 * 
 */
public class ZhiyouPostAdapter extends BaseAdapter {

	private Context context;
	private List<ZhiyouPostBean> list;
	private LayoutInflater inflater;
	private ZhiyouDeletePostListener listener;
	/**
	 * Mode read in getView: 0 and 1 each have their own field mapping, and any other value,
	 * including the -1 set by the three-argument constructor, uses the default mapping.
	 */
	private int type = -1;

	public ZhiyouPostAdapter(Context context, List<ZhiyouPostBean> list, ZhiyouDeletePostListener listener) {
		this.list = list;
		this.context = context;
		this.listener = listener;
		this.type = -1;
		inflater = LayoutInflater.from(context);
	}

	public ZhiyouPostAdapter(Context context, List<ZhiyouPostBean> list, ZhiyouDeletePostListener listener, int type) {
		this.list = list;
		this.context = context;
		this.listener = listener;
		this.type = type;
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
	 * Returns null, with no row, when the list or the item at pos is null; otherwise it fills a
	 * new or recycled row from the post at pos.
	 */
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View view = null;
		if (list == null) {
			return view;
		} else if (list.get(pos) == null) {
			return view;
		}

		ViewHolder holder = null;
		// With no row to reuse, the layout is inflated without a parent and its views are looked
		// up once into a new holder.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.zhiyou_block_detail_list_other_item, null);
			holder = new ViewHolder();
			holder.contentTv = (TextView) convertView.findViewById(R.id.post_content);
			holder.iconRecomImg = (ImageView) convertView.findViewById(R.id.post_recom);
			holder.iconHotImg = (ImageView) convertView.findViewById(R.id.post_hot);
			holder.iconEssenImg = (ImageView) convertView.findViewById(R.id.post_essence);
			holder.iconNewImg = (ImageView) convertView.findViewById(R.id.post_new);
			holder.iconPicImg = (ImageView) convertView.findViewById(R.id.post_pic);
			holder.countIcon = (ImageView) convertView.findViewById(R.id.post_count_icon);
			holder.countTv = (TextView) convertView.findViewById(R.id.post_comments);
			holder.nameTv = (TextView) convertView.findViewById(R.id.post_name);
			holder.timeTv = (TextView) convertView.findViewById(R.id.post_time);
			holder.newTagImg = (ImageView) convertView.findViewById(R.id.post_new_tag);
			convertView.setTag(holder);
		} else {
			// A recycled row still shows the previous post's state, so visibilities are reset
			// here; the new tag must start hidden because type 1 and the default mode never set it
			// below.
			holder = (ViewHolder) convertView.getTag();
			holder.timeTv.setVisibility(View.VISIBLE);
			holder.countTv.setVisibility(View.VISIBLE);
			holder.countIcon.setVisibility(View.VISIBLE);
			holder.newTagImg.setVisibility(View.GONE);
		}
		ZhiyouPostBean post = list.get(pos);

		// If the conversion throws, contentTv falls back to the plain post content.
		try {
			holder.contentTv.setText(Util.convertNormalStringToSpannableString(context, post.getPostContent(), true));
		} catch (Exception e) {
			holder.contentTv.setText(post.getPostContent());
		}

		// With type 0 the name slot holds the last update date and the time slot is blanked; an
		// empty comment count displays as "0".
		if (type == 0) {
			holder.nameTv.setText(post.getLastUpdateDate());
			holder.timeTv.setText("");
			holder.countTv.setText("".equals(post.getCommentCount()) ? "0" : post.getCommentCount());
		} else if (type == 1) {
			holder.nameTv.setText(post.getNickName());
			holder.timeTv.setText(post.getLastUpdateDate());
			holder.countTv.setText("".equals(post.getReplyCount()) ? "0" : post.getReplyCount());
		} else {
			// Two nickname getters that differ only in case are tried: if getNickName returns "",
			// getNickname is shown. The count follows the same pattern, e.g. common count "" and
			// comment count "7" displays "7".
			holder.nameTv.setText("".equals(post.getNickName()) ? post.getNickname() : post.getNickName());
			holder.timeTv.setText(post.getLastUpdateDate());
			holder.countTv.setText("".equals(post.getCommonCount()) ? post.getCommentCount() : post.getCommonCount());

		}

		if (type == 0 || type == 2) { // 需要显示是否有new字样
			boolean flag = post.getHasDynamic() == 1;
			holder.newTagImg.setVisibility(flag ? View.VISIBLE : View.GONE);
		}

		// Each flag is a string, and only an exact "1" shows its icon; any other value hides it,
		// which also clears an icon left over from a recycled row.
		holder.iconEssenImg.setVisibility("1".equals(post.getIsBest()) ? View.VISIBLE : View.GONE);
		holder.iconHotImg.setVisibility("1".equals(post.getIsHot()) ? View.VISIBLE : View.GONE);
		holder.iconNewImg.setVisibility("1".equals(post.getIsNewPosts()) ? View.VISIBLE : View.GONE);
		holder.iconPicImg.setVisibility("1".equals(post.getIsContainsAttach()) ? View.VISIBLE : View.GONE);
		holder.iconRecomImg.setVisibility("1".equals(post.getIsRecommend()) ? View.VISIBLE : View.GONE);
		// The listener is set again on every bind so that it captures this row's pos; the bean is
		// read from the list at tap time.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ZhiyouBlockQuestionDetail.class);
				intent.putExtra("post", list.get(pos));
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public class ViewHolder {
		public TextView contentTv;
		public ImageView iconRecomImg; // 推荐图标
		public ImageView iconHotImg; // 热帖图标
		public ImageView iconEssenImg; // 精华图标
		public ImageView iconNewImg; // 最新图标
		public ImageView iconPicImg; // 有附件图标
		public ImageView iconNameImg; // 加v図標
		public ImageView countIcon; // 回复数图标
		public TextView countTv; // 最后回复数
		public TextView nameTv; // 昵称
		public TextView timeTv; // 最后回复时间
		public ImageView newTagImg;
	}
}
