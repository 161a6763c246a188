/*
 * Adds a pull-down header to a ListView. onScroll records which item is first visible, and
 * onTouchEvent starts a pull only while that item is the header at position 0, turning finger
 * travel into header top padding and a state. changeState is the one place that maps a state to
 * tip text, spinner visibility and padding, and it ignores repeated states. A release past the
 * full header height switches to REFRESHING and calls whichever listeners are set; the header then
 * stays open until the caller invokes onRefreshComplete, which returns it to DONE and hides it.
 */
package android.cn.view;

import android.cn.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的ListView：列表在顶部时下拉出现表头“下拉刷新”，拉够距离变为“松开刷新”，松开后“正在刷新”并通知监听器，
 * 数据返回后由调用者 onRefreshComplete 收起表头。使用者设置自己的 OnScrollListener 时须把 onScroll/onScrollStateChanged 转给本类。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉距离与表头移动距离之比 */
	private static final int RATIO = 2;

	/**
	 * Header states. A drag moves between PULL_TO_REFRESH and RELEASE_TO_REFRESH, an up in
	 * RELEASE_TO_REFRESH leads to REFRESHING, and every other ending returns to DONE.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnRefreshsListener {
		void onRefreshStart();

		void onRefresh();
	}

	private View headView;
	private TextView tipsText;
	private TextView lastUpdatedText;
	private ProgressBar progressBar;
	/**
	 * Natural height of the header, measured once in init; a top padding of minus this value hides
	 * the header exactly.
	 */
	private int headHeight;

	private int state = DONE;
	/**
	 * Index of the first visible item, kept current by onScroll; 0 means the header is at the top
	 * and a pull may begin.
	 */
	private int firstItemIndex;
	/**
	 * True while the current gesture is tracked as a pull, with startY holding the y where
	 * tracking began; cleared on up or cancel.
	 */
	private boolean recording;
	private int startY;

	private OnRefreshListener refreshListener;
	private OnRefreshsListener refreshsListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);
		tipsText = (TextView) headView.findViewById(R.id.pull_to_refresh_text);
		lastUpdatedText = (TextView) headView.findViewById(R.id.pull_to_refresh_updated_at);
		progressBar = (ProgressBar) headView.findViewById(R.id.pull_to_refresh_progress);
		// Both specs are UNSPECIFIED so the header reports its natural height, which must be known
		// before it is hidden with negative padding.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		setHeadPadding(-headHeight);
		// Added as a non-selectable header, so it sits at position 0, which the firstItemIndex ==
		// 0 checks rely on.
		addHeaderView(headView, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshsListener listener) {
		refreshsListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull is armed only when the list is already at the top.
			if (firstItemIndex == 0) {
				recording = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// If the list reaches the top during the move, tracking starts there, so the pull
			// distance counts from that point and not from the original down.
			if (!recording && firstItemIndex == 0) {
				recording = true;
				startY = y;
			}
			if (recording && state != REFRESHING) {
				// The header moves half the finger travel. Example with headHeight 60: a 150 px
				// drag gives pull 75 >= 60, so RELEASE_TO_REFRESH with top padding 15; an 80 px
				// drag gives pull 40, so PULL_TO_REFRESH with padding -20 and the header partly
				// hidden.
				int pull = (y - startY) / RATIO;
				if (pull > 0) {
					changeState(pull >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					setHeadPadding(pull - headHeight);
					// Keeps the list pinned at the header while it grows, so the drag reveals the
					// header instead of scrolling the items.
					setSelection(0);
				} else if (state != DONE) {
					changeState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a real ACTION_UP starts a refresh; a cancel from the same state falls to the
			// else branch and hides the header.
			if (state == RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
				changeState(REFRESHING);
				// Both listener kinds may be set and both are called; OnRefreshsListener gets
				// onRefreshStart before onRefresh.
				if (refreshsListener != null) {
					refreshsListener.onRefreshStart();
					refreshsListener.onRefresh();
				}
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state != REFRESHING) {
				changeState(DONE);
			}
			recording = false;
			break;
		}
		// The event is always passed on, so the list still scrolls normally and the pull logic
		// only watches.
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新结束
	 * 
	 * @param success 是否取到新数据(是则显示更新时间)
	 */
	public void onRefreshComplete(boolean success) {
		// Only a success replaces the last-updated text with the current time; a failure keeps the
		// previous text and visibility.
		if (success) {
			lastUpdatedText.setText(getContext().getString(R.string.core_last_updated,
					new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
			lastUpdatedText.setVisibility(View.VISIBLE);
		}
		// If the state is already DONE, changeState returns early and nothing else changes.
		changeState(DONE);
	}

	public void onRefreshComplete() {
		onRefreshComplete(false);
	}

	/**
	 * The early return matters because ACTION_MOVE calls this on every move event.
	 */
	private void changeState(int newState) {
		if (state == newState) {
			return;
		}
		state = newState;
		switch (state) {
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsText.setText(R.string.core_pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsText.setText(R.string.core_release_to_refresh);
			break;
		case REFRESHING:
			progressBar.setVisibility(View.VISIBLE);
			tipsText.setText(R.string.core_refreshing);
			// Padding 0 shows the whole header while the refresh runs.
			setHeadPadding(0);
			break;
		case DONE:
			progressBar.setVisibility(View.GONE);
			tipsText.setText(R.string.core_pull_to_refresh);
			setHeadPadding(-headHeight);
			break;
		}
	}

	/**
	 * Changes only the top padding and keeps the header's other paddings.
	 */
	private void setHeadPadding(int top) {
		headView.setPadding(headView.getPaddingLeft(), top, headView.getPaddingRight(),
				headView.getPaddingBottom());
	}
}
