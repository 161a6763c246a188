/*
 * Shows the "更多" screen. Its rows open other activities, share the app, open the app market, clear
 * cached files and remove the account binding chosen at login. onAttach stores the host activity
 * and registers the WeChat API, onCreateView inflates and wires the rows, and onResume starts a
 * background count of the cache size. Binding removal over HTTP, cache counting and cache clearing
 * run on plain threads that report back only by sending one of five message codes to the handler
 * field, so every view update happens in handleMessage. The fileSize field and the progress dialog
 * are the state those threads and the handler share.
 */
package android.cn.ui;

import android.app.Activity;
import android.app.Dialog;
import android.cn.More.AboutUsActivity;
import android.cn.More.AdviceActivity;
import android.cn.More.ContactUsActivity;
import android.cn.More.CorporateCultureActivity;
import android.cn.More.OurAppStoreActivity;
import android.cn.More.VersionNumberActivty;
import android.cn.R;
import android.cn.dialog.ClearCacheDialog;
import android.cn.dialog.CustomDialog;
import android.cn.qq.BaseUIListener;
import android.cn.search.SharedPreferencesclass;
import android.cn.userhelp.UserGuideActivity;
import android.cn.util.PreferenceUtil;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.util.https;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class MoreDetailFragment extends Fragment {
    private Activity activity;
    private Context context;
    private RelativeLayout versionNumber;

    private RelativeLayout userHelp;

    private RelativeLayout aboutUs;

    private RelativeLayout corporateCulture;

    private RelativeLayout contactUs;
    private RelativeLayout feedBack;
    private RelativeLayout commandDetail;
    private RelativeLayout more_share_app;
    private RelativeLayout more_pingjia_app;
    private LinearLayout clearLayout;
    private ClearCacheDialog clearCacheDialog;

    private ProgressBar cachePrg;
    private TextView cacheSizeTv;

    private Button titleButton;
    private TextView titleText;
    private TextView shouye_zhiyou_flag;

    private View sinaShareView;
    private View wechatShareView;
    private View wxCircleShareView;
    private View qqShareView;
    private View smsShareView;
    private View.OnClickListener myOnClickListener;

    /**
     * CLEAR_CACHE_OVER and COUNT_CACHE_OVER share the handler's switch with the three binding
     * codes below, so all five values must stay distinct.
     */
    private static final int CLEAR_CACHE_OVER = 3;
    private static final int COUNT_CACHE_OVER = 4;

    // 微信
    private IWXAPI api;

    private RelativeLayout bindingLayout; // 绑定解除的布局
    private ImageView bindingRomveImage;
    private TextView bindingRomveText;
    private Button bindingRomveButton;
    /**
     * Login mode read from SharedPreferencesclass in setBingdingContent: 0, 1 and 3 pick the icon
     * and label of the binding row, and 2 hides the row.
     */
    private int flag = 0;
    /**
     * Progress dialog shown while removeBinding's request runs; the handler dismisses it on any
     * message if it is still showing.
     */
    private CustomDialog dialog;
    /**
     * Cache size in kilobytes, written by the counting thread; the handler rescales it in place to
     * megabytes when it is 1024 or more, and countCache resets it to 0.0 before each count.
     */
    private double fileSize = 0.0;
    private final int REMOVE_BINDING_FAIL = 0;
    private final int REMOVE_BINDING_SUCESS = 1;
    private final int NETWORK_ERROR = 2;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both fields hold the same host activity: context is used for resources, preferences and
        // toasts, and activity where a window manager or an Activity argument is needed.
        context = activity;
        this.activity = activity;
        // 在onAttach里注册微信
        regToWx();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing null as root means the layout's root layout_ attributes are not resolved against
        // container; the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.more_detail, null);
        findViews(view);
        setListener();
        // Must run after findViews, because it writes into the binding views found there.
        setBingdingContent();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recounting on every resume refreshes the shown size after the user returns from other
        // screens.
        countCache();
    }

    private void findViews(View view) {
        titleButton = (Button) view.findViewById(R.id.title_back_btn);
        shouye_zhiyou_flag = (TextView) view
                .findViewById(R.id.shouye_zhiyou_flag);
        // The badge is VISIBLE only when the stored value is exactly "0"; any other value, null
        // included, makes it INVISIBLE, which still keeps its space in the layout.
        if ("0".equals(SharedPreferencesclass.getNewZhiyouFlag(context))) {
            shouye_zhiyou_flag.setVisibility(View.VISIBLE);
        } else {
            shouye_zhiyou_flag.setVisibility(View.INVISIBLE);
        }
        titleText = (TextView) view.findViewById(R.id.fragment_title);
        titleText.setText("更多");

        versionNumber = (RelativeLayout) view
                .findViewById(R.id.version_number_layout);
        userHelp = (RelativeLayout) view.findViewById(R.id.user_help_layout);
        aboutUs = (RelativeLayout) view.findViewById(R.id.about_us_layout);
        corporateCulture = (RelativeLayout) view
                .findViewById(R.id.corporate_culture_layout);
        contactUs = (RelativeLayout) view.findViewById(R.id.contact_us_layout);
        feedBack = (RelativeLayout) view.findViewById(R.id.feedback_layout);
        commandDetail = (RelativeLayout) view.findViewById(R.id.command_detail);
        more_share_app = (RelativeLayout) view.findViewById(R.id.more_share_app);
        more_pingjia_app = (RelativeLayout) view.findViewById(R.id.more_pingjia_app);
        clearLayout = (LinearLayout) view.findViewById(R.id.clear_lay);
        cachePrg = (ProgressBar) view.findViewById(R.id.cache_prg);
        cacheSizeTv = (TextView) view.findViewById(R.id.cache_size);

        //加入绑定项
        bindingRomveImage = (ImageView) view
                .findViewById(R.id.binding_romve_image);
        bindingRomveText = (TextView) view.findViewById(R.id.binding_romve_name);
        bindingRomveButton = (Button) view
                .findViewById(R.id.binding_romve_button);
        bindingLayout = (RelativeLayout) view.findViewById(R.id.binding_layout);
    }

    private void setListener() {
        // All rows share the one listener field, which dispatches on the clicked view's id.
        versionNumber.setOnClickListener(listener);
        userHelp.setOnClickListener(listener);
        aboutUs.setOnClickListener(listener);
        corporateCulture.setOnClickListener(listener);
        contactUs.setOnClickListener(listener);
        feedBack.setOnClickListener(listener);
        commandDetail.setOnClickListener(listener);
        more_share_app.setOnClickListener(listener);
        more_pingjia_app.setOnClickListener(listener);
        clearLayout.setOnClickListener(listener);
        bindingRomveButton.setOnClickListener(listener);

        // Returns true only for ACTION_DOWN, which consumes that event, so the menu opens on press
        // rather than release; showMenu is called only when the host context is a NewMainActivity.
        this.titleButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean showMenu = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showMenu = true;
                    if (MoreDetailFragment.this.context instanceof NewMainActivity) {
                        ((NewMainActivity) MoreDetailFragment.this.context)
                                .showMenu();
                    }
                }
                return showMenu;
            }
        });
    }

    /**
     * Each case sets its own target class on the shared empty Intent; cases that only call a
     * method leave the Intent unused. The user-guide case also passes the extra "flag" as false.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.title_back_btn:
                    ((NewMainActivity) (MoreDetailFragment.this.getActivity()))
                            .showMenu();
                    break;

                case R.id.version_number_layout:
                    intent.setClass(getActivity(), VersionNumberActivty.class);
                    startActivity(intent);
                    break;
                case R.id.user_help_layout:
                    intent.setClass(getActivity(), UserGuideActivity.class);
                    intent.putExtra("flag", false);
                    startActivity(intent);
                    break;
                case R.id.about_us_layout:
                    intent.setClass(getActivity(), AboutUsActivity.class);
                    startActivity(intent);
                    break;

                case R.id.command_detail:
                    intent.setClass(getActivity(), OurAppStoreActivity.class);
                    startActivity(intent);
                    break;

                case R.id.more_share_app:
                    showShareDialog();// 打开分享页面
                    break;
                case R.id.more_pingjia_app:
                    goToAppMarket();// 去应用市场
                    break;

                case R.id.clear_lay:
                    showClearDialog();
                    break;
                case R.id.corporate_culture_layout:
                    intent.setClass(getActivity(),
                            CorporateCultureActivity.class);
                    startActivity(intent);
                    break;

                case R.id.contact_us_layout:
                    intent.setClass(getActivity(), ContactUsActivity.class);
                    startActivity(intent);
                    break;

                case R.id.feedback_layout:
                    intent.setClass(getActivity(), AdviceActivity.class);
                    startActivity(intent);
                    break;
                case R.id.binding_romve_button:
                    removeBinding();
                    break;
            }
        }
    };

    /**
     * Value 0 shows the weibo icon and label, 1 shows QQ, 3 shows WeChat and 2 hides the whole
     * binding row; any other value leaves the row as inflated.
     */
    private void setBingdingContent() {
        flag = loginMode();
        if (flag == 0) {
            bindingRomveImage.setImageResource(R.drawable.sina);
            bindingRomveText.setText("微博");
        } else if (flag == 1) {
            bindingRomveImage.setImageResource(R.drawable.qq);
            bindingRomveText.setText("QQ");
        } else if (flag == 3) {
            bindingRomveImage.setImageResource(R.drawable.wx_logo);
            bindingRomveText.setText("微信");
        } else if (flag == 2) {
            bindingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取登录方式
     */
    private int loginMode() {
        int flag = SharedPreferencesclass.getloginMode(context);
        return flag;
    }

    /**
     * 解除绑定
     */
    private void removeBinding() {
        // The dialog is stored in the field so the handler can dismiss it once the worker thread
        // reports.
        dialog = new CustomDialog(context, "正在处理，请稍后...");
        dialog.show();
        // The POST runs off the main thread, and its outcome goes back only as a message code,
        // never by touching views here.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = https.url36;
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                String WeiboId = SharedPreferencesclass
                        .getWeiboId(MoreDetailFragment.this.context);
                // The only request parameter is the WeiboId stored for the current account.
                params.add(new BasicNameValuePair("WeiboId", WeiboId));
                System.out.println("解除绑定url=" + url + " " + params);
                http.getHttpClient();
                String s = http.doPost(url, params,
                        MoreDetailFragment.this.context);
                // A reply of exactly "0" from http.doPost counts as a network error. Otherwise the
                // body is parsed as JSON: a "message" of "1" means success, and any other value or
                // a parse error means failure.
                if (s.equals("0")) {
                    handler.sendEmptyMessage(NETWORK_ERROR);
                } else {
                    try {
                        JSONObject json = new JSONObject(s);
                        String message = json.getString("message");
                        if (message.equals("1")) {
                            handler.sendEmptyMessage(REMOVE_BINDING_SUCESS);
                        } else {
                            handler.sendEmptyMessage(REMOVE_BINDING_FAIL);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(REMOVE_BINDING_FAIL);
                    }

                }
            }
        }).start();
    }

    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so handleMessage
     * runs there and may update views while the workers only send codes.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissal happens for every message code, so the cache messages also close any
            // progress dialog left open.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            switch (msg.what) {
                case REMOVE_BINDING_FAIL:
                    ToastDialog.showToast(context, "解除失败");
                    break;
                case REMOVE_BINDING_SUCESS:
                    // On success the row is hidden, the value under "SINA_ACCESS_TOKEN" is
                    // blanked, and the SharedPreferencesclass constructor is invoked with each
                    // listed code and value pair.
                    bindingLayout.setVisibility(View.GONE);
                    //清空新浪的
                    PreferenceUtil.getInstance(context).saveString(
                            "SINA_ACCESS_TOKEN", "");
                    new SharedPreferencesclass(13, "-1");
                    new SharedPreferencesclass(43, "");
                    new SharedPreferencesclass(39, "");
                    new SharedPreferencesclass(32, "");
                    break;
                case CLEAR_CACHE_OVER:
                    ToastDialog.showToast(context, "清理完成");
                    // The cache views are only assigned in findViews, so the checks skip the
                    // update when they are not set.
                    if (cacheSizeTv != null) {
                        // After a clear the label is set to "0B" directly instead of recounting.
                        cacheSizeTv.setText("0B");
                    }
                    break;
                case COUNT_CACHE_OVER:
                    if (cachePrg != null) {
                        cachePrg.setVisibility(View.GONE);
                    }
                    if (cacheSizeTv != null) {
                        cacheSizeTv.setVisibility(View.VISIBLE);

                        String str = "0";
                        DecimalFormat df = new DecimalFormat("###.00");
                        // fileSize holds whole kilobytes summed by countFileSize. For example, 0
                        // gives "0B" and 300 gives "300.00KB". 2048 becomes 2.0 and gives
                        // "2.00MB", while 2097152 becomes 2048 MB and gives "2.00GB". The "###.00"
                        // pattern always prints two decimals.
                        if (fileSize < 1024) {
                            str = df.format(fileSize) + "KB";
                            if (fileSize <= 0) {
                                str = "0B";
                            }
                        } else {
                            // This assignment converts fileSize to megabytes in the field itself,
                            // which is why countCache zeroes it before each new count.
                            fileSize = fileSize / 1024;
                            if (fileSize > 1024) {
                                str = df.format(fileSize / 1024) + "GB";
                            } else {
                                str = df.format(fileSize) + "MB";
                            }
                        }
                        cacheSizeTv.setText(str);
                    }
                    break;
                case NETWORK_ERROR:
                    ToastDialog.showToast(context, "网络错误，请检查网络");
                    break;

                default:
                    break;
            }

        }
    };

    private void goToAppMarket() {

        try {
            // The market: URI names this app's own package, and FLAG_ACTIVITY_NEW_TASK starts the
            // store in its own task. If no installed app handles the URI, startActivity throws
            // ActivityNotFoundException, which is caught to show a toast.
            Uri uri = Uri.parse("market://details?id="
                    + context.getPackageName());
            Intent go_to_market = new Intent(Intent.ACTION_VIEW, uri);
            go_to_market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(go_to_market);
        } catch (ActivityNotFoundException e) {
            ToastDialog.showToast(context, "亲，您还没安装应用市场app呢");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A second tap while the dialog is showing closes it and returns without building a new one.
     */
    private void showClearDialog() {
        if (clearCacheDialog != null && clearCacheDialog.isShowing()) {
            clearCacheDialog.dismiss();
            clearCacheDialog = null;
            return;
        }
        clearCacheDialog = new ClearCacheDialog(activity,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.cancel:
                                if (clearCacheDialog != null) {
                                    clearCacheDialog.dismiss();
                                    clearCacheDialog = null;
                                }

                                break;

                            // Nulling the field before doClearCache means a repeated confirm click
                            // finds null and cannot start a second clear.
                            case R.id.confirm:
                                if (clearCacheDialog != null) {
                                    clearCacheDialog.dismiss();
                                    clearCacheDialog = null;
                                    doClearCache();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
        clearCacheDialog.show();
    }

    /**
     * Deletion runs on a worker thread, and CLEAR_CACHE_OVER is sent only after clearTheCache
     * returns.
     */
    private void doClearCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                clearTheCache();
                handler.sendEmptyMessage(CLEAR_CACHE_OVER);
            }
        }).start();
    }

    /**
     * Deletes the same two external-storage directories that countTheCache measures:
     * Android/data/<package>/cache and carjob/Portrait under the storage root. Both methods must
     * list the same paths for the shown size to match what is cleared.
     */
    private void clearTheCache() {
        String dir = Environment.getExternalStorageDirectory() + "/";
        String path = dir + "Android/data/" + context.getPackageName() + "/cache";
        File needDel = new File(path);
        if (needDel.exists()) {
            removeFile(needDel);
        }
        path = dir + "carjob/Portrait";
        needDel = new File(path);
        if (needDel.exists()) {
            removeFile(needDel);
        }
    }

    /**
     * fileSize is zeroed on the calling thread before the worker starts; the worker's total then
     * replaces it, and COUNT_CACHE_OVER triggers the display.
     */
    private void countCache() {
        fileSize = 0.0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                fileSize = countTheCache();
                handler.sendEmptyMessage(COUNT_CACHE_OVER);
            }
        }).start();
    }

    /**
     * 计算缓存文件大小
     */
    private double countTheCache() {
        String dir = Environment.getExternalStorageDirectory() + "/";

        String path = dir + "Android/data/" + context.getPackageName() + "/cache";
        File needDel = new File(path);
        // A missing directory adds nothing, and the second directory's total is added to the
        // first.
        double size = 0.0;
        if (needDel.exists()) {
            size = countFileSize(needDel);
        }

        path = dir + "carjob/Portrait";
        needDel = new File(path);
        if (needDel.exists()) {
            size += countFileSize(needDel);
        }
        return size;
    }

    /**
     * Recursively sums kilobytes per file. Each file's length is divided by 1024 with long integer
     * division before it is added, so a 1500-byte file counts as 1 and a 900-byte file as 0. A
     * directory whose listFiles returns null counts 0.
     */
    private double countFileSize(File file) {
        double lenSum = 0L;
        if (file.isDirectory()) {
            File[] fileArr = file.listFiles();
            if (fileArr != null) {
                for (File needDel : fileArr) {
                    lenSum += countFileSize(needDel);
                }
            }
        } else {
            lenSum = file.length() / 1024;
        }
        return lenSum;
    }

    /**
     * 删除文件
     */
    private void removeFile(File file) {
        // Children are removed first because File.delete does not remove a non-empty directory. If
        // the listing is null, the directory delete is still attempted, and its boolean result is
        // ignored.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File needDel : files) {
                    removeFile(needDel);
                }
            }
            file.delete();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Builds a new share dialog on each call, overwriting the five share view fields with the new
     * dialog's views.
     */
    private void showShareDialog() {
        final View diaView = View.inflate(context, R.layout.share_pos, null);

        Dialog dialog = new Dialog(context, R.style.my_dialog);
        dialog.setContentView(diaView);

        sinaShareView = diaView.findViewById(R.id.sina_share);
        wechatShareView = diaView.findViewById(R.id.wechat_share);
        wxCircleShareView = diaView.findViewById(R.id.wxcircle_share);
        qqShareView = diaView.findViewById(R.id.qq_share);
        smsShareView = diaView.findViewById(R.id.sms_share);

        Window dialogWindow = dialog.getWindow();
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The width is 90 percent of the display width, so 1080 px gives 972; the height is left
        // as the dialog's style sets it.
        p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        p.alpha = 1.0f; // 设置本身透明度
        dialogWindow.setAttributes(p);

        dialog.setCanceledOnTouchOutside(true);// 点击空白区域时关闭
        dialog.show();
        // Listeners are attached after show(), and the dialog is passed in so each click can close
        // it.
        initShareViewListener(dialog);

    }

    /**
     * 根据id，监听对应所点击的分享模块监听并重写
     */
    private void initShareViewListener(final Dialog mDialog) {
        // One listener serves all five targets, and after any click, whatever the id, the dialog
        // is dismissed.
        myOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.sina_share:// 新浪微博
                        shareToSinaWeibo();// 分享到新浪微博
                        break;

                    case R.id.wechat_share:// 微信好友
                        // Both WeChat targets first check that WeChat is installed; the two send
                        // methods differ only in the scene.
                        if (hasInstallWechat()) {
                            sendToWX();
                        } else {
                            ToastDialog.showToast(context, "请安装微信");
                        }
                        break;

                    case R.id.wxcircle_share:// 微信朋友圈
                        if (hasInstallWechat()) {
                            sendToFriendsCircle();
                        } else {
                            ToastDialog.showToast(context, "请安装微信");
                        }
                        break;

                    case R.id.qq_share:// QQ
                        shareToQQ();
                        break;

                    case R.id.sms_share:// 短信
                        shareToSms();
                        break;

                    default:
                        break;

                }
                if (mDialog != null)
                    mDialog.dismiss();
            }
        };

        // The null checks let the share layout omit any of the targets.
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
        // Joins two string resources with no separator; every share target uses this same text.
        String content = context.getString(R.string.app_share_content)
                + context.getString(R.string.app_share_content2);
        return content;
    }

    /**
     * 分享网址
     */
    private String getShareUrl() {
        String url = "http://a.app.qq.com/o/simple.jsp?pkgname=android.cn";
        return url;
    }

    /**
     * 是否已安装微信
     */
    private boolean hasInstallWechat() {
        // Scans every installed package and returns true only for a non-system package named
        // com.tencent.mm; the loop does not stop at the first match.
        boolean isInstallWechat = false;
        List<PackageInfo> pklist = context.getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < pklist.size(); i++) {
            PackageInfo pak = (PackageInfo) pklist.get(i);
            if (((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)
                    && pak.applicationInfo.packageName.equals("com.tencent.mm")) {
                isInstallWechat = true;
            }
        }
        System.out.println("has wechat app:" + isInstallWechat);
        return isInstallWechat;
    }

    /**
     * 注册微信
     */
    private void regToWx() {
        // Runs from onAttach, so api exists before any share click can reach sendReq; the same id
        // string goes to createWXAPI and registerApp.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 分享到微信
     */
    private void sendToWX() {
        // 初始化WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        // The share text is used both as the text object and as the message description.
        textObj.text = setShareContent();

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = setShareContent();
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "exampleShareToWX";
        req.message = msg;
        // WXSceneSession sends to a chat; sendToFriendsCircle builds the same request with
        // WXSceneTimeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * 分享到朋友圈
     */
    private void sendToFriendsCircle() {
        // 初始化WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = setShareContent();

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = setShareContent();
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "exampleShareToWX";
        req.message = msg;
        // Only the scene differs from sendToWX; both requests use the same transaction string.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    /**
     * 分享到新浪微博
     */
    private void shareToSinaWeibo() {
        String text = setShareContent();
        UMSnsService.shareToSina(context, text, null);
    }

    /**
     * 分享到QQ
     */
    private void shareToQQ() {
        // Creates a new Tencent instance on each share, and the Bundle carries title, image,
        // target link, summary and site under string keys.
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        Bundle params = new Bundle();
        String title = "分享应用【示例应用】：";
        String imageUrl = "http://img1.ph.126.net/CB-FIjSpRdwJKqQHAuO2fQ==/6597670100007109750.png";
        String targetUrl = getShareUrl();
        String summary = setShareContent();
        String site = "示例应用" + "YOUR_QQ_APP_ID";
        params.putString("title", title);
        params.putString("imageUrl", imageUrl); // 大图片url，小图片就不合适
        params.putString("targetUrl", targetUrl);
        params.putString("summary", summary);
        params.putString("site", site);
        // Only onComplete and onError show a toast; onCancel and doComplete do nothing.
        mTencent.shareToQQ(activity, params, new BaseUIListener() {
            @Override
            public void doComplete(JSONObject values) {
            }

            @Override
            public void onComplete(JSONObject arg0) {
                ToastDialog.showToast(context, "分享完成");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(UiError arg0) {
                ToastDialog.showToast(context, "发生错误，请稍候重试");
            }
        });
    }

    /**
     * 分享到短信
     */
    private void shareToSms() {
        try {
            // smsto: with no number opens a compose screen with no recipient, and sms_body
            // prefills the text. A device without an SMS app throws ActivityNotFoundException,
            // which is caught to show a toast.
            Uri uri = Uri.parse("smsto:");
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra("sms_body", setShareContent());
            startActivity(it);
        } catch (ActivityNotFoundException e) {
            ToastDialog.showToast(context, "没有短信功能");
        }
    }

}
