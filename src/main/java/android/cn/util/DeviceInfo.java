/*
 * Static helpers that read device, network, SIM and app details and package them as request
 * parameters. addParams and addMapParams call the individual getters and add the same keys to a
 * list or a map, while getData prints them instead. Latitude and longitude are kept as strings in
 * the "search" preferences file, which UserGuideActivity also writes, and a fixed default is
 * returned until one is saved. The WifiManager is cached in a static field after the first call.
 */
package android.cn.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * DeviceInfo   用于获取用户手机的基本信息 
 * 
 * */

@SuppressLint("SimpleDateFormat")
public class DeviceInfo {

	// 获取当前手机系统版本号
	public static String getAndroidVer() {
		// For example, release "9" gives "Android9", with no space between the two parts.
		return "Android" + Build.VERSION.RELEASE;
	}

	// 获取手机品牌和型号
	public static String getPhoneBrand() {
		String mBrand = "36cn" + Build.BRAND + " " + Build.MODEL;
		if( mBrand == null || mBrand!= null && mBrand.equals("")){
			mBrand = "Android";
		}
		return mBrand;
	}
	

	// 获取应用程序的版本号
	public static String getAppVer(Context mContext) {
		// Result is "V" followed by the package's versionName, for example "V2.0.0"; the "2.0.0"
		// default is kept only if the package lookup throws.
		StringBuffer version_detail = new StringBuffer("V");
		String version = "2.0.0";
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) {
		}
		return version_detail.append(version).toString();

	}

	// 获取手机的IMEI号码
	public static String getIMEI(Context mContext) {
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	// cn的channelId
	private static final String CHANNEL_ID = "36cn1234567890";

	/**
	 * Returns the fixed channel constant, which addParams and addMapParams send as
	 * mobileClient.channelId.
	 */
	public static String getChannelId() {
		return CHANNEL_ID;
	}

	// 获取当前系统的时间
	public static String getCurrDate() {
		// The pattern gives year, month and day each followed by its Chinese unit character, then
		// two spaces, then 24-hour time with seconds, in the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		return str;
	}

	// 获取当前网络的IP地址

	public static String getCurrNetIP() {
		// Walks interfaces and their addresses in enumeration order and returns the first address
		// that is IPv4 and not loopback; null when none matches or the interface list can't be
		// read.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();

				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();

					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						return inetAddress.getHostAddress().toString();
					}

				}
			}
		} catch (SocketException ex) {

		}
		return null;
	}

	// 获取当前手机的MAC地址
	private static WifiManager wm = null;

	public static String getMacAddress(Context mContext) {
		// The manager obtained from the first caller's context is reused for all later calls,
		// whatever context they pass.
		if (wm == null) {
			wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		}
		return wm.getConnectionInfo().getMacAddress();
	}

	public static String getAndroidId(Context context) {
		String Android_Id = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Null becomes "", so callers get a string either way.
		if (Android_Id == null) {
			Android_Id = "";
		}
		return Android_Id;
	}

	/**
	 * Prints every getter's value to standard output for debugging; any Exception from them is
	 * caught and its stack trace printed, so callers don't see it.
	 */
	public static void getData(Context mContext) {
		try {
			System.out.println("++++++++getAndroidVer=" + DeviceInfo.getAndroidVer()
							+ "   getAppVer="
							+ DeviceInfo.getAppVer(mContext)
							+ "  getIMEI= "
							+ DeviceInfo.getIMEI(mContext)
							+ "     getCurrDate="
							+ DeviceInfo.getCurrDate()
							+ "  getCurrNetIP="
							+ DeviceInfo.getCurrNetIP()
							+ " getMacAddress= "
							+ DeviceInfo.getMacAddress(mContext)
							+ "  getAndroidId="
							+ DeviceInfo.getAndroidId(mContext));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 默认纬度
	private static final String LAT = "22.532588958740234";
	// 默认经度
	private static final String LON = "114.04673767089844";

	/**
	 * commit writes synchronously before returning, so a following getLocationLat sees the new
	 * value.
	 */
	public static void saveLocationLat(String lat, Context context) {
		SharedPreferences search = context.getSharedPreferences("search",
				Context.MODE_PRIVATE);
		search.edit().putString("lat", lat).commit();

	}

	public static void saveLocationLon(String lon, Context context) {
		SharedPreferences search = context.getSharedPreferences("search",
				Context.MODE_PRIVATE);
		search.edit().putString("lon", lon).commit();
	}

	public static String getLocationLat(Context context) {
		SharedPreferences search = context.getSharedPreferences("search",
				Context.MODE_PRIVATE);
		// Until saveLocationLat has run, the built-in default latitude is returned; getLocationLon
		// does the same with its own default.
		return search.getString("lat", LAT);

	}

	public static String getLocationLon(Context context) {
		SharedPreferences search = context.getSharedPreferences("search",
				Context.MODE_PRIVATE);
		return search.getString("lon", LON);
	}
	
	public static String getMobileICCID(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimSerialNumber();
	}
	
	public static String getMobileIMSI(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}
	
	// 获取设备分辨率，非Activity时返回null
	public static String getDeviceResolutionRatio(Context context){
		DisplayMetrics displayMetrics = new DisplayMetrics();
		String rri = null;
		// Only an Activity exposes a window manager here, so any other context yields null; for
		// example 1080 by 1920 pixels gives "1080*1920".
		if(context instanceof Activity){
			( (Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		    rri = String.valueOf(displayMetrics.widthPixels)+"*"+String.valueOf(displayMetrics.heightPixels);
		}
		return rri;
	}
	
	
	/**
	 * 手机客户端mobileClient参数
	 * @param context
	 */
	public static void addParams(List<NameValuePair> params, Context context) {
		//本机IP
		params.add(new BasicNameValuePair("param.ip", DeviceInfo.getCurrNetIP() ) );
		//Android系统版本
		params.add(new BasicNameValuePair("mobileClient.os", DeviceInfo.getAndroidVer() ) );
		//应用版本		
		params.add(new BasicNameValuePair("mobileClient.appVer", DeviceInfo.getAppVer(context) ) );
		//手机标志
		params.add(new BasicNameValuePair("mobileClient.androidId", DeviceInfo.getAndroidId(context ) ) );
		//设备IMEI
		params.add(new BasicNameValuePair("mobileClient.imei", DeviceInfo.getIMEI(context) ) );
		//渠道id
		params.add(new BasicNameValuePair("mobileClient.channelId", DeviceInfo.getChannelId() ) );
		//MAC地址
		params.add(new BasicNameValuePair("mobileClient.MAC", DeviceInfo.getMacAddress(context) ) );
		//纬度
		params.add(new BasicNameValuePair("mobileClient.lat", DeviceInfo.getLocationLat(context) ) );
		//经度
		params.add(new BasicNameValuePair("mobileClient.lon", DeviceInfo.getLocationLon(context) ) );
		//sim卡编号：network.getSimSerialNumber
		params.add(new BasicNameValuePair("mobileClient.iccid", DeviceInfo.getMobileICCID(context)));
		//sim的IMSI号码
		params.add(new BasicNameValuePair("mobileClient.imsi", DeviceInfo.getMobileIMSI(context)));
		//分辨率
		if( DeviceInfo.getDeviceResolutionRatio(context) != null )
			params.add(new BasicNameValuePair("mobileClient.resolutionratio", DeviceInfo.getDeviceResolutionRatio(context)));
	}
	
	/**
	 * Puts the same keys as addParams into a map, overwriting any existing values for those keys;
	 * param.ip is null when getCurrNetIP finds no address. The resolution key is added only when
	 * context is an Activity, and getDeviceResolutionRatio is read twice.
	 */
	public static void addMapParams(Map<String,String> params, Context context) {
		//本机IP
		params.put("param.ip", DeviceInfo.getCurrNetIP() );
		//Android系统版本
		params.put("mobileClient.os", DeviceInfo.getAndroidVer() );
		//应用版本		
		params.put("mobileClient.appVer", DeviceInfo.getAppVer(context) );
		//手机标志
		params.put("mobileClient.androidId", DeviceInfo.getAndroidId(context ) );
		//设备IMEI
		params.put("mobileClient.imei", DeviceInfo.getIMEI(context) );
		//渠道id
		params.put("mobileClient.channelId", DeviceInfo.getChannelId() );
		//MAC地址
		params.put("mobileClient.MAC", DeviceInfo.getMacAddress(context) );
		//纬度
		params.put("mobileClient.lat", DeviceInfo.getLocationLat(context) );
		//经度
		params.put("mobileClient.lon", DeviceInfo.getLocationLon(context) );
		//sim卡编号：network.getSimSerialNumber
		params.put("mobileClient.iccid", DeviceInfo.getMobileICCID(context));
		//sim的IMSI号码
		params.put("mobileClient.imsi", DeviceInfo.getMobileIMSI(context));
		//分辨率
		if( DeviceInfo.getDeviceResolutionRatio(context) != null )
			params.put("mobileClient.resolutionratio", DeviceInfo.getDeviceResolutionRatio(context));
	}
}
