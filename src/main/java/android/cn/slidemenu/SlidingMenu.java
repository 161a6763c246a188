/*
 * Lays out a menu view beneath a content view and slides the content right to uncover the menu.
 * mOffset, the content's left edge, is the one position state: onLayout places both children from
 * it, dispatchDraw draws the shadow at it, and mAnimStep moves it with a Scroller every 16 ms
 * while requesting layout. showMenu and showContent set mMenuShowing at once and animate toward
 * getMenuWidth() or 0; onAnimEnd then fires the listeners and hides the menu after closing. Touch
 * handling turns horizontal drags and taps on the exposed content into these two calls.
 */
package android.cn.slidemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 侧边栏：菜单(behind)在下，内容(above)在上；打开时内容右移，露出菜单，内容只留 behindOffset 宽。
 */
public class SlidingMenu extends ViewGroup {

	/** 触摸方式：边缘、全屏、不可滑动 */
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	/** 是否允许手指滑动打开菜单 */
	public static boolean canSlideLeft = true;

	private static final int DURATION = 250;

	private View mMenu;
	private View mContent;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	/**
	 * The menu moves at this fraction of the content's speed, giving a parallax effect.
	 */
	private float mBehindScrollScale = 0.33f;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;

	/** 内容左边当前位置 */
	private int mOffset;
	private boolean mMenuShowing;
	private Scroller mScroller;
	private int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mDragging;

	private OnOpenListener mOpenListener;
	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;

	public interface OnOpenListener {
		void onOpen();

		void onOpenStart();

		void onOpenEnd();
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private Runnable mAnimStep = new Runnable() {
		@Override
		public void run() {
			boolean more = mScroller.computeScrollOffset();
			mOffset = mScroller.getCurrX();
			requestLayout();
			invalidate();
			if (more) {
				postDelayed(this, 16);
			} else {
				onAnimEnd();
			}
		}
	};

	public SlidingMenu(Context context) {
		super(context);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	public void setMenu(View v) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = v;
		// Index 0 puts the menu first among the children, so it is drawn under the content.
		addView(v, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Hidden while closed; showMenu shows it before animating and onAnimEnd hides it after
		// closing.
		mMenu.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
	}

	public void setContent(View v) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = v;
		addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setOnOpenListener(OnOpenListener l) {
		mOpenListener = l;
	}

	public void setOnOpenedListener(OnOpenedListener l) {
		mOpenedListener = l;
	}

	public void setOnClosedListener(OnClosedListener l) {
		mClosedListener = l;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		if (mMenuShowing) {
			return;
		}
		mMenuShowing = true;
		if (mMenu != null) {
			mMenu.setVisibility(VISIBLE);
		}
		// onOpen and onOpenStart fire before the slide, onOpenEnd only when the slide finishes.
		if (mOpenListener != null) {
			mOpenListener.onOpen();
			mOpenListener.onOpenStart();
		}
		smoothTo(getMenuWidth());
	}

	public void showContent() {
		if (!mMenuShowing) {
			return;
		}
		mMenuShowing = false;
		smoothTo(0);
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int getMenuWidth() {
		// Example: width 1080 with a behind offset of 200 gives an open offset of 880, leaving 200
		// px of content visible.
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void smoothTo(int x) {
		removeCallbacks(mAnimStep);
		mScroller.abortAnimation();
		// Starting from the current mOffset lets a reversal mid-slide continue from where the
		// content is rather than jumping.
		mScroller.startScroll(mOffset, 0, x - mOffset, 0, DURATION);
		post(mAnimStep);
	}

	private void onAnimEnd() {
		if (mMenuShowing) {
			if (mOpenListener != null) {
				mOpenListener.onOpenEnd();
			}
			if (mOpenedListener != null) {
				mOpenedListener.onOpened();
			}
		} else {
			if (mMenu != null) {
				mMenu.setVisibility(INVISIBLE);
			}
			if (mClosedListener != null) {
				mClosedListener.onClosed();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mMenu != null) {
			mMenu.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset),
					MeasureSpec.EXACTLY), h);
		}
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		// mOffset is snapped to the state's end position only when no slide is running, so a
		// resize keeps the menu open or closed while animations still drive it.
		if (mScroller.isFinished()) {
			// 大小改变时保持打开/关闭状态
			mOffset = mMenuShowing ? Math.max(0, width - mBehindOffset) : 0;
		}
		if (mMenu != null) {
			int menuWidth = mMenu.getMeasuredWidth();
			// Parallax example: menu width 880 and scale 0.33 put the menu at -290 when closed
			// (the cast truncates -290.4) and at 0 when fully open.
			int left = (int) ((mOffset - menuWidth) * mBehindScrollScale);
			mMenu.layout(left, 0, left + menuWidth, b - t);
		}
		if (mContent != null) {
			mContent.layout(mOffset, 0, mOffset + width, b - t);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShadowDrawable != null && mShadowWidth > 0 && mOffset > 0) {
			mShadowDrawable.setBounds(mOffset - mShadowWidth, 0, mOffset, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// 菜单打开时点击露出的内容：收回菜单
			return mMenuShowing && mDownX >= mOffset;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// A drag starts only past the touch slop, more horizontal than vertical and in a
			// direction canDrag allows.
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
					&& canDrag(dx)) {
				mDragging = true;
			}
			return mDragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Claims the gesture so later moves and the release arrive here; mDownX comes from
			// onInterceptTouchEvent.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (!mDragging && Math.abs(dx) > mTouchSlop && canDrag(dx)) {
				mDragging = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			float upDx = ev.getX() - mDownX;
			if (mDragging) {
				// Release direction alone decides: any rightward net move opens, otherwise the
				// menu closes.
				if (upDx > 0) {
					showMenu();
				} else {
					showContent();
				}
			} else if (mMenuShowing && mDownX >= mOffset) {
				showContent();
			}
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			return true;
		}
		return false;
	}

	/** 向右滑打开(需允许滑动)，向左滑关闭 */
	private boolean canDrag(float dx) {
		if (mMenuShowing) {
			return dx < 0;
		}
		if (dx <= 0 || !canSlideLeft || mTouchModeAbove == TOUCHMODE_NONE) {
			return false;
		}
		// Margin mode accepts drags that start in the left tenth, e.g. x up to 108 on a 1080 px
		// wide view.
		return mTouchModeAbove == TOUCHMODE_FULLSCREEN || mDownX <= getWidth() / 10;
	}
}
