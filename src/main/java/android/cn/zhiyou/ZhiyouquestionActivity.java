/*
 * Screen for writing a short text post, choosing a category for it, and sending it to a server.
 * initView reads optional intent extras (share flag and text, posId, selectPos), wires the buttons
 * and text watcher, and fills the category adapter. The chooser opens a popup list whose pick sets
 * mSelectPosition. The right button builds the request in publishQuestion, and the listener ends
 * the screen with RESULT_OK when the reply is "0". MyTextWatcher keeps the text at MAXLENGTH
 * counted characters and updates the counter.
 */
package android.cn.zhiyou;

import android.app.Dialog;
import android.cn.Constant.ConstData;
import android.cn.R;
import android.cn.asntask.MyAsynaTask;
import android.cn.asntask.listener.PublishZhiyouQuestionListener;
import android.cn.dialog.CustomDialog;
import android.cn.search.SharedPreferencesclass;
import android.cn.zhiyou.view.CustomChooseView;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ZhiyouquestionActivity extends BaseActivity implements View.OnClickListener {

	private TextView m_Title;
	private CustomChooseView mZChooseView;
	private ArrayAdapter<String> adapter;
	private PopupWindow pop;
	/**
	 * Index into both ConstData.hy_array (label shown) and ConstData.hy_tag_array (tag sent). It
	 * comes from the "selectPos" extra or a popup pick, and is returned to the caller on success.
	 */
	private int mSelectPosition = 0;
	private Dialog dialog;

	// 发表职有 内容输入框
	private EditText mQuestionEditText;
	private Context mContext = this;

	private TextView tv_num_notify;
	/**
	 * Limit applied to the value from calculateLength; the counter text hard-codes the same 140.
	 */
	private static final int MAXLENGTH = 140;
	private String mShareFlag = ""; // 分享到职有
	private String mShareContent = "";
	/**
	 * Defaults to "0"; initView also maps a missing or empty "posId" extra back to "0", so the
	 * request never sends null here.
	 */
	private String mPosId = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_zhiyouquestion);

		initView();
	}

	private void initView() {
		mContext = this;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getString gives null for an absent key, which is why the share check below uses
			// "true".equals(mShareFlag).
			mShareFlag = bundle.getString("shareToZhiyou");
			mShareContent = bundle.getString("shareContent");
			mPosId = bundle.getString("posId");
			if (mPosId == null
					|| (mPosId != null && ("".equals(mPosId)))) {
				mPosId = "0";
			}
		}

		m_Title = (TextView) findViewById(R.id.title_txt);

		// 返回按钮
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_right).setOnClickListener(this);

		mZChooseView = (CustomChooseView) findViewById(R.id.post_choose_two);
		mZChooseView.setOnClickListener(this);

		mQuestionEditText = (EditText) findViewById(R.id.question_edittext);

		tv_num_notify = (TextView) findViewById(R.id.word_num_notify);

		mQuestionEditText
				.addTextChangedListener(new MyTextWatcher(mQuestionEditText,
						true));

		adapter = new ArrayAdapter<String>(this,
				R.layout.zhiyou_popup_list_item);
		
		// getIntExtra returns 0 when the extra is absent, so the first category is the default.
		try {
			mSelectPosition = getIntent().getIntExtra("selectPos", 0);
		} catch (Exception e) {
			
		}

		// The watcher is already attached, so the prefilled share text also runs through
		// truncation and sets the counter.
		if ("true".equals(mShareFlag)) {
			m_Title.setText("分享职位");
			mQuestionEditText.setText(mShareContent);
		}

		// selectPos must be a valid index into hy_array, or this lookup throws.
		mZChooseView.getmTextView().setText(
				ConstData.hy_array[mSelectPosition]);
		// Adapter rows follow hy_array order, so a popup position equals the array index used for
		// both label and tag.
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			hideSoftKeyboard();
			finish();
			break;

		case R.id.btn_right:
			// 发布职友问题
			publishQuestion();
			break;

		case R.id.post_choose_two:
			hideSoftKeyboard();
			disPlayPopupWindow(mZChooseView, v, R.layout.pop_right, 1);
			break;

		default:
			break;
		}
	}

	private void publishQuestion() {

		// 获取uId
		String uId = SharedPreferencesclass.getUserID(this);
		// 获取问题类型
		String type = ConstData.hy_tag_array[mSelectPosition];
		// 获取问题
		String content = mQuestionEditText.getText().toString().trim();
		// Content is trimmed first, so whitespace-only input only shows a toast and sends nothing.
		if ("".equals(content)) {
			Toast.makeText(this, getString(R.string.zhiyou_publish_data_empty),
					Toast.LENGTH_SHORT).show();
		} else {
			// 发布消息
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// 获取uId
			params.add(new BasicNameValuePair("uId", uId));
			// 获取问题类型
			params.add(new BasicNameValuePair("type", type));
			// 获取问题
			params.add(new BasicNameValuePair("content", content));
			// 岗位ID
			params.add(new BasicNameValuePair("posId", mPosId));
			
			// The listener receives the reply string; the progress dialog opened next is closed
			// only there.
			new MyAsynaTask(this, listener, 1, params).execute(new String[0]);

			showProgressDialog(getString(R.string.requesting_wait));

		}

	}

	/**
	 * Any reply other than "0", including null, shows the failure toast and keeps the screen open
	 * with its text, so the user can send again.
	 */
	private PublishZhiyouQuestionListener listener = new PublishZhiyouQuestionListener() {

		@Override
		public void publishZhiyouQuestion(String result) {
			dismissProgressDialog();
			// 如果是0发表成功
			if (result != null && "0".equals(result)) {
				Toast.makeText(mContext, getString(R.string.zhiyou_publish_success), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("selectPos", mSelectPosition);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(mContext, getString(R.string.zhiyou_publish_fail), Toast.LENGTH_SHORT).show();
			}
		}

	};

	private void loadData() {
		for (int i = 0; i < ConstData.hy_array.length; i++) {
			adapter.add(ConstData.hy_array[i]);
		}
	}

	/**
	 * A new popup is inflated on each call and shares the activity-wide adapter; picking a row
	 * updates the label and mSelectPosition, then dismisses.
	 */
	public void disPlayPopupWindow(final CustomChooseView ccv, View view,
			int layoutid, int flag) {
		pop = null;
		if (pop == null) {

			View v = LayoutInflater.from(ZhiyouquestionActivity.this).inflate(
					layoutid, null);

			ListView lv = (ListView) v.findViewById(R.id.listView);

			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					String name = adapter.getItem(position).toString();
					mZChooseView.getmTextView().setText(name);
					mSelectPosition = position;
					pop.dismiss();
				}
			});

			pop = new PopupWindow(v, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// 设置按钮关联的button
			ccv.setmPopupWindow(pop);

			pop.setAnimationStyle(R.style.zhiyouQuestionPopAnima);
			// 设置PopupWindow的背景
			pop.setBackgroundDrawable(new BitmapDrawable());
			// 设置PopupWindow可获得焦点
			pop.setFocusable(true);
			// 显示PopupWindow
			pop.showAsDropDown(view, 0, 0);
		}
	}

	protected void showProgressDialog(String mess) {
		dialog = new CustomDialog(this, 180, 180,
				R.layout.layout_dialog, R.style.Theme_dialog);
		dialog.show();
		// Not cancelable, so it stays up until dismissProgressDialog runs from the listener.
		dialog.setCancelable(false);
		TextView mMessage = (TextView) dialog.findViewById(R.id.message);
		mMessage.setText(mess);
	}

	protected void dismissProgressDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Cleared in all cases so the next showProgressDialog starts fresh.
		dialog = null;
	}

	// 隐藏软键盘
	private void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Only instances built with calc_word_num true do any work; this screen uses the (EditText,
	 * true) constructor.
	 */
	private class MyTextWatcher implements TextWatcher {
		private int editStart;
		private int editEnd;
		private Button cleanbtn;
		private EditText edit;
		private boolean calc_word_num = false;

		public MyTextWatcher() {
		}

		public MyTextWatcher(EditText editText, Button cleanbtn) {
			this.edit = editText;
			this.cleanbtn = cleanbtn;
		}

		public MyTextWatcher(EditText editText, boolean calc_word_num) {
			this.edit = editText;
			this.calc_word_num = calc_word_num;
		}

		public MyTextWatcher(EditText editText, Button cleanbtn,
				boolean calc_word_num) {
			this(editText, cleanbtn);
			this.calc_word_num = calc_word_num;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (calc_word_num) {
				edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
				editStart = edit.getSelectionStart();
				editEnd = edit.getSelectionEnd();
				// Detached because s.delete and setText below would fire afterTextChanged again
				// and recurse; it is re-attached after the edits.
				edit.removeTextChangedListener(this);
				calculateLength(s.toString());
				// Removes the character before the cursor until the count fits, or from the end if
				// the cursor is at 0. Example: 138 chars, paste 5 at index 10 → 143 chars, cursor
				// 15; indexes 14, 13 and 12 are deleted, leaving 140 with the cursor at 12.
				while (calculateLength(s.toString()) > MAXLENGTH) { // 当输入字符个数超过限制的大小时，进行截断操作
					if (editStart <= 0) {
						editStart = s.length();
						editEnd = s.length();
					}
					s.delete(editStart - 1, editEnd);
					editStart--;
					editEnd--;
				}
				edit.setText(s);
				edit.setSelection(editStart);
				edit.addTextChangedListener(this);
				// Runs with the listener attached, so clearing re-enters the watcher and the
				// counter shows 0/140.
				if (edit.getText().toString().startsWith(" ")) {
					edit.setText("");
				}
				if (tv_num_notify != null) {
					tv_num_notify.setText(calculateLength(edit.getText().toString())
							+ "/140");
				}
				return;
			}
		}
	}

	/**
	 * Both branches add 1, so the result is the number of UTF-16 chars. For example "abc职" gives
	 * 4, and Math.round leaves the whole float unchanged.
	 */
	private long calculateLength(CharSequence c) {
		float len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 1; // ASCII字符长度为1
			} else {
				len += 1; // 其他字符长度为1
			}
		}

		return Math.round(len);
	}
}
