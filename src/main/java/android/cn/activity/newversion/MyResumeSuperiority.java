/*
 * Edits the resume's "otherSkills" as clickable tags. The saved string is split into the tags
 * list. Each change rebuilds the "my tags" views from that list. Tapping a suggested tag or the
 * add button goes through addTag(), and tapping one of my tags removes it. Saving joins the list
 * with spaces and posts it to https.url38 through MyResumeExpListActivity.post(). The result comes
 * back to mHandler, which also handles the resume load started when MyResumeActivity.jo is null.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.dialog.CustomDialog;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.ToastDialog;
import android.cn.util.Util;
import android.cn.util.https;
import android.cn.view.TabLayout;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 简历--职业优势: 以标签表示, 保存为以空格分隔的 otherSkills(url38)。
 * 点击我的标签删除, 点击推荐标签或输入后添加
 */
public class MyResumeSuperiority extends Activity implements View.OnClickListener {
	/**
	 * The limit is checked only in addTag(), so tags loaded from the server are not capped.
	 */
	private static final int MAX_TAGS = 10;

	private TabLayout mMyTags;
	private EditText mNewTagEdit;
	/**
	 * The views under superiority_my_tags are always rebuilt from this list, and it is what gets
	 * saved.
	 */
	private List<String> tags = new ArrayList<String>();
	private CustomDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_resume_superiority);
		((TextView) findViewById(R.id.activity_title)).setText(R.string.resume_title_superiority);
		Button rightBtn = (Button) findViewById(R.id.top_bar_right_btn);
		rightBtn.setText(R.string.resume_btn_save);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		findViewById(R.id.btn_superiority_add).setOnClickListener(this);
		mMyTags = (TabLayout) findViewById(R.id.superiority_my_tags);
		mNewTagEdit = (EditText) findViewById(R.id.edit_superiority_new);

		List<View> marks = new ArrayList<View>();
		for (String mark : getResources().getStringArray(R.array.resume_superiority_marks)) {
			marks.add(newTagView(mark, false));
		}
		((TabLayout) findViewById(R.id.superiority_mark_tags)).addViews(marks);

		// 第一次登录时由工作经历页进入, 此时简历已被清空, 需重新读取
		if (MyResumeActivity.jo == null) {
			mDialog = new CustomDialog(this, "正在加载数据...");
			mDialog.show();
			MyResumeExpListActivity.loadResume(this, mHandler);
		} else {
			bindDataToUI();
		}
	}

	private void bindDataToUI() {
		tags.clear();
		// Splitting on single spaces leaves empty pieces where spaces repeat; these are skipped.
		// For example, "a  b" gives "a", "", "b", which keeps a and b.
		for (String tag : MyResumeActivity.jo.optString("otherSkills").split(" ")) {
			if (!tag.equals("")) {
				tags.add(tag);
			}
		}
		showTags();
	}

	private void showTags() {
		List<View> views = new ArrayList<View>();
		for (String tag : tags) {
			views.add(newTagView(tag, true));
		}
		// Called after every change so the shown tags follow the list.
		mMyTags.addViews(views);
	}

	/**
	 * 标签: mine 为 true 时点击删除, 否则点击添加到我的标签
	 */
	private TextView newTagView(final String text, final boolean mine) {
		// Tag sizes are in dp converted to pixels: 30 high, 7 right and top margin, and 8
		// horizontal padding. Colour and background differ for my tags.
		TextView view = new TextView(this);
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, Util.dip2px(this, 30));
		params.rightMargin = Util.dip2px(this, 7);
		params.topMargin = Util.dip2px(this, 7);
		view.setLayoutParams(params);
		view.setPadding(Util.dip2px(this, 8), 0, Util.dip2px(this, 8), 0);
		view.setGravity(Gravity.CENTER);
		view.setText(text);
		view.setTextColor(getResources().getColor(mine ? R.color.text_white : R.color.text_black));
		view.setBackgroundResource(mine ? R.drawable.personality_bg : R.drawable.resume_tag_bg);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mine) {
					// remove(text) drops the first equal entry, so a duplicated loaded tag needs
					// one tap per copy.
					tags.remove(text);
					showTags();
				} else {
					addTag(text);
				}
			}
		});
		return view;
	}

	private void addTag(String tag) {
		// 标签以空格分隔保存, 所以标签内不能有空格
		tag = tag.replace(" ", "");
		if (tag.equals("") || tags.contains(tag)) {
			return;
		}
		if (tags.size() >= MAX_TAGS) {
			ToastDialog.showToast(this, "最多添加" + MAX_TAGS + "个标签");
			return;
		}
		tags.add(tag);
		showTags();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			new SharedPreferencesclass(37, "0", this);
			finish();
			break;
		case R.id.btn_superiority_add:
			addTag(mNewTagEdit.getText().toString());
			mNewTagEdit.setText("");
			break;
		case R.id.top_bar_right_btn:
			saveSuperiority();
			break;
		default:
			break;
		}
	}

	private void saveSuperiority() {
		StringBuilder sb = new StringBuilder();
		for (String tag : tags) {
			// For example, tags a and b give "a b" after the trim, and no tags give "".
			sb.append(tag).append(" ");
		}
		final String otherSkills = sb.toString().trim();
		mDialog = new CustomDialog(this, "正在保存，请稍候");
		mDialog.show();
		new Thread() {
			@Override
			public void run() {
				String userID = getSharedPreferences("search", MODE_PRIVATE).getString("userID", "");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("perParam.myUserID", userID));
				params.add(new BasicNameValuePair("perParam.otherSkills", otherSkills));
				// post() returns 1 for no network, 2 for success and 3 for failure, and mHandler
				// cases on those values.
				mHandler.sendEmptyMessage(MyResumeExpListActivity.post(https.url38, params, MyResumeSuperiority.this, "flag", "0"));
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case MyResumeExpListActivity.LOAD_RESUME_SUCCESS:
				bindDataToUI();
				break;
			case MyResumeExpListActivity.LOAD_RESUME_FAILED:
				ToastDialog.showToast(MyResumeSuperiority.this, "获取数据失败");
				break;
			// 1 and 2 come from post(), so they cannot collide with the load codes 34 and 35.
			case 1:
				ToastDialog.showToast(getApplicationContext(), getString(R.string.save_err_networek));
				break;
			case 2:
				ToastDialog.showToast(getApplicationContext(), getString(R.string.save_succese));
				// 第一次登录的简历填写到此结束
				new SharedPreferencesclass(37, "0", MyResumeSuperiority.this);
				// Clearing the cache makes the next page that needs the resume reload it.
				MyResumeActivity.jo = null;
				finish();
				break;
			default:
				ToastDialog.showToast(getApplicationContext(), getString(R.string.save_failed));
				break;
			}
		}
	};
}
