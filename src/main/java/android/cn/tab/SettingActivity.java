/*
 * Drives the settings screen: each tappable row either opens another activity or runs an action
 * here, such as sharing the app, rating it in the app store, clearing cached files, removing a
 * social-login binding or logging out. All row clicks go through one listener that switches on the
 * view id. Slow work (the unbind request, cache sizing and cache deletion) runs on plain
 * background threads. Each of those threads reports back with an empty message to the single
 * `handler`, which updates the views on the thread that created it. The cache size is recounted in
 * every `onResume`, so the figure is refreshed whenever the screen returns to the foreground.
 */
package android.cn.tab;

import android.app.Dialog;
import android.cn.More.AboutUsActivity;
import android.cn.More.AdviceActivity;
import android.cn.More.ContactUsActivity;
import android.cn.More.CorporateCultureActivity;
import android.cn.More.OurAppStoreActivity;
import android.cn.More.VersionNumberActivty;
import android.cn.R;
import android.cn.activity.newversion.MyResumeActivity;
import android.cn.asntask.UploadDeviceTokenTask;
import android.cn.dialog.ClearCacheDialog;
import android.cn.dialog.CustomDialog;
import android.cn.qq.BaseUIListener;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.MyApplication;
import android.cn.ui.NewMainActivity;
import android.cn.ui.base.BaseActivity;
import android.cn.userhelp.UserGuideActivity;
import android.cn.util.PreferenceUtil;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.util.https;
import android.cn.zhiyou.util.PreferenceUtils;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.api.sns.UMSnsService;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多页面
 */
public class SettingActivity extends BaseActivity {
	private Button titleButton;
	private TextView titleText;
	/**
	 * Rows that either open another screen or trigger an action; every one of them is wired to the
	 * shared `listener` in `setListener`.
	 */
	private RelativeLayout userHelp, aboutUs, contactUs, versionNumber,
			corporateCulture, feedBack, commandDetail;
	private Button bindingRomveButton;
	private Button loyout_button;
	private ImageView bindingRomveImage;
	private TextView bindingRomveText;
	private RelativeLayout bindingLayout;
	private RelativeLayout more_share_app;
	private RelativeLayout more_pingjia_app;
	private View smsShareView;
	private View sinaShareView;
	private View wechatShareView;
	private View wxCircleShareView;
	private View qqShareView;
	private View.OnClickListener myOnClickListener;
	private Context context;
	/**
	 * Login mode read from `loginMode()` in `setBingdingContent`; it selects which icon and label
	 * the binding row shows.
	 */
	private int flag = 0;
	/**
	 * Message codes for `handler`; they must stay distinct from CLEAR_CACHE_OVER (3) and
	 * COUNT_CACHE_OVER (4), because one switch dispatches all of them.
	 */
	private final int REMOVE_BINDING_FAIL = 0;
	private final int REMOVE_BINDING_SUCESS = 1;
	private final int NETWORK_ERROR = 2;

