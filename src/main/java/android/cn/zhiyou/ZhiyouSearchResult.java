/*
 * Runs a user search over the app's shared XMPP connection for the keyword passed in the starting
 * intent, and shows the matches in a list. onCreate builds the views, shows a progress dialog and
 * starts a worker thread. That thread calls searchUsers, which fills mResultList and sets
 * mSearchFailed, then posts one of three codes to mHandler. The handler runs on the main thread,
 * hides the dialog, and shows the list, the no-data text or a failure toast. Tapping a row opens
 * NewZhiyouInfoActivity with that user's name and nickname.
 */
package android.cn.zhiyou;

import android.cn.R;
import android.cn.dialog.CustomDialog;
import android.cn.zhiyou.smack.SmackImpl;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.ReportedData;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.search.UserSearchManager;

/**
 * @Description 展示搜索到的结果
 */
public class ZhiyouSearchResult extends BaseActivity {
	private Context mContext = ZhiyouSearchResult.this;

	private TextView mTitle;
	private Button mLeftBtn;
	private List<HashMap<String, String>> mResultList;
	private ListView mList;
	private TextView mNoDataText;
	
	private CustomDialog mCustomDialog;
	/**
	 * Message codes posted from the search thread to mHandler. Every outcome hides the progress
	 * dialog first.
	 */
	private final int SEARCH_SUCCESS = 0 ;
	private final int SEARCH_NO_DATA = 1;
	private final int SEARCH_FAILED = 2;
	/**
	 * Set by searchUsers when the XMPP query throws and read by the search thread right after, so
	 * failure is decided ahead of whatever rows mResultList holds.
	 */
	private volatile boolean mSearchFailed = false;
	
