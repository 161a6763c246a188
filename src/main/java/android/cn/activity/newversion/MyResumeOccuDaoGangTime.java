/*
 * Lets the user pick a start-work time from a string-array list and returns it in "beginworktime".
 * The last list item opens MyDatePickDialogActivity instead. Its picked date is validated against
 * today and formatted as "yyyy-MM-dd" with a suffix. The value passed in as "worktime" is only
 * displayed.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.util.ToastDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 求职意向--到岗时间。返回 "beginworktime": "随时到岗"、"N个月内到岗" 或 "yyyy-MM-dd后到岗"
 */
public class MyResumeOccuDaoGangTime extends Activity implements AdapterView.OnItemClickListener {
	private static final int PICK_DATE = 1;
	private String[] items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_resume_occu_daogang);
		((TextView) findViewById(R.id.activity_title)).setText(R.string.resume_title_daogang);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 最后一项为"指定日期后到岗", 点击后选择日期
		items = getResources().getStringArray(R.array.resume_daogang_items);
		ListView list = (ListView) findViewById(R.id.list_occu_daogang);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.resume_choice_item, items));
		list.setOnItemClickListener(this);
		TextView current = (TextView) findViewById(R.id.tv_occu_daogang_current);
		String worktime = getIntent().getStringExtra("worktime");
		if (worktime != null && !worktime.equals("")) {
			current.setText(getString(R.string.resume_current_value) + worktime);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is compared with the array length, so the date choice must stay the last
		// entry in resume_daogang_items.
		if (position == items.length - 1) {
			Intent it = new Intent(this, MyDatePickDialogActivity.class);
			startActivityForResult(it, PICK_DATE);
		} else {
			goBack(items[position]);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1000 from the picker counts as a pick; cancelling leaves this page open
		// without a result.
		if (requestCode == PICK_DATE && resultCode == 1000) {
			// 日期选择页的月份从 0 开始
			Calendar c = Calendar.getInstance();
			// The month extra goes straight into Calendar.set, which is zero-based, matching the
			// picker's months.
			c.set(Integer.parseInt(data.getStringExtra("year")),
					Integer.parseInt(data.getStringExtra("month")),
					Integer.parseInt(data.getStringExtra("day")));
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			// Both sides use the zero-padded, fixed-width yyyy-MM-dd format, so string order
			// equals date order. Today compares equal and is accepted, and only earlier days are
			// rejected.
			if (df.format(c.getTime()).compareTo(df.format(Calendar.getInstance().getTime())) < 0) {
				ToastDialog.showToast(this, "请输入正确的日期");
			} else {
				goBack(df.format(c.getTime()) + "后到岗");
			}
		}
	}

	/**
	 * Returns RESULT_OK with the chosen text and closes the page.
	 */
	private void goBack(String worktime) {
		Intent it = new Intent();
		it.putExtra("beginworktime", worktime);
		setResult(RESULT_OK, it);
		finish();
	}
}
