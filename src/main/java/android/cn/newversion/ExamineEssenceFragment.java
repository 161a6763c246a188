/*
 * Shows an EssenceExamineBean taken from the "essence" argument as a list: a head row with the
 * bean's title and a fixed label, then reply rows with each reply's content. The adapter draws
 * from listData, which holds its own references to the reply list's items. listData is filled in
 * init and refilled whenever fragmentSelected delivers a bundle. The reply at index 0 is never
 * shown as a reply, because position 0 is drawn as the head. addPhotoItem and GridAdapter build
 * image views that open PhotoPreview with the big photo URLs.
 */
package android.cn.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.activity.newversion.PhotoPreview;
import android.cn.bean.EssenceExamineBean;
import android.cn.bean.ZhiyouPostDetail;
import android.cn.bean.ZhiyouPostUrl;
import android.cn.listener.FragmentSelectedListener;
import android.cn.util.Util;
import android.cn.view.CircularImage;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ExamineEssenceFragment extends Fragment implements FragmentSelectedListener {

	/**
	 * Set in onAttach, which runs before onCreateView, so init can use it as the context.
	 */
	private Activity mainActivity;

	private LayoutInflater mainInflater;

	private View mainView;

	private ListView listView;

	private List<ZhiyouPostDetail> listData;

	private QuestionDetailAdapter adapter;

	/**
	 * Last bean read; the head row reads its title at draw time.
	 */
	private EssenceExamineBean essence;

	private ImageLoader imageLoader;

	private DisplayImageOptions loaderOptions;

	private ImageView itemImg;
	
	/**
	 * The current bean's own reply list, not a copy.
	 */
	private List<ZhiyouPostDetail> tempList;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mainActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainInflater = inflater;
		mainView = inflater.inflate(R.layout.examine_essence_frg, null);
		init();
		return mainView;
	}

	@Override
	public void fragmentSelected(Bundle bundle) {
		// Clearing tempList empties the previous bean's reply list, but listData keeps its own
		// references, so the rows stay until replaced below. If the new bundle has no usable
		// "essence", tempList keeps pointing at that emptied list, and the size check leaves the
		// old rows on screen.
		if(tempList != null){
			tempList.clear();
		}
		try{
			essence = (EssenceExamineBean) bundle.getSerializable("essence");
			tempList = essence.getReplyList();
		}catch(Exception e){}
		if(tempList != null && tempList.size() > 0){
			if(listData == null){
				listData = new ArrayList<ZhiyouPostDetail>();
			}
			listData.clear();
			listData.addAll(tempList);
			adapter.notifyDataSetChanged();
		}
	}

	private void init() {
		listView = (ListView) mainView.findViewById(R.id.listview);
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a shared singleton, set up here with the library's default configuration
		// before any row requests an image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mainActivity));
		listData = new ArrayList<ZhiyouPostDetail>();
		adapter = new QuestionDetailAdapter(mainActivity, listData);
		listView.setAdapter(adapter);
		// A missing argument bundle or a wrong type is swallowed, leaving the list empty.
		try{
			essence = (EssenceExamineBean)getArguments().getSerializable("essence");
			tempList = essence.getReplyList();
		}catch(Exception e){}
		if(tempList != null && tempList.size() > 0){
			listData.addAll(tempList);
			adapter.notifyDataSetChanged();
		}
	}

	class QuestionDetailAdapter extends BaseAdapter {

		private List<ZhiyouPostDetail> list;

		private Context context;

		private LayoutInflater inflater;

		/**
		 * With two view types, ListView keeps head and reply rows in separate recycle pools; only
		 * position 0 maps to the head.
		 */
		private static final int TYPE_HEAD = 0, TYPE_OTHER = 1, TYPE_COUNT = 2;

		public QuestionDetailAdapter(Context context,
				List<ZhiyouPostDetail> list) {
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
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
		public int getItemViewType(int position) {
			return position == 0 ? TYPE_HEAD : TYPE_OTHER;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (list != null && list.get(position) != null) {
				switch (getItemViewType(position)) {
				// The head row is inflated anew on every call, ignoring convertView, and is tagged
				// so that a reply row handed this view will not reuse it.
				case TYPE_HEAD:
					convertView = inflater.inflate(
							R.layout.examine_essence_list_item_head, null);
					TextView tv = (TextView)convertView.findViewById(R.id.head_title);
					// Both head texts are set only when essence is non-null; otherwise the
					// layout's own text stays.
					if(essence != null){
						tv.setText(essence.getTitle());
						tv = (TextView)convertView.findViewById(R.id.head_block_name);
						tv.setText("来自快乐大本营");
					}
					convertView.setTag(R.id.zhiyou_list_type, TYPE_HEAD);
					break;
				case TYPE_OTHER:
					ViewHolder holder = null;
					if (convertView == null) {
						holder = new ViewHolder();
						convertView = inflater.inflate(
								R.layout.examine_essence_list_item_other, null);
						holder.txtTv = (TextView) convertView
								.findViewById(R.id.quest_text);
						holder.photoLay1 = (LinearLayout) convertView
								.findViewById(R.id.quest_photo_lay1);
						holder.photolay2 = (GridView) convertView
								.findViewById(R.id.quest_photo_lay2);
						// Type and holder share one view under separate resource-id keys.
						convertView.setTag(R.id.zhiyou_list_type, TYPE_OTHER);
						convertView.setTag(R.id.zhiyou_list_holder, holder);
					} else {
						// tp stays -1 when the view has no Integer type tag, which leads to a
						// fresh inflation below.
						int tp = -1;
						try {
							tp = (Integer) convertView
									.getTag(R.id.zhiyou_list_type);
						} catch (Exception e) {
						}
						if (tp == TYPE_OTHER) {
							holder = (ViewHolder) convertView
									.getTag(R.id.zhiyou_list_holder);
							try {
								// Clears images left by the previous reply by removing the
								// single-photo views, emptying the grid's list and hiding both. If
								// the grid has no GridAdapter, the exception ends the reset early
								// and is swallowed.
								holder.photoLay1.removeAllViews();
								((GridAdapter) holder.photolay2
										.getAdapter()).clearData();
								holder.photoLay1.setVisibility(View.GONE);
								holder.photolay2.setVisibility(View.GONE);
							} catch (Exception e) {
							}
						} else {
							holder = new ViewHolder();
							convertView = inflater.inflate(
									R.layout.block_detail_question_list_head,
									null);
							holder.txtTv = (TextView) convertView
									.findViewById(R.id.quest_text);
							holder.photoLay1 = (LinearLayout) convertView
									.findViewById(R.id.quest_photo_lay1);
							holder.photolay2 = (GridView) convertView
									.findViewById(R.id.quest_photo_lay2);
							convertView.setTag(R.id.zhiyou_list_type,
									TYPE_OTHER);
							convertView.setTag(R.id.zhiyou_list_holder, holder);
						}
					}
					ZhiyouPostDetail detail = list.get(position);
					holder.txtTv.setText(Util.convertNormalStringToSpannableString(context, detail.getPersonContent(), false));
					try {
						addPhoto(holder.photoLay1, holder.photolay2,position);
					} catch (Exception e) {
					}
					break;
				default:
					break;
				}
				view = convertView;
			}
			return view;
		}

		public class ViewHolder {

			public CircularImage headImg;

			public ImageView origNameImg;

			public TextView nameTv, timeTv, txtTv, origTxtTv, origNameTv,
					origPosTv, origTimeTv, posTv;

			public LinearLayout replyLay;

			public ImageView countImg, saveImg;

			public TextView countTv, saveTv;

			public View line1;

			public LinearLayout origLay;

			public LinearLayout photoLay1;

			public GridView photolay2;
		}
	}
	
	private void addPhoto(LinearLayout lay1, GridView lay2, int pos){
	}
	
	/**
	 * Adds one wrap-content thumbnail loaded from minPath; a tap opens the preview on a one-item
	 * list holding both paths, at index 0. itemImg is only a scratch reference and is cleared once
	 * the view is added.
	 */
	private void addPhotoItem(LinearLayout lay, int size, String minPath, String path){
		itemImg = new ImageView(mainActivity);
		itemImg.setId(R.id.zhiyou_post_pic);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		itemImg.setScaleType(ImageView.ScaleType.FIT_START);
		itemImg.setLayoutParams(params);
		final String minPa = minPath;
		final String pa = path;
		itemImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				List<ZhiyouPostUrl> pathList = new ArrayList<ZhiyouPostUrl>();
				ZhiyouPostUrl urlDetail = new ZhiyouPostUrl();
				urlDetail.setBigPhoto(pa);
				urlDetail.setSamllPhoto(minPa);
				pathList.add(urlDetail);
				gotoPhotoPreview(pathList, 0);
			}
		});
		// A loading failure is swallowed, so the view is still added without a picture.
		try{
			imageLoader.displayImage(minPath, itemImg, loaderOptions);
		}catch(Exception e){}
		lay.addView(itemImg);
		itemImg = null;
	}
	
	private void gotoPhotoPreview(List<ZhiyouPostUrl> pathList, int pos){
		// pos must be a valid index into pathList, since get is called on it; only the big-photo
		// URLs are passed on, in list order, with "type" 0.
		if(pathList != null && pathList.get(pos) != null){
			ArrayList<String> list = new ArrayList<String>();
			for(int i = 0; i < pathList.size(); i++){
				list.add(pathList.get(i).getBigPhoto());
			}
			Intent intent = new Intent(mainActivity, PhotoPreview.class);
			intent.putExtra("pos", pos);
			intent.putExtra("type", 0);
			intent.putStringArrayListExtra("pathList", list);
			startActivity(intent);
		}
	}

	/**
	 * Thumbnail grid over a list of photo URLs; each cell opens the preview of the whole list at
	 * its own index.
	 */
	public class GridAdapter extends BaseAdapter {
		private List<ZhiyouPostUrl> pathList;

		private Context context;

		public GridAdapter(Context context, List<ZhiyouPostUrl> pathList) {
			this.context = context;
			this.pathList = pathList;
		}

		@Override
		public int getCount() {
			return pathList.size();
		}

		@Override
		public Object getItem(int position) {
			return pathList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Builds a new ImageView on every call, ignoring convertView, sized by
			// Util.typedValueApplyDimension(context, 60) on both sides; returns null when the
			// entry or context is missing.
			ImageView img = null;
			if(pathList != null && pathList.get(position) != null && context != null){
				img = new ImageView(context);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						(int) Util.typedValueApplyDimension(context, 60),
						(int) Util.typedValueApplyDimension(context, 60));
				img.setLayoutParams(params);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				try{
					imageLoader.displayImage(pathList.get(position).getSamllPhoto(),
							img, loaderOptions);
				}catch(Exception e){}
				final int pos = position;
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoPhotoPreview(pathList, pos);
					}
				});
			}
			return img;
		}
		
		/**
		 * Empties in place the list given to the constructor, so the caller's list object is
		 * emptied too, then redraws.
		 */
		public void clearData(){
			if(pathList != null){
				pathList.clear();
			}
			this.notifyDataSetChanged();
		}
	}
}
