/*
 * Queries the media store for external image file paths, groups them by the name of each file's
 * parent directory, and lists one row per group showing its first image, its name and its count.
 * Grouping fills folderMap in getPhotoPath; showPhotoFolder then turns it into the row list that
 * the adapter holds. Tapping a row starts SelectGalleryShowActivity with request code 1, passing
 * that group's paths and maxCount. When it returns RESULT_OK, its "path" list is returned as this
 * activity's result and this activity finishes.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.util.L;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 选择图片文件夹显示
 *
 */
public class SelectGalleryActivity extends Activity implements View.OnClickListener{

	private Button cancelBtn = null;
	/**
	 * Key is a parent directory name and value is the full paths in that directory, in cursor
	 * order. Filled by getPhotoPath, then read by showPhotoFolder and by each row's click
	 * listener.
	 */
	private Map<String,List<String>> folderMap = null;
	private PhotoAdapter adapter = null;
	private ListView listView = null;
	/**
	 * One map per folder with keys "path" (cover image), "name" and "count". The adapter holds
	 * this same list object, so rows added here show up after notifyDataSetChanged.
	 */
	private List<Map<String,String>> photoPathList = null;
	/**
	 * Defaults to 3 and is replaced by the "maxCount" extra in init. It is only passed on to the
	 * grid screen, which enforces it.
	 */
	private int maxCount = 3;
	//IMAGELOADER
	private ImageLoader imageLoader;
	private DisplayImageOptions loaderOptions;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_gallery);
		initImageLoader();
		init();
	}
	@Override
	protected void onDestroy() {
		
		if(imageLoader != null){
			// ImageLoader.getInstance() is a process-wide singleton, so stopping it here also
			// affects any other screen that shares it.
			imageLoader.stop();
		}
		super.onDestroy();
	}
	
	public void init(){
		try{
			// getIntExtra returns the given default of 3 when the caller sent no "maxCount" extra.
			maxCount = getIntent().getIntExtra("maxCount", 3);
		}catch(Exception e){}
		//初始化
		cancelBtn = (Button)findViewById(R.id.top_bar_right_btn_wp);
		listView = (ListView)findViewById(R.id.gallery_lsv);
		photoPathList = new ArrayList<Map<String,String>>();
		adapter = new PhotoAdapter(this,photoPathList);
		listView.setAdapter(adapter);
		
		cancelBtn.setOnClickListener(this);
		//右上角显示取消按钮
		cancelBtn.setVisibility(View.VISIBLE);
		cancelBtn.setText(getString(R.string.cancel));
		//隐藏左上角返回按钮，设置标题
		this.findViewById(R.id.top_bar_back_btn).setVisibility(View.GONE);
		((TextView)this.findViewById(R.id.activity_title)).setText(getString(R.string.select_gallery2));
		//获取sdcard相册
		folderMap = new HashMap<String, List<String>>();
		// getPhotoPath has to run before showPhotoFolder, because showPhotoFolder only reads
		// folderMap and builds no data of its own.
		getPhotoPath();
		showPhotoFolder();
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.top_bar_right_btn_wp:		
				this.finish();
				break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one used by the row click listener. A cancelled or non-OK result
		// leaves this screen open so another folder can be picked.
		if(requestCode == 1 && resultCode == RESULT_OK){
			Log.v("---select--gallery--activity---", "--onActivityResult---");
			ArrayList<String> list = null;
			Intent intent =  new Intent();
			try{
				// If data is null, this call throws a NullPointerException that the catch
				// swallows. The result then goes back as RESULT_OK with no "path" extra.
				list = data.getStringArrayListExtra("path");	
			}catch(Exception e){
				L.e(e.toString());
			}
			if(list!= null){
				intent.putStringArrayListExtra("path", list);
			}
			// RESULT_OK is sent even when list is null. Callers must check for the "path" extra
			// rather than rely on the result code alone.
			this.setResult(RESULT_OK, intent);
			this.finish();
		}
	}

	/**
	 * 获取SD卡中所有图片路径到map中
	 */
	public void getPhotoPath(){
		ContentResolver contentResolver = getContentResolver();	
		Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI ;
		// Only the DATA column is projected, so column index 0 in the loop is the image's file
		// path.
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = contentResolver.query(imgUri, projection, null, null, null);
		String photoPath = null;
		if(cursor != null){
			while(cursor.moveToNext()){					
				photoPath = cursor.getString(0);
				String folder = "";
				if(photoPath != null && !photoPath.equals("")){
					try{
						// Example: "/sdcard/DCIM/Camera/a.jpg" gives pos at the last "/", headPos
						// at the "/" before "Camera", and folder "Camera". A path with no "/"
						// makes substring(0, -1) throw; the exception is caught and folder stays
						// "".
						int pos = photoPath.lastIndexOf("/");
						int headPos = photoPath.substring(0, pos).lastIndexOf("/");
						folder = photoPath.substring(headPos+1,pos);
					}catch(Exception e){
						e.printStackTrace();
					}
					// A non-empty path whose directory name comes out empty, such as "/a.jpg", is
					// still kept, under this fixed key. Only null or empty paths keep "" and are
					// then skipped.
					if(folder.equals("")){folder = "aaaaaa";}
				}
				// Drops rows whose folder is empty (null or empty paths) and any directory whose
				// name starts with "db.".
				if(skipInvalidFile(folder)){
					continue;
				}
				// The first path seen for a folder creates its list. Later paths are appended to
				// that list, so each list keeps cursor order.
				if(!folderMap.containsKey(folder)){
					List<String> pathList = new ArrayList<String>();
					pathList.add(photoPath);
					folderMap.put(folder, pathList);
					continue;
				}
				List<String> pathList = folderMap.get(folder);
				if(pathList == null){
					pathList = new ArrayList<String>();
				}
				pathList.add(photoPath);
				folderMap.put(folder, pathList);
			}
			cursor.close();
		}
	}
	/**
	 * 显示图片文件夹
	 */
	public void showPhotoFolder(){
		// folderMap is a HashMap, so the row order follows hash order rather than name or count.
		for(String folder:folderMap.keySet()){
			Map<String,String> map = new HashMap<String, String>();
			// Only folders with at least one path get a row. The first path becomes the cover
			// image.
			if(folderMap.get(folder)!=null&&folderMap.get(folder).size()>0){
				map.put("path", folderMap.get(folder).get(0));
				map.put("name", folder);
				// The count is stored already formatted for display, so a folder with 12 paths
				// shows "(12)".
				map.put("count", "(" + folderMap.get(folder).size() + ")");
				photoPathList.add(map);
			}
			
		}
		adapter.notifyDataSetChanged();
	}
	/*-----------------ListView Adapter----------------*/
	public class PhotoAdapter extends BaseAdapter{
		
		private Context context = null;
		private List<Map<String,String>> list = null;
		private LayoutInflater inflater = null;
		/**
		 * 
		 * @param c 上下文
		 * @param list 文件夹列表
		 */
		public PhotoAdapter(Context c,List<Map<String,String>> list){
			this.context = c;
			this.list = list;
			inflater = LayoutInflater.from(context);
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
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder = null;
			// A newly inflated row gets a ViewHolder stored as its tag, so a recycled row can
			// reuse the holder instead of calling findViewById again.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.select_gallery_lst_item, null);
				holder = new ViewHolder();
				holder.itemLay = (RelativeLayout)convertView;
				holder.photoImg = (ImageView)convertView.findViewById(R.id.gly_lst_item_photo);
				holder.nameTv = (TextView)convertView.findViewById(R.id.gly_lst_item_folder);
				holder.countTv = (TextView)convertView.findViewById(R.id.gly_lst_item_number);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
				// A recycled row's background is cleared, while its image is replaced below by
				// displayImage.
				holder.photoImg.setBackgroundDrawable(null);
			}
			
			if(list == null){
				return null;
			}
			if(list != null && list.get(position)!=null){
				String photoPath= list.get(position).get("path");
				
				if(photoPath != null && !photoPath.equals("")){
					imageLoader.displayImage("file://" + photoPath, holder.photoImg,loaderOptions);
				}
			}
			holder.nameTv.setText(list.get(position).get("name"));
			holder.countTv.setText(list.get(position).get("count"));
			// The folder name is captured as a final variable, so the listener looks up the
			// current paths in folderMap when tapped rather than at bind time.
			final String key = list.get(position).get("name");
			
			// A new listener is set on every bind, so a recycled row opens the folder it currently
			// shows, not the one it showed first.
			holder.itemLay.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					//跳转到图片显示的界面完成相册选择
					Intent intent = new Intent(context,SelectGalleryShowActivity.class);
					intent.putExtra("maxCount", maxCount);
					if(folderMap != null && folderMap.get(key)!= null){									
						// The cast holds because getPhotoPath only ever stores ArrayList instances
						// in folderMap.
						intent.putStringArrayListExtra("path", (ArrayList<String>)folderMap.get(key));
					}
					// This is called on the enclosing activity, so its result arrives in this
					// activity's onActivityResult under code 1.
					startActivityForResult(intent, 1);
				}
				
			});
			
			return convertView;
		}
		
		private class ViewHolder{
			public RelativeLayout itemLay = null;
			public ImageView photoImg = null;
			public TextView nameTv = null;
			public TextView countTv = null;
		}
		
	}

	/**
	 * Failures are only logged, which can leave imageLoader or loaderOptions null for getView and
	 * onDestroy.
	 */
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
	
	/**
	 * @Title: skipInvalidFile
	 * @Description: 跳过无效文件目录
	 * @param folder
	 * @return
	 */
	private boolean skipInvalidFile(String folder) {
		// Returns true for a null or empty name, or one beginning with "db.". Example: "db.cache"
		// is skipped, while "Camera" is kept.
		return folder == null || "".equals(folder)||folder.startsWith("db.");
	}
}
