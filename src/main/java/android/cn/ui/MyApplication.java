/*
 * Sets up process-wide services at startup and holds state shared across screens. onCreate stores
 * the instance for getInstance, initializes the map SDK with the application context, fills the
 * emoticon table, installs a push-notification click handler, and creates the WeChat API object
 * kept in the static api field. Other code shares data through getter/setter pairs for several
 * JSONObject payloads and a latitude/longitude pair, and through a bitmap cache keyed by URL whose
 * entries are recycled when cleared. getInstance returns null until onCreate has run.
 */
package android.cn.ui;

import android.app.Application;
import android.cn.R;
import android.cn.activity.newversion.ZhiyouBlockQuestionDetail;
import android.cn.myresume.Interview;
import android.cn.myresume.WhoSeeMe;
import android.cn.newversion.ZhiyouPersonalInfoActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.baidu.mapapi.SDKInitializer;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyApplication extends Application {
	public static IWXAPI api;
	public static final int NUM_PAGE=5;//页面数
    public static final int NUM=17;
	/**
	 * Derived from the two constants above: 5 × 17 − 1 = 84.
	 */
	public static final int TOTAL_COUNT=NUM_PAGE*NUM-1;
	/**
	 * Set in onCreate and returned by getInstance; it stays null before the application is
	 * created.
	 */
	private static MyApplication appInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		appInstance = this;

		//在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
		// The table is filled during startup because getFaceMap returns null while the map is
		// empty.
		initFaceMap();
		initUmPush();
        initWX();
	}

	public static MyApplication getInstance(){
		return appInstance;
	}

		/**
		 * Each JSON holder is a plain field: the last value set wins, and the getter returns null
		 * until a setter runs.
		 */
		private JSONObject jsonNearbyJob;

		public JSONObject getJsonNearbyJob() {
			return jsonNearbyJob;
		}

		public void setJsonNearbyJob(JSONObject jsonNearbyJob) {
			this.jsonNearbyJob = jsonNearbyJob;
		}

		private JSONObject jsonIdoneityJob;

		public JSONObject getJsonIdoneityJob() {
			return jsonIdoneityJob;
		}

		public void setJsonIdoneityJob(JSONObject jsonIdoneityJob) {
			this.jsonIdoneityJob = jsonIdoneityJob;
		}

		private JSONObject superiorityMarkJson;

		public JSONObject getSuperiorityMarkJson() {
			return superiorityMarkJson;
		}

		public void setSuperiorityMarkJson(JSONObject superiorityMarkJson) {
			this.superiorityMarkJson = superiorityMarkJson;
		}

		private JSONObject jsonFreshraw;

		public JSONObject getJsonFreshraw() {
			return jsonFreshraw;
		}

		public void setJsonFreshraw(JSONObject jsonFreshraw) {
			this.jsonFreshraw = jsonFreshraw;
		}

		private JSONObject projectsJson;

		public JSONObject getProjectsJson() {
			return projectsJson;
		}

		public void setProjectsJson(JSONObject projectsJson) {
			this.projectsJson = projectsJson;
		}

		// 保存定位时的经纬度
		private double lat = 22.532588958740234;
		private double lon = 114.04673767089844;

		/**
		 * The getters return the built-in defaults until setLat or setLon replaces them.
		 */
		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public double getLon() {
			return lon;
		}

		public void setLon(double lon) {
			this.lon = lon;
		}
		private int integrity;
		/**
		 * LinkedHashMap keeps insertion order, so iteration yields emoticons in the order
		 * initFaceMap adds them.
		 */
		private Map<String, Integer> mFaceMap = new LinkedHashMap<String, Integer>();
		/**
		 * Bitmaps keyed by URL; the clear methods recycle them, so the cache owns their lifetime
		 * once they are put here.
		 */
		private Map<String, Bitmap> tempPhotoCache = new HashMap<String, Bitmap>();

		public Bitmap getTempCachedPhoto(String url) {
			// Gives null both when the cache field is null and when no bitmap is stored for the
			// URL.
			return tempPhotoCache != null ? tempPhotoCache.get(url) : null;
		}

		public void putPhotoToTempCache(String url, Bitmap bmp) {
			if (tempPhotoCache == null) {
				tempPhotoCache = new HashMap<String, Bitmap>();
			}
			// Null or already-recycled bitmaps are not stored, so any existing entry for that URL
			// stays as it was.
			if (bmp != null && !bmp.isRecycled()) {
				tempPhotoCache.put(url, bmp);
			}
		}

		public void clearTempPhotoCache() {
			// Every live bitmap is recycled before the map is emptied, so callers must stop
			// drawing cached bitmaps before calling this.
			for (String key : tempPhotoCache.keySet()) {
				Bitmap bmp = tempPhotoCache.get(key);
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
			tempPhotoCache.clear();
		}

		public void clearTempPhotoCache(String key) {
			// A null or empty key does nothing; otherwise the bitmap under that key is recycled if
			// live, and the key is removed even if it held nothing.
			if (null != key && !"".equals(key)) {
				Bitmap bmp = tempPhotoCache.get(key);
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
				tempPhotoCache.remove(key);
			}
		}

		public Map<String, Integer> getFaceMap() {
			// Callers must null-check the result, because an empty table gives null rather than an
			// empty map; after initFaceMap runs, the map is non-empty.
			if (!mFaceMap.isEmpty()) {
				return mFaceMap;
			}
			return null;
		}

		private void initFaceMap() {
			// Keys are :name: codes mapped to drawable ids. ":100:" maps to f100 because a
			// resource name cannot start with a digit.
			mFaceMap.put(":angry:", R.drawable.angry);
			mFaceMap.put(":anguished:", R.drawable.anguished);
			mFaceMap.put(":astonished:", R.drawable.astonished);
			mFaceMap.put(":blush:", R.drawable.blush);
			mFaceMap.put(":cold_sweat:", R.drawable.cold_sweat);
			mFaceMap.put(":confounded:", R.drawable.confounded);
			mFaceMap.put(":confused:", R.drawable.confused);
			mFaceMap.put(":disappointed:", R.drawable.disappointed);
			mFaceMap.put(":disappointed_relieved:",
					R.drawable.disappointed_relieved);
			mFaceMap.put(":fearful:", R.drawable.fearful);
			mFaceMap.put(":flushed:", R.drawable.flushed);
			mFaceMap.put(":grin:", R.drawable.grin);
			mFaceMap.put(":grinning:", R.drawable.grinning);
			mFaceMap.put(":heart_eyes:", R.drawable.heart_eyes);
			mFaceMap.put(":hushed:", R.drawable.hushed);
			mFaceMap.put(":imp:", R.drawable.imp);
			mFaceMap.put(":innocent:", R.drawable.innocent);
			mFaceMap.put(":joy:", R.drawable.joy);
			mFaceMap.put(":kissing_heart:", R.drawable.kissing_heart);
			mFaceMap.put(":kissing_smiling_eyes:",
					R.drawable.kissing_smiling_eyes);
			mFaceMap.put(":laughing:", R.drawable.laughing);
			mFaceMap.put(":mask:", R.drawable.mask);
			mFaceMap.put(":pensive:", R.drawable.pensive);
			mFaceMap.put(":persevere:", R.drawable.persevere);
			mFaceMap.put(":rage:", R.drawable.rage);
			mFaceMap.put(":scream:", R.drawable.scream);
			mFaceMap.put(":sleeping:", R.drawable.sleeping);
			mFaceMap.put(":sleepy:", R.drawable.sleepy);
			mFaceMap.put(":smile:", R.drawable.smile);
			mFaceMap.put(":smiley:", R.drawable.smiley);
			mFaceMap.put(":smiling_imp:", R.drawable.smiling_imp);
			mFaceMap.put(":smirk:", R.drawable.smirk);
			mFaceMap.put(":sob:", R.drawable.sob);
			mFaceMap.put(":stuck_out_tongue:", R.drawable.stuck_out_tongue);
			mFaceMap.put(":stuck_out_tongue_closed_eyes:",
					R.drawable.stuck_out_tongue_closed_eyes);
			mFaceMap.put(":stuck_out_tongue_winking_eye:",
					R.drawable.stuck_out_tongue_winking_eye);
			mFaceMap.put(":sunglasses:", R.drawable.sunglasses);
			mFaceMap.put(":sweat:", R.drawable.sweat);
			mFaceMap.put(":sweat_smile:", R.drawable.sweat_smile);
			mFaceMap.put(":triumph:", R.drawable.triumph);
			mFaceMap.put(":unamused:", R.drawable.unamused);
			mFaceMap.put(":weary:", R.drawable.weary);
			mFaceMap.put(":wink:", R.drawable.wink);
			mFaceMap.put(":worried:", R.drawable.worried);
			mFaceMap.put(":yum:", R.drawable.yum);

			mFaceMap.put(":100:", R.drawable.f100);
			mFaceMap.put(":airplane:", R.drawable.airplane);
			mFaceMap.put(":ambulance:", R.drawable.ambulance);
			mFaceMap.put(":baby_chick:", R.drawable.baby_chick);
			mFaceMap.put(":beer:", R.drawable.beer);
			mFaceMap.put(":beers:", R.drawable.beers);
			mFaceMap.put(":bus:", R.drawable.bus);
			mFaceMap.put(":christmas_tree:", R.drawable.christmas_tree);
			mFaceMap.put(":clap:", R.drawable.clap);
			mFaceMap.put(":congratulations:", R.drawable.congratulations);
			mFaceMap.put(":crown:", R.drawable.crown);
			mFaceMap.put(":dolphin:", R.drawable.dolphin);
			mFaceMap.put(":gift_heart:", R.drawable.gift_heart);
			mFaceMap.put(":guitar:", R.drawable.guitar);
			mFaceMap.put(":icecream:", R.drawable.icecream);
			mFaceMap.put(":lollipop:", R.drawable.lollipop);
			mFaceMap.put(":mahjong:", R.drawable.mahjong);
			mFaceMap.put(":moneybag:", R.drawable.moneybag);
			mFaceMap.put(":muscle:", R.drawable.muscle);
			mFaceMap.put(":ok_hand:", R.drawable.ok_hand);
			mFaceMap.put(":pig:", R.drawable.pig);
			mFaceMap.put(":point_up:", R.drawable.point_up);
			mFaceMap.put(":police_car:", R.drawable.police_car);
			mFaceMap.put(":pray:", R.drawable.pray);
			mFaceMap.put(":punch:", R.drawable.punch);
			mFaceMap.put(":racehorse:", R.drawable.racehorse);
			mFaceMap.put(":ramen:", R.drawable.ramen);
			mFaceMap.put(":ring:", R.drawable.ring);
			mFaceMap.put(":rose:", R.drawable.rose);
			mFaceMap.put(":snake:", R.drawable.snake);
			mFaceMap.put(":strawberry:", R.drawable.strawberry);
			mFaceMap.put(":sunny:", R.drawable.sunny);
			mFaceMap.put(":thumbsdown:", R.drawable.thumbsdown);
			mFaceMap.put(":thumbsup:", R.drawable.thumbsup);
			mFaceMap.put(":trophy:", R.drawable.trophy);
			mFaceMap.put(":umbrella:", R.drawable.umbrella);
			mFaceMap.put(":v:", R.drawable.v);
			mFaceMap.put(":violin:", R.drawable.violin);
			mFaceMap.put(":watermelon:", R.drawable.watermelon);

		}
		private PushAgent mPushAgent;
		private void initUmPush() {
			mPushAgent = PushAgent.getInstance(this);
			// The screen to open is chosen by comparing msg.activity with fully qualified class
			// names, and ids are forwarded from msg.extra. An unmatched name opens nothing. Each
			// intent carries um=true and FLAG_ACTIVITY_NEW_TASK, which is needed because it is
			// started from the application context rather than from an Activity.
			UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
				@Override
				public void openActivity(Context context, UMessage msg) {
					// Any exception while building or starting the intent is printed and dropped,
					// so a malformed notification does not end the process.
					try {
						if ("android.cn.activity.newversion.ZhiyouBlockQuestionDetail"
								.equals(msg.activity)) {
							Intent intent = new Intent(context, ZhiyouBlockQuestionDetail.class);
							intent.putExtra("id",msg.extra.get("postsId"));
							intent.putExtra("um",true);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else if ("android.cn.newversion.ZhiyouPersonalInfoActivity".equals(msg.activity)) {
							Intent intent = new Intent(context, ZhiyouPersonalInfoActivity.class);
							intent.putExtra("personId",msg.extra.get("personId"));
							intent.putExtra("name",msg.extra.get("personName"));
							intent.putExtra("head",msg.extra.get("personHead"));
							intent.putExtra("um",true);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else if ("android.cn.myresume.Interview".equals(msg.activity)) {
							Intent intent = new Intent(context, Interview.class);
							intent.putExtra("um",true);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else if ("android.cn.myresume.WhoSeeMe".equals(msg.activity)) {
							Intent intent = new Intent(context, WhoSeeMe.class);
							intent.putExtra("um",true);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			mPushAgent.setNotificationClickHandler(notificationClickHandler);
		}
   private void initWX() {
	   // The same app id is passed to createWXAPI and registerApp, and the object is stored in the
	   // static api field for other screens to use.
	   api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID", true);
	   api.registerApp("YOUR_WECHAT_APP_ID");
   }
}
