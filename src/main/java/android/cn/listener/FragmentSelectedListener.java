/*
 * Callback fired when a fragment is selected, carrying a Bundle of arguments.
 */
package android.cn.listener;

import android.os.Bundle;

/**
 * 选中Fragment
 * 
 */
public interface FragmentSelectedListener {
    public void fragmentSelected(Bundle bundle);
}
