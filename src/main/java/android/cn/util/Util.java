/*
 * UI helpers: a network check through http.NetWorkStatus, dp-to-pixel conversion, screen width,
 * swapping emoticon keys in text for ImageSpans taken from MyApplication's face map, and turning
 * web URLs into links.
 */
package android.cn.util;

import android.cn.ui.MyApplication;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.util.TypedValue;

import java.util.Map;

public class Util {

	/**
	 * 网络是否可用
	 */
	public static boolean checkNet(Context context) {
		return http.NetWorkStatus(context);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel. For example, 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static float typedValueApplyDimension(Context context, float dpValue) {
		// Unlike dip2px, this returns the unrounded float.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
				context.getResources().getDisplayMetrics());
	}

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 将文本中的表情字符串换成表情图片
	 * 
	 * @param small 列表中显示小图
	 */
	public static SpannableString convertNormalStringToSpannableString(Context context,
			String text, boolean small) {
		// null text becomes an empty SpannableString, so no spans are added.
		return convertNormalStringToSpannableString(context,
				new SpannableString(text == null ? "" : text), small);
	}

	public static SpannableString convertNormalStringToSpannableString(Context context,
			SpannableString ss, boolean small) {
		Map<String, Integer> faceMap = MyApplication.getInstance().getFaceMap();
		// Without a face map, the text comes back unchanged.
		if (faceMap == null) {
			return ss;
		}
		// Images are 18 dp square in lists and 24 dp otherwise.
		int size = dip2px(context, small ? 18 : 24);
		// Searches a plain-string copy, then sets the spans on ss at the same indexes.
		String text = ss.toString();
		for (Map.Entry<String, Integer> face : faceMap.entrySet()) {
			int start = text.indexOf(face.getKey());
			while (start >= 0) {
				Drawable d = context.getResources().getDrawable(face.getValue());
				d.setBounds(0, 0, size, size);
				ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), start,
						start + face.getKey().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The search resumes after the matched key, so repeats of one key never overlap.
				start = text.indexOf(face.getKey(), start + face.getKey().length());
			}
		}
		return ss;
	}

	/**
	 * 文本中的网址变为可点击的链接
	 */
	public static SpannableString urlToLink(SpannableString ss) {
		// Adds the link spans to the given object and returns that same object.
		Linkify.addLinks(ss, Linkify.WEB_URLS);
		return ss;
	}
}
