/*
 * Shows a contact's profile from three intent extras (name, uid and head-image path) and offers an
 * add button. The head image loads from https.url_ex joined with the path, falling back to the
 * default person drawable. Pressing add builds an XMPP JID from the uid and the live connection's
 * service name, then opens AddRosterItemDialog with XXService. The button is hidden when the uid
 * is the signed-in user's own ID.
 */
package android.cn.zhiyou;

import android.cn.R;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.ImgLoader;
import android.cn.util.https;
import android.cn.zhiyou.service.XXService;
import android.cn.zhiyou.smack.SmackImpl;
import android.cn.zhiyou.view.AddRosterItemDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 智游人脉详细信息
 *
 */
public class NewZhiyouInfoActivity extends BaseActivity {

    // 标题按钮
    private Button mLeftBtn;
    // 标题
    private TextView mTitle;
    // 用户昵称
    private TextView mNickNameText;
    // 用户ID
    private TextView mIdText;
    // 头像
    private ImageView headImg;
    private Button mAddFriends;
    
    private String headUrl = "";
    private String mNickNameStr = "";
    private String mIdTextStr = "";
    private Context mContext = this;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainUI();
        initMainUIListener();
    }

    private void initMainUI() {
        setContentView(R.layout.new_zhiyou_info);

        try {
            // Any absent extra comes back null; a null url becomes the text "null" in the image
            // address built below.
            mNickNameStr = getIntent().getStringExtra("friendName");
            mIdTextStr = getIntent().getStringExtra("uid");
            headUrl = getIntent().getStringExtra("url");
        } catch (Exception e) {
        }
        
        headImg = (ImageView) findViewById(R.id.new_zhiyou_head_pic);
        try {
            // Errors from the loader call are caught and ignored, so a loading problem never stops
            // the screen from opening.
            ImgLoader.getInstance().displayImg(
                    https.url_ex + headUrl, headImg,
                    R.drawable.head_person, true);

        } catch (Exception e) {
        }
        mLeftBtn = (Button) findViewById(R.id.top_bar_back_btn);
        mTitle = (TextView) findViewById(R.id.activity_title);
        if (null != mTitle) {
            mTitle.setText(R.string.zhiyou_new_friend_info);
        }

        mAddFriends = (Button) findViewById(R.id.add_to_zhiyou_list_btn);
        mNickNameText = (TextView) findViewById(R.id.new_zhiyou_nick_name);
        mIdText = (TextView) findViewById(R.id.new_zhiyou_id);
      
        if (null != mNickNameText) {
            mNickNameText.setText(mNickNameStr);
        }

        if (null != mIdText) {
            mIdText.setText(mIdTextStr);
        }
        // Viewing one's own profile hides the add button; an empty or missing uid leaves it
        // visible.
        if (mIdTextStr != null && !"".equals(mIdTextStr)
                && mIdTextStr.equals(SharedPreferencesclass.getUserID(this))) {
            mAddFriends.setVisibility(View.GONE);
        }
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
                    case R.id.add_to_zhiyou_list_btn:
                        addToMyFriends();
                        break;
                }
            }
        };

        if (null != mLeftBtn) {
            mLeftBtn.setOnClickListener(myClickListener);
        }
        // Both buttons share one listener that dispatches on the view id.
        if (null != mAddFriends) {
            mAddFriends.setOnClickListener(myClickListener);
        }
    }

    /**
     * 添加到好友列表中
     * 
     */
    private void addToMyFriends() {
        try {
            // The JID joins the uid and the connection's service name with "@"; for example, uid
            // 1001 and service name chat give 1001@chat. This needs SmackImpl.mXMPPConnection to
            // be set, and any failure here is only logged.
            String  jid = mIdTextStr
            + "@" + SmackImpl.mXMPPConnection.getServiceName();
            AddRosterItemDialog dialog = new AddRosterItemDialog(mContext,
                    XXService.getInstance(), jid, mNickNameStr);
            dialog.show();
        } catch (Exception e) {
            Log.e("---NewZhiyouInfoActivity---", "--add--friends--error--" + e.toString());
        }
       
    }
}
