/*
 * A confirmation dialog whose cancel and confirm buttons share one caller listener. That listener
 * tells the buttons apart by view id and must dismiss the dialog itself, since nothing here does.
 */
package android.cn.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.cn.R;
import android.view.View;

/**
 * 清除缓存确认框，取消(R.id.cancel)和确定(R.id.confirm)交给调用者处理
 */
public class ClearCacheDialog extends Dialog {

	public ClearCacheDialog(Activity activity, View.OnClickListener listener) {
		super(activity, R.style.my_dialog);
		setContentView(R.layout.clear_cache_dialog);
		findViewById(R.id.cancel).setOnClickListener(listener);
		findViewById(R.id.confirm).setOnClickListener(listener);
	}
}
