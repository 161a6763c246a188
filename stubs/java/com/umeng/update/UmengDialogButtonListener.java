/*
 * Stand-in for the Umeng update interface com.umeng.update.UmengDialogButtonListener (the
 * button chosen in the update dialog).
 */
package com.umeng.update;

public interface UmengDialogButtonListener {

	void onClick(int status);
}
