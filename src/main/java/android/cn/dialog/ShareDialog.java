/*
 * Shows a share sheet at 90% of the screen width whose buttons send text to SMS, Sina Weibo, a
 * WeChat chat or timeline, or QQ. The text is about the app when type is 0, or about one job
 * posting when type is 1, set through setShareInfo. init wires each button to onClick and
 * registers with the WX API once. onClick routes the tapped button to its channel and then
 * dismisses the sheet. Each channel builds its text with setShareContent, and QQ also gets its
 * link from getShareUrl. Both read type and shareInfo at tap time, so setShareInfo must come
 * before a type-1 share or the text is empty.
 */
package android.cn.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.cn.R;
import android.cn.bean.CompanyDetail;
import android.cn.qq.BaseUIListener;
import android.cn.search.ApplyToLoginActivity;
import android.cn.util.ToastDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.api.sns.UMSnsService;

import java.util.List;

import org.json.JSONObject;

/** 
 * 分享Dialog 
 */
public class ShareDialog extends Dialog implements OnClickListener {
	private IWXAPI wxAPI;
	/**
	 * This stays null until setShareInfo is called.
	 */
	private CompanyDetail shareInfo;// 这个类就是为了这里功能展示获取数据使用
	/**
	 * Any value other than 0 or 1 makes both the share text and the URL empty.
	 */
	private int type = 0;// 0分享应用,1分享职位
	private  Activity context;

	public ShareDialog(Activity context, int type) {
		super(context, R.style.my_dialog);
		this.type = type;
		this.context = context;
		init();
	}

	/**
	 * Lets the caller pick a theme in place of R.style.my_dialog.
	 */
	public ShareDialog(Activity context, int theme, int type) {
		super(context, theme);
		this.type = type;
		this.context = context;
		init();
	}

	private void init() {
		setContentView(R.layout.share_pos);

		Window dialogWindow = getWindow();
		WindowManager m = context.getWindowManager();
		LayoutParams p = dialogWindow.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		m.getDefaultDisplay().getMetrics(dm);
		p.width = (int) (dm.widthPixels * 0.9);
		p.alpha = (float) 1;
		dialogWindow.setAttributes(p);
		setCanceledOnTouchOutside(true);

		// Only type 1 replaces the title; other types keep the layout's title.
		if (type == 1) {// 职位分享,不是app分享
			((TextView) findViewById(R.id.share_layout_title)).setText(context
					.getString(R.string.share_post_to));
		}

		findViewById(R.id.sina_share).setOnClickListener(this);
		findViewById(R.id.wechat_share).setOnClickListener(this);
		findViewById(R.id.wxcircle_share).setOnClickListener(this);
		findViewById(R.id.qq_share).setOnClickListener(this);
		findViewById(R.id.sms_share).setOnClickListener(this);

		// Registering here means wxAPI is set before any button can be tapped.
		regToWx();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sms_share:
			shareToSms();
			break;
		case R.id.sina_share:
			shareToSinaWeibo();
			break;
		case R.id.wechat_share:
			if (hasInstallWechat()) {
				sendToWX();
			} else {// 未安装微信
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

		}
		// Runs after every branch, including the ones that only showed a toast or launched another
		// app.
		dismiss();
	}

	public void setShareInfo(CompanyDetail info) {
		this.shareInfo = info;
	}

	/**
	 * 新浪微博分享
	 */
	private void shareToSinaWeibo() {
		UMSnsService.shareToSina(context, setShareContent(), null);

	}

