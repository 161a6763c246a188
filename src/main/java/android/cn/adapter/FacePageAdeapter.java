/*
 * Adds nothing to ViewPagerAdapter; each given view is one emoji page.
 */
package android.cn.adapter;

import android.view.View;

import java.util.List;

/**
 * 表情翻页:每页一个表情网格。
 */
public class FacePageAdeapter extends ViewPagerAdapter {

	public FacePageAdeapter(List<View> lv) {
		super(lv);
	}
}
