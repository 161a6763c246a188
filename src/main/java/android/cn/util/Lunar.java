/*
 * Converts a Gregorian date to a lunar date by counting whole days since the base date 1900-01-31.
 * It subtracts lunar year lengths, then month lengths, all read from the lunarInfo bit table,
 * until the remainder fits inside one month. Leap months are counted inside the month loop. The
 * string getters then format the stored month and day through the name tables.
 */
package android.cn.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 农历日期：由公历日期按农历数据表（1900-2049年）推算
 */
public class Lunar {
	private int year;// 农历年
	private int month;// 农历月 1-12
	private int day;// 农历日 1-30
	private boolean leap;// 是否闰月

	private final static String[] monthName = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private final static String[] dayTen = { "初", "十", "廿", "三" };
	private final static String[] dayNumber = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	/**
	 * 每年一项：低4位为闰月月份（0表示无闰月），第5-16位自正月起依次表示各月大小（1为30天，0为29天），
	 * 第17位表示闰月大小
	 */
	private final static long[] lunarInfo = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0 };

	// 农历年y闰月的月份，没有闰月返回0
	private static int leapMonth(int y) {
		// The index y - 1900 throws ArrayIndexOutOfBoundsException for years outside the table.
		return (int) (lunarInfo[y - 1900] & 0xf);
	}

	// 农历年y闰月的天数
	private static int leapDays(int y) {
		if (leapMonth(y) == 0)
			return 0;
		return (lunarInfo[y - 1900] & 0x10000) != 0 ? 30 : 29;
	}

	// 农历年y第m月的天数
	private static int monthDays(int y, int m) {
		// Month m tests bit 16 - m. For example, m = 1 masks 0x8000 and m = 12 masks 0x10.
		return (lunarInfo[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
	}

	// 农历年y的总天数
	private static int yearDays(int y) {
		// Adds the twelve ordinary months to the leap month, which contributes 0 days when the
		// year has none.
		int sum = leapDays(y);
		for (int m = 1; m <= 12; m++) {
			sum += monthDays(y, m);
		}
		return sum;
	}

	/**
	 * @param cal 公历日期，须在1900年1月31日（农历1900年正月初一）至2049年之间
	 */
	public Lunar(Calendar cal) {
		// Both dates are built in UTC with all fields cleared. The millisecond difference is
		// therefore an exact multiple of a day, and neither time of day nor daylight saving can
		// shift the count.
		Calendar base = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		base.clear();
		base.set(1900, 0, 31);
		Calendar date = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		date.clear();
		date.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		// Example: 1900-02-01 gives offset 1. Every month has at least 29 days, so the loops end
		// with day 2 of the first month of 1900.
		int offset = (int) ((date.getTimeInMillis() - base.getTimeInMillis()) / 86400000L);

		year = 1900;
		while (offset >= yearDays(year)) {
			offset -= yearDays(year);
			year++;
		}
		// At this point offset is the zero-based day within the lunar year.
		int leapMonth = leapMonth(year);
		month = 1;
		leap = false;
		int days = monthDays(year, month);
		// Walks the months in order. After the month equal to leapMonth, one extra pass consumes
		// the leap month's days before month advances.
		while (offset >= days) {
			offset -= days;
			// 闰月紧跟在同名月之后
			if (!leap && month == leapMonth) {
				leap = true;
				days = leapDays(year);
			} else {
				leap = false;
				month++;
				days = monthDays(year, month);
			}
		}
		// offset is zero-based, but days are counted from 1.
		day = offset + 1;
	}

	/**
	 * 月名，如“腊月”“闰四月”
	 */
	public String getMonthString() {
		// month is 1-based, so month - 1 indexes monthName. The leap prefix is added only when the
		// date fell in the leap month.
		return (leap ? "闰" : "") + monthName[month - 1] + "月";
	}

	/**
	 * 日名，如“初八”“廿一”
	 */
	public String getDayString() {
		// Whole tens are returned directly because the general formula would misname them. Day 10,
		// for example, would yield dayTen[1] followed by dayNumber[9].
		if (day == 10)
			return "初十";
		if (day == 20)
			return "二十";
		if (day == 30)
			return "三十";
		// Example for day 15: 15 / 10 = 1 picks dayTen[1], and (15 - 1) % 10 = 4 picks
		// dayNumber[4].
		return dayTen[day / 10] + dayNumber[(day - 1) % 10];
	}

	/**
	 * 如“农历腊月初八”
	 */
	public String toString() {
		return "农历" + getMonthString() + getDayString();
	}
}
