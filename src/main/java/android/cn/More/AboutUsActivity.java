/*
 * Shows a static about-us text page. It loads the shared text-page layout, sets the title and
 * fills the body from a string resource, and the top-bar back button closes the activity.
 */
package android.cn.More;

import android.app.Activity;
import android.cn.R;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 关于我们
 */
public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_text_page);
		((TextView) findViewById(R.id.activity_title)).setText("关于我们");
		((TextView) findViewById(R.id.more_text_content)).setText(R.string.more_about_us);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
