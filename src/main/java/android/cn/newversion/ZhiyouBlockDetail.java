/*
 * Shows one forum block with three tabs (all, latest, essence) and lets a logged-in member post in
 * it or join it. Each tab is a fragment built once and swapped into one container under a named
 * back-stack entry. The top-right button checks the stored login status. It then opens
 * SendPostActivity, or, when the block is not yet joined, a confirm dialog whose confirm click
 * runs addTheBlock. The join and post threads report back through the single handler by message
 * code, and leaving returns isAdded so the caller knows whether the block was joined.
 */
package android.cn.newversion;

import android.cn.R;
import android.cn.activity.newversion.SendPostActivity;
import android.cn.activity.newversion.UserLoginActivity;
import android.cn.bean.ZhiyouBlockBean;
import android.cn.dialog.CustomDialog;
import android.cn.listener.FragmentReloadListener;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.FileLoadUtil;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.view.ConfirmDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 版块详情界面
 */
public class ZhiyouBlockDetail extends FragmentActivity implements View.OnClickListener {
	// 以下为Handler所需常量：
	private static final int ADD_BLOCK_SUCCESS = 5; 
	/**
	 * These handler codes and the ones below (0, 1, 2, 5, 6, 7) are all distinct because one
	 * handler switches on every message from both the post and the join threads.
	 */
	private static final int ADD_BLOCK_FAIL = 6;
	private static final int NO_LOGIN_ERROR = 7; // 未登录
	
	private Context mainContext = this;
	private Button backBtn;
	private ImageView questBtn; // 置为答题或者审核精华的按钮
	private TextView allBtn, latestBtn, essenceBtn;
	private String imgUrl = "";
	private String imgMinUrl = "";
	private int imgNum = 0;
	private Fragment allFragment, latestFragment, essenceFragment;
	private ImageLoader imageLoader;
	private DisplayImageOptions loaderOptions;
	private int crtPage = 0; // 当前页码: 0全部,1最新帖子,2精华主题
	private ZhiyouBlockBean block;
	/**
	 * Becomes true only in the handler after a successful join, and is sent back as isAdded by
	 * both the back button and onBackPressed.
	 */
	private boolean isEdit = false;
	private CustomDialog dialog;
	private ConfirmDialog mConfirmDialog;
	
