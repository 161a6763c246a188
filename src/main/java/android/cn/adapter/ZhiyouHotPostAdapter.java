/*
 * Binds a flat list of hot posts, one row per ZhiyouPostBean, recycling rows through a ViewHolder
 * kept as the view's plain tag. Each bind fills name, time, counts, content, optional address and
 * badges. Tapping the address opens the map, and tapping the row opens the post detail. The row
 * tap also clears the post's hasDynamic flag and calls notifyDataSetChanged, so the unread marker
 * is gone after the redraw.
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

// 热搜帖子list
public class ZhiyouHotPostAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ZhiyouPostBean> list;

	public ZhiyouHotPostAdapter(Context context, List<ZhiyouPostBean> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (list != null) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// A null entry yields no view.
		if ((list == null) || (list.get(position) == null)) {
			return null;
		} else {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.zhiyou_post_list_item2, null);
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
				// On reuse the address line and unread marker are hidden first, because the code
				// below only ever turns them on; every other field is overwritten on each bind.
				holder = (ViewHolder) convertView.getTag();
				holder.addrTv.setVisibility(View.GONE);
				holder.iconUnreadImg.setVisibility(View.GONE);
			}

			// 数据
			final ZhiyouPostBean post = list.get(position);

			holder.nameTv.setText(post.getPersonName());
			holder.timeTv.setText(post.getLastUpdateDate());
			// Empty count strings are shown as "0".
			holder.collectTv.setText("".equals(post.getCollectCount()) ? "0" : post.getCollectCount());
			holder.contentTv.setText(Util.convertNormalStringToSpannableString(context, post.getPostContent(), true));
			holder.commentTv.setText("".equals(post.getCommentCount()) ? "0" : post.getCommentCount());
			holder.praiseTv.setText("".equals(post.getPraiseCount()) ? "0" : post.getPraiseCount());

			// Shown as "city-name", or the name alone when the city is empty. Both strings are
			// captured now, so a tap uses the values bound here.
			if (post.getLocationName() != null && !"".equals(post.getLocationName())) {
				holder.addrTv.setVisibility(View.VISIBLE);
				holder.addrTv.setText(!"".equals(post.getLocationCity()) ? post.getLocationCity() + "-" + post.getLocationName()
						: post.getLocationName());
				final String city = post.getLocationCity();
				final String name = post.getLocationName();
				holder.addrTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoMap(city, name);
					}
				});
			}

			holder.iconPicImg.setVisibility("1".equals(post.getIsContainsAttach()) ? View.VISIBLE : View.GONE);
			holder.iconNewImg.setVisibility("1".equals(post.getIsNew()) ? View.VISIBLE : View.GONE);
			holder.iconHotImg.setVisibility("1".equals(post.getIsHot()) ? View.VISIBLE : View.GONE);
			holder.iconEssenceImg.setVisibility("1".equals(post.getIsBest()) ? View.VISIBLE : View.GONE);
			holder.iconRecomImg.setVisibility("1".equals(post.getIsRecommend()) ? View.VISIBLE : View.GONE);
			
			ImgLoader.getInstance().displayImg(post.getHeadImage(), holder.headImg, R.drawable.bbs_user_default, true, true, 5);
			// hasDynamic is an int here; only 1 shows the unread marker.
			if(1 == post.getHasDynamic()) {
				holder.iconUnreadImg.setVisibility(View.VISIBLE);
			}

			// Giving these views a click listener makes them clickable, so taps on the collect and
			// praise counts stop there and do not open the post.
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

			// The post is read from list by position at tap time, so it reflects the list's
			// contents then. Exceptions, such as the position no longer being in the list, are
			// caught and passed to L.e.
			final int pos = position;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(context,
								ZhiyouBlockQuestionDetail.class);
						intent.putExtra("post", list.get(pos));
						context.startActivity(intent);
						// After the detail opens, a set hasDynamic is cleared and the adapter
						// redraws, so the next bind no longer shows the marker.
						if (1 == list.get(pos).getHasDynamic()) {
							list.get(pos).setHasDynamic(0);
							notifyDataSetChanged();
						}
					} catch (Exception e) {
						L.e(e.toString());
					}
				}
			});
			view = convertView;
			return view;
		}
	}

	/**
	 * Caches one row's child views so recycled rows skip the lookups.
	 */
	class ViewHolder {
		public ImageView headImg;
		public TextView nameTv;
		public TextView timeTv;
		public TextView collectTv;
		public TextView contentTv;
		public TextView praiseTv;
		public TextView commentTv;
		public TextView addrTv;
		public ImageView iconPicImg;
		public ImageView iconEssenceImg;
		public ImageView iconHotImg;
		public ImageView iconNewImg;
		public ImageView iconRecomImg;
		public ImageView iconUnreadImg;
	}

	private void gotoMap(String city, String locationName) {
		// City and location must both be non-empty, otherwise only a toast is shown; the map
		// screen gets type 1 plus the two strings.
		if ("".equals(city) || "".equals(locationName)) {
			ToastDialog.showToast(context, "信息不完整");
		} else {
			Intent intent = new Intent(context, BaiduMapActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			bundle.putString("city", city);
			bundle.putString("location", locationName);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
}
