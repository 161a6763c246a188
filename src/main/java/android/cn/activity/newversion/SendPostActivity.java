/*
 * Lets the user write a forum post with text, emoji and up to three photos, tag it with a nearby
 * place, and publish it. Startup in init wires the views, builds the emoji pager and starts a
 * location lookup guarded by a Timer. Photos arrive from the camera, a gallery picker or a preview
 * screen through onActivityResult, and all land in pathList, which the photo grid adapter shares
 * by reference. Publishing runs on a worker thread: sendTextInfo posts the text first, then each
 * photo is uploaded against the returned post id. The outcome goes back to the UI thread as a
 * Message to handler.
 */
package android.cn.activity.newversion;

import android.cn.R;
import android.cn.adapter.FaceAdapter;
import android.cn.bean.BbsAddrBean;
import android.cn.listener.LoadNearbyPositionListener;
import android.cn.newversion.CurrentPositionActivity;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.MyApplication;
import android.cn.ui.base.BaseActivity;
import android.cn.util.FileLoadUtil;
import android.cn.util.ImgLoader;
import android.cn.util.L;
import android.cn.util.LocationSet;
import android.cn.util.ToastDialog;
import android.cn.util.Util;
import android.cn.util.http;
import android.cn.view.CirclePageIndicator;
import android.cn.view.ConfirmDialog;
import android.cn.zhiyou.adapter.FacePageAdeapter;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own buttons, the photo popup and the confirm dialog, and as
 * the callback that receives nearby places from LocationSet.
 */
