/*
 * A vertical layout with a hidden status text inserted as its first child, above the content. A
 * downward drag of more than PULL_DISTANCE while the content is scrolled to its top is intercepted
 * and shows a release hint. Lifting beyond that distance sets mRefreshing and calls the listener.
 * New pulls are not intercepted again until onRefreshComplete is called.
 */
package android.cn.zhiyou.pulltorefresh;

import android.cn.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可下拉刷新的竖直布局：在顶部向下拉过一段距离后松开即刷新，刷新完成后调用 onRefreshComplete
 */
public class PullToRefreshScrollView extends LinearLayout {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * Raw pixel distance of the drag, measured from the ACTION_DOWN position.
	 */
	private static final int PULL_DISTANCE = 80;
	private OnRefreshListener mListener;
	private TextView mHeader;
	private boolean mRefreshing;
	private float mDownY;

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setVisibility(View.GONE);
		addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		}
		// 第一个内容视图已在顶部时，向下拉由本布局处理
		View content = getChildAt(1);
		// Child 0 is the status text, so child 1 is the content. For example, a touch down at
		// y=100 and a move to y=190 gives 90 > 80, so the gesture is taken if the content's
		// scrollY is 0 and no refresh is running.
		return ev.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing && ev.getY() - mDownY > PULL_DISTANCE
				&& (content == null || content.getScrollY() == 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			mHeader.setText(R.string.zhiyou_pull_to_refresh_release);
			mHeader.setVisibility(View.VISIBLE);
		} else if (ev.getAction() == MotionEvent.ACTION_UP && !mRefreshing) {
			// Lifting within the distance, for example at y=150 after a touch down at 100, only
			// hides the text and does not refresh.
			if (ev.getY() - mDownY <= PULL_DISTANCE) {
				mHeader.setVisibility(View.GONE);
				return true;
			}
			// Set before calling the listener so pulls made during the refresh are ignored until
			// onRefreshComplete.
			mRefreshing = true;
			mHeader.setText(R.string.zhiyou_pull_to_refresh_refreshing);
			if (mListener != null) {
				mListener.onRefresh();
			}
		}
		return true;
	}

	/**
	 * 刷新完成，隐藏顶部提示
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
	}
}
