/*
 * A horizontal chooser row made of a text label and an arrow glyph. setmPopupWindow turns the
 * arrow up as soon as it is called and hooks the popup's dismissal to turn it back down. The arrow
 * therefore points up from that call until the popup closes.
 */
package android.cn.zhiyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 选择框：显示当前选项，点击弹出关联的选择列表，列表显示时箭头朝上
 */
public class CustomChooseView extends LinearLayout {

	private TextView mTextView;
	private TextView mArrowView;
	private PopupWindow mPopupWindow;

	public CustomChooseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setClickable(true);
		mTextView = new TextView(context);
		mTextView.setTextSize(16);
		// Zero width with weight 1 gives the label all the space the arrow leaves.
		addView(mTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mArrowView = new TextView(context);
		mArrowView.setText("▼");
		addView(mArrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public TextView getmTextView() {
		return mTextView;
	}

	/**
	 * 设置关联的弹出框
	 */
	public void setmPopupWindow(PopupWindow popupWindow) {
		mPopupWindow = popupWindow;
		mArrowView.setText("▲");
		// Replaces any dismiss listener already set on this popup.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mArrowView.setText("▼");
			}
		});
	}
}
