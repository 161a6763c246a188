package android.cn.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情翻页:每页一个表情网格。
 */
public class FacePageAdeapter extends PagerAdapter {
	private List<View> lv;

	public FacePageAdeapter(List<View> lv) {
		this.lv = lv;
	}

	@Override
	public int getCount() {
		return lv.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(lv.get(position));
		return lv.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		container.removeView((View) obj);
	}
}
