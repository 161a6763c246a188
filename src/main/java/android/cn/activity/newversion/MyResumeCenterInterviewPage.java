/*
 * Shows a list of interview notices, filled with ten sample rows, and lets the user delete them in
 * two ways. A long press reveals one row's delete button, which removes that row's data. The
 * top-right button toggles an edit mode that shows a checkbox per row, hides the time text and
 * reveals a bulk delete button that removes every checked row. Checkbox state lives in each row's
 * map under "checked": the adapter's getView listener writes it and the bulk delete reads it. The
 * right button flips list_flag and del_flag together, and resetViewState changes only rows
 * currently attached to the ListView.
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
 * 面试通知列表，不带登录验证
 */
public class MyResumeCenterInterviewPage extends Activity {

	private TextView title;
	private Button leftBtn;
	private Button rightBtn;
	private Button mDELBtn;
	private View.OnClickListener myOnClickListener;
	private ListView mListView;
	private SimpleAdapter mSimpleAdapter;
	private ArrayList<HashMap<String, Object>> listItem;
	private TextView noRecordsText;

	private boolean list_flag = false; // 仅供Button管理是否切换编辑和取消状态
	private boolean del_flag = false; // 编辑状态下为true，此时长按不显示单项删除按钮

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
		loadData();

		if (rightBtn != null) {
			rightBtn.setText(R.string.resume_btn_manager);
		}
		if (title != null) {
			title.setText(R.string.resume_title_interview_notification);
		}
		noRecordsText = (TextView) findViewById(R.id.tv_apply_mainshi_no_record);
		// Runs after loadData so the count reflects the adapter just set.
		if (mListView.getCount() == 0) {
			noRecordsText.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 改变listItem子视图状态
	 */
	private void resetViewState(ListView listView, int id, boolean edit_flag) {
		// id selects the action: 0 shows or hides each row's checkbox by edit_flag, 1 hides every
		// visible per-row delete button and ignores edit_flag, and 2 shows or hides each row's
		// time text. Only attached children are touched; rows bound later get their checkbox
		// visibility from getView.
		if (id == 0) {
			for (int i = 0; i < listView.getChildCount(); i++) {
				if (edit_flag) {
					((CheckBox) listView.getChildAt(i).findViewById(
							R.id.interview_item_checkbox))
							.setVisibility(View.VISIBLE);
				} else {
					((CheckBox) listView.getChildAt(i).findViewById(
							R.id.interview_item_checkbox))
							.setVisibility(View.GONE);

				}
			}
		} else if (id == 1) {
			for (int i = 0; i < listView.getChildCount(); i++) {
				Button bt = (Button) listView.getChildAt(i).findViewById(
						R.id.del_interview_btn);

				if (((Button) listView.getChildAt(i).findViewById(
						R.id.del_interview_btn)).getVisibility() == View.VISIBLE) {
					bt.setVisibility(View.GONE);
				}
			}
		} else if (id == 2) {
			for (int i = 0; i < listView.getChildCount(); i++) {
				if (edit_flag) {
					((TextView) listView.getChildAt(i).findViewById(
							R.id.tv_interview_time)).setVisibility(View.VISIBLE);
				} else {
					((TextView) listView.getChildAt(i).findViewById(
							R.id.tv_interview_time)).setVisibility(View.GONE);
				}
			}
		}

	}

	private void initMainUIListener() {
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView,
					View view, final int position, long id) {
				final Button btn = (Button) view
						.findViewById(R.id.del_interview_btn);
				// Every visible delete button is hidden first, so after a long press only the
				// pressed row can show one, and in edit mode none is shown.
				resetViewState(mListView, 1, false);
				if (!del_flag) {
					btn.setVisibility(View.VISIBLE);
					btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Removes the data for each row whose delete button is visible. The
							// child index i, offset by the first visible position, gives the listItem index.
							for (int i = 0; i < mListView.getChildCount(); i++) {
								if (((Button) mListView.getChildAt(i)
										.findViewById(R.id.del_interview_btn))
										.getVisibility() == View.VISIBLE) {
									Button bt = (Button) v
											.findViewById(R.id.del_interview_btn);
									// For example, with first visible position 3 and the button
									// showing on child 2, listItem entry 5 is removed.
									listItem.remove(mListView.getFirstVisiblePosition() + i); // 操作数据
									bt.setVisibility(View.GONE);
								}
							}
							mSimpleAdapter.notifyDataSetChanged(); // 更新显示
						}
					});
				}
				// Returning true consumes the long press, so the item click listener does not also
				// run.
				return true;
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A plain tap also dismisses any delete button shown by a long press.
				resetViewState(mListView, 1, false);
				toWorkDetail();
			}
		});
		myOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.top_bar_back_btn) {
					finish();
				} else if (v.getId() == R.id.top_bar_right_btn
						&& mListView.getChildCount() > 0) {
					// The toggle acts only while the ListView has attached rows.
					if (!list_flag) {
						del_flag = true;
						rightBtn.setText("取消");
						mDELBtn.setVisibility(View.VISIBLE);
						resetViewState(mListView, 1, false);
						resetViewState(mListView, 0, true);
						resetViewState(mListView, 2, false);

					} else {
						del_flag = false;
						rightBtn.setText("管理");
						mDELBtn.setVisibility(View.GONE);
						resetViewState(mListView, 0, false);
						resetViewState(mListView, 2, true);

					}
					// Same as negating list_flag; getView reads it to choose checkbox visibility
					// for newly bound rows.
					list_flag = (!list_flag) ? true : false;
				} else if (v.getId() == R.id.btn_interview_delete) {
					// Walking from the end keeps lower indexes valid while removing. For example,
					// with rows 1 and 2 checked, removing 2 and then 1 deletes both, whereas a
					// forward walk would shift row 2 to index 1 and skip it.
					for (int i = listItem.size() - 1; i >= 0; i--) {
						if (Boolean.TRUE.equals(listItem.get(i).get("checked"))) {
							listItem.remove(i); // 操作数据
						}
					}
					mSimpleAdapter.notifyDataSetChanged(); // 更新显示
					if (mListView.getCount() == 0) { // 如果listview删除到没有孩子 隐藏删除按钮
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

	/**
	 * 跳转查看工作详情
	 */
	private void toWorkDetail() {

	}

	/**
	 * 填充数据
	 */
	public void loadData() {
		listItem = new ArrayList<HashMap<String, Object>>();
		// 测试数据
		for (int i = 0; i < 10; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tv_interview_item_work", new StringBuilder().append(i).append("android工程师").toString());
			map.put("tv_interview_item_area", "广东深圳");
			map.put("tv_interview_item_company", "示例科技有限公司");
			map.put("tv_interview_time", "2010.11.06");
			listItem.add(map);			
		}
		 // Keys map pairwise, in order, to the view ids below.
		 String[] list_text = new String[] { "tv_interview_item_work",
		 "tv_interview_item_area",
		 "tv_interview_item_company","tv_interview_time" };
		mSimpleAdapter = new SimpleAdapter(this, listItem,
				R.layout.my_interview_item, list_text, new int[] {
						R.id.tv_interview_item_work,
						R.id.tv_interview_item_area,
						R.id.tv_interview_item_company,R.id.tv_interview_time }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				final CheckBox ck = (CheckBox) v.findViewById(R.id.interview_item_checkbox);
				// Rows are recycled, so the checkbox's visibility and checked state are reapplied
				// from list_flag and the row's map on every bind; a missing "checked" key counts
				// as unchecked.
				final HashMap<String, Object> item = listItem.get(position);
				ck.setVisibility(list_flag ? View.VISIBLE : View.GONE);
				ck.setChecked(Boolean.TRUE.equals(item.get("checked")));
				ck.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View c) {
						// Writing into the row's map keeps the choice across recycling and is what
						// the bulk delete reads.
						item.put("checked", ck.isChecked());
					}
				});
				return v;
			}
		};
		mListView.setAdapter(mSimpleAdapter);

	}
}
