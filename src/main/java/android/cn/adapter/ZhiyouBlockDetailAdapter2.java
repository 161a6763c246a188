/*
 * Drives a three-kind list for one forum block. Position 0 shows the block header: name, host,
 * follower and post counts, a follow toggle, and shortcuts to the popular-place and search
 * screens. Position 1 shows a box of pinned posts taken from topList, and every later position
 * shows one post from list. Header and pinned rows are inflated anew on each bind, while post rows
 * are recycled through a ViewHolder kept under the zhiyou_list_holder tag. Pinned posts come only
 * from putTopList and are read each time position 1 is bound. Follow actions are handed to the
 * supplied listener.
 */
package android.cn.adapter;

import android.cn.R;
import android.cn.activity.newversion.BlockDetailSearchActivity;
import android.cn.activity.newversion.PopularPeoplePlaceActivity;
import android.cn.activity.newversion.UserLoginActivity;
import android.cn.activity.newversion.ZhiyouBlockQuestionDetail;
import android.cn.bean.ZhiyouBlockBean;
import android.cn.bean.ZhiyouPostBean;
import android.cn.listener.ZhiyouModifyBlockListener;
import android.cn.search.BaiduMapActivity;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.ImgLoader;
import android.cn.util.L;
import android.cn.util.ToastDialog;
import android.cn.util.Util;
import android.cn.view.CircleImageView;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// 知友板块详情Adapter（BaseAdapter方式）

public class ZhiyouBlockDetailAdapter2 extends BaseAdapter {

	/**
	 * Three row kinds matching getItemViewType's results, so ListView keeps a separate recycle
	 * pool per kind and hands getView a convertView of the same kind it asks for.
	 */
	private static final int TYPE_COUNT = 3;
	private static final int TYPE_HEAD = 0; // 布局类型为头部
	private static final int TYPE_SET_TOP = 1; // 布局类型为置顶
	private static final int TYPE_OTHER = 2; // 布局类型为其他
	private Context context;
	/**
	 * Backs every position, including 0 and 1. getView still checks list.get(position) for the
	 * header and pinned rows and returns null when that entry is null, so the first two entries
	 * must be non-null even though their contents are never shown.
	 */
	private List<ZhiyouPostBean> list;
	private ZhiyouBlockBean block;
	private LayoutInflater inflater;
	/**
	 * May be null; addBlock and deleteBlock then do nothing.
	 */
	private ZhiyouModifyBlockListener listener;

	// 置顶的items
	private List<ZhiyouPostBean> topList;

