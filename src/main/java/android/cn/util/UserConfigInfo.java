/*
 * Parses a JSON reply whose userConfig field holds a nested JSON text and exposes counters from it
 * through static getters. The parsed object is static, so every successful construction replaces
 * the data that all getters read. Until one succeeds, each getter returns "0".
 */
package android.cn.util;

import org.json.JSONException;
import org.json.JSONObject;

public class UserConfigInfo {
	
	private static JSONObject userConfig;
	
	
	public UserConfigInfo(String str){
		try {
			
			JSONObject obj = new JSONObject(str);
			String useConfig_String = obj.getString("userConfig");
			userConfig = new JSONObject(useConfig_String);
			
			
			
		} catch (JSONException e) {
			// A parse failure is only logged and leaves any earlier parsed config in place.
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取 邀请我面试的条数
	 * @return String
	 */
	public static String getInviteCount(){
		// Stays "0" when no config has been parsed, and also when the key is missing, because
		// getString throws for an absent key and the catch below keeps the default.
		String _inviteme_count = "0";
		try {
			if(userConfig!=null){
				_inviteme_count = userConfig.getString("invite_me_count");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _inviteme_count;
	}
	
	/**
	 * 获取 被搜索的条数
	 * @return String
	 */
	public static String getBeenSeenCount(){
		String _beenSeen_count = "0";
		try {
			if(userConfig!=null){
				_beenSeen_count = userConfig.getString("beseen_count");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _beenSeen_count;
	}
	
	/**
	 * 获取 申请过的职位条数
	 * @return String
	 */
	public static String getApplyCount(){
		String _apply_count = "0";
		try {
			if(userConfig!=null){
				_apply_count = userConfig.getString("apply_count");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return _apply_count;
	}
	
	/**
	 * 获取 收藏职位的条数
	 * @return String
	 */
	public static String getFavoriteCount(){
		String favouriate_count = "0";
		try {
			if(userConfig!=null){
				favouriate_count = userConfig.getString("favouriate_count");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return favouriate_count;
	}
	
}
