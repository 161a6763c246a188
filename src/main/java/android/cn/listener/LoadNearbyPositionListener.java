/*
 * Callback that delivers the address list from a nearby position search.
 */
package android.cn.listener;

import android.cn.bean.BbsAddrBean;

import java.util.List;

public interface LoadNearbyPositionListener {

	/**
	 * 周边位置搜索回调
	 * @param addrList
	 */
	void loadNearBy(List<BbsAddrBean> addrList);
}
