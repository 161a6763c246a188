/*
 * Callback that receives a current map coordinate as a Baidu Maps LatLng.
 */
package android.cn.listener;

import com.baidu.mapapi.model.LatLng;

public interface GetCrtLatlngListener {

	public void getCrtLatlng(LatLng latlng);
}
