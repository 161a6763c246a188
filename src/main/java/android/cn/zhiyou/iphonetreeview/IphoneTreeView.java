/*
 * Adds a pinned group header to the expandable list. On every layout and scroll it finds the group
 * of the first visible row. If that group is expanded, it binds the shared header view through the
 * adapter's getGroupView, measures it to the list width and draws it over the rows after they are
 * drawn. A tap on the header collapses that group. Nothing is pinned until setHeaderView has been
 * called.
 */
package android.cn.zhiyou.iphonetreeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 仿iPhone的分组列表：展开的分组滚动到顶部时，其组标题固定在列表顶端，点击可收起该组
 */
public class IphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener {

	private View mHeaderView; // 固定的组标题，与组标题同一布局
	private boolean mHeaderVisible;
	/**
	 * Group shown in the header; meaningful only while mHeaderVisible is true.
	 */
	private int mHeaderGroup = -1;

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		configureHeaderView();
	}

	/* 第一个可见项所在的组已展开时，用该组的标题刷新固定标题 */
	private void configureHeaderView() {
		// Resetting first makes every early return below leave the header hidden.
		mHeaderVisible = false;
		if (mHeaderView == null || getExpandableListAdapter() == null || getChildCount() == 0) {
			return;
		}
		// getPackedPositionGroup gives the group of the first visible row whether it is a group or
		// a child row, and a negative value when there is none.
		int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
		if (group < 0 || !isGroupExpanded(group)) {
			return;
		}
		mHeaderGroup = group;
		// Passing mHeaderView as convertView lets the adapter rebind it in place instead of
		// inflating a new view.
		getExpandableListAdapter().getGroupView(group, true, mHeaderView, this);
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderView.layout(0, 0, getWidth(), mHeaderView.getMeasuredHeight());
		mHeaderVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 点击固定标题收起该组
		if (mHeaderVisible && ev.getY() <= mHeaderView.getHeight()) {
			// Only ACTION_UP collapses the group, but down and move events inside the header are
			// still consumed by the return below, so rows under it never receive them.
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				collapseGroup(mHeaderGroup);
				// Selecting the collapsed group scrolls its row back into view.
				setSelectedGroup(mHeaderGroup);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Rebinding on each scroll keeps the header in step with whichever group now tops the
		// list.
		configureHeaderView();
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