	public ZhiyouBlockDetailAdapter2(Context context, List<ZhiyouPostBean> list,
			ZhiyouBlockBean block, ZhiyouModifyBlockListener listener) {
		this.context = context;
		this.list = list;
		this.block = block;
		this.listener = listener;
		this.topList = new ArrayList<ZhiyouPostBean>();
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Includes the header and pinned slots, so a list of 5 entries gives the header, the
		// pinned box and 3 post rows.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// -1 is only reached for a negative position, and getView then returns null. Example:
		// position 0 gives TYPE_HEAD, 1 gives TYPE_SET_TOP, 7 gives TYPE_OTHER.
		int type = -1;
		if (position == 0) {
			type = TYPE_HEAD;
		} else if (position == 1) {
			type = TYPE_SET_TOP;
		} else if (position > 1) {
			type = TYPE_OTHER;
		}

		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View view = null;
		if ((type == -1) || (list == null)
				|| (list.get(position) == null)) {
			return null;
		} else {
			switch (type) {
			case TYPE_HEAD:
				// The header ignores convertView and is inflated fresh, so each bind sets text and
				// click listeners on a new view tree.
				convertView = inflater.inflate(
						R.layout.zhiyou_block_detail_list_head_item, null);
				convertView.setTag(R.id.zhiyou_list_type, TYPE_HEAD);
				initHead(convertView);
				break;
			case TYPE_SET_TOP:
				// Also inflated fresh, so initSetTop always starts from the child count of the
				// layout file itself.
				convertView = inflater.inflate(
						R.layout.zhiyou_block_detail_list_set_top_item, null);
				convertView.setTag(R.id.zhiyou_list_type, TYPE_SET_TOP);
				initSetTop(convertView);

				break;
			case TYPE_OTHER:

				ViewHolder holder;

				// The holder is built once per inflated post row and stored under its own tag id,
				// because zhiyou_list_type already holds the row kind.
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.zhiyou_block_detail_list_other_item, null);
					convertView.setTag(R.id.zhiyou_list_type, TYPE_OTHER);

					holder = new ViewHolder();
					holder.headImg = (ImageView) convertView
							.findViewById(R.id.post_head);
					holder.nameTv = (TextView) convertView
							.findViewById(R.id.post_name);
					holder.timeTv = (TextView) convertView
							.findViewById(R.id.post_time);
					holder.collectTv = (TextView) convertView
							.findViewById(R.id.post_collect);
					holder.contentTv = (TextView) convertView
							.findViewById(R.id.post_content);
					holder.praiseTv = (TextView) convertView
							.findViewById(R.id.post_praise);
					holder.commentsTv = (TextView) convertView
							.findViewById(R.id.post_comments);
					holder.addrTv = (TextView) convertView
							.findViewById(R.id.post_addr);
					holder.iconEssenImg = (ImageView) convertView
							.findViewById(R.id.post_essence);
					holder.iconHotImg = (ImageView) convertView
							.findViewById(R.id.post_hot);
					holder.iconNewImg = (ImageView) convertView
							.findViewById(R.id.post_new);
					holder.iconPicImg = (ImageView) convertView
							.findViewById(R.id.post_pic);
					holder.iconRecomImg = (ImageView) convertView
							.findViewById(R.id.post_recom);
					convertView.setTag(R.id.zhiyou_list_holder, holder);
				} else {
					try {
						int t = (Integer) convertView
								.getTag(R.id.zhiyou_list_type);
					} catch (Exception e) {

					}

					if (type != TYPE_OTHER) {
						convertView = inflater.inflate(
								R.layout.zhiyou_block_detail_list_other_item,
								null);
						convertView.setTag(R.id.zhiyou_list_type, TYPE_OTHER);

						holder = new ViewHolder();
						holder.headImg = (ImageView) convertView
								.findViewById(R.id.post_head);
						holder.nameTv = (TextView) convertView
								.findViewById(R.id.post_name);
						holder.timeTv = (TextView) convertView
								.findViewById(R.id.post_time);
						holder.collectTv = (TextView) convertView
								.findViewById(R.id.post_collect);
						holder.contentTv = (TextView) convertView
								.findViewById(R.id.post_content);
						holder.praiseTv = (TextView) convertView
								.findViewById(R.id.post_praise);
						holder.commentsTv = (TextView) convertView
								.findViewById(R.id.post_comments);
						holder.addrTv = (TextView) convertView
								.findViewById(R.id.post_addr);
						holder.iconEssenImg = (ImageView) convertView
								.findViewById(R.id.post_essence);
						holder.iconHotImg = (ImageView) convertView
								.findViewById(R.id.post_hot);
						holder.iconNewImg = (ImageView) convertView
								.findViewById(R.id.post_new);
						holder.iconPicImg = (ImageView) convertView
								.findViewById(R.id.post_pic);
						holder.iconRecomImg = (ImageView) convertView
								.findViewById(R.id.post_recom);
						convertView.setTag(R.id.zhiyou_list_holder, holder);
					} else {
						// On reuse the address line is hidden first, because initOther only turns
						// it on for posts with a location; without this a recycled row would keep
						// the previous post's address.
						holder = (ViewHolder) convertView
								.getTag(R.id.zhiyou_list_holder);
						holder.addrTv.setVisibility(View.GONE);
					}
				}

				// Captured as final so the row's click opens the post bound in this call; each
				// rebind replaces the listener.
				final ZhiyouPostBean post = list.get(position);
				initOther(holder, post);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoPostDetail(post);
					}
				});
				break;
			default:
				break;
			}
			view = convertView;
		}

		return view;
	}

	private void initHead(View view) {
		// With no block the header stays as inflated, with none of its texts, image or click
		// handlers set.
		if ((view == null) || (block == null)) {
			return;
		} else {
			CircleImageView headImg = (CircleImageView) view
					.findViewById(R.id.item_head_head);
			TextView titleTv = (TextView) view
					.findViewById(R.id.item_head_title);
			TextView hostTv = (TextView) view.findViewById(R.id.item_head_host);
			TextView attentCountTv = (TextView) view
					.findViewById(R.id.item_head_att_count);
			TextView postCountTv = (TextView) view
					.findViewById(R.id.item_head_post_count);

			titleTv.setText(block.getForumName());
			hostTv.setText("版主：" + block.getHostName());
			// An empty count string is shown as "0"; any other value is shown unchanged.
			attentCountTv.setText("".equals(block.getAttentCount()) ? "0"
					: block.getAttentCount());
			postCountTv.setText("".equals(block.getPostCount()) ? "0" : block
					.getPostCount());
			ImgLoader.getInstance().displayImg(block.getAttachPath(), headImg,
					R.drawable.block_default);
			// 加关注
			final TextView joinTv = (TextView) view.findViewById(R.id.join_tv);
			final ImageView joinImg = (ImageView) view
					.findViewById(R.id.join_img);
			// Only the exact string "1" counts as already followed; any other value shows the
			// follow label and icon.
			if ("1".equals(block.getIs_attentioned())) {
				joinTv.setText("取消关注");
				joinImg.setImageResource(R.drawable.icon_bbs_no_attent);
			} else {
				joinTv.setText("加关注");
				joinImg.setImageResource(R.drawable.icon_bbs_attent);
			}
			// doJoin reads the follow flag again at tap time rather than relying on the label
			// chosen here.
			view.findViewById(R.id.attention_lay).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doJoin(v);
						}
					});

			view.findViewById(R.id.popular_lay).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoPopularPlace();
						}
					});

			view.findViewById(R.id.search_lay).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoSearch();
						}
					});

		}

	}

	private void initSetTop(View view) {
		LinearLayout lay = (LinearLayout) view;
		// The box's first child is not a post row, so pinned rows sit at child 1 onward; childCt
		// counts the rows the layout already holds.
		int childCt = lay.getChildCount() - 1;
		int topCt = topList.size();
		// With no pinned posts only the set_top_line view is hidden; no rows are added or bound.
		if (topCt < 1) {
			view.findViewById(R.id.set_top_line).setVisibility(View.GONE);
		} else {
			// Adds just enough rows to reach topCt. Example: a layout with 2 children (1 row) and
			// 3 pinned posts gives childCt 1, so 2 rows are added and children 1 to 3 are bound.
			if (childCt < topCt) {
				for (int i = childCt; i < topCt; i++) {
					addTopItem(lay);
				}
			}

			for (int i = 0; i < topCt; i++) {
				LinearLayout childLay = (LinearLayout) lay.getChildAt(i + 1);
				final ZhiyouPostBean post = topList.get(i);
				TextView summaryTv = (TextView) childLay
						.findViewById(R.id.block_detail_set_top_txt);
				summaryTv.setText(Util.convertNormalStringToSpannableString(
						context, post.getPostTitle(), true));
				childLay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoPostDetail(post);
					}
				});

				// The last pinned row's divider loses its side margins so it spans the box width.
				if (i == topCt - 1) {
					View lineView = childLay.findViewById(R.id.line1);
					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) lineView
							.getLayoutParams();
					param.leftMargin = 0;
						param.rightMargin = 0;
						lineView.setLayoutParams(param);
				}
			}
		}
	}

	private void initOther(ViewHolder holder, ZhiyouPostBean tempPost) {
		if (tempPost == null) {
			return;
		} else {
			// Any exception while binding is caught and passed to L.e, so the row keeps whatever
			// fields were set before it.
			try {
				holder.nameTv.setText(tempPost.getUsername());
				holder.timeTv.setText(tempPost.getLastUpdateDate());
				// Empty collect and praise counts become "0"; the comment count is shown as given.
				holder.collectTv.setText("".equals(tempPost.getCollectCount()) ? "0"
						: tempPost.getCollectCount());
				holder.contentTv.setText(Util
						.convertNormalStringToSpannableString(context,
								tempPost.getPostContent(), true));
				holder.praiseTv.setText("".equals(tempPost.getPraiseCount()) ? "0"
						: tempPost.getPraiseCount());
				holder.commentsTv.setText(tempPost.getCommentCount());
				final ZhiyouPostBean post = tempPost;

				// The address is shown only for a non-empty location name, as "city-name" or the
				// name alone when the city is empty; city A with name B gives "A-B".
				if (!"".equals(tempPost.getLocationName())) {
					holder.addrTv.setVisibility(View.VISIBLE);
					holder.addrTv.setText(!"".equals(tempPost
							.getLocationCity()) ? tempPost.getLocationCity()
							+ "-" + tempPost.getLocationName() : tempPost
							.getLocationName());
					try {
						// Tapping the address opens the map for this post's city and location;
						// gotoMap stops with a toast if either is empty.
						holder.addrTv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								gotoMap(post.getLocationCity(),
										post.getLocationName());
							}
						});
					} catch (Exception e) {
						L.e(e.toString());
					}
				}

				// Each badge is visible only when its flag is exactly "1" and is set GONE
				// otherwise, so a recycled row never keeps the previous post's badges.
				holder.iconEssenImg.setVisibility("1".equals(tempPost
						.getIsBest()) ? View.VISIBLE : View.GONE);
				holder.iconHotImg.setVisibility("1".equals(tempPost.getIsHot()) ? View.VISIBLE
						: View.GONE);
				holder.iconNewImg
						.setVisibility("1".equals(tempPost.getIsNewPosts()) ? View.VISIBLE
								: View.GONE);
				holder.iconPicImg
						.setVisibility("1".equals(tempPost
								.getIsContainsAttach()) ? View.VISIBLE
								: View.GONE);
				holder.iconRecomImg
						.setVisibility("1".equals(tempPost.getIsRecommend()) ? View.VISIBLE
								: View.GONE);
				ImgLoader.getInstance().displayImg(tempPost.getHeadImage(),
						holder.headImg, R.drawable.bbs_user_default, false,
						true, 5);
			} catch (Exception e) {
				L.e(e.toString());
			}

		}

	}

	/**
	 * Caches a post row's child views so a recycled row skips the findViewById lookups; there is
	 * one instance per inflated post row.
	 */
	public class ViewHolder {
		public ImageView headImg;
		public TextView nameTv;
		public TextView timeTv;
		public TextView collectTv;
		public TextView contentTv;
		public TextView praiseTv;
		public TextView commentsTv;
		public TextView addrTv;
		public ImageView iconEssenImg;
		public ImageView iconHotImg;
		public ImageView iconNewImg;
		public ImageView iconPicImg;
		public ImageView iconRecomImg;
		public TextView countTv;
	}

	private void doJoin(View v) {
		// Chooses by the block's current follow flag: "1" unfollows and anything else follows.
		// Both paths only forward the tapped view to the listener.
		if ("1".equals(block.getIs_attentioned())) {
			deleteBlock(v);
		} else {
			addBlock(v);
		}
	}

	private void gotoPopularPlace() {
		// Opening popular places requires login; without it a toast is shown and the login screen
		// is started instead.
		if (!isLogined()) {
			ToastDialog.showToast(context,
					context.getString(R.string.no_login));
			gotoLogin();
		} else {
			Intent intent = new Intent(context,
					PopularPeoplePlaceActivity.class);
			intent.putExtra("block", block);
			context.startActivity(intent);
		}
	}

	private void gotoSearch() {
		// Search has no login check and passes the block under the "block" extra.
		Intent intent = new Intent(context, BlockDetailSearchActivity.class);
		intent.putExtra("block", block);
		context.startActivity(intent);
	}

	public void putTopList(List<ZhiyouPostBean> list) {
		// Cleared first, so a null or empty argument leaves no pinned posts. The entries are
		// copied into this adapter's own list, so later additions or removals on the caller's list
		// do not show here.
		topList.clear();
		if ((list != null) && (list.size() >= 1)) {
			topList.addAll(list);
		}
	}

	private void addTopItem(LinearLayout lay) {
		// Inflated without a parent, so the row's XML root layout parameters are not applied and
		// addView gives it the box's defaults.
		View child = inflater.inflate(
				R.layout.zhiyou_block_detail_set_top_item_childxml, null);
		lay.addView(child);
	}

	private void gotoPostDetail(ZhiyouPostBean post) {
		// Shared by pinned rows and post rows; the post travels as the "post" extra.
		Intent intent = new Intent(context, ZhiyouBlockQuestionDetail.class);
		intent.putExtra("post", post);
		context.startActivity(intent);
	}

	/**
	 * 关注板块
	 * 
	 * @param v
	 */
	private void addBlock(View v) {
		if (listener != null) {
			listener.addBlock(v);
		}
	}

	/**
	 * 取消关注板块
	 * 
	 * @param v
	 */
	private void deleteBlock(View v) {
		if (listener != null) {
			listener.deleteBlock(v);
		}
	}

	private boolean isLogined() {
		String loginStatus = SharedPreferencesclass.getLoginStatus(context);
		boolean isLogined = true;
		// Only the stored value "-1" means logged out; any other value, including null, counts as
		// logged in.
		if ("-1".equals(loginStatus)) {
			isLogined = false;
		}
		return isLogined;
	}

	private void gotoLogin() {
		Intent intent = new Intent(context, UserLoginActivity.class);
		context.startActivity(intent);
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
