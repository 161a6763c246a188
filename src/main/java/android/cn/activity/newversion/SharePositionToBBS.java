/*
 * Lets the user compose a forum post with text, emoji and up to three photos, and send it; when
 * launched as a job share, the title and text are prefilled from the intent extras. Photos come
 * from the camera or a gallery chooser through onActivityResult, which appends file paths to
 * pathList. GridAdapter holds that same list instance, so each change followed by
 * notifyDataSetChanged redraws the thumbnails. Tapping a thumbnail opens a preview that can return
 * positions to remove. Sending runs on a background thread: it posts the text first, then uploads
 * each photo under the returned post id, and reports back through the main-thread handler.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.adapter.FaceAdapter;
import android.cn.adapter.FacePageAdeapter;
import android.cn.dialog.CustomDialog;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.MyApplication;
import android.cn.util.FileLoadUtil;
import android.cn.util.ToastDialog;
import android.cn.util.Util;
import android.cn.util.http;
import android.cn.view.CirclePageIndicator;
import android.cn.view.ConfirmDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** 将职位分享到论坛 */
public class SharePositionToBBS extends Activity implements
		View.OnClickListener {
	/**
	 * Anchor view for the photo popup, which showAtLocation pins to the bottom of this layout.
	 */
	private LinearLayout mainLay;
	private GridView photoGrid;
	private Button backBtn, sendBtn;
	private TextView titleTv;
	private PopupWindow photoPop;
	/**
	 * The same list object is given to GridAdapter, so adding or removing here only needs
	 * notifyDataSetChanged to refresh the grid.
	 */
	private ArrayList<String> pathList;
	private GridAdapter photoAdapter;
	private EditText txtEt;// 文字信息
	
	private ConfirmDialog mConfirmDialog;
	
	private ImageView selectEmoImg,selectPtImg;
	
	private LinearLayout emojiLay;
    private ViewPager mFaceViewPager;
    /**
     * Kept in step with the emoji pager by the indicator's page listener; the emoji click handler
     * combines it with the item position to find the face index.
     */
    private int mCurrentPage = 0;
    /**
     * Face keys copied from the application's face map; the click handler indexes this list and
     * the map's values array with the same number, so both rely on the map's iteration order.
     */
    private List<String> mFaceMapKeys;
    private Context mContext = this;
    private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	/**
	 * shareFlag is compared with "true", so a missing extra (null) keeps the plain post title and
	 * an empty text box.
	 */
	private String shareFlag="", shareContent="";//shareFlag-判断是否从职位分享到论坛
	/**
	 * Sent as the posId form field; "0" stands for no position and replaces a null or empty extra
	 * in init.
	 */
	private String posId = "0";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_send_layout);
		init();
	}
	
	/**
	 * Dismisses the photo popup, progress dialog and confirm dialog, so none of them stays
	 * attached to the window of a finished activity.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if( photoPop != null ){
			photoPop.dismiss();
			photoPop = null;
		}
		dismissProgressDialog();
		if( mConfirmDialog!=null && mConfirmDialog.isShowing() ){ mConfirmDialog.dismiss(); }
		mConfirmDialog = null;
	}
	
	private void init() {
		// Must run before the PauseOnScrollListener below is built, because that listener takes
		// the loader instance.
		initImageLoader();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			shareFlag = bundle.getString("shareToZhiyou");
			shareContent = bundle.getString("shareContent");
			posId = bundle.getString("posId");
			// A missing or empty extra, for example an intent with no posId, is normalised to "0".
			if (posId == null || (posId != null && "".equals(posId))) {
				posId = "0";
			}
		}
		mainLay = (LinearLayout) findViewById(R.id.photo_send_main_lay);
		backBtn = (Button) findViewById(R.id.top_bar_back_btn);
		titleTv = (TextView) findViewById(R.id.activity_title);
		sendBtn = (Button) findViewById(R.id.top_bar_right_btn);
		photoGrid = (GridView) findViewById(R.id.photo_grid);
		txtEt = (EditText) findViewById(R.id.txt_msg);
		selectEmoImg = (ImageView) findViewById(R.id.select_emoji);
		selectPtImg = (ImageView) findViewById(R.id.select_photo);
		emojiLay = (LinearLayout) findViewById(R.id.emojiLayout);
		mFaceViewPager = (ViewPager) findViewById(R.id.vp_contains);
		if ("true".equals(shareFlag)) {
			titleTv.setText("分享职位-工作机会");
			txtEt.setText(shareContent);
		}
		backBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		selectEmoImg.setOnClickListener(this);
		selectPtImg.setOnClickListener(this);
		
		pathList = new ArrayList<String>();
		photoAdapter = new GridAdapter(this, pathList);
		photoGrid.setAdapter(photoAdapter);
        // The two true flags pause thumbnail loading while the grid is dragged and while it
        // flings.
        photoGrid.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
		initFacePage();
	}
	
	/**
	 * Initialises the shared loader with a default configuration; the options show the same
	 * placeholder for an empty URI or a failed decode, and cache decoded images in memory.
	 */
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.photo_txt_default)
				.showImageOnFail(R.drawable.photo_txt_default)
				.cacheInMemory(true)
				.build();
	}

	/**
	 * One listener serves the toolbar, the emoji and photo toggles, the popup's three buttons, and
	 * the confirm dialog's two buttons.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.take_photo_btn://照相
			// Setting the popup to null makes addPhoto inflate a new one the next time it is
			// opened.
			if( photoPop != null ){ photoPop.dismiss(); photoPop = null; }
			toPaiZhao();
			break;
		case R.id.select_galery_btn://从相册获取照片
			if( photoPop != null ){ photoPop.dismiss(); photoPop = null; }
			toGetPic();
			break;
		case R.id.head_cancel_btn:// 点击取消popupWindow
			if( photoPop != null ){ photoPop.dismiss(); photoPop = null; }
			break;
		case R.id.top_bar_back_btn:// 返回
			quitIgnoreSet();
			break;
		case R.id.top_bar_right_btn:// 发送
			sendPhotoTxtMsg();
			break;
		case R.id.select_emoji:
			// Opening the emoji panel hides the soft keyboard and switches the icon to the
			// keyboard image; pressing again hides the panel and restores the emoji icon.
			if( emojiLay.getVisibility() == View.GONE ){
				emojiLay.setVisibility(View.VISIBLE);
				selectEmoImg.setImageResource(R.drawable.apk_all_keyboard_selector);
				hideSoftKeyboard();
			}else{
				emojiLay.setVisibility(View.GONE);
				selectEmoImg.setImageResource(R.drawable.btn_emoji_selector);
			}
			break;
		case R.id.select_photo:
			// The check fires once three paths are held; for example, with size 3 the user gets a
			// toast and no popup opens.
			if ( pathList.size() > 2 ){
				ToastDialog.showToast(this, getString(R.string.three_photos_permmit));
				return;
			}
			hideSoftKeyboard();
			addPhoto();
			break;
		case R.id.dlg_cancel:
			if( mConfirmDialog!=null && mConfirmDialog.isShowing() ){ mConfirmDialog.dismiss(); }
			mConfirmDialog = null;
			break;
		case R.id.dlg_confirm:
			if( mConfirmDialog!=null && mConfirmDialog.isShowing() ){ mConfirmDialog.dismiss(); }
			mConfirmDialog = null;
			finish();
			break;
		}
	}

	/**
	 * The popup is inflated once and then reused until something sets it to null; a showing
	 * instance is dismissed first so it can be shown again.
	 */
	private void addPhoto() {
		if (photoPop != null && photoPop.isShowing()) {
			photoPop.dismiss();
		}
		if (photoPop == null) {
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.basic_inf_head_pop_lay, null);
			photoPop = new PopupWindow(contentView,
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			photoPop.setAnimationStyle(R.style.askServiceTimePopAnima);
			// A non-null background together with focusable lets the popup close on an outside
			// touch or the back key.
			photoPop.setBackgroundDrawable(new BitmapDrawable());
			photoPop.setFocusable(true);

			contentView.findViewById(R.id.take_photo_btn)
					.setOnClickListener(this);
			contentView.findViewById(R.id.select_galery_btn)
					.setOnClickListener(this);
			contentView.findViewById(R.id.head_cancel_btn)
					.setOnClickListener(this);
		}
		photoPop.showAtLocation(mainLay, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	//跳转到照片预览页面
	private void gotoPhotoPreview(int pos){
		if( pathList==null || pathList.get(pos)==null ){ return; }
		// The preview receives its own copy of the paths rather than the list the grid is showing.
		ArrayList<String> list = new ArrayList<String>();
		for( int i=0; i<pathList.size(); i++ ){
			list.add( pathList.get(i) );
		}
		
		Intent intent = new Intent(this, PhotoPreview.class);
		intent.putExtra("pos", pos);
		intent.putExtra("type", 1);
		intent.putStringArrayListExtra("pathList", list);
		startActivityForResult(intent, REQUEST_PHORO_PREVIEW);
	}
	
	/**
	 * MediaStore row created before the camera starts; the camera writes its image to this URI.
	 */
	private Uri photoFromCamaraUri;
	private ContentValues values;
	
	// 拍照
	private void toPaiZhao() {
		if (photoPop != null && photoPop.isShowing()) {
			photoPop.dismiss();
		}
		// 调用系统相机来拍摄照片
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String filename = timeStampFormat.format(new Date());
		values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, filename);
		try {
			photoFromCamaraUri = this.getContentResolver()
					.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			String tempUri = photoFromCamaraUri.toString();
			new SharedPreferencesclass(45, tempUri, this);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoFromCamaraUri);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			ToastDialog.showToast(this, "请检查SD卡是否存在");
		}
	}

	// 从相册获取图片
	private void toGetPic() {
		if( photoPop != null && photoPop.isShowing() ){  photoPop.dismiss();  }
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);// android.intent.action.GET_CONTENT
		innerIntent.setType("image/*");
		innerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);
		startActivityForResult(wrapperIntent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * Three request codes; onActivityResult tells the three flows apart by these values.
	 */
	private static final int CAMERA_WITH_DATA = 1;
	private static final int PHOTO_PICKED_WITH_DATA = 2;
	
	private static final int REQUEST_PHORO_PREVIEW = 3;
	/**
	 * The camera result rereads the saved URI and resolves it to a file path. The gallery result
	 * queries the DATA column of the returned URI. The preview result passes a comma-separated
	 * list of positions to removePhoto. A path that is null or blank ends in a "load failed"
	 * toast.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String path = "";
		switch (requestCode) {
		case CAMERA_WITH_DATA:// 照相回调
			// The URI is read back from preferences instead of the field, so it is still available
			// if the field was lost while the camera was open.
			photoFromCamaraUri = Uri.parse(SharedPreferencesclass.getSavedPictureUri(this));
			if (resultCode != RESULT_OK) {
				// On cancel the empty row inserted in toPaiZhao is deleted, so no blank entry is
				// left in the media store.
				getContentResolver().delete(photoFromCamaraUri, null, null);
				break;
			}
			path = getRealPathFromURI(photoFromCamaraUri, getContentResolver());
			if (path != null&& !path.toString().trim().equals("")) {
				if (resultCode == RESULT_OK) {
					showPhoto(path);
				}
			}else{
				ToastDialog.showToast(this, "图片加载失败");
			}
			break;
		case PHOTO_PICKED_WITH_DATA:// 相册获取回调
			
			if (data != null) {
				Uri originalUri = data.getData();
				try {
					// A failed query or a missing column throws into the empty catch, which leaves
					// path as "" and leads to the failure toast.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					path = cursor.getString(column_index);
				} catch (Exception e) {

				}
				if( path != null && !path.equals("")){
					showPhoto(path);
				}else{
					ToastDialog.showToast(this, "图片加载失败");
				}
			}
			break;
		case REQUEST_PHORO_PREVIEW:// 预览回调
			if (resultCode == RESULT_OK) {
				String posStr="";
				try{
					posStr = data.getStringExtra("posStr");
				}catch(Exception e){
				}
				// Nothing to remove, or a missing extra, leaves the list unchanged.
				if( posStr == null || "".equals(posStr)){ return; }
				removePhoto(posStr);
			}
			break;
		}
	}

	// 通过URI取得文件的路径
	public String getRealPathFromURI(Uri contentUri, ContentResolver cr) {
		String returnStr = "";
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = cr.query(contentUri, proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			returnStr = cursor.getString(column_index);
		} catch (Exception e) {

		} finally {
			if (cursor != null) { cursor.close(); }
		}

		return returnStr;
	}

	/**
	 * 
	 * @param path
	 *            :图片的路径
	 */
	private void showPhoto(String path) {
		try {
			pathList.add(path);
			photoAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			
		}
	}

	/**
	 * 适配器
	 */
	public class GridAdapter extends BaseAdapter {

		private List<String> pathList;
		private Context context;

		public GridAdapter(Context context, List<String> pathList) {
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

		/**
		 * Builds a new square ImageView on every call, without reusing convertView. The side is 60
		 * units converted by Util. The image is loaded asynchronously, and a click opens the
		 * preview at this position.
		 */
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ImageView img = null;
			if ( pathList != null && pathList.get(position)!=null && context != null ) {
				img = new ImageView(context);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						(int)Util.typedValueApplyDimension(context, 60),
						(int)Util.typedValueApplyDimension(context, 60) 
						);
				img.setLayoutParams(params);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				try{
					imageLoader.displayImage("file://"+pathList.get(position), img, options);
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				final int pos = position;
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoPhotoPreview(pos);
					}
				});
			}
			return img;
		}
	}
	
	//根据传来的指令删除集合中对应的照相信息，并更新显示图片数据
	private void removePhoto(String posStr){
		if( pathList != null ){
			String[] posArray = null;
			try{
				posArray = posStr.split(",");
			}catch(Exception e){
			}
			if( posArray != null && posArray.length > 0 ){
				for( int i=0; i<posArray.length; i++ ){
					try{
						pathList.remove(Integer.parseInt(posArray[i]));
					}catch (Exception e) {
					}
				}
			}
			photoAdapter.notifyDataSetChanged();
		}
	}
	
	/**
     * 初始化表情列表
     */
    private void initFacePage() {
        Set<String> keySet = MyApplication.getInstance().getFaceMap().keySet();
        mFaceMapKeys = new ArrayList<String>();
        mFaceMapKeys.addAll(keySet);
        
        List<View> lv = new ArrayList<View>();
        for (int i = 0; i < 5; i++) {
            lv.add(getGridView(i));
        }
        final FacePageAdeapter adapter = new FacePageAdeapter(lv);
        mFaceViewPager.setAdapter(adapter);
        mFaceViewPager.setCurrentItem(mCurrentPage);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mFaceViewPager);
        adapter.notifyDataSetChanged();
        emojiLay.setVisibility(View.GONE);
        // The listener sits on the indicator because setViewPager routes page changes through it;
        // onPageSelected keeps mCurrentPage current for the index calculation.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageSelected(int arg0) {
				mCurrentPage = arg0;
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
    }
    
    /**
     * Six-column grid with transparent selector and background. Move events are swallowed so a
     * drag does not scroll the grid inside the pager, and each item click either deletes or
     * inserts an emoji.
     */
    private GridView getGridView(int i) {
        GridView gv = new GridView(this);
        gv.setNumColumns(6);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv.setBackgroundColor(Color.TRANSPARENT);
        gv.setCacheColorHint(Color.TRANSPARENT);
        gv.setHorizontalSpacing((int) Util.typedValueApplyDimension(this, 10));
        gv.setVerticalSpacing((int) Util.typedValueApplyDimension(this, 10));
        gv.setLayoutParams(new AbsListView.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        gv.setAdapter(new FaceAdapter(this, i));
        gv.setOnTouchListener(forbidenScroll());
        final int page = i;
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                  // The delete key is item 16 on the fifth page and item 17 on the first four
                  // pages.
                  if (((page + 1) == 5 && pos == 16) || (page + 1 < 5 && pos == 17)) {
                    // 删除键：删除光标前的一个字符或一个完整的表情
                	int selection = txtEt.getSelectionStart();
                    String text = txtEt.getText().toString();
                    // If the character before the cursor is ':', deletion goes back to the
                    // previous ':', so a whole code is removed at once; for example, "hi:smile:"
                    // with the cursor at 9 has its previous ':' at 2, and deleting 2..9 leaves
                    // "hi". Without an earlier ':', only that one character goes.
                    if (selection > 0) {
                        String text2 = text.substring(selection - 1, selection);
                        if (":".equals(text2)) {
                            int start = text.substring(0, selection - 1).lastIndexOf(":");
                            if (start < 0) { start = selection - 1; }
                            int end = selection;
                            txtEt.getText().delete(start, end);
                        } else {
                        	txtEt.getText().delete(selection - 1, selection);
                        }
                    }
                } else {
                	// Each page holds 17 faces, so page 2, item 3 gives 2*17+3 = 37.
                	int count = (mCurrentPage*17)+pos;
                	Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                	(Integer) MyApplication.getInstance().getFaceMap().values().toArray()[count]);
                	if(bitmap !=null){
                		ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
                		
                		String emojiStr = mFaceMapKeys.get(count);
                		SpannableString spannableString = new SpannableString(emojiStr);
                		// The image span covers the key from its first to its last ':', so the
                		// image is shown while the text keeps the code.
                		spannableString.setSpan(imageSpan, emojiStr.indexOf(':'),
                				emojiStr.lastIndexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                		// The image form is always appended at the end of the text, and the cursor
                		// is then moved to the end.
                		txtEt.append(spannableString);
                		txtEt.setSelection(txtEt.getText().length());
                	}else{
                		// When the bitmap cannot be decoded, the plain key is inserted at the
                		// cursor, and the cursor is placed just after it.
                		String ori = txtEt.getText().toString();
                        int index = txtEt.getSelectionStart();
                        StringBuilder stringBuilder = new StringBuilder(ori);
                        stringBuilder.insert(index, mFaceMapKeys.get(count));
                        txtEt.setText(stringBuilder.toString());
                        txtEt.setSelection(index + mFaceMapKeys.get(count).length());
                	}
                }
            }
        });
        return gv;
    }
    
    /**
     * Consumes only ACTION_MOVE, so taps still reach the grid items while drags do not scroll the
     * grid.
     */
    private View.OnTouchListener forbidenScroll() {
        return new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        };
    }
    
    private void hideSoftKeyboard(){
    	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(txtEt.getWindowToken(), 0);
    }
	
	/**
	 * Back goes through the same discard check as the toolbar back button.
	 */
	public void onBackPressed() {
		quitIgnoreSet();
	}
	
	/**
	 * Finishes at once when the text is blank and no photos are held. Otherwise it shows a confirm
	 * dialog whose buttons come back to onClick as dlg_cancel, which keeps editing, or
	 * dlg_confirm, which finishes.
	 */
	private void quitIgnoreSet(){
		if( "".equals(txtEt.getText().toString().trim()) && (pathList==null || (pathList!=null && pathList.size()<=0)) ){				
			finish();
		}else{
			mConfirmDialog = new ConfirmDialog(this,R.style.MyDialog);
			mConfirmDialog.showDialog(0, 0, 0, R.style.mystyle2);
			mConfirmDialog.setMTitle("提示");
			mConfirmDialog.setContent("是否放弃当前编辑并退出？");
			mConfirmDialog.setPosContent("是");
			mConfirmDialog.setDisContent("否");
			mConfirmDialog.setTouchOutside(true);
			mConfirmDialog.setmOnClickListener(this);
		}	
	}
	
	/**
	 * Message codes for the handler; sendPost sends SEND_POST_SUCCESS or SEND_POST_FAIL.
	 */
	private final int NET_ERROR = 0;
	private final int SEND_POST_FAIL = -1;
	private final int SEND_POST_SUCCESS = 4;
	private final static int ADD_BLOCK_SUCCESS = 5;
	private final static int ADD_BLOCK_FAIL = 6;
	private final static int NO_LOGIN_ERROR = 7;
	// Handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case NET_ERROR:
				ToastDialog.showToast(mContext,
						getString(R.string.net_error));
				break;
			case SEND_POST_FAIL:
				ToastDialog.showToast(mContext,"分享失败");
				break;
			case SEND_POST_SUCCESS:
				ToastDialog.showToast(mContext,"分享成功");
				finish();
				break;
			case ADD_BLOCK_SUCCESS:
				ToastDialog.showToast(mContext,
						getString(R.string.add_block_success));
				break;
			case ADD_BLOCK_FAIL:
				ToastDialog.showToast(mContext,
						getString(R.string.add_block_fail));
				break;
			case NO_LOGIN_ERROR:
				ToastDialog.showToast(mContext,
						getString(R.string.no_login));
				break;
			default:
				break;
			}
		}
	};
	
	//发帖
		private void sendPost(final String content,final String posId,final List<String> pathList){
			showProgressDialog(getString(R.string.send_reply));
			new Thread(){
				public void run() {
					Message msg = handler.obtainMessage();
					String result="";
					boolean hasPhoto = false;
					boolean isSuccess = false;
					if(pathList != null && pathList.size() > 0){
						hasPhoto = true;
					}
					result = sendTextInfo(content, posId,hasPhoto);
					if(hasPhoto){ //存在照片，发送照片信息，此处需要上传照片
						String receiveId = "";//照片所属帖子的ID号，即文字发帖返回的postsID
						try{
							JSONObject job = new JSONObject(result);
							receiveId = job.getString("postsID");
						}catch (Exception e) {
						}
						StringBuilder sbPt = new StringBuilder();
						
						// The query string attaches uploads to the new post and to the current
						// forum user.
						sbPt.append("http://bbs.example/upload.do?")
							.append("orginId=").append(receiveId)
							.append("&orginType=").append("1")
							.append("&forumUserId=").append(SharedPreferencesclass.getForumUserId());
						
						result="";
						try {
							// An empty receiveId, for example from an unparsable response, skips
							// the loop; result stays "" and the post is reported as failed.
							for (int i=0; !"".equals(receiveId) && i<pathList.size(); i++) {
								result = FileLoadUtil.uploadPhoto(sbPt.toString(), pathList.get(i));
									JSONObject job = new JSONObject(result);
									result = job.getString("result");
									// The loop stops at the first upload that is not "1"; with
									// three photos and the second answering "0", result stays "0"
									// and the post fails.
									if (!"1".equals(result)) { break; }
							}
						} catch (Exception e2) {
								
						}
						if ("1".equals(result)) {
							isSuccess = true;
						}
							
					}else{//只有文字信息
						try{
							JSONObject job = new JSONObject(result);
							result = job.getString("result");
						}catch (Exception e) {
						}
						if( "1".equals(result) ){
							isSuccess = true;
						}
					}
					
					if (isSuccess) {
						msg.what=SEND_POST_SUCCESS;
					} else {
						msg.what=SEND_POST_FAIL;
					}
					// The message goes to the main-thread handler, which dismisses the progress
					// dialog and shows the outcome.
					SharePositionToBBS.this.handler.sendMessage(msg);
				}
			}.start();
		}
		
		/**
		 * 发送文字信息
		 * @param content 文字内容
		 * @return 服务器返回的结果，失败时为空串
		 */
		private String sendTextInfo(String content,String posId,boolean hasPhoto){
			String result = "";
			try{
				List<NameValuePair> values = new ArrayList<NameValuePair>();
				values.add( new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId()));
				values.add( new BasicNameValuePair("forumId", SharedPreferencesclass.getBlockIdForPosShared()) );
				// "1" tells the server that photo uploads will follow for this post.
				values.add( new BasicNameValuePair("isContainsAttach", hasPhoto?"1":"0") );
				values.add( new BasicNameValuePair("content", content) );
				values.add( new BasicNameValuePair("posId", posId) );
				
				http.getHttpClient();
				result = http.doPost("http://bbs.example/publishPost.do", values);
			}catch (Exception e) {
			}
			return result;
		}
		
		/**
		 * Text is required, so photos alone cannot be sent. The paths are copied so the background
		 * thread works on its own list even if the grid's list changes meanwhile.
		 */
		private void sendPhotoTxtMsg(){
			String txt = txtEt.getText().toString().trim();
			if( !"".equals(txt) ){
				ArrayList<String> list = new ArrayList<String>();
				for( int i=0; i<pathList.size(); i++ ){
					list.add(pathList.get(i));
				}
				sendPost(txt, posId, list);
			}else{
				ToastDialog.showToast(this, getString(R.string.input_txt_empty));
			}
		}
		
		/**
		 * Holds one progress dialog at a time; showProgressDialog replaces the reference with a
		 * new dialog.
		 */
		private CustomDialog dialog;
		/**
		 * 显示加载对话框
		 * 
		 * @param str
		 */
		private void showProgressDialog(String str) {
			dialog = new CustomDialog(this, 180, 180,
					R.layout.layout_dialog, R.style.Theme_dialog);
			dialog.show();
			TextView mMessage = (TextView) dialog.findViewById(R.id.message);
			mMessage.setText(str); 
		}

		/**
		 * Called from the handler and from onDestroy; when no dialog is showing it only clears the
		 * field.
		 */
		private void dismissProgressDialog() {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}

}
