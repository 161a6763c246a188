/*
 * Shows the signed-in user's photos in a grid loaded from a server, and lets the user add photos
 * from the gallery or delete them. Loading, uploading and deleting run on background threads that
 * report back through the handler, whose message code picks the UI update that then runs on the
 * main thread. Edit mode is shared state: entering it appends a placeholder item with id "-10"
 * that the adapter draws as the add tile, and several methods assume that placeholder sits last in
 * mPhotos. Photos picked from the gallery wait in selectPhotos while they upload and are moved
 * into the grid when the upload run ends.
 */
package android.cn.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.activity.newversion.PhotoPreview;
import android.cn.activity.newversion.SelectGalleryActivity;
import android.cn.bean.ImageDetail;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.base.BaseActivity;
import android.cn.util.FileLoadUtil;
import android.cn.util.GsonUtil;
import android.cn.util.ImgLoader;
import android.cn.util.L;
import android.cn.util.ToastDialog;
import android.cn.util.Util;
import android.cn.util.http;
import android.cn.util.https;
import android.cn.view.ConfirmDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyResumeShow extends BaseActivity {

	/**
	 * Limit on photos in the grid; toGetPic compares it with mPhotos.size(), which in edit mode
	 * also counts the add tile.
	 */
	private static final int MAX_PHOTO_COUNT = 8;

	private GridView mGridView;
	private PhotoAdapter mPhotoAdapter;
	/**
	 * Items backing the grid; the adapter holds this same list, so changes appear after
	 * notifyDataSetChanged.
	 */
	private List<ImageDetail> mPhotos;
	/**
	 * Filled by the loading thread and read by showPhotos once message 1001 arrives.
	 */
	private List<ImageDetail> tempPhotos;

	private ConfirmDialog mConfirmDialog; // 确认对话框
	private boolean isEdit; // 是否处于编辑状态中
	/**
	 * Number of photos currently marked for deletion; doEdit uses it to choose between deleting
	 * and leaving edit mode.
	 */
	private int deleteCount = 0; // 删除数量
	private String deleteIds = "";

	private final static int PHOTO_PICKED_WITH_DATA = 1; // 相册
	private final static int REQUEST_PHORO_PREVIEW = 4; // 预览

	private final static int DELETE_PHOTO_SUCCESS = 0;
	private final static int DELETE_PHOTO_FAIL = 1;
	private final static int UPLOAD_PHOTO_SUCCESS = 2;
	private final static int UPLOAD_PHOTO_FAIL = 3;

	/**
	 * Picked photos awaiting upload; after an upload run only the ones that succeeded are moved
	 * into mPhotos, and the list is then cleared.
	 */
	private List<ImageDetail> selectPhotos = new ArrayList<ImageDetail>();
	
	private Button rightBtn;

	/**
	 * Runs on the main thread and receives results from the worker threads, and every message
	 * first dismisses the progress dialog; codes 1000, 1001 and 1002 report a network error, a
	 * finished load and a load failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case DELETE_PHOTO_SUCCESS:
				updateDeletePhoto();
				break;
			case DELETE_PHOTO_FAIL:
				ToastDialog.showToast(null,
						getString(R.string.delete_photo_fail));
				break;
			case UPLOAD_PHOTO_SUCCESS:
				ToastDialog.showToast(null,
						getString(R.string.photo_upload_success));
				updateUploadPhoto();
				break;
			case UPLOAD_PHOTO_FAIL:
				ToastDialog.showToast(null,
						getString(R.string.photo_upload_fail));
				// arg1 holds how many photos uploaded before the first failure, so trimming the
				// rest keeps only those: 3 picked with arg1 = 2 leaves the first two to be added
				// to the grid.
				selectPhotos.subList(msg.arg1, selectPhotos.size()).clear();
				updateUploadPhoto();
				break;
			case 1000:
				ToastDialog.showToast(null, getString(R.string.net_error));
				hideLoading();
				break;
			case 1001:
				showPhotos();
				hideLoading();
				break;
			case 1002:
				ToastDialog.showToast(null, getString(R.string.load_data_fail));
				hideLoading();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_resume_show_layout);
		init();
	}

	private void init() {
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this); // 返回按钮
		((TextView) findViewById(R.id.activity_title)).setText(getString(R.string.resume_my_show));

		rightBtn = (Button) findViewById(R.id.top_bar_right_btn_wp);
		rightBtn.setText(getString(R.string.edit));
		rightBtn.setOnClickListener(this); // 编辑按钮
		rightBtn.setVisibility(View.VISIBLE);

		mGridView = (GridView) findViewById(R.id.image_gridview);
		mPhotos = new ArrayList<ImageDetail>();
		mPhotoAdapter = new PhotoAdapter(this, mPhotos);
		mGridView.setAdapter(mPhotoAdapter);

		isEdit = false;
		loadPhotos();
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Drops pending results so a worker that finishes after destroy does not update views
			// of a finished activity.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			doBack();
			break;
		case R.id.top_bar_right_btn_wp:
			doEdit();
			break;
		// The confirm dialog from doBack sends its button clicks here because this activity is set
		// as its click listener.
		case R.id.dlg_cancel:
			if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
				mConfirmDialog.dismiss();
			}
			mConfirmDialog = null;
			break;

		case R.id.dlg_confirm:
			if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
				mConfirmDialog.dismiss();
			}
			mConfirmDialog = null;
			isEdit = false;
			finish();
			break;
		default:
			break;
		}
	}

	// 编辑
	private void doEdit() {
		// The right button has three roles: enter edit mode, delete the marked photos when
		// deleteCount is above zero, or leave edit mode.
		if (isEdit) { // 处于编辑状态
			if (deleteCount > 0) { // 删除
				int size = mPhotos.size();
				// Ids are joined with a trailing comma, so ids 12 and 15 give "12,15,", which
				// deletePhotos sends as the delId parameter.
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < size; i++) {
					if (mPhotos.get(i).isEdit()) {
						sb.append(mPhotos.get(i).getId()).append(",");
					}
				}
				deletePhotos(sb);
			} else { // 取消编辑
				rightBtn.setText(getString(R.string.edit));
				isEdit = false;
				// The add tile is the last item while editing, so removing the last element drops
				// it.
				mPhotos.remove(mPhotos.size() - 1);
				mPhotoAdapter.notifyDataSetChanged();
			}

		} else { // 进入编辑状态
			rightBtn.setText(getString(R.string.cancel));
			isEdit = true;
			ImageDetail itemDetail = new ImageDetail();
			// The id "-10" marks the placeholder that getView draws as the add tile.
			itemDetail.setId("-10");
			mPhotos.add(itemDetail);
			mPhotoAdapter.notifyDataSetChanged();
		}
	}

	// 返回
	private void doBack() {
		if (isEdit) { // 处于编辑状态
			// While editing, leaving needs confirmation; the dialog buttons come back through
			// onClick as dlg_confirm or dlg_cancel.
			mConfirmDialog = new ConfirmDialog(this, R.style.MyDialog);
			mConfirmDialog.showDialog(0, 0, 0, R.style.mystyle2);
			mConfirmDialog.setMTitle("提示");
			mConfirmDialog.setContent("是否放弃当前编辑并退出？");
			mConfirmDialog.setPosContent("是");
			mConfirmDialog.setDisContent("否");
			mConfirmDialog.setTouchOutside(true);
			mConfirmDialog.setmOnClickListener(this);
		} else {
			finish();
		}
	}

	private void loadPhotos() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The message starts as 1001 so showPhotos runs; only a raw reply of "0" switches
				// it to the network error code 1000.
				Message msg = handler.obtainMessage();
				msg.what = 1001;
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("method",
							"getMyStylePhotoListByUserId"));
					values.add(new BasicNameValuePair("photoType", "0"));
					values.add(new BasicNameValuePair("userId",
							SharedPreferencesclass.getUserID(null)));
					String result = http.doPost(https.url47, values);
					if ("0".equals(result)) {
						msg.what = 1000;
					} else {
						JSONObject jsRt = new JSONObject(result);
						// The reply is parsed as JSON whose data field holds an array of photo
						// records.
						tempPhotos = GsonUtil.jsonArrayToList(
								jsRt.getString("data"), ImageDetail.class);
					}
				} catch (Exception e) {
					L.e(e.toString());
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void showPhotos() {
		if (null != tempPhotos && tempPhotos.size() > 0) {
			for (ImageDetail info : tempPhotos) {
				if (null != info) {
					// Server photos are marked "1" so getView loads their thumbnail URL; in edit
					// mode each is inserted before the add tile so the tile stays last.
					info.setIsupload("1");
					mPhotos.add(isEdit ? mPhotos.size() - 1 : mPhotos.size(), info);
				}
			}
		}
		mPhotoAdapter.notifyDataSetChanged();
	}

	class PhotoAdapter extends BaseAdapter {
		private List<ImageDetail> mPhotos;
		private Activity mContext;
		private LayoutInflater mInflater;
		private int mWidth;

		public PhotoAdapter(Activity context, List<ImageDetail> photos) {
			this.mPhotos = photos;
			this.mContext = context;
			this.mInflater = LayoutInflater.from(context);
			// Four square columns with five 5dp gaps: on a 1080 px screen where dip2px gives 15
			// for 5dp, (1080 - 75) / 4 gives 251 px per side.
			this.mWidth = (Util.getWindowWidth(context) - Util.dip2px(context,
					5.0F) * 5) / 4;
		}

		@Override
		public int getCount() {
			return null != mPhotos ? mPhotos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null != mPhotos ? mPhotos.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (null == mPhotos || null == mPhotos.get(position))
				return null;
			final ImageDetail detail = mPhotos.get(position);
			ViewHolder viewHolder;
			View view = convertView;
			if (view == null) {
				view = mInflater.inflate(R.layout.my_show_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.mImg = (ImageView) view.findViewById(R.id.imageview);
				viewHolder.mSelectImg = (Button) view.findViewById(R.id.delete_view);
				viewHolder.mUploadTv = (TextView) view.findViewById(R.id.upload);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
				// A recycled view may still show the delete badge of another item, so it is hidden
				// before reuse.
				viewHolder.mSelectImg.setVisibility(View.GONE);
			}

			// 设置图片宽度
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					mWidth, mWidth);
			viewHolder.mImg.setLayoutParams(params);

			// The placeholder only opens the gallery picker and skips the badge and image loading
			// below.
			if ("-10".equals(detail.getId())) {
				viewHolder.mImg.setImageResource(R.drawable.add_icon2);
				viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						toGetPic(); // 从相册中选取
					}
				});
				return view;
			}

			if (detail.isEdit()) {
				viewHolder.mSelectImg.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mSelectImg.setVisibility(View.GONE);
			}

			if ("1".equals(detail.getIsupload())) { // 已经上传
				ImgLoader.getInstance().displayImg(detail.getPhotoMin(),
						viewHolder.mImg, R.drawable.photo_txt_default);
			} else if ("0".equals(detail.getIsupload())) {
				ImgLoader.getInstance().displayImg("file://" + detail.getPhotoDir(),
						viewHolder.mImg, R.drawable.photo_txt_default);
			}
			final int pos = position;
			viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// In edit mode a tap toggles the photo's deletion mark and keeps deleteCount
					// and the right button label in step; otherwise it opens the preview.
					if (isEdit) {
						if (mPhotos.get(pos).isEdit()) { // 取消选中
							mPhotos.get(pos).setEdit(false);
							deleteCount--;
							if (deleteCount < 1) {
								setDeleteEnable(false);
							}
						} else { // 选中
							mPhotos.get(pos).setEdit(true);
							deleteCount++;
							if (deleteCount > 0) {
								setDeleteEnable(true);
							}
						}
						notifyDataSetChanged();
					} else { // 预览
						gotoPhotoPreview(pos);
					}
				}
			});
			return view;
		}

		public void setEditCancel() {
			for (ImageDetail info : mPhotos) {
				if (null != info) {
					info.setEdit(false);
				}
			}
			notifyDataSetChanged();
		}

		class ViewHolder {
			public ImageView mImg;
			public Button mSelectImg;
			public TextView mUploadTv;
		}

		// 设置删除是否可点击
		private void setDeleteEnable(boolean isEnable) {
			// The label shows what the next press of the right button does, while doEdit itself
			// decides from deleteCount.
			if (isEnable) {
				rightBtn.setText(getString(R.string.delete));
			} else {
				rightBtn.setText(getString(R.string.cancel));
			}
		}

	}

	private void hideLoading() {
		findViewById(R.id.loading_lay).setVisibility(View.GONE);
	}

	// 跳转至预览
	private void gotoPhotoPreview(int pos) {
		if (null == mPhotos || null == mPhotos.get(pos))
			return;

		// Builds one path per item in grid order so pos points at the same photo in the preview:
		// local picks pass their file path and uploaded ones their full-size URL.
		ArrayList<String> list = new ArrayList<String>();
		for (int len = 0; len < mPhotos.size(); len++) {
			if ("0".equals(mPhotos.get(len).getIsupload())) {
				list.add(mPhotos.get(len).getPhotoDir());
			} else {
				list.add(mPhotos.get(len).getPhotoMax());
			}
		}
		Intent intent = new Intent(MyResumeShow.this, PhotoPreview.class);
		intent.putExtra("pos", pos);
		intent.putExtra("type", 0);
		intent.putStringArrayListExtra("pathList", list);
		startActivityForResult(intent, REQUEST_PHORO_PREVIEW);
	}

	// 从相册中选取
	private void toGetPic() {
		// The size includes the add tile, so eight photos plus the tile (size 9) is the first size
		// refused.
		if (mPhotos.size() > MAX_PHOTO_COUNT) {
			String tips = new StringBuilder()
					.append(getString(R.string.could_select))
					.append(MAX_PHOTO_COUNT).append(getString(R.string.n_photos))
					.toString();
			ToastDialog.showToast(null, tips);
		} else {
			Intent in = new Intent(this, SelectGalleryActivity.class);
			// Remaining slots: with 3 photos plus the tile, size is 4 and 8 - 4 + 1 allows 5 more
			// picks.
			in.putExtra("maxCount", MAX_PHOTO_COUNT - mPhotos.size() + 1);
			startActivityForResult(in, PHOTO_PICKED_WITH_DATA);
		}
	}

	private void updateDeletePhoto() {
		// Walks backwards so removing an item does not shift the indices still to be visited.
		for (int len = mPhotos.size() - 1; len > -1; len--) {
			ImageDetail detail = mPhotos.get(len);
			if (detail != null && detail.isEdit()) { // 移除已选中的照片
				mPhotos.remove(len);
			}
		}
		mPhotoAdapter.notifyDataSetChanged();

		// Edit mode stays on after a delete, so the count resets and the label returns to cancel
		// with no photo marked.
		deleteCount = 0;
		rightBtn.setText(getString(R.string.cancel));
	}

	// 更新已上传的
	private void updateUploadPhoto() {
		if (null != selectPhotos) {
			int len = selectPhotos.size();
			for (int i = 0; i < len; i++) {
				// Inserts before the last element, the add tile, since uploads start only from
				// that tile in edit mode.
				mPhotos.add(mPhotos.size() - 1, selectPhotos.get(i));
			}
			mPhotoAdapter.notifyDataSetChanged();
			// Clearing here keeps the next pick from adding these photos a second time.
			selectPhotos.clear();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only gallery picks are handled; the preview result is ignored.
		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA: // 从相册中选取
			if (data != null) {
				try {
					List<String> list = data
							.getStringArrayListExtra("path");
					if (list == null || list.size() < 1) {
						String msg = getString(R.string.photo_get_fail);
						ToastDialog.showToast(null, msg);
					} else {
						if (null == selectPhotos) {
							selectPhotos = new ArrayList<ImageDetail>();
						}
						for (String pa : list) {
							ImageDetail detail = new ImageDetail();
							detail.setPhotoDir(pa);
							// New picks are marked "0" as local files so getView loads them from
							// disk.
							detail.setIsupload("0");
							selectPhotos.add(detail);
						}
						uploadFile();
					}
				} catch (Exception e) {
					L.e(e.toString());
				}
			}
			break;
		}
	}

	private void uploadFile() {
		if (null == selectPhotos || selectPhotos.size() < 1) {
			ToastDialog.showToast(this, getString(R.string.photo_get_fail));
		} else {
			// The user id and photo type travel as query parameters in the upload URL.
			String url = https.url46
					+ "?method=upload&userId="
					+ SharedPreferencesclass.getUserID(null)
					+ "&photoType=0";
			if (!Util.checkNet(this)) {
				// Without a network the picks are dropped at once so they do not linger into the
				// next upload.
				selectPhotos.clear();
				ToastDialog.showToast(null,
						getString(R.string.network_no_connect));
			} else {
				showProgressDialog(getString(R.string.now_upload));
				new Thread(new Runnable() {
					@Override
					public void run() {
						int len = selectPhotos.size();
						boolean isSuccess = true;
						int done = 0;
						// Uploads run one by one and stop at the first non-"0" code or exception;
						// done counts the photos that succeeded before that point.
						for (int i = 0; i < len; i++) {
							try {
								String uploadResult = FileLoadUtil.uploadPhoto(
										url, selectPhotos.get(i).getPhotoDir());
								JSONObject jsRt = new JSONObject(uploadResult);
								uploadResult = jsRt.getString("code");
								selectPhotos.get(i).setId(
										jsRt.getString("picId"));
								if (!"0".equals(uploadResult)) {
									isSuccess = false;
									break;
								}
								done++;
							} catch (Exception e) {
								L.e(e.toString());
								isSuccess = false;
								break;
							}
						}
						if (isSuccess) {
							handler.sendEmptyMessage(UPLOAD_PHOTO_SUCCESS);
						} else {
							// done goes in arg1 so the handler can trim selectPhotos to the
							// uploaded ones.
							handler.obtainMessage(UPLOAD_PHOTO_FAIL, done, 0).sendToTarget();
						}
					}
				}).start();
			}
		}
	}

	// 更新上传
	private void updateLoadState(String path, String result) {
		if (mPhotos != null) {
			String resultCode = "";
			if (("").equals(result)) {
				resultCode = "3";
			} else if (("").equals(result)) {
				resultCode = "4";
			}
			if (!("").equals(result)) {
				for (ImageDetail detail : mPhotos) {
					if (detail != null && path.equals(detail.getPhotoPath())) {
						detail.setIsupload(resultCode);
						mPhotoAdapter.notifyDataSetChanged();
						break;
					}
				}
			} else {
				L.w("--file--upload--result--invalid--");
			}
		}
	}

	// 删除照片
	private void deletePhotos(final StringBuffer sb) {
		// An empty id string means nothing was marked, so no request is sent.
		if (null == sb || sb.length() == 0) {
			String msg = getString(R.string.no_photo_select);
			ToastDialog.showToast(null, msg);
		} else {
			final String ids = sb.toString();
			showProgressDialog(getString(R.string.isdelete));
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					// Starts as a failure; only a JSON reply with code "0" marks success, and a
					// raw "0" reply means a network error.
					msg.what = DELETE_PHOTO_FAIL;
					try {
						List<NameValuePair> values = new ArrayList<NameValuePair>();
						values.add(new BasicNameValuePair("delId", ids));
						values.add(new BasicNameValuePair("method", "delete"));
						values.add(new BasicNameValuePair("userId",
								SharedPreferencesclass.getUserID(null)));
						String result = http.doPost(https.url48, values);
						if ("0".equals(result)) {
							msg.what = 1000;
						} else {
							JSONObject jsRt = new JSONObject(result);

							if ("0".equals(jsRt.getString("code"))) {
								// 删除成功
								msg.what = DELETE_PHOTO_SUCCESS;
							}
						}
					} catch (Exception e) {
						L.e(e.toString());
					}
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

}
