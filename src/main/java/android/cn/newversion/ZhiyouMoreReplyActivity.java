/*
 * Shows one forum post's detail as a header row with its replies listed below, and lets the user
 * send a reply that can carry emoji and one photo. init reads postId and detail from the intent,
 * seeds listData with one placeholder so row 0 exists, and calls loadReplyInf, whose worker thread
 * fills tempList and posts a code to handler. handler runs on the UI thread, copies tempList into
 * listData and refreshes MoreAdapter. Tapping the header's reply button or a reply row runs
 * replyQuest, which sets receiveId and prefixes the edit box with a name. sendReply strips that
 * prefix, and doSendReply posts the text and then, when isPhotoShow is set, uploads
 * selectPhotoPath against the returned reply id.
 */
package android.cn.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.activity.newversion.PhotoPreview;
import android.cn.activity.newversion.UserLoginActivity;
import android.cn.adapter.FaceAdapter;
import android.cn.bean.ZhiyouPostDetail;
import android.cn.bean.ZhiyouPostReply;
import android.cn.bean.ZhiyouPostUrl;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.MyApplication;
import android.cn.ui.base.BaseActivity;
import android.cn.util.FileLoadUtil;
import android.cn.util.GsonUtil;
import android.cn.util.ImgLoader;
import android.cn.util.L;
import android.cn.util.ToastDialog;
import android.cn.util.Util;
import android.cn.util.http;
import android.cn.view.CirclePageIndicator;
import android.cn.zhiyou.adapter.FacePageAdeapter;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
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
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 查看更多回复
 */
public class ZhiyouMoreReplyActivity extends BaseActivity{

	/**
	 * Rows come from MoreAdapter over listData; position 0 is always drawn as the post header by
	 * initHead.
	 */
	private ListView listView;
	private MoreAdapter adapter;
	
	private Context mContext;
	private ViewPager mFaceViewPager; // 表情
	private PopupWindow photoPop; // 选择图片类型
	private Uri photoFromCamaraUri; // 相机照片Uri
	/**
	 * ss, sbBuffer, postReply and commentItem are scratch fields that initOther and addComments
	 * overwrite on every row they build.
	 */
	private SpannableString ss;
	/**
	 * A copy of the face map's keys in keySet order; getGridView indexes this list and the map's
	 * values() array with the same count, so both must come from the same unmodified map.
	 */
	private List<String> mFaceMapKeys;
	
	private ZhiyouPostDetail detail; // 详情
	/**
	 * listData is what the adapter shows; tempList is written by the loader thread and read on the
	 * UI thread only after handler receives code 1001.
	 */
	private List<ZhiyouPostReply> listData; // 列表内容
	private List<ZhiyouPostReply> tempList; 
	private ZhiyouPostReply postReply; // 评论回复
	/**
	 * Starts as "", but getIntentData may set it to null when the extra is missing, which is why
	 * init checks both.
	 */
	private String postId = ""; // 贴子ID
	/**
	 * Sent as quoteApplyId by sendTextInfo; doSendReply overwrites it with the server's replyID
	 * before uploading a photo.
	 */
	private String receiveId; // 接收者ID
	private String receiveName; // 接收者name
	private StringBuffer sbBuffer;
	private int crtTextLen = 0;
	/**
	 * Set by replyQuest once the name prefix is in the edit box; sendReply then strips the prefix,
	 * and resetReplyInfo reloads the list only while it is true.
	 */
	private boolean isReceiverSet = false; // 是否设置了接收者
	/**
	 * True while a photo is attached; it flips the popup's two buttons to preview and remove, and
	 * makes doSendReply upload selectPhotoPath.
	 */
	private boolean isPhotoShow = false; // 当前是否显示图片
	private String selectPhotoPath = ""; // 所选图片路径
	/**
	 * Current emoji page, kept up to date by the indicator listener and used to turn a grid
	 * position into a face index.
	 */
	private int mCurrentPage = 0; // 当前页

	private int pageIndex = 1;
	private final String PAGE_SIZE = "50";

	/**
	 * Codes 0 to 2 are request codes for startActivityForResult; codes 3 to 5 are handler message
	 * codes. Load results use 1000 to 1002, so the two sets never meet in handleMessage.
	 */
	private static final int SEND_PHOTO_PREVIEW = 0;
	private static final int CAMERA_WITH_DATA = 1;
	private static final int PHOTO_PICKED_WITH_DATA = 2;
	private static final int SEND_REPLY_SUCCESS = 3; // 回复成功
	private static final int SEND_REPLY_FAIL = 4; // 回复失败
	private static final int NO_LOGIN_ERROR = 5; // 需要重新登录
	
