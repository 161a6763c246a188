/*
 * Serves ViewPager pages from a Fragment list the caller supplies and that is held by reference,
 * so page count and order follow that list. FragmentPagerAdapter attaches and keeps the fragments
 * through the FragmentManager.
 */
package android.cn.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以 Fragment 列表为页的 ViewPager 适配器
 */
public class FragmentsPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public FragmentsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
