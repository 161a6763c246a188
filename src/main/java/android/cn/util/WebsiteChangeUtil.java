/*
 * Maps site codes: any code in the fixed list of isNeedChangeWebsite becomes "36job", and all
 * others are returned unchanged.
 */
package android.cn.util;

public class WebsiteChangeUtil {
	
	/**
	 * 站点切换
	 */
	public static String changWebsite(String old){

		// Null and empty input return first, because isNeedChangeWebsite calls equals on its
		// argument and would throw on null.
		if (old==null || old.equals("") || !isNeedChangeWebsite(old)) {
			return old;
		} else {
			return "36job";
		}
	}

	/**
	 * 是否需要切换到 36job 的站点
	 */
	public static boolean isNeedChangeWebsite(String site){

		if(site.equals("36cm")||site.equals("36mr")||site.equals("36zy")||site.equals("8job")||site.equals("36food")||site.equals("56zp")||site.equals("it")){
			return true;
		}
		return false;
	}
	
}
