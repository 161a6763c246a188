/*
 * Base FragmentActivity that acts as a View.OnClickListener; its onClick does nothing, so clicks
 * have effect only where a subclass overrides it.
 */
package android.cn.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {

	}
}
