/*
 * Shows the resume promotion options and routes each tap to another screen. The three option
 * buttons open MyresumeSpreadBuyActivity and the three option layouts open
 * MyresumeSpreadDetailActivity, each passing an int "type" extra of 0, 1 or 2. The title bar's
 * right button opens MyResumePayRecord. init registers this activity as the click listener on
 * every control, so onClick receives all taps.
 */
package android.cn.activity.newversion;

import android.cn.R;
import android.cn.ui.base.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 简历推广页面
 * 
 */
public class MyResumeSpreadActivity extends BaseActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_resume_spread_layout);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		// BaseActivity's handling runs before the switch. Ids not listed fall through to default
		// and do nothing further here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			finish();
			break;
		case R.id.top_btn:
			gotoSpreadbuy(0);
			break;
		case R.id.hightlight_btn:
			gotoSpreadbuy(1);
			break;
		case R.id.both_btn:
			gotoSpreadbuy(2);
			break;
		case R.id.to_top_lay:
			gotoSpreadDetail(0);
			break;
		case R.id.to_hight_lay:
			gotoSpreadDetail(1);
			break;
		case R.id.to_both_lay:
			gotoSpreadDetail(2);
			break;
		case R.id.top_bar_right_btn_wp:
			gotoRecord();
			break;
		default:
			break;
		}
	}

	private void init() {
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.activity_title))
				.setText(getString(R.string.resume_spread));
		Button recordBtn = (Button) findViewById(R.id.top_bar_right_btn_wp);
		// The shared right title-bar button is made visible and relabelled, since this screen
		// reuses it as the payment-record entry.
		recordBtn.setVisibility(View.VISIBLE);
		recordBtn.setText(getString(R.string.pay_record));
		recordBtn.setOnClickListener(this);

		findViewById(R.id.to_top_lay).setOnClickListener(this);
		findViewById(R.id.to_hight_lay).setOnClickListener(this);
		findViewById(R.id.to_both_lay).setOnClickListener(this);

		findViewById(R.id.top_btn).setOnClickListener(this);
		findViewById(R.id.hightlight_btn).setOnClickListener(this);
		findViewById(R.id.both_btn).setOnClickListener(this);

	}

	private void gotoRecord() {
		Intent intent = new Intent(this, MyResumePayRecord.class);
		startActivity(intent);
	}
	/**
	 * The same type value marks one option on both screens: top_btn and to_top_lay send 0,
	 * hightlight_btn and to_hight_lay send 1, and both_btn and to_both_lay send 2.
	 */
	private void gotoSpreadbuy(int type) {

		Intent intent = new Intent(this, MyresumeSpreadBuyActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}
	private void gotoSpreadDetail(int type) {

		Intent intent = new Intent(this, MyresumeSpreadDetailActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

}
