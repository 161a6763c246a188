/*
 * Shows one forum post with its paged replies and lets the user reply with text, emoji or one
 * photo, praise or collect the post, and, as an admin, pin, feature, recommend or hide it. Each
 * network request runs on a new Thread and reports back by sending a Message to the shared
 * handler, whose what code picks the UI update on the main thread. Loaded JSON flows from loadData
 * through jstr2List and jstr2Object into tempList, and showAnswerList then merges it into
 * listData, which QuestionDetailAdapter renders with the post itself at index 0. Status flags such
 * as isPraise, isCollect and isTop are strings compared with "1", and they decide which request a
 * tap sends.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.adapter.FaceAdapter;
import android.cn.bean.ZhiyouPostBean;
import android.cn.bean.ZhiyouPostDetail;
import android.cn.bean.ZhiyouPostReply;
import android.cn.bean.ZhiyouPostUrl;
import android.cn.dialog.CustomDialog;
import android.cn.newversion.ZhiyouMoreReplyActivity;
import android.cn.newversion.ZhiyouPersonalInfoActivity;
import android.cn.newversion.ZhiyouPostDetailPraiseActivity;
import android.cn.search.DetailActivityGroup;
import android.cn.search.LocationActivity;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.MyApplication;
import android.cn.util.FileLoadUtil;
import android.cn.util.GsonUtil;
import android.cn.util.ImgLoader;
import android.cn.util.L;
import android.cn.util.ToastDialog;
import android.cn.util.Util;
import android.cn.util.http;
import android.cn.view.CirclePageIndicator;
import android.cn.view.PullToRefreshListView;
import android.cn.view.PullToRefreshListView.OnRefreshListener;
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
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, scroll and pull-to-refresh listener, so onClick dispatches every button
 * by view id, including the buttons inside the admin popup and the photo popup.
 */
public class ZhiyouBlockQuestionDetail extends Activity implements OnClickListener, OnScrollListener, OnRefreshListener {
    private Context mContext = this;

    private RelativeLayout mainLay;
    private Button backBtn;// 返回按键
    private View titleBar;
    private Button rightBtn;// 右上角操作按键
    private ViewPager mFaceViewPager;// 表情Viewpager
    private LinearLayout emojiLay;// 表情布局

    private TextView title;// 标题控件
    private EditText replyEt;// 输入框
    private Button replyBtn;// 回复按键
    private TextWatcher replyWatcher;// 输入监听
    /**
     * Renders listData. It is created once in initData and is only notified after each merge,
     * never replaced.
     */
    private QuestionDetailAdapter adapter;
    private ImageView itemImg;
    /**
     * Footer row added to the list. When it becomes the last visible row after a downward scroll,
     * a load-more request starts, and every load result hides it again.
     */
    private View footView;
    private TextView footMore;
    private ProgressBar footPrg;
    private PullToRefreshListView answerLsv;
    private LinearLayout answerLay;
    private DisplayImageOptions loaderOptions;
    /**
     * Index 0 holds the post itself and the rest are replies, so the reply count is size() - 1.
     * Both the page advance in loadData and the trimming in showAnswerList rely on this.
     */
    private List<ZhiyouPostDetail> listData;// 回答列表
    /**
     * Result of the most recent successful load, set by the handler just before showAnswerList
     * reads it.
     */
    private List<ZhiyouPostDetail> tempList;
    /**
     * Keys of the application face map in its iteration order. The emoji index computed in the
     * grid click picks both a key here and a drawable from the map's values, which iterate in the
     * same order as the keys.
     */
    private List<String> mFaceMapKeys;// 表情列表的Key

    /**
     * Checked before scroll-triggered loading. While false, reaching the footer starts a load-more
     * request.
     */
    private boolean isEnd = false;// 判断是否滚动到底部
    private final int PAGE_SIZE = 12;// 每页的数量
    private final String FILE_TYPE = "1";// 上传图片类型
    /**
     * Last visible list position captured when a touch scroll starts. It is compared with the
     * position at idle to tell whether the list moved down.
     */
    private int lastPosition = -1;// 上一次滚动最后位置
    private String hostId = "";// 主贴id
    private String imgUrl = "";// 图片路径
    private String imgMinUrl = "";//图片缩小地址
    private int imgNum = 0;// 图片计数
    /**
     * 1-based page number sent as pageNo. Refresh resets it to 1, and load-more advances it only
     * when the current page is full.
     */
    private int pageIndex = 1;// 页数

    /**
     * True while the input was prefilled by replyQuest with a name and colon. Send then strips
     * that prefix and posts type 1, which quotes receiveId.
     */
    private boolean isReceiverSet = false;// 是否是回复某人的消息
    /**
     * Holds the apply id being answered. sendReply also overwrites it with the new reply id
     * returned by the server before a photo upload.
     */
    private String receiveId = "";// 回复消息对应的回答的ID
    private String receiveName = "";// 回复消息对应的回答的人的名字
    /**
     * True once a photo is attached to the pending reply. It switches the photo popup to view and
     * delete mode and makes sendReply upload the file after the text.
     */
    private boolean isPhotoShow = false;// 照片预览是否显示
    private LinearLayout actionLay;// 回复帖子等的布局
    private LinearLayout replyLay;// 回复
    private ImageView selectEmoji;// 表情选择按键
    private ImageView selectPhoto;// 照片选择按键
    /**
     * File path of the attached photo. It is uploaded after a successful text post and cleared by
     * resetReplyInfo.
     */
    private String selectPhotoPath = "";// 已经选择的照片路径
    private PopupWindow photoPop;// 拍照部分Pop
    private PopupWindow menuPop;// 菜单PopMenu
    /**
     * MediaStore row created before the camera starts. Its string form is also saved in shared
     * preferences, and onActivityResult reads it back from there.
     */
    private Uri photoFromCamaraUri;// 拍照的图片路径
    /**
     * Emoji page currently shown, updated by the indicator and used to compute which face was
     * tapped.
     */
    private int mCurrentPage = 0;// 表情的当前页数
    private boolean isPicSet = false;// 是否选择了图片
    private boolean isLoadCrtPage = false;// 是否正在刷新当前页

    private int totalPage = 0;// 总页数
    /**
     * Length of the input after each change. Emoji insertion is refused once it reaches 100.
     */
    private int crtTextLen = 0;// 当前输入的内容长度

    /**
     * These four flags come from the post header on the first page and hold "1" when set. They
     * drive the admin menu labels and which operate type a menu tap sends.
     */
    private String isAdmin = "";// 是否是管理员
    private String isTop = "";// 是否置顶
    private String isEssence = "";// 是否精华
    private String isRecommend = "";// 是否推荐
    private String titleText = "帖子详情";
    /**
     * Counters shown in the bottom bar. Praise and collect are adjusted locally after successful
     * toggles, and their decrements never go below zero.
     */
    private int collectCt = 0;// 收藏数
    private int praiseCt = 0;// 点赞数
    private int commCt = 0;// 回复数
    /**
     * Index in listData of a reply to mark hidden after a successful operate type 8. -1 means none
     * is pending.
     */
    private int hidePos = -1;// 被其他人隐藏回复的位置
    /**
     * Only one progress dialog is tracked, and handleMessage dismisses it for every incoming
     * message.
     */
    private CustomDialog dialog;// 请求网络的dialog
    private TextView collectTv;// 收藏
    private ImageView collectImg;//收藏图标
    private TextView praiseTv;// 点赞
    private ImageView praiseImg;//点赞图标
    private TextView replyTv;// 回复
    /**
     * Either "0" or "1". A tap on collect or praise sends a cancel request when this is "1" and a
     * set request otherwise.
     */
    private String isCollect = "0";// 是否已经收藏
    private String isPraise = "0";// 是否已经点赞
    /**
     * Stays null when neither intent form supplies a post, and in that case initData loads
     * nothing.
     */
    private ZhiyouPostBean post;// 上一个模块传过来的帖子信息

    /**
     * Handler message codes for replies, collect, praise and admin operations. List loading uses
     * the literal codes 1000, 1001 and 1002, and the other requests also send 1000 to report a
     * network error.
     */
    private static final int SEND_REPLY_SUCCESS = 1;
    private static final int SEND_REPLY_FAIL = 2;
    private static final int SAVE_POST_FAIL = 7;
    private static final int SAVE_POST_SUCCESS = 8;
    private static final int POST_HAS_SAVED = 9;
    private final int PRAISE_SUCCESS = 10;
    private final int PRAISE_FAIL = 11;
    private final int PRAISE_HAS_DONE = 12;
    private final int DELETE_POST_SUCCESS = 13;
    private final int DELETE_POST_FAIL = 14;
    private final int NO_LOGIN_ERROR = 15;
    private final int OPERATE_SUCCESS = 16;
    private final int OPERATE_FAIL = 17;
    private final int CANCEL_PRAISE_SUCCESS = 18;
    private final int CANCEL_PRAISE_FAIL = 19;
    /**
     * Request codes for startActivityForResult. They share values with some message codes but are
     * only compared inside onActivityResult.
     */
    private static final int REQUEST_PHOTO_SEND = 1;// 请求回帖
    private static final int CAMERA_WITH_DATA = 2;// 拍照
    private static final int PHOTO_PICKED_WITH_DATA = 3;// 选取照片
    private static final int SEND_PHOTO_PREVIEW = 4;// 发送之前的照片预览

