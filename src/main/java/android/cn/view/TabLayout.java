/*
 * Lays out children left to right and wraps to a new row when the next child, with its margins,
 * would pass the content width. onMeasure and onLayout run the same wrapping walk, so both must be
 * changed together or the measured size and the placement will disagree. GONE children are skipped
 * in both.
 */
package android.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 标签布局: 标签从左到右排列, 一行放不下时换到下一行
 */
public class TabLayout extends LinearLayout {

	public TabLayout(Context context) {
		super(context);
	}

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 用 views 替换原有的标签
	 */
	public void addViews(List<View> views) {
		removeAllViews();
		for (View view : views) {
			addView(view);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit, every child fits on one row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Each child is measured against the whole parent spec with nothing marked as used,
			// since its row position is not yet known.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// x > 0 keeps a child on the current row while that row is empty, so a child wider
			// than maxWidth gets its own row and no empty row is left. Example with maxWidth 200
			// and three 80-wide tabs: x goes 80, then 160, then 240 > 200 wraps the third to x 0
			// and adds lineHeight to y.
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight;
				lineHeight = 0;
			}
			x += w;
			// Measured width is the widest row, 160 in the example above, and the height is all
			// finished rows plus the last row's height.
			width = Math.max(width, x);
			lineHeight = Math.max(lineHeight, h);
		}
		setMeasuredDimension(
				resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Wraps against the width actually assigned here, which matches onMeasure when the parent
		// lays the view out at its measured width.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight;
				lineHeight = 0;
			}
			int left = getPaddingLeft() + x + lp.leftMargin;
			int top = getPaddingTop() + y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += w;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
