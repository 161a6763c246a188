/*
 * Shows the signed-in user's interview notices as a paged list and opens a detail screen for the
 * row that is tapped. progressshow posts the user ID, page number and a page size of 20 on a
 * background thread, parses the reply into tempList and reports one of the codes 0 to 3 to
 * mHandler. mHandler runs on the main thread, appends each page to positionList and decides
 * whether the load-more footer stays usable. Tapping an unread row also starts updateUnread, which
 * reports back with UPDATE_UNREAD_SUCCESS so the row can be marked read.
 */
package android.cn.myresume;

import android.annotation.SuppressLint;
import android.cn.R;
import android.cn.adapter.ResumeCenterPosAdapter;
import android.cn.bean.Jobs_Favoritesbean;
import android.cn.bean.ResumeCenterPosBean;
import android.cn.dialog.CustomDialog;
import android.cn.listener.ResumeCenterItemListener;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.base.BaseActivity;
import android.cn.util.GsonUtil;
import android.cn.util.L;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Interview extends BaseActivity {
	Context context;
	ArrayList<Jobs_Favoritesbean> companybeans;
	ListView list;
	CustomDialog dialog;
	ArrayList<String> memMemo = null;
	ProgressBar loading_bar;
	String[] fromKeys = new String[4];
	int[] toIds = new int[4];
	TextView memName1;
	TextView address;
	TextView memIntroduction;
	/**
	 * 1-based page number sent with each request; refresh resets it to 1 and the load-more button
	 * adds one before requesting.
	 */
	int skipToPage = 1;
	/**
	 * Kept apart from the list-load codes 0 to 3 so mHandler can tell an unread-mark reply from a
	 * page reply.
	 */
	private static final int UPDATE_UNREAD_SUCCESS = 7;
	TextView msginfo;
	private Button loadMoreButton;
	private View loadMoreView;
	/**
	 * Passes the tapped row's position name and memo to Interview_detail under the keys that
	 * screen reads, then starts the unread update only for rows whose unread flag is "1".
	 */
	private ResumeCenterItemListener itemListener = new ResumeCenterItemListener() {

		@Override
		public void OnItemClick(int pos) {
			Intent intent = new Intent();
			intent.setClass(Interview.this, Interview_detail.class);
			Bundle bundle = new Bundle();
			bundle.putString("memName", positionList.get(pos).getPosName());
			bundle.putString("memMemo", positionList.get(pos).getMemMemo());
			intent.putExtras(bundle);
			startActivity(intent);
			if("1".equals(positionList.get(pos).getUnread())){
				updateUnread(pos, positionList.get(pos).getId());
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_interview_body);
		context = this;
		TextView loginTitle = (TextView) findViewById(R.id.interview_title_textview);
		loginTitle.setText(R.string.interview_notice);
		loginTitle = (TextView) findViewById(R.id.interview_title_rightimg);
		context.getSharedPreferences("search",Context.MODE_PRIVATE).getString("webstitekey", "null");
		loginTitle.setVisibility(View.VISIBLE);
		loginTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refresh empties the shown rows and the memo list and goes back to page 1, so the
				// next reply rebuilds the list from the start instead of being appended to old
				// rows.
				positionList.clear();
				memMemo.clear();
				adapter.notifyDataSetChanged();
				loading_bar.setVisibility(View.VISIBLE);
				loadMoreButton.setText(R.string.new_refresh_raw);
				skipToPage = 1;
				// The footer button stays disabled while a request is running, and case 2 turns it
				// back on, so load more cannot send a second overlapping request or skip a page.
				loadMoreButton.setClickable(false);
				progressshow();

			}
		});
		ImageView loginBack = (ImageView) findViewById(R.id.interview_title_leftimg);
		loginBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Interview.this.finish();
			}
		});
		// 初始化ListView
		fromKeys[0] = "posName";
		fromKeys[1] = "cityId";
		fromKeys[2] = "cusName";
		fromKeys[3] = "updatetime";
		toIds[0] = R.id.posName;
		toIds[1] = R.id.cityId;
		toIds[2] = R.id.cusName;
		toIds[3] = R.id.updatetime;
		
		positionList = new ArrayList<ResumeCenterPosBean>();
		adapter = new ResumeCenterPosAdapter(this, positionList,0,itemListener);
		list = (ListView) findViewById(R.id.my_interview);

		// The footer holds both the load-more button and its progress bar; both handlers and
		// mHandler change these views.
		loadMoreView = this.getLayoutInflater().inflate(
				R.layout.listfooter_more, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.info);
		loading_bar = (ProgressBar) loadMoreView
				.findViewById(R.id.loading_bar);
		loadMoreButton.setText(R.string.now_load);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				loading_bar.setVisibility(View.VISIBLE);
				loadMoreButton.setText(R.string.now_load);
				skipToPage++;
				loadMoreButton.setClickable(false);
				progressshow();
			}

		});
		// On Android releases before KitKat a footer has to be added before setAdapter, which is
		// why this call comes first.
		list.addFooterView(loadMoreView);
		list.setAdapter(adapter);

		companybeans = new ArrayList<Jobs_Favoritesbean>();
		msginfo = (TextView) findViewById(R.id.msg);
		memMemo = new ArrayList<String>();

		// Loads page 1 as soon as the screen is built.
		progressshow();
	}

	@SuppressLint("ShowToast")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply hides the footer spinner and the wait dialog before the code is looked
			// at, so no branch leaves them showing.
			loading_bar.setVisibility(View.GONE);
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			loadMoreButton.setText(R.string.load_more);
			switch (msg.what) {
			case 0:
				Toast.makeText(context,
						context.getResources().getString(R.string.networ_er_back),
						1000).show();
				Interview.this.finish();
				break;
			case 1:
				// Code 1 means the server returned a null list. companybeans is only ever cleared
				// in this class, so its size is zero here and the branch depends on skipToPage
				// alone: page 1 shows the empty notice and removes the footer, and a later page
				// just labels the button as having no more data.
				if (skipToPage == 1 && companybeans.size() == 0) {
					msginfo.setText(R.string.no_interview_notice);
					msginfo.setVisibility(View.VISIBLE);
					list.removeFooterView(loadMoreView);
				} else {
					if (skipToPage > 1 && companybeans.size() == 0)
						loadMoreButton.setText(R.string.no_more_data);
				}
				break;
			case 2:
				msginfo.setVisibility(View.GONE);
				loadMoreButton.setClickable(true);
				// tempList holds only the latest page, so it is appended to positionList before
				// the adapter is told to redraw.
				initViewList();
				adapter.notifyDataSetChanged();
				// a page shorter than the page size means there is nothing more to load
				if (tempList == null || tempList.size() != 20) {
					loadMoreButton.setClickable(false);
					loadMoreButton.setText(R.string.no_more_data);
				}
				break;
			case 3:
				Toast.makeText(
						context,
						context.getResources().getString(R.string.read_failure)
								+ context.getResources().getString(R.string.back_top),
						1000).show();
				Interview.this.finish();
				break;
			case UPDATE_UNREAD_SUCCESS:
				try{
					// arg1 holds the row position captured when the row was tapped; the catch logs
					// the error if that position is no longer in the list, for example after a
					// refresh.
					positionList.get(msg.arg1).setUnread("0");
					adapter.notifyDataSetChanged();
				}catch(Exception e){
					L.e(e.toString());
				}
				break;
			default:
				Toast.makeText(
						context,
						context.getResources().getString(R.string.unknown_error)
								+ context.getResources().getString(R.string.back_top),
						1000).show();
				Interview.this.finish();
				break;
			}
		}
	};

	/*
	 * 把获取的数据塞到集合中去
	 */
	private List<ResumeCenterPosBean> positionList,tempList;
	private ResumeCenterPosAdapter adapter;
	/**
	 * Does nothing when no page has been parsed yet, so a null tempList is harmless here.
	 */
	private void initViewList() {
		if(tempList != null)
			positionList.addAll(tempList);

	}

	private void progressshow() {

		// Empties companybeans before each request.
		if (companybeans != null && companybeans.size() > 0) {
			companybeans.clear();
		}

		dialog = new CustomDialog(context, 180, 180, R.layout.layout_dialog, R.style.Theme_dialog);
		dialog.show();
		TextView messagetext = (TextView) dialog.findViewById(R.id.message);
		messagetext.setText(R.string.now_load_wait);
		// The network call runs off the main thread, and its only outcome is the Message sent to
		// mHandler.
		new Thread() {
			@Override
			public void run() {
				SharedPreferences sp = context.getSharedPreferences("search",Context.MODE_PRIVATE);
				String userID = sp.getString("userID", "");

				String WebService = https.url12;
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("param.userID", userID));
				// skipToPage is read when the thread runs; the disabled footer button keeps it
				// from changing during a request.
				nameValuePairs.add(new BasicNameValuePair("skipToPage",
						Integer.toString(skipToPage)));
				nameValuePairs.add(new BasicNameValuePair("pageSize", "20"));
				String result = http.doPost(WebService, nameValuePairs,
						context);
				Message message = new Message();
				// A reply of exactly "0" becomes code 0 (network error); the exact text of an
				// object whose list is null becomes code 1; anything else is parsed, with code 2
				// on success and code 3 when the JSON cannot be read.
				if(result.equals("0")){
					
					message.what = 0;
				}else if(result.equals("{\"usrePostList\":null}")){
					message.what = 1;
				}else{
					try {
						// Rows from the last page were already copied into positionList, so
						// clearing the old tempList does not remove anything from the screen.
						if(tempList != null)
							tempList.clear();
						JSONObject jsonObject = new JSONObject(result);				
						tempList = GsonUtil.jsonArrayToList(jsonObject.getString("usrePostList"), ResumeCenterPosBean.class);
						message.what = 2;
						
					} catch (JSONException e) {
						e.printStackTrace();
						message.what = 3;
					}			
				}
								
				mHandler.sendMessage(message);
			}
		}.start();

	}
	
	/**
	 * Asks the server to mark one invitation as read for the stored user. A reply of "0", a flag
	 * other than "1", or any exception only logs, and the row keeps its unread state.
	 */
	private void updateUnread(final int pos, final String id){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// A message from obtainMessage starts with what equal to 0, so it only takes the
				// success code when the flag test passes.
				Message msg = mHandler.obtainMessage();
				
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("method", "updateUnread"));
					values.add(new BasicNameValuePair("requestType", "invite"));
					values.add(new BasicNameValuePair("ids", id));
					values.add(new BasicNameValuePair("userIds", SharedPreferencesclass.getUserID(null)));
					String result = http.doPost(https.url49, values);
					
					if("0".equals(result)) {
						
						L.i("--updateUnread--net--error--");
						
					} else {
						
						JSONObject jsonObject = new JSONObject(result);
						if("1".equals(jsonObject.getString("flag"))){
							
							msg.what = UPDATE_UNREAD_SUCCESS;
						}
					}
				} catch (Exception e) {
					
					L.e(e.toString());
				}
				
				// The message carries the row position in arg1 and is sent only when a flag of
				// "1" set UPDATE_UNREAD_SUCCESS.
				msg.arg1 = pos;
				if (msg.what == UPDATE_UNREAD_SUCCESS) {
					mHandler.sendMessage(msg);
				}
			}
		}).start();
		
	}
	
}
