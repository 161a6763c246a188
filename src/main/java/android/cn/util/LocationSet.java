/*
 * Wraps Baidu location, geocoding and suggestion search behind listener-driven requests.
 * loadNearByPosition starts a location fix. The inner listener geocodes the fix's city and
 * address, onGetGeoCodeResult reverse-geocodes the resulting coordinates, and
 * onGetReverseGeoCodeResult turns the returned POIs into BbsAddrBean objects for the nearby
 * listener. getCrtLatLng geocodes a given city and address through the same GeoCoder, and
 * loadSuggestionSearch queries suggestions for the city that SharedPreferencesclass holds at that
 * moment. The GeoCoder and SuggestionSearch are created lazily per instance, and all three Baidu
 * objects are released by onDestroy, after which locate no longer starts anything.
 */
package android.cn.util;

import android.cn.bean.BbsAddrBean;
import android.cn.listener.GetCrtLatlngListener;
import android.cn.listener.LoadNearbyPositionListener;
import android.cn.listener.LoadSuggestionSearchListener;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.MyApplication;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图搜索辅助类
 *
 */
public class LocationSet implements OnGetGeoCoderResultListener,
		OnGetSuggestionResultListener {

	/**上下文对象*/
	private Context context;

	/**定位对象*/
	private LocationClient locationClient;

	/**地理编码对象*/
	private GeoCoder geoCoder;

	/**周边位置搜索监听器*/
	private LoadNearbyPositionListener loadNearbyPositionListener;

	/**
	 * 根据地址名获取经纬度（搜索经纬度）
	 */
	private GetCrtLatlngListener getCrtLatlngListener;

	/**地址搜索对象*/
	private SuggestionSearch suggestionSearch;

	/**请求周边地址*/
	private static final int TYPE_LOAD_NEARBY = 0;

	/**
	 * 地址搜索的监听器
	 *
	 */
	private LoadSuggestionSearchListener loadSuggestionSearchListener;

	/**
	 * 位置搜索的监听器
	 * 
	 */
	private SearchLocationListener locationListener;

	/**
	 * 获取位置搜索辅助的实例
	 */
	public static LocationSet getInstance(Context context) {
		// Each call builds a separate instance with its own LocationClient, so instances share
		// nothing except what they write into MyApplication and DeviceInfo.
		return new LocationSet(context);
	}

	/**
	 * 构造方法
	 * 
	 */
	private LocationSet(Context context) {
		this.context = context;
		// context must be assigned before this call, because the LocationClient is constructed
		// from it.
		initLocation();
	}

	/**
	 * 构造方法
	 * 
	 */
	private LocationSet() {

	}

	/**
	 * 定位
	 * 
	 */
	private void locate(int locateType) {
		// locationClient is null only after onDestroy; the request is then dropped and no listener
		// is called.
		if (locationClient != null) {
			// The previous listener is unregistered before the new one is registered, so only
			// the latest is kept in this field and unregistered in onDestroy.
			if (locationListener != null) {
				locationClient.unRegisterLocationListener(locationListener);
			}
			// The type stored here picks the branch in onReceiveLocation, where only
			// TYPE_LOAD_NEARBY has a case.
			locationListener = new SearchLocationListener(locateType);
			locationClient.registerLocationListener(locationListener);
			locationClient.start();
		}
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		// 定位初始化
		locationClient = new LocationClient(context);

		// 设置定位参数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度,默认值gcj02
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
	}


	/**
	 * 初始化搜索建议相关
	 */
	private void initSuggestSearch() {
		suggestionSearch = SuggestionSearch.newInstance();
		// Suggestion results come back to onGetSuggestionResult on this same object.
		suggestionSearch.setOnGetSuggestionResultListener(this);
	}

	/**
	 * 获取周边四周位置点
	 */
	public void loadNearByPosition(LoadNearbyPositionListener listener) {
		// The listener stays set after the request, so later geocode callbacks on this instance
		// keep feeding it.
		loadNearbyPositionListener = listener;
		if (geoCoder == null) {
			geoCoder = GeoCoder.newInstance();
		}
		// The GeoCoder is shared by the nearby chain and getCrtLatLng, with this object as the
		// single listener for both.
		geoCoder.setOnGetGeoCodeResultListener(this);
		locate(TYPE_LOAD_NEARBY);
	}

	/**
	 * 请求地址提示
	 */
	public void loadSuggestionSearch(String keyword,
			LoadSuggestionSearchListener listener) {
		loadSuggestionSearchListener = listener;
		if (suggestionSearch == null) {
			initSuggestSearch();
		}
		SuggestionSearchOption searchOption = new SuggestionSearchOption();
		// 获取城市名
		searchOption.city(SharedPreferencesclass.getCity());
		searchOption.keyword(keyword);
		suggestionSearch.requestSuggestion(searchOption);
	}

	/**
	 * 地名搜索经纬度
	 */
	public void getCrtLatLng(String city, String address,
			GetCrtLatlngListener listener) {
		getCrtLatlngListener = listener;
		if (geoCoder == null) {
			geoCoder = GeoCoder.newInstance();
		}
		geoCoder.setOnGetGeoCodeResultListener(this);
		// The answer arrives asynchronously in onGetGeoCodeResult.
		geoCoder.geocode(new GeoCodeOption().city(city).address(address));
	}

	/**
	 * 地址=>经纬度 处理的回调接口事件
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On failure, each listener that is set receives null, so callers must treat null as "not
		// found".
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastDialog.showToast(context, "没有搜索到相关位置信息");
			if (loadNearbyPositionListener != null) {
				loadNearbyPositionListener.loadNearBy(null);
			}
			if (getCrtLatlngListener != null) {
				getCrtLatlngListener.getCrtLatlng(null);
			}
			return;
		}
		// 经纬度
		LatLng latLng = result.getLocation();

		// Both listeners persist once set, so on an instance used for both requests, one geocode
		// result drives the nearby chain and the latitude/longitude callback alike.
		if (loadNearbyPositionListener != null) {
			if (geoCoder != null) {
				// The nearby list is not delivered here; it comes later from
				// onGetReverseGeoCodeResult.
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
						.location(latLng));
			} else {
				loadNearbyPositionListener.loadNearBy(null);
			}
		}

		if (getCrtLatlngListener != null) {
			getCrtLatlngListener.getCrtLatlng(latLng);
		}
	}

	/**
	 * 经纬度=>地址 处理的回调接口事件
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastDialog.showToast(context, "没有搜索到相关位置信息");
			if (loadNearbyPositionListener != null) {
				loadNearbyPositionListener.loadNearBy(null);
			}
			return;
		}
		ReverseGeoCodeResult.AddressComponent addrDetail = result.getAddressDetail();
		// One city from the address detail is applied to every POI in the list.
		String city = addrDetail.city;
		List<PoiInfo> list = result.getPoiList();
		List<BbsAddrBean> bbsAddrs = new ArrayList<BbsAddrBean>();
		// A null POI list still gives the listener an empty, non-null list.
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				PoiInfo info = list.get(i);
				BbsAddrBean addrBean = new BbsAddrBean();
				addrBean.setName(info.name);
				addrBean.setCity(city);
				addrBean.setAddr(info.address);
				addrBean.setLatitude(info.location.latitude);
				addrBean.setLongitude(info.location.longitude);
				bbsAddrs.add(addrBean);
			}
		}
		if (loadNearbyPositionListener != null) {
			loadNearbyPositionListener.loadNearBy(bbsAddrs);
		} else {
			L.e("--loadNearbyPositionListener is null--");
		}
	}

	/**
	 * 销毁实例并释放空间
	 */
	public void onDestroy() {
		// Any exception is only logged, so the remaining release steps in the block are skipped if
		// an earlier step throws.
		try {
			if (locationClient != null) {
				locationClient.stop();
				// This is the only listener still registered, because locate unregisters the
				// previous one before adding a new one.
				locationClient.unRegisterLocationListener(locationListener);
				locationClient = null;
			}
			if (geoCoder != null) {
				geoCoder.destroy();
				geoCoder = null;
			}
			if (suggestionSearch != null) {
				suggestionSearch.destroy();
				suggestionSearch = null;
			}
			loadNearbyPositionListener = null;
			loadSuggestionSearchListener = null;
			getCrtLatlngListener = null;
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

	/**
	 * 位置搜索辅助类
	 * 
	 */
	private class SearchLocationListener implements BDLocationListener {

		/**
		 * 操作的类型
		 */
		private int type = -1;

		/**
		 * 构造方法
		 */
		public SearchLocationListener(int type) {
			// Each listener keeps the type it was created with, so a fix is handled according to
			// the request that registered it.
			this.type = type;
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				if (loadNearbyPositionListener != null) {
					loadNearbyPositionListener.loadNearBy(null);
				}
				return;
			}
			// The fix is saved before any branching, so even a fix without a city or address
			// updates the coordinates that onGetSuggestionResult later attaches to suggestions.
			MyApplication.getInstance().setLon(location.getLongitude());
			MyApplication.getInstance().setLat(location.getLatitude());
			DeviceInfo.saveLocationLat(String.valueOf(location.getLatitude()), context);
			DeviceInfo.saveLocationLon(String.valueOf(location.getLongitude()), context);
			String city = location.getCity(); // 获取城市名
			String province = location.getProvince(); // 获取省名
			String address = location.getAddrStr();
			switch (type) {
			case TYPE_LOAD_NEARBY:
				if (geoCoder != null) {
					// Geocoding needs both values; if either is missing, the chain ends with null
					// for the nearby listener.
					if (city != null && address != null) {
	                    //根据地址获取经纬度
						geoCoder.geocode(new GeoCodeOption().city(city)
								.address(address));
						// The constructed objects are discarded; these calls are made only for
						// what the constructor does with the city and province.
						new SharedPreferencesclass(-3, city);
						new SharedPreferencesclass(-5, province);
					} else if (loadNearbyPositionListener != null) {
						loadNearbyPositionListener.loadNearBy(null);
					}
				} else {
					if (loadNearbyPositionListener != null) {
						loadNearbyPositionListener.loadNearBy(null);
					}
				}
				break;
			}

		}
	}

	/**
	 * 获取输入提示词 回调方法
	 */
	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		// A null result gives the listener null, while a result with no suggestion list gives an
		// empty list.
		if (result == null) {
			if (loadSuggestionSearchListener != null) {
				loadSuggestionSearchListener.loadSuggestion(null);
			}
			L.i("--load--no--suggestion--");
			return;
		}
		List<SuggestionResult.SuggestionInfo> list = result.getAllSuggestions();
		List<BbsAddrBean> bbsAddrs = new ArrayList<BbsAddrBean>();
		if (list != null) {
			int size = list.size();
			// Every suggestion gets the device's last saved coordinates rather than its own, so
			// two suggestions from one search carry identical latitude and longitude.
			double lat = MyApplication.getInstance().getLat();
			double lng = MyApplication.getInstance().getLon();
			for (int i = 0; i < size; i++) {
				BbsAddrBean addrBean = new BbsAddrBean();
				addrBean.setName(list.get(i).key);
				addrBean.setCity(list.get(i).city);
				addrBean.setLatitude(lat);
				addrBean.setLongitude(lng);
				bbsAddrs.add(addrBean);
			}
		}
		if (loadSuggestionSearchListener != null) {
			loadSuggestionSearchListener.loadSuggestion(bbsAddrs);
		} else {
			L.e("--loadSuggestionSearchListener is null--");

		}
	}

}
