/*
 * Base fragment giving subclasses a string lookup that falls back to the application object once
 * getActivity() returns null.
 */
package android.cn.ui.base;

import android.cn.ui.MyApplication;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

	/**
	 * 取字符串；Fragment已脱离Activity时(如网络线程返回后)从Application取
	 */
	protected String getTheString(int resId) {
		if (getActivity() != null) {
			return getActivity().getString(resId);
		}
		return MyApplication.getInstance().getString(resId);
	}
}
