/*
 * Binds post beans to rows of an Android list, with rows recycled through a ViewHolder kept in the
 * view tag. Each row shows the author's avatar, name, time, content, counts and flag icons. When
 * the post has a location, a clickable address opens a map screen through gotoMap. With pageType
 * 1, posts whose hasDynamic equals 1 show an unread icon. Opening such a post clears that flag in
 * the bean and refreshes the list, so the icon disappears.
 */
package android.cn.adapter;

import android.cn.R;
import android.cn.activity.newversion.ZhiyouBlockQuestionDetail;
import android.cn.bean.ZhiyouPostBean;
import android.cn.search.BaiduMapActivity;
import android.cn.util.ImgLoader;
import android.cn.util.L;
import android.cn.util.ToastDialog;
import android.cn.util.Util;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
public class ZhiyouPostAdapter2 extends BaseAdapter {

	private Context context;
	private List<ZhiyouPostBean> list;
	private LayoutInflater inflater;
	private int pageType = 0; // 页面类型：为 1 时显示未读标志

	public ZhiyouPostAdapter2(Context context, List<ZhiyouPostBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.pageType = 0;
	}

	public ZhiyouPostAdapter2(Context context, List<ZhiyouPostBean> list, int type) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.pageType = type;
	}

	public int getCount() {
		// A null list is reported as zero rows, so the list view never calls getView for it.
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns null when the list or the item at pos is null; otherwise it fills a new or recycled
	 * row from the post at pos and wires its click handlers.
	 */
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View view = null;
		if (list == null) {
			return view;
		} else if (list.get(pos) == null) {
			return view;
		}

		ViewHolder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.zhiyou_post_list_item2, null);
			holder = new ViewHolder();
			holder.headImg = (ImageView) convertView.findViewById(R.id.post_head);
			holder.nameTv = (TextView) convertView.findViewById(R.id.post_name);
			holder.timeTv = (TextView) convertView.findViewById(R.id.post_time);
			holder.collectTv = (TextView) convertView.findViewById(R.id.post_collect);
			holder.contentTv = (TextView) convertView.findViewById(R.id.post_content);
			holder.addrTv = (TextView) convertView.findViewById(R.id.post_addr);
			holder.commentTv = (TextView) convertView.findViewById(R.id.post_comments);
			holder.praiseTv = (TextView) convertView.findViewById(R.id.post_praise);

			holder.iconPicImg = (ImageView) convertView.findViewById(R.id.post_pic);
			holder.iconEssenceImg = (ImageView) convertView.findViewById(R.id.post_essence);
			holder.iconHotImg = (ImageView) convertView.findViewById(R.id.post_hot);
			holder.iconNewImg = (ImageView) convertView.findViewById(R.id.post_new);
			holder.iconRecomImg = (ImageView) convertView.findViewById(R.id.post_recom);
			holder.iconUnreadImg = (ImageView) convertView.findViewById(R.id.post_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// The address and unread icon are shown only for some posts, so a recycled row hides
			// both before binding; the branches below turn them back on when needed.
			holder.addrTv.setVisibility(View.GONE);
			holder.iconUnreadImg.setVisibility(View.GONE); // 重置未读标识
		}

		ZhiyouPostBean post = list.get(pos);
		// The preference is getNickname first: if it is "", the value of getNickName is shown
		// instead.
		holder.nameTv.setText((!"".equals(post.getNickname())) ? post.getNickname() : post.getNickName());
		holder.timeTv.setText(post.getLastUpdateDate());
		// Empty count strings display as "0" for the collect, comment and praise counts.
		holder.collectTv.setText("".equals(post.getCollectCount()) ? "0" : post.getCollectCount());
		holder.contentTv.setText(Util.convertNormalStringToSpannableString(context, post.getPostContent(), true));
		holder.commentTv.setText("".equals(post.getCommentCount()) ? "0" : post.getCommentCount());
		holder.praiseTv.setText("".equals(post.getPraiseCount()) ? "0" : post.getPraiseCount());
		// 显示地址
		if (post.getLocationName() != null && !"".equals(post.getLocationName())) {
			holder.addrTv.setVisibility(View.VISIBLE);
			// A non-empty city is joined to the place name with a hyphen, e.g. city "A" and name
			// "B" shows "A-B"; an empty city shows just "B".
			holder.addrTv
					.setText(!"".equals(post.getLocationCity()) ? post.getLocationCity() + "-" + post.getLocationName() : post.getLocationName());
			// These values are copied into final locals so that the anonymous listener can capture
			// this post's location, not whatever the row holds later.
			final String city = post.getLocationCity();
			final String name = post.getLocationName();
			holder.addrTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					gotoMap(city, name);
				}
			});
		}
		// Only an exact "1" in each string flag makes its icon visible; any other value hides it,
		// which also resets icons from a recycled row.
		holder.iconPicImg.setVisibility("1".equals(post.getIsContainsAttach()) ? View.VISIBLE : View.GONE);
		holder.iconNewImg.setVisibility("1".equals(post.getIsNew()) ? View.VISIBLE : View.GONE);
		holder.iconHotImg.setVisibility("1".equals(post.getIsHot()) ? View.VISIBLE : View.GONE);
		holder.iconEssenceImg.setVisibility("1".equals(post.getIsBest()) ? View.VISIBLE : View.GONE);
		holder.iconRecomImg.setVisibility("1".equals(post.getIsRecommend()) ? View.VISIBLE : View.GONE);
		// The avatar loads through ImgLoader, with bbs_user_default as the placeholder drawable.
		ImgLoader.getInstance().displayImg(post.getHeadImage(), holder.headImg, R.drawable.bbs_user_default, true, true,
				5);

		// 如果未读，显示未读标志
		if (this.pageType == 1 && 1 == post.getHasDynamic()) {
			holder.iconUnreadImg.setVisibility(View.VISIBLE);
		}
		holder.collectTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		holder.praiseTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Exceptions while opening the detail screen or clearing the flag are logged and
		// swallowed, so a tap never propagates an error to the caller.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(context, ZhiyouBlockQuestionDetail.class);
					intent.putExtra("post", list.get(pos));
					context.startActivity(intent);
					// The unread flag is cleared only after the detail activity has been started.
					// notifyDataSetChanged then rebinds the rows, so the unread icon disappears
					// from this row.
					if (pageType == 1 && list.get(pos).getHasDynamic() == 1) {
						list.get(pos).setHasDynamic(0);
						ZhiyouPostAdapter2.this.notifyDataSetChanged();
					}
				} catch (Exception exp) {
					L.e(exp.toString());
				}
			}
		});
		return convertView;
	}

	// 打开地图
	private void gotoMap(String city, String name) {
		if (!"".equals(city) && !"".equals(name)) {
			Intent intent = new Intent(context, BaiduMapActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			bundle.putString("city", city);
			bundle.putString("location", name);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else {
			ToastDialog.showToast(context, "信息不完整");
		}
	}

	class ViewHolder {
		public ImageView headImg; // 头像
		public TextView nameTv; // 昵称
		public TextView timeTv; // 时间
		public TextView contentTv; // 内容
		public TextView collectTv; // 收藏
		public TextView addrTv; // 地址
		public TextView commentTv; // 评论
		public TextView praiseTv; // 赞
		public ImageView iconPicImg; // 有附件图标
		public ImageView iconEssenceImg; // 精华图标
		public ImageView iconHotImg; // 热帖图标
		public ImageView iconNewImg; // 最新图标
		public ImageView iconRecomImg; // 推荐图标
		public ImageView iconUnreadImg; // 未读图标
	}
}
