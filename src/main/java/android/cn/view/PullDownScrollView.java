/*
 * A LinearLayout that puts the header view first and hides it with a negative top margin equal to
 * its height. A downward drag past touch slop, while no other child can scroll up, is intercepted.
 * onTouchEvent then moves the header by half the finger distance and switches the text once the
 * header is fully shown. Releasing at full height starts a refresh: the header is pinned at top 0
 * and the listener is called, and finishRefresh hides the header again. While refreshing, all
 * touches go to the children.
 */
package android.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新的容器：内容(如ScrollView)滚到顶部时继续下拉，顶部出现 PullDownElasticImpl 的提示，
 * 拉够距离松开后通知 RefreshListener，数据返回后调用 finishRefresh 收起。
 */
public class PullDownScrollView extends LinearLayout {

	/** 下拉距离与提示移动距离之比 */
	private static final int RATIO = 2;

	/**
	 * Called inside the ACTION_UP handling. The receiver must later call finishRefresh, or new
	 * pulls stay blocked.
	 */
	public interface RefreshListener {
		void onRefresh(PullDownScrollView view);
	}

	private PullDownElasticImpl elastic;
	private View elasticView;
	/**
	 * The measured header height in pixels. It is also the pull distance, after dividing by RATIO,
	 * needed to trigger a refresh.
	 */
	private int elasticHeight;
	private RefreshListener refreshListener;
	private int touchSlop;
	/**
	 * The Y of the last ACTION_DOWN, the origin for every pull distance.
	 */
	private float downY;
	/**
	 * Set once a drag qualifies as a pull. It makes onInterceptTouchEvent take the gesture.
	 */
	private boolean pulling;
	/**
	 * True from release until finishRefresh, and blocks new pulls meanwhile.
	 */
	private boolean refreshing;

	public PullDownScrollView(Context context) {
		super(context);
		init(context);
	}

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	public void setPullDownElastic(PullDownElasticImpl pullDownElastic) {
		// Removing the old header first means replacing the elastic never leaves two headers.
		if (elasticView != null) {
			removeView(elasticView);
		}
		elastic = pullDownElastic;
		elasticView = elastic.getElasticLayout();
		elasticHeight = elastic.getElasticHeight();
		// Index 0 places the header above all the content in the vertical layout.
		addView(elasticView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The negative margin hides the header above the top edge.
		setElasticTop(-elasticHeight);
	}

	/** 刷新完成，收起提示 */
	public void finishRefresh() {
		if (elastic == null) {
			return;
		}
		refreshing = false;
		elastic.refreshFinished();
		// Measured again because refreshFinished changes the text, which can change the height.
		elasticHeight = elastic.getElasticHeight();
		setElasticTop(-elasticHeight);
	}

	/** 内容是否已在顶部 */
	private boolean contentAtTop() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Any child other than the header that can still scroll up means the content is not at
			// the top.
			if (child != elasticView && child.canScrollVertically(-1)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (elastic == null || refreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move larger than touch slop counts. Upward or small moves leave the
			// gesture with the child.
			if (ev.getY() - downY > touchSlop && contentAtTop()) {
				pulling = true;
			}
			break;
		}
		// Returning true takes the rest of the gesture, so later events arrive at onTouchEvent.
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (elastic == null || refreshing) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// The down event is consumed so that the following moves reach this view when no child
			// took it.
			return true;
		case MotionEvent.ACTION_MOVE:
			// The cast applies before the division, so the distance is truncated, then halved in
			// integer math, and upward drags clamp to 0. For example, a 120-pixel header and a
			// 250-pixel drag give 125: the header top becomes 5 and the text switches to release.
			int pull = (int) Math.max(0, ev.getY() - downY) / RATIO;
			elastic.changeElasticState(pull >= elasticHeight ? PullDownElasticImpl.RELEASE
					: PullDownElasticImpl.PULL_DOWN);
			setElasticTop(pull - elasticHeight);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			// Only ACTION_UP with half the drag at least equal to the header height starts a
			// refresh. ACTION_CANCEL always snaps the header back.
			if (ev.getAction() == MotionEvent.ACTION_UP
					&& (ev.getY() - downY) / RATIO >= elasticHeight) {
				refreshing = true;
				elastic.changeElasticState(PullDownElasticImpl.REFRESHING);
				// The header is fully visible while refreshing.
				setElasticTop(0);
				if (refreshListener != null) {
					refreshListener.onRefresh(this);
				}
			} else {
				elastic.changeElasticState(PullDownElasticImpl.PULL_DOWN);
				setElasticTop(-elasticHeight);
			}
			return true;
		}
		// Other actions, such as extra pointers, go to LinearLayout.
		return super.onTouchEvent(ev);
	}

	private void setElasticTop(int top) {
		// Moves the header by changing topMargin. setLayoutParams makes the layout run again.
		LayoutParams lp = (LayoutParams) elasticView.getLayoutParams();
		lp.topMargin = top;
		elasticView.setLayoutParams(lp);
	}
}
