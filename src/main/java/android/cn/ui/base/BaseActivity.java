package android.cn.ui.base;

import android.app.Activity;
import android.cn.R;
import android.cn.dialog.CustomDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class BaseActivity extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {

	}
	
	/**
	 * Holds only the most recent dialog. Calling showProgressDialog again without dismissing first
	 * dismisses the earlier dialog before the new one is shown.
	 */
	private CustomDialog dialog;
	protected void showProgressDialog(String message) {

		dismissProgressDialog();
		dialog = new CustomDialog(this, 180, 180, R.layout.layout_dialog,
				R.style.Theme_dialog);
		dialog.show();
		TextView mMessage = (TextView)dialog.findViewById(R.id.message);
		mMessage.setText(message);
	}
	
	protected void dismissProgressDialog() {
		if( dialog != null && dialog.isShowing() ){
			dialog.dismiss();
		}
		// Cleared in every case, so a second dismiss call does nothing.
		dialog = null;
	}
	
}
