/*
 * Stand-in for the Umeng push class com.umeng.message.entity.UMessage: a push message, made
 * from its JSON as the push service sends it, e.g.
 * {"body":{"after_open":"go_activity","activity":"android.cn.myresume.WhoSeeMe"},
 *  "extra":{"personId":"12"}}
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

	/** what a click opens: "go_app", or "go_activity" (the class in activity) */
	public String after_open;
	public String activity;
	public Map<String, String> extra = new HashMap<String, String>();

	public UMessage(JSONObject json) throws JSONException {
		JSONObject body = json.getJSONObject("body");
		after_open = body.optString("after_open", "go_app");
		activity = body.optString("activity", null);
		JSONObject ex = json.optJSONObject("extra");
		if (ex != null) {
			for (Iterator<String> it = ex.keys(); it.hasNext();) {
				String key = it.next();
				extra.put(key, ex.getString(key));
			}
		}
	}
}
