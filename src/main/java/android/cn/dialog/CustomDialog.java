/*
 * Dialog whose window size is given in dp and centred on screen.
 */
package android.cn.dialog;

import android.app.Dialog;
import android.cn.R;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 等待对话框：指定大小(dp)、布局和样式，或使用默认布局显示一句提示
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int width, int height, int layout, int style) {
		super(context, style);
		setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		float density = context.getResources().getDisplayMetrics().density;
		// Converts dp to pixels: 180 dp at density 1.5 becomes 270 px.
		params.width = (int) (width * density);
		params.height = (int) (height * density);
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}

	public CustomDialog(Context context, String message) {
		// The other constructor must set the default layout first, so that the message view can be
		// found afterwards.
		this(context, 180, 180, R.layout.layout_dialog, R.style.Theme_dialog);
		((TextView) findViewById(R.id.message)).setText(message);
	}
}
