/*
 * Lets the user set a résumé portrait by taking a camera photo or picking a gallery image,
 * cropping it to a square and uploading it; it can also download the saved portrait again. Button
 * clicks start a capture, a pick or a refresh. onActivityResult sends a camera capture to the crop
 * step, and sends a crop or gallery result to the upload, which runs on a background thread.
 * Worker threads report back by posting status codes to mHandler, and a successful bitmap also
 * goes to MyResumeCenterView.myHandler as message what=2. The paths and URIs from initPicData are
 * shared state that later callbacks read, so it runs before every capture or pick.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.dialog.CustomDialog;
import android.cn.portrait.ImageUtils;
import android.cn.search.SharedPreferencesclass;
import android.cn.tab.MyResumeCenterView;
import android.cn.util.HttpDownloader;
import android.cn.util.SDStorageUtil;
import android.cn.util.ToastDialog;
import android.cn.util.https;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MyResumeCenterPhotoDialogActivity extends Activity {
	private Context mContext = this;
	private Button mPhotoBtn;
	private Button mGalleryBtn;
	private Button mCancelBtn;
	private Button refshPhoto;
	/**
	 * Status codes that worker threads post to mHandler; each one selects a single case in
	 * handleMessage.
	 */
	private static final int UPLOAD_PIC_FAIL = 0;
	private static final int GET_SUCCESS = 1;
	private static final int UPLOADE_SUCCESS = 2;
	private static final int REFSH_HEAD_SUCESS = 3;
	private static final int REFSH_HEAD_FAIL = 4;
	private static final int NO_HEAD = 5;

	private OnClickListener myOnClickListener;
	/**
	 * Decoded from the cropped file on the upload thread and sent on to the résumé view after a
	 * successful upload.
	 */
	private Bitmap protraitBitmap;

	/**
	 * origPicUri is where the camera writes its full-size capture, and cutPicUri is where the crop
	 * writes its square result; initPicData sets both.
	 */
	private Uri origPicUri;
	private Uri cutPicUri;
	private File protraitFile;
	private String protraitPath;
	private String photoInSD;
	private String photourl;
	CustomDialog mDialog;

	/**
	 * The handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there and may dismiss the dialog and call finish. Every code dismisses the progress
	 * dialog first. A refresh failure and NO_HEAD leave the activity open so the user can try
	 * again; upload results and a refresh success close it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case UPLOAD_PIC_FAIL:
				ToastDialog.showToast(mContext, "头像上传失败");
				finish();
				break;
			case GET_SUCCESS:
				finish();
				break;
			case UPLOADE_SUCCESS:
				ToastDialog.showToast(mContext, "头像上传成功");
				finish();
				break;
			case REFSH_HEAD_SUCESS:
				ToastDialog.showToast(mContext, "头像刷新成功");
				finish();
				break;
			case REFSH_HEAD_FAIL:
				ToastDialog.showToast(mContext, "头像刷新失败");
				break;
			case NO_HEAD:
				ToastDialog.showToast(mContext, "你还没有上传头像哦！");
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMainUI();
		initMainUIListener();

	}

	private void initMainUI() {
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qiuzhi_resume_my_phone_layout);
		mPhotoBtn = (Button) findViewById(R.id.btn_my_resume_photo);
		mGalleryBtn = (Button) findViewById(R.id.btn_my_resume_get_from_gallery);
		mCancelBtn = (Button) findViewById(R.id.btn_my_resume_pic_cancel);
		refshPhoto = (Button) findViewById(R.id.btn_refsh_my_resume_photo);
	}

	private void initMainUIListener() {
		myOnClickListener = new OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_refsh_my_resume_photo:
					refshPhone();
					break;
				case R.id.btn_my_resume_photo:
					toGetPicFromCamera();
					break;
				case R.id.btn_my_resume_get_from_gallery:
					toGetPicFromGallery();
					break;
				case R.id.btn_my_resume_pic_cancel:
					finish();
					break;
				}
			}
		};
		// Each null check means a layout without that button still works, and its click is simply
		// not wired.
		if (mPhotoBtn != null) {
			mPhotoBtn.setOnClickListener(myOnClickListener);
		}
		if (mGalleryBtn != null) {
			mGalleryBtn.setOnClickListener(myOnClickListener);
		}
		if (mCancelBtn != null) {
			mCancelBtn.setOnClickListener(myOnClickListener);
		}
		if (refshPhoto != null) {
			refshPhoto.setOnClickListener(myOnClickListener);
		}
	}

	private void refshPhone() {

		getPhonto();

	}

	private void initPicData() {
		// The names carry a 14-digit timestamp to the second, so each attempt in a new second gets
		// fresh files, while two attempts in the same second reuse the same names.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = df.format(new Date());
		String orgPicName = "36_" + time + ".png";
		String cutPicName = "36_crop_" + time + ".png";
		protraitPath = SDStorageUtil.getPhotoPath() + cutPicName;
		photoInSD = SDStorageUtil.getPhotoPath() + "36.jpg";
		protraitFile = new File(protraitPath);
		File picFile = new File(SDStorageUtil.getPhotoPath(), orgPicName);
		origPicUri = Uri.fromFile(picFile);
		cutPicUri = Uri.fromFile(protraitFile);
	}

	private void toGetPicFromCamera() {
		initPicData();
		// EXTRA_OUTPUT makes the camera write the full image to origPicUri instead of returning a
		// thumbnail; request code 1 makes onActivityResult start the crop next.
		Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
		it.putExtra(MediaStore.EXTRA_OUTPUT, origPicUri);
		startActivityForResult(it, 1);
	}

	private void toGetPicFromGallery() {
		initPicData();
		// The picker is asked to crop to 1:1 at 100x100 and write to cutPicUri rather than return
		// the data, so request code 0 goes straight to upload.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cutPicUri);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);// 是否返回图片数据
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(Intent.createChooser(intent, "选择图片"), 0);
	}

	/**
	 * Crops the camera capture with the same square 100x100 settings as the gallery path; request
	 * code 2 leads to upload once the crop succeeds.
	 */
	private void toCutOriginalPic(Uri origUri, Uri cutUri) {
		Intent it = new Intent("com.android.camera.action.CROP");
		it.setDataAndType(origUri, "image/*");
		it.putExtra(MediaStore.EXTRA_OUTPUT, cutUri);
		it.putExtra("crop", "true");
		it.putExtra("aspectX", 1);
		it.putExtra("aspectY", 1);
		it.putExtra("outputX", 100);
		it.putExtra("outputY", 100);
		it.putExtra("scale", true);
		it.putExtra("return-data", false);
		it.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(it, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored and the screen stays open. Codes 0 and 2 both
		// leave the cropped image at protraitPath; code 1 still needs the crop.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
			case 2:
				uploadAndSaveCuttedPic();
				break;
			case 1:
				toCutOriginalPic(origPicUri, cutPicUri);
				break;
			}
		}
	}

	/**
	 * Returns true for null and for text made only of spaces, tabs, CR or LF; an empty string
	 * returns true because the loop never runs.
	 */
	private boolean isEmpty(String str) {
		if (str == null || str.equals(" ")) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the text after the last separator, e.g. "/a/b/x.png" gives "x.png"; with no
	 * separator, lastIndexOf is -1 and the whole string comes back.
	 */
	private String getFileName(String path) {
		if (isEmpty(path)) {
			return "";
		}
		return path.substring(path.lastIndexOf(File.separator) + 1);
	}

	private void uploadAndSaveCuttedPic() {
		
		// The dialog is shown on the main thread before the worker starts, and mHandler dismisses
		// it whatever the result.
		mDialog=new CustomDialog(mContext, "正在上传照片，请稍候");
		mDialog.show();
		
		new Thread() {
			@Override
			public void run() {
				// Decodes only when a path is set and the crop file exists, limited to 200x200 by
				// loadImgThumbnail.
				if (isEmpty(protraitPath) == false && protraitFile.exists()) {
					protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath,
							200, 200);
				}
				if (protraitBitmap != null) {
					// 发送给服务器
					int success1 = sendPicToServer();
					// On success the bitmap goes to the résumé view before the success toast; if
					// that send throws, the exception is only printed.
					if (success1 == 1) {
						try {
							Message msg = new Message();
							msg.what = 2;
							msg.obj = protraitBitmap;
							MyResumeCenterView.myHandler.sendMessage(msg);
							mHandler.sendEmptyMessage(UPLOADE_SUCCESS);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						mHandler.sendEmptyMessage(UPLOAD_PIC_FAIL);
					}
				} else {
					mHandler.sendEmptyMessage(UPLOAD_PIC_FAIL);
				}
			}
		}.start();
	}

	/**
	 * Returns 1 only when the request, the response read and the JSON parse all succeed, and 0
	 * otherwise. It builds a multipart body by hand: a userId field, then a file part whose
	 * filename is the full local path, the file bytes, CRLF CRLF and the closing boundary. The
	 * returned photoName is kept in photourl and passed to SharedPreferencesclass with 32.
	 */
	private int sendPicToServer() {
		String result;
		String BOUNDARY = "---------------------------265001916915724"; // 数据分隔线
		HttpURLConnection con = null;
		DataOutputStream dos = null;
		BufferedReader input = null;
		FileInputStream fin = null;
		String lineEnd = "\r\n";
		int maxBufferSize = 1024 * 512;
		int flag =0;
		try {
			
			URL url2 = new URL(https.url26);
			con = (HttpURLConnection) url2.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST"); // 设置请求方式为POST
			con.setRequestProperty("connection", "Keep-Alive"); // 设置连接为keep-alive;
																// 使用keep-alive特征
			con.setRequestProperty("Content-Type", "text/plain");
			// This second call replaces the text/plain value, so the request carries the multipart
			// type with the boundary.
			con.setRequestProperty("Content-Type",
					"multipart/form-data" + "; boundary=" + BOUNDARY);
			dos = new DataOutputStream(con.getOutputStream());
			fin = new FileInputStream(protraitPath);
			String valId = SharedPreferencesclass.getUserID(this);
			StringBuffer sb = new StringBuffer();
			// Each part is "--" plus BOUNDARY, its headers, a blank line and then the content; the
			// file part ends with headers only because the raw bytes follow.
			sb.append("--").append(BOUNDARY).append(lineEnd)
					.append("Content-Disposition: form-data; name=\"userId\"")
					.append(lineEnd).append(lineEnd).append(valId)
					.append(lineEnd);

			sb.append("--").append(BOUNDARY).append(lineEnd)
					.append("Content-Disposition: form-data; "
							+ "name=\"fileParameter.uploadFile\"; " + "filename=\""
							+ protraitPath + "\"").append(lineEnd)
					.append("Content-Type: image/jpeg").append(lineEnd)
					.append(lineEnd);
			System.out.println("url 参数：" + sb);
			dos.write(sb.toString().getBytes());
			// Copies the file in chunks of at most 524288 bytes, sized from available(); a
			// 600000-byte file goes as 524288 bytes and then 75712. When available() reaches 0, a
			// zero-length read returns 0 and the loop ends.
			int bytesAvailable = fin.available();
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];
			int read = fin.read(buffer, 0, bufferSize);
			while (read > 0) {
				dos.write(buffer, 0, bufferSize);
				bytesAvailable = fin.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				read = fin.read(buffer, 0, bufferSize);
			}

			dos.writeBytes(lineEnd + lineEnd);
			dos.writeBytes("--" + BOUNDARY + "--");
			// getResponseCode sends the request and waits for the reply; for an error status
			// getInputStream throws, so flag stays 0.
			System.out.println("3333=" + con.getResponseCode());
			System.out.println("4444=" + con.getResponseMessage());
			input = new BufferedReader(new InputStreamReader(
					con.getInputStream()));
			StringBuilder sb2 = new StringBuilder();
			String str;
			while ((str = input.readLine()) != null) {
				sb2.append(str + lineEnd);
			}
			result = sb2.toString();
			System.out.println("=====" + result);
			// The response must hold an object "pinfo" with a string "photoName"; otherwise a
			// JSONException gives 0.
			JSONObject json = new JSONObject(result);
			JSONObject json2 = json.getJSONObject("pinfo");
			String sss = json2.getString("photoName");
			photourl = sss;
			System.out.println("+++++++++++++" + photourl);
			SharedPreferencesclass s = new SharedPreferencesclass(32, photourl);
			flag = 1;

			if (dos != null) {
				dos.flush();
				dos.close();
				
			}

		} catch (Exception e) {
			e.printStackTrace();
			flag = 0;
		} finally {
			// Streams are closed and the connection dropped on every path; an error while closing
			// is printed and does not change flag.
			try {
				if (fin != null) {
					fin.close();
				}
				if (input != null) {
					input.close();
				}
				if (dos != null) {
					dos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (con != null) {
				con.disconnect();
			}
		}
		return flag;

	}

	/**
	 * Reads "photourl" from the "search" preferences; if it is empty, it posts NO_HEAD right away.
	 * Otherwise HttpDownloader saves the image as "36.jpg" under "/36/Portrait/" (result 1 means
	 * success), then the file under SDStorageUtil.getPhotoPath() is decoded and sent to the résumé
	 * view. Any other outcome or any exception posts REFSH_HEAD_FAIL.
	 */
	private void getPhonto() {
		mDialog=new CustomDialog(mContext, "正在刷新照片，请稍候");
		mDialog.show();
		SharedPreferences preferences;
		preferences = getSharedPreferences("search", MODE_PRIVATE);
		try {
			// Built from a final local so the worker Runnable can capture it.
			final String url = https.url_ex
					+ preferences.getString("photourl", "");

			if (!preferences.getString("photourl", "").equals("")) {

				System.out.println("photo url=" + url);
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							HttpDownloader httpDownloader = new HttpDownloader();
							int result = httpDownloader.downfile(url,
									"/36/Portrait/", "36.jpg");
							// Three separate checks (download result, file present, decodable
							// bitmap) each end in REFSH_HEAD_FAIL, so the user always gets a
							// failure toast.
							if (result == 1) {
								String filePath = SDStorageUtil.getPhotoPath()
										+ "36.jpg";
								File f = new File(filePath);
								if (f.exists()) {
									Bitmap bm = ImageUtils.loadImgThumbnail(
											filePath, 200, 200);
									if (bm != null) {
										Message msg = new Message();
										msg.what = 2;
										msg.obj = bm;
										MyResumeCenterView.myHandler
												.sendMessage(msg);

										mHandler.sendEmptyMessage(REFSH_HEAD_SUCESS);
									} else {
										mHandler.sendEmptyMessage(REFSH_HEAD_FAIL);
									}

								} else {
									mHandler.sendEmptyMessage(REFSH_HEAD_FAIL);
								}

							} else {
								mHandler.sendEmptyMessage(REFSH_HEAD_FAIL);

							}

						} catch (Exception e) {
							mHandler.sendEmptyMessage(REFSH_HEAD_FAIL);
						}
					}
				}).start();

			} else {
				mHandler.sendEmptyMessage(NO_HEAD);
			}

		} catch (Exception e) {

			e.printStackTrace();
			mHandler.sendEmptyMessage(REFSH_HEAD_FAIL);
		}
	}
}
