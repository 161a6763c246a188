/*
 * Serves the add-friend screen. Its search box opens ZhiyouSearchResultEx with the typed text as
 * the "keyword" extra, and other entries open the account, contacts, school, company and post
 * search screens. While the layout is built, a background thread posts the saved user ID to the
 * server and stores the returned "perInfo" object in a static field. It then reports through
 * mHandler, which dismisses the loading dialog. initMainUI must run before initMainUIListener,
 * because the listener step only attaches to views the first step found.
 */
package android.cn.zhiyou;

import android.cn.R;
import android.cn.contacts.ContactsShowActivity;
import android.cn.dialog.CustomDialog;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友
 */
public class AddFriendsActivity extends BaseActivity {

    /**
     * Held so the background request thread can pass the activity as the Context for http.doPost.
     */
    private Context mContext = this;

    // 返回按钮
    private Button mLeftBtn;
    // 标题
    private TextView mTitle;
    // 智游账号
    private EditText mEditText;
    // 搜索按钮
    private Button mSearchBtn;
    // 按照学校搜索
    private View mSearchFriendBySchool;
    // 按照公司搜索
    private View mSearchFriendByCompany;
    // 按照岗位搜索
    private View mSearchFriendByGangwei;
    private View mSearchNumberView;
    private View mSearchContactsView;
    // 输入框的内容
    private String mInputStr = "";

    private CustomDialog mDialog;
    /**
     * Static, so it outlives this activity instance. Each successful request replaces it with the
     * server's "perInfo" object, and a failed request leaves the previous value in place.
     */
    public static JSONObject mUserInfo;

    /**
     * Message codes sent from the request thread to mHandler: 0 for a parsed reply, 1 for a null
     * or unparsable "perInfo", 2 when the server call returns "0".
     */
    private final int GET_SUCCESS = 0;
    private final int GET_FAIL = 1;
    private final int REQUEST_FAIL = 2;

    /**
     * Created on the main thread during construction, so the no-argument Handler binds to that
     * thread's Looper and handleMessage runs there even though the messages come from the worker
     * thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Every message, including REQUEST_FAIL which no case matches, first dismisses the
            // loading dialog, so the spinner ends on success and on every failure path.
            hideCustomDialog();
            switch (msg.what) {
                case GET_SUCCESS:
                    break;
                case GET_FAIL:
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainUI();
        initMainUIListener();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog of a request still in flight from outliving the
        // activity's window.
        hideCustomDialog();
    }

    private void initMainUI() {
        setContentView(R.layout.add_friends_main);
        mLeftBtn = (Button) findViewById(R.id.top_bar_back_btn);
        mTitle = (TextView) findViewById(R.id.activity_title);
        if (null != mTitle) {
            mTitle.setText(R.string.zhiyou_add_friends);
        }

        mEditText = (EditText) findViewById(R.id.input_zhiyou_number);
        if (null != mEditText) {
            mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Any editor action, whatever its actionId, runs the search once; a key
                    // release is ignored. Returning true consumes the event.
                    if (null != event && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    GoToSearch();
                    return true;
                }
            });
        }

        mSearchBtn = (Button) findViewById(R.id.search_zhiyou_btn);
        mSearchNumberView = findViewById(R.id.search_number);
        mSearchContactsView = findViewById(R.id.search_contacts);
        mSearchFriendBySchool = findViewById(R.id.search_friend_by_school_name);
        mSearchFriendByCompany = findViewById(R.id.search_friend_by_company_name);
        mSearchFriendByGangwei = findViewById(R.id.search_friend_by_gangwei_name);

        // Runs on every onCreate, so each new instance of this screen repeats the request and
        // shows the loading dialog until mHandler gets a reply.
        requestUserData();
    }

    /**
     * @description: 初始化主界面监听器
     */
    private View.OnClickListener myClickListener;

