/*
 * Passes the fragment manager and the list of page fragments straight to FragmentsPagerAdapter,
 * adding no behaviour of its own.
 */
package android.cn.ui;

import android.cn.adapter.FragmentsPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * 主界面各Fragment的适配器
 */
public class MyFragmentPagerAdapter extends FragmentsPagerAdapter {

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm, fragments);
	}
}
