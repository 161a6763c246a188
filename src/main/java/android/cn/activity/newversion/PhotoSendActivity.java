/*
 * Lets the user write a text message and attach up to three photos, then returns the text and the
 * photo paths to the caller as the activity result. pathList holds the chosen file paths followed
 * by a final "-1" entry that GridAdapter draws as an add tile; new paths are inserted just before
 * it, and each list handed out drops that last entry. Tapping the add tile opens a popup for
 * camera or gallery, whose results arrive in onActivityResult. Tapping a photo opens PhotoPreview
 * in delete mode, and the positions it reports as deleted are removed here.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.ToastDialog;
import android.cn.util.Util;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发送图文信息
 */
public class PhotoSendActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout mainLay;

	private Button backBtn;
	private Button sendBtn;
	private TextView titleTv;
	private GridView photoGrid;
	private EditText txtEt;
	private GridAdapter photoAdapter;
	
	/**
	 * Selected file paths with the "-1" add-tile marker kept as the last element; GridAdapter
	 * holds this same list.
	 */
	private ArrayList<String> pathList;
	
	/**
	 * Created lazily by addPhoto; each popup button dismisses it and sets it to null, so the next
	 * addPhoto builds a new one.
	 */
	private PopupWindow photoPop;//照相或选择图片
	private static final int CAMERA_WITH_DATA = 1;
	private static final int PHOTO_PICKED_WITH_DATA = 2;
	private static final int REQUEST_PHORO_PREVIEW = 3;

	private Uri photoFromCamaraUri;// 需要上传的照相图像的uri地址
	private ContentValues values;//保存照相图
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_send_layout);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(photoPop != null){
			photoPop.dismiss();
			photoPop = null;
		}
	}

	private void init(){
		initImageLoader();

		mainLay = (LinearLayout)findViewById(R.id.photo_send_main_lay);
		backBtn = (Button)findViewById(R.id.top_bar_back_btn);
		sendBtn = (Button)findViewById(R.id.top_bar_right_btn);
		titleTv = (TextView)findViewById(R.id.activity_title);
		photoGrid = (GridView)findViewById(R.id.photo_grid);
		txtEt = (EditText)findViewById(R.id.txt_msg);
		
		titleTv.setText(getString(R.string.photo_msg));
		backBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);

		pathList = new ArrayList<String>();
		// The list starts with only the marker, so an empty selection shows a single add button.
		pathList.add("-1");
		photoAdapter = new GridAdapter(PhotoSendActivity.this, pathList);
		photoGrid.setAdapter(photoAdapter);
		// PauseOnScrollListener pauses ImageLoader work while the grid scrolls or flings.
		photoGrid.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
	}
		
	private void initImageLoader(){	
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(PhotoSendActivity.this));
		
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.photo_txt_default)
				.showImageOnFail(R.drawable.photo_txt_default)
				.cacheInMemory(true).build();
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_photo_btn:
			if (photoPop != null) {
				photoPop.dismiss();
				photoPop = null;
			}
			toPaiZhao();
			break;
		case R.id.select_galery_btn:
			if (photoPop != null) {
				photoPop.dismiss();
				photoPop = null;
			}
			toGetPic();
			break;
		case R.id.head_cancel_btn:
			if (photoPop != null) {
				photoPop.dismiss();
				photoPop = null;
			}
			break;
		case R.id.top_bar_back_btn:
			finish();
			break;
		case R.id.top_bar_right_btn:
			sendPhotoTxtMsg();
			break;

		default:
			break;
		}
	}
	
	private void addPhoto(){
		// A popup still showing is dismissed before it is shown again at the bottom of mainLay.
		if(photoPop != null && photoPop.isShowing()){
			photoPop.dismiss();
		}
		if (photoPop == null) {
			View contentView = LayoutInflater.from(PhotoSendActivity.this).inflate(
					R.layout.basic_inf_head_pop_lay, null);
			photoPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			photoPop.setAnimationStyle(R.style.askServiceTimePopAnima);
			// A background drawable together with focus lets a touch outside the popup dismiss it.
			photoPop.setBackgroundDrawable(new BitmapDrawable());
			photoPop.setFocusable(true);
			
			contentView.findViewById(R.id.take_photo_btn).setOnClickListener(this);
			contentView.findViewById(R.id.select_galery_btn).setOnClickListener(this);
			contentView.findViewById(R.id.head_cancel_btn).setOnClickListener(this);
		}
		photoPop.showAtLocation(mainLay, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private void gotoPhotoPreview(int pos){
		// Because the marker is last, a photo's grid position is also its index in the copy sent
		// to PhotoPreview.
		if(pathList == null || pathList.get(pos) == null){
			return;
		}
		ArrayList<String> list = new ArrayList<String>();
		// The copy stops before the last element, leaving out the marker; e.g. [a, b, -1] becomes
		// [a, b].
		for (int i = 0; i < pathList.size() - 1; i++) {
			list.add(pathList.get(i));
		}
		Intent intent = new Intent(PhotoSendActivity.this, PhotoPreview.class);
		intent.putExtra("pos", pos);
		intent.putExtra("type", 1);
		intent.putStringArrayListExtra("pathList", list);
		startActivityForResult(intent, REQUEST_PHORO_PREVIEW);
	}
	
	// 拍照
	private void toPaiZhao() {
		if (photoPop != null && photoPop.isShowing()) {
			photoPop.dismiss();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The formatted time is used only as the MediaStore title of the new image entry.
		SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String filename = timeStampFormat.format(new Date());
		values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, filename);
		
		try {
			// A new MediaStore image row gives the camera its output URI; the URI is also passed
			// to SharedPreferencesclass, and the result handler reads it back from there through
			// getDoctorPicUri rather than using this field.
			photoFromCamaraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			String tempUri = photoFromCamaraUri.toString();
			new SharedPreferencesclass(39,tempUri,this);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoFromCamaraUri);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			ToastDialog.showToast(PhotoSendActivity.this, "请检查SD卡是否存在");
		}
	}
	
	// 本地相册选取
	private void toGetPic() {
		if (photoPop != null && photoPop.isShowing()) {
			photoPop.dismiss();
		}
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		innerIntent.setType("image/*");
		innerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Wrapping the picker in a chooser lets the user pick which app supplies the image.
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);

		startActivityForResult(wrapperIntent, PHOTO_PICKED_WITH_DATA);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String path = "";
		switch(requestCode){
		case CAMERA_WITH_DATA:
			// A capture that did not finish with RESULT_OK adds no photo.
			if (resultCode != RESULT_OK) {
				break;
			}
			// The path is resolved from the MediaStore row the camera wrote into; a null or blank
			// path shows a failure toast and adds nothing.
			photoFromCamaraUri = Uri.parse(SharedPreferencesclass.getDoctorPicUri(this));
			path = getRealPathFromURI(photoFromCamaraUri, getContentResolver());
			if (path == null || path.toString().trim().equals("")) {
				ToastDialog.showToast(PhotoSendActivity.this, "获取头像失败");
				break;
			}else{
				showPhoto(path);
			}
			break;
		case PHOTO_PICKED_WITH_DATA:
			// A cancelled pick arrives with null data and adds nothing.
			if(data == null){
				break;
			}
			Uri originalUri = data.getData();
			// Any query failure leaves path as "", which leads to the failure toast.
			try{
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(originalUri, proj, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				cursor.moveToFirst();
					// 最后根据索引值获取图片路径
				path = cursor.getString(column_index);
			}catch(Exception e){}
			if (path == null || path.equals("")) {
				ToastDialog.showToast(PhotoSendActivity.this, "获取头像失败");
			}else {
				showPhoto(path);
			}
			break;
		case REQUEST_PHORO_PREVIEW:
			// posStr lists PhotoPreview's deleted indices, e.g. "1,0"; an empty value means
			// nothing was deleted.
			if(resultCode == RESULT_OK){
				String posStr = "";
				try {
					posStr = data.getStringExtra("posStr");
				} catch (Exception e) {
				}
				if(posStr != null && !"".equals(posStr)){
					removePhoto(posStr);
				}
			}
			break;

		default:
			break;
		}
	}
	// 根据Uri查询图片的真实路径
	public String getRealPathFromURI(Uri contentUri, ContentResolver cr) {
		// Returns "" when the query or the column lookup throws, and otherwise whatever the DATA
		// column holds, possibly null; the cursor is closed in each case.
		String str = "";
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = cr.query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			str = cursor.getString(column_index);
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return str;
	}
	
	private void showPhoto(String path){
		try{
			// Inserting at size - 1 keeps the marker last; e.g. [a, -1] becomes [a, new, -1].
			pathList.add(pathList.size() - 1,path);
			photoAdapter.notifyDataSetChanged();
		}catch(Exception e){
		}
	}
	
	private void sendPhotoTxtMsg(){
		String txt = txtEt.getText().toString().trim();
		// Only the text is required; the photo list may be empty.
		if(!"".equals(txt)){
			Intent intent = new Intent();
			intent.putExtra("txt", txtEt.getText().toString().trim());
			ArrayList<String> list = new ArrayList<String>();
			// The loop stops before the final marker, so only real paths are returned.
			for(int i = 0;i < pathList.size()-1;i++){
				list.add(pathList.get(i));
			}
			intent.putStringArrayListExtra("pathList", list);
			setResult(RESULT_OK, intent);
			finish();
		}else{
			ToastDialog.showToast(PhotoSendActivity.this, getString(R.string.input_txt_empty));
		}
	}
	
	private void hideSoftKeyboard(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtEt.getWindowToken(), 0); 
	}
	
	/**
	 * Indices are removed one at a time in the order PhotoPreview recorded them, each against the
	 * list as already shortened, which matches how they were counted there. E.g. [a, b, c, -1]
	 * with "1,0" removes b to give [a, c, -1], then a to give [c, -1]. Entries that fail to parse
	 * or are out of range are skipped.
	 */
	private void removePhoto(String posStr){
		if(pathList != null){
			String[] posArray = null;
			try{
				posArray = posStr.split(",");
			}catch(Exception e){}
			if(posArray != null && posArray.length > 0){
				for(int i = 0; i < posArray.length;i++){
					try{
						pathList.remove(Integer.parseInt(posArray[i]));
					}catch(Exception e){
					}
				}
			}
			photoAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Grid adapter over the shared pathList that shows the marker entry as an add button and every
	 * other entry as a thumbnail.
	 */
	public class GridAdapter extends BaseAdapter{

		private List<String> pathList;
		private Context context;
		
		public GridAdapter(Context context, List<String> pathList){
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ImageView img = null;
			// null is returned when the list, the item or the context is missing.
			if(pathList != null && pathList.get(position) != null && context != null){
				img = new ImageView(context);
				// Each cell is a fixed square, with 60 converted through
				// Util.typedValueApplyDimension for both sides.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams((int)Util.typedValueApplyDimension(context, 60), 
						(int)Util.typedValueApplyDimension(context, 60));
				img.setLayoutParams(params);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				
				if("-1".equals(pathList.get(position))){
					img.setImageResource(R.drawable.add_photo_selector);
				}else{
					try {
						imageLoader.displayImage("file://"+pathList.get(position), img, options);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				final int pos = position;
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The list includes the marker, so a size above 3 means three photos are
						// already chosen and no more may be added.
						if("-1".equals(pathList.get(pos))){
							if(pathList.size() > 3){
								ToastDialog.showToast(context, getString(R.string.three_photos_permmit));
							}else{
								hideSoftKeyboard();
								addPhoto();
							}
						}else{
							gotoPhotoPreview(pos);
						}
					}
				});
			}
			
			return img;
		}
		
	}
	
}
