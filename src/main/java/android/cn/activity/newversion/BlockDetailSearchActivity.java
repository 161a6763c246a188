/*
 * Shows the per-forum search history and starts a post search. onCreate calls init, which reads
 * the "block" extra and lets loadRecord draw the saved keywords, newest first. The search button
 * checks the trimmed keyword, saves it, then opens BlockSearchListinfo for a result. Tapping a
 * history row searches again without saving. When the search screen returns, onActivityResult
 * reloads the history so the new keyword shows up. History is read, saved or cleared in storage
 * only when the block has a forum id.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.bean.ZhiyouBlockBean;
import android.cn.util.SharedPreferenceUtil;
import android.cn.util.ToastDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Description:帖子搜索前的界面
 */
public class BlockDetailSearchActivity extends Activity implements View.OnClickListener {
    private ZhiyouBlockBean block;
    private Button backBtn;
    private TextView titleTv;
    private TextView rightBtn;//搜索按钮
    private EditText searchEt;
    private Button clearHistoryBtn;
    private LinearLayout historyLay;
    private Context mainContext;
    /**
     * The forum id is appended to this prefix, so each forum keeps its own history; forum id "12"
     * gives the key "block_search_record12".
     */
    private final String BLOCK_SEARCH_RECORD = "block_search_record";//搜索记录 sharedPreference KEY
    /**
     * Matched in onActivityResult to tell the search screen's return apart from other results.
     */
    private final int REQUEST_SEARCH = 1;//搜索返回request标识
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.block_detail_search_layout);
        init();
    }
    private void init() {
        backBtn = (Button) findViewById(R.id.top_bar_back_btn);
        titleTv = (TextView) findViewById(R.id.activity_title);
        rightBtn =(TextView) findViewById(R.id.search_right_btn);
        searchEt = (EditText) findViewById(R.id.search_edit);
        clearHistoryBtn = (Button) findViewById(R.id.search_clear_history);
        historyLay = (LinearLayout) findViewById(R.id.search_history_lay);
        rightBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        clearHistoryBtn.setOnClickListener(this);
        titleTv.setText(getString(R.string.JobSearch));
        mainContext = this;
        // If the extra is missing or of the wrong type, block stays null. History storage is then
        // skipped, though a search can still be started.
        try{
            block = (ZhiyouBlockBean) getIntent().getSerializableExtra("block");
        }catch(Exception e) {}
        loadRecord();
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.top_bar_back_btn:
                finish();
                break;
            case R.id.search_right_btn://搜索
                String key = searchEt.getText().toString().trim();
                // The key is already trimmed, so input of only spaces also gets this toast and is
                // neither saved nor searched.
                if ("".equals(key)) {
                    ToastDialog.showToast(mainContext,getString(R.string.search_key_empty));
                    return;
                }
                // Saving before opening the result screen means the reload on return already
                // includes this keyword.
                saveRecord(key);
                gotoSearch(key);
                break;
            case R.id.search_clear_history:
                clearHistoryRecord();
                break;
        }
    }
    /**
     * The rows are removed from the screen even without a forum id, but the stored history is
     * cleared only when one exists.
     */
    private void clearHistoryRecord() {
        historyLay.removeAllViews();
        //存储
        if (block != null && !"".equals(block.getForumId())) 
            SharedPreferenceUtil.clearBlockSearchRecord(this,BLOCK_SEARCH_RECORD+block.getForumId());
    }
    private void saveRecord(String key) {
        //存储
        if (block != null && !"".equals(block.getForumId())) 
            SharedPreferenceUtil.putBlockSearchRecord(this,BLOCK_SEARCH_RECORD+block.getForumId(), key);
    }
    private void gotoSearch(String key) {
        Intent intent = new Intent(this,BlockSearchListinfo.class);
        intent.putExtra("block",block);
        intent.putExtra("key",key);
        startActivityForResult(intent, REQUEST_SEARCH);
    }
    private void loadRecord() {
        if (block != null && !"".equals(block.getForumId())) {
            String records = SharedPreferenceUtil.getBlockSearchRecord(this, BLOCK_SEARCH_RECORD+block.getForumId());
            // Records come back as one comma-separated string. For example, "a,b,c" splits into
            // three entries that are added as c, b, a, so the last saved keyword is shown at the
            // top.
            if (!"".equals(records)) {
                String[] recordArray = null;
                try{recordArray =records.split(",");}catch(Exception e) {} 
                if (recordArray != null) {
                    // The old rows are removed before re-adding, so reloading after a search does
                    // not show each entry twice.
                    historyLay.removeAllViews();
                    for (int i=recordArray.length-1;i>-1;i--) {
                        addRecordItem(recordArray[i]);
                    }
                }
            }
        }
    }
    private View itemView;
    private void addRecordItem(final String key) {
        // itemView is only a holder while one row is built. It is set back to null once the row is
        // attached to historyLay.
        itemView = LayoutInflater.from(this).inflate(R.layout.block_detail_search_record_item, null);
        ((TextView)itemView.findViewById(R.id.item_text)).setText(key);
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A history tap goes straight to the results and does not save again, so the
                // stored order stays the same.
                gotoSearch(key);
            }
        });
        historyLay.addView(itemView);
        itemView = null;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case REQUEST_SEARCH:
                // Both RESULT_OK (from the result screen's back button) and RESULT_CANCELED (from
                // the system back key) reload the history.
                if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) 
                    loadRecord();
                break;
        }
    }
    
}
