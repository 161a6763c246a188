/*
 * Shows a month grid of Gregorian days with lunar day names, starting at the current month. year
 * and month hold the month on screen. The prev and next buttons step them, wrapping across years
 * and stopping at fixed bounds. showMonth then refreshes the title and notifies the inner adapter,
 * which reads those two fields directly to rebuild its cells. The header shows today's date,
 * weekday and the Lunar object's text.
 */
package android.cn.calendar;

import android.app.Activity;
import android.cn.R;
import android.cn.util.Lunar;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 日历：按月显示公历日和农历日，可翻到上月、下月，今天突出显示
 */
public class CalendarActivity extends Activity {
	/**
	 * Indexed by DAY_OF_WEEK minus 1, since Calendar numbers Sunday as 1.
	 */
	private String[] weekDaysName = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	private TextView monthText;
	private CalendarAdapter adapter;
	private Calendar today = Calendar.getInstance();
	private int year, month;// 当前显示的年、月（月从0开始）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		((TextView) findViewById(R.id.activity_title)).setText("日历");
		findViewById(R.id.top_bar_back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		monthText = (TextView) findViewById(R.id.calendar_month_text);
		((TextView) findViewById(R.id.calendar_today_text)).setText("今天：" + today.get(Calendar.YEAR) + "年"
				+ (today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DATE) + "日 "
				+ weekDaysName[today.get(Calendar.DAY_OF_WEEK) - 1] + " " + new Lunar(today));
		year = today.get(Calendar.YEAR);
		month = today.get(Calendar.MONTH);
		adapter = new CalendarAdapter();
		((GridView) findViewById(R.id.calendar_grid)).setAdapter(adapter);
		// 农历数据只到1900-2049年
		findViewById(R.id.calendar_prev_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// January 1901 is the earliest month shown; a click there does nothing.
				if (year == 1901 && month == 0)
					return;
				// Stepping back from January wraps to December of the previous year.
				if (--month < 0) {
					month = 11;
					year--;
				}
				showMonth();
			}
		});
		findViewById(R.id.calendar_next_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// December 2049 is the last month that can be reached.
				if (year == 2049 && month == 11)
					return;
				if (++month > 11) {
					month = 0;
					year++;
				}
				showMonth();
			}
		});
		showMonth();
	}

	private void showMonth() {
		monthText.setText(year + "年" + (month + 1) + "月");
		// Makes the grid query getCount and getView again, and both read the updated year and
		// month.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 月历格子：前面空出本月1日之前的星期数，之后每格一天
	 */
	class CalendarAdapter extends BaseAdapter {
		// 本月1日是星期几（0为星期日）
		private int firstWeekDay() {
			// A month that starts on a Wednesday gives DAY_OF_WEEK 4, so there are 3 blank leading
			// cells.
			return new GregorianCalendar(year, month, 1).get(Calendar.DAY_OF_WEEK) - 1;
		}

		public int getCount() {
			// That month with 31 days needs 3 + 31 = 34 cells; no blanks are added at the end.
			return firstWeekDay() + new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.calendar_item, null);
			}
			TextView solar = (TextView) convertView.findViewById(R.id.calendar_solar_day);
			TextView lunarDay = (TextView) convertView.findViewById(R.id.calendar_lunar_day);
			// In that month, position 3 gives day 1. Positions 0 to 2 give values below 1 and stay
			// blank.
			int day = position - firstWeekDay() + 1;
			// A recycled cell may still carry the today background, so the background is cleared
			// before each fill.
			convertView.setBackgroundResource(0);
			if (day < 1) {
				solar.setText("");
				lunarDay.setText("");
				return convertView;
			}
			Calendar c = new GregorianCalendar(year, month, day);
			Lunar lunar = new Lunar(c);
			solar.setText(String.valueOf(day));
			// 农历初一显示月名
			lunarDay.setText("初一".equals(lunar.getDayString()) ? lunar.getMonthString() : lunar.getDayString());
			// today is captured when the activity is created, so only the cell for that date is
			// highlighted.
			if (year == today.get(Calendar.YEAR) && month == today.get(Calendar.MONTH)
					&& day == today.get(Calendar.DATE)) {
				convertView.setBackgroundResource(R.drawable.calendar_today_bg);
			}
			return convertView;
		}
	}
}
