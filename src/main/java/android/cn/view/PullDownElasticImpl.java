/*
 * The header view for PullDownScrollView. It inflates pull_to_refresh_header and switches the tip
 * text and progress bar by state code. refreshFinished stamps the current time and returns the
 * header to the pull-down state.
 */
package android.cn.view;

import android.cn.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * PullDownScrollView 顶部的下拉提示：“下拉刷新”/“松开刷新”/“正在刷新”及最近更新时间
 */
public class PullDownElasticImpl {

	/**
	 * The header states, in the order a pull moves through them.
	 */
	public static final int PULL_DOWN = 1;
	public static final int RELEASE = 2;
	public static final int REFRESHING = 3;

	private View elasticLayout;
	private TextView tipsText;
	private TextView lastUpdatedText;
	private ProgressBar progressBar;

	public PullDownElasticImpl(Context context) {
		elasticLayout = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);
		tipsText = (TextView) elasticLayout.findViewById(R.id.pull_to_refresh_text);
		lastUpdatedText = (TextView) elasticLayout.findViewById(R.id.pull_to_refresh_updated_at);
		progressBar = (ProgressBar) elasticLayout.findViewById(R.id.pull_to_refresh_progress);
	}

	public View getElasticLayout() {
		return elasticLayout;
	}

	/**
	 * Measures with UNSPECIFIED specs, so the height is known before layout. Callers measure again
	 * after text changes.
	 */
	public int getElasticHeight() {
		elasticLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return elasticLayout.getMeasuredHeight();
	}

	public void changeElasticState(int state) {
		// The progress bar shows only while refreshing.
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		if (state == RELEASE) {
			tipsText.setText(R.string.core_release_to_refresh);
		} else if (state == REFRESHING) {
			tipsText.setText(R.string.core_refreshing);
		} else {
			// PULL_DOWN and any unknown code both land here.
			tipsText.setText(R.string.core_pull_to_refresh);
		}
	}

	/** 刷新结束，记下更新时间 */
	public void refreshFinished() {
		// Formats the time as yyyy-MM-dd HH:mm in the default time zone and fills it into the
		// core_last_updated string.
		lastUpdatedText.setText(elasticLayout.getContext().getString(R.string.core_last_updated,
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
		// Made visible here. Its visibility before the first refresh comes from the layout.
		lastUpdatedText.setVisibility(View.VISIBLE);
		changeElasticState(PULL_DOWN);
	}
}
