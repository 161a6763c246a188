/*
 * Wraps an activity's screen in a SlidingMenu: onCreate installs the menu as the window's view,
 * and the setContentView and setBehindContentView overloads then place views inside it as content
 * or menu instead of replacing it. The remaining methods forward open and close calls to the menu.
 */
package android.cn.ui.base;

import android.cn.slidemenu.SlidingActivityBase;
import android.cn.slidemenu.SlidingMenu;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 带侧边栏的FragmentActivity：setContentView 的视图为内容，setBehindContentView 的视图为菜单
 */
public class BaseSlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses must call super.onCreate before any setContentView, since the overloads below
		// use this field.
		mSlidingMenu = new SlidingMenu(this);
		// Calls the superclass version directly, since this class's override would put the menu
		// inside itself.
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int id) {
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		mSlidingMenu.setContent(v);
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		v.setLayoutParams(params);
		// setContent adds the view with MATCH_PARENT params, which take the place of those set
		// just above.
		mSlidingMenu.setContent(v);
	}

	@Override
	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setBehindContentView(View view) {
		mSlidingMenu.setMenu(view);
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		view.setLayoutParams(layoutParams);
		mSlidingMenu.setMenu(view);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	/** 本应用只有左侧菜单，没有第二菜单 */
	@Override
	public void showSecondaryMenu() {
	}

	/** 不使用ActionBar，内容视图整体随菜单滑动 */
	@Override
	public void setSlidingActionBarEnabled(boolean b) {
	}
}