    private void initMainUIListener() {
        myClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.top_bar_back_btn:
                        finish();
                        break;

                    case R.id.search_zhiyou_btn:
                        GoToSearch();
                        break;

                    case R.id.search_friend_by_school_name:
                        goToFindFriendsBySchool();
                        break;

                    case R.id.search_friend_by_company_name:
                        goToFindFriendsByCompany();
                        break;

                    case R.id.search_friend_by_gangwei_name:
                        goToFindFriendsByGangwei();
                        break;

                    case R.id.search_contacts:
                        goToFindContactFriends();
                        break;
                    case R.id.search_number:
                        goToFindFriendsByNumber();
                        break;
                }
            }
        };

        // Each view is null-checked because findViewById returns null when the layout lacks that
        // id; a missing view simply gets no listener.
        if (null != mLeftBtn) {
            mLeftBtn.setOnClickListener(myClickListener);
        }

        if (null != mSearchBtn) {
            mSearchBtn.setOnClickListener(myClickListener);
        }

        if (null != mSearchFriendBySchool) {
            mSearchFriendBySchool.setOnClickListener(myClickListener);
        }

        if (null != mSearchFriendByCompany) {
            mSearchFriendByCompany.setOnClickListener(myClickListener);
        }

        if (null != mSearchFriendByGangwei) {
            mSearchFriendByGangwei.setOnClickListener(myClickListener);
        }

        if (null != mSearchNumberView) {
            mSearchNumberView.setOnClickListener(myClickListener);
        }

        if (null != mSearchContactsView) {
            mSearchContactsView.setOnClickListener(myClickListener);
        }
    }

    /**
     * @description: 点击按岗位搜索
     */
    private void goToFindFriendsByGangwei() {
        Intent it = new Intent(AddFriendsActivity.this, ZhiyouSearchByGangweiMain.class);
        startActivity(it);
    }

    /**
     * @description: 点击按学校搜索
     */
    private void goToFindFriendsBySchool() {
        Intent it = new Intent(AddFriendsActivity.this, ZhiyouSearchBySchoolMain.class);
        startActivity(it);
    }

    /**
     * @description: 点击按公司搜索
     */
    private void goToFindFriendsByCompany() {
        Intent it = new Intent(AddFriendsActivity.this, ZhiyouSearchByCompanyMain.class);
        startActivity(it);
    }

    /**
     * @description: 点击按账号搜索
     */
    private void goToFindFriendsByNumber() {
        Intent it = new Intent(AddFriendsActivity.this, AddFriendsByNumberActivity.class);
        startActivity(it);
    }

    /**
     * @description: 点击搜索联系人
     */
    private void goToFindContactFriends() {
        Intent it = new Intent(AddFriendsActivity.this, ContactsShowActivity.class);
        startActivity(it);
    }

    /**
     * @description: 点击搜索按钮
     */
    private void GoToSearch() {
        // Not trimmed: an input of a single space is not equal to the empty string, so it passes
        // the check below and is sent as the keyword.
        mInputStr = mEditText.getText().toString();
        if (null == mInputStr) {
            return;
        }

        if (mInputStr.equals("")) {
            ToastDialog.showToast(AddFriendsActivity.this, getString(R.string.zhiyou_input_cannot_null));
            return;
        }

        // This screen stays on the back stack, so returning from the results shows the search box
        // again.
        Intent it = new Intent(AddFriendsActivity.this, ZhiyouSearchResultEx.class);
        it.putExtra("keyword", mInputStr);
        startActivity(it);
    }

    /**
     * 请求服务器根据智游的用户ID返回对应用户的信息
     */
    private void requestUserData() {
        showCustomDialog();// 加载动画
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Reads the ID saved under "userID" in the private "search" preferences; with none
                // saved, an empty string is posted.
                SharedPreferences setting = getSharedPreferences("search", Context.MODE_PRIVATE);
                String userID = setting.getString("userID", "");

                String url = https.url10;
                List<NameValuePair> perParam = new ArrayList<NameValuePair>();

                perParam.add(new BasicNameValuePair("perParam.myUserID", userID));
                // A blocking network call, which is why the whole request runs on this new thread
                // rather than on the main thread.
                String str = http.doPost(url, perParam, mContext);// 取得Json数据
                // Checked as exact strings before parsing. "0" means the call itself failed, and
                // the literal null-profile reply is reported as GET_FAIL without building a
                // JSONObject.
                if (str.equals("0")) {
                    mHandler.sendEmptyMessage(REQUEST_FAIL);
                } else if (str.equals("{\"perInfo\":null}")) {
                    Message msg = mHandler.obtainMessage(GET_FAIL);
                    mHandler.sendMessage(msg);
                } else {

                    try {
                        JSONObject jsonObjects = new JSONObject(str);
                        // getJSONObject throws JSONException when "perInfo" is missing, null or
                        // not an object, so any other reply shape also ends in GET_FAIL through
                        // the catch below.
                        JSONObject jsonObject = jsonObjects.getJSONObject("perInfo");
                        mUserInfo = jsonObject;
                        Message message = mHandler.obtainMessage(GET_SUCCESS);
                        mHandler.sendMessage(message);

                    } catch (JSONException e) {
                        Message message = mHandler.obtainMessage(GET_FAIL);
                        mHandler.sendMessage(message);
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }

    /**
     * @description: 显示loading
     */
    private void showCustomDialog() {
        // A new dialog is built on every call and replaces the previous reference, so only the
        // latest one can be dismissed through mDialog.
        mDialog = new CustomDialog(this, this.getString(R.string.zhiyou_loading_now));
        if (null != mDialog) {
            mDialog.show();
        }
    }

    /**
     * @description: 隐藏loading
     */
    private void hideCustomDialog() {
        if (null != mDialog) {
            // The field is cleared only after a dismiss. A dialog that is no longer showing keeps
            // its reference until the next showCustomDialog replaces it.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }
}
