/*
 * Callback asking an implementer to refresh itself with data passed in a Bundle.
 */
package android.cn.listener;

import android.os.Bundle;

public interface FragmentReloadListener {

	/**
	 * 刷新
	 * @param bundle
	 */
	public void reload(Bundle bundle);
}
