/*
 * Empty callbacks for SwipeListView row clicks; subclasses override the ones they need.
 */
package android.cn.zhiyou.swipelistview;

/**
 * SwipeListView 的监听：点击正面(未滑开的行)或背面(已滑开的行)
 */
public class BaseSwipeListViewListener {

	public void onClickFrontView(int position) {
	}

	public void onClickBackView(int position) {
	}
}
