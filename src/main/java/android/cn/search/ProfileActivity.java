/*
 * Shows a member's company profile: name, type, scale, industry, address, introduction and a map
 * link. The profile JSON is cached in a SharedPreferenceUtil store named "companyintroduce".
 * onResume renders from that cache through init when it holds a value. Otherwise progressshow
 * shows a dialog and fetches the memInfo object for memId on a background thread, then stores it.
 * mHandler then closes the dialog and either calls init, which reads the stored string again, or
 * shows a retry message.
 */
package android.cn.search;

import android.app.Activity;
import android.cn.R;
import android.cn.dialog.CustomDialog;
import android.cn.util.SharedPreferenceUtil;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司简介
 */
public class ProfileActivity extends Activity {

	TextView memName1;
	TextView memIntroduction;
	TextView address;
	CustomDialog dialog;
	private SharedPreferenceUtil mSP;

	private String website = "wu";
	private String memId = "wu";
	private String memName = "wu";
	private Context context;
	/**
	 * Profile JSON read from preferences in onCreate, and read again in init. An empty or null
	 * value sends onResume to the network instead.
	 */
	private String companyStr;
	private String companyTypeStr;
	private String companyScaleStr;
	private String companyHangyeStr;
	private TextView companyType;
	private TextView companyScale;
	private TextView companyHangye;

	RelativeLayout localtion_layout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_profile);
		context = this;
		Bundle bundel = this.getIntent().getExtras();
		website = bundel.get("website").toString();
		memId = bundel.get("memId").toString();
		memName = bundel.get("memName").toString();
		memName1 = (TextView) this.findViewById(R.id.memName1);
		memName1.setText(memName);

		localtion_layout = (RelativeLayout) this
				.findViewById(R.id.profile_company_map_layout);
		mSP = new SharedPreferenceUtil(this, "companyintroduce");
		companyStr = mSP.getCompanyIntroduce();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so when the cache is empty a new request is started each time the
		// screen comes back.
		if (companyStr == null || (companyStr != null && companyStr.equals(""))) {
			progressshow();
		} else {
			init();
		}
	}

	/**
	 * Passes the coordinates as doubles under "latitude" and "longitude" for LocationActivity to
	 * read.
	 */
	public void gotoMapActivity(double latitude, double longitude) {
		Intent it = new Intent(context, LocationActivity.class);
		Bundle bundle = new Bundle();
		bundle.putDouble("latitude", latitude);
		bundle.putDouble("longitude", longitude);

		it.putExtras(bundle);
		startActivity(it);
	}

	private void init() {
		companyType = (TextView) findViewById(R.id.company_property);
		companyScale = (TextView) findViewById(R.id.company_scale);
		companyHangye = (TextView) findViewById(R.id.trade_property);
		address = (TextView) this.findViewById(R.id.address);
		memIntroduction = (TextView) this.findViewById(R.id.memIntroduction);

		companyStr = mSP.getCompanyIntroduce();
		JSONObject jsonObject;
		try {
			// getString and getDouble throw on a missing key. Fields after the failing one stay
			// unset and no click listener is attached.
			jsonObject = new JSONObject(companyStr);
			companyTypeStr = jsonObject.getString("properityName");
			if (companyTypeStr != null && companyType != null) {
				companyType.setText(companyTypeStr);
			}
			companyScaleStr = jsonObject.getString("memgm");
			if (companyScaleStr != null && companyScale != null) {
				companyScale.setText(companyScaleStr);
			}
			companyHangyeStr = jsonObject.getString("callingName");
			if (companyHangyeStr != null && companyHangye != null) {
				companyHangye.setText(companyHangyeStr);
			}
			address.setText(jsonObject.getString("address"));
			memIntroduction.setText(jsonObject.getString("memIntroduction"));

			final Double mLatitude = jsonObject.getDouble("latitude");
			final Double mLongitude = jsonObject.getDouble("longitude");
			// Both values must be strictly positive. For example, latitude 0 with longitude 30
			// keeps the icon hidden and makes taps do nothing.
			if (mLatitude > 0 && mLongitude > 0) {
				ImageView iconImageView = (ImageView) localtion_layout
						.findViewById(R.id.profile_company_position);
				iconImageView.setVisibility(View.VISIBLE);
			}

			localtion_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mLatitude > 0 && mLongitude > 0) {
						gotoMapActivity(mLatitude, mLongitude);
					}
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the main thread. It closes the loading dialog first, so the dialog is dismissed for
	 * both codes.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (dialog != null && dialog.isShowing()) {

				dialog.cancel();
			}

			switch (msg.what) {
			case 1:// 成功
				init();
				break;
			case 2:
				Toast.makeText(context,
						context.getResources().getString(R.string.try_again_later),
						Toast.LENGTH_SHORT).show();
				// Replaces the company name, which onCreate had set from the extras, with the
				// retry text.
				memName1.setText(R.string.try_again_later);
				break;
			}

		}
	};

	/**
	 * Creates a 180×180 dialog and sets its message before the thread starts. Its handle is kept
	 * in dialog so mHandler can cancel it.
	 */
	private void progressshow() {
		dialog = new CustomDialog(context, 180, 180,
				R.layout.layout_dialog, R.style.Theme_dialog);
		dialog.show();
		TextView mess = (TextView) dialog.findViewById(R.id.message);
		mess.setText(R.string.now_load_wait);

		new Thread() {
			public void run() {
				try {
					// Waits half a second before sending the request.
					sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				String path = https.url7;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("memId", memId));
				System.out.println(path + "  " + params.toString());
				http.getHttpClient();
				String result = http.doPost(path, params, context);
				Message msg1 = new Message();
				// A result of "0" is a failed request and maps to code 2. In that case nothing is
				// written to preferences.
				if (result.equals("0")) {
					msg1.what = 2;
					mHandler.sendMessage(msg1);
				} else {
					try {
						JSONObject json = new JSONObject(result);
						JSONObject json1 = json.getJSONObject("memInfo");
						// If memInfo cannot be parsed, nothing is stored and code 2 is sent.
						mSP.setCompanyIntroduce(json1.toString());
						// The handler's init reads the value just stored through mSP, not
						// companyStr from the thread.
						msg1.what = 1;
					} catch (JSONException e) {
						e.printStackTrace();
						msg1.what = 2;
					}
					mHandler.sendMessage(msg1);
				}
			};
		}.start();
	}

}
