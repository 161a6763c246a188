/*
 * Shows a paged list of members who viewed the user's resume, twenty entries per page.
 * progressshow posts the stored user ID, site and page number on a worker thread, parses
 * resumeList into tempList and sends a result code to mHandler. mHandler runs on the UI thread and
 * either appends tempList to localArrayList or reports the failure. The refresh button resets
 * skipToPage to 1 after clearing the list, and the footer button increments it before loading.
 * Tapping an entry opens WhoSeeMeDetail; for an unread entry, a second worker request marks it
 * read, and the handler then sets its unread flag to "0".
 */
package android.cn.myresume;

import android.app.Activity;
import android.cn.R;
import android.cn.adapter.ResumeCenterPosAdapter;
import android.cn.bean.ResumeCenterPosBean;
import android.cn.bean.WhoSeeMeBean;
import android.cn.dialog.CustomDialog;
import android.cn.listener.ResumeCenterItemListener;
import android.cn.newversion.WhoSeeMeDetail;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.GsonUtil;
import android.cn.util.L;
import android.cn.util.WebsiteChangeUtil;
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

/**
 * 谁看过我
 */
public class WhoSeeMe extends Activity {
	
	/**
	 * Rows shown by the adapter; initViewList appends each fetched page here, and only the refresh
	 * button empties it.
	 */
	private List<ResumeCenterPosBean> localArrayList;
	ListView list;
	ResumeCenterPosAdapter localSimpleAdapter;
	
	/**
	 * One-based page number sent as skipToPage; the UI thread changes it before starting a
	 * request, and the worker thread reads it.
	 */
	int skipToPage = 1;
	Context context;