	private String mUserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMainUI();
		initMainUIListener();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a progress dialog that is still showing if the activity closes before the
		// search thread reports back.
		hideCustomDialog();
	}
	@SuppressWarnings("unchecked")
	private void initMainUI() {
		
		// The query text comes from the launching intent's "keyword" extra and goes unchanged into
		// the search form.
		mUserName = getIntent().getStringExtra("keyword");
		setContentView(R.layout.zhiyou_search_result_by_number);
		mLeftBtn = (Button) findViewById(R.id.top_bar_back_btn);
		mTitle = (TextView) findViewById(R.id.activity_title);
		if (mTitle != null) {
			mTitle.setText(R.string.zhiyou_search_result);
		}
		mList	 = (ListView)findViewById(R.id.list_search_result_by_number);
		mNoDataText	 = (TextView)findViewById(R.id.text_no_zhiyou);
		
		// The search starts during creation, so each instance of this screen runs one search.
		startSearchThread();
	}

	private void initMainUIListener() {
		myClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.top_bar_back_btn:
					finish();
					break;
				default:
					break;
				}
			}
		};
		if (mLeftBtn != null)
			mLeftBtn.setOnClickListener(myClickListener);
	}
	
	private void showCustomDialog() {
		// A new dialog replaces the field on each call; hideCustomDialog dismisses only the one
		// currently referenced.
		mCustomDialog = new CustomDialog(mContext, getString(R
				.string.zhiyou_searching_now));
		if (mCustomDialog != null) {
			mCustomDialog.show();
		}
	}

	private void hideCustomDialog() {
		// The reference is cleared only after a dismiss, so a dialog that is not showing keeps its
		// reference.
		if (mCustomDialog != null && mCustomDialog.isShowing()) {
			mCustomDialog.dismiss();
			mCustomDialog = null;
		}
	}
	
	private void startSearchThread(){
		showCustomDialog();
		new Thread(new Runnable() {
			public void run() {
				searchUsers(mUserName);
				// The outcome is read from mResultList, not from the return value. Null (no
				// connection) and an empty list (no rows) both lead to the no-data view; a search
				// that threw is reported as a failure.
				Message msg = new Message();
				if (mSearchFailed) {
					msg.what = SEARCH_FAILED;
					mHandler.sendMessage(msg);
				}
				// 请求成功
				else if (mResultList!=null&&mResultList.size()>0) {
					msg.what = SEARCH_SUCCESS;
					mHandler.sendMessage(msg);
				}
				// 没有搜索到数据
				else {
					msg.what = SEARCH_NO_DATA;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	/**
	* @Description 
	* @param userName 搜索的条件
	* @return searchResultList 返回查找到的数据
	*/
	@SuppressWarnings("deprecation")
	private List<HashMap<String, String> > searchUsers(String userName) {
		// Returning here leaves mResultList and mSearchFailed untouched, so on a first search they
		// keep their initial null and false.
		if(SmackImpl.mXMPPConnection==null){
			return null;
		}
		// A fresh list and a cleared flag for each search keep rows and failures from an earlier
		// call from carrying over.
		mResultList = new ArrayList<HashMap<String, String> >();
		mSearchFailed = false;
		try {
			// Constructed for its effect on the connection; the instance is not kept.
			new ServiceDiscoveryManager(SmackImpl.mXMPPConnection);
			UserSearchManager usm = new UserSearchManager(SmackImpl.mXMPPConnection);
			// The search service address is "search." prepended to the connection's service name,
			// e.g. a service name of chat.local gives search.chat.local; the query below uses the
			// same address.
			Form searchForm = usm.getSearchForm("search."
					+ SmackImpl.mXMPPConnection.getServiceName());
			Form answerForm = searchForm.createAnswerForm();
			// The keyword is matched against the Username and Email fields but not Name; the
			// "search" field carries the keyword itself.
			answerForm.setAnswer("Username", true);
			answerForm.setAnswer("Email", true);
			answerForm.setAnswer("Name", false);
			answerForm.setAnswer("search", userName);
			ReportedData data = usm.getSearchResults(answerForm, "search."
					+ SmackImpl.mXMPPConnection.getServiceName());
			Iterator<ReportedData.Row> it = data.getRows();
			while (it.hasNext()) {
				HashMap<String, String> user = new HashMap<String, String>();
				ReportedData.Row row = it.next();
				// Only the first value of each column is kept: Username becomes userName and Name
				// becomes userNickName, the keys that the adapter and the item click read.
				user.put("userName", row.getValues("Username").next()
						.toString());
				user.put("userNickName", row.getValues("Name").next()
						.toString());
				mResultList.add(user);
				System.out.println(row.getValues("Username").next().toString());
			}
		} catch (XMPPException e) {
			e.printStackTrace();
			mSearchFailed = true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mSearchFailed = true;
		}
		// Rows added before an exception stay in the list, but the failure flag set above makes
		// the thread report failure instead.
		return mResultList;
	}
	

	
	/**
	 * 请求到的数据
	 */
	private SimpleAdapter mAdapter;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every outcome first removes the progress dialog, then switches the views.
			hideCustomDialog();
			switch (msg.what) {
			case SEARCH_SUCCESS:
				showSearchResultData();
				break;
			case SEARCH_NO_DATA:
				showSearchNoData();
				break;
			case SEARCH_FAILED:
				showSearchFailed();
				break;
			default:
				break;
			}
		}
	};
	
	private void showSearchResultData(){

		mNoDataText.setVisibility(View.GONE);
		// Only userNickName is bound into each row's name text; userName stays in the map for the
		// click handler.
		mAdapter = new SimpleAdapter(mContext, mResultList, R.layout.zhiyou_search_list_item, new String[] {
			"userNickName" }, new int[] { R.id.search_item_name });
		mList.setAdapter(mAdapter);
		mList.setVisibility(View.VISIBLE);
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle mBundle = new Bundle();
				// position indexes mResultList directly, since this list has no header or footer
				// rows.
				mBundle.putString("uid", mResultList.get(position).get("userName"));
				mBundle.putString("friendName", mResultList.get(position).get("userNickName"));
				Intent intent = new Intent(mContext, NewZhiyouInfoActivity.class);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
		
	}

	private void showSearchNoData(){
		mList.setVisibility(View.GONE);
		mNoDataText.setVisibility(View.VISIBLE);
	}

	/**
	 * Failure hides both the list and the no-data text, leaving the toast as the only feedback.
	 */
	private void showSearchFailed(){
		mList.setVisibility(View.GONE);
		mNoDataText.setVisibility(View.GONE);
		Toast.makeText(mContext, "搜索失败，请稍后重试", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 监听器
	 */
	private View.OnClickListener myClickListener;
}
