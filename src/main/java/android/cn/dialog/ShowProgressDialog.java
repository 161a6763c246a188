package android.cn.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class ShowProgressDialog {

	/**
	 * Shows an indeterminate, non-cancelable progress dialog with the given title and message, and
	 * returns it so that the caller can dismiss it.
	 */
	public static ProgressDialog showDilog(Context ct,String st,String title,ProgressDialog progressDialog){

		progressDialog=ProgressDialog.show(ct, title, st, true, false);
		return progressDialog;
	}
}
