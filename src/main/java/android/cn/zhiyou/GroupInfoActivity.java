/*
 * Shows a group's name taken from the "groupName" intent extra, with a back button that finishes
 * the screen.
 */
package android.cn.zhiyou;

import android.cn.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 群组信息
 *
 */
public class GroupInfoActivity extends BaseActivity {

    // 标题按钮
    private Button mTitleLtn;
    // 标题
    private TextView mTitle;
    // 群组名称
    private TextView mGroupNameTxt;
    // 群组名称
    private String mGroupName = "";

    /**
     * Views are looked up before listeners are attached, because initMainUIListener only wires a
     * back button that initMainUI found.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainUI();
        initMainUIListener();
    }

    private void initMainUI() {
        setContentView(R.layout.group_info);
        
        Intent it = getIntent();
        // getStringExtra returns null when the extra is absent; the screen is still built, and
        // TextView shows that null as empty text.
        mGroupName = it.getStringExtra("groupName");
        
        mTitleLtn = (Button) findViewById(R.id.top_bar_back_btn);
        mTitle = (TextView) findViewById(R.id.activity_title);
        if (null != mTitle) {
            mTitle.setText(R.string.zhiyou_group_info);
        }
        
        mGroupNameTxt = (TextView) findViewById(R.id.group_nick_name);
        if (null != mGroupNameTxt) {
            mGroupNameTxt.setText(mGroupName);
        }
    }

    /**
     * @description: 初始化主界面监听器
     */
    private View.OnClickListener mOnClickListener;

    private void initMainUIListener() {
        // Only the back button uses this listener, so the switch has a single case.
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

        if (null != mTitleLtn) {
            mTitleLtn.setOnClickListener(mOnClickListener);
        }
    }

}
