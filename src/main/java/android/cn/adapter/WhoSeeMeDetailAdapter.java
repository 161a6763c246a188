/*
 * Passes its fragment list straight to FragmentsPagerAdapter, so the tab count equals the list
 * size.
 */
package android.cn.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 谁看过我-公司详情页的两个 Tab(公司介绍、全部职位)
 */
public class WhoSeeMeDetailAdapter extends FragmentsPagerAdapter {

	public WhoSeeMeDetailAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
