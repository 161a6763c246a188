/*
 * A row of dots for a ViewPager. setViewPager registers this view as the pager's page-change
 * listener and reads the current page, and onPageSelected stores the new page and redraws. Each
 * callback is passed on to the optional listener from setOnPageChangeListener.
 */
package android.cn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 翻页圆点:每页一个圆点,当前页为实心
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The dot radius in pixels, equal to 3 dp.
	 */
	private float radius;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 3 * context.getResources().getDisplayMetrics().density;
		paintFill.setColor(Color.GRAY);
		paintStroke.setColor(Color.LTGRAY);
	}

	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// Takes the pager's page-change listener slot, so other code should listen through
		// setOnPageChangeListener here.
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is one dot diameter plus the vertical padding plus 1 pixel. resolveSize lets the
		// parent's spec cap or override it, while width takes the full spec size.
		int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn before setViewPager, or while the pager has no adapter.
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		// Centres sit three radii apart, which leaves one radius of space between neighbouring
		// dots.
		float gap = radius * 3;
		// Centres the row. For example, width 300 with 5 pages and gap 9 puts the first centre at
		// (300 - 36) / 2 = 132.
		float left = (getWidth() - gap * (count - 1)) / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + gap * i, cy, radius, i == mCurrentPage ? paintFill : paintStroke);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
