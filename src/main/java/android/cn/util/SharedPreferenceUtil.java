/*
 * Holds app-wide constants and offers two ways to keep strings and flags in SharedPreferences. An
 * instance wraps one named preference file, reuses a single Editor and commits after each put. The
 * static helpers instead open a separate preference file per category, keyed by user id or tag,
 * and route through putSavedStr and getSavedStr. putSavedStr empties a category file once it holds
 * more than twenty entries, then writes the new one. The block search record builds on these
 * helpers to keep a comma-separated list of distinct terms per tag.
 */
package android.cn.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreferenceUtil {

	public static final String TMP_FORUMUSERID = "ed75990651659096025741c79a89ae9f44b9e8a62782ca32";//默认申请职位id
	
	
	/******************** QQ相关S **********************/
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
	/******************** QQ相关E **********************/
	
	
	/******************** 微信相关S **********************/
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";// appsecret
	public static final String WX_GRANT_TYPE = "authorization_code";
	public static final String WX_REFRESH_GRANT_TYPE = "refresh_token";
	/******************** 微信相关E **********************/
	
	
	
	/********************来源类型**********************/
	public static final int FROM_TYPE_WEIBO = 0;
	public static final int FROM_TYPE_QQ = 1;
	public static final int FROM_TYPE_WEIXIN = 3;//微信
	
	
	public static final String ANDROID_DL = "http://a.app.qq.com/o/simple.jsp?pkgname=android.cn";//android版下载链接（腾讯的）
	public static final String ANDROID_DL_36 = "http://a.app.qq.com/o/simple.jsp?pkgname=android.cn";//36版下载链接
	
	public static final String LOGO_URL = "http://img1.ph.126.net/CB-FIjSpRdwJKqQHAuO2fQ==/6597670100007109750.png";//微信微博分享用的logo图片
	
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;

	/**
	 * The single editor is shared by every setter, and each setter commits at once, so the write
	 * is on disk before the call returns.
	 */
	public SharedPreferenceUtil(Context cxt, String sp_name) {
		sp = cxt.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
		edit = sp.edit();
	}

	/**
	 * A mutable static shared across the process and not stored in preferences, so it returns to
	 * true on every app start.
	 */
	public static boolean IS_NEW_LAYOUT = true;

	public boolean getIsFirst() {
		// Defaults to true when the key has never been written, so a fresh install reads as a
		// first launch.
		boolean mIsFirst = sp.getBoolean("isFirst", true);
		return mIsFirst;
	}

	public void setIsFirst(boolean mIsFirst) {
		edit.putBoolean("isFirst", mIsFirst);
		edit.commit();
	}

	
	public String getWorkExYear() {
		// The three work-experience values are all stored as strings and each defaults to "0" when
		// absent.
		String mYear = sp.getString("workYear", "0");
		return mYear;
	}

	public String getWorkExMonth() {
		String mMonth = sp.getString("workMonth", "0");
		return mMonth;
	}

	public String getWorkExCompanyCount() {
		String mCount = sp.getString("workCompanyCount", "0");
		return mCount;
	}
	
	public void  setWorkExDesc(String mYear,String mMonth,String mCount){
		// Each put is committed separately, so these three keys are saved in three separate disk
		// writes.
		edit.putString("workYear", mYear).commit();
		edit.putString("workMonth", mMonth).commit();
		edit.putString("workCompanyCount", mCount).commit();
	}
	
	public void  setCompanyIntroduce(String mIntro){
		edit.putString("companyIntroduce", mIntro).commit();
	}
	public String getCompanyIntroduce(){
		String mIntro = sp.getString("companyIntroduce", "");
		return mIntro;
	}
	
	public static void  changePushState(Context cxt,boolean isAccept){
	}
	/**
	 * Uses a preference file named companyintroduce, keyed by uid. It is separate from the
	 * companyIntroduce key that the instance method getCompanyIntroduce() reads.
	 */
	public static void putCompanyIntroduce(Context context, String uid, String data) {
		putSavedStr(context, "companyintroduce", uid, data);
	}
	
	public static String getCompanyIntroduce(Context context, String uid) {
		return getSavedStr(context, "companyintroduce", uid);
	}
	public static void putEmployOccupation(Context context, String uid, String data) {
		putSavedStr(context, "employ_occupation", uid, data);
	}
	
	public static String getEmployOccupation(Context context, String uid) {
		return getSavedStr(context, "employ_occupation", uid);
	}
	/**
	 * 保存字符串
	 */
	private static void putSavedStr(Context context, String type, String uid, String data) {
		// Nothing is written when context is null or when uid or type is the empty string.
		if (context == null || "".equals(uid) || "".equals(type)) {
			return;
		}
		
		SharedPreferences sp = context.getSharedPreferences(type, Context.MODE_PRIVATE);
		if (sp != null) {
			// Works as a size cap. Once a file holds more than 20 keys, for example 21, all of
			// them are removed before the new key is put, so the file then holds one entry.
			Map<String, ?> map = sp.getAll();
			if (map.size() > 20) {
				sp.edit().clear().commit();
			}
			sp.edit().putString(uid, data).commit();
			map.clear();
		}
	}
	/**
	 * 获取字符串
	 */
	private static String getSavedStr(Context context, String type, String uid) {
		// Returns an empty string both for rejected arguments and for keys never stored, so a
		// caller cannot tell these two cases apart.
		if (context == null || "".equals(uid) || "".equals(type)) {
			return "";
		}
		
		SharedPreferences sp = context.getSharedPreferences(type, Context.MODE_PRIVATE);
		return sp.getString(uid, "");
	}

	private static final String BLOCK_SEARCH_RECORD = "block_search_record";
	// 获取搜索记录
	public static String getBlockSearchRecord(Context context, String tag) {
		return getSavedStr(context, BLOCK_SEARCH_RECORD, tag);
	}
	// 保存搜索记录
	public static void putBlockSearchRecord(Context context, String tag, String str) {
		// The record is a comma-joined list kept under the tag. A term is added only if the record
		// does not already hold it as a whole entry. For example, with "java,android" stored,
		// "and" is added but "java" is skipped.
		String mrecord = getSavedStr(context, BLOCK_SEARCH_RECORD, tag);
		if ("".equals(mrecord) || !(("," + mrecord + ",").contains("," + str + ","))) {
			// The first term is stored with no leading comma, which keeps the wrapped-comma check
			// above exact.
			if ("".equals(mrecord)) {
				mrecord += str;
			} else {
				mrecord += "," + str;
			}
			putSavedStr(context, BLOCK_SEARCH_RECORD, tag, mrecord);
		}
	}
	
	// 清空搜索记录
	public static void clearBlockSearchRecord(Context context, String tag) {
		// Removes only this tag's record from the shared search-record file; records kept under
		// other tags remain.
		SharedPreferences sp = context.getSharedPreferences(BLOCK_SEARCH_RECORD, Context.MODE_PRIVATE);
		sp.edit().remove(tag).commit();
	}
}