	private Button backBtn;
	private RelativeLayout mainLay,bottomBack;
	private LinearLayout emojiLay,bottomReply;
	private EditText replyEt;
	private Button sendBtn;
	private ImageView selectEmoji,selectPhoto;
	private TextView replyContent,commentItem,replyTv;
	private LinearLayout moreContent;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init looks up every view with findViewById.
		setContentView(R.layout.zhiyou_more_reply_layout);
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Order matters here: the intent data must be read before the check that builds the list, and
	 * emojiLay must be found before initFacePage, which hides it.
	 */
	private void init(){
		getIntentData();
		mContext = this;
		isReceiverSet = false;
		((TextView)findViewById(R.id.activity_title)).setText(getString(R.string.more_reply));
		sendBtn = (Button) findViewById(R.id.huanyou_answer_send_btn);
		backBtn = (Button) findViewById(R.id.top_bar_back_btn);
		backBtn.setOnClickListener(this);
		bottomBack = (RelativeLayout) findViewById(R.id.back_lay);
		bottomBack.setOnClickListener(this);
		bottomReply = (LinearLayout) findViewById(R.id.reply_lay);
		selectEmoji = (ImageView) findViewById(R.id.select_emoji);
		selectPhoto = (ImageView) findViewById(R.id.select_photo);
		emojiLay = (LinearLayout) findViewById(R.id.emojiLayout);
		mFaceViewPager = (ViewPager) findViewById(R.id.vp_contains);
		replyEt = (EditText) findViewById(R.id.huanyou_answer_edit_text);
		mainLay = (RelativeLayout) findViewById(R.id.root);
		listView = (ListView) findViewById(R.id.listview);
		// A touch on the list first closes the emoji panel if it is open, otherwise it collapses
		// the reply bar. It returns false so the list still scrolls and its rows still get clicks.
		listView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					hideSoftKeyboard();
					if(emojiLay.getVisibility() == View.VISIBLE){
						emojiLay.setVisibility(View.GONE);	
					}else if(bottomReply.getVisibility() == View.VISIBLE){
						showBottomBackLay();
					}
					break;

				default:
					break;
				}
				return false;
			}
		});
		selectEmoji.setOnClickListener(this);
		selectPhoto.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		
		initFacePage();
		
		// Without a non-empty postId and a detail the list gets no adapter and nothing is loaded.
		if(postId != null && !"".equals(postId) && detail != null){
			listData = new ArrayList<ZhiyouPostReply>();
			// 为了显示头部
			listData.add(new ZhiyouPostReply());
			// The placeholder at index 0 is replaced when showReplyInf copies tempList in, but row
			// 0 still renders detail, whatever element sits there.
			adapter = new MoreAdapter(this, listData);
			listView.setAdapter(adapter);
			loadReplyInf();
		}
	}
	
	/**
	 * Any exception, such as a failed cast of the detail extra, is only logged, leaving the fields
	 * as they were.
	 */
	private void getIntentData(){
		try {
			postId = getIntent().getStringExtra("postId");
			detail = (ZhiyouPostDetail) getIntent().getSerializableExtra("detail");
		} catch (Exception e) {
			L.e(e.toString());
		}
	}
	
	/**
	 * Handles clicks from the activity layout and from the photo popup. The popup's two buttons
	 * change meaning with isPhotoShow: the camera button previews the attached photo and the
	 * gallery button removes it.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.huanyou_answer_send_btn: {
			sendReply();
			break;
		}
		case R.id.take_photo_btn: {
			// The popup is dismissed and dropped before acting, so selectPhoto always builds a new
			// one.
			if (photoPop != null) {
				photoPop.dismiss();
				photoPop = null;
			}

			if (isPhotoShow) {
				gotoPhotoPreview(selectPhotoPath);
			} else {
				toPaiZhao();
			}
			break;
		}
		case R.id.select_galery_btn: {
			if (photoPop != null) {
				photoPop.dismiss();
				photoPop = null;
			}

			if (isPhotoShow) {
				// Removing the photo only resets the icon and the flag; the path stays, but
				// nothing is uploaded while isPhotoShow is false.
				selectPhoto.setImageResource(R.drawable.btn_camera_selector);
				isPhotoShow = false;
			} else {
				toGetPic();
			}
			break;
		}
		case R.id.head_cancel_btn:
			if (photoPop != null) {
				photoPop.dismiss();
				photoPop = null;
			}

			break;
		case R.id.top_bar_back_btn:
			this.finish();
			break;
		case R.id.select_emoji:
			// Switches between emoji panel and keyboard, swapping the button icon to match.
			if(emojiLay.getVisibility() == View.GONE){
				emojiLay.setVisibility(View.VISIBLE);	
				selectEmoji.setImageResource(R.drawable.apk_all_keyboard_selector);
				hideSoftKeyboard();
			}else{
				emojiLay.setVisibility(View.GONE);
				selectEmoji.setImageResource(R.drawable.btn_emoji_selector);
			}			
			break;
		case R.id.select_photo:
			hideSoftKeyboard();
			selectPhoto();
			break;
		case R.id.back_lay:
			this.finish();
			break;
		case R.id.more_reply:
			showBottomReplyLay();
			showSoftKeyBoard();
			break;
		}
	}
	
	/**
	 * Does nothing if the reply bar is already up. Otherwise it hides the back bar and slides the
	 * reply bar in 100 ms later, then focuses the edit box.
	 */
	private void showBottomReplyLay(){
		if(bottomReply.getVisibility() != View.VISIBLE){
			bottomBack.setVisibility(View.GONE);
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.up_to_down_hide);
			bottomBack.startAnimation(animation);
			animation = AnimationUtils.loadAnimation(this,
					R.anim.down_to_up_show);
			animation.setStartOffset(100);
			bottomReply.startAnimation(animation);
			bottomReply.setVisibility(View.VISIBLE);
			replyEt.requestFocus();
		}
	}
	
	/**
	 * Clears the draft, including any name prefix replyQuest put there, and swaps the bars back
	 * with the same 100 ms offset.
	 */
	private void showBottomBackLay(){
		replyEt.setText("");
		bottomReply.setVisibility(View.GONE);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.up_to_down_hide);
		bottomReply.startAnimation(animation);
		animation = AnimationUtils.loadAnimation(this,
				R.anim.down_to_up_show);
		animation.setStartOffset(100);
		bottomBack.startAnimation(animation);
		bottomBack.setVisibility(View.VISIBLE);
	}
	
	private void hideSoftKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);		
		imm.hideSoftInputFromWindow(replyEt.getWindowToken(), 0); 
	}
	private void showSoftKeyBoard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);	
		imm.showSoftInput(replyEt, 0);
	}
	
	/**
	 * Rebuilds the popup on every call, labelling its buttons by whether a photo is attached. The
	 * BitmapDrawable background together with setFocusable lets a touch outside the popup dismiss
	 * it.
	 */
	private void selectPhoto() {
		if (photoPop != null && photoPop.isShowing()) {
			photoPop.dismiss();
		}
		View contentView = LayoutInflater.from(this).inflate(R.layout.basic_inf_head_pop_lay, null);
		photoPop = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		photoPop.setAnimationStyle(R.style.askServiceTimePopAnima);
		photoPop.setBackgroundDrawable(new BitmapDrawable());
		photoPop.setFocusable(true);

		TextView photoTv = (TextView) contentView.findViewById(R.id.take_photo_txt);
		TextView galleryTv = (TextView) contentView.findViewById(R.id.select_gallery_txt);
		contentView.findViewById(R.id.take_photo_btn).setOnClickListener(this);
		contentView.findViewById(R.id.select_galery_btn).setOnClickListener(this);
		contentView.findViewById(R.id.head_cancel_btn).setOnClickListener(this);

		if (isPhotoShow) {
			photoTv.setText(getString(R.string.view_photo));
			galleryTv.setText(getString(R.string.delete_photo));
		} else {
			photoTv.setText(getString(R.string.take_photo));
			galleryTv.setText(getString(R.string.select_gallery));
		}

		photoPop.showAtLocation(mainLay, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Opens PhotoPreview on the big-photo URLs with pos marking the first one shown. Type 0 is
	 * started without asking for a result.
	 */
	private void gotoPhotoPreview(List<ZhiyouPostUrl> pathList,int pos) {
		if(pathList == null || pathList.get(pos) == null){
			return;
		}
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < pathList.size(); i++) {
			list.add(pathList.get(i).getBigPhoto());
		}
		Intent intent = new Intent(this, PhotoPreview.class);
		intent.putExtra("pos", pos);
		intent.putExtra("type", 0);
		intent.putStringArrayListExtra("pathList", list);
		startActivity(intent);
	}

	/**
	 * Previews the attached local file as type 1 and waits for a result; onActivityResult treats a
	 * non-empty "posStr" extra as a request to drop the attachment.
	 */
	private void gotoPhotoPreview(String path) {
		if(path == null || "".equals(path)){
			return;
		}
		ArrayList<String> list = new ArrayList<String>();
		list.add(path);
		Intent intent = new Intent(this, PhotoPreview.class);
		intent.putExtra("pos", 0);
		intent.putExtra("type", 1);
		intent.putStringArrayListExtra("pathList", list);
		startActivityForResult(intent, SEND_PHOTO_PREVIEW);
	}

	/**
	 * Inserts an empty MediaStore image row titled with the current time and passes its URI as
	 * EXTRA_OUTPUT, so the camera writes into that row. If insert returns null, toString throws
	 * and the catch shows the SD-card toast instead of starting the camera.
	 */
	private void toPaiZhao() {
		if (photoPop != null && photoPop.isShowing()) {
			photoPop.dismiss();
		}

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String filename = timeStampFormat.format(new Date());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, filename);
		try {
			photoFromCamaraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					values);
			String tempUri = photoFromCamaraUri.toString();
			// The URI string is stored through SharedPreferencesclass, and onActivityResult reads
			// it back from there rather than from the field.
			new SharedPreferencesclass(45, tempUri, ZhiyouMoreReplyActivity.this);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoFromCamaraUri);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			ToastDialog.showToast(ZhiyouMoreReplyActivity.this, "请检查SD卡是否存在");
		}
	}

	private void toGetPic() {
		if (photoPop != null && photoPop.isShowing()) {
			photoPop.dismiss();
		}

		// The picker is wrapped in a chooser with no title; the chosen URI comes back under
		// PHOTO_PICKED_WITH_DATA.
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		innerIntent.setType("image/*");
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);
		startActivityForResult(wrapperIntent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * Reads the DATA column of the first row. Any failure, such as a null cursor or a missing
	 * column, leaves the "" default, and the cursor is closed on every path.
	 */
	public String getRealPathFromURI(Uri contentUri, ContentResolver cr) {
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

	/**
	 * Builds five grid pages of faces and binds them to the pager and its circle indicator; the
	 * listener keeps mCurrentPage in step with the visible page.
	 */
	private void initFacePage() {
		Set<String> keySet = MyApplication.getInstance().getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);
		List<View> lv = new ArrayList<View>();
		for (int i = 0; i < 5; i++) {
			lv.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(lv);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		emojiLay.setVisibility(View.GONE);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				mCurrentPage = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Builds one six-column page; page is captured as a final copy of i so the click listener can
	 * tell which page it is on.
	 */
	private GridView getGridView(int i) {
		GridView gv = new GridView(this);
		gv.setNumColumns(6);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing((int) Util.typedValueApplyDimension(this, 10));
		gv.setVerticalSpacing((int) Util.typedValueApplyDimension(this, 10));
		gv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		gv.setAdapter(new FaceAdapter(this, i));
		gv.setOnTouchListener(forbidenScroll());
		final int page = i;
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// 删除按钮：最后一页为第16项，其余页为第17项
				if ((page + 1 == 5 && pos == 16) || (page + 1 < 5 && pos == 17)) {
					// Backspace: when the character before the cursor is ':', everything back to
					// the previous ':' is deleted, removing a whole emoji key. For example, with
					// "hi:smile:" and the cursor at 9, text3 is "hi:smile", start is 2, and [2,9)
					// is deleted, leaving "hi". With no earlier ':' start is -1, and the exception
					// from delete is caught.
					int selection = replyEt.getSelectionStart();
					String text = replyEt.getText().toString();
					if (selection > 0) {
						String text2 = text.substring(selection - 1, selection);
						if (":".equals(text2)) {
							String text3 = text.substring(0, selection - 1);
							int start = text3.lastIndexOf(":");
							int end = selection;
							try {
								replyEt.getText().delete(start, end);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							replyEt.getText().delete(selection - 1, selection);
						}
					}
					return;
				}

				// Maps page and cell to a face index at 17 faces per page; for example page 2,
				// cell 3 gives 2*17+3 = 37.
				int count = mCurrentPage * 17 + pos;

				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						(Integer) MyApplication.getInstance().getFaceMap().values().toArray()[count]);
				if (bitmap != null) {
					int rawHeigh = bitmap.getHeight();
					int rawWidth = bitmap.getWidth();
					// Scales the face to 30 by 30 pixels; a 60 by 45 source gets a width scale of
					// 0.5 and a height scale of about 0.667.
					int newHeight = 30;
					int newWidth = 30;

					// 计算缩放因子
					float heightScale = ((float) newHeight) / rawHeigh;
					float widthScale = ((float) newWidth) / rawWidth;
					// 新建立矩阵
					Matrix matrix = new Matrix();
					matrix.postScale(widthScale, heightScale);
					Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);
					ImageSpan imageSpan = new ImageSpan(mContext, newBitmap);

					String emojiStr = mFaceMapKeys.get(count);
					SpannableString spannableString = new SpannableString(emojiStr);
					// The image span covers the key from its first ':' to its last ':' inclusive,
					// so the picture stands in for the text while the key stays in the text that
					// gets sent. The face is appended at the end, not at the cursor.
					spannableString.setSpan(imageSpan, emojiStr.indexOf(':'), emojiStr.lastIndexOf(":") + 1,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					replyEt.append(spannableString);
					replyEt.setSelection(replyEt.getText().length());
				} else {
					// If the drawable cannot be decoded, the plain key is inserted at the cursor
					// instead; setText rebuilds the text, so earlier image spans are dropped.
					String ori = replyEt.getText().toString();
					int index = replyEt.getSelectionStart();
					StringBuilder stringBuilder = new StringBuilder(ori);
					stringBuilder.insert(index, mFaceMapKeys.get(count));
					replyEt.setText(stringBuilder.toString());
					replyEt.setSelection(index + mFaceMapKeys.get(count).length());
				}

			}
		});
		return gv;
	}

	/**
	 * Consumes ACTION_MOVE so the grid itself never scrolls and horizontal swipes go to the pager,
	 * while down and up events still reach it as item clicks.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// A preview that returns a non-empty "posStr" counts as removing the photo.
		case SEND_PHOTO_PREVIEW: {
			if (resultCode == RESULT_OK && data != null
					&& data.getStringExtra("posStr") != null
					&& !"".equals(data.getStringExtra("posStr"))) {
				selectPhoto.setImageResource(R.drawable.btn_camera_selector);
				isPhotoShow = false;
			}
			break;
		}
		case CAMERA_WITH_DATA:
			// Reads back the URI saved by toPaiZhao. A cancelled capture deletes that row so no
			// empty image entry is left behind.
			photoFromCamaraUri = Uri.parse(SharedPreferencesclass.getSavedPictureUri(this));
			if (resultCode != Activity.RESULT_OK) {
				getContentResolver().delete(photoFromCamaraUri, null, null);
				break;
			}
			selectPhotoPath = getRealPathFromURI(photoFromCamaraUri, getContentResolver());
			// An unreadable path returns early with a toast, so no photo is attached.
			if (selectPhotoPath == null || selectPhotoPath.trim().equals("")) {
				ToastDialog.showToast(this, "图片加载失败");
				return;
			}
			if (resultCode == Activity.RESULT_OK) {
				showPhoto(selectPhotoPath);
			}

			break;

		case PHOTO_PICKED_WITH_DATA:
			// managedQuery failures are swallowed, leaving pickedPath empty and ending in the same
			// toast as an unreadable camera path.
			if (data != null) {
				Uri originalUri = data.getData();
				String pickedPath = "";
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(originalUri, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					pickedPath = cursor.getString(column_index);
				} catch (Exception e) {
				}

				if (pickedPath == null || pickedPath.equals("")) {
					ToastDialog.showToast(this, "图片加载失败");
					return;
				}
				selectPhotoPath = pickedPath;
				showPhoto(selectPhotoPath);
			}
			break;
		}
	}
	
	/**
	 * Shows the reply bar directly, without the animation or hiding the back bar, and loads the
	 * thumbnail into the camera button itself. Any loading exception is ignored, and isPhotoShow
	 * stays false only when displayImg throws.
	 */
	private void showPhoto(String path){
		try {
			bottomReply.setVisibility(View.VISIBLE);
			ImgLoader.getInstance().displayImg("file://" + path, selectPhoto,
					R.drawable.photo_txt_default, true);
			isPhotoShow = true;
		} catch (Exception e) {
		}
	}
	
	/**
	 * Requests page 1 with 50 replies quoting detail's applyId. Every outcome posts exactly one
	 * message: a "0" result from http.doPost gives 1000, a parsed replyList gives 1001, and any
	 * exception, including bad JSON, gives 1002. The progress dialog is closed by handleMessage.
	 */
	private void loadReplyInf(){
		showProgressDialog(getString(R.string.now_load));
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("forumUserId",SharedPreferencesclass.getForumUserId(null)));
					values.add(new BasicNameValuePair("postsId",postId));
					values.add(new BasicNameValuePair("quoteApplyId",detail.getApplyId()));
					values.add(new BasicNameValuePair("pageNo","1"));
					values.add(new BasicNameValuePair("pageSize","50"));
					String result = http.doPost("http://forum.example/showReplyPersonMore.do",values);

					if("0".equals(result)){
						msg.what = 1000; // 网络错误
					}else{
						tempList = GsonUtil.jsonArrayToList(
								new JSONObject(result).getString("replyList"),
								ZhiyouPostReply.class);
						msg.what = 1001; // 加载成功
					}
				} catch (Exception e) {
					L.e(e.toString());
					msg.what = 1002; // 加载失败
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * A null or empty result leaves the current rows, including the placeholder, untouched.
	 */
	private void showReplyInf(){
		if(tempList != null && tempList.size() > 0){
			listData.clear();
			listData.addAll(tempList);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 回复格式：	回复人：xx<br>
	 * 			[回复 回复对象：]xxx  [时间在后面显示，字体灰色]<br>
	 */
	private void addComments(LinearLayout lay,int position) {
		// Builds a new TextView for tempList[position] and appends it to lay. Position 0 uses the
		// short "name：content time" form, and every other position uses the "from 回复 to：" form,
		// with name parts in blue and the time in gray.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		commentItem = new TextView(this);
		int pad = (int) Util.typedValueApplyDimension(this, 5);
		commentItem.setPadding(pad * 2, pad, pad * 2, pad);
		commentItem.setTextColor(getResources().getColor(R.color.text_black_33));
		commentItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		postReply = tempList.get(position);
		sbBuffer = new StringBuffer();
		
		if(position == 0) {
			sbBuffer.append(postReply.getReplyFromName() + "：");
			int pos1 = sbBuffer.length();
			sbBuffer.append(postReply.getReplyContent());
			int pos2 = sbBuffer.length();
			sbBuffer.append(" " + postReply.getReplyTime());
			ss = new SpannableString(sbBuffer.toString());
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue_36)), 0,
					pos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray_c2)),
					pos2, sbBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			sbBuffer.append(postReply.getReplyFromName());
			int pos1 = sbBuffer.length();
			sbBuffer.append(" 回复 ");
			int pos2 = sbBuffer.length();
			sbBuffer.append(postReply.getReplyToName() + "：");
			int pos3 = sbBuffer.length();
			sbBuffer.append(postReply.getReplyContent());
			int pos4 = sbBuffer.length();
			sbBuffer.append(" " + postReply.getReplyTime());

			ss = new SpannableString(sbBuffer.toString());
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue_36)), 0,
					pos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue_36)),
					pos2, pos3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray_c2)),
					pos4, sbBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		Util.convertNormalStringToSpannableString(this, ss, true);

		commentItem.setText(ss);
		commentItem.setOnClickListener(new ItemClickListener(position));
		lay.addView(commentItem, params);
	}
	
	/**
	 * Remembers the row's position; 0 means the header, so the reply targets detail itself.
	 */
	class ItemClickListener implements View.OnClickListener{
		private int pos;
		public ItemClickListener(int pos){
			this.pos = pos;
		}
		@Override
		public void onClick(View v) {
			replyQuest(pos);
		}
		
	}

	/**
	 * Toggles: a second tap collapses the open bar and clears its text. Otherwise it picks the
	 * receiver, from detail for position 0 or from that listData row, writes "name: " into the box
	 * and puts the cursor after it.
	 */
	private void replyQuest(int pos) {
		if(bottomReply.getVisibility() == View.VISIBLE){
			showBottomBackLay();
			hideSoftKeyboard();
		} else {
			showBottomReplyLay();
			if (pos == 0) {
				receiveId = detail.getApplyId();
				receiveName = detail.getPersonName() + ": ";
			} else {
				receiveId = listData.get(pos).getApplyId();
				receiveName = listData.get(pos).getReplyFromName() + ": ";
			}

			replyEt.setText(receiveName);
			replyEt.setSelection(receiveName.length());
			isReceiverSet = true;
			crtTextLen = 0;
			showSoftKeyBoard();
		}
	}
	
	/**
	 * Built as a field of the activity, so it is bound to the UI thread's looper and the worker
	 * threads' messages are handled there. It closes the progress dialog for every message before
	 * acting on it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 1001: // 加载消息
				showReplyInf();
				break;
			case 1000:
				ToastDialog.showToast(mContext, getString(R.string.networ_er_back));
				break;
			case 1002:
				ToastDialog.showToast(mContext, getString(R.string.load_data_fail));
				break;
			case SEND_REPLY_SUCCESS:
				ToastDialog.showToast(mContext, getString(R.string.reply_success));
				// Only a successful send clears the draft and attachment; after a failure the user
				// can retry with the same input.
				resetReplyInfo();
				break;
			case SEND_REPLY_FAIL:
				ToastDialog.showToast(mContext, getString(R.string.reply_fail));
				break;
			case NO_LOGIN_ERROR:
				ToastDialog.showToast(mContext, getString(R.string.no_login));
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Needs a login first, otherwise it opens the login screen. Text that is empty after trimming
	 * is refused with a toast.
	 */
	private void sendReply(){
		if(!isLogined()){
			ToastDialog.showToast(mContext, getString(R.string.no_login));
			gotoLogin();
			return;
		}
		String content = replyEt.getText().toString().trim();
		if ("".equals(content)) {
			Toast.makeText(mContext, "输入内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			int type = 0;
			if (isReceiverSet) { // 已设置接收者，去掉“名字:”前缀
				try {
					// Keeps the text after the first ':'; "Ann: hello" becomes " hello", whose
					// leading space is kept. A prefix-only "Ann:" leaves "" and is refused.
					content = content.substring(content.indexOf(":") + 1);
				} catch (Exception e) {
					
				}
				if ("".equals(content)) {
					Toast.makeText(mContext, "输入内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				type = 1;
			}

			doSendReply(content, type);
		}
	}
	
	/**
	 * Posts the text first. A "-2" result reports that a new login is needed and stops there. With
	 * a photo attached, success means the upload, addressed by the replyID from the first
	 * response, returned "1". Without a photo, success means the text post returned "1". Any other
	 * outcome, or an exception, posts SEND_REPLY_FAIL.
	 */
	private void doSendReply(final String content,final int type){
		showProgressDialog(getString(R.string.send_reply));
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				boolean isSuccess = false;
				try {
					String result = sendTextInfo(content,type);
					String rtStr = "";
					try {
						rtStr = new JSONObject(result).getString("result");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if("-2".equals(rtStr)){
						msg.what = NO_LOGIN_ERROR;
						handler.sendMessage(msg);
						return;
					}
					if(isPhotoShow) {
						receiveId = "";
						try {
							receiveId = new JSONObject(result).getString("replyID");
						} catch (Exception e) {
						}
						
						StringBuilder sbPt = new StringBuilder();
						sbPt.append("http://forum.example/upload.do?").append("orginId=")
							.append(receiveId).append("&orginType=").append("0")
							.append("&forumUserId=").append(SharedPreferencesclass.getForumUserId(mContext));
						try {
							// An empty replyID skips the upload; parsing "" then throws, result
							// stays "", and the send counts as failed.
							result = "".equals(receiveId) ? "" : FileLoadUtil.uploadPhoto(sbPt.toString(),selectPhotoPath);
							result = new JSONObject(result).getString("result");
						} catch (Exception e) {
						}
						if("1".equals(result)) {
							isSuccess = true;
						}
					}else{
						try {
							result = new JSONObject(result).getString("result");
						} catch (Exception e) {
						}
						if("1".equals(result)) {
							isSuccess = true;
						}
					}
				} catch (Exception e) {
					Log.e("---send--reply--error---", "---error:" + e.toString());
				}
				if (isSuccess) {
					msg.what = SEND_REPLY_SUCCESS;
				} else {
					msg.what = SEND_REPLY_FAIL;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Only the stored status "-1" counts as logged out; any other value, null included, is treated
	 * as logged in.
	 */
	private boolean isLogined(){
		boolean isLogined = true;
		String result = SharedPreferencesclass.getLoginStatus(mContext);
		if("-1".equals(result)){
			isLogined = false;
		}else{
			isLogined = true;
		}
		return isLogined;
	}
	
	private void gotoLogin(){
		Intent intent = new Intent(this,UserLoginActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Sends isContainImage as "1" or "0" from isPhotoShow; any exception yields "", which
	 * doSendReply then fails to parse as JSON.
	 */
	private String sendTextInfo(String content,int type) {
		String result = "";
		try {
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId(mContext)));
			values.add(new BasicNameValuePair("postsId", postId));
			values.add(new BasicNameValuePair("quoteApplyId", receiveId));
			values.add(new BasicNameValuePair("applyContent", content));
			if(isPhotoShow){
				values.add(new BasicNameValuePair("isContainImage", "1"));
			}else{
				values.add(new BasicNameValuePair("isContainImage", "0"));
			}
			result = http.doPost("http://forum.example/replyPosts.do",values);
		} catch (Exception e) {
		}
		
		return result;
	}
	
	/**
	 * isReceiverSet is tested before it is cleared, so the list is reloaded only after a reply
	 * that named a receiver.
	 */
	private void resetReplyInfo(){
		replyEt.setText("");
		selectPhoto.setImageResource(R.drawable.btn_camera_selector);
		crtTextLen = 0;
		isPhotoShow = false;
		receiveId = "";
		receiveName = "";
		selectPhotoPath = "";
		hideSoftKeyboard();
		if(isReceiverSet){
			loadReplyInf();
		}
		isReceiverSet = false;
	}
	
	/**
	 * A level that does not parse becomes 0. Any value outside 1 to 7 returns resource id 0.
	 */
	private int getPermitLevelImg(String level) {
		int lv = 0;
		int resId = 0;
		try {
			lv = Integer.parseInt(level);
		} catch (Exception e) {
			L.e(e.toString());
		}
		switch (lv) {
		case 1:
			resId = R.drawable.icon_bbs_perm1;
			break;
		case 2:
			resId = R.drawable.icon_bbs_perm2;
			break;
		case 3:
			resId = R.drawable.icon_bbs_perm3;
			break;
		case 4:
			resId = R.drawable.icon_bbs_perm4;
			break;
		case 5:
			resId = R.drawable.icon_bbs_perm5;
			break;
		case 6:
			resId = R.drawable.icon_bbs_perm6;
			break;
		case 7:
			resId = R.drawable.icon_bbs_perm7;
			break;
		}

		return resId;
	}
	
	/**
	 * Expects "W*H" and enlarges both sides by 1.2; "100*80" gives 120 by 96. With no '*' the
	 * substring call throws, width stays 0 and params keep their size.
	 */
	private void setLayoutParam(RelativeLayout.LayoutParams params, String size, int addType) {
		if (params == null || size == null || "".equals(size)) {
			return;
		}
		int width = 0;
		int height = 0;
		try {
			width = Integer.parseInt(size.substring(0, size.indexOf("*")));
			height = Integer.parseInt(size.substring(size.indexOf("*") + 1));
		} catch (Exception e) {
		}
		if (width > 0 && height > 0) {
			params.width = (int) (width * 1.2);
			params.height = (int) (height * 1.2);
		}
		
	}
	
	private int getWindowWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 窗口的宽度
		return dm.widthPixels;
	}
	
	/**
	 * Rounds half up; for example 10 dp at density 1.5 gives 15 + 0.5 = 15.5, which truncates to
	 * 15.
	 */
	private int dip2px(Context context, float dipValue) {
		final float m = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * m + 0.5f);
	}
	
	/**
	 * Two view types keep ListView from handing a header view to a reply row or the reverse.
	 */
	class MoreAdapter extends BaseAdapter {

		private Context context;
		private List<ZhiyouPostReply> list;
		private LayoutInflater inflater;
		private final int TYPE_COUNT = 2;
		private final int TYPE_HEAD = 0;
		private final int TYPE_OTHER = 1;

		public MoreAdapter(Context context, List<ZhiyouPostReply> list) {
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list != null ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// position is widened to double for the comparison with .0: 0 is the header, any
			// positive position is a reply, and a negative one gives -1.
			return position == .0 ? TYPE_HEAD : position > .0 ? TYPE_OTHER : -1;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (list == null || list.get(position) == null) {
				return null;
			}
			
			View view = null;
			
			int type = getItemViewType(position);
			switch (type) {
			case TYPE_HEAD:
				// The header is inflated fresh on every call and convertView is ignored, so
				// initHead always binds a new view.
				convertView = inflater.inflate(R.layout.zhiyou_more_reply_list_head, null);
				initHead(convertView);
				break;
			case TYPE_OTHER:
				// Reply rows reuse convertView, which getViewTypeCount guarantees is a TextView
				// from an earlier reply row.
				if (convertView == null) {
					convertView = new TextView(context);
				}
				initOther(convertView,position);
				break;
			}
			view = convertView;

			return view;
		}
		
	}
	
	/**
	 * Fills the header from detail alone: avatar, first image only, sized through setLayoutParam,
	 * name, level badge, floor label and linkified content.
	 */
	private void initHead(View view){
		if(view == null){
			return;
		}
		ImgLoader.getInstance().displayImg(
				detail.getPersonHead(),
				(ImageView) view.findViewById(R.id.more_head),
				R.drawable.bbs_user_default, true, true, 5);
		List<ZhiyouPostUrl> imgList =  detail.getImages();
		if (imgList != null && imgList.size() > 0) {
			ImageView img = (ImageView) view.findViewById(R.id.more_img);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
			setLayoutParam(params, imgList.get(0).getSize(),0);
			img.setLayoutParams(params);
			ImgLoader.getInstance().displayImg(imgList.get(0).getSamllPhoto(), img, R.drawable.photo_txt_default_big);
			final String urlSmall = imgList.get(0).getSamllPhoto();
			final String urlBig = imgList.get(0).getBigPhoto();
			// The tap builds a one-item list from the captured URLs, so the preview shows only
			// this first image.
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					List<ZhiyouPostUrl> pathList = new ArrayList<ZhiyouPostUrl>();
					ZhiyouPostUrl urlDetail = new ZhiyouPostUrl();
					urlDetail.setBigPhoto(urlBig);
					urlDetail.setSamllPhoto(urlSmall);
					pathList.add(urlDetail);
					gotoPhotoPreview(pathList, 0);
				}
			});
		}
		((TextView) view.findViewById(R.id.more_name)).setText(detail.getPersonName());
		((ImageView) view.findViewById(R.id.more_level)).setImageResource(
				getPermitLevelImg(detail.getUserPermitLevel()));
		
		((TextView) view.findViewById(R.id.more_floor)).setText("".equals(detail.getFloor()) ? ""
				 : "第" + detail.getFloor() + "楼");
		((TextView) view.findViewById(R.id.more_time)).setText(detail.getPersonTime());
		TextView contentTv = (TextView) view.findViewById(R.id.more_content1);
		contentTv.setText(Util.urlToLink(Util.convertNormalStringToSpannableString(this,
				detail.getPersonContent(), false)));
		contentTv.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Position 0 makes replyQuest address the post author from detail.
		view.findViewById(R.id.more_reply).setOnClickListener(new ItemClickListener(0));
	}
	
	/**
	 * Formats one reply row. With no replyToName it uses "from：content time". Otherwise it uses
	 * "from 回复 to：content time"; for from "A", to "B", content "hi" and time "t", the text is "A
	 * 回复 B：hi t", with pos1=1, pos2=5, pos3=7 and pos4=9, giving blue [0,1) and [5,7) and gray
	 * [9,11).
	 */
	private void initOther(View view,int position){
		commentItem = (TextView) view;
		int pad = (int) Util.typedValueApplyDimension(this, 5);
		commentItem.setPadding(pad * 2, 0, pad * 2, 0);
		commentItem.setTextColor(getResources().getColor(R.color.text_black_33));
		commentItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		postReply = listData.get(position);
		sbBuffer = new StringBuffer();
		if("".equals(postReply.getReplyToName())) {
			sbBuffer.append(postReply.getReplyFromName() + "：");
			int pos1 = sbBuffer.length();
			sbBuffer.append(postReply.getReplyContent());
			int pos2 = sbBuffer.length();
			sbBuffer.append(" " + postReply.getReplyTime());
			ss = new SpannableString(sbBuffer.toString());
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue_36)), 0,
					pos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray_c2)),
					pos2, sbBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			sbBuffer.append(postReply.getReplyFromName());
			int pos1 = sbBuffer.length();
			sbBuffer.append(" 回复 ");
			int pos2 = sbBuffer.length();
			sbBuffer.append(postReply.getReplyToName() + "：");
			int pos3 = sbBuffer.length();
			sbBuffer.append(postReply.getReplyContent());
			int pos4 = sbBuffer.length();
			sbBuffer.append(" " + postReply.getReplyTime());

			ss = new SpannableString(sbBuffer.toString());
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue_36)), 0,
					pos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue_36)),
					pos2, pos3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray_c2)),
					pos4, sbBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		Util.convertNormalStringToSpannableString(this, ss, true);

		commentItem.setText(Util.urlToLink(ss));
		// LinkMovementMethod makes the links added by urlToLink clickable; a tap elsewhere on the
		// row still runs replyQuest for this position.
		commentItem.setMovementMethod(LinkMovementMethod.getInstance());
		commentItem.setOnClickListener(new ItemClickListener(position));
	}
}
