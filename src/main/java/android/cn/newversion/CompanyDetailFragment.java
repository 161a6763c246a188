/*
 * Shows a company's profile (type, scale, industry, address, introduction) and opens a map screen
 * for its location. The company JSON is cached per memId through SharedPreferenceUtil. initData
 * shows the cached copy at once, and only when the copy is null or empty does progressshow fetch
 * it on a background thread, cache its memInfo object and signal mHandler. On message 1 mHandler
 * reads the cache back and calls showData; on 2 it shows a retry message.
 */
package android.cn.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.dialog.CustomDialog;
import android.cn.search.LocationActivity;
import android.cn.util.SharedPreferenceUtil;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

public class CompanyDetailFragment extends Fragment {
	private Activity mainActivity;
	private View mainView;
	
	private String companyStr;
	private String companyScaleStr,companyTypeStr,companyHangyeStr;
	
	private TextView companyScale,companyType,companyHangye;
	TextView address;
	TextView memIntroduction;
	TextView memName1;
	RelativeLayout localtion_layout;
	
	CustomDialog dialog;
	private SharedPreferenceUtil mSP;
	
	/**
	 * Fallback values, kept when the arguments bundle is missing and the lookups in initData throw
	 * inside its try.
	 */
	private String website="wu",memId="wu",memName="wu";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.company_detail_frg, null);
		
		initView();
		initData();
		return mainView;
	}

	private void initView() {
		memName1 = (TextView) mainView.findViewById(R.id.memName1);
		companyType = (TextView) mainView.findViewById(R.id.company_property);
		companyScale = (TextView) mainView.findViewById(R.id.company_scale);
		companyHangye = (TextView) mainView.findViewById(R.id.trade_property);

		address = (TextView) mainView.findViewById(R.id.address);
		memIntroduction = (TextView) mainView.findViewById(R.id.memIntroduction);
	}

	private void initData() {
		try {
			memId = getArguments().getString("memId");
			memName = getArguments().getString("memName");
		} catch (Exception e) {
		}
		memName1.setText(memName);
		
		localtion_layout = (RelativeLayout) mainView.findViewById(R.id.profile_company_map_layout);
		
		companyStr = SharedPreferenceUtil.getCompanyIntroduce(mainActivity, memId);
		// A null or empty cache entry starts the network fetch; otherwise the cached JSON is shown
		// with no request.
		if (companyStr == null || (companyStr!=null && companyStr.equals(""))) {
			progressshow();
		}else
			showData(companyStr);
	}

	private void showData(String jsStr){
		try {
			// getString and getDouble throw on a missing key, so one absent field stops every
			// later field, and the map click listener, from being set.
			JSONObject company = new JSONObject(companyStr);
			companyTypeStr = company.getString("properityName");
			if (companyTypeStr != null && companyType != null)
				companyType.setText(companyTypeStr);
			companyScaleStr = company.getString("memgm");
			if (companyScaleStr != null && companyScale != null)
				companyScale.setText(companyScaleStr);
			companyHangyeStr = company.getString("callingName");
			if (companyHangyeStr != null && companyHangye != null)
				companyHangye.setText(companyHangyeStr);

			address.setText(company.getString("address"));
			memIntroduction.setText(company.getString("memIntroduction"));
			final Double mLatitude = company.getDouble("latitude");
			final Double mLongitude = company.getDouble("longitude");
			// Coordinates count as present only when both are above zero; then the position icon
			// is hidden and a click opens the map. Example: latitude 0 with longitude 116 keeps
			// the icon, and clicks do nothing.
			if (mLatitude > 0 && mLongitude > 0) {
				ImageView url_image = (ImageView) localtion_layout.findViewById(R.id.profile_company_position);
				url_image.setVisibility(View.GONE);
			}
			localtion_layout.setOnClickListener(new OnClickListener() {
				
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
	
	// 显示进度条
	private void progressshow() {
		dialog = new CustomDialog(mainActivity, 180, 180,
				R.layout.layout_dialog, R.style.Theme_dialog);
		dialog.show();
		TextView mMessage = (TextView) dialog
				.findViewById(R.id.message);
		mMessage.setText(R.string.now_load_wait);
		new Thread() {
			@Override
			public void run() {
				try {
					// Half-second pause before the request, while the dialog is already showing.
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String url = https.url7;
				List<NameValuePair>	params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("memId", memId));
				System.out.println(url+"  "+params.toString());
				String resultStr = http.doPost(url, params,mainActivity);
				// A reply of "0", or a response without a memInfo object, sends 2. On 1 the data
				// reaches showData only through the cache, not through the message.
				if (resultStr.equals("0")) {
					Message m = new Message();
					m.what = 2;
					mHandler.sendMessage(m);
				} else {
					Message m = new Message();
					m.what = 1;
					try {
						JSONObject jo = new JSONObject(resultStr).getJSONObject("memInfo");
						SharedPreferenceUtil.putCompanyIntroduce(mainActivity, memId, jo.toString());
					} catch (JSONException e) {
						e.printStackTrace();
						m.what = 2;
					}
					mHandler.sendMessage(m);
				}
			}
		}.start();
	}
	
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The loading dialog is closed whatever the result.
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.cancel();
				}
			}
			if (msg.what == 1) {
				companyStr = SharedPreferenceUtil.getCompanyIntroduce(mainActivity, memId);
				showData(companyStr);
			} else if (msg.what == 2) {
				Toast.makeText(
						mainActivity,
						mainActivity.getResources().getString(
								R.string.try_again_later), Toast.LENGTH_SHORT)
						.show();
				// On failure the name field is overwritten with the retry text.
				memName1.setText(R.string.try_again_later);
			}
		}
	};
	
	/**
	 * Passes the coordinates to LocationActivity as "latitude" and "longitude" extras.
	 */
	public void gotoMapActivity(double latitude,double longitude) {
		Intent intent = new Intent(mainActivity, LocationActivity.class);
		Bundle bundle=new Bundle();
		bundle.putDouble("latitude",latitude); 
		bundle.putDouble("longitude",longitude); 
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