	TextView msginfo;
	TextView memName1;
	TextView memIntroduction;
	TextView address;
	ProgressBar loading_bar;
	String[] keys = new String[3];
	int[] ids = new int[3];
	private Button loadMoreButton;
	int lastItem;
	private View loadMoreView;
	ArrayList<WhoSeeMeBean> companybeans;
	CustomDialog dialog;
	/**
	 * Latest page parsed on the worker thread; the handler copies its elements into
	 * localArrayList, so clearing it later leaves the shown rows in place.
	 */
	private List<ResumeCenterPosBean> tempList; 
	boolean firstRun = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_interview_body);

		context = this;
		((TextView) findViewById(R.id.interview_title_textview))
				.setText(R.string.who_see_me);
		SharedPreferences sp_t = context.getSharedPreferences("search", 0);
		String t = sp_t.getString("webstitekey", "null");
		msginfo = (TextView) findViewById(R.id.msg);

		Button refrush = (Button) findViewById(R.id.interview_title_rightimg);
		refrush.setVisibility(View.VISIBLE);
		refrush.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 刷新
				localArrayList.clear();
				localSimpleAdapter.notifyDataSetChanged();

				loading_bar.setVisibility(View.VISIBLE);
				loadMoreButton.setText(R.string.new_refresh_raw);
				skipToPage = 1;
				loadMoreButton.setClickable(false);
				progressshow();
			}
		});
		msginfo = (TextView) findViewById(R.id.msg);
		keys[0] = "posName";
		keys[1] = "cityId";
		keys[2] = "cusName";
		ids[0] = R.id.posName;;
		ids[1] = R.id.cityId;;
		ids[2] = R.id.cusName;;
		localArrayList = new ArrayList<ResumeCenterPosBean>();
		// itemListener is an instance field set at construction, so it already exists when the
		// adapter is built here.
		localSimpleAdapter = new ResumeCenterPosAdapter(this, localArrayList, 1,itemListener);
		list = (ListView) findViewById(R.id.my_interview);
		// 实例化底部布局
		loadMoreView = getLayoutInflater().inflate(R.layout.listfooter_more,
				null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.info);
		loading_bar = (ProgressBar) loadMoreView
				.findViewById(R.id.loading_bar);
		loadMoreButton.setText(R.string.now_load);

		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading_bar.setVisibility(View.VISIBLE);
				loadMoreButton.setText(R.string.now_load);
				// The page advances before the request starts, so the worker thread reads the new
				// number.
				skipToPage++;
				// The button stays disabled until a page arrives, so repeated taps cannot start
				// overlapping requests.
				loadMoreButton.setClickable(false);
				progressshow();
			}
		});
		ImageView leftImage = (ImageView) findViewById(R.id.interview_title_leftimg);
		leftImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WhoSeeMe.this.finish();
			}
		});
		list.addFooterView(loadMoreView);
		list.setAdapter(localSimpleAdapter);

		companybeans = new ArrayList<WhoSeeMeBean>();
		progressshow();
	}

	/**
	 * Result code for a successful read-status update, kept apart from the codes 0 to 3 that
	 * progressshow sends.
	 */
	private final int UPDATE_UNREAD_SUCCESS = 7;
	/**
	 * Created on the thread that builds the activity, so handleMessage runs on the UI thread and
	 * may touch views; every message first hides the footer spinner and any showing loading
	 * dialog.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loading_bar.setVisibility(View.GONE);

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog.cancel();
			}
			loadMoreButton.setText(R.string.load_more);
			switch (msg.what) {
			// Code 0 means the request came back as "0", a failed connection, and the screen
			// closes.
			case 0:
				Toast.makeText(context,
						context.getResources().getString(R.string.networ_er_back), 1000).show();;
				finish();
				break;
			case 1:
				// Code 1 means resumeList was null. On the first page the empty notice replaces
				// the footer; on later pages the footer just says there is no more data.
				if (skipToPage == 1 && companybeans.size() == 0) {
					msginfo.setText(R.string.none_read_resume);
					msginfo.setVisibility(View.VISIBLE);
					list.removeFooterView(loadMoreView);
				}else if(skipToPage>1&&companybeans.size() == 0){
					loadMoreButton.setText(R.string.no_more_data);

				}
				break;
			case 2:
				msginfo.setVisibility(View.GONE);
				loadMoreButton.setClickable(true);
				initViewList();
				localSimpleAdapter.notifyDataSetChanged();
				// A page with fewer than 20 entries, matching pageSize, is the last one; a page of
				// 13 rows, for example, disables the footer button and shows no_more_data.
				if (tempList == null || tempList.size() != 20) {
					loadMoreButton.setClickable(false);
					loadMoreButton.setText(R.string.no_more_data);
				}
				break;
			// Code 3 means the response could not be parsed as JSON.
			case 3:
				Toast.makeText(context,context.getResources().getString(R.string.read_failure)+
						context.getResources().getString(R.string.back_top),1000).show();
				finish();
				break;
			case UPDATE_UNREAD_SUCCESS:
				try{
					// arg1 holds the position passed to updateUnread; an index outside the current
					// list is caught and logged instead of crashing.
					localArrayList.get(msg.arg1).setUnread("0");
					localSimpleAdapter.notifyDataSetChanged();
				}catch(Exception e){
					L.e(e.toString());
				}
				break;
			default:
				Toast.makeText(context,context.getResources().getString(R.string.unknown_error)+
						context.getResources().getString(R.string.back_top),1000).show();
				finish();
				break;
			}
		}
	};

	// 添加数据
	private void initViewList() {
		if (tempList != null) {
				localArrayList.addAll(tempList);
		}
	}

	private void progressshow() {

		if (companybeans != null && companybeans.size() > 0)
			companybeans.clear();

		// Each request shows a new dialog; the handler dismisses whichever dialog is current when
		// the result arrives.
		dialog = new CustomDialog(context, 180, 180,
				R.layout.layout_dialog, R.style.Theme_dialog);
		dialog.show();
		TextView text = (TextView) dialog.findViewById(R.id.message);
		text.setText(R.string.now_load_wait);
		new Thread() {
			public void run() {
				SharedPreferences sp = WhoSeeMe.this.context
						.getSharedPreferences("search", 0);
				String userID = sp.getString("userID", "");
				String webstite = sp.getString("webstitekey", "null");
				String path = https.url13;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("webstite", WebsiteChangeUtil
						.changWebsite(webstite)));
				params.add(new BasicNameValuePair("param.userID", userID));
				params.add(new BasicNameValuePair("skipToPage", Integer
						.toString(skipToPage)));
				params.add(new BasicNameValuePair("pageSize", "20"));

				http.getHttpClient();
				String result = http.doPost(path, params, context);
				Message m = new Message();
				// A body of "0" is treated as a failed connection.
				if (result.equals("0")) {
					// 连接失败
					m.what = 0;
				} else {
					// An empty result is recognised only by this exact body; any other text falls
					// through to JSON parsing.
					if (result.equals("{\"resumeList\":null}")) {
						m.what = 1;
					} else {
						try {
							if(tempList != null){
								tempList.clear();
							}
							JSONObject jo = new JSONObject(result);
							// A missing resumeList key makes getString throw JSONException, which
							// becomes code 3.
							tempList = (List<ResumeCenterPosBean>) GsonUtil.jsonArrayToList(jo.getString("resumeList"), ResumeCenterPosBean.class);
							m.what = 2;
						} catch (JSONException e) {
							m.what = 3;
							e.printStackTrace();
						}

					}
				}
				// One message is sent per request, carrying the code chosen above.
				WhoSeeMe.this.mHandler.sendMessage(m);
			}
		}.start();
	}
	private ResumeCenterItemListener itemListener = new ResumeCenterItemListener() {

		@Override
		public void OnItemClick(int pos) {
			try{
				String memId = localArrayList.get(pos).getMemId();
				Intent intent = new Intent(WhoSeeMe.this, WhoSeeMeDetail.class);
				intent.putExtra("memId", memId);
				intent.putExtra("memName", localArrayList.get(pos).getMemName());
				startActivity(intent);
				if("1".equals(localArrayList.get(pos).getUnread())){
					updateUnread(pos, localArrayList.get(pos).getId());//更新未读状态
				}
			}catch (Exception e) {
				L.e(e.toString());
			}
			
		}
		
	};
	
	/**
	 * Posts updateUnread for one entry on a worker thread. The handler is messaged only when the
	 * server answers with flag "1", so network errors or other flags leave the row marked unread.
	 */
	private void updateUnread(final int pos ,final  String id) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage();
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("method", "updateUnread"));
					values.add(new BasicNameValuePair("requestType", "view"));
					values.add(new BasicNameValuePair("ids", id));
					values.add(new BasicNameValuePair("userIds", SharedPreferencesclass.getUserID(null)));
					String result = http.doPost(https.url49, values);
					if("0".equals(result)){
						L.i("--updateUnread--net--error--");
					}else{
						JSONObject json = new JSONObject(result);
						String flag = json.getString("flag");
						if("1".equals(flag)){
							msg.what = UPDATE_UNREAD_SUCCESS;
						}
						
					}
				} catch (Exception e) {
					L.e(e.toString());
				}
				msg.arg1 = pos;
				if (msg.what == UPDATE_UNREAD_SUCCESS) {
					mHandler.sendMessage(msg);
				}
			}
		}).start();
		
	}
}
