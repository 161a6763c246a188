/*
 * Adds nothing to ViewPagerAdapter; the constructor hands the page views straight to it.
 */
package android.cn.zhiyou.adapter;

import android.cn.adapter.ViewPagerAdapter;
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
