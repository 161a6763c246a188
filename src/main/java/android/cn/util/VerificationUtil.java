/*
 * Input checks built on two precompiled regexes plus a year-month comparison. null input and
 * unparseable dates return false.
 */
package android.cn.util;

import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class VerificationUtil {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * Eleven digits: a leading 1, then one digit from 3 to 9, then nine more. For example,
	 * 13812345678 matches.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmail(String email) {
		// Surrounding whitespace is trimmed before matching.
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	/**
	 * 比较两个年月(yyyy-M)：date1不早于date2时返回true
	 */
	public static boolean compare_date(String date1, String date2) {
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
			// A parse failure returns false, and so does a date1 that is earlier than date2.
			return df.parse(date1).getTime() >= df.parse(date2).getTime();
		} catch (Exception e) {
			return false;
		}
	}
}