	/**
	 * Scans every installed package, skipping those flagged FLAG_SYSTEM, and returns true if one
	 * is named com.tencent.mm.
	 */
	private boolean hasInstallWechat() {
		boolean hasWx = false;
		List<PackageInfo> pklist = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < pklist.size(); i++) {
			PackageInfo pak = pklist.get(i);
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				if (pak.applicationInfo.packageName.equals("com.tencent.mm")) {
					hasWx = true;
				}
			}
		}
		System.out.println("has wechat app:" + hasWx);
		return hasWx;
	}

	// 分享给微信好友
	private void sendToWX() {
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		String content = setShareContent();
		textObj.text = content;
		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = content;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		// This scene, a direct chat, is the only difference from sendToFriendsCircle, which uses
		// WXSceneTimeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// 调用api接口发送数据到微信
		wxAPI.sendReq(req);
	}

	/**
	 * 分享到朋友圈,与 sendToWX 几乎一模一样
	 */
	private void sendToFriendsCircle() {
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		String content = setShareContent();
		textObj.text = content;
		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = content;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;

		// 调用api接口发送数据到微信
		wxAPI.sendReq(req);
	}

	/**
	 * Returns the prefix followed by the current milliseconds, or just the milliseconds when type
	 * is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private void regToWx() {
		// The same app id string is passed to both createWXAPI and registerApp.
		wxAPI = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID", true);
		wxAPI.registerApp("WECHAT_APP_ID");
	}

	/**
	 * 分享到QQ
	 */
	private void shareToQQ() {
		Tencent mTencent = Tencent.createInstance("QQ_APP_ID", context);
		final Bundle params = new Bundle();
		
		// Both branches set the same keys and differ only in the title. Any other type sends an
		// empty bundle.
		if (type == 0) {
			params.putString("title", "分享应用【职达】：");

			params.putString("imageUrl",
					"http://img1.ph.126.net/CB-FIjSpRdwJKqQHAuO2fQ==/6597670100007109750.png");
			params.putString("targetUrl", getShareUrl());// 链接的url
			params.putString("summary", setShareContent());//简述
			params.putString("site", "职达");
		} else if (type == 1) {
			params.putString("title", "职达职位分享：");
			params.putString("imageUrl",
					"http://img1.ph.126.net/CB-FIjSpRdwJKqQHAuO2fQ==/6597670100007109750.png");
			params.putString("targetUrl", getShareUrl());// 链接的url
			params.putString("summary", setShareContent());//简述
			params.putString("site", "职达");
		}
		// Only completion and error show a toast; doComplete and onCancel do nothing.
		mTencent.shareToQQ(context, params,
				new BaseUIListener() {
					@Override
					public void doComplete(JSONObject values) {

					}

					@Override
					public void onComplete(JSONObject arg0) {
						ToastDialog.showToast(context, "分享完成");
					}

					@Override
					public void onError(UiError arg0) {
						ToastDialog.showToast(context, "发生错误，请稍候重试");
					}

					@Override
					public void onCancel() {

					}
				});

	}

	/**
	 * 短信分享,没有短信功能时用 ToastDialog.showToast 提示
	 */
	private void shareToSms() {
		try {
			// An empty "smsto:" URI leaves the recipient for the user to choose, and the body goes
			// in the "sms_body" extra.
			Uri uri = Uri.parse("smsto:");// 无号码模式
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", this.setShareContent());
			context.startActivity(it);

		} catch (ActivityNotFoundException e) {
			// This is reached when no activity can handle ACTION_SENDTO.
			ToastDialog.showToast(context, "没有短信功能");
		}
	}

	/**
	 * For type 1, take memName "Co", hangye "IT", hangyeUrl "x.com", posName "Dev" and posId 5.
	 * The result is the prefix followed by
	 * Co在IT（x.com）发布了最新Dev职位招聘信息，免费注册简历在线应聘x.com/resume/util/p5.html. Without a hangyeUrl, the
	 * text ends right after the position sentence.
	 */
	private String setShareContent() {
		String share = "";
		if (type == 0) {// app分享
			share = context.getString(R.string.app_share_content)
					+ context.getString(R.string.app_share_content2);
		} else if (type == 1) {// 职位分享

			// A type-1 share without shareInfo yields an empty string.
			if (shareInfo == null) {
				share = "";

			} else {
				share = "职达职位分享：";

				StringBuilder share1 = new StringBuilder();
				share1.append(shareInfo.getMemName());
				String steName = shareInfo.getHangye();
				if (steName != null && !steName.equals("")) {
					share1.append("在" + steName);
				}
				String hangyeUrl = shareInfo.getHangyeUrl();
				if (hangyeUrl != null && !hangyeUrl.equals("")) {
					share1.append("（" + hangyeUrl + "）");
					share1.append("发布了最新" + shareInfo.getPosName() + "职位招聘信息，");
					share1.append("免费注册简历在线应聘" + hangyeUrl + "/resume/util/p"
							+ shareInfo.getPosId() + ".html");
				} else {
					share1.append("发布了最新" + shareInfo.getPosName() + "职位招聘信息");
				}
				share = share + share1;
			}

		}

		return share;
	}

	/**
	 * 生成分享到智友圈的内容
	 */
	private String setShareContentToZhiyou() {
		String share = "好职位当然要分享：";
		StringBuilder share1 = new StringBuilder();
		share1.append(shareInfo.getMemName());
		String steName = shareInfo.getHangye();
		if (steName != null && !steName.equals("")) {
			share1.append("在" + steName);
		}
		String hangyeUrl = shareInfo.getHangyeUrl();
		if (hangyeUrl != null && !hangyeUrl.equals("")) {
			share1.append("（" + hangyeUrl + "）");
			share1.append("发布了最新的\"" + shareInfo.getPosName() + "\"职位招聘信息。点击可查看、应聘该职位哦~");
		} else {
			share1.append("发布了最新的\"" + shareInfo.getPosName() + "\"职位招聘信息。点击可查看、应聘该职位哦~");
		}
		share = share + share1;
		return share;
	}

	private void toLogin() {
		Intent it = new Intent(context, ApplyToLoginActivity.class);
		context.startActivity(it);
	}

	/**
	 * 获取分享的Url
	 **/
	private String getShareUrl() {
		String url = "";
		if (type == 0) {
			url = "http://a.app.qq.com/o/simple.jsp?pkgname=android.cn";// app应用下载地址
		} else if (type == 1 && shareInfo != null) {
			url = shareInfo.getHangyeUrl();
			if (url != null && !url.equals("")) {
				url = url + "/resume/util/p" + shareInfo.getPosId() + ".html";
			} else {
				url = "http://a.app.qq.com/o/simple.jsp?pkgname=android.cn";// app应用下载地址
			}
		}
		return url;

	}
}
