/*
 * A list whose rows can show either of two child views. A leftward horizontal fling on a row hides
 * its front view and shows its back view. A rightward fling, or a click on any other row, restores
 * every visible row. One row at a time is tracked as open, by adapter position. Clicks on it go to
 * onClickBackView and clicks elsewhere go to onClickFrontView. The gesture detector sees every
 * touch before the normal list handling.
 */
package android.cn.zhiyou.swipelistview;

import android.cn.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 可左滑的列表：行布局含正面 swipelist_frontview 和背面 swipelist_backview，向左滑动显示背面，
 * 向右滑动收回；点击分别通知 onClickFrontView / onClickBackView
 */
public class SwipeListView extends ListView {

	private BaseSwipeListViewListener mListener;
	private GestureDetector mGestureDetector;
	/**
	 * Adapter position of the open row, or INVALID_POSITION when none is open.
	 */
	private int mOpenedPosition = INVALID_POSITION;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Flings that are more vertical than horizontal are left to normal scrolling; the
				// fling's starting point picks the row.
				if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				if (velocityX < 0) {
					openItem(pointToPosition((int) e1.getX(), (int) e1.getY()));
				} else {
					closeOpenedItems();
				}
				return true;
			}
		});
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		mListener = listener;
		// Must be given a non-null listener, because the click handler calls it without checking.
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == mOpenedPosition) {
					mListener.onClickBackView(position);
				} else {
					closeOpenedItems();
					mListener.onClickFrontView(position);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	private void openItem(int position) {
		closeOpenedItems();
		// Only visible rows are children, so the child index is the position minus the first
		// visible position. The previously open row is closed even when INVALID_POSITION or an
		// off-screen row leaves nothing new open.
		View row = getChildAt(position - getFirstVisiblePosition());
		if (position == INVALID_POSITION || row == null) {
			return;
		}
		row.findViewById(R.id.swipelist_frontview).setVisibility(View.GONE);
		row.findViewById(R.id.swipelist_backview).setVisibility(View.VISIBLE);
		mOpenedPosition = position;
	}

	/**
	 * 收回所有已滑开的行
	 */
	public void closeOpenedItems() {
		for (int i = 0; i < getChildCount(); i++) {
			View front = getChildAt(i).findViewById(R.id.swipelist_frontview);
			if (front != null) {
				front.setVisibility(View.VISIBLE);
				getChildAt(i).findViewById(R.id.swipelist_backview).setVisibility(View.GONE);
			}
		}
		mOpenedPosition = INVALID_POSITION;
	}
}
