package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.ui.MyApplication;
import android.cn.util.L;
import android.cn.util.PhotoUtil;
import android.cn.util.ToastDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.util.List;

public class PhotoPreview extends Activity implements View.OnClickListener {

	/**
	 * Starting page from the "pos" extra; it only drives the initial setCurrentItem and title, and
	 * later page changes update the title through onPageSelected instead.
	 */
	private int pos;
	/**
	 * Viewing mode from the "type" extra, -1 when absent; a value other than 0, 1 or 2 leaves the
	 * buttons as the layout set them and loads no image into the pages.
	 */
	private int type;
	private ViewPager pager;
	TextView pageTopTv;
	Button backBtn;
	Button deleteBtn;
	private Button saveBtn;

	/**
	 * Shared with PhotoAdapter by reference, so removals in deletePhoto change what the pager
	 * shows.
	 */
	private List<String> pathList;
	private PhotoAdapter pageAdapter;
	private ProgressBar photoPrg;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * Comma-separated page indices in deletion order, each counted in the list as it stood at that
	 * moment; e.g. deleting page 2 and then page 0 gives "2,0".
	 */
	private String deletePos = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_preview);
		init();
	}

	@Override
	protected void onDestroy() {
		clearData();
		super.onDestroy();
	}

	private void init() {
		initImageLoader();

		pager = (ViewPager) findViewById(R.id.pager);
		pageTopTv = (TextView) findViewById(R.id.activity_title);
		backBtn = (Button) findViewById(R.id.top_bar_back_btn);
		deleteBtn = (Button) findViewById(R.id.delete_btn);
		saveBtn = (Button) findViewById(R.id.save_photo);
		backBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		// Extras are read inside a try, so a failure here leaves pathList null and the pager with
		// no adapter.
		try {
			type = getIntent().getIntExtra("type", -1);
			pos = getIntent().getIntExtra("pos", 0);
			pathList = getIntent().getStringArrayListExtra("pathList");
		} catch (Exception e) {
		}

		// Nothing is set up for a null or empty list, so the title and buttons keep their layout
		// state.
		if (pathList != null && pathList.size() >= 1) {
			pageAdapter = new PhotoAdapter(PhotoPreview.this, pager, pathList);
			pager.setAdapter(pageAdapter);
			pager.setCurrentItem(pos);
			showPhoto(type);
		}
	}

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(PhotoPreview.this));
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.photo_txt_default_big)
				.showImageOnFail(R.drawable.photo_txt_default_big).showImageOnLoading(R.drawable.photo_txt_default_big)
				.cacheOnDisk(true).build();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			// Both back paths return RESULT_OK with posStr, which is empty when nothing was
			// deleted.
			Intent intent = new Intent();
			intent.putExtra("posStr", deletePos);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.delete_btn:
			deletePhoto();
			break;
		case R.id.save_photo:
			savePhoto();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("posStr", deletePos);
		setResult(RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}

	/**
	 * 设置布局
	 * 
	 * @param type
	 *            查看类型
	 */
	private void showPhoto(int type) {
		switch (type) {
		case 0:
			saveBtn.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.GONE);
			// The title is 1-based: pos 0 in a list of 3 shows "1 / 3".
			pageTopTv.setText((pos + 1) + " / " + pathList.size());
			break;
		case 1:
			saveBtn.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.VISIBLE);
			pageTopTv.setText((pos + 1) + " / " + pathList.size());
			break;
		case 2:
			saveBtn.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.GONE);
			pageTopTv.setText((pos + 1) + " / " + pathList.size());
			break;
		default:
			break;
		}
	}

	/**
	 * 保存图片到本地
	 */
	private void savePhoto() {
		// Saving works only on a bitmap already in the application temp cache under the current
		// page's path; with no cached bitmap the save-failed toast is shown.
		Bitmap bmp = null;
		try {
			bmp = MyApplication.getInstance().getTempCachedPhoto(pathList.get(pager.getCurrentItem()));
		} catch (Exception e) {
		}
		if (bmp == null) {
			ToastDialog.showToast(PhotoPreview.this, getString(R.string.photo_save_fail));
			return;
		}
		String savePath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
		// The file name comes from the bitmap's hash code, so saving the same cached bitmap again
		// finds the existing file and reports success without writing.
		String saveName = bmp.hashCode() + ".jpg";
		boolean isSaved;
		File file = new File(savePath + saveName);
		if (!file.exists()) {
			isSaved = PhotoUtil.savePhotoToLocal(bmp, savePath, saveName);
		} else {
			isSaved = true;
		}
		if (isSaved) {
			ToastDialog.showToast(PhotoPreview.this, getString(R.string.photo_saved_to) + "/DCIM/Camera/"
					+ getString(R.string.document));
		} else {
			ToastDialog.showToast(PhotoPreview.this, getString(R.string.photo_save_fail));
		}
	}

	private void deletePhoto() {
		int size = pathList.size();
		int crtPage = pager.getCurrentItem();
		if ("".equals(deletePos)) {
			deletePos += crtPage;
		} else {
			deletePos += "," + crtPage;
		}
		try {
			pathList.remove(crtPage);
			// Setting the same adapter again makes the pager rebuild its pages from the shortened
			// list.
			pager.setAdapter(pageAdapter);
		} catch (Exception e) {
		}
		// size was taken before the removal, so size - 1 is the new total; e.g. deleting one of 3
		// pages shows "x / 2".
		pageTopTv.setText((pager.getCurrentItem() + 1) + " / " + (size - 1));

		// Deleting the only page leaves nothing to show, so the activity returns its result and
		// closes.
		if (size == 1) {
			Intent intent = new Intent();
			intent.putExtra("posStr", deletePos);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@SuppressWarnings("deprecation")
	/**
	 * 获取即时或缓存图片
	 * @param path
	 * @param img
	 * @param prg
	 */
	private void displayImg(String path, ImageView img, ProgressBar prg) {
		Bitmap bmp = null;
		try {
			bmp = MyApplication.getInstance().getTempCachedPhoto(path);
		} catch (Exception e) {
		}
		// Final copy so the anonymous listener below can reach the progress bar.
		final ProgressBar progressBar = prg;
		
		try {
			// A recycled bitmap cannot be drawn, so it is handled like a cache miss and loaded
			// again.
			if (null != bmp && !bmp.isRecycled()) {
				img.setImageBitmap(bmp);
				
			} else {
				imageLoader.displayImage(path, img, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						progressBar.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						try {
							progressBar.setVisibility(View.INVISIBLE);
							// Caching under imageUri, the same prefixed path displayImg looks up,
							// lets later page builds find this bitmap, and for type 0 lets
							// savePhoto find it too.
							MyApplication.getInstance().putPhotoToTempCache(imageUri, loadedImage);
						} catch (Exception e) {
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						progressBar.setVisibility(View.INVISIBLE);
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clearData() {
		if (pathList != null) {
			int size = pathList.size();
			for (int i = 0; i < size; i++) {
				try {
					MyApplication.getInstance().clearTempPhotoCache((type == 1 || type == 2 ? "file://" : "") + pathList.get(i));
				} catch (Exception e) {
					L.e(e.toString());
					break;
				}
			}
			pathList.clear();
			pathList = null;
		}
	}

	/**
	 * Pager adapter over the activity's path list that also listens for page changes to keep the
	 * title current; it registers itself on the pager in its constructor.
	 */
	public class PhotoAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

		private List<String> pathList;// 图片路径
		private ViewPager pager;
		private Context context;
		private ViewGroup mainContainer;

		public PhotoAdapter(Context context, ViewPager pager, List<String> pathList) {
			this.pathList = pathList;
			this.context = context;
			this.pager = pager;
			pager.setOnPageChangeListener(this);
		}

		@Override
		public int getCount() {
			return pathList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key object, so an identity
			// comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				View view = (View) object;
				// Cancelling the pending load keeps ImageLoader from writing into a page that has
				// left the pager.
				imageLoader.cancelDisplayTask((ImageView) view.findViewById(R.id.photo_img));
				container.removeView(view);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			// With a null container no view is created and null is returned.
			if (container != null) {
				view = LayoutInflater.from(context).inflate(R.layout.photo_view_layout, null);
				ImageView img = (ImageView) view.findViewById(R.id.photo_img);
				ProgressBar prg = (ProgressBar) view.findViewById(R.id.photo_prg);

				switch (type) {
				case 0:
					displayImg(pathList.get(position), img, prg);
					break;
				case 1:
				case 2:
					displayImg("file://" + pathList.get(position), img, prg);
					break;
				default:
					break;
				}
				container.addView(view);
			}
			return view;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Uses the adapter's list size, which after a deletion already reflects the removal.
			pageTopTv.setText((position + 1) + " / " + pathList.size());
		}
	}
}