    /**
     * Set by a back press and read once in onStop, so that leaving by back can be told apart from
     * another screen covering this one.
     */
    private boolean isBackPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhiyou_block_question_detail);
        // initView must run first because initData writes into the views it looks up and sets the
        // adapter on the list.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed before the reference is dropped so it is not left showing over a
        // destroyed window.
        if (menuPop != null && menuPop.isShowing()) {
            menuPop.dismiss();
        }
        menuPop = null;
    }

    @Override
    protected void onStop() {
        // The image memory cache is cleared only when the stop follows a back press, not when
        // another screen is opened on top, and the flag is reset for the next time.
        if(isBackPressed){
            ImgLoader.getInstance().clearMemory();
            isBackPressed = false;
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        isBackPressed = true;
        super.onBackPressed();
    }

    /**
     * 初次加载右上角菜单
     */
    private void initRightTopMenu() {
        // Builds the admin popup once. Its four buttons route to onClick, and initPopBtn resets
        // their labels and visibility each time the popup opens.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.zhiyou_block_questiondetail_right_menu, null);
        menuPop = new PopupWindow(mView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mView.findViewById(R.id.bbs_set_top).setOnClickListener(this);
        mView.findViewById(R.id.bbs_set_jinghua).setOnClickListener(this);
        mView.findViewById(R.id.bbs_set_recommend).setOnClickListener(this);
        mView.findViewById(R.id.bbs_delete).setOnClickListener(this);
        menuPop.setFocusable(true);
        menuPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_white_bg));
        menuPop.setAnimationStyle(R.style.zhiyouQuestionPopAnima);
    }

    /**
     * 显示菜单
     * 
     * @param v
     */
    private void showPopMenu(View v) {
        // Toggles the menu, so a second tap on the button closes it. The labels are refreshed from
        // the current flags before each display.
        if (menuPop != null) {
            if (menuPop.isShowing()) {
                menuPop.dismiss();
            } else {
                initPopBtn(menuPop.getContentView());
                int xOffset = 0;
                Rect frame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                // frame.top is the height of the status bar, so adding the title bar height places
                // the menu just below the title bar, measured from the top of the screen.
                int statusBarHeight = frame.top;
                menuPop.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, xOffset, v.getHeight() + statusBarHeight);
            }
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        mainLay = (RelativeLayout) findViewById(R.id.root);
        backBtn = (Button) findViewById(R.id.top_bar_back_btn);
        titleBar = findViewById(R.id.title_view);
        title = (TextView) findViewById(R.id.activity_title);
        title.setText(getString(R.string.quest_detail));
        rightBtn = (Button) findViewById(R.id.top_bar_right_btn);
        rightBtn.setText("操作");
        actionLay = (LinearLayout) findViewById(R.id.action_lay);
        replyLay = (LinearLayout) findViewById(R.id.reply_lay);
        collectTv = (TextView) findViewById(R.id.post_collect);
        collectImg= (ImageView) findViewById(R.id.post_collect_img);
        praiseTv = (TextView) findViewById(R.id.post_praise);
        praiseImg= (ImageView) findViewById(R.id.post_praise_img);
        replyTv = (TextView) findViewById(R.id.post_reply);
        answerLsv = (PullToRefreshListView) findViewById(R.id.answer_listview);
        // 生成底部加载更多布局
        footView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        footMore = (TextView) footView.findViewById(R.id.listview_foot_more);
        footPrg = (ProgressBar) footView.findViewById(R.id.listview_foot_progress);
        // Converts 3 and 44 through Util.typedValueApplyDimension, which gives the footer a much
        // larger bottom pad than its other sides.
        int footPadding = (int) Util.typedValueApplyDimension(this, 3.0f);
        int bottomPadding = (int) Util.typedValueApplyDimension(this, 44.0f);
        footView.setPadding(footPadding, footPadding, footPadding, bottomPadding);
        answerLsv.addFooterView(footView);
        replyBtn = (Button) findViewById(R.id.huanyou_answer_send_btn);
        replyEt = (EditText) findViewById(R.id.huanyou_answer_edit_text);
        selectEmoji = (ImageView) findViewById(R.id.select_emoji);
        selectPhoto = (ImageView) findViewById(R.id.select_photo);
        emojiLay = (LinearLayout) findViewById(R.id.emojiLayout);
        mFaceViewPager = (ViewPager) findViewById(R.id.vp_contains);

        // The popup must exist before the first tap, because showPopMenu does nothing while
        // menuPop is null.
        initRightTopMenu();

        backBtn.setOnClickListener(this);
        answerLsv.setOnScrollListener(this);
        answerLsv.setOnRefreshListener(this);
        replyBtn.setOnClickListener(this);
        replyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is tracked. The emoji grid reads it to cap input at 100
                // characters.
                crtTextLen = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        replyEt.addTextChangedListener(replyWatcher);
        selectEmoji.setOnClickListener(this);
        selectPhoto.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        findViewById(R.id.post_collect_lay).setOnClickListener(this);
        findViewById(R.id.post_praise_lay).setOnClickListener(this);
        findViewById(R.id.post_reply_lay).setOnClickListener(this);
        // A touch down on the list hides the keyboard, then either closes the emoji panel or, if
        // that panel is already closed and the reply bar is open, swaps back to the action bar.
        // Returning false lets the list still scroll and click.
        answerLsv.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideSoftKeyboard();
                    if (emojiLay.getVisibility() == View.VISIBLE) {
                        emojiLay.setVisibility(View.GONE);
                        selectEmoji.setImageResource(R.drawable.apk_sent_emotion_up);
                    } else if (replyLay.getVisibility() == View.VISIBLE) {
                        showBottomActionLay();
                    }
                }
                return false;
            }
        });
    }

    /**
     * 初始化需要显示的数据
     */
    private void initData() {
        // Counts from the intent are shown at once and are replaced by server values when the
        // first page arrives.
        getIntentData();
        if (post != null) {
            collectTv.setText(post.getCollectCount());
            praiseTv.setText(post.getPraiseCount());
            replyTv.setText(post.getCommentCount());
            listData = new ArrayList<>();
            adapter = new QuestionDetailAdapter(this, listData);
            answerLsv.setAdapter(adapter);
            // Type 1000 is the first load. The emoji pages are built right after the request
            // starts, while it is still running.
            pageIndex = 1;
            loadData(1000);
            initFacePage();
        }
    }

    /**
     * 获取通过Intent传递的信息
     */
    private void getIntentData() {
        // Two entry forms exist. With the boolean extra um set, only the id extra is known and a
        // bare post carries it. Otherwise the whole serialized post is read. Exceptions from
        // either read are ignored, which leaves post null.
        Intent intent = getIntent();
        try {
            if(intent.getBooleanExtra("um", false)){
                post = new ZhiyouPostBean();
                post.setPostsId(intent.getStringExtra("id"));
                return;
            }
        } catch (Exception e) {
        }
        try {
            post = (ZhiyouPostBean) getIntent().getSerializableExtra("post");
        } catch (Exception e) {
        }
    }

    /**
     * 加载数据
     * 
     * @param loadType
     *            1000 首次加载，1001 加载更多，1002 刷新
     */
    private void loadData(final int loadType) {
        final String userId;
        // Guests query with user id "0", so the server answers without per-user praise or collect
        // state for them.
        if (isLogined()) {
            userId = SharedPreferencesclass.getForumUserId(mContext);
        } else {
            userId = "0";
        }
        // Load-more advances the page only when the current page is full. Example: the post plus
        // 12 replies gives size 12 = 1 * 12, so pageIndex becomes 2. With 7 replies, size 7
        // differs, pageIndex stays 1, and page 1 is fetched again for showAnswerList to replace.
        if (loadType == 1001) {
            int pageSize = Integer.parseInt("12");
            int size = listData.size() - 1;
            if (size > 0 && size == pageIndex * pageSize) {
                pageIndex++;
            }
        }
        final String s = userId;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Results travel back in one Message: what holds the outcome, the bundle holds the
                // page count and load type, and obj holds the parsed list, which is null after an
                // error.
                Message msg = handler.obtainMessage();
                int count = 0;
                Bundle bundle = new Bundle();
                List<ZhiyouPostDetail> loadedList = null;
                try {
                    List<NameValuePair> values = new ArrayList<>();
                    values.add(new BasicNameValuePair("postsId", post.getPostsId()));
                    values.add(new BasicNameValuePair("forumUserId", s));
                    values.add(new BasicNameValuePair("pageNo", String.valueOf(pageIndex)));
                    values.add(new BasicNameValuePair("pageSize", "12"));
                    String rtStr = http.doPost("http://forum.example/showApplyByPostsIdNew.do", values);
                    // The http helper answers the string "0" for a network error, and that is
                    // reported as message 1000.
                    if ("0".equals(rtStr)) {
                        msg.what = 1000;// 网络错误
                    } else {
                        JSONObject jsRt = new JSONObject(rtStr);
                        loadedList = jstr2List(jsRt.getString("applyInfo"));
                        // The post itself is prepended only for page 1 outside load-more, so first
                        // load and refresh get a header row and later pages never do. Its flags
                        // and counters are copied to fields here on the worker thread and
                        // displayed later by showAnswerList on the main thread.
                        if (pageIndex == 1 && loadType != 1001) {
                            ZhiyouPostDetail headDetail = jstr2Object(jsRt.getString("postsInfo"));
                            titleText = jsRt.getJSONObject("postsInfo").getString("forumName");
                            loadedList.add(0, headDetail);
                            isAdmin = headDetail.getIsAdmin();
                            isTop = headDetail.getIsTop();
                            isEssence = headDetail.getIsBest();
                            isRecommend = headDetail.getIsRecommend();
                            collectCt = headDetail.getCollectCount();
                            praiseCt = headDetail.getPostsPraiseCount();
                            commCt = headDetail.getDynamicCount();
                            isCollect = headDetail.getPostsIsCollected();
                            isPraise = headDetail.getPostsIsPraised();
                        }
                        // A missing totalPage key throws here and turns the whole load into a
                        // failure, even though the list was already parsed.
                        count = jsRt.getInt("totalPage");
                        msg.what = 1001;// 加载成功
                        totalPage = count;
                    }
                } catch (Exception e) {
                    // Any parse or missing-key failure gives 1002, which only closes the refresh
                    // and footer indicators and leaves the list unchanged.
                    msg.what = 1002;// 加载失败
                }
                bundle.putInt("count", count);
                bundle.putInt("loadType", loadType);
                msg.setData(bundle);
                msg.obj = loadedList;
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.huanyou_answer_send_btn:
            if (!isLogined()) {
                ToastDialog.showToast(mContext, getString(R.string.no_login));
                gotoLogin();
            } else {
                // The content is trimmed, so whitespace-only input is refused with the same toast
                // as empty input.
                String content = replyEt.getText().toString().trim();
                int type = 0;
                if ("".equals(content)) {
                    Toast.makeText(mContext, "输入内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // When answering a person, everything up to and including the first full-width
                    // colon is the prefilled name and is cut off. Example: "Tom：thanks" sends
                    // "thanks" with type 1. If no such colon remains, indexOf gives -1 and the
                    // whole text is kept.
                    if (isReceiverSet) {
                        try {
                            content = content.substring(content.indexOf("：") + 1);
                        } catch (Exception e) {
                        }
                        if ("".equals(content)) {
                            Toast.makeText(mContext, "输入内容不能为空", Toast.LENGTH_SHORT).show();
                            // break leaves the switch without sending when only the name prefix
                            // was typed.
                            break;
                        } else {
                            type = 1;
                        }
                    }
                    sendReply(content, type);
                }
            }
            break;
        // Once a photo is attached, the take-photo button acts as view-photo and the gallery
        // button as delete-photo. The popup is closed and dropped first in either case.
        case R.id.take_photo_btn:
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
        case R.id.select_galery_btn:
            if (photoPop != null) {
                photoPop.dismiss();
                photoPop = null;
            }
            if (isPhotoShow) {
                selectPhoto.setImageResource(R.drawable.btn_camera_selector);
                isPhotoShow = false;
            } else {
                toGetPic();
            }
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
            // The menu is anchored to the title bar, so the title bar height sets its vertical
            // offset in showPopMenu.
            showPopMenu(titleBar);
            break;
        case R.id.select_emoji:
            // Opening the emoji panel hides the keyboard and shows a keyboard icon. Closing it
            // restores the emoji icon.
            if (emojiLay.getVisibility() == View.GONE) {
                emojiLay.setVisibility(View.VISIBLE);
                selectEmoji.setImageResource(R.drawable.apk_all_keyboard_selector);
                hideSoftKeyboard();
            } else {
                emojiLay.setVisibility(View.GONE);
                selectEmoji.setImageResource(R.drawable.btn_emoji_selector);
            }
            break;
        case R.id.select_photo:
            hideSoftKeyboard();
            selectPhoto();
            break;
        case R.id.post_collect_lay:
            saveThePost();
            break;
        case R.id.post_praise_lay://点赞
            praiseThePost();
            break;
        case R.id.post_reply_lay:
            // Replying needs a login. Guests get a toast and the login screen instead of the reply
            // bar.
            if (!isLogined()) {
                ToastDialog.showToast(this, getString(R.string.no_login));
                gotoLogin();
            } else {
                showBottomReplyLay();
            }
            break;
        case R.id.bbs_set_top:
            // Each admin button sends the opposite of the current flag: 1 or 0 for pin, 3 or 2 for
            // essence, 5 or 4 for recommend, and 6 hides the whole post.
            if (post != null) {
                if ("1".equals(isTop)) {
                    postOperate(1, post.getPostsId());// 取消置顶
                } else {
                    postOperate(0, post.getPostsId());// 置顶
                }
            }
            break;
        case R.id.bbs_set_jinghua:
            if (post != null) {
                if ("1".equals(isEssence)) {
                    postOperate(3, post.getPostsId());// 取消精华
                } else {
                    postOperate(2, post.getPostsId());// 设为精华
                }
            }
            break;
        case R.id.bbs_set_recommend:
            if (post != null) {
                if ("1".equals(isRecommend)) {
                    postOperate(5, post.getPostsId());// 取消推荐
                } else {
                    postOperate(4, post.getPostsId());// 推荐
                }
            }
            break;
        case R.id.bbs_delete:
            if (post != null) {
                postOperate(6, post.getPostsId());// 隐藏帖子
            }
            break;
        default:
            break;
        }
    }

    /**
     * Creates an empty image row in external MediaStore titled with the current time, saves its
     * URI string through SharedPreferencesclass and asks the camera to write into it. A failing
     * insert, including a null URI that throws on toString, lands in the catch and shows the SD
     * card toast.
     */
    private void toPaiZhao() {
        if (photoPop != null && photoPop.isShowing()) {
            photoPop.dismiss();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String filename = sdf.format(new Date());
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(MediaStore.Images.Media.TITLE, filename);
        try {
            photoFromCamaraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentvalues);
            String tempUri = photoFromCamaraUri.toString();
            // Persisting the URI lets onActivityResult rebuild it from preferences instead of
            // relying on the field.
            new SharedPreferencesclass(45, tempUri, this);
            // 获得数据uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoFromCamaraUri);
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (Exception e) {
            ToastDialog.showToast(this, "请检查SD卡是否存在");
        }
    }

    /**
     * Opens a chooser for any image content. The pick returns with code PHOTO_PICKED_WITH_DATA.
     */
    private void toGetPic() {
        if (photoPop != null && photoPop.isShowing()) {
            photoPop.dismiss();
        }
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        String type_palm = "image/*";
        innerIntent.setType(type_palm);
        innerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent wrapperIntent = Intent.createChooser(innerIntent, null);
        startActivityForResult(wrapperIntent, PHOTO_PICKED_WITH_DATA);
    }

    /**
     * 通过图片的Uri来转换成本地路径
     * 
     * @param contentUri
     *            Uri
     * @param cr
     *            ContentResolver
     * @return String
     */
    public String getRealPathFromURI(Uri contentUri, ContentResolver cr) {
        // Reads the DATA column of the first row for the URI. Any failure, including a null
        // cursor, is logged and yields the empty string, which the caller treats as a failed load.
        String res = "";
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = cr.query(contentUri, proj, null, null, null);
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                res = cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        } catch (Exception exception) {
            L.e(exception.toString());
        }
        return res;
    }

    /**
     * 滚动监听
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        answerLsv.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        answerLsv.onScrollStateChanged(view, scrollState);
        // Load-more starts when the list comes to rest further down than where the touch began and
        // the footer is the last visible row. Example: the touch starts with row 10 last visible
        // and the list stops with the footer at 14, so 14 > 10 and loading begins.
        if (!isEnd) {// 未到达底部时
            // Stays -1 for the fling state, so only the idle state can trigger loading.
            int crtPosition = -1;
            switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                crtPosition = view.getLastVisiblePosition();
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                lastPosition = view.getLastVisiblePosition();
                break;
            }
            if (crtPosition > lastPosition) {
                boolean scrollEnd = false;
                // Any exception while locating the footer counts as not being at the end.
                try {
                    if (view.getPositionForView(footView) == view.getLastVisiblePosition()) {
                        scrollEnd = true;
                    }
                } catch (Exception e) {
                }
                if (scrollEnd) {
                    footView.setVisibility(View.VISIBLE);
                    loadData(1001);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // A pull-down reloads page 1 with type 1002. That type replaces the list only if the
        // response holds rows.
        footView.setVisibility(View.GONE);
        pageIndex = 1;
        loadData(1002);
    }

    /**
     * 发送回复
     * 
     * @param content
     *            文字内容
     * @param type
     *            评论类型
     */
    private void sendReply(final String content, final int type) {
        // Posts the text first. If a photo is attached, the reply id from that response becomes
        // orginId for the upload, and success then depends on the upload's own result. A result of
        // "-2" from the text post stops early with NO_LOGIN_ERROR.
        showProgressDialog(getString(R.string.send_reply));
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                boolean isSuccess = false;
                try {
                    String result = sendTextInfo(content, type);
                    String rtStr = "";
                    // An unparseable response leaves rtStr empty and falls through to the normal
                    // result checks below.
                    try {
                        rtStr = new JSONObject(result).getString("result");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if ("-2".equals(rtStr)) {
                        msg.what = NO_LOGIN_ERROR;
                        handler.sendMessage(msg);
                        return;
                    }
                    if (isPhotoShow) {
                        receiveId = "";
                        try {
                            receiveId = new JSONObject(result).getString("replyID");
                        } catch (Exception e) {

                        }
                        StringBuilder sbPt = new StringBuilder();
                        sbPt.append("http://forum.example/upload.do?");
                        sbPt.append("orginId=").append(receiveId);
                        sbPt.append("&orginType=").append("0");
                        sbPt.append("&forumUserId=").append(SharedPreferencesclass.getForumUserId(mContext));
                        try {
                            // Without a reply id nothing is uploaded, and the empty result fails
                            // the JSON parse, so the send counts as failed even though the text
                            // was posted.
                            result = "".equals(receiveId) ? "" : FileLoadUtil.uploadPhoto(sbPt.toString(), selectPhotoPath);
                            result = new JSONObject(result).getString("result");
                        } catch (Exception e) {

                        }
                        if ("1".equals(result)) {
                            isSuccess = true;
                        }
                    } else {
                        try {
                            result = new JSONObject(result).getString("result");
                        } catch (Exception e) {

                        }
                        if ("1".equals(result)) {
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
     * 发送文字信息
     */
    private String sendTextInfo(String content, int type) {
        // Type 0 posts a top-level reply with quoteApplyId "0", and type 1 quotes receiveId.
        // isContainImage tells the server whether a photo upload follows. Any exception returns
        // the empty string, which sendReply treats as failure.
        String result = "";
        try {
            List<NameValuePair> values = new ArrayList<>();
            values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId(mContext)));
            values.add(new BasicNameValuePair("postsId", post.getPostsId()));
            values.add(new BasicNameValuePair("quoteApplyId", type == 0 ? "0" : receiveId));
            values.add(new BasicNameValuePair("applyContent", content));
            if (isPhotoShow) {
                values.add(new BasicNameValuePair("isContainImage", "1"));
            } else {
                values.add(new BasicNameValuePair("isContainImage", "0"));
            }
            result = http.doPost("http://forum.example/replyPosts.do", values);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 显示列表
     * 
     * @param msg
     */
    private void showAnswerList(Message msg) {
        // Runs on the main thread for message 1001. It first shows the header counters, title and
        // admin button copied by loadData, then merges tempList according to the load type.
        collectTv.setText(String.valueOf(collectCt));
        praiseTv.setText(String.valueOf(praiseCt));
        replyTv.setText(String.valueOf(commCt));
        title.setText("版块-" + titleText);
        // Selected state is only set to true here. The cancel handlers in handleMessage clear it.
        if("1".equals(isCollect)){
            collectImg.setSelected(true);
        }
        if("1".equals(isPraise)){
            praiseImg.setSelected(true);
        }
        // Defaults to a first load if the bundle cannot be read.
        int type = 1000;
        try {
            msg.getData().getInt("count");
            type = msg.getData().getInt("loadType");
        } catch (Exception e) {
        }
        if ("1".equals(isAdmin)) {
            rightBtn.setVisibility(View.VISIBLE);
        } else {
            rightBtn.setVisibility(View.GONE);
        }
        switch (type) {
        case 1002:// 下拉刷新 pageIndex = 1
            // A refresh swaps the whole list only when rows came back. An empty response keeps the
            // old rows and reports the refresh as unsuccessful.
            if (tempList != null && tempList.size() > 0) {
                listData.clear();
                listData.addAll(tempList);
                adapter.notifyDataSetChanged();
                answerLsv.onRefreshComplete(true);
            } else {
                answerLsv.onRefreshComplete(false);
            }
            footView.setVisibility(View.GONE);
            break;
        case 1001:// 加载更多
            // Before appending, replies beyond the last full page are dropped so that a re-fetched
            // partial page is not duplicated. Example: 7 replies with pageIndex 1 gives 0 * 12 !=
            // 7, so 7 rows are removed and the returned page 1 is appended. With 12 replies and
            // pageIndex 2, 1 * 12 == 12 and nothing is removed.
            if (tempList != null && tempList.size() > 0) {
                int size = listData.size() - 1;
                int pageSize = Integer.parseInt("12");
                if (size > 0 && pageIndex > 0 && (pageIndex - 1) * pageSize != size) {
                    for (int ct = (size - (pageIndex - 1) * pageSize); ct > 0; ct--) {// 处理刷新时删除回复后再点加载更多报参数越界的错误
                        listData.remove(listData.size() - 1);
                    }
                }
                listData.addAll(tempList);
                adapter.notifyDataSetChanged();
            }
            footView.setVisibility(View.GONE);
            break;
        case 1000:// 首次加载
            if (tempList != null && tempList.size() > 0) {
                listData.addAll(tempList);
                adapter.notifyDataSetChanged();
            }
            footView.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * 回复某个人的信息
     * 
     * @param name
     *            ,personId
     */
    private void replyQuest(String name, String personId) {
        // Prefills the input with the name and a full-width colon and places the cursor after it.
        // Example: "Tom" gives "Tom：" with the selection at 4. Send strips that prefix later. Both
        // name and id must be non-empty, or only a toast appears.
        if (name != null && !"".equals(name) && personId != null && !"".equals(personId)) {
            showBottomReplyLay();
            receiveId = personId;
            receiveName = name + "：";
            replyEt.setText(receiveName);
            replyEt.setSelection(name.length() + 1);
            isReceiverSet = true;
            // Reset so that the name prefix does not count toward the emoji length cap.
            crtTextLen = 0;
            showSoftKeyBoard();
        } else {
            ToastDialog.showToast(this, getString(R.string.replyed_person_inf_miss));
        }
    }

    /**
     * 点赞
     */
    private void sendPraise() {
        // A result of "1" is a new praise, "2" means the post was already praised, and anything
        // else fails. The http helper's "0" becomes the network error message.
        showProgressDialog(getString(R.string.send_reply));
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    List<NameValuePair> values = new ArrayList<>();
                    values.add(new BasicNameValuePair("actionType", "0"));
                    values.add(new BasicNameValuePair("objectType", "0"));
                    values.add(new BasicNameValuePair("objectId", post.getPostsId()));
                    values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass
                            .getForumUserId(mContext)));
                    String rtStr = http.doPost("http://forum.example/PraiseOrTread.do", values);
                    if ("0".equals(rtStr)) {
                        msg.what = 1000;
                    } else {
                        JSONObject jsRt = new JSONObject(rtStr);
                        if ("1".equals(jsRt.getString("result"))) {
                            msg.what = PRAISE_SUCCESS;
                        } else if ("2".equals(jsRt.getString("result"))) {
                            msg.what = PRAISE_HAS_DONE;
                        } else {
                            msg.what = PRAISE_FAIL;
                        }
                    }
                } catch (Exception e) {
                    msg.what = PRAISE_FAIL;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 收藏帖子
     */
    private void doSavePost() {
        // Collects the post under the current user. A result of "2" means it was already collected
        // and leaves the count unchanged.
        showProgressDialog(getString(R.string.now_request));
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    List<NameValuePair> values = new ArrayList<>();
                    values.add(new BasicNameValuePair("posts_id", post.getPostsId()));
                    values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass
                            .getForumUserId(mContext)));
                    String rtStr = http.doPost("http://forum.example/collectForumPost.do", values);
                    if ("0".equals(rtStr)) {
                        msg.what = 1000;
                    } else {
                        JSONObject jsRt = new JSONObject(rtStr);
                        if ("1".equals(jsRt.getString("result"))) {
                            msg.what = SAVE_POST_SUCCESS;
                        } else if ("2".equals(jsRt.getString("result"))) {
                            msg.what = POST_HAS_SAVED;
                        } else {
                            msg.what = SAVE_POST_FAIL;
                        }
                    }
                } catch (Exception e) {
                    msg.what = SAVE_POST_FAIL;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 取消收藏
     */
    private void cancelCollectPost() {
        // Reuses the DELETE_POST codes for its result. The handler turns success into a collect
        // count decrement and clears the icon.
        showProgressDialog(getString(R.string.now_request));
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    List<NameValuePair> values = new ArrayList<>();
                    values.add(new BasicNameValuePair("posts_ids", post.getPostsId()));
                    values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass
                            .getForumUserId(mContext)));
                    String resultStr = http.doPost("http://forum.example/removeForumPost.do", values);
                    if ("0".equals(resultStr)) {
                        msg.what = 1000;
                    } else {
                        JSONObject js = new JSONObject(resultStr);
                        if ("1".equals(js.getString("result"))) {
                            msg.what = DELETE_POST_SUCCESS;
                        } else {
                            msg.what = DELETE_POST_FAIL;
                        }
                    }
                } catch (Exception e) {
                    msg.what = DELETE_POST_FAIL;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 取消点赞
     */
    private void cancelPraise() {
        // Both "1" and "2" count as success, so the local state is reset to not praised in either
        // case.
        showProgressDialog(getString(R.string.now_request));
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    List<NameValuePair> values = new ArrayList<>();
                    values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass
                            .getForumUserId(mContext)));
                    values.add(new BasicNameValuePair("actionType", "0"));
                    values.add(new BasicNameValuePair("objectType", "0"));
                    values.add(new BasicNameValuePair("objectId", post.getPostsId()));
                    String resultStr = http.doPost("http://forum.example/cancelPraise.do", values);
                    if ("0".equals(resultStr)) {
                        msg.what = 1000;
                    } else {
                        JSONObject js = new JSONObject(resultStr);
                        if ("1".equals(js.getString("result"))) {
                            msg.what = CANCEL_PRAISE_SUCCESS;
                        } else if ("2".equals(js.getString("result"))) {
                            msg.what = CANCEL_PRAISE_SUCCESS;
                        } else {
                            msg.what = CANCEL_PRAISE_FAIL;
                        }
                    }
                } catch (Exception e) {
                    msg.what = CANCEL_PRAISE_FAIL;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 主贴的内容初始化
     * 
     * @param view
     *            ,pos
     */
    private void initHead(View view, int pos) {
        // Fills the header row from listData at pos, which the adapter always passes as 0. An
        // exception inside aborts the rest of the binding and is only logged.
        ZhiyouPostDetail detail;
        detail = listData.get(pos);
        if (view != null && detail != null) {
            try {
                ((TextView) view.findViewById(R.id.detail_name)).setText(detail.getPostsNickName());
                ((ImageView) view.findViewById(R.id.detail_perm)).setImageResource(getPermitLevelImg(detail
                        .getUserPermitLevel()));
                ((TextView) view.findViewById(R.id.detail_time)).setText(detail.getCreateTime());
                TextView contentTv = ((TextView) view.findViewById(R.id.detail_content));
                // Emoji codes become images and URLs become links. LinkMovementMethod makes those
                // links tappable.
                SpannableString ss = Util.convertNormalStringToSpannableString(this, detail.getPostContent(), false);
                ss = Util.urlToLink(ss);
                contentTv.setText(ss);
                contentTv.setMovementMethod(LinkMovementMethod.getInstance());
                ImgLoader.getInstance().displayImg(detail.getPostsHeadImage(),
                        (ImageView) view.findViewById(R.id.detail_head), R.drawable.bbs_user_default, false, true, 5);
                final String id = detail.getPosId();
                ((TextView) view.findViewById(R.id.detail_content)).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens DetailActivityGroup only when the post carries a posId that is
                        // neither empty nor "0".
                        if (id != null && !"0".equals(id) && !"".equals(id)) {
                            Intent it = new Intent(mContext, DetailActivityGroup.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("posId", id);
                            bundle.putString("website", "");
                            it.putExtras(bundle);
                            startActivity(it);
                        }
                    }
                });
                // addType 0 marks the header, and with several images the grid view is used.
                addPhoto((LinearLayout) view.findViewById(R.id.detail_photoLay),
                        (GridView) view.findViewById(R.id.detail_photoLay2), pos, 0);
                // Location comes from the post passed in, not from the loaded detail. It is shown
                // only when both city and place are non-empty.
                if (!"".equals(post.getLocationCity()) && !"".equals(post.getLocationName())) {
                    TextView addrTv = ((TextView) view.findViewById(R.id.detail_addr));
                    addrTv.setVisibility(View.VISIBLE);
                    addrTv.setText(post.getLocationCity() + "-" + post.getLocationName());
                    addrTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoMap(post.getLocationCity(), post.getLocationName());
                        }
                    });
                }
                // The praise line appears only when the count is positive and a praiser name
                // exists. Both the name and the count open the praise list.
                if (praiseCt > 0 && !"".equals(detail.getPraisePersonName())) {
                    view.findViewById(R.id.praiseLay).setVisibility(View.VISIBLE);
                    TextView nameTv = ((TextView) view.findViewById(R.id.detail_praise_name));
                    TextView countTv = ((TextView) view.findViewById(R.id.detail_praise_count));
                    nameTv.setText(detail.getPraisePersonName());
                    countTv.setText("等"+praiseCt+"人觉得很赞");
                    nameTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoPraise();
                        }
                    });
                    countTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoPraise();
                        }
                    });
                }
                final String personId = detail.getPersonId();
                final String name = detail.getPostsNickName();
                final String headUrl = detail.getPostsHeadImage();
                view.findViewById(R.id.detail_head).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int i;
                        // userType 0 opens the profile as the current user's own, and 1 opens it
                        // as someone else's.
                        if (personId.equals(SharedPreferencesclass.getForumUserId(null))) {
                            i = 0;
                        } else {
                            i = 1;
                        }
                        gotoUserDetail(i, personId, name, headUrl);
                    }
                });
                view.findViewById(R.id.detail_name).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int i;
                        if (personId.equals(SharedPreferencesclass.getForumUserId(null))) {
                            i = 0;
                        } else {
                            i = 1;
                        }
                        gotoUserDetail(i, personId, name, headUrl);
                    }
                });
            } catch (Exception e) {
                L.e(e.toString());
            }
        }
    }

    /**
     * 添加评论
     * 
     * @param lay
     *            ,pos
     */
    private void addComments(LinearLayout lay, int pos) {
        // Each sub-reply becomes a TextView with coloured spans: the sender is blue, the content
        // keeps the default colour and the time is gray. With a target name, that name is blue too
        // and the joining word stays default. Example: sender "A", content "hi", time "9:00"
        // builds "A: hi 9:00", with blue over 0-3 and gray over 5-10.
        List<ZhiyouPostReply> list = listData.get(pos).getReplyList();
        int size = list.size();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        int pad = (int) Util.typedValueApplyDimension(this, 5.0f);
        for (int i = 0; i < size; i++) {
            TextView commentItem = new TextView(this);
            commentItem.setPadding(0, pad, 0, pad);
            commentItem.setTextColor(getResources().getColor(R.color.text_black));
            commentItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            ZhiyouPostReply postReply = list.get(i);
            StringBuffer sbBuffer = new StringBuffer();
            int pos1, pos2, pos3, pos4;
            SpannableString ss;
            if ("".equals(postReply.getReplyToName())) {
                sbBuffer.append(postReply.getReplyFromName() + ": ");
                pos1 = sbBuffer.length();
                sbBuffer.append(postReply.getReplyContent());
                pos2 = sbBuffer.length();
                sbBuffer.append(" " + postReply.getReplyTime());
                ss = new SpannableString(sbBuffer.toString());
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue_36)), 0, pos1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray_c2)), pos2,
                        sbBuffer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                sbBuffer.append(postReply.getReplyFromName());
                pos1 = sbBuffer.length();
                sbBuffer.append(" 回复 ");
                pos2 = sbBuffer.length();
                sbBuffer.append(postReply.getReplyToName() + ": ");
                pos3 = sbBuffer.length();
                sbBuffer.append(postReply.getReplyContent());
                pos4 = sbBuffer.length();
                sbBuffer.append(" " + postReply.getReplyTime());
                ss = new SpannableString(sbBuffer.toString());
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue_36)), 0, pos1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue_36)), pos2, pos3,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray_c2)), pos4,
                        sbBuffer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            Util.convertNormalStringToSpannableString(this, ss, true);
            commentItem.setMovementMethod(LinkMovementMethod.getInstance());
            commentItem.setText(Util.urlToLink(ss));

            final String name = postReply.getReplyFromName();
            final String id = postReply.getApplyId();
            // Tapping a comment answers its sender and quotes that comment's apply id.
            commentItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    replyQuest(name, id);
                }
            });
            lay.addView(commentItem, params);
        }
    }

    /**
     * 回复
     */
    private void setReply() {
        showBottomReplyLay();
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(replyEt.getWindowToken(), 0);
    }

    /**
     * 显示软键盘
     */
    private void showSoftKeyBoard() {
        replyEt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(replyEt, 0);
    }

    /**
     * 增加照片
     * 
     * @param lay1
     *            用于单张图片
     * @param lay2
     *            用于多张照片Grid
     * @param pos
     * @param addType
     *            1 表示回帖
     */
    private void addPhoto(LinearLayout lay1, GridView lay2, int pos, int addType) {
        // One image goes into lay1 at its own size. Several images go into lay1 as a vertical
        // stack when no grid is given, as for reply rows, or into the grid otherwise. A single
        // image is skipped when its small URL is empty or the text "null".
        if (listData != null && listData.get(pos) != null && listData.get(pos).getImages() != null) {
            List<ZhiyouPostUrl> urlList = listData.get(pos).getImages();
            int count = urlList.size();
            if (count == 1) {
                String minPath = urlList.get(0).getSamllPhoto();
                String path = urlList.get(0).getBigPhoto();
                String size = urlList.get(0).getSize();
                if (!"".equals(minPath) && !"null".equals(minPath)) {
                    lay1.setVisibility(View.VISIBLE);
                    addPhotoItem(lay1, minPath, path, size, addType);
                }
            } else if (count > 1 && lay2 == null) {
                lay1.setVisibility(View.VISIBLE);
                for (int i = 0; i < count; i++) {
                    addPhotoItem(lay1, i, urlList, addType);
                }
            } else if (count > 1) {
                lay2.setVisibility(View.VISIBLE);
                lay2.setAdapter(new PhotoGridAdapter(this, urlList));
                // Each column is a third of the screen minus two 15dp margins, and the height
                // covers ceil(count / 3) rows plus 5dp gaps. Example: width 1080, 15dp = 45px, 5dp
                // = 15px and 5 images give a column of 330, 2 rows and a height of 675.
                int coloumnWidth = (Util.getWindowWidth(this) - Util.dip2px(this, 15) * 2) / 3;
                lay2.setColumnWidth(coloumnWidth);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lay2.getLayoutParams();
                int line = (count / 3) + (count % 3 == 0 ? 0 : 1);
                params.height = coloumnWidth * line + (line - 1) * Util.dip2px(this, 5);
                lay2.setLayoutParams(params);
            }
        }
    }

    /**
     * 添加图片主贴
     * 
     * @param lay
     *            ,minPath
     */
    private void addPhotoItem(LinearLayout lay, String minPath, final String path, final String size, int addType) {
        // Tapping the picture previews just this one image, built from its big and small URLs.
        itemImg = new ImageView(this);
        itemImg.setId(R.id.zhiyou_post_pic);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParam(params, size, addType);
        itemImg.setLayoutParams(params);
        itemImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        itemImg.setImageResource(R.drawable.photo_txt_default_big);
        final String minPa = minPath;
        final String pa = path;
        itemImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                List<ZhiyouPostUrl> pathList = new ArrayList<>();
                ZhiyouPostUrl urlDetail = new ZhiyouPostUrl();
                urlDetail.setBigPhoto(pa);
                urlDetail.setSamllPhoto(minPa);
                pathList.add(urlDetail);
                gotoPhotoPreview(pathList, 0);
            }
        });
        try {
            ImgLoader.getInstance().displayImg(minPath, itemImg, R.drawable.photo_txt_default_big);
        } catch (Exception e) {

        }
        lay.addView(itemImg);
        // itemImg is only a scratch field, and clearing it drops the reference to the view just
        // added.
        itemImg = null;
    }

    /**
     * 设置图片的大小
     */
    private void setLayoutParam(LinearLayout.LayoutParams params, String size, int addType) {
        // size has the form "width*height", and the view is sized to 1.2 times that. Example:
        // "200*150" gives 240 by 180. A missing star or non-numeric parts leave a dimension at 0,
        // so the MATCH_PARENT and WRAP_CONTENT defaults stay. addType is not consulted.
        if (params != null && size != null && !"".equals(size)) {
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
    }

    /**
     * 添加图片回复
     * 
     * @param lay
     *            ,index,pathList
     */
    private void addPhotoItem(LinearLayout lay, final int index, final List<ZhiyouPostUrl> pathList, int addType) {
        itemImg = new ImageView(this);
        itemImg.setId(R.id.zhiyou_post_pic);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, not converted from density units.
        params.bottomMargin = 5;
        params.topMargin = 5;
        try {
            setLayoutParam(params, pathList.get(index).getSize(), addType);
        } catch (Exception e) {

        }
        itemImg.setLayoutParams(params);
        itemImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        itemImg.setImageResource(R.drawable.photo_txt_default_big);
        // The preview opens the whole image list at this image's index.
        itemImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoPhotoPreview(pathList, index);
            }
        });

        try {
            ImgLoader.getInstance().displayImg(pathList.get(index).getSamllPhoto(), itemImg,
                    R.drawable.photo_txt_default_big);
        } catch (Exception e) {

        }
        lay.addView(itemImg);
        itemImg = null;
    }

    /**
     * 进入发送图片页面
     */
    private void gotoPhotoSend() {
        Intent intent = new Intent(this, SendPostActivity.class);
        startActivityForResult(intent, REQUEST_PHOTO_SEND);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case CAMERA_WITH_DATA:
            // The URI is rebuilt from preferences. On cancel, its placeholder row is deleted so no
            // empty image entry remains.
            photoFromCamaraUri = Uri.parse(SharedPreferencesclass.getSavedPictureUri(this));
            if (resultCode != RESULT_OK) {
                getContentResolver().delete(photoFromCamaraUri, null, null);
                break;
            }
            // The path is resolved before anything is shown, and an empty path shows the
            // load-failure toast.
            selectPhotoPath = getRealPathFromURI(photoFromCamaraUri, getContentResolver());
            if (selectPhotoPath != null && !selectPhotoPath.trim().equals("")) {
                if (resultCode == RESULT_OK) {
                    showPhoto(selectPhotoPath);
                }
            } else {
                ToastDialog.showToast(this, "图片加载失败");
            }
            break;
        case PHOTO_PICKED_WITH_DATA:
            if (data != null) {
                // managedQuery resolves the gallery URI to a file path. If it throws,
                // selectPhotoPath keeps its earlier value, which may still hold an older choice.
                Uri originalUri = data.getData();
                try {
                    String[] proj = { MediaStore.Images.Media.DATA };
                    Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    selectPhotoPath = cursor.getString(column_index);
                } catch (Exception e) {

                }
                if (selectPhotoPath != null && !selectPhotoPath.equals("")) {
                    showPhoto(selectPhotoPath);
                } else {
                    ToastDialog.showToast(this, "图片加载失败");
                }
            }
            break;
        case SEND_PHOTO_PREVIEW:
            // A non-empty posStr extra from the preview clears the attached photo and restores the
            // camera icon.
            if (resultCode == RESULT_OK) {
                if (data != null && data.getStringExtra("posStr") != null && !"".equals(data.getStringExtra("posStr"))) {
                    selectPhoto.setImageResource(R.drawable.btn_camera_selector);
                    isPhotoShow = false;
                }
            }
            break;
        }
    }

    private void showPhoto(String path) {
        // Shows the chosen file as a thumbnail inside the photo button and opens the reply bar.
        // isPhotoShow is set only if the display call does not throw.
        try {
            replyLay.setVisibility(View.VISIBLE);
            ImgLoader.getInstance().displayImg("file://" + path, selectPhoto, R.drawable.photo_txt_default,
                    true);
            isPhotoShow = true;
        } catch (Exception e) {

        }
    }

    /**
     * 查看大图
     * 
     * @param pathList
     *            ,pos
     */
    private void gotoPhotoPreview(List<ZhiyouPostUrl> pathList, int pos) {
        // Passes only the big URLs, and type 0 opens the preview in view mode at pos.
        if (pathList != null && pathList.get(pos) != null) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < pathList.size(); i++) {
                list.add(pathList.get(i).getBigPhoto());
            }
            Intent intent = new Intent(this, PhotoPreview.class);
            intent.putExtra("pos", pos);
            intent.putExtra("type", 0);
            intent.putStringArrayListExtra("pathList", list);
            startActivity(intent);
        } else {
            return;
        }
    }

    /**
     * 预览待发送的本地图片
     * 
     * @param path
     *            String
     */
    private void gotoPhotoPreview(String path) {
        // Type 1 with a request code lets the preview report back through SEND_PHOTO_PREVIEW.
        if (path != null && !"".equals(path)) {
            ArrayList<String> list = new ArrayList<>();
            list.add(path);
            Intent intent = new Intent(this, PhotoPreview.class);
            intent.putExtra("pos", 0);
            intent.putExtra("type", 1);
            intent.putStringArrayListExtra("pathList", list);
            startActivityForResult(intent, SEND_PHOTO_PREVIEW);
        } else {
            return;
        }
    }

    /**
     * 显示选择照片的菜单
     */
    private void selectPhoto() {
        // Recreates the bottom popup each time because its labels depend on whether a photo is
        // already attached. Its buttons are handled in onClick.
        if (photoPop != null && photoPop.isShowing()) {
            photoPop.dismiss();
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.basic_inf_head_pop_lay, null);
        photoPop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        photoPop.setAnimationStyle(R.style.askServiceTimePopAnima);
        photoPop.setBackgroundDrawable(new BitmapDrawable());
        photoPop.setFocusable(true);
        TextView photoTv = ((TextView) contentView.findViewById(R.id.take_photo_txt));
        TextView galleryTv = ((TextView) contentView.findViewById(R.id.select_gallery_txt));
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

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread and dismisses the progress dialog first for every message,
            // including list loads that never showed one.
            dismissProgressDialog();
            switch (msg.what) {
            case PRAISE_SUCCESS:
                ToastDialog.showToast(mContext, getString(R.string.praise_success));
                // Counters change locally on success instead of being reloaded from the server.
                praiseTv.setText(String.valueOf(++praiseCt));
                praiseImg.setSelected(true);
                isPraise = "1";
                break;
            case PRAISE_FAIL:
                ToastDialog.showToast(mContext, getString(R.string.praise_fail));
                break;
            case PRAISE_HAS_DONE:
                ToastDialog.showToast(mContext, getString(R.string.praise_has_done));
                break;
            case SEND_REPLY_SUCCESS:
                ToastDialog.showToast(mContext, getString(R.string.reply_success));
                resetReplyInfo();
                break;
            case SEND_REPLY_FAIL:
                ToastDialog.showToast(mContext, getString(R.string.reply_fail));
                break;
            case 1001:// 加载成功
                // msg.obj is the list built by jstr2List, possibly with the header prepended.
                tempList = (List<ZhiyouPostDetail>) msg.obj;
                showAnswerList(msg);
                break;
            case 1002:// 加载失败
                footView.setVisibility(View.GONE);
                answerLsv.onRefreshComplete();
                break;
            case 1000:// 网络错误
                ToastDialog.showToast(mContext, getString(R.string.net_error));
                answerLsv.onRefreshComplete();
                if (footView.getVisibility() == View.VISIBLE) {
                    footView.setVisibility(View.GONE);
                }
                break;
            case SAVE_POST_FAIL:
                ToastDialog.showToast(mContext, getString(R.string.save_post_fail));
                break;
            case SAVE_POST_SUCCESS:
                ToastDialog.showToast(mContext, getString(R.string.save_post_success));
                collectTv.setText(String.valueOf(++collectCt));
                collectImg.setSelected(true);
                isCollect = "1";
                break;
            case POST_HAS_SAVED:
                ToastDialog.showToast(mContext, getString(R.string.post_has_saved));
                break;
            case DELETE_POST_SUCCESS:
                ToastDialog.showToast(mContext, getString(R.string.cancel_collect_success));
                // The decrement floors at zero so the shown count cannot go negative.
                collectTv.setText(String.valueOf(collectCt > 0 ? --collectCt : 0));
                collectImg.setSelected(false);
                isCollect = "0";
                break;
            case DELETE_POST_FAIL:
                ToastDialog.showToast(mContext, getString(R.string.cancel_collect_fail));
                break;
            case NO_LOGIN_ERROR:
                ToastDialog.showToast(mContext, getString(R.string.no_login));
                break;
            case OPERATE_SUCCESS:
                showOperateResult(msg.arg1, true);
                break;
            case OPERATE_FAIL:
                showOperateResult(msg.arg1, false);
                break;
            case CANCEL_PRAISE_SUCCESS:
                ToastDialog.showToast(mContext, getString(R.string.cancel_praise_success));
                praiseTv.setText(String.valueOf(praiseCt > 0 ? --praiseCt : 0));
                praiseImg.setSelected(false);
                isPraise = "0";
                break;
            case CANCEL_PRAISE_FAIL:
                ToastDialog.showToast(mContext, getString(R.string.cancel_praise_fail));
                break;
            default:
                break;
            }
        }
    };

    /**
     * 进度条显示
     */
    private void showProgressDialog(String message) {
        // A new dialog replaces the field each time it is shown.
        dialog = new CustomDialog(this, 180, 180, R.layout.layout_dialog, R.style.Theme_dialog);
        dialog.show();
        TextView mMessage = (TextView) dialog.findViewById(R.id.message);
        mMessage.setText(message);
    }

    /**
     * 进度条隐藏
     */
    private void dismissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * 初始化表情
     */
    private void initFacePage() {
        // Builds five emoji pages in a ViewPager with a circle indicator. The selected page is
        // kept in mCurrentPage for the index arithmetic in the grid click.
        Set<String> keySet = MyApplication.getInstance().getFaceMap().keySet();
        mFaceMapKeys = new ArrayList<>();
        mFaceMapKeys.addAll(keySet);
        List<View> lv = new ArrayList<>();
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
        indicator.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * 获取表情的gridview的子view
     * 
     * @param i
     *            表情页码
     * @return
     */
    private GridView getGridView(final int i) {
        GridView gv = new GridView(this);
        gv.setNumColumns(6);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv.setBackgroundColor(Color.TRANSPARENT);
        gv.setCacheColorHint(Color.TRANSPARENT);
        gv.setHorizontalSpacing((int) Util.typedValueApplyDimension(this, 10.0f));
        gv.setVerticalSpacing((int) Util.typedValueApplyDimension(this, 10.0f));
        gv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        gv.setAdapter(new FaceAdapter(this, i));
        gv.setOnTouchListener(forbidenScroll());
        gv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 每页最后一个为删除键
                if ((i + 1 == 5 && position == 16) || (i + 1 < 5 && position == 17)) {
                    int selection = replyEt.getSelectionStart();
                    String text = replyEt.getText().toString();
                    if (selection > 0) {
                        String text2 = text.substring(selection - 1, selection);
                        // If the character before the cursor is ':', a whole emoji code is removed
                        // back to the previous ':'. Example: "hi:smile:" with the cursor at 9
                        // finds ':' at 2 and deletes 2..9, which leaves "hi". With no earlier
                        // colon, start is -1, delete throws and the text stays.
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
                } else {
                    // Global emoji index at 17 per page. Example: page 2, position 4 gives 38,
                    // which indexes both the map values and mFaceMapKeys.
                    int count = mCurrentPage * 17 + position;
                    if (crtTextLen >= 100) {
                        ToastDialog.showToast(mContext, getString(R.string.input_length_too_long));
                    } else {
                        // 解码表情图片
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                (Integer) (MyApplication.getInstance().getFaceMap().values().toArray()[count]));
                        if (bitmap != null) {
                            int rawHeigh = bitmap.getHeight();
                            int rawWidth = bitmap.getWidth();
                            int newHeight = 30;
                            int newWidth = 30;
                            // 计算缩放因子
                            float heightScale = ((float) newHeight) / rawHeigh;
                            float widthScale = ((float) newWidth) / rawWidth;
                            // 新建立矩阵
                            Matrix matrix = new Matrix();
                            matrix.postScale(widthScale, heightScale);
                            // 压缩后图片的宽和高以及kB大小均会变化
                            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);
                            ImageSpan imageSpan = new ImageSpan(mContext, newBitmap);
                            String emojiStr = mFaceMapKeys.get(count);
                            SpannableString spannableString = new SpannableString(emojiStr);
                            // The image span covers the key from its first to its last colon, so
                            // the key text stays in the EditText and is sent as plain text.
                            spannableString.setSpan(imageSpan, emojiStr.indexOf(':'),
                                    emojiStr.lastIndexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            replyEt.append(spannableString);
                            replyEt.setSelection(replyEt.getText().length());
                        } else {
                            // If decoding fails, the plain key is inserted at the cursor instead
                            // and the cursor moves past it.
                            String ori = replyEt.getText().toString();
                            int index = replyEt.getSelectionStart();
                            StringBuilder stringBuilder = new StringBuilder(ori);
                            stringBuilder.insert(index, mFaceMapKeys.get(count));
                            replyEt.setText(stringBuilder.toString());
                            replyEt.setSelection(index + mFaceMapKeys.get(count).length());
                        }
                    }
                }

            }
        });
        return gv;
    }

    /**
     * gridview中的触摸事件,用于覆盖viewpager中的触摸事件
     * 
     * @return
     */
    private OnTouchListener forbidenScroll() {
        // Consuming ACTION_MOVE on the grid keeps drag gestures inside it. Down and up still pass,
        // so item clicks work.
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

    private String setFloor(String str) {
        // Always returns the empty string.
        return "";
    }

    /**
     * 获得屏幕宽度
     * 
     * @return
     */
    @SuppressWarnings("deprecation")
    private int getWindowWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 另一种形式的DP转换为PX
     * 
     * @return
     */
    private int dip2px(Context context, float dipValue) {
        // Adds 0.5 before truncating so the result rounds to nearest. Example: 3dp at density 1.5
        // gives 4.5 + 0.5 = 5 pixels.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 重置回答信息
     */
    private void resetReplyInfo() {
        // After a successful send, clears the input, photo and target. A reply to someone reloads
        // page 1 as a refresh. A top-level reply loads more, so the last page is fetched again and
        // the new reply appended.
        replyEt.setText("");
        selectPhoto.setImageResource(R.drawable.btn_camera_selector);
        crtTextLen = 0;
        isPhotoShow = false;
        receiveId = "";
        receiveName = "";
        selectPhotoPath = "";
        hideSoftKeyboard();
        if (isReceiverSet) {
            pageIndex = 1;
            loadData(1002);
        } else {
            loadData(1001);
        }
        // Cleared only after it has chosen the reload type above.
        isReceiverSet = false;
    }

    /**
     * 判断用户是否登录
     * 
     * @return boolean 已经登录返回true 没登录返回false
     */
    private boolean isLogined() {
        // Only the stored status "-1" counts as logged out. Any other value, null included, counts
        // as logged in.
        boolean isLogined = true;
        String result = SharedPreferencesclass.getLoginStatus(mContext);
        if ("-1".equals(result)) {
            isLogined = false;
        }
        return isLogined;
    }

    /**
     * 转到登录界面
     */
    private void gotoLogin() {
        Intent intent = new Intent(this, UserLoginActivity.class);
        startActivity(intent);
    }

    /**
     * PopWindow控件初始化
     */
    private void initPopBtn(View view) {
        // Pinned posts offer only unpin and hide. Otherwise essence and recommend are shown with
        // labels that match their flags.
        if (view != null) {
            TextView topTv = (TextView) view.findViewById(R.id.bbs_set_top);
            TextView essenceTv = (TextView) view.findViewById(R.id.bbs_set_jinghua);
            TextView recomTv = (TextView) view.findViewById(R.id.bbs_set_recommend);
            TextView deleteTv = (TextView) view.findViewById(R.id.bbs_delete);
            View line1 = view.findViewById(R.id.line1);
            View line2 = view.findViewById(R.id.line2);
            topTv.setOnClickListener(this);
            essenceTv.setOnClickListener(this);
            recomTv.setOnClickListener(this);
            deleteTv.setOnClickListener(this);
            if (post != null) {
                if ("1".equals(isTop)) {
                    topTv.setText(getString(R.string.cancel_set_top));
                    essenceTv.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                    recomTv.setVisibility(View.GONE);
                } else {
                    topTv.setText(getString(R.string.set_top));
                    line1.setVisibility(View.VISIBLE);
                    essenceTv.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    recomTv.setVisibility(View.VISIBLE);
                    if ("1".equals(isEssence)) {
                        essenceTv.setText(getString(R.string.cancel_essence));
                    } else {
                        essenceTv.setText(getString(R.string.set_essence));
                    }
                    if ("1".equals(isRecommend)) {
                        recomTv.setText(getString(R.string.cancel_recom));
                    } else {
                        recomTv.setText(getString(R.string.set_recom));
                    }
                }
            }
        }
    }

    /**
     * 帖子操作
     * 
     * @param type
     *            操作类型
     * @param id
     *            帖子id
     */
    private void postOperate(final int type, final String id) {
        // The type is echoed in arg1 so that showOperateResult can pick the toast and the flag to
        // update.
        if (menuPop != null && menuPop.isShowing()) {
            menuPop.dismiss();
        }
        showProgressDialog(getString(R.string.now_request));
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    List<NameValuePair> values = new ArrayList<>();
                    values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass
                            .getForumUserId(mContext)));
                    values.add(new BasicNameValuePair("type", String.valueOf(type)));
                    values.add(new BasicNameValuePair("id", id));
                    String result = http.doPost("http://forum.example/operatePosts.do", values);
                    if ("0".equals(result)) {
                        msg.what = 1000;
                    } else {
                        JSONObject jsRt = new JSONObject(result);
                        if ("1".equals(jsRt.getString("result"))) {
                            msg.what = OPERATE_SUCCESS;
                        } else {
                            msg.what = OPERATE_FAIL;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = OPERATE_FAIL;
                }
                msg.arg1 = type;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void showOperateResult(int type, boolean isSuccess) {
        // On failure only a toast is shown. On success, "1" is first recorded through
        // SharedPreferencesclass with key 47, then the flag matching the type is flipped. Type 6
        // closes the screen, and 8 marks the reply at hidePos as shielded.
        if (!isSuccess) {
            switch (type) {
            case 0:
                ToastDialog.showToast(this, getString(R.string.set_top_fail));
                break;
            case 1:
                ToastDialog.showToast(this, getString(R.string.cancel_set_top_fail));
                break;
            case 2:
                ToastDialog.showToast(this, getString(R.string.set_essence_fail));
                break;
            case 3:
                ToastDialog.showToast(this, getString(R.string.cancel_essence_fail));
                break;
            case 4:
                ToastDialog.showToast(this, getString(R.string.set_recom_fail));
                break;
            case 5:
                ToastDialog.showToast(this, getString(R.string.cancel_recom_fail));
                break;
            case 6:
                ToastDialog.showToast(this, getString(R.string.hide_post_fail));
                break;
            case 8:
                ToastDialog.showToast(this, getString(R.string.hide_reply_fail));
                break;
            }
        } else {
            new SharedPreferencesclass(47, "1", this);
            switch (type) {
            case 0:
                ToastDialog.showToast(this, getString(R.string.set_top_success));
                isTop = "1";
                break;
            case 1:
                ToastDialog.showToast(this, getString(R.string.cancel_set_top_success));
                isTop = "0";
                break;
            case 2:
                ToastDialog.showToast(this, getString(R.string.set_essence_success));
                isEssence = "1";
                break;
            case 3:
                ToastDialog.showToast(this, getString(R.string.cancel_essence_success));
                isEssence = "0";
                break;
            case 4:
                ToastDialog.showToast(this, getString(R.string.set_recom_success));
                isRecommend = "1";
                break;
            case 5:
                ToastDialog.showToast(this, getString(R.string.cancel_recom_success));
                isRecommend = "0";
                break;
            case 6:
                ToastDialog.showToast(this, getString(R.string.hide_post_success));
                finish();
                break;
            case 8:
                ToastDialog.showToast(this, getString(R.string.hide_reply_success));
                if (hidePos > -1) {
                    listData.get(hidePos).setIsShield("1");
                    listData.get(hidePos).setPersonContent(getString(R.string.content_has_hiden));
                    adapter.notifyDataSetChanged();
                    hidePos = -1;
                }
                break;
            }
        }
    }

    /**
     * ZhiyouPostDetail的转换
     * 
     * @param json
     * @return
     */
    private ZhiyouPostDetail jstr2Object(String json) {
        // Parses the post header field by field. A missing key stops parsing at that point, and
        // the partly filled detail is still returned.
        ZhiyouPostDetail detail = new ZhiyouPostDetail();
        List<ZhiyouPostUrl> urls = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            detail.setPostsHeadImage(object.getString("postsHeadImage"));
            detail.setPostsNickName(object.getString("postsNickName"));
            detail.setUserPermitLevel(object.getString("userPermitLevel"));
            detail.setCreateTime(object.getString("createTime"));
            detail.setIsContainsAttach(object.getString("isContainsAttach"));
            detail.setPostContent(object.getString("postContent"));
            detail.setDynamicCount(object.getInt("dynamicCount"));
            detail.setPostsPraiseCount(object.getInt("postsPraiseCount"));
            detail.setCollectCount(object.getInt("collectCount"));
            detail.setPostsIsCollected(object.getString("postsIsCollected"));
            detail.setPostsIsPraised(object.getString("postsIsPraised"));
            detail.setPraisePersonName(object.getString("praisePersonName"));
            detail.setPosId(object.getString("posId"));
            detail.setIsAdmin(object.getString("isAdmin"));
            detail.setIsBest(object.getString("isBest"));
            detail.setIsRecommend(object.getString("isRecommend"));
            detail.setIsTop(object.getString("isTop"));
            detail.setPersonId(object.getString("personId"));
            urls = (List<ZhiyouPostUrl>) GsonUtil.jsonArrayToList(object.getString("images"), ZhiyouPostUrl.class);
            detail.setImages(urls);
        } catch (Exception e) {
            L.e(e.toString());
        }
        return detail;
    }

    /**
     * 转换成集合
     * 
     * @param json
     * @return
     */
    private List<ZhiyouPostDetail> jstr2List(String json) {
        // Gson parses each reply. images and replyList are parsed separately, so a failure in one
        // leaves the other and the reply itself intact. A malformed array returns whatever was
        // parsed before the error.
        List<ZhiyouPostDetail> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ZhiyouPostDetail detail = GsonUtil.jsonToObject(object.toString(), ZhiyouPostDetail.class);
                if (detail == null) {
                    detail = new ZhiyouPostDetail();
                }
                try {
                    detail.setImages((List<ZhiyouPostUrl>) GsonUtil.jsonArrayToList(object.getString("images"),
                            ZhiyouPostUrl.class));
                } catch (Exception e) {
                    L.e(e.toString());
                }
                try {
                    detail.setReplyList((List<ZhiyouPostReply>) GsonUtil.jsonArrayToList(object.getString("replyList"),
                            ZhiyouPostReply.class));
                } catch (Exception e) {
                    L.e(e.toString());
                }
                list.add(detail);
            }
        } catch (JSONException e) {
            L.e(e.toString());
        }
        return list;
    }

    /**
     * 显示回复布局
     */
    private void showBottomReplyLay() {
        // Acts only when the reply bar is hidden. The action bar slides out, the reply bar slides
        // in 100ms later, and the keyboard is requested after 300ms.
        if (replyLay.getVisibility() != View.VISIBLE) {
            actionLay.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_to_down_hide);
            actionLay.startAnimation(animation);
            animation = AnimationUtils.loadAnimation(this, R.anim.down_to_up_show);
            animation.setStartOffset(100);
            replyLay.startAnimation(animation);
            replyLay.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showSoftKeyBoard();
                }
            }, 300);
        }
    }

    private void showBottomActionLay() {
        // Reverses the swap: the reply bar slides out and the action bar slides back in 100ms
        // later.
        replyLay.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_to_down_hide);
        replyLay.startAnimation(animation);
        animation = AnimationUtils.loadAnimation(this, R.anim.down_to_up_show);
        animation.setStartOffset(100);
        actionLay.startAnimation(animation);
        actionLay.setVisibility(View.VISIBLE);
    }

    /**
     * 收藏帖子
     */
    private void saveThePost() {
        // Requires a login and a non-empty post id, and isCollect chooses cancel or save.
        if (!isLogined()) {
            ToastDialog.showToast(this, getString(R.string.no_login));
            gotoLogin();
        } else {
            if (post != null && !"".equals(post.getPostsId())) {
                if ("1".equals(isCollect)) {
                    cancelCollectPost();
                } else {
                    doSavePost();
                }
            } else {
                L.w("--lack of post id--");
            }
        }
    }

    /**
     * 点赞
     */
    private void praiseThePost() {
        if (!isLogined()) {
            ToastDialog.showToast(this, getString(R.string.no_login));
            gotoLogin();
        } else {
            if (post != null && !"".equals(post.getPostsId())) {
                if ("1".equals(isPraise)) {
                    cancelPraise();
                } else {
                    sendPraise();
                }
            } else {
                L.w("--lack of post id--");
            }
        }
    }

    private void gotoSeeMore(String postId, ZhiyouPostDetail postDetail) {
        // Opens the full sub-reply list for one reply. It needs both the post id and the reply
        // detail.
        if (postId != null && !"".equals(postId) && postDetail != null) {
            Intent intent = new Intent(this, ZhiyouMoreReplyActivity.class);
            intent.putExtra("postId", postId);
            intent.putExtra("detail", postDetail);
            startActivity(intent);
        } else {
            L.w("--lack of info--");
        }
    }

    private void gotoPraise() {
        // Opens the list of users who praised this post.
        Intent intent = new Intent(this, ZhiyouPostDetailPraiseActivity.class);
        intent.putExtra("postId", post.getPostsId());
        startActivity(intent);
    }

    /**
     * 设置发帖人等级图片
     * 
     * @param level
     *            String
     */
    private int getPermitLevelImg(String level) {
        // Levels 1 to 7 map to badge icons. Anything else, including non-numeric text, returns 0.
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

    private void gotoUserDetail(int type, String personId, String name, String headUrl) {
        Intent intent = new Intent(this, ZhiyouPersonalInfoActivity.class);
        intent.putExtra("userType", type);
        intent.putExtra("personId", personId);
        intent.putExtra("name", name);
        intent.putExtra("head", headUrl);
        startActivity(intent);
    }

    private void gotoMap(String city, String locationName) {
        // Needs both city and place name, and otherwise only shows a toast.
        if ("".equals(city) || "".equals(locationName)) {
            ToastDialog.showToast(this, "信息不完整");
        } else {
            Intent intent = new Intent(this, LocationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putString("city", city);
            bundle.putString("location", locationName);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Creates a new square ImageView for every cell, 2dp smaller than the column width, which is
     * computed the same way as in addPhoto. convertView is not reused.
     */
    class PhotoGridAdapter extends BaseAdapter {
        private List<ZhiyouPostUrl> urls;
        private Activity context;
        private ImageView photoImg;
        private int itemWidth;

        public PhotoGridAdapter(Activity context, List<ZhiyouPostUrl> urls) {
            super();
            this.urls = urls;
            this.context = context;

            itemWidth = (Util.getWindowWidth(this.context) - Util.dip2px(context, 15) * 2) / 3;
        }

        @Override
        public int getCount() {
            return this.urls != null ? this.urls.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return this.urls != null ? this.urls.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView itemImg;
            // A null entry yields a null view.
            if (this.urls != null && this.urls.get(position) != null) {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth - Util.dip2px(context, 2),
                        itemWidth - Util.dip2px(context, 2));
                itemImg = new ImageView(context);
                itemImg.setLayoutParams(params);
                itemImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                itemImg.setImageResource(R.drawable.photo_txt_default_big);
                final int pos = position;
                itemImg.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        gotoPhotoPreview(PhotoGridAdapter.this.urls, pos);
                    }
                });
                try {
                    ImgLoader.getInstance().displayImg(urls.get(pos).getSamllPhoto(), itemImg,
                            R.drawable.photo_txt_default_big);
                } catch (Exception e) {

                }
            } else {
                itemImg = null;
            }

            return itemImg;
        }
    }

    /**
     * Has two view types: position 0 is the post header, inflated fresh on each call, and every
     * other position is a reply row recycled through ViewHolder.
     */
    class QuestionDetailAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<ZhiyouPostDetail> list;

        public QuestionDetailAdapter(Context context, List<ZhiyouPostDetail> list) {
            super();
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

        private final static int TYPE_COUNT = 2;
        private final static int TYPE_HEAD = 0;
        private final static int TYPE_OTHER = 1;

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEAD : position > 0 ? TYPE_OTHER : -1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            if (list != null && list.get(position) != null) {
                int type = getItemViewType(position);
                switch (type) {
                case TYPE_HEAD:
                    convertView = inflater.inflate(R.layout.block_detail_question_list_head, null);
                    initHead(convertView, position);
                    break;
                case TYPE_OTHER:
                    ViewHolder holder;
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.block_detail_question_list_other, null);
                        holder = new ViewHolder();
                        holder.headImg = (ImageView) convertView.findViewById(R.id.detail_head);
                        holder.nameTv = (TextView) convertView.findViewById(R.id.detail_name);
                        holder.levelImg = (ImageView) convertView.findViewById(R.id.detail_level);
                        holder.replyTv = (TextView) convertView.findViewById(R.id.detail_reply_ans);
                        holder.floorTv = (TextView) convertView.findViewById(R.id.detail_floor);
                        holder.timeTv = (TextView) convertView.findViewById(R.id.detail_time);
                        holder.txtTv = (TextView) convertView.findViewById(R.id.detail_content);
                        holder.line1 = convertView.findViewById(R.id.detail_line1);
                        holder.seeMoreTv = (TextView) convertView.findViewById(R.id.detail_see_more);
                        holder.commentLay = (LinearLayout) convertView.findViewById(R.id.detail_comment_lay);
                        holder.photoLay1 = (LinearLayout) convertView.findViewById(R.id.detail_photoLay1);
                        convertView.setTag(holder);
                    } else {
                        // A recycled row was filled by an earlier reply, so its appended photos
                        // and comments are removed and its optional parts hidden before rebinding.
                        holder = (ViewHolder) convertView.getTag();
                        holder.seeMoreTv.setVisibility(View.GONE);
                        holder.commentLay.setVisibility(View.GONE);
                        holder.line1.setVisibility(View.GONE);
                        holder.photoLay1.setVisibility(View.GONE);
                        holder.seeMoreTv.setVisibility(View.GONE);
                        try {
                            holder.photoLay1.removeAllViews();
                            holder.commentLay.removeAllViews();
                        } catch (Exception e) {
                            L.e(e.toString());
                        }

                    }
                    final ZhiyouPostDetail detail = list.get(position);
                    ImgLoader.getInstance().displayImg(detail.getPersonHead(), holder.headImg,
                            R.drawable.bbs_user_default, false, true, 5);
                    holder.nameTv.setText(detail.getPersonName());
                    final int pos = position;
                    holder.levelImg.setImageResource(getPermitLevelImg(detail.getUserPermitLevel()));
                    // The floor label falls back to the list position when the server gives no
                    // floor. Position 1 is the first reply.
                    holder.floorTv.setText("第" + ("".equals(detail.getFloor()) ? position : detail.getFloor()) + "楼");
                    holder.timeTv.setText(detail.getPersonTime());
                    // Shielded replies show only the hidden notice and no reply button. Photos and
                    // comments are skipped.
                    if ("1".equals(detail.getIsShield())) {
                        holder.txtTv.setText(getString(R.string.content_has_hiden));
                        holder.replyTv.setVisibility(View.GONE);
                    } else {
                        holder.txtTv.setText(Util.urlToLink(Util.convertNormalStringToSpannableString(context,
                                detail.getPersonContent(), false)));
                        holder.txtTv.setMovementMethod(LinkMovementMethod.getInstance());
                        addPhoto(holder.photoLay1, null, position, 1);
                        // Comments show whenever the list is non-empty. "See more" appears only
                        // when the server's reply count exceeds 3.
                        if ((detail.getReplyList() != null ? detail.getReplyList().size() : 0) > 0) {
                            holder.line1.setVisibility(View.VISIBLE);
                            holder.commentLay.setVisibility(View.VISIBLE);
                            addComments(holder.commentLay, position);
                            if (detail.getReplyListCount() > 3) {
                                holder.seeMoreTv.setVisibility(View.VISIBLE);
                                holder.seeMoreTv.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        gotoSeeMore(post.getPostsId(), list.get(pos));
                                    }
                                });
                            }
                        }
                        holder.replyTv.setVisibility(View.VISIBLE);
                        holder.replyTv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                replyQuest(list.get(pos).getPersonName(), list.get(pos).getApplyId());
                            }
                        });
                    }
                    final String personId = detail.getPersonId();
                    final String name = detail.getPersonName();
                    final String headUrl = detail.getPersonHead();
                    holder.headImg.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            int i;
                            if (personId.equals(SharedPreferencesclass.getForumUserId(null))) {
                                i = 0;
                            } else {
                                i = 1;
                            }
                            gotoUserDetail(i, personId, name, headUrl);
                        }
                    });
                    holder.nameTv.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            int i;
                            if (personId.equals(SharedPreferencesclass.getForumUserId(null))) {
                                i = 0;
                            } else {
                                i = 1;
                            }
                            gotoUserDetail(i, personId, name, headUrl);
                        }
                    });
                    break;
                }
                view = convertView;
            }

            return view;
        }

        /**
         * Caches the row's child views so recycled rows skip the lookups. It is stored in the row
         * tag.
         */
        public class ViewHolder {
            public ImageView headImg;
            public ImageView levelImg;
            public TextView nameTv;
            public TextView timeTv;
            public TextView floorTv;
            public TextView txtTv;
            public TextView replyTv;
            public TextView seeMoreTv;
            public LinearLayout photoLay1;
            public LinearLayout commentLay;
            public View line1;
        }
    }
}
