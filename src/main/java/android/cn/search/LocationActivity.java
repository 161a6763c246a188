/*
 * Shows a place's name, address and coordinates and can hand them to an installed map app. With
 * type 1 in the extras it starts from a city and place name and asks LocationSet for the
 * coordinates, receiving them later through getCrtLatlng; otherwise the coordinates come directly
 * in the extras. hasLatLng records whether coordinates are known, which decides how openMap builds
 * its geo URI.
 */
package android.cn.search;

import android.app.Activity;
import android.cn.R;
import android.cn.listener.GetCrtLatlngListener;
import android.cn.util.LocationSet;
import android.cn.util.ToastDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

/**
 * 位置：公司位置（传入latitude、longitude），或帖子位置（type=1，传入city、location，由地名搜索经纬度）；
 * 显示地名、地址和经纬度，可在手机地图中打开
 */
public class LocationActivity extends Activity implements GetCrtLatlngListener {
	private TextView nameText, addressText, coordinateText;
	private LocationSet locationSet;
	private String city = "", location = "";
	private double latitude, longitude;
	private boolean hasLatLng = false;// 是否已有经纬度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_map);
		((TextView) findViewById(R.id.activity_title)).setText("位置");
		findViewById(R.id.top_bar_back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		nameText = (TextView) findViewById(R.id.location_name);
		addressText = (TextView) findViewById(R.id.location_address);
		coordinateText = (TextView) findViewById(R.id.location_coordinate);
		findViewById(R.id.location_open_map_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openMap();
			}
		});

		Bundle bundle = getIntent().getExtras();
		// Extras are required here; getInt defaults to 0, so a missing type takes the company
		// branch.
		if (bundle.getInt("type", 0) == 1) {// 帖子位置
			city = bundle.getString("city");
			location = bundle.getString("location");
			nameText.setText(location);
			addressText.setText(city);
			coordinateText.setText("正在查找位置…");
			locationSet = LocationSet.getInstance(this);
			// The reply comes back through getCrtLatlng, with null when no coordinates were found.
			locationSet.getCrtLatLng(city, location, this);
		} else {// 公司位置
			latitude = bundle.getDouble("latitude");
			longitude = bundle.getDouble("longitude");
			hasLatLng = true;
			nameText.setText("公司位置");
			addressText.setVisibility(View.GONE);
			showCoordinate();
		}
	}

	@Override
	public void getCrtLatlng(LatLng latlng) {
		// Leaves hasLatLng false, so the map button still searches by city and place name.
		if (latlng == null) {
			coordinateText.setText("未找到该位置的经纬度");
			return;
		}
		latitude = latlng.latitude;
		longitude = latlng.longitude;
		hasLatLng = true;
		showCoordinate();
	}

	private void showCoordinate() {
		coordinateText.setText("纬度：" + latitude + "\n经度：" + longitude);
	}

	/**
	 * 在手机地图中打开：有经纬度时按经纬度，否则按城市和地名搜索
	 */
	private void openMap() {
		String uri;
		if (hasLatLng) {
			// Centres on the point and labels the marker with the shown name, URI-encoded.
			uri = "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude
					+ "(" + Uri.encode(nameText.getText().toString()) + ")";
		} else {
			// Without coordinates 0,0 serves as the centre and the map app searches for the city
			// followed by the place name.
			uri = "geo:0,0?q=" + Uri.encode(city + location);
		}
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		} catch (ActivityNotFoundException e) {
			ToastDialog.showToast(this, "没有可以打开地图的应用");
		}
	}

	@Override
	protected void onDestroy() {
		// Only the type 1 branch creates locationSet, so company views have nothing to release.
		if (locationSet != null) {
			locationSet.onDestroy();
		}
		super.onDestroy();
	}
}
