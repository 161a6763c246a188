/*
 * A dialog whose views exist only after showDialog. That call sets the layout, sizes and offsets
 * the window, looks up the title, content and two button views, then shows the dialog. The setters
 * write to those looked-up views, so calling them before showDialog throws NullPointerException.
 */
package android.cn.view;

import android.app.Dialog;
import android.cn.R;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 确认对话框:标题、内容、确定(dlg_confirm)和取消(dlg_cancel)两个按钮,
 * 按钮的点击交给调用方的 OnClickListener 处理。
 */
public class ConfirmDialog extends Dialog {
	private TextView titleTv, contentTv, posTv, disTv;

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 显示对话框
	 * 
	 * @param layoutResID 布局,0 为默认布局
	 * @param x 窗口横向偏移
	 * @param y 窗口纵向偏移
	 * @param animStyle 窗口动画样式
	 */
	public void showDialog(int layoutResID, int x, int y, int animStyle) {
		// A custom layout needs the ids dlg_title, dlg_content, dlg_confirm and dlg_cancel for the
		// setters to work.
		setContentView(layoutResID == 0 ? R.layout.confirm_dialog : layoutResID);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// x and y are offsets from the position the window's gravity gives it.
		params.x = x;
		params.y = y;
		// The window takes 80% of the screen width, so a 1080-pixel screen gives 864.
		params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
		window.setAttributes(params);
		window.setWindowAnimations(animStyle);
		titleTv = (TextView) findViewById(R.id.dlg_title);
		contentTv = (TextView) findViewById(R.id.dlg_content);
		posTv = (TextView) findViewById(R.id.dlg_confirm);
		disTv = (TextView) findViewById(R.id.dlg_cancel);
		show();
	}

	public void setMTitle(String title) {
		titleTv.setText(title);
	}

	public void setContent(String content) {
		contentTv.setText(content);
	}

	/** 确定按钮的文字 */
	public void setPosContent(String text) {
		posTv.setText(text);
	}

	/** 取消按钮的文字 */
	public void setDisContent(String text) {
		disTv.setText(text);
	}

	public void setTouchOutside(boolean cancel) {
		setCanceledOnTouchOutside(cancel);
	}

	/**
	 * Both buttons share one listener, which must tell them apart, for example by view id.
	 */
	public void setmOnClickListener(View.OnClickListener listener) {
		posTv.setOnClickListener(listener);
		disTv.setOnClickListener(listener);
	}
}
