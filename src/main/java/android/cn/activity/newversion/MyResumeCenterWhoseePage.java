/*
 * Shows a list of who viewed the resume, filled with ten sample rows, and lets the user delete
 * entries one at a time by long-pressing a row or in bulk through a manage mode with checkboxes.
 * Row data lives in listItem, each row a map whose "checked" key holds its checkbox state; the
 * adapter reads and writes that key so checkbox state follows the data rather than recycled row
 * views. list_flag marks manage mode and del_flag blocks the long-press delete button while it is
 * on. resetViewState changes only rows currently on screen, while getView applies list_flag to
 * rows bound later.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的简历中心——谁看过我页面
 */
public class MyResumeCenterWhoseePage extends Activity {

	private Button leftBtn;
	private Button rightBtn;
	private TextView title;
	private View.OnClickListener myOnClickListener;
	private TextView noRecordsText;
	private ListView mListView;
	private SimpleAdapter mSimpleAdapter;
	private ArrayList<HashMap<String, Object>> listItem;
	private Button mDELBtn;

	/**
	 * True while manage mode is on; getView reads it so rows scrolled into view get the right
	 * checkbox visibility.
	 */
	private boolean list_flag = false;
	/**
	 * Set together with list_flag; while true, a long press only hides delete buttons and shows
	 * none.
	 */
	private boolean del_flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMainUI();
		initMainUIListener();

	}

	private void initMainUI() {
		setContentView(R.layout.qiuzhi_resume_apply_mianshi_main);
		leftBtn = (Button) findViewById(R.id.top_bar_back_btn);
		rightBtn = (Button) findViewById(R.id.top_bar_right_btn);
		title = (TextView) findViewById(R.id.activity_title);
		mDELBtn = (Button) findViewById(R.id.btn_interview_delete);
		mListView = (ListView) findViewById(R.id.list_apply_mianshi);
		mListView.setDividerHeight(0);
		// Must run before the count check below, since getCount reads the adapter set up here.
		loadData();
		if (rightBtn != null) {
			rightBtn.setText(R.string.resume_btn_manager);
		}
		if (title != null) {
			title.setText(R.string.resume_title_who_see_me);
		}
		noRecordsText = (TextView) findViewById(R.id.tv_apply_mainshi_no_record);
		if (mListView.getCount() == 0) {
			noRecordsText.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Mode 0 shows or hides checkboxes, 1 hides every visible delete button and ignores edit_flag,
	 * 2 shows or hides dates; other ids do nothing.
	 */
	private void resetViewState(ListView lin, int id, boolean edit_flag) {
		if (id == 0) {
			// 复选框显示状态
			for (int i = 0; i < lin.getChildCount(); i++) {
				if (edit_flag) {
					((CheckBox) lin.getChildAt(i).findViewById(R.id.interview_item_checkbox)).setVisibility(View.VISIBLE);
				} else {
					((CheckBox) lin.getChildAt(i).findViewById(R.id.interview_item_checkbox)).setVisibility(View.GONE);
				}
			}

		} else if (id == 1) {
			// 删除按钮显示状态
			for (int i = 0; i < lin.getChildCount(); i++) {
				Button bt = (Button) lin.getChildAt(i).findViewById(R.id.del_interview_btn);
				if (((Button) lin.getChildAt(i).findViewById(R.id.del_interview_btn)).getVisibility() == View.VISIBLE) {
					bt.setVisibility(View.GONE);
				}
			}

		} else if (id == 2) {
			// 日期显示状态
			for (int i = 0; i < lin.getChildCount(); i++) {
				if (edit_flag) {
					((TextView) lin.getChildAt(i).findViewById(R.id.tv_interview_time)).setVisibility(View.VISIBLE);
				} else {
					((TextView) lin.getChildAt(i).findViewById(R.id.tv_interview_time)).setVisibility(View.GONE);
				}
			}

		}

	}

	private void initMainUIListener() {
		// 长按ListView显示删除按钮
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
				Button btn = (Button) view.findViewById(R.id.del_interview_btn);
				// Hide any delete button already shown so at most one row offers deletion at a
				// time.
				resetViewState(mListView, 1, false);

				if (!del_flag) {
					btn.setVisibility(View.VISIBLE);
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Child index i is relative to the first visible row, so the data
							// index is getFirstVisiblePosition() + i; with row 3 first on screen,
							// child 2 removes listItem entry 5.
							for (int i = 0; i < mListView.getChildCount(); i++) {
								if (((Button) mListView.getChildAt(i).findViewById(R.id.del_interview_btn)).getVisibility() == View.VISIBLE) {
									Button bt = (Button) v.findViewById(R.id.del_interview_btn);
									// 删除处理（子视图下标换算为数据位置）
									listItem.remove(mListView.getFirstVisiblePosition() + i);
									bt.setVisibility(View.GONE);
								}
							}

							// 通知底层数据改变
							mSimpleAdapter.notifyDataSetChanged();
						}
					});

				}
				return true;
			}
		});

		/** 消除删除按钮状态 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				resetViewState(mListView, 1, false);
				toWorkDetail();
			}
		});

		myOnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.top_bar_back_btn) {
					finish();
				} else if (v.getId() == R.id.top_bar_right_btn) {
					// Manage mode is entered or left only when rows are on screen; with none, the
					// button does nothing.
					if (mListView.getChildCount() > 0) {
						// 点击编辑按钮进入列表/选中模式
						if (!list_flag) {
							del_flag = true;
							rightBtn.setText("取消");
							mDELBtn.setVisibility(View.VISIBLE);

							resetViewState(mListView, 1, false);// 隐藏删除按钮
							resetViewState(mListView, 0, true);// 复选框显示状态
							resetViewState(mListView, 2, false);// 日期显示状态

						} else {
							del_flag = false;
							rightBtn.setText("管理");
							mDELBtn.setVisibility(View.GONE);
							resetViewState(mListView, 0, false);// 复选框显示状态
							resetViewState(mListView, 2, true);// 日期显示状态
						}
						// Toggled after the view changes above, so getView uses the new mode on
						// the next rebind.
						list_flag = list_flag ? false : true;
					}
				} else if (v.getId() == R.id.btn_interview_delete) {
					// 取出选中的CHECKBOX的ITEM执行删除，倒序遍历避免下标错位
					for (int i = listItem.size() - 1; i >= 0; i--) {
						if (Boolean.TRUE.equals(listItem.get(i).get("checked"))) {
							listItem.remove(i);
						}
					}
					mSimpleAdapter.notifyDataSetChanged();
					// Once every row is gone the bulk delete button is hidden, though manage mode
					// stays on.
					if (mListView.getCount() == 0) {
						mDELBtn.setVisibility(View.GONE);
					}
				}
			}
		};
		if (leftBtn != null) {
			leftBtn.setOnClickListener(myOnClickListener);
		}
		if (rightBtn != null) {
			rightBtn.setOnClickListener(myOnClickListener);
		}
		if (mDELBtn != null) {
			mDELBtn.setOnClickListener(myOnClickListener);
		}
	}

	
	
	/** 到职位详情页面 */
	private void toWorkDetail() {
	
	}

	public void loadData() {
		listItem = new ArrayList<HashMap<String, Object>>();
		// Ten placeholder rows; the "checked" key is absent until a checkbox is first tapped,
		// which getView treats as unchecked.
		for (int i = 0; i < 10; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tv_interview_item_work", i + "android工程师");
			map.put("tv_interview_item_area", "广东深圳");
			map.put("tv_interview_item_company", "示例科技股份有限公司");
			map.put("tv_interview_time", "2010.11.06");

			listItem.add(map);
		}
		String list_text[] = { "tv_interview_item_work", "tv_interview_item_area", "tv_interview_item_company", "tv_interview_time" };
		mSimpleAdapter = new SimpleAdapter(this, listItem, R.layout.my_interview_item, list_text, new int[] { R.id.tv_interview_item_work, R.id.tv_interview_item_area, R.id.tv_interview_item_company, R.id.tv_interview_time }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The base adapter binds the four text fields; the checkbox is handled here
				// because it is not in list_text.
				View v = super.getView(position, convertView, parent);
				final CheckBox ck = (CheckBox) v.findViewById(R.id.interview_item_checkbox);
				final HashMap<String, Object> item = listItem.get(position);
				ck.setVisibility(list_flag ? View.VISIBLE : View.GONE);
				ck.setChecked(Boolean.TRUE.equals(item.get("checked")));
				ck.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View c) {
						// Writes the tapped state back to this row's map, which the bulk delete
						// loop reads.
						item.put("checked", ck.isChecked());
					}
				});
				return v;
			}
		};

		mListView.setAdapter(mSimpleAdapter);

	}
}
