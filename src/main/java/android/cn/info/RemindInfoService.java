/*
 * Polls a server once a minute while the user is logged in, checking for new interview messages
 * and profile view counts, and asks NotificationService to show a notification when either count
 * rises above the stored value. A background thread sleeps, posts the user and site parameters,
 * parses the JSON reply and hands a result code to a Handler on the creating thread. The parsed
 * "userConfig" object passes between them through the array field. The static isSearch flag keeps
 * the loop running and is cleared in onDestroy, which also tells NotificationService to remove its
 * notification and then stops it.
 */
package android.cn.info;

import android.app.Service;
import android.cn.R;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.DeviceInfo;
import android.cn.util.SharedPreferenceUtil;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RemindInfoService extends Service {

	private Context context=this;
	/**
	 * Static, so it is shared by all instances; both the loop and the handler check it, and
	 * clearing it lets the thread exit after its current iteration.
	 */
	public static boolean isSearch = false;
	/**
	 * Written by the polling thread just before it sends code 1, and read by the handler; it holds
	 * the latest userConfig object.
	 */
	protected JSONObject array;

	/**
	 * 服务启动
	 */
	public void onCreate() {
		Log.d("service", "启动查询服务   onCreate");
		SharedPreferences shared = getSharedPreferences("search", Context.MODE_PRIVATE);
		// Polling starts only when the login status equals "0"; otherwise the service stops itself
		// without starting the thread.
		if(!SharedPreferencesclass.getLoginStatus(context).equals("0")){
			stopService(new Intent(this,RemindInfoService.class));
		}else{
			isSearch=true;
			loadInfoRemind();
			super.onCreate();
		}
	}
	
	public void onDestroy() {
		isSearch = false;
		Log.d("service", "关闭查询服务   onDestroy  "+isSearch);
		// The remove command cancels the notification and makes that service stop itself; the
		// explicit stop that follows covers the case where it is still running.
		sendMsgToService(NotificationService.KEY_COMMAND_REMOVE, false,0);
		stopsendMsgToService();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 基于Http请求
	 */
	private void loadInfoRemind() {
		new Thread() {
			@Override
			public void run() {
				final String url8 = https.url8;
				// The flag is checked only here, so after onDestroy one more request may still
				// run; the handler drops that result because it checks isSearch as well.
				while(isSearch){
					Log.d("service", "启动查询服务   isSearch="+isSearch);
					try {
						// Waits one minute (60 × 1000 ms) before each request, including the
						// first.
						Thread.sleep(60*1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					
					SharedPreferences shared = getSharedPreferences("search", Context.MODE_PRIVATE);
					String userID = shared.getString("userID", "");
					String webstite = shared.getString("webstitekey", "null");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("webstite",
							webstite));
					params.add(new BasicNameValuePair("perParam.myUserID",
							userID));
					DeviceInfo.addParams(params, RemindInfoService.this);
					System.out.println(url8 + "  " + params.toString());
					http.getHttpClient();
					String html = http
							.doPost(url8, params,
							RemindInfoService.this);
					System.out.println(html);
					System.out.println("行业为=" + webstite + "   会员ID="
							+ userID);
					// Result codes for the handler: 2 when the body is "0", 1 when userConfig is
					// an object, and 3 when it is JSON null.
					if (html.equals("0")) {
						Message msg = new Message();
						msg.what = 2;
						mHandler.sendMessage(msg);
					} else {
						JSONObject jo;
						try {
							jo = new JSONObject(html);
							System.out.println(jo.toString());
							if (jo.equals(null)) {
								Message msg = new Message();
								msg.what = 3;
								mHandler.sendMessage(msg);
							} else {
								// A missing userConfig key or a non-JSON body throws
								// JSONException; nothing is sent and the loop continues.
								Object flag = jo.get("userConfig");
								if (!flag.toString().equals("null")) {
									array = (JSONObject) jo
											.get("userConfig");
									System.out.println(array.toString());
									Message msg = new Message();
									msg.what = 1;
									mHandler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = 3;
									mHandler.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}
		}.start();
	}

	/**
	 * Created during field initialisation, so it handles messages on the looper of the thread that
	 * constructs the service, not on the polling thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages that arrive after isSearch is cleared are ignored.
			if(isSearch){
				switch (msg.what) {
				case 1: 
					try {
						//消息提醒 	
							int exists_letter=array.getInt("exists_letter");
							int beseen_count=array.getInt("beseen_count");
							System.out.println(exists_letter+"  "+beseen_count);
							SharedPreferences shared = getSharedPreferences("search", Context.MODE_PRIVATE);
							int exists_letter_before	=	shared.getInt("exists_letter",0);
							int beseen_count_before	=	shared.getInt("beseen_count",0);
							Log.d("service", "通知栏是否启动  "+exists_letter+"  "+exists_letter_before+"  "+beseen_count+"  "+beseen_count_before);
						// Login is checked again on each result; a logged-out user stops the
						// service, which runs onDestroy.
						if(!SharedPreferencesclass.getLoginStatus(context).equals("0")){
							//没有登录再访问 停止服务
							stopService(new Intent(RemindInfoService.this,RemindInfoService.class));
						}else{
							// Example: stored exists_letter 2 and new value 3 send a show command
							// with type 0, the interview notice. Both counts are compared with
							// values read before either update.
							if(exists_letter>exists_letter_before){
								Log.d("service", "启动查询服务   通知栏  "+exists_letter+"  "+exists_letter_before);
								sendMsgToService(NotificationService.KEY_COMMAND_SHOW, true,0);
								//存起来
								SharedPreferencesclass shareclass= new SharedPreferencesclass(16,Integer.toString(exists_letter),RemindInfoService.this);
								shareclass= new SharedPreferencesclass(17,Integer.toString(beseen_count),RemindInfoService.this);
								if(SharedPreferenceUtil.IS_NEW_LAYOUT){
									}
							}
							
							// If both counts rose, two show commands go out in order, and because
							// NotificationService posts under one id, the type 1 resume-viewed
							// text replaces the interview text. Equal counts, such as 5 and 5,
							// send nothing.
							if(beseen_count>beseen_count_before){
								Log.d("service", "启动查询服务   通知栏"+" "+beseen_count+"  "+beseen_count_before);
								sendMsgToService(NotificationService.KEY_COMMAND_SHOW, true,1);
								//存起来
								SharedPreferencesclass shareclass= new SharedPreferencesclass(16,Integer.toString(exists_letter),RemindInfoService.this);
								shareclass= new SharedPreferencesclass(17,Integer.toString(beseen_count),RemindInfoService.this);
								if(SharedPreferenceUtil.IS_NEW_LAYOUT){
									}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					 
					break;
				// Code 2 shows an error toast from the string resources; code 3 does nothing.
				case 2:
					Toast
							.makeText(
									RemindInfoService.this,
									RemindInfoService.this
											.getResources()
											.getString(
													R.string.jobs_favorites_failsa),
									1000).show();
					break;
				case 3:
					break;
	
				}
			}
			
		}
	};


	/**
	 * 向通知栏服务发送命令
	 */
	private void sendMsgToService(String cmd,boolean isStart,int type) {
		Log.d("service", "启动查询服务   sendMsgToService");
		Intent intent = new Intent(RemindInfoService.this,NotificationService.class);
		intent.setAction(NotificationService.ACTION_NOTIFICATION_CONTROL);
		intent.putExtra(NotificationService.COMMAND_KEY, cmd);
		intent.putExtra(NotificationService.TIME_KEY, isStart);
		intent.putExtra("info", type);
		startService(intent);
	}
	
	private void stopsendMsgToService() {
		Log.d("service", "停止显示通知栏服务   sendMsgToService");
		Intent intent = new Intent(RemindInfoService.this,NotificationService.class);
		// Stops NotificationService directly; its onDestroy also cancels the notification.
		stopService(intent);
	}

}
