/*
 * Runs a keyword search inside one forum and pages the matching posts into a list. init reads the
 * block and keyword extras, adds a footer, binds ZhiyouPostAdapter2 to listData and asks for the
 * first page. loadData sends the request on a worker thread and fills the shared tempList. It then
 * posts a message code to handler on the UI thread, which clears isLoading and, on success, has
 * showData append tempList to listData. When a drag ends with the footer at the bottom, the next
 * page is requested, using the last loaded post id as the cursor. The back button returns
 * RESULT_OK so the history screen reloads.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.adapter.ZhiyouPostAdapter2;
import android.cn.bean.ZhiyouBlockBean;
import android.cn.bean.ZhiyouPostBean;
import android.cn.dialog.CustomDialog;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.GsonUtil;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Description:栏主搜索，搜索结果列表界面
 */
public class BlockSearchListinfo extends Activity implements View.OnClickListener,AbsListView.OnScrollListener {
    private ZhiyouBlockBean block;
    private Button backBtn;
    private TextView titleTv;
    private ListView listView;
    private ZhiyouPostAdapter2 adapter;
    private List<ZhiyouPostBean> listData;
    private View footView;
    private TextView footMore;
    private ProgressBar footPrg;
    /**
     * Scroll paging is tried only while this is false.
     */
    private boolean isEnd=false;
    /**
     * Set before each request thread starts and cleared in handler. A scroll that reaches the
     * footer during a request therefore starts no second request.
     */
    private boolean isLoading = false;
    /**
     * The last visible position recorded when a touch scroll begins. When the scroll goes idle,
     * the new position is compared with it to detect downward movement.
     */
    private int lastPosition = -1;
    private Context mContext = this;
    private CustomDialog dialog;//空加载dialog
    private String key = "";
    /**
     * Sent as pageSize with every request.
     */
    private final int PAGE_SIZE = 20;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.block_search_list_inf_layout);
        init();
    }
    private void init() {
        backBtn = (Button) findViewById(R.id.top_bar_back_btn);
        titleTv = (TextView) findViewById(R.id.activity_title);
        listView = (ListView) findViewById(R.id.listView);
        footView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        footMore = (TextView) footView.findViewById(R.id.listview_foot_more);
        footPrg = (ProgressBar) footView.findViewById(R.id.listview_foot_progress);
        listView.addFooterView(footView);
        backBtn.setOnClickListener(this);
        listView.setOnScrollListener(this);
        try{
            block = (ZhiyouBlockBean) getIntent().getSerializableExtra("block");
            key = getIntent().getStringExtra("key");
        }catch(Exception e) {}
        // The first load needs a block and a non-empty keyword. Without them no adapter is set and
        // nothing is fetched.
        if (block != null && !"".equals(key)) {
            titleTv.setText(key);
            mContext = this;
            listData = new ArrayList<ZhiyouPostBean>();
            adapter = new ZhiyouPostAdapter2(this, listData);
            listView.setAdapter(adapter);
            // LOAD_DATA sends no postsId, so the server returns the first page.
            loadData(key, LOAD_DATA);
        }
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.top_bar_back_btn:
            // RESULT_OK makes BlockDetailSearchActivity reload its search history.
            setResult(RESULT_OK);
            finish();
            break;
        }
    }
    //加载数据
    private void loadData(final String key,final int loadType) {
        isLoading = true;
        new Thread(new Runnable() {
            public void run() {
                Message msg = handler.obtainMessage();
                Bundle bundle  = new Bundle();
                // The previous page is emptied at the start of each request, so a failed request
                // leaves nothing for showData to append again.
                if (tempList != null) tempList.clear();
                try{
                    List<NameValuePair> values = new ArrayList<NameValuePair>();
                    values.add(new BasicNameValuePair("keywords", key));
                    values.add(new BasicNameValuePair("forumId",block.getForumId()));
                    values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId()));
                    values.add(new BasicNameValuePair("pageSize", String.valueOf(PAGE_SIZE)));
                    // For a next page, the id of the last post in listData is sent as the cursor.
                    // If listData is empty, the exception is swallowed and the request goes out
                    // without a cursor, like a first page.
                    if(loadType==LOAD_MORE) {
                        try{
                            values.add(new BasicNameValuePair("postsId",listData.get(listData.size()-1).getPostsId()));
                        }catch(Exception e) {}
                    }
                    http.getHttpClient();
                    String rtStr = http.doPost("http://forum.example/queryPosts.do", values);
                    // A reply of "0" from http.doPost is treated as a network error rather than
                    // parsed as JSON.
                    if("0".equals(rtStr)) {
                        msg.what = NET_ERROR;
                    }else{
                        JSONObject jsRt =new JSONObject(rtStr);
                        // postsList is converted into the page. A missing key or bad JSON throws
                        // and is reported as LOAD_DATA_FAIL.
                        tempList = GsonUtil.jsonArrayToList(jsRt.getString("postsList"), ZhiyouPostBean.class);
                        msg.what = LOAD_DATA_SUCCESS;
                    }
                }catch(Exception e){
                    msg.what = LOAD_DATA_FAIL;
                }
                // The bundle is always empty; showData takes its rows from tempList instead.
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }).start();
    }
    //显示数据
    private void showData(Bundle bundle) {
        // An empty or null page leaves the list unchanged, and the footer is hidden in every case.
        if (tempList != null && tempList.size()> 0) {
            listData.addAll(tempList);
            adapter.notifyDataSetChanged();
        }
        footView.setVisibility(View.GONE);
    }
    // 异步handler加载信息
    private List<ZhiyouPostBean> tempList = null;
    /**
     * What codes for msg.what; LOAD_DATA and LOAD_MORE below are loadType values, so the shared
     * numbers do not collide.
     */
    private final int NET_ERROR = 0;
    private final int LOAD_DATA_FAIL = 1;
    private final int LOAD_DATA_SUCCESS = 2;
    private final int LOAD_DATA = 0;
    private final int LOAD_MORE = 1;
    /**
     * Created while the activity is built on the main thread, so handleMessage runs on the UI
     * thread and may touch views.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            // Every result, success or not, first closes any progress dialog and ends the loading
            // state.
            dismissProgressDialog();
            isLoading = false;
            switch (msg.what) {
                case NET_ERROR:
                    ToastDialog.showToast(mContext, getString(R.string.net_error));
                    footView.setVisibility(View.GONE);
                    break;
                case LOAD_DATA_FAIL:
                    footView.setVisibility(View.GONE);
                    break;
                case LOAD_DATA_SUCCESS:
                    showData(msg.getData());
                    break;
            }
        };
    };
    /**
     * Colours every occurrence of key in red and treats the text "null" as empty. For text "java
     * and java" with key "java", matches are found at 0 and 9. next then moves past each match, so
     * matches never overlap and the loop ends when indexOf returns -1.
     */
    private void setText(TextView tv,String text) {
        if ("".equals(text) || "null".equals(text)) {
            tv.setText("");
        } else {
            SpannableString sp = new SpannableString(text);
            if (text.contains(key)) {
                int pos = 0;int next = 0;
                while(true) {
                    pos =text.indexOf(key,next);
                    if (pos > -1) {
                        sp.setSpan(new ForegroundColorSpan(Color.RED), pos, pos+key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        next = pos+key.length();
                    }else{
                        tv.setText(sp);
                        break;
                    }
                }
            }else{
                
                tv.setText(text);
            }
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (!isEnd) {
            int crtPosition = -1;
            switch(scrollState) {
                // Scroll states: 0 is idle, 1 is touch scroll and 2 is fling. Only idle records a
                // current position, so a check happens only when scrolling stops.
                case 0:
                    crtPosition = view.getLastVisiblePosition();
                    break;
                case 1:
                    lastPosition = view.getLastVisiblePosition();
                    break;
                case 2:
                    break;
            }
            // This is true only when the list settled lower than where the drag began. For
            // example, a drag starting with last visible 19 that stops at 20 qualifies, while a
            // fling-only scroll leaves crtPosition at -1.
            if(crtPosition> lastPosition) {
                boolean isFooter = false;
                try{
                    // The footer counts as reached when its position equals the last visible
                    // position. Any lookup exception is treated as not reached.
                    isFooter = (view.getPositionForView(footView)== view.getLastVisiblePosition());
                }catch(Exception e) {}
                if (isFooter && !isLoading) {
                    // The footer shows a loading text and spinner until handler hides it after the
                    // request.
                    footMore.setText("载入中...");
                    footPrg.setVisibility(View.VISIBLE);
                    footView.setVisibility(View.VISIBLE);
                    loadData(key, LOAD_MORE);
                }
            }
        }
    }
    //载入时的提示框
    private void showProgressDialog(String str) {
        // The new dialog is kept in the dialog field so dismissProgressDialog can close it.
        dialog = new CustomDialog(this, 180, 180, R.layout.layout_dialog,
                R.style.Theme_dialog);
        dialog.show();
        TextView mMessage = (TextView) dialog.findViewById(R.id.message);
        mMessage.setText(str);
    }
    //结束提示框
    private void dismissProgressDialog() {
        if (dialog!=null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // dialog is cleared even if it was not showing, so each show creates a new dialog.
        dialog=null;
    }
    /**
     * An adapter over a ZhiyouPostBean list that caches each row's views in a ViewHolder tag.
     * Tapping a row opens ZhiyouBlockQuestionDetail with that post. If the list or the item at a
     * position is null, getView returns null.
     */
    public class SearchListAdapter extends BaseAdapter {
        private Context context;
        private List<ZhiyouPostBean> list;
        private LayoutInflater inflater;
        public SearchListAdapter(Context context,List<ZhiyouPostBean> list) {
            this.context= context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return list.size();
        }
        @Override
        public Object getItem(int position) {
            return list.get(position);
        }
        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            if(list != null && list.get(position)!= null) {
                if(convertView==null) {
                    convertView = inflater.inflate(R.layout.block_search_inf_list_item, null);
                    holder = new ViewHolder();
                    holder.picImg = (ImageView) convertView.findViewById(R.id.item_pic_img);
                    holder.titleTv = (TextView) convertView.findViewById(R.id.item_title);
                    holder.contentTv = (TextView) convertView.findViewById(R.id.item_content);
                    holder.nameIconImg = (ImageView) convertView.findViewById(R.id.item_name_img);
                    holder.nameTv = (TextView) convertView.findViewById(R.id.item_name);
                    holder.dateTv = (TextView) convertView.findViewById(R.id.item_date);
                    convertView.setTag(holder);
                }else{
                    holder = (ViewHolder) convertView.getTag();
                    // A reused row starts with its picture hidden.
                    holder.picImg.setVisibility(View.GONE);
                }
                final ZhiyouPostBean post = list.get(position);
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(context,ZhiyouBlockQuestionDetail.class);
                        intent.putExtra("post", post);
                        context.startActivity(intent);
                    }
                });
                view = convertView;
            }
            return view;
        }
        class ViewHolder {
            public ImageView picImg;
            public TextView titleTv;
            public TextView contentTv;
            public ImageView nameIconImg;
            public TextView nameTv;
            public TextView dateTv;
            
        }
    }
}
