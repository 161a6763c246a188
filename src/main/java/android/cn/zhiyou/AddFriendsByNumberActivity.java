/*
 * Lets the user type an account number and search for it. Either the top-bar right button, shown
 * and relabelled here, or an editor action on the input calls GoToSearch. A non-empty input opens
 * ZhiyouSearchResultEx with the text as the "keyword" extra and closes this screen, while an empty
 * input only shows a toast. onCreate builds the views before attaching listeners, since the
 * listener step only wires views that were found.
 */
package android.cn.zhiyou;

import android.cn.R;
import android.cn.util.ToastDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 添加好友-按账号搜索
 */
public class AddFriendsByNumberActivity extends BaseActivity {

    // 返回按钮
    private Button mLeftBtn;
    private Button mRightBtn;
    // 标题
    private TextView mTitle;
    // 智游账号
    private EditText mEdit;
    // 输入框的内容
    private String mInputStr = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainUI();
        initMainUIListener();
    }

    private void initMainUI() {
        setContentView(R.layout.search_friends_by_number);

        mLeftBtn = (Button) findViewById(R.id.top_bar_back_btn);
        mTitle = (TextView) findViewById(R.id.activity_title);
        if (null != mTitle) {
            mTitle.setText(R.string.zhiyou_search_friend_by_number);
        }

        // The right button is given the search label and made visible here; together with the
        // keyboard action it is one of the two ways to start a search.
        mRightBtn = (Button) findViewById(R.id.top_bar_right_btn);
        if (null != mRightBtn) {
            mRightBtn.setText(R.string.zhiyou_search);
            mRightBtn.setVisibility(View.VISIBLE);
        }
        
        mEdit = (EditText) findViewById(R.id.input_zhiyou_number);
        if (null != mEdit) {
            mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Any editor action starts the search once (on key down for key events), and the event is consumed.
                    if (null != event && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    GoToSearch();
                    return true;
                }
            });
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

                    case R.id.top_bar_right_btn:
                        GoToSearch();
                        break;
                        
                }
            }
        };

        if (null != mLeftBtn) {
            mLeftBtn.setOnClickListener(myClickListener);
        }

        if (null != mRightBtn) {
            mRightBtn.setOnClickListener(myClickListener);
        }
    }

    /**
     * @description: 点击搜索按钮
     */
    private void GoToSearch() {
        mInputStr = mEdit.getText().toString();
        if (null == mInputStr) {
            return;
        }

        // Only an exactly empty string is rejected; text such as " 12 " is sent unchanged, spaces
        // included.
        if (mInputStr.equals("")) {
            ToastDialog.showToast(AddFriendsByNumberActivity.this, getString(R.string.zhiyou_input_cannot_null));
            return;
        }

        Intent it = new Intent(AddFriendsByNumberActivity.this, ZhiyouSearchResultEx.class);
        it.putExtra("keyword", mInputStr);
        startActivity(it);
        // Finishing after the launch removes this screen from the back stack, so backing out of
        // the results returns to the screen that opened this one.
        finish();
    }

}