public class SendPostActivity extends BaseActivity implements
		OnClickListener, LoadNearbyPositionListener {

	private Context mContext;
	
	private DisplayImageOptions options;// 图片加载设置
	
	private LinearLayout mainLay;
	private Button backBtn;
	private TextView titleTv;
	private Button sendBtn;// 发帖按钮
	private GridView photoGrid;// 照片列表
	/**
	 * Holds the same list object as pathList, so changing pathList and calling
	 * notifyDataSetChanged is enough to refresh the grid.
	 */
	private GridAdapter photoAdapter;// 图片数据适配器

	private EditText txtEt;// 文字编辑框
	private ImageView selectEmoImg;// 选择表情
	private ImageView selectPtImg;// 选择图片
	
	// 照相使用
	private static final int CAMERA_WITH_DATA = 1;
	// 选择图片
	private static final int PHOTO_PICKED_WITH_DATA = 2;
	// 图片路径列表
	private ArrayList<String> pathList;
	
	// 照片来自相机的Uri
	private Uri photoFromCamaraUri;
	// 相机照片的插入信息
	private ContentValues values;

	// 消息:发帖成功
	private static final int SEND_POST_SUCCESS = 5;
	// 消息:发帖失败
	private static final int SEND_POST_FAIL = 4;
	// 消息:网络错误
	private static final int NET_ERROR = 6;

	// 照片选择弹窗
	private PopupWindow photoPop;

	// 最大图片数目
	private static final int MAX_PHOTO_COUNT = 3;

	// 表情选择布局
	private LinearLayout emojiLay;
	private ViewPager mFaceViewPager;// 表情选择容器
	/**
	 * Emoji keys copied from the application's face map in its iteration order; an emoji's index
	 * into this list must match its index into the map's values.
	 */
	private List<String> mFaceMapKeys;

	private ConfirmDialog mConfirmDialog;// 确认对话框

	/**
	 * Kept current by the indicator's page listener and used to turn a grid position into an emoji
	 * index.
	 */
	private int mCurrentPage = 0;// 当前表情显示的页面

	private String forumId;// 版块id
	private String forumName;// 版块名称
	
	// 请求代码:获取当前位置
	private static final int REQUEST_CRT_POSITION = 0;

	private List<BbsAddrBean> addrList;// 附近位置列表
	private BbsAddrBean bbsAddr;// 发帖位置
	/**
	 * Passed to and returned from the position picker so it can restore the user's choice.
	 */
	private int bbsAddrPos = 0;// 发帖位置选择的位置

	// 图片预览请求代码
	private static final int REQUEST_PHORO_PREVIEW = 3;

	private TextView locationTv;// 当前定位框
	private ImageView locateImg;// 定位图标
	private ProgressBar locatePrg;// 定位进度条

	private String shareContent = "";
	/**
	 * Counts timer ticks; the timeout fires once it passes 6.
	 */
	private String posId = "0";

	private LocationSet locationSet;// 定位器

	// 是否正在定位
	private boolean isLocating = false;

	// 定位计数器
	private int locateTime;
	// 定位定时器
	private Timer locateTimer;
	// 定位TimerTask
	private TimerTask locateTimerTask;

	/**
	 * The layout must be set before init, because init looks up every view by id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_send_layout);
		init();
	}

	/**
	 * Releases the popup, the dialog and the location source here rather than in onDestroy, so
	 * leaving the screen also stops any pending location lookup.
	 */
	@Override
	protected void onStop() {
		if (photoPop != null) {
			photoPop.dismiss();
			photoPop = null;
		}
		
		if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
			mConfirmDialog.dismiss();
		}
		
		if(locationSet != null){
			locationSet.onDestroy();
			locationSet = null;
		}
		
		mConfirmDialog = null;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化
	 */
	private void init() {
		
		// Missing extras only leave the forum id and title null; the post is still sent with
		// whatever forumId holds.
		try{
			forumId = getIntent().getStringExtra("forumId");
			forumName = getIntent().getStringExtra("forumName");
		}catch(Exception e){
			L.e(e.toString());
		}
		
		
		mainLay = (LinearLayout)findViewById(R.id.photo_send_main_lay);
		backBtn = (Button) findViewById(R.id.top_bar_back_btn);
		titleTv = (TextView) findViewById(R.id.activity_title);
		sendBtn = (Button) findViewById(R.id.top_bar_right_btn);
		photoGrid = (GridView) findViewById(R.id.photo_grid);

		txtEt = (EditText) findViewById(R.id.txt_msg);
		selectEmoImg = (ImageView) findViewById(R.id.select_emoji);
		selectPtImg = (ImageView) findViewById(R.id.select_photo);
		emojiLay = (LinearLayout) findViewById(R.id.emojiLayout);
		mFaceViewPager = (ViewPager) findViewById(R.id.vp_contains);

		locationTv = (TextView)findViewById(R.id.location);
		locateImg = (ImageView)findViewById(R.id.location_img);
		locatePrg = (ProgressBar)findViewById(R.id.location_prg);
		
		
		// The place row (addr_lay) gets no click listener here; it only becomes clickable once a
		// location result or the timeout arrives.
		backBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		selectEmoImg.setOnClickListener(this);
		selectPtImg.setOnClickListener(this);

		titleTv.setText(forumName);
		
		mContext = this;

		// Created before the adapter, because the adapter keeps this exact list.
		pathList = new ArrayList<String>();

		photoAdapter = new GridAdapter(this, pathList);
		photoGrid.setAdapter(photoAdapter);
		
		initFacePage();
		initLocate();
	}

	
	@Override
	public void onClick(View v) {
		
		// One switch handles clicks from this screen, from the photo popup's buttons and from the
		// confirm dialog's buttons, since each registers this activity as its listener.
		switch (v.getId()) {
		case R.id.take_photo_btn:// 调用照相机
			if (photoPop != null) {
				photoPop.dismiss();
				photoPop = null;
			}
			toPaiZhao();
			break;
		case R.id.select_galery_btn:
			// 链接相册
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
		case R.id.top_bar_back_btn:// 返回按钮
			quitIgnoreSet();
			break;
		case R.id.top_bar_right_btn:// 发表
			sendPhotoTxtMsg();
			break;
			
		case R.id.addr_lay:// 选择发帖位置
			gotoCrtPosition();
			break;
		case R.id.select_emoji:// 选择表情
			// Toggles the emoji panel and swaps the icon between keyboard and emoji. The keyboard
			// is hidden only when the panel opens, so the two do not overlap.
			if (emojiLay.getVisibility() == View.GONE) {
				emojiLay.setVisibility(View.VISIBLE);
				((ImageView) v)
						.setImageResource(R.drawable.apk_all_keyboard_selector);
				hideSoftKeyboard();
			} else {
				emojiLay.setVisibility(View.GONE);
				((ImageView) v).setImageResource(R.drawable.btn_emoji_selector);
			}

			break;
		case R.id.select_photo:// 选择图片
			// A fourth photo is refused: with 3 paths in the list, size 3 > 2 shows the limit
			// toast instead of the popup.
			if (pathList.size() > MAX_PHOTO_COUNT - 1 ) {
				ToastDialog.showToast(this, getString(R.string.three_photos_permmit));
			} else {
				hideSoftKeyboard();// 隐藏软键盘
				// 打开照片选择弹窗
				addPhoto();
			}
			break;

		// 不保存编辑
		case R.id.dlg_cancel:
			if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
				mConfirmDialog.dismiss();
			}
			mConfirmDialog = null;
			break;
		// 放弃编辑并退出
		case R.id.dlg_confirm:
			if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
				mConfirmDialog.dismiss();
			}
			mConfirmDialog = null;
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Reuses the popup if it still exists and only inflates and wires it when photoPop is null.
	 * Every popup button clears photoPop after dismissing it, so in practice it is rebuilt each
	 * time.
	 */
	private void addPhoto() {
		if (photoPop != null && photoPop.isShowing()) {
			photoPop.dismiss();
		}
		if (photoPop == null) {
			View contentView = LayoutInflater
					.from(this)
					.inflate(R.layout.basic_inf_head_pop_lay, null);
			photoPop = new PopupWindow(contentView,
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			photoPop.setAnimationStyle(R.style.askServiceTimePopAnima);
			// A background drawable is set so that touches outside the focusable popup dismiss it.
			photoPop.setBackgroundDrawable(new BitmapDrawable());
			photoPop.setFocusable(true);

			contentView.findViewById(R.id.take_photo_btn).setOnClickListener(
					this);
			contentView.findViewById(R.id.select_galery_btn)
					.setOnClickListener(this);
			contentView.findViewById(R.id.head_cancel_btn).setOnClickListener(
					this);
		}
		photoPop.showAtLocation(mainLay,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void addEmoji() {

	}


	/**
	 * 进入图片预览
	 */
	private void gotoPhotoPreview(int pos) {
		// Sends a copy of the path list so the preview screen cannot change this screen's list.
		// Deletions come back through REQUEST_PHORO_PREVIEW as a position string.
		if (pathList != null && pathList.get(pos) != null) {
			ArrayList<String> list = new ArrayList<String>();
			for(int i=0;i<pathList.size();i++){
				list.add(pathList.get(i));
			}
			Intent intent = new Intent(SendPostActivity.this,
					PhotoPreview.class);
			intent.putExtra("pos", pos);
			intent.putExtra("type", 1);
			intent.putStringArrayListExtra("pathList",
					list);
			startActivityForResult(intent, REQUEST_PHORO_PREVIEW);
		}
	}

	/**
	 * 跳转到照相机
	 */
	private void toPaiZhao() {
		// Asks the camera to write into a new MediaStore image row, titled with the current
		// timestamp, instead of returning a thumbnail.
		if (photoPop != null && photoPop.isShowing()) {
			photoPop.dismiss();
		}
		photoPop = null;
		// 用户点击了从照相机获取
		Intent intent = new Intent(
				"android.media.action.IMAGE_CAPTURE");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String filename = timeStampFormat.format(new Date());
		values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, filename);
		try {
			// The insert fails or returns null when external storage is unavailable; either case
			// ends up in the catch and shows the SD card toast.
			photoFromCamaraUri = getContentResolver()
					.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
			// Stores the Uri in preferences because the activity may be recreated while the camera
			// runs, which would clear photoFromCamaraUri; the result handler reads it back.
			String tempUri = photoFromCamaraUri.toString();
			// 保存照片Uri,回调时使用
			new SharedPreferencesclass(
					45,
					tempUri, this);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					photoFromCamaraUri);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			ToastDialog.showToast(this,
					"请检查SD卡是否存在");
		}
	}

	/**
	 * 从相册获取图片
	 */
	private void toGetPic() {
		if (photoPop != null && photoPop.isShowing()) {
			photoPop.dismiss();
		}
		photoPop = null;
		Intent intent = new Intent(this,
				SelectGalleryActivity.class);
		// Limits the picker to the free slots, e.g. one photo already chosen gives maxCount 3 - 1
		// = 2.
		intent.putExtra("maxCount", MAX_PHOTO_COUNT - pathList.size());
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * 处理各请求的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Routes each result by the request code that started it: place picker, gallery, camera or
		// photo preview.
		switch (requestCode) {
		// 获取发帖位置
		case REQUEST_CRT_POSITION: 
			// 获取到位置
			if (resultCode == RESULT_OK && data != null) {
				try {
					// A failed cast or read is only logged; whatever bbsAddr then holds decides
					// what the place row shows.
					bbsAddr = (BbsAddrBean) data.getSerializableExtra("addr");
					bbsAddrPos = data.getIntExtra("pos", 0);
				} catch (Exception e) {
					L.e(e.toString());
				}
				if (bbsAddr != null) {
					locationTv.setText(bbsAddr.getName());
					locateImg
							.setImageResource(R.drawable.icon_bbs_addr);
				} else {
					locationTv
							.setText(getString(R.string.not_show_position));
					locateImg
							.setImageResource(R.drawable.icon_bbs_addr_none);
				}
			}
			break;
		case PHOTO_PICKED_WITH_DATA:// 相册回调
			// 获取图片的路径:
			if (data != null) {
				try {
					List<String> list = data
							.getStringArrayListExtra("path");
					if (pathList != null) {
						pathList.addAll(list);
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								photoAdapter.notifyDataSetChanged();
							}
						}, 100);
					
					}
				} catch (Exception e) {
					L.e(e.toString());
				}
			}
			break;
		case CAMERA_WITH_DATA:
			// 回调的时候防止图片URI为空
			photoFromCamaraUri = Uri
					.parse(SharedPreferencesclass.getSavedPictureUri(this));
			// When capture is cancelled, the empty MediaStore row inserted in toPaiZhao is deleted
			// so no blank entry is left behind.
			if (resultCode != RESULT_OK) {
				getContentResolver().delete(photoFromCamaraUri, null, null);
				break;
			}
			String path = getRealPathFromURI(photoFromCamaraUri,
					getContentResolver());
			// A missing path shows the failure toast and returns.
			if (path == null || path.toString().trim().equals("")) {
				ToastDialog.showToast(this,
						"图片加载失败");
				return;
			}
			if (resultCode == RESULT_OK) {
				// 查找图片
				showPhoto(path);
			}
			break;
		// 展示图片预览回调
		case REQUEST_PHORO_PREVIEW:
			// 提交了更新
			if (resultCode == RESULT_OK) {
				// posStr is a comma-separated list of positions the preview screen marked for
				// removal; null or empty means nothing to remove.
				String posStr = "";
				try {
					posStr = data.getStringExtra("posStr");
				} catch (Exception e) {

				}
				if (posStr != null && !"".equals(posStr)) {
					removePhoto(posStr);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Resolves a content Uri to a file path through the DATA column of the first row. Any failure,
	 * such as a null cursor or an empty result, gives the empty string, so callers must treat ""
	 * as no path.
	 */
	public String getRealPathFromURI(Uri uri, ContentResolver resolver) {
		String s = "";
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = resolver
					.query(uri, proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			s = cursor.getString(column_index);
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return s;
	}

	/**
	 * 展示照片
	 */
	private void showPhoto(String photoPath) {
		// Adds a camera photo without checking the three-photo limit; the limit is only enforced
		// before the popup opens.
		try {
			pathList.add(photoPath);
			photoAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * 调用发送文字和照片
	 */
	private void sendPhotoTxtMsg() {
		// 发送文字
		String txt = txtEt.getText().toString().trim();
		// Text is required even when photos are attached; trimming means a post of only whitespace
		// is refused.
		if ("".equals(txt)) {
			ToastDialog.showToast(this, getString(R.string.input_txt_empty));
		} else {
			sendPost(txt, pathList);
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideSoftKeyboard() {
		// hide keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the text box's window token, which works whichever view currently has focus in this
		// window.
		imm.hideSoftInputFromWindow(txtEt.getWindowToken(), 0);
	}

	/**
	 * 删除图片
	 */
	private void removePhoto(String posStr) {
		// Each entry is parsed and removed on its own; a bad number or an out-of-range index is
		// skipped without stopping the rest.
		if (pathList != null) {
			String[] posArray = null;
			try {
				posArray = posStr.split(",");
			} catch (Exception e) {

			}
			if (posArray != null && posArray.length > 0) {
				int pos = 0;
				for (int i = 0; i < posArray.length; i++) {
					try {
						pos = Integer.parseInt(posArray[i]);
						pathList.remove(pos);
					} catch (Exception e) {

					}
				}
			}

			photoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 图片展示适配器
	 */
	public class GridAdapter extends BaseAdapter {

		/** 适配器展示的信息 */
		private List<String> pathList;
		/** 适配器上下文 */
		private Context context;

		/**
		 * Keeps a reference, not a copy, to the activity's list, so the activity's add and remove
		 * calls are what the grid shows.
		 */
		public GridAdapter(Context c, List<String> pathList) {
			this.context = c;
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
		 * Builds a new ImageView on every call and ignores convertView. A null path entry makes it
		 * return null.
		 */
		@Override
		public View getView(final int position, View convertView,
                            ViewGroup parent) {
			ImageView img = null;
			if (pathList != null && pathList.get(position) != null
					&& context != null) {
				img = new ImageView(context);
				LayoutParams params = new LayoutParams(
						(int) Util.typedValueApplyDimension(
								context, 60),
						(int) Util.typedValueApplyDimension(
								context, 60));
				img.setLayoutParams(params);
				img.setScaleType(ScaleType.FIT_XY);
				try {
					ImgLoader.getInstance().displayImg(
							"file://" + pathList.get(position),
							img, R.drawable.photo_txt_default,
							false, false, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int pos = position;
				img.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						gotoPhotoPreview(pos);
					}
				});
			}
			return img;
		}
	}

	// ++++++++++++++++++++++++++++++++++++表情展示部分

	/** 初始化表情区域 */
	private void initFacePage() {
		// Builds 5 pages of emoji grids over the application's face map. Each grid's FaceAdapter
		// is given its page index, and the pager starts at mCurrentPage with the panel hidden.
		Set<String> keySet = MyApplication.getInstance().getFaceMap()
				.keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);
		int pagerNum = 5;// 表格数量

		List<View> lv = new ArrayList<View>();
		for (int i = 0; i < pagerNum; i++) {
			lv.add(getGridView(i));
		}

		FacePageAdeapter adapter = new FacePageAdeapter(lv);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		emojiLay.setVisibility(View.GONE);
		indicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						mCurrentPage = position;
					}
				});
	}

	/**
	 * 生成一页表情网格
	 * */
	private GridView getGridView(int i) {
		// Six columns per page; with 17 emoji plus a delete key, a full page has 18 cells in three
		// rows.
		GridView gv = new GridView(this);
		gv.setNumColumns(6);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing((int) Util
				.typedValueApplyDimension(this, 10));
		gv.setVerticalSpacing((int) Util
				.typedValueApplyDimension(this, 10));

		gv.setLayoutParams(new GridView.LayoutParams(
				GridView.LayoutParams.MATCH_PARENT,
				GridView.LayoutParams.MATCH_PARENT));

		gv.setAdapter(new FaceAdapter(this, i));
		// Blocks drag gestures inside the grid so horizontal swipes go to the ViewPager rather
		// than scrolling the grid.
		gv.setOnTouchListener(forbidenScroll());
		final int page = i;
		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 删除键:最后一页在第16项,其余页在第17项
				if (page + 1 == 5 && position == 16 || page + 1 < 5
						&& position == 17) {
					int selection = txtEt.getSelectionStart();
					String text = txtEt.getText().toString();
					if (selection > 0) {
						String text2 = text.substring(selection - 1, selection);
						// Deletes a whole emoji code when the cursor follows a colon. For example,
						// with "hi:smile:" and the cursor at 9, the character before it is ':' and
						// the last ':' in "hi:smile" is at 2, so 2..9 is removed, leaving "hi".
						// With no earlier colon, only that one character goes.
						if (":".equals(text2)) {
							int start = text.substring(0, selection - 1)
									.lastIndexOf(":");
							if (start < 0) {
								start = selection - 1;
							}
							int end = selection;
							txtEt.getText().delete(start, end);

						} else {
							txtEt.getText().delete(selection - 1, selection);
						}
					}
				} else {
					// Maps a cell to an emoji index at 17 per page, using the pager's current
					// page: page 2, position 3 gives 2 * 17 + 3 = 37. The same index is used for
					// the map's values and for mFaceMapKeys.
					int count = mCurrentPage * 17 + position;
					// 生成ImageSpan
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
							((Integer) MyApplication.getInstance().getFaceMap()
									.values().toArray()[count]).intValue());
					if (bitmap != null) {
						ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
						// 得到要显示的图片，即表情字符串
						String emojiStr = mFaceMapKeys.get(count);
						// 根据表情key创建对应表情Span
						SpannableString spannableString = new SpannableString(
								emojiStr);
						// The image covers the key from its first to its last colon, so the text
						// still holds the plain key for sending while the box shows the picture.
						spannableString.setSpan(imageSpan,
								emojiStr.indexOf(':'),
								emojiStr.lastIndexOf(":") + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// A decoded emoji is appended at the end and the cursor moved there; only
						// the fallback path below inserts plain text at the cursor.
						txtEt.append(spannableString);
						// 设置光标位置
						txtEt.setSelection(txtEt.getText().length());
					} else {
						String ori = txtEt.getText().toString();
						int index = txtEt.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, mFaceMapKeys.get(count));
						txtEt.setText(stringBuilder.toString());
						txtEt.setSelection(index
								+ mFaceMapKeys.get(count).length());
					}
				}
			}
		});
		return gv;
	}

	/** 防止乱pageView乱滚动 */
	private OnTouchListener forbidenScroll() {
		// Returning true for ACTION_MOVE consumes drags, while returning false for other actions
		// lets taps reach the item click listener.
		return new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * 监听返回按钮
	 */
	@Override
	public void onBackPressed() {
		quitIgnoreSet();
	}
	
	/**
	 * 退出编辑,有未发送内容时先确认
	 */
	private void quitIgnoreSet(){
		// Finishes at once when there is neither text nor a photo; otherwise it asks first, and
		// the dialog's yes and no buttons come back to onClick as dlg_confirm and dlg_cancel.
		if ("".equals(txtEt.getText().toString().trim()) && (pathList == null || pathList.size() <= 0)) {
			finish();
		} else {
			mConfirmDialog = new ConfirmDialog(this, R.style.MyDialog);
			mConfirmDialog.showDialog(0, 0, 0, R.style.mystyle2);
			mConfirmDialog.setMTitle("提示");
			mConfirmDialog.setContent("是否放弃当前编辑并退出？");
			mConfirmDialog.setPosContent("是");
			mConfirmDialog.setDisContent("否");
			mConfirmDialog.setTouchOutside(true);
			// The dialog stays in mConfirmDialog so onStop and onClick can dismiss it.
			mConfirmDialog.setmOnClickListener(this);
		}
	}

	/**
	 * 线程发送帖子
	 */
	private void sendPost(final String content, final List<String> pathList) {
		
		showProgressDialog(getString(R.string.send_reply));
		// Network calls run off the UI thread; the progress dialog shown just before is closed in
		// handler whatever the outcome.
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				boolean isSuccess = false;
				boolean hasPhoto = false;
				if (pathList != null && pathList.size() > 0) {
					hasPhoto = true;
				}
				// The text is posted first, with isContainsAttach telling the server whether
				// photos will follow.
				String result = sendTextInfo(content, hasPhoto);
				if (hasPhoto) {
					String receiveId = "";
					try {
						JSONObject object = new JSONObject(result);
						// Without a readable postsID, receiveId stays "", the upload loop does not
						// run, result stays "" and the post counts as failed.
						receiveId = object.getString("postsID");
					} catch (Exception e) {

					}
					
					StringBuffer sbPt = new StringBuffer();
					// The upload URL ties each photo to the new post id, with origin type 1 and
					// the user's forum id.
					sbPt.append("http://forum.example/upload.do?").append("orginId=").append(receiveId)
							.append("&orginType=")
							.append("1")
							.append("&forumUserId=").append(SharedPreferencesclass.getForumUserId(mContext));
					
					
					result = "";

					try {
						// The first exception or failure reply ends the loop. After that, result
						// holds the last reply that was read, so success means every upload
						// returned "1".
						for (int i = 0; !"".equals(receiveId) && i < pathList.size(); i++) {
							result = FileLoadUtil.uploadPhoto(
									sbPt.toString(), pathList.get(i));

							// {"result":1}
							JSONObject obj = new JSONObject(result);
							result = obj.getString("result");
							if (!"1".equals(result)) {
								break;
							}

						}
					} catch (Exception e) {
					}

					// Success for a post with photos requires the last upload reply to be "1"; any
					// earlier break or exception leaves a different value.
					if ("1".equals(result)) {
						isSuccess = true;
					}
				} else {
					try {
						// A text-only post succeeds when the server's JSON has result "1". An
						// empty or malformed reply is caught and then fails the comparison.
						JSONObject obj = new JSONObject(result);
						result = obj.getString("result");
					} catch (Exception e) {
					}
					// {"result":1}
					if ("1".equals(result)) {
						isSuccess = true;
					}
				}
				if (isSuccess) {
					msg.what = SEND_POST_SUCCESS;
				} else {
					msg.what = SEND_POST_FAIL;
				}

				// The message is built from handler and sent to it, so the result is handled on
				// the main thread.
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 发送文字部分
	 */
	private String sendTextInfo(String content, boolean hasPhoto) {
		
		String result = "";
		try {
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId(mContext)));
			values.add(new BasicNameValuePair("forumId", forumId));
			values.add(new BasicNameValuePair("isContainsAttach", hasPhoto?"1":"0"));
			values.add(new BasicNameValuePair("content", content));
			
			// Place fields go out empty unless a place is chosen with a non-empty name and city.
			if(bbsAddr == null || "".equals(bbsAddr.getName()) || "".equals(bbsAddr.getCity())){
				values.add(new BasicNameValuePair("locationName", ""));
				values.add(new BasicNameValuePair("locationCity", ""));
			}else{
				values.add(new BasicNameValuePair("locationName", bbsAddr.getName()));
				values.add(new BasicNameValuePair("locationCity", bbsAddr.getCity()));
			}
			
			// Any error from the request leaves result as "", which the caller treats as failure.
			result = http.doPost("http://forum.example/publishPost.do", values);
			
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Created on the main thread, so the worker's result and the timer's timeout are both handled
	 * there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// The progress dialog is closed for every message, including codes that have no case.
			dismissProgressDialog();
			switch (msg.what) {
			// 发帖成功
			case SEND_POST_SUCCESS:
				ToastDialog.showToast(mContext,
						getString(R.string.send_post_success));
				
				Intent intent = new Intent();
				intent.putExtra("success", true);
				// Returns RESULT_OK with success=true so the calling screen can tell a post was
				// published.
				setResult(RESULT_OK, intent);
				finish();
				break;
				// 发帖失败
			case SEND_POST_FAIL:
				ToastDialog.showToast(mContext,
						getString(R.string.send_post_fail));	
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 跳转到当前位置页面
	 */
	private void gotoCrtPosition(){
		try{
			Intent intent = new Intent(this, CurrentPositionActivity.class);
			// The nearby list is passed through as Serializable; before a location result arrives
			// it is null.
			intent.putExtra("addrs", (Serializable)addrList);
			intent.putExtra("pos", bbsAddrPos);
			startActivityForResult(intent, REQUEST_CRT_POSITION);
		}catch(Exception e){
			L.e(e.toString());
		}
	}

	/**
	 * Ignores results that arrive after the timeout has already cleared isLocating, so a late
	 * callback does not override the "no location" state.
	 */
	@Override
	public void loadNearBy(List<BbsAddrBean> addrs) {

		if(!isLocating){
			L.w("--load--nearby--time--out--");
			return ;
		}
		
		isLocating = false;
		if(locateTimer != null){
			locateTimer.cancel();
			locateTimer.purge();
		}

		if (locatePrg != null) {
			locatePrg.setVisibility(View.GONE);
		}

		if (locateImg != null) {
			locateImg.setVisibility(View.VISIBLE);
		}

		// 初始化地址部分
		if (addrs != null && addrs.size() > 0) {
			addrList = addrs;
			// The first place is shown and stored as the chosen place while the picker position is
			// set to 1.
			bbsAddrPos = 1;
			bbsAddr = addrs.get(0);
			locateImg
					.setImageResource(R.drawable.icon_bbs_addr);
			((TextView)findViewById(R.id.location)).setText(bbsAddr.getName());
			findViewById(R.id.addr_lay).setOnClickListener(this);
		} else {
			bbsAddrPos = 0;
			bbsAddr = null;
			ToastDialog.showToast(this, "没有获取到位置信息");
			// The place row becomes clickable even with no results, so the user can still open the
			// place picker.
			findViewById(R.id.addr_lay).setOnClickListener(this);
			((TextView)findViewById(R.id.location)).setText(getString(R.string.current_position));
		}

	}
	
	/**
	 * 初始化定位
	 */
	private void initLocate(){
		// Starts the lookup and then arms a watchdog; both paths end in the same UI state and use
		// isLocating to decide which one runs.
		locationSet = LocationSet.getInstance(this);
		locationSet.loadNearByPosition(this);
		
		locateTimer = new Timer();
		locateTime = 0;
		isLocating = true;
		locateTimerTask = new TimerTask() {

			@Override
			public void run() { 

				// Runs on the Timer thread; the UI changes are posted to handler because views may
				// only be touched on the main thread.
				locateTime += 1;
				if(isLocating){
					// The first tick comes at 10 s and then every 10 s, so the seventh tick (70 s)
					// is the first where locateTime > 6 and the timeout fires.
					if(locateTime > 6){//超时
						handler.post(new Runnable() {

							@Override
							public void run() {

								// Checked again on the main thread because loadNearBy may have
								// handled a result between posting and running.
								if (!isLocating) {
									return;
								}
								isLocating = false;
								if(locateTimer != null){
									locateTimer.cancel();
									locateTimer.purge();
								}
								
								if (locatePrg != null) {
									locatePrg.setVisibility(View.GONE);
								}
								
								if (locateImg != null) {
									locateImg.setVisibility(View.VISIBLE);
								}
								bbsAddrPos = 0;
								ToastDialog.showToast(SendPostActivity.this, "没有获取到位置信息");
								findViewById(R.id.addr_lay).setOnClickListener(SendPostActivity.this);
								((TextView)findViewById(R.id.location)).setText(getString(R.string.current_position));
							}
						});
					}
				}
			}
		};
		
		// The first run is delayed 10 s, then repeats every 10 s until the timer is cancelled.
		locateTimer.schedule(locateTimerTask, 10000 , 10000);//10秒
	}
}