	private final String FILE_TYPE = "2";
	/**
	 * Request code matched in onActivityResult; it is separate from the handler message codes even
	 * though it shares the value 1 with SEND_POST_FAIL.
	 */
	private final int REQUEST_PHOTO_SEND = 1; // 发送帖子
	private final int NET_ERROR = 0;
	private final int SEND_POST_FAIL = 1;
	private final int SEND_POST_SUCCESS = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhiyou_block_detail_layout);
		initView();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mConfirmDialog != null && mConfirmDialog.isShowing()) mConfirmDialog.dismiss();
		mConfirmDialog = null;
		// Drops result messages still queued from the worker threads so handleMessage shows no
		// toasts and touches no fragments after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		dismissProgressDialog();
	}

	private void initView() {
		backBtn = (Button) findViewById(R.id.top_bar_back_btn); 
		questBtn = (ImageView) findViewById(R.id.top_bar_right_btn); 
		allBtn = (TextView) findViewById(R.id.block_all_btn);
		latestBtn = (TextView) findViewById(R.id.block_latest_btn);
		essenceBtn = (TextView) findViewById(R.id.block_essence_btn);
		backBtn.setOnClickListener(this);
		questBtn.setOnClickListener(this);
		allBtn.setOnClickListener(this);
		latestBtn.setOnClickListener(this);
		essenceBtn.setOnClickListener(this);
	}
	
	private void initData() {
		mainContext = this;
		try{
			// block is read once here and shared with every tab fragment, the post screen and the
			// join request; a failed read is swallowed and leaves it null.
			block = (ZhiyouBlockBean) this.getIntent().getSerializableExtra("block");
		}catch(Exception e){}
		
		showCurrentPage(0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			// Same result as onBackPressed, so the caller gets isAdded whichever way the user
			// leaves.
			Intent intent = new Intent();
			intent.putExtra("isAdded", isEdit);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.top_bar_right_btn: // 进入提问界面或者进入审核精华界面
			if (!isLogined()) { // 未登录
				ToastDialog.showToast(this, getString(R.string.no_login));
				gotoLogin();
			} else { // 已登录
				gotoQuestionOrExamine();
			}
			break;
		case R.id.block_all_btn:
			showCurrentPage(0);
			break;
		case R.id.block_latest_btn:
			showCurrentPage(1);
			break;
		case R.id.block_essence_btn:
			showCurrentPage(2);
			break;
		
		// The activity is passed to the confirm dialog as its click listener, so the dialog's
		// cancel and confirm buttons arrive here; clearing the field leaves onDestroy nothing to
		// dismiss.
		case R.id.dlg_cancel: // 取消加入版块的请求
			if (mConfirmDialog != null && mConfirmDialog.isShowing()) mConfirmDialog.dismiss();
			mConfirmDialog = null;
			break;
		case R.id.dlg_confirm:
			if (mConfirmDialog != null && mConfirmDialog.isShowing()) mConfirmDialog.dismiss();
			mConfirmDialog = null;
			// Joining runs in the background; on success the handler marks the block as joined, so
			// the next top-right tap skips this dialog.
			addTheBlock();
			break;
		}	
	}
	
	// 前往提问或者审核精华
	private void gotoQuestionOrExamine() {
		// 当未加入该版块时进入发帖，需提示只有加入该版块后才可以发帖
		if ("0".equals(block.getIs_attentioned())) {
			// The value "0" means the block is not yet joined, so the user is offered the chance
			// to join before posting; any other value, including null, goes straight to
			// gotoMyQuestion.
			mConfirmDialog = new ConfirmDialog(this, R.style.MyDialog);
			mConfirmDialog.showDialog(0, 0, 0,
					R.style.mystyle2);
			mConfirmDialog.setMTitle("提示");
			mConfirmDialog.setContent("只有加入版块才能发布新帖哦");
			mConfirmDialog.setPosContent("加入版块");
			mConfirmDialog.setTouchOutside(true);
			mConfirmDialog.setmOnClickListener(this);
		}
		else gotoMyQuestion();
	}
	
	private void gotoMyQuestion() {
		// An empty forumId keeps the post screen closed; the request code lets onActivityResult
		// reload the list when the post succeeds.
		if (block != null && !"".equals(block.getForumId())) {
			Intent intent = new Intent(this, SendPostActivity.class);
			intent.putExtra("forumId", block.getForumId());
			intent.putExtra("forumName", block.getForumName());
			startActivityForResult(intent, REQUEST_PHOTO_SEND);
		} else {
			ToastDialog.showToast(this, getString(R.string.block_info_lack));
		}
	}
	
	private void gotoExamine() {
		Intent intent = new Intent(this, ZhiyouExamineEssenceActivity.class);
		intent.putExtra("block", block);
		startActivity(intent);
	}
	
	private void showCurrentPage(int index) {
		// Each tab fragment is built once with block as its argument and then kept. A later
		// selection calls popBackStackImmediate(name, 0), which pops the entries above that name
		// and leaves it showing. Only when the name is not on the stack is the fragment replaced
		// in and pushed again. For example, after all, then latest, then all again, the stack is
		// 0, 1, and popping to 0 removes 1.
		this.crtPage = index;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		switch (crtPage) {
		case 0: // 全部
			selectTab(0);
			if (allFragment == null) {
				allFragment = new BlockDetailAllFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("block", block);
				allFragment.setArguments(bundle);
				ft.replace(R.id.block_detail_container, allFragment);
				ft.addToBackStack("0");
				ft.commit();
			} 
			else {
				boolean inStack = fm.popBackStackImmediate("0", 0);
				if (!inStack) { 
				    ft.replace(R.id.block_detail_container, allFragment);
					ft.addToBackStack("0");
					ft.commit();
				}
			}
			break;
		case 1: // 最新
			selectTab(1);
			if (latestFragment == null) {
				latestFragment = new BlockDetailLatestFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("block", block);
				latestFragment.setArguments(bundle);
				ft.replace(R.id.block_detail_container, latestFragment);
				ft.addToBackStack("1");
				ft.commit();
			} 
			else {
				boolean inStack = fm.popBackStackImmediate("1", 0);
				if (!inStack) {
					ft.replace(R.id.block_detail_container, latestFragment);
					ft.addToBackStack("1");
					ft.commit();
				}
			}
			break;
		case 2: // 精华
			selectTab(2);
			if (essenceFragment == null) {
				essenceFragment = new BlockDetailEssenceFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("block", block);
				essenceFragment.setArguments(bundle);
				ft.replace(R.id.block_detail_container, essenceFragment);
				ft.addToBackStack("2");
				ft.commit();
			} 
			else {
				boolean inStack = fm.popBackStackImmediate("2", 0);
				if (!inStack) {
					ft.replace(R.id.block_detail_container, essenceFragment);
					ft.addToBackStack("2");
					ft.commit();
				}	
			}
			break;
		}
	}
	
	// 加入版块成功后刷新当前页面：
	private void refreshCrtPage() {
		// Reloads whichever tab is current, essence included; the try skips a fragment that is
		// still null or does not implement FragmentReloadListener.
		switch (crtPage) {
		case 0: // 全部
			try{
				FragmentReloadListener listener = (FragmentReloadListener) allFragment;
				listener.reload(null);
			}catch(Exception e){}
			break;
		case 1: // 最新
			try{
				FragmentReloadListener listener = (FragmentReloadListener) latestFragment;
				listener.reload(null);
			}catch(Exception e1){}
			break;
		case 2: // 精华
			try{
				FragmentReloadListener listener = (FragmentReloadListener) essenceFragment;
				listener.reload(null);
			}catch(Exception e2){}
			break;
		}	
	}
	
	private void selectTab(int pos) {
		// The selected tab gets a transparent background with blue text, and the other two get a
		// blue background with white text.
		switch (pos) {
		case 0:
			allBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
			latestBtn.setBackgroundColor(getResources().getColor(R.color.color_zhiyou_light_blue));
			essenceBtn.setBackgroundColor(getResources().getColor(R.color.color_zhiyou_light_blue));
			allBtn.setTextColor(getResources().getColor(R.color.color_zhiyou_light_blue));
			latestBtn.setTextColor(getResources().getColor(R.color.white));
			essenceBtn.setTextColor(getResources().getColor(R.color.white));
			break;
		case 1:
			allBtn.setBackgroundColor(getResources().getColor(R.color.color_zhiyou_light_blue));
			latestBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
			essenceBtn.setBackgroundColor(getResources().getColor(R.color.color_zhiyou_light_blue));
			allBtn.setTextColor(getResources().getColor(R.color.white));
			latestBtn.setTextColor(getResources().getColor(R.color.color_zhiyou_light_blue));
			essenceBtn.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			allBtn.setBackgroundColor(getResources().getColor(R.color.color_zhiyou_light_blue));
			latestBtn.setBackgroundColor(getResources().getColor(R.color.color_zhiyou_light_blue));
			essenceBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
			allBtn.setTextColor(getResources().getColor(R.color.white));
			latestBtn.setTextColor(getResources().getColor(R.color.white));
			essenceBtn.setTextColor(getResources().getColor(R.color.color_zhiyou_light_blue));
			break;
		}
	}
	
	/************************** 发送新帖  *******************************/
	// 发送帖子请求
	private void sendPost(final String content, final String posId, final List<String> pathList) {
		// Resets the image fields, then does all network work on a new thread, which ends by
		// sending one success or failure message to the handler.
		showProgressDialog(getString(R.string.send_reply));
		imgUrl = "";
		imgMinUrl = "";
		imgNum = 0;
		new Thread() { 
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				String result = "";
				boolean hasPhoto = false; // 是否有配图
				boolean isSuccess = false;
				if (pathList != null && pathList.size() > 0) hasPhoto = true;
				// The text is sent first because the photo upload URL needs the postsID from its
				// reply; hasPhoto tells the server that an attachment follows.
				result = sendTextInfo(content, posId, hasPhoto); // 发送文字
				if (hasPhoto) { // 有配图
					String receiveId = "";
					try{
						// If the reply is not JSON or lacks postsID, receiveId stays empty and the
						// uploads are still attempted with it.
						receiveId = new JSONObject(result).getString("postsID");
					}catch(Exception e){}
					StringBuilder sbPt = new StringBuilder();
					sbPt.append("http://forum.example/upload.do?").append("orginId=").append(receiveId).append("&orginType=")
					.append("1").append("&forumUserId=").append(SharedPreferencesclass.getForumUserId(mainContext));
					result = "";
					try {
						// Photos are uploaded in turn and result is overwritten each time, so
						// success depends only on the last upload's result field; an exception
						// ends the loop with whatever result then held.
						for (int j = 0; j < pathList.size(); j++) {
							result = FileLoadUtil.uploadPhoto( sbPt.toString(), pathList.get(j));
							result = new JSONObject(result).getString("result");
						}
					} catch (Exception e){}
					if ("1".equals(result)) isSuccess = true;
				} else { // 仅文字
					try {
						result = new JSONObject(result).getString("result");
					} catch (Exception e){}
					// A text-only post succeeds only when the server's result field is "1"; an
					// empty or non-JSON reply counts as failure.
					if ("1".equals(result)) isSuccess = true;
				}
				if (isSuccess) msg.what = SEND_POST_SUCCESS;
				else msg.what = SEND_POST_FAIL;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Returns the raw server reply, or an empty string if building or sending the request throws;
	 * sendPost does the parsing.
	 */
	private String sendTextInfo(String content, String posId, boolean hasPhoto) {
		String result = "";
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass
					.getForumUserId(mainContext)));
			params.add(new BasicNameValuePair("forumId", block.getForumId()));
			params.add(new BasicNameValuePair("isContainsAttach", hasPhoto ? "1" : "0"));
			params.add(new BasicNameValuePair("content", content));
			params.add(new BasicNameValuePair("posId", posId));
			String url = "http://forum.example/publishPost.do";
			result = http.doPost(url, params);
		} catch (Exception e) {
		}
		return result;
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Each message ends a background request, so the progress dialog is closed before the
			// switch.
			dismissProgressDialog();
			switch (msg.what) {
			case NET_ERROR:
				ToastDialog.showToast(ZhiyouBlockDetail.this,
						getString(R.string.net_error));
				break;
			case SEND_POST_FAIL:
				ToastDialog.showToast(ZhiyouBlockDetail.this,
						getString(R.string.send_post_fail));
				break;
			case SEND_POST_SUCCESS:
				ToastDialog.showToast(ZhiyouBlockDetail.this,
						getString(R.string.send_post_success));
				reloadData();
				break;
			case ADD_BLOCK_SUCCESS:
				ToastDialog.showToast(ZhiyouBlockDetail.this, getString(R.string.add_block_success));
				isEdit = true; // 返回时通过isAdded告知调用方
				block.setIs_attentioned("1");
				refreshCrtPage(); 
				break;
			case ADD_BLOCK_FAIL:
				ToastDialog.showToast(ZhiyouBlockDetail.this, getString(R.string.add_block_fail));
				break;
			case NO_LOGIN_ERROR:
				ToastDialog.showToast(ZhiyouBlockDetail.this, getString(R.string.no_login));
				break;
			}
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_PHOTO_SEND: // 发帖后返回
			if (resultCode == RESULT_OK) {
				// Reloads only when the post screen reports success; a cancelled or failed post
				// leaves the list as it is.
				if (data != null && data.getBooleanExtra("success", false)) 
					reloadData();
				}
			break;
		}
	}
	
	private void showProgressDialog(String message) {
		dialog = new CustomDialog(this, 180, 180, R.layout.layout_dialog,
				R.style.Theme_dialog);
		dialog.show();
		TextView mMessage = (TextView) dialog.findViewById(R.id.message);
		mMessage.setText(message);
	}

	private void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		dialog = null;
	}
	
	private void reloadData() {
		// Only the all and latest tabs are reloaded after a new post; on the essence tab nothing
		// happens.
		if (crtPage == 0) {
			try{
				FragmentReloadListener listener = (FragmentReloadListener) allFragment;
				listener.reload(null);
			}catch(Exception e){}
		}
		else if (crtPage == 1) {
			try{
				FragmentReloadListener listener = (FragmentReloadListener) latestFragment;
				listener.reload(null);
			}catch(Exception e){}
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes instead of popping the tab back stack, so back always leaves the screen and
		// reports isAdded.
		Intent intent = new Intent();
		intent.putExtra("isAdded", isEdit);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/******* getter and setter **********/
	public void setIsEdit(boolean bool) {
		this.isEdit = bool;
	}
	
	/***************** 加入版块 **********************/
	private void addTheBlock() {
		showProgressDialog(getString(R.string.now_request));
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				String url = "http://forum.example/operateMyModules.do";
				String result = "";
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass
							.getForumUserId(mainContext)));
					params.add(new BasicNameValuePair("forumId", block.getForumId()));
					params.add(new BasicNameValuePair("actionType", "0"));
					String tempResult = http.doPost(url, params);
					// A reply of "0" from http.doPost is treated as a network error. Otherwise a
					// result of "1" means joined and "-2" means not logged in. Anything else,
					// including a non-JSON reply caught below, is a failed join.
					if ("0".equals(tempResult)) msg.what = NET_ERROR;
					else {
						JSONObject jsRt = new JSONObject(tempResult);
						result = jsRt.getString("result");
						if ("1".equals(result)) msg.what = ADD_BLOCK_SUCCESS;
						else if ("-2".equals(result)) msg.what = NO_LOGIN_ERROR;
						else msg.what = ADD_BLOCK_FAIL;
					}
				} 
				catch (Exception e) {
					msg.what = ADD_BLOCK_FAIL;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	// 判断登录与否:
	private boolean isLogined() {
		// Only the stored value "-1" counts as logged out; any other value, including null, is
		// treated as logged in.
		boolean isLogined = true; // -1为未登录
		String result = SharedPreferencesclass.getLoginStatus(mainContext);
		if ("-1".equals(result))
			isLogined = false;
		return isLogined;
	}
	
	private void gotoLogin() {
		Intent intent = new Intent(ZhiyouBlockDetail.this,
				UserLoginActivity.class);
		startActivity(intent);
	}
}
