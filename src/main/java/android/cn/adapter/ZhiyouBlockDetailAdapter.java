/*
 * Feeds the post list of one forum block, with three row kinds. Position 0 is a header showing the
 * block's name and image. Position 1 is a panel of pinned posts taken from topList, which
 * putTopList fills. Every later position is an ordinary post row, recycled through a ViewHolder.
 * The header and the pinned panel take their content from block and topList, not from the first
 * two entries of list. Tapping a pinned entry or a post row opens ZhiyouBlockQuestionDetail with
 * that post. The private helpers for login checks, search, the popular-people screen and
 * join/leave either start activities or pass the call on to the listener.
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
import android.cn.search.SharedPreferencesclass;
import android.cn.util.ToastDialog;
import android.cn.util.Util;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ZhiyouBlockDetailAdapter extends BaseAdapter {

	private final static int TYPE_HEAD = 0;
	private final static int TYPE_SET_TOP = 1;
	private final static int TYPE_OTHER = 2;
	/**
	 * Returned by getViewTypeCount, so the ListView keeps a separate recycle pool for each of the
	 * three row kinds.
	 */
	private final static int TYPE_COUNT = 3;
	
	
	private Context context;

	private List<ZhiyouPostBean> list;
	private List<ZhiyouPostBean> topList;
	private LayoutInflater inflater;
	private ZhiyouBlockBean block;

	private ImageLoader imageLoader;
	private DisplayImageOptions loaderOptions;
	private ZhiyouModifyBlockListener listener;

	public ZhiyouBlockDetailAdapter(Context context,
			List<ZhiyouPostBean> list, ZhiyouBlockBean block,
			ZhiyouModifyBlockListener listener) {
		this.context = context;
		this.list = list;
		this.block = block;
		this.listener = listener;
		topList = new ArrayList<ZhiyouPostBean>();
		inflater = LayoutInflater.from(context);
		initImageLoader();
	}

	@Override
	public int getCount() {
		// The list must not be null here. The count includes the slots used by the header and the
		// pinned panel.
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

	/**
	 * Maps position to row kind. For example, position 0 gives TYPE_HEAD, position 1 gives
	 * TYPE_SET_TOP, and position 5 gives TYPE_OTHER bound to list.get(5). Only a negative position
	 * gives -1.
	 */
	public int getItemViewType(int position) {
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
		// The header and pinned rows still need non-null entries at positions 0 and 1, even though
		// they never read them.
		if (type != -1 && list != null && list.get(position) != null) {
			View view = null;
			switch (type) {
			case TYPE_HEAD:
				// The header and pinned rows are inflated fresh on each call and ignore
				// convertView, so they are always rebuilt from the current block and topList.
				view = inflater.inflate(
						R.layout.zhiyou_block_detail_list_head_item, null);
				// The type is stored under its own tag key; the post row's holder goes under a
				// second key.
				view.setTag(R.id.zhiyou_list_type,TYPE_HEAD);
				initHead(view);
				break;
			case TYPE_SET_TOP:
				view = inflater.inflate(
						R.layout.zhiyou_block_detail_list_set_top_item, null);
				view.setTag(R.id.zhiyou_list_type,TYPE_SET_TOP);
				initSetTop(view);
				break;
			case TYPE_OTHER:
				ViewHolder holder = null;
				// A reused view comes from the TYPE_OTHER pool, so its holder is taken from the
				// holder tag.
				if (convertView != null) {
					try {
						int oldType = (Integer) convertView
								.getTag(R.id.zhiyou_list_type);
					} catch (Exception ex) {	
					}
					if (type == TYPE_OTHER) {
						holder = (ViewHolder) convertView
								.getTag(R.id.zhiyou_list_holder);
					}
				} else {
					convertView = inflater.inflate(
							R.layout.zhiyou_block_detail_list_other_item, null);
					convertView.setTag(R.id.zhiyou_list_type, TYPE_OTHER);
					holder = new ViewHolder();
					holder.nameTv = (TextView) convertView.findViewById(R.id.post_name);
					holder.contentTv = (TextView) convertView.findViewById(R.id.post_content);
					holder.timeTv = (TextView) convertView.findViewById(R.id.post_time);
					holder.countTv = (TextView) convertView.findViewById(R.id.post_comments);
					holder.iconHotImg = (ImageView) convertView.findViewById(R.id.post_hot);
					holder.iconNewImg = (ImageView) convertView.findViewById(R.id.post_new);
					holder.iconPicImg = (ImageView) convertView.findViewById(R.id.post_pic);
					holder.iconEssenImg = (ImageView) convertView.findViewById(R.id.post_essence);
					holder.iconRecomImg = (ImageView) convertView.findViewById(R.id.post_recom);
					convertView.setTag(R.id.zhiyou_list_holder, holder);
				}
				// Final so the click listener opens the post shown in this row.
				final ZhiyouPostBean post = list.get(position);
				initOther(holder, post);
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						gotoPostDetail(post);
					}
				});
				view = convertView;
				break;
			default:
				break;
			}
			return view;
		}
		return null;
	}

	public class ViewHolder {
		public TextView nameTv;
		public TextView contentTv;
		public TextView timeTv;
		public TextView countTv;
		public ImageView iconHotImg;
		public ImageView iconNewImg;
		public ImageView iconPicImg;
		public ImageView iconEssenImg;
		public ImageView iconRecomImg;
		public ImageView iconNameImg;
	}


	/**
	 * The title is set from the forum name. The image loads asynchronously; the options show
	 * block_default while loading, on failure or for an empty URI, and any exception the call
	 * throws is swallowed.
	 */
	private void initHead(View v) {
		if (v != null && block != null) {
			ImageView headImg = (ImageView) v.findViewById(R.id.item_head_head);
			TextView titleTv = (TextView) v.findViewById(R.id.item_head_title);
			titleTv.setText(block.getForumName());
			try {
				imageLoader.displayImage(block.getAttachPath(), headImg,
						loaderOptions);
			} catch (Exception ex) {
			}
		}
	}
	
	/**
	 * Child 0 of the layout is not a pinned entry; entries sit at children 1..n. For example, with
	 * 1 child and 3 pinned posts, setTopCt is 0, three children are added, and children 1 to 3 are
	 * bound.
	 */
	private void initSetTop(View view){
		LinearLayout lay = (LinearLayout) view;
		int setTopCt = lay.getChildCount()-1;
		int topListCt = topList.size();
		// With no pinned posts the separator line is hidden and no entries are bound.
		if(topListCt < 1){
			view.findViewById(R.id.set_top_line).setVisibility(View.GONE);
		}else{
			if(setTopCt < topListCt){
				for (int i = setTopCt; i < topListCt; i++) {
					addTopItem(lay);
				}
			}
			for (int i = 0; i < topListCt; i++) {
				LinearLayout subLay = (LinearLayout) lay.getChildAt(i+1);
				final ZhiyouPostBean post = topList.get(i);
				TextView titleTv = (TextView) subLay.findViewById(R.id.block_detail_set_top_txt);
				titleTv.setText(Util.convertNormalStringToSpannableString(context, post.getPostTitle(), true));
				subLay.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						gotoPostDetail(post);
					}
				});
			}
		}
		
	}
	
	private void initOther(ViewHolder holder, final ZhiyouPostBean tempPost) {
		if (tempPost != null) {
			try {
				holder.contentTv
						.setText(Util.convertNormalStringToSpannableString(
								context, tempPost.getPostContent(), true));
				holder.countTv.setText(tempPost.getCommentCount() );
				holder.nameTv.setText(tempPost.getUsername());
				holder.timeTv.setText(tempPost.getLastUpdateDate());
				// Each flag counts only when it is the string "1"; null or any other value hides
				// the icon. An exception partway through stops the remaining updates for this row.
				holder.iconEssenImg.setVisibility("1".equals(tempPost
						.getIsBest()) ? View.VISIBLE : View.GONE);
				holder.iconHotImg.setVisibility("1".equals(tempPost.getIsHot()) ? View.VISIBLE
						: View.GONE);
				holder.iconNewImg
						.setVisibility("1".equals(tempPost.getIsNewPosts())?View.VISIBLE:View.GONE);
				holder.iconPicImg
						.setVisibility("1".equals(tempPost.getIsContainsAttach()) ? View.VISIBLE
								: View.GONE);
				holder.iconRecomImg
						.setVisibility("1".equals(tempPost.getIsRecommend()) ? View.VISIBLE
								: View.GONE);
			} catch (Exception ex) {
			}
		}
	}


	/**
	 * Toggles following: an already-followed block ("1") is removed, otherwise it is added. Both
	 * paths go to the listener and do nothing if it is null.
	 */
	private void doJoin(View v) {
		if ("1".equals(block.getIs_attentioned())) {
			deleteBlock(v);
		} else {
			addBlock(v);
		}
	}

	/**
	 * A user who is not logged in gets a toast and the login screen; otherwise the popular-people
	 * screen opens with the block as an extra.
	 */
	private void gotoPopularPlace() {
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
		Intent intent = new Intent(context, BlockDetailSearchActivity.class);
		intent.putExtra("block", block);
		context.startActivity(intent);
	}

	/**
	 * Initializes the shared ImageLoader singleton with the default configuration each time an
	 * adapter is built. The options cache in memory and decode as RGB_565, which uses two bytes
	 * per pixel instead of four for ARGB_8888.
	 */
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		imageLoader
				.init(ImageLoaderConfiguration.createDefault(context));
		loaderOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.block_default)
				.showImageOnFail(R.drawable.block_default)
				.showImageOnLoading(R.drawable.block_default)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Replaces the pinned posts; null or empty input leaves topList empty. The panel shows the
	 * change the next time row 1 is built.
	 */
	public void putTopList(List<ZhiyouPostBean> list) {
		topList.clear();
		if (list != null && list.size() >= 1) {
			topList.addAll(list);
		}
	}

	/**
	 * Inflated without a parent and appended as the last child, which becomes the next pinned
	 * slot.
	 */
	private void addTopItem(LinearLayout rootLay) {
		View child = inflater
				.inflate(R.layout.zhiyou_block_detail_set_top_item_childxml, null);
		rootLay.addView(child);
	}
	
	
	/**
	 * The post goes in as the "post" extra for the detail screen to read.
	 */
	private void gotoPostDetail(ZhiyouPostBean post){
		Intent intent = new Intent(context,ZhiyouBlockQuestionDetail.class);
		intent.putExtra("post", post);
		context.startActivity(intent);
	}
	
	private void addBlock(View v){
		if(listener != null){
			listener.addBlock(v);
		}
	}
	
	private void deleteBlock(View v){
		if(listener != null){
			listener.deleteBlock(v);
		}
	}
	
	/**
	 * Only the status "-1" counts as logged out; any other value, null included, counts as logged
	 * in.
	 */
	private boolean isLogined() {
		String result = SharedPreferencesclass.getLoginStatus(context);
		if ("-1".equals(result)) {
			return false;
		} else {
			return true;
		}
	}
	private void gotoLogin(){
		Intent intent = new Intent(context,UserLoginActivity.class);
		context.startActivity(intent);
	}
	
}
