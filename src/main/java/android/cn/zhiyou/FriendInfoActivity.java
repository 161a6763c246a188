/*
 * Shows a friend's details: the "user_jid" extra from the launching intent is written into two
 * text views, and the top-bar back button finishes the screen.
 */
package android.cn.zhiyou;

import android.cn.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 好友信息
 */
public class FriendInfoActivity extends BaseActivity {

    // 标题按钮
    private Button mTitleLtn;
    // 标题
    private TextView mTitle;
    // 好友昵称
    private TextView nickName;
    // 用户ID
    private TextView userId;
    // 用户账号
    private TextView zhangHao;
    
    // 用户的Jid
    private String userJid = "";
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainUI();
        initMainUIListener();
    }

    private void initMainUI() {
        setContentView(R.layout.friend_info);
        
        Intent it = getIntent();
        Bundle bundle = it.getExtras();
        // Requires the launching intent to carry extras; getExtras() returns null when there are
        // none, and this call would then throw.
        userJid = bundle.getString("user_jid");
        
        mTitleLtn = (Button) findViewById(R.id.top_bar_back_btn);
        mTitle = (TextView) findViewById(R.id.activity_title);
        if (null != mTitle) {
            mTitle.setText(R.string.zhiyou_friend_group_info);
        }
        
        nickName = (TextView) findViewById(R.id.friend_nick_name);
        // The view with id friend_sex and the account view both receive the same JID text.
        userId = (TextView) findViewById(R.id.friend_sex);
        zhangHao = (TextView) findViewById(R.id.zhiyou_person_info_zhanghao);
        if (null != userId) {
            userId.setText(userJid);
        }
        
        if (null != zhangHao) {
            zhangHao.setText(userJid);
        }
    }

    /**
     * @description: 初始化主界面监听器
     */
    private View.OnClickListener mOnClickListener;

    private void initMainUIListener() {
        mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.top_bar_back_btn:
                        finish();
                        break;
                }
            }
        };

        // The listener is attached only if the layout contains the back button; otherwise the
        // screen has no click handling.
        if (null != mTitleLtn) {
            mTitleLtn.setOnClickListener(mOnClickListener);
        }
    }

}
