/*
 * Fetches the stored user's resume details in the background and reports the outcome by broadcast.
 * onStart reads userID from the "search" preferences and starts an AsyncTask. The task posts the
 * ID to https.url10 and parses perInfo into the static jo. Its onPostExecute then broadcasts 1 for
 * success or 0 for failure in the "pram" extra.
 */
package android.cn.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class getInfoResumeByUserId extends Service {

	/**
	 * Assigned whenever perInfo is not null, even if the later birthday read fails.
	 */
	public static JSONObject jo = null;
	@Override
	public void onStart(Intent intent, int startId) {
		System.out.println("Service---->onStart");
		SharedPreferences sp = getSharedPreferences("search",
				Context.MODE_PRIVATE);
		// A missing ID is sent as an empty string.
		String userID = sp.getString("userID", "");
		new TestAsyncTask().execute(userID);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private class TestAsyncTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = false;
			String url = https.url10;
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("perParam.myUserID",
					params[0]));
			System.out.println(url+"  "+nameValuePairs.toString());
			http.getHttpClient();
			String strResult = http.doPost(url, nameValuePairs,getInfoResumeByUserId.this);
			
			System.out.println(strResult);
			if (strResult.equals("0"))
			{
				result =false;
			}else{
				
				try {
					// get throws when the perInfo key is absent, and the catch turns that into
					// false.
					Object perInfo = new JSONObject(strResult).get("perInfo");
					System.out.println(perInfo.toString());
					// A null perInfo is detected only by this exact text; a spaced variant such as
					// {"perInfo": null} reaches getJSONObject, throws, and also yields false.
					if(!strResult.equals("{\"perInfo\":null}")){
							jo = new JSONObject(strResult).getJSONObject("perInfo");
							System.out.println("===================================ooooo");
							System.out.println("后台服务获取的数据："+jo.toString());
							System.out.println("===================================tttttt");
							// A missing birthday throws after jo is set, so jo keeps the new
							// object while the result is false.
							String birthday = jo.getString("birthday");
							System.out.println(birthday);
							result =true;
						}else{
							result =false;
						}
					
				} catch (JSONException e) {
					result = false;
					e.printStackTrace();
				}
			}
			System.out.println("result="+result);
			return result;
		}

		

		@Override
		protected void onPostExecute(Boolean result) {
			int pram;
			if( result==true)pram =1;else pram =0;
			
			Intent i = new Intent();  
			i.putExtra("pram",pram);  
			i.setAction("android.cn.cn.getInfoResume");  
			System.out.println("Service---->Ok");
			sendBroadcast(i);  	
		}


	}

}