	/**
	 * Progress dialog shown only while the unbind request runs; `handler` dismisses it on any
	 * message if it is still showing.
	 */
	private CustomDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_ui);
		// Views must be found before `setListener` and `setBingdingContent` use them, or those
		// calls would hit null fields.
		findViews();
		setListener();
		setBingdingContent();
		regToWx();
	}

	/**
	 * 初始化控件
	 */
	private void findViews() {
		context = this;
		titleButton = (Button) findViewById(R.id.top_bar_back_btn);
		titleText = (TextView) findViewById(R.id.activity_title);
		titleText.setText("更多");
		versionNumber = (RelativeLayout) findViewById(R.id.version_number_layout);
		userHelp = (RelativeLayout) findViewById(R.id.user_help_layout);
		aboutUs = (RelativeLayout) findViewById(R.id.about_us_layout);
		corporateCulture = (RelativeLayout) findViewById(R.id.corporate_culture_layout);
		contactUs = (RelativeLayout) findViewById(R.id.contact_us_layout);
		feedBack = (RelativeLayout) findViewById(R.id.feedback_layout);
		commandDetail = (RelativeLayout) findViewById(R.id.command_detail);
		bindingRomveImage = (ImageView) findViewById(R.id.binding_romve_image);
		bindingRomveText = (TextView) findViewById(R.id.binding_romve_name);
		bindingRomveButton = (Button) findViewById(R.id.binding_romve_button);
		bindingLayout = (RelativeLayout) findViewById(R.id.binding_layout);
		loyout_button = (Button) findViewById(R.id.loyout_button);
		// The logout button is shown only when the stored login status is anything other than
		// "-1".
		if (isLogined())
			loyout_button.setVisibility(View.VISIBLE);
		else
			loyout_button.setVisibility(View.GONE);
		more_share_app = (RelativeLayout) findViewById(R.id.more_share_app);
		more_pingjia_app = (RelativeLayout) findViewById(R.id.more_pingjia_app);
		
		clearLayout = (LinearLayout) findViewById(R.id.clear_lay);
		cachePrg = (ProgressBar) findViewById(R.id.cache_prg);
		cacheSizeTv = (TextView) findViewById(R.id.cache_size);
	}
	
	private boolean isLogined(){
		String result = SharedPreferencesclass
				.getLoginStatus(context);
		// Only the exact string "-1" counts as logged out; any other value, null included, makes
		// this return true.
		if ("-1".equals(result))
			return false;
		return true;
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		versionNumber.setOnClickListener(listener);
		userHelp.setOnClickListener(listener);
		aboutUs.setOnClickListener(listener);
		corporateCulture.setOnClickListener(listener);
		contactUs.setOnClickListener(listener);
		feedBack.setOnClickListener(listener);
		more_share_app.setOnClickListener(listener);
		more_pingjia_app.setOnClickListener(listener);
		
		// `clearLayout` is declared further down the class but is assigned in `findViews`, which
		// runs before this line.
		clearLayout.setOnClickListener(listener);
		
		commandDetail.setOnClickListener(listener);
		bindingRomveButton.setOnClickListener(listener);
		loyout_button.setOnClickListener(listener);
		titleButton.setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View view) {
			Intent intent = new Intent();
			// Cases that open a screen share the one Intent made above and set only its target
			// class; the back button finishes without using it.
			switch (view.getId()) {
			

			case R.id.top_bar_back_btn:
				finish();
				break;
			case R.id.version_number_layout:
				intent.setClass(context, VersionNumberActivty.class);
				startActivity(intent);
				break;
			case R.id.user_help_layout:
				intent.setClass(context, UserGuideActivity.class);
				// Opens the guide with "flag" set to false; how the guide reads that extra is
				// decided by `UserGuideActivity`.
				intent.putExtra("flag", false);
				startActivity(intent);
				break;
			case R.id.command_detail:
				intent.setClass(context, OurAppStoreActivity.class);
				startActivity(intent);
				break;
			case R.id.more_share_app:
				showShareDialog();
				break;
			case R.id.more_pingjia_app:
				goToAppMarket();
				break;
			
			case R.id.clear_lay:
				showClearDialog();
				break;
			case R.id.feedback_layout:
				intent.setClass(context, AdviceActivity.class);
				startActivity(intent);
				break;
			case R.id.about_us_layout:
				intent.setClass(context, AboutUsActivity.class);
				startActivity(intent);
				break;
			case R.id.corporate_culture_layout:
				intent.setClass(context, CorporateCultureActivity.class);
				startActivity(intent);
				break;
			case R.id.contact_us_layout:
				intent.setClass(context, ContactUsActivity.class);
				startActivity(intent);
				break;
			case R.id.binding_romve_button:
				removeBinding();
				break;
			case R.id.loyout_button:
				loginOutDataReSet();
				break;
			}
		};
	};


	private void setBingdingContent() {
		// Mapping: 0 shows the Weibo icon, 1 the QQ icon, 3 the WeChat icon, and 2 hides the
		// binding row; any other value leaves the layout's defaults untouched.
		flag = loginMode();
		if (flag == 0) {// 新浪登录
			bindingRomveImage.setImageResource(R.drawable.sina);
			bindingRomveText.setText("微博");
		} else if (flag == 1) {// QQ登录
			bindingRomveImage.setImageResource(R.drawable.qq);
			bindingRomveText.setText("QQ");
		} else if(flag == 3){//微信登录
			bindingRomveImage.setImageResource(R.drawable.wx_logo);
			bindingRomveText.setText("微信");
		}else if(flag == 2){
			// 不显示登录方式
			bindingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 登录方式 0：微博 1：QQ 3：微信 2：不显示绑定
	 */
	private int loginMode() {
		return SharedPreferencesclass.getloginMode(context);
	}

	private void removeBinding() {
		dialog = new CustomDialog(context, "正在处理，请稍后...");
		dialog.show();
		// The request is made off the main thread, and the result reaches the UI only through
		// `handler` messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = https.url36;;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("WeiboId",SharedPreferencesclass.getWeiboId(context)));
				System.out.println("解除绑定url=" + url + " " + params);
				http.getHttpClient();
				String response = http.doPost(url, params, context);
				// A response of exactly "0" is treated as a network failure. Any other text is
				// parsed as JSON, and only a "message" value of "1" counts as success; unparseable
				// JSON counts as failure.
				if (response.equals("0")) {
					handler.sendEmptyMessage(NETWORK_ERROR);
				} else {
					try {
						JSONObject jo = new JSONObject(response);
						String result = jo.getString("message");
						if (result.equals("1")) 
							handler.sendEmptyMessage(REMOVE_BINDING_SUCESS);
						else 
							handler.sendEmptyMessage(REMOVE_BINDING_FAIL);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(REMOVE_BINDING_FAIL);
					}
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// This runs for every message, including the cache messages, so a progress dialog left
			// showing is closed whatever finished.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case REMOVE_BINDING_SUCESS:
				// On success the binding row is hidden and the stored Sina token is blanked; the
				// following constructor calls pass the listed values to `SharedPreferencesclass`,
				// and the objects themselves are discarded.
				bindingLayout.setVisibility(View.GONE);
				PreferenceUtil
						.getInstance(context)
						.saveString(
								"SINA_ACCESS_TOKEN", "");
				new SharedPreferencesclass(13, "-1");
				new SharedPreferencesclass(43, "");
				new SharedPreferencesclass(39, "");
				new SharedPreferencesclass(32, "");
				break;
			case REMOVE_BINDING_FAIL:
				ToastDialog.showToast(context, "解除失败");
				break;
			case NETWORK_ERROR:
				ToastDialog.showToast(context, "网络错误，请检查网络");
				break;
				
			case CLEAR_CACHE_OVER:
				ToastDialog.showToast(context, "清理完成");
				if(cacheSizeTv != null){
					// The displayed size is set to "0B" without recounting; the next `onResume`
					// runs `countCache` again.
					cacheSizeTv.setText("0B");
				}
				break;
			case COUNT_CACHE_OVER:
				if(cachePrg != null){
					cachePrg.setVisibility(View.GONE);
				}
				if(cacheSizeTv != null){
					cacheSizeTv.setVisibility(View.VISIBLE);
					// `fileSize` holds kilobytes as summed by `countFileSize`. Example: 512 shows
					// "512.00KB". 2,621,440 becomes 2560 after dividing by 1024, which exceeds
					// 1024, so it is divided again and shows "2.50GB". Zero or less shows "0B".
					DecimalFormat df = new DecimalFormat("###.00");
					String sizeStr = null;
					if (fileSize < 1024) {
						sizeStr = df.format((double) fileSize) + "KB";
						if(fileSize <= 0){
							sizeStr = "0B";
						}
					} else {
						// The shared field itself is overwritten with the MB value here, so it no
						// longer holds KB after this branch runs.
						fileSize = fileSize / 1024;
						if (fileSize > 1024) {
							sizeStr = df.format((double) fileSize / 1024) + "GB";
						} else {
							sizeStr = df.format((double) fileSize) + "MB";
						}
					}
					
					cacheSizeTv.setText(sizeStr);
				}
				break;
			}
		}
	};

	/**
	 *  跳转到应用市场
	 */
	private void goToAppMarket() {
		Uri uri = null;
		try {
			// Builds a market URI for this app's own package. If no app can handle it,
			// startActivity throws ActivityNotFoundException, and a toast is shown instead.
			uri = Uri.parse("market://details?id=" + context.getPackageName());
			Intent go_to_market = new Intent(Intent.ACTION_VIEW, uri);
			go_to_market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(go_to_market);
		} catch (android.content.ActivityNotFoundException e) {
			ToastDialog.showToast(context, "亲，您还没安装应用市场app呢");
		}
	}

	/**
	 * 微信分享接口
	 */
	private IWXAPI api;

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 退出登录重置数据
	 */
	private void loginOutDataReSet() {
		// When a network is available, an upload task is started with argument 1; otherwise the
		// value for key 43 is blanked locally. The resets below run in either case.
		if (http.NetWorkStatus(context)) {
			new UploadDeviceTokenTask(context, 1).execute();
		} else {
			new SharedPreferencesclass(43, "");
		}
		new SharedPreferencesclass(13, "-1");
		new SharedPreferencesclass(16, "0");
		new SharedPreferencesclass(17, "0");
		new SharedPreferencesclass(20, "0");
		new SharedPreferencesclass(21, "0");
		new SharedPreferencesclass(11, "0");
		new SharedPreferencesclass(14, "0");
		new SharedPreferencesclass(22, "0");
		new SharedPreferencesclass(32, "");
		new SharedPreferencesclass(33, "2");
		new SharedPreferencesclass(47, "");
		new SharedPreferencesclass(39, "");
		PreferenceUtils.setPrefString(this, "account", "");

		// Static fields held by other classes are nulled so they keep no data from the logged-out
		// session.
		NewMainActivity.userconfigjson = null;
		MyResumeCenterView.array = null;
		MyResumeActivity.jo = null;
		// Any failure while deleting the portrait file is swallowed, so logout still reaches the
		// cache clearing and `finish()`.
		try{
			File ptFile = new File(MyResumeCenterView.PIC_PATH);
			if(ptFile.exists()){
				ptFile.delete();
			}
		}catch(Exception e){
		}
		MyApplication.getInstance().clearTempPhotoCache();
		finish();
	}
	
	private LinearLayout clearLayout;
	private static final int CLEAR_CACHE_OVER = 3;
	private static final int COUNT_CACHE_OVER = 4;
	private ProgressBar cachePrg;
	private TextView cacheSizeTv;
	

	private void countCache(){
		// The field is reset before the thread starts; the handler reads it only after
		// COUNT_CACHE_OVER arrives, by which time the worker has stored the new total.
		fileSize = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				fileSize = countTheCache();
				handler.sendEmptyMessage(COUNT_CACHE_OVER);
			}
		}).start();
	}
	
	
	private double fileSize = 0;
	private double countTheCache(){
		// Sums two locations on external storage, the app's cache directory and the "36/Portrait"
		// folder; `clearTheCache` deletes these same two paths.
		String logoCachePath = Environment.getExternalStorageDirectory() + "/";
		File cacheFile = null;
		double cacheSize = 0;
		cacheFile = new File(logoCachePath + "Android/data/"+getPackageName()+"/cache");
		if(cacheFile.exists()){
			cacheSize = countFileSize(cacheFile);
		}
		File portraitFile = new File(logoCachePath + "36/Portrait");
		if(portraitFile.exists()){
			cacheSize += countFileSize(portraitFile);
		}
		return cacheSize;
	}
	

	/**
	 * Returns kilobytes: each file adds its length divided by 1024 with integer division, so a
	 * file under 1024 bytes adds 0. Directories add up their children recursively, and a directory
	 * whose listing comes back null adds 0.
	 */
	private double countFileSize(File f) {
		double fileSize = 0;
		if (f.isDirectory()) {
			File[] fList = f.listFiles();
			if (fList == null) return fileSize;
			for (File file : fList) {
				fileSize = fileSize
						+ (countFileSize(file));
			}
		} else {
			fileSize = f.length() / 1024;;
		}
		return fileSize;
	}
	
	/**
	 * Deletes children before their directory, because `File.delete` fails on a directory that is
	 * not empty. Failed deletes are ignored.
	 */
	private void removeFile(File f){
		if (f.isDirectory()) {
			File[] fList = f.listFiles();
			if (fList != null) {
				for (File file : fList) {
					removeFile(file);
				}
			}
			f.delete();
		} else {
			if(f.exists()){
				f.delete();
			}
		}
	}
	
	/**
	 * 推广分享的弹出框
	 */
	private void showShareDialog() {
		View diaView = View.inflate(context, R.layout.share_pos, null);
		// 加载自定义样式dialog
		Dialog dialog = new Dialog(context, R.style.my_dialog);
		dialog.setContentView(diaView);

		sinaShareView = (View) diaView.findViewById(R.id.sina_share);
		wechatShareView = (View) diaView.findViewById(R.id.wechat_share);
		wxCircleShareView = (View) diaView.findViewById(R.id.wxcircle_share);
		qqShareView = (View) diaView.findViewById(R.id.qq_share);
		smsShareView = (View) diaView.findViewById(R.id.sms_share);

		Window dialogWindow = dialog.getWindow();
		// 获取屏幕宽、高用
		WindowManager wm = (WindowManager) getWindowManager();
		Display d = wm.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog width is 90% of the display width, for example 972 pixels on a
		// 1080-pixel-wide screen.
		lp.width = (int) (d.getWidth() * 0.9);
		lp.alpha = 1.0f; // 透明度
		dialogWindow.setAttributes(lp);

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// The share buttons are wired after `show()`; their views were stored in fields above so
		// the listener setup can reach them.
		initShareViewListener(dialog);
	}

	private void initShareViewListener(final Dialog mDialog) {
		// Every share choice dismisses the dialog after its action runs, including when WeChat is
		// missing and only a toast is shown.
		myOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.sina_share:
					shareToSinaWeibo();
					break;
				case R.id.wechat_share:
					if (hasInstallWechat()) {
						sendToWX();
					} else {
						ToastDialog.showToast(context, "请安装微信");
					}
					break;
				case R.id.wxcircle_share:
					if (hasInstallWechat()) {
						sendToFriendsCircle();
					} else {
						ToastDialog.showToast(context, "请安装微信");
					}
					break;
				case R.id.qq_share:
					shareToQQ();
					break;
				case R.id.sms_share:
					shareToSms();
					break;
				}
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
		};
		if (sinaShareView != null) {
			sinaShareView.setOnClickListener(myOnClickListener);
		}
		if (wechatShareView != null) {
			wechatShareView.setOnClickListener(myOnClickListener);
		}
		if (wxCircleShareView != null) {
			wxCircleShareView.setOnClickListener(myOnClickListener);
		}
		if (qqShareView != null) {
			qqShareView.setOnClickListener(myOnClickListener);
		}
		if (smsShareView != null) {
			smsShareView.setOnClickListener(myOnClickListener);
		}
	}

	/**
	 * 设置分享内容
	 */
	private String setShareContent() {
		// The two string resources are joined into one text that every share channel uses.
		String shareContent = context.getString(R.string.app_share_content);
		shareContent += context.getString(R.string.app_share_content2);
		return shareContent;
	}

	/**
	 * 获取分享网址
	 */
	private String getShareUrl() {
		String share_url = "http://a.app.qq.com/o/simple.jsp?pkgname=android.cn";
		return share_url;
	}

	/**
	 * 判断手机中是否安装微信客户端
	 */
	private boolean hasInstallWechat() {
		boolean hasWx = false;
		List<PackageInfo> pklist = context.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < pklist.size(); i++) {
			PackageInfo pak = (PackageInfo) pklist.get(i);
			// Only apps without the system flag are checked, so a WeChat package installed as a
			// system app would not count as installed.
			if ((pak.applicationInfo.flags & pak.applicationInfo.FLAG_SYSTEM) <= 0) {
				if (pak.applicationInfo.packageName.equals("com.tencent.mm")) {
					hasWx = true;
				}
			}
		}
		System.out.println("has wechat app:" + hasWx);
		return hasWx;
	}

	/**
	 * 将应用注册到微信中
	 */
	private void regToWx() {
		// Registers with the WeChat SDK; `sendToWX` and `sendToFriendsCircle` depend on `api`
		// having been set here.
		api = WXAPIFactory.createWXAPI(context,
				"YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
	}

	/**
	 * 将应用信息发送到微信中
	 */
	private void sendToWX() {
		WXTextObject textObj = new WXTextObject();
		textObj.text = setShareContent();

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = setShareContent();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Both WeChat methods send the same text and transaction string; only `scene` differs,
		// with Session sending to a chat and Timeline to Moments.
		req.transaction = "36cnShareToWX";
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;

		api.sendReq(req);
	}

	/**
	 * 将应用分享到微信朋友圈
	 */
	private void sendToFriendsCircle() {
		WXTextObject textObj = new WXTextObject();
		textObj.text = setShareContent();

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = setShareContent();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "36cnShareToWX";
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;

		api.sendReq(req);
	}

	/**
	 * 分享至新浪微博
	 */
	private void shareToSinaWeibo() {
		UMSnsService.shareToSina(context, setShareContent(), null);
	}

	/**
	 * 分享至QQ
	 */
	private void shareToQQ() {
		// A new Tencent instance is created on each share. The result is reported only through the
		// listener below, where onComplete and onError show toasts and cancel does nothing.
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		Bundle params = new Bundle();
		params.putString("title", "分享应用【职达】："); // 标题
		params.putString("imageUrl",
				"http://img1.ph.126.net/CB-FIjSpRdwJKqQHAuO2fQ==/6597670100007109750.png"); // 分享图片的URL或者本地路径
		params.putString("targetUrl", getShareUrl());
		params.putString("summary", setShareContent());// 摘要
		params.putString("site", "职达YOUR_QQ_APP_ID");
		mTencent.shareToQQ(this, params, new BaseUIListener() {
			@Override
			public void doComplete(JSONObject values) {
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(JSONObject arg0) {
				ToastDialog.showToast(context, "分享完成");
			}

			@Override
			public void onError(UiError arg0) {
				ToastDialog.showToast(context, "发生错误，请稍候重试");
			}

		});
	}

	/**
	 * 分享至短信
	 */
	private void shareToSms() {
		Uri uri = null;
		try {
			// "smsto:" carries no recipient, so the user picks one in the messaging app; the text
			// goes in the "sms_body" extra.
			uri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", setShareContent());
			startActivity(intent);
		} catch (android.content.ActivityNotFoundException e) {
			ToastDialog.showToast(context, "没有短信功能");
		}
	}
	
	private ClearCacheDialog clearCacheDialog;
	private void showClearDialog(){
		// Tapping the row while the dialog is showing closes it; otherwise a new dialog is built.
		// The field is nulled whenever the dialog is dismissed, so each showing gets a fresh
		// instance.
		if(clearCacheDialog != null && clearCacheDialog.isShowing()){
			clearCacheDialog.dismiss();
			clearCacheDialog = null;
		}else{
			clearCacheDialog = new ClearCacheDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.cancel:
						if(clearCacheDialog != null){
							clearCacheDialog.dismiss();
							clearCacheDialog = null;
						}
						break;
					case R.id.confirm:
						// The null check stops a second confirm tap from starting a second
						// deletion after the field has been cleared.
						if(clearCacheDialog != null){
							clearCacheDialog.dismiss();
							clearCacheDialog = null;
							doClearCache();
						}
						break;
					default:
						break;
					}
				}
			});
			clearCacheDialog.show();
		}
	}
	
	private void doClearCache(){
		// Deletion runs off the main thread; CLEAR_CACHE_OVER is sent after `clearTheCache`
		// returns, whatever it managed to delete.
		new Thread(new Runnable() {
			@Override
			public void run() {
				clearTheCache();
				handler.sendEmptyMessage(CLEAR_CACHE_OVER);
			}
		}).start();
	}
	
	private void clearTheCache(){
		String logoCachePath = Environment.getExternalStorageDirectory() + "/";
		File cacheFile = null;
		cacheFile = new File(logoCachePath + "Android/data/"+getPackageName()+"/cache");
		if(cacheFile.exists()){
			removeFile(cacheFile);
		}
		File portraitFile = new File(logoCachePath + "36/Portrait");
		if(portraitFile.exists()){
			removeFile(portraitFile);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recounts on every resume, so the size updates after the user returns from other screens
		// or after a clear.
		countCache();
	}
	
}
