/*
 * Stand-in for the Umeng update interface com.umeng.update.UmengUpdateListener. updateStatus:
 * 0 has update, 1 no update, 2 no Wi-Fi, 3 timed out.
 */
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
