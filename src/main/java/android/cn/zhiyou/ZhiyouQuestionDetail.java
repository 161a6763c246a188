/*
 * Shows one question (asker, time, text) in a list header above a paged list of answers, and lets
 * the user post a reply, praise an answer or open a poster's profile. Each network call goes
 * through MyAsynaTask with a listener. The listener's callback dismisses the progress dialog and
 * then merges results into dataList, which QuestionDetailAdapter renders. pageIndex, isEnd and
 * isLoadingMore drive load-more, which fires when the footer becomes the last visible row. A
 * successful reply resets paging to page 1 and reloads. Scroll callbacks record the visible range
 * so displayHeadImg can reload avatars of on-screen rows.
 */
package android.cn.zhiyou;

import android.app.Activity;
import android.app.Dialog;
import android.cn.R;
import android.cn.asntask.MyAsynaTask;
import android.cn.asntask.listener.GetAnswerListListener;
import android.cn.asntask.listener.ReplyZhiyouQuestionListener;
import android.cn.asntask.listener.ZhiyouPraiseListener;
import android.cn.bean.ZhiyouAnswer;
import android.cn.dialog.CustomDialog;
import android.cn.search.DetailActivityGroup;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.ImgLoader;
import android.cn.util.L;
import android.cn.util.SDStorageUtil;
import android.cn.util.ToastDialog;
import android.cn.util.https;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ZhiyouQuestionDetail extends Activity implements OnClickListener, OnScrollListener {
	
	/**
	 * Request kinds passed to MyAnswerListListener, each choosing how a fetched page enters
	 * dataList: initial load appends and re-sets the adapter, refresh replaces, load-more appends,
	 * and reload replaces and scrolls to the top.
	 */
	private static final int REFRESH_LIST_DATA = 1;
	private static final int LOAD_LIST_DATA = 0;
	private static final int LOAD_MORE_LIST_DATA = 2;
	private static final int RELOAD_LIST_DATA = 3;
	
	/**
	 * Codes understood by showTips; each maps to exactly one toast string resource.
	 */
	private static final int ACTION_FRESH_DATA_SUCCESS = 0;
	private static final int ACTION_FRESH_DATA_FAIL = 1;
	private static final int ACTION_LOAD_MORE_FAIL = 2;
	private static final int ACTION_LOAD_DATA_FAIL = 3;
	private static final int ACTION_PRAISE_SUCCESS = 4;
	private static final int ACTION_PRAISE_FIAL = 5;
	private static final int ACTION_HAS_PRAISED = 6;
	
	/**
	 * 1-based page last requested; it is incremented before each load-more request and set back to
	 * 1 after a successful reply.
	 */
	private int pageIndex = 1;
	private int oldPageIndex = 1;
	/**
	 * When true, onScrollStateChanged stops requesting pages; it is set when a refresh returns
	 * fewer than EACH_PAGE_NUM rows or a load-more returns none.
	 */
	public boolean isEnd = false;
	/**
	 * True from a load-more request until its callback, so only one further page is in flight at a
	 * time.
	 */
	private boolean isLoadingMore = false;
	private int lvSumData = 1;
	/**
	 * Sent as pageSize; a refresh that returns fewer rows than this marks the last page.
	 */
	private static final int EACH_PAGE_NUM = 10;
	
	private String queryId;
	private String userName;
	private String content;
	private String addTime;
	/**
	 * Filled from the "posId" extra; only a value that is non-null, non-empty and not "0" makes
	 * the question text clickable.
	 */
	private String mPosId ="";
	private String userUrl;
	private String userId;
	
	private Button leftBtn;		//返回按钮
	private ListView answerListView;
	private Context mainContext;
	private LayoutInflater inflater;
	private QuestionDetailAdapter adapter;
	private List<ZhiyouAnswer> dataList;
	private Dialog dialog;
	
	private View footView;
	private TextView footMore;
	private ProgressBar footProgressBar;
	/**
	 * Adapter positions, header included at 0, recorded in onScroll and walked by displayHeadImg.
	 */
	private int startVisibleItem = 0;
	private int endVisibleItem = 0;
	
	/**
	 * When true, the next onScroll with more than two items reloads visible avatars once and
	 * clears the flag.
	 */
	private boolean isFirst = true;
	private ImageView userImg;
	private TextView nameTv;
	private TextView timeTv;
	private TextView contentTv;
	private Context mContext = this;
	private EditText replyEt;
	private Button replyBtn;
	/**
	 * User id read from SharedPreferencesclass right before each reply or praise request.
	 */
	private String localId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhiyou_question_detail);
		init();
	}

	@Override
	protected void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();
	}
	
	private void init(){
		// Must run first: the header texts, the avatar URL and the posId check below all read
		// fields it fills.
		getIntentData();
		
		mainContext = this;
		inflater = LayoutInflater.from(this);
		
		leftBtn = (Button) findViewById(R.id.btn_left);
		answerListView = (ListView) findViewById(R.id.answer_listview);
		
		// Header and footer are added before setAdapter, which older ListView versions require;
		// the header shifts answer rows to position 1 and up in scroll callbacks.
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View headerView = inflater.inflate(R.layout.zhiyou_question_detail_list_head, null);
		answerListView.addHeaderView(headerView);
		userImg = (ImageView) headerView.findViewById(R.id.quest_head);
		nameTv = (TextView) headerView.findViewById(R.id.quest_name);
		timeTv = (TextView) headerView.findViewById(R.id.quest_time);
		contentTv = (TextView) headerView.findViewById(R.id.quest_content);
		
		footView = inflater.inflate(R.layout.listview_footer, null);
		footMore = (TextView) footView.findViewById(R.id.listview_foot_more);
		footProgressBar = (ProgressBar) footView.findViewById(R.id.listview_foot_progress);
		answerListView.addFooterView(footView);
		
		replyBtn = (Button)findViewById(R.id.huanyou_answer_send_btn);
		replyEt = (EditText)findViewById(R.id.huanyou_answer_edit_text);
		
		leftBtn.setOnClickListener(this);
		answerListView.setOnScrollListener(this);
		replyBtn.setOnClickListener(this);
		userImg.setOnClickListener(this);
		
		nameTv.setOnClickListener(this);
		
		L.i("mPosId=="+mPosId);
		// Only a question linked to an article gets the tap-through to DetailActivityGroup.
		if (mPosId != null && !"0".equals(mPosId) && !"".equals(mPosId)) {
			contentTv.setOnClickListener(this);
		}
		
		nameTv.setText(userName);
		timeTv.setText(addTime);
		contentTv.setText(content);
		// The avatar URL is https.url_img followed by the path from the intent; user_default is
		// shown as the placeholder.
		ImgLoader.getInstance().displayImg(https.url_img+userUrl, userImg, R.drawable.user_default, true);
		
		dataList = new ArrayList<ZhiyouAnswer>();
		adapter = new QuestionDetailAdapter(this, dataList);
		answerListView.setAdapter(adapter);
		// The first request always fetches page 1, as pageIndex has not moved yet.
		getListData(pageIndex, LOAD_LIST_DATA);
	}
	
	private void getIntentData(){
		// getStringExtra gives null for a missing extra, so mPosId can become null here; the check
		// in init handles that. Any exception leaves the fields at their defaults.
		try{
			Intent it = getIntent();
	    	if(it != null){
	    		queryId = it.getStringExtra("queryId");
	    		userName = it.getStringExtra("userName");
	    		content = it.getStringExtra("content");
	    		addTime = it.getStringExtra("addTime");
	    		userUrl = it.getStringExtra("url");
	    		userId = it.getStringExtra("uid");
	    		mPosId = it.getStringExtra("posId");
	    	}

		}catch (Exception e) {}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.huanyou_answer_send_btn:
			// Input that is empty after trimming is rejected with a toast and nothing is sent.
			if(replyEt.getText().toString().trim().equals("")){
				Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
			}else{
				sendReply();
			}
			break;
		// Avatar and name both open NewZhiyouInfoActivity with the asker's name, uid and avatar
		// path.
		case R.id.quest_head:
			Intent intent = new Intent(ZhiyouQuestionDetail.this,NewZhiyouInfoActivity.class);
			intent.putExtra("friendName", userName);
			intent.putExtra("uid", userId);
			intent.putExtra("url",userUrl);
			startActivity(intent);
			break;
		case R.id.quest_name:
			Intent intent_name = new Intent(ZhiyouQuestionDetail.this,NewZhiyouInfoActivity.class);
			intent_name.putExtra("friendName", userName);
			intent_name.putExtra("uid", userId);
			intent_name.putExtra("url",userUrl);
			startActivity(intent_name);
			break;
		// 跳转到原文界面
		case R.id.quest_content:
			Intent it = new Intent(ZhiyouQuestionDetail.this,
					android.cn.search.DetailActivityGroup.class);
			Bundle bundle = new Bundle();
			bundle.putString("posId", mPosId);
			bundle.putString("website", "");
			it.putExtras(bundle);
			startActivity(it);
			break;
		default:
			break;
		}
	}
	private void sendReply() {
		// Sends uId, qId and the trimmed text. Concatenating with "" turns a null id into the
		// string "null" rather than failing. The dialog stays up until ReplyListener dismisses it.
		localId = SharedPreferencesclass.getUserID(mainContext);
		String reply = replyEt.getText().toString().trim();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uId", localId + ""));
		params.add(new BasicNameValuePair("qId", queryId + ""));
		params.add(new BasicNameValuePair("content", reply + ""));
		
		showProgressDialog(getString(R.string.requesting_wait));
		MyAsynaTask asynaTask = new MyAsynaTask(this, new ReplyListener(localId, queryId, reply), 4, params);
		asynaTask.execute();
	}
	private void getListData(final int page, final int type) {
		// Requests page `page` of EACH_PAGE_NUM answers for queryId, and tags the listener with
		// `type` so the callback knows how to merge. No dialog is shown here, and the callback's
		// dismiss is then a no-op.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("qId", queryId));
		params.add(new BasicNameValuePair("skipToPage", page + ""));
		params.add(new BasicNameValuePair("pageSize", EACH_PAGE_NUM + ""));
		
		
		MyAsynaTask asynaTask = new MyAsynaTask(this, new MyAnswerListListener(type), 5, params);
		asynaTask.execute();
	}
	/**
	 * Receives one page of answers; the callback switches on the request kind fixed at
	 * construction.
	 */
	private class MyAnswerListListener implements GetAnswerListListener {
		private int type = 0;
		public MyAnswerListListener(int type) {
			this.type = type;
		}
		
		@Override
		public void getAnswerList(List<ZhiyouAnswer> list) {
			// Safe to call even when no dialog was opened, since dismissProgressDialog checks for
			// null.
			dismissProgressDialog();
			switch (type) {
			case LOAD_LIST_DATA:
				if (list != null && list.size() > 0) {
					loadListData(list);
				}
				// After the initial load the footer is hidden whether or not rows arrived.
				footView.setVisibility(View.GONE);
				break;
			case REFRESH_LIST_DATA:
				if (list != null && list.size() > 0) {
					dataList.clear();
					showListData(list);
					// With EACH_PAGE_NUM 10, a page of 10 rows leaves paging open, while a page of
					// 7 sets isEnd and hides the footer.
					if (list.size() < EACH_PAGE_NUM) {
						isEnd = true;
						if (footView != null) {
							footView.setVisibility(View.GONE);
						}
					} else {
						isEnd = false;
					}
					showTips(ACTION_FRESH_DATA_SUCCESS);
					
					// Re-arms onScroll so avatars of the newly shown rows get loaded.
					isFirst = true;
				} else {
					isEnd = true;
					footView.setVisibility(View.GONE);
				}
				break;
			case LOAD_MORE_LIST_DATA:
				// Cleared before the result is checked, so a failed or empty page still lets a
				// later scroll try again.
				isLoadingMore = false;
				if (list != null && list.size() > 0) {
					
					showListData(list);
				} else {
					// An empty page ends paging; pageIndex stays at the page that came back empty.
					isEnd = true;
					showTips(ACTION_LOAD_MORE_FAIL);
				}
				
				isFirst = true;
				footView.setVisibility(View.GONE);
				break;
			case RELOAD_LIST_DATA:
				if (list != null && list.size() > 0) {
					
					reLoadListData(list);
				} else {
					showTips(ACTION_LOAD_DATA_FAIL);
				}
				
				// Paging is re-enabled after a reload; ReplyListener has already put pageIndex
				// back to 1.
				isEnd = false;
				isFirst = true;
				footView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Appends to dataList and tells the existing adapter, which shares that list.
	 */
	private void showListData(List<ZhiyouAnswer> list) {
		for (int i = 0; i < list.size(); i++) {
			dataList.add(list.get(i));
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * Appends, then builds a fresh adapter over the same dataList and sets it on the list view.
	 */
	private void loadListData(List<ZhiyouAnswer> list) {
		for (int i = 0; i < list.size(); i++) {
			dataList.add(list.get(i));
		}
		adapter = new QuestionDetailAdapter(ZhiyouQuestionDetail.this, dataList);
		answerListView.setAdapter(adapter);
	}
	private void reLoadListData(List<ZhiyouAnswer> list) {
		// Replaces the contents in place; the adapter holds this same list object, so notifying it
		// is enough.
		dataList.clear();
		for (int i = 0; i < list.size(); i++) {
			dataList.add(list.get(i));
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new QuestionDetailAdapter(ZhiyouQuestionDetail.this, dataList);
		}
		
		// Scrolls back to position 0, the question header.
		answerListView.setSelection(0);
	}
	
	
	public void sendReplyPraise(final String dataId, final int pos) {
		
		localId = SharedPreferencesclass.getUserID(this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uId",localId + ""));
		params.add(new BasicNameValuePair("dataId", dataId + ""));
		
		showProgressDialog(getString(R.string.requesting_wait));
		MyAsynaTask asynaTask = new MyAsynaTask(this, new SendPraiseListener(pos), 6, params);
		asynaTask.execute();
	}
	
	private class SendPraiseListener implements ZhiyouPraiseListener {
		private int pos;
		
		public SendPraiseListener(int pos) {
			this.pos = pos;
		}
		@Override
		public void sendZhiyouPraise(String result) {
			dismissProgressDialog();
			// "0" means success, "1" means already praised and any other string means failure; a
			// null result shows nothing.
			if (result != null) {
				if ("0".equals(result) ) {
					// 操作成功
					showTips(ACTION_PRAISE_SUCCESS);
					
					// Marks the row as praised and adds one to its count, so "4" becomes "5"; a
					// count that does not parse is written back unchanged.
					dataList.get(pos).setsTATE("1");
					String count = dataList.get(pos).getAgreeCount();
					try{
						count = String.valueOf(Integer.parseInt(count)+1);
					}catch (Exception e) {}
					dataList.get(pos).setAgreeCount(count);
					adapter.notifyDataSetChanged();
				} else if ("1".equals(result)) {
					// 已经顶过了
					showTips(ACTION_HAS_PRAISED);
				} else {
					// 操作失败
					showTips(ACTION_PRAISE_FIAL);
				}
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first 0 and 5 visible out of 12 gives end 4, and 4 < 11 leaves it. When the
		// last item (the footer) is visible, end drops by one to exclude it.
		startVisibleItem = firstVisibleItem;
		endVisibleItem = firstVisibleItem+visibleItemCount - 1;
		
		if (endVisibleItem >= totalItemCount - 1) {
			endVisibleItem--;
		}
		
		if (firstVisibleItem == 0) {
			isFirst = true;
		}
		
		// totalItemCount counts header and footer, so more than 2 means at least one answer row
		// exists.
		if (isFirst && totalItemCount > 2) {
			displayHeadImg(view);
			isFirst = false;
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Avatars are reloaded whenever scrolling comes to rest.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			displayHeadImg(view);
		}
		
		if (!isEnd && !isLoadingMore) {
			
			boolean scrollEnd = false;
			
			// Load-more fires only when the footer is the last visible position; any failure here
			// leaves scrollEnd false.
			try {
                if (view.getPositionForView(footView) == view
                        .getLastVisiblePosition())
                    scrollEnd = true;
            } catch (Exception e) {
            }
			
            if (scrollEnd) {
				footProgressBar.setVisibility(View.VISIBLE);
				footMore.setText("载入中...");
				footView.setVisibility(View.VISIBLE);
				
				// Shows the footer spinner, advances the page and blocks further requests until
				// the callback clears isLoadingMore.
				oldPageIndex = pageIndex;
				++pageIndex;
				isLoadingMore = true;
				getListData(pageIndex, LOAD_MORE_LIST_DATA);
			}
		}
	}
	// 显示对话框
	protected void showProgressDialog(String mess) {
		// Creates a new 180x180 non-cancelable CustomDialog on each call and keeps it in `dialog`
		// so dismissProgressDialog can close it.
		dialog = new CustomDialog(this, 180, 180, R.layout.layout_dialog, R.style.Theme_dialog);
		dialog.show();
		dialog.setCancelable(false);
		TextView mMessage = (TextView) dialog.findViewById(R.id.message);
		mMessage.setText(mess);
	}

	// 消除对话框
	protected void dismissProgressDialog() {
		// Dismiss errors are printed and swallowed. `dialog` is nulled either way, so a second
		// call does nothing.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		dialog = null;
	}
	
	/**
	 * Shows the toast for one ACTION_ code; unknown codes show nothing.
	 */
	private void showTips(int type) {
		switch (type) {
		case ACTION_FRESH_DATA_SUCCESS:
			ToastDialog.showToast(this, getString(R.string.fresh_data_success));
			break;
		case ACTION_FRESH_DATA_FAIL:
			ToastDialog.showToast(this, getString(R.string.fresh_data_fail));
			break;
		case ACTION_LOAD_MORE_FAIL:
			ToastDialog.showToast(this, getString(R.string.load_no_more_data));
			break;
		case ACTION_LOAD_DATA_FAIL:
			ToastDialog.showToast(this, getString(R.string.load_data_fail));
			break;
		case ACTION_PRAISE_SUCCESS:
			ToastDialog.showToast(this, getString(R.string.zhiyou_praise_success));
			break;
		case ACTION_PRAISE_FIAL:
			ToastDialog.showToast(this, getString(R.string.zhiyou_praise_fail));
			break;
		case ACTION_HAS_PRAISED:
			ToastDialog.showToast(this, getString(R.string.zhiyou_has_praised));
			break;

		default:
			break;
		}
	}
	
	private void displayHeadImg(AbsListView view) {
		// getChildAt counts visible children from 0, while the range is in adapter positions. When
		// the header (position 0) is visible, child 0 is the header, so both start and count move
		// to 1. Example: start 0 and end 4 read children 1 through 4.
		int count = 0;
		if (startVisibleItem == 0) {
			startVisibleItem = 1;
			count = 1;
		}
		for (int i = startVisibleItem; i <= endVisibleItem; i++) {
			try{
				// Each row's avatar URL comes from the tag set in getView; a child without the
				// expected views throws and is skipped.
				ImageView img = (ImageView) view.getChildAt(count).findViewById(R.id.quest_list_head);
				String url = (String) view.getChildAt(count).getTag(R.id.zhiyou_list_url);
				if (url != null && !"".equals(url)) {

					String imgName = url.hashCode()+".jpg";
					String localPath = SDStorageUtil.getSaveFilePath();
					ImgLoader.getInstance().displayImg(https.url_img+url, img, R.drawable.user_default, true);
					
				}
			}catch(Exception e) {}
			count++;
		}
	}

	/**
	 * Renders dataList directly, because the activity passes its own list; changes show after
	 * notifyDataSetChanged.
	 */
	public class QuestionDetailAdapter extends BaseAdapter {

		private Context context;
		private List<ZhiyouAnswer> list;
		private LayoutInflater inflater;
		
		public QuestionDetailAdapter(Context context,List<ZhiyouAnswer> list){
			this.context = context;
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			if(list != null&&list.get(position)!=null ){
				ViewHolder holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.zhiyou_question_answer_item, null);
					holder.headImg = (ImageView)convertView.findViewById(R.id.quest_list_head);
					holder.nameTv = (TextView)convertView.findViewById(R.id.quest_list_name);
					holder.contentTv = (TextView)convertView.findViewById(R.id.quest_list_content);
					holder.timeTv = (TextView)convertView.findViewById(R.id.quest_list_time);
					holder.countTv = (TextView)convertView.findViewById(R.id.quest_list_count);
					holder.praiseImg = (ImageView)convertView.findViewById(R.id.quest_list_reply_img);
					holder.praiseLay = (LinearLayout)convertView.findViewById(R.id.quest_list_reply_lay);
					// Keyed tags let one row view carry both its holder and the avatar URL that
					// displayHeadImg reads.
					convertView.setTag(R.id.zhiyou_list_holder,holder);
				} else {
					holder = (ViewHolder)convertView.getTag(R.id.zhiyou_list_holder);
				}
				 
				
				holder.nameTv.setText(list.get(position).getPerName());
				holder.contentTv.setText(list.get(position).getcONTNET());
				holder.timeTv.setText(list.get(position).getcREATE_DATE());
				String count = list.get(position).getAgreeCount();
				// A null or non-numeric count counts as 0: a positive count shows the number with
				// the pressed icon, otherwise the label "赞" with the normal icon.
				int countInt = 0;
				try{
					countInt = Integer.parseInt(count);
				}catch (Exception e) {}
				
				if (countInt > 0) {
					holder.countTv.setText(count);
					holder.praiseImg.setImageDrawable(context.getResources().getDrawable(R.drawable.dianzan_p));
				} else {
					holder.countTv.setText("赞");
					holder.praiseImg.setImageDrawable(context.getResources().getDrawable(R.drawable.dianzan_n));
				}
				
				String url = list.get(position).getPhotoName();;
				// Stored so displayHeadImg can reload this row's avatar after scrolling.
				convertView.setTag(R.id.zhiyou_list_url,url);
				
				ImgLoader.getInstance().displayImg(https.url_img+url, holder.headImg, R.drawable.user_default, true);
				
				
				// Listeners are set again on every bind, so a recycled row always acts on its
				// current position and answer id.
				final String replyId = list.get(position).getiD();
				final int pos = position;
				holder.praiseLay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						sendReplyPraise(replyId, pos);
					}
				});
				holder.headImg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(context,NewZhiyouInfoActivity.class);
						intent.putExtra("friendName", list.get(pos).getPerName());
						intent.putExtra("uid", list.get(pos).getuID());
						intent.putExtra("url",list.get(pos).getPhotoName());
						context.startActivity(intent);
						
					}
				});
				holder.nameTv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,NewZhiyouInfoActivity.class);
						intent.putExtra("friendName", list.get(pos).getPerName());
						intent.putExtra("uid", list.get(pos).getuID());
						intent.putExtra("url",list.get(pos).getPhotoName());
						context.startActivity(intent);
					}
				});
				
				view = convertView;
				
			}
			return view;
		}
		private final class ViewHolder {
			public ImageView headImg;
			public TextView nameTv;
			public TextView contentTv;
			public TextView timeTv;
			public TextView countTv;
			public ImageView praiseImg;
			public LinearLayout praiseLay;
		}
		
	}
	/**
	 * Handles the server's answer to a posted reply.
	 */
	private class ReplyListener implements ReplyZhiyouQuestionListener {
		private String uId;
		private String qId;
		private String content;
		
		public ReplyListener(String uId, String qId, String content) {
			this.uId = uId;
			this.qId = qId;
			this.content = content;
		}
		@Override
			public void replyZhiyouQuestion(String result) {
			dismissProgressDialog();
			// On "0" paging restarts: page 1 is fetched as RELOAD_LIST_DATA, the list jumps to the
			// top and the input is cleared. Any other result, including null, toasts failure and
			// keeps the typed text.
			if(result!=null&&"0".equals(result)){
				Toast.makeText(mainContext, "回复问题成功！", Toast.LENGTH_SHORT).show();
				pageIndex = 1;
				getListData(1, RELOAD_LIST_DATA);
				answerListView.setSelection(0);
				replyEt.setText("");
			}else{
				Toast.makeText(mainContext, getString(R.string.reply_fail), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
