/*
 * Callback that delivers the address list produced by a fuzzy suggestion search.
 */
package android.cn.listener;

import android.cn.bean.BbsAddrBean;

import java.util.List;

public interface LoadSuggestionSearchListener {

	/**
	 * 模糊搜索回调
	 * @param addrList
	 */
	public void loadSuggestion(List<BbsAddrBean> addrList);
}
