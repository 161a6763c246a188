/*
 * Shows the image paths from the "path" extra in a square-cell grid and lets the user toggle
 * selections up to the "maxCount" extra. Selection is tracked in three places that every cell
 * click updates together: selectedCount, selectedState by grid position, and selectedPhoto as
 * paths in the order they were picked. The finish button returns selectedPhoto as "path" with
 * RESULT_OK, and the preview button opens PhotoPreview with the same list. onCreate runs initView,
 * then initImageLoader, then initData, so the adapter is only created once the views and loader
 * exist.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.util.L;
import android.cn.util.Util;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 单个文件夹的图片选择
 *
 */
public class SelectGalleryShowActivity extends Activity implements AbsListView.OnScrollListener,View.OnClickListener{

	private static final String TAG = "---select--gallery--activity---";
	private List<String> photoPathList = null;
	private Button cancelBtn = null;
	private Button finishBtn = null;
	private Button previewBtn = null;
	private GridView grid = null;
	private GridAdapter adapter = null;
	/**
	 * Set in initData from the window width. It is used both as the grid column width and as each
	 * image's width and height, so the cells are square.
	 */
	private int columnWidth;
	private boolean isFirstEnter = true;
	/**
	 * Replaced by the "maxCount" extra, which defaults to 3. It caps how many paths selectedPhoto
	 * can hold.
	 */
	private int maxSelectedCount = 3;
	/**
	 * Tracks the number of true entries in selectedState and the size of selectedPhoto. It is
	 * compared against maxSelectedCount on every tap.
	 */
	private int selectedCount = 0;
	private ArrayList<String> selectedPhoto = null;
	/**
	 * Keyed by grid position and read in getView, so a recycled cell shows the checkmark of the
	 * position it now holds.
	 */
	private SparseBooleanArray selectedState = null;
	//IMAGELOADER
	private ImageLoader imageLoader;
	private DisplayImageOptions loaderOptions;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_gallery_show);
		initView();
		initImageLoader();
		initData();
	
	}

	@Override
	protected void onDestroy() {
		if(imageLoader != null){
			imageLoader.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_right_btn_wp:		
			this.finish();
			break;
		case R.id.select_gallery_finish:
			Intent intent = new Intent();
			// With nothing selected, the result is still RESULT_OK but carries no "path" extra.
			if(selectedPhoto != null && selectedPhoto.size() > 0){
				intent.putStringArrayListExtra("path", this.selectedPhoto);
			}
			this.setResult(RESULT_OK, intent);
			this.finish();
			break;
		case R.id.select_galley_pre:
			if(selectedPhoto != null && selectedPhoto.size() > 0){
				Intent intent1 = new Intent(this,PhotoPreview.class);
				intent1.putStringArrayListExtra("pathList", this.selectedPhoto);
				intent1.putExtra("pos", 0);
				intent1.putExtra("type", 2);
				// Request code 1 is used here, but onActivityResult only calls super, so whatever
				// the preview returns does not change the selection.
				this.startActivityForResult(intent1, 1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void initView(){
		cancelBtn = (Button)findViewById(R.id.top_bar_right_btn_wp);
		finishBtn = (Button)findViewById(R.id.select_gallery_finish);
		previewBtn = (Button)findViewById(R.id.select_galley_pre);
		grid = (GridView)findViewById(R.id.select_gallery_grid);
		//右上角显示取消按钮
		cancelBtn.setVisibility(View.VISIBLE);
		cancelBtn.setText(getString(R.string.cancel));
		//隐藏左上角返回按钮，设置标题
		this.findViewById(R.id.top_bar_back_btn).setVisibility(View.GONE);
		((TextView)this.findViewById(R.id.activity_title)).setText(getString(R.string.select_photo));
		
		cancelBtn.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
		previewBtn.setOnClickListener(this);
		grid.setOnScrollListener(this);
	}
	
	public void initData(){
		try{
			// Without a "path" extra, photoPathList stays null and no adapter or selection
			// structures are created, so the grid stays empty.
			photoPathList = getIntent().getStringArrayListExtra("path");
			this.maxSelectedCount = getIntent().getIntExtra("maxCount", 3);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(photoPathList != null){
			selectedPhoto = new ArrayList<String>();
			selectedState = new SparseBooleanArray();
			adapter = new GridAdapter(this,photoPathList);
			grid.setAdapter(adapter);
			// Integer arithmetic on the window width, so a 1080-pixel width gives (1080 - 25) / 4
			// - 3 = 263 - 3 = 260.
			columnWidth = (Util.getWindowWidth(this) - 25)  / 4 - 3;
			grid.setColumnWidth(columnWidth);
			adapter.notifyDataSetChanged();
		}
		
	}
	
	
	public void clearData(){
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	/*-----------------ListView Adapter----------------*/
	public class GridAdapter extends BaseAdapter{
		
		private Context context = null;
		private List<String> photoList = null;
	
		public GridAdapter(Context c,List<String> bpList){
			this.context = c;
			this.photoList = bpList;
		}
		
		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View view,ViewGroup parent) {
			View convertView = null;
			if(photoList == null || photoList.get(pos) == null){
				return null;
			}
			if(view == null){
				
				convertView = LayoutInflater.from(context).inflate(R.layout.gallery_item_lay, null);
			}else{
				convertView = view;
			}
			final ImageView img = (ImageView)convertView.findViewById(R.id.gallery_item_img);
			final ImageView selectedImg = (ImageView)convertView.findViewById(R.id.gallery_selected_img);
			// Cells are recycled, so the image and checkmark are reset before the path and
			// selectedState for this position are applied.
			img.setImageResource(R.drawable.photo_txt_default);
			selectedImg.setVisibility(View.GONE);
			FrameLayout.LayoutParams  p = new FrameLayout.LayoutParams(columnWidth,columnWidth);
			img.setLayoutParams(p);
			try{
				imageLoader.displayImage("file://"+  photoList.get(pos),img,loaderOptions);
				convertView.setTag(photoList.get(pos));
			}catch(Exception e){
				L.e(e.toString());
			}
			
			// SparseBooleanArray returns false for a position that was never put, so unvisited
			// cells start unchecked.
			if(selectedState.get(pos)){
				selectedImg.setVisibility(View.VISIBLE);
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// At the limit, only deselecting is allowed. Example: with a max of 3 and 3
					// picked, tapping a checked cell drops the count to 2, while tapping an
					// unchecked one only shows the toast.
					if(selectedCount >= maxSelectedCount){
						//已达到最大数量：只允许取消选择
						if(selectedImg.getVisibility() == View.GONE){
							// The message joins two string resources around the number
							// maxSelectedCount, and the toast is shown near the top of the screen.
							String tips = getString(R.string.could_select) + maxSelectedCount + getString(R.string.n_photos);
							Toast toast = Toast.makeText(context, tips, Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.TOP, 0, 55);
							toast.show();
						}else{
							selectedImg.setVisibility(View.GONE);
							selectedCount --;
							selectedState.put(pos, false);
							if(selectedPhoto != null && selectedPhoto.size() >0){
								try{
									// remove(Object) deletes the first equal path string, so
									// selectedPhoto keeps the order of the remaining picks.
									selectedPhoto.remove(photoList.get(pos));
								}catch(Exception e){
									L.e(e.toString());
								}												
							}
						}
					}else{
						//未达到最大数量：切换选中状态
						if(selectedImg.getVisibility() == View.GONE){
							selectedImg.setVisibility(View.VISIBLE);
							selectedCount ++;
							selectedState.put(pos, true);
							// The path is appended at the end, so the result list follows tap
							// order, not grid order.
							selectedPhoto.add(photoList.get(pos));
						}else{
							selectedImg.setVisibility(View.GONE);
							selectedCount --;
							selectedState.put(pos, false);
							if(selectedPhoto != null && selectedPhoto.size() >0){
								try{
									selectedPhoto.remove(photoList.get(pos));
								}catch(Exception e){
									e.printStackTrace();
								}												
							}
						}
					}
					
				}
			});
			
			return convertView;
		}
		
	}

	private void initImageLoader() {
		try{
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			loaderOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.photo_txt_default)
			.showImageOnFail(R.drawable.photo_txt_default)
			.showImageOnLoading(R.drawable.photo_txt_default)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}catch(Exception e){
			L.e("--select--gallery--",e.toString());
		}
		
	}

}
