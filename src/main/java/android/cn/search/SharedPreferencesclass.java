/*
 * Stores and reads app settings and login data in the private preferences file named "search",
 * which it always reaches through the application instance returned by getAppContext. Each static
 * getter reads one key with a fixed default. Writes go through two constructors that map an
 * integer flag to a key and a value type, and through saveValue and saveFirstGuide, which write
 * keys by name. A getter works only if its key was stored with the type it reads, because
 * SharedPreferences throws ClassCastException on a mismatch; for example, flag 33 stores
 * "isWeiboOrqq" as an int, which matches getloginMode. Every write commits synchronously before
 * returning.
 */
package android.cn.search;

import android.cn.ui.MyApplication;
import android.cn.util.L;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesclass {
    /**
     * Every read and write in this class gets its preferences through this application instance,
     * so all of them share one "search" file whatever context the caller holds.
     */
    private static Context getAppContext() {
        return MyApplication.getInstance();
    }

    /**
     * Reads the boolean written by flag 19. The default is true, so auto-login counts as on until
     * something is stored. A String stored under "auto_login" through saveValue would make this
     * read throw ClassCastException.
     */
    public static boolean getAutoLoginFlag(Context con) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getBoolean("auto_login", true);
    }

    /**
     * Reads the id written by flag 11 and returns "" when no user id has been saved.
     */
    public static String getUserID(Context con) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("userID", "");

    }

    /**
     * Reads the status string written by flag 13 and returns "-1" when nothing has been stored
     * yet.
     */
    public static String getLoginStatus(Context con) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("login_status_40", "-1");

    }

    /**
     * Reads key "count", which flag 7 writes, and returns "" when it is unset.
     */
    public static String getEmail(Context con) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("count", "");
    }

    /**
     * Reads key "perName", which flag 12 writes, and returns "" when it is unset.
     */
    public static String getEmailEx(Context con) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("perName", "");
    }

    /**
     * Reads the string written by flag 8 and returns "" when it is unset.
     */
    public static String getPassword(Context con) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("password", "");
    }

    /**
     * Reads the string written by flag 22 and defaults to "0".
     */
    public static String getLoginEntry(Context con) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("loginEntry", "0");
    }

    /**
     * Reads the name stored by flag 25. When the key is unset it returns the fixed label given
     * here rather than an empty string.
     */
    public static String getHangyeString(Context con) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("searchHangye", "-请选择行业-");
    }

    /**
     * Reads key "website_tag", which flag 23 writes, and returns "" when it is unset.
     */
    public static String getHangyeTag(Context con) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("website_tag", "");
    }

    /**
     * Works like getHangyeString but for key "searchZhiwei", written by flag 26, and has its own
     * fixed label as the default.
     */
    public static String getZhiweiString(Context con) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("searchZhiwei", "-请选择职位-");
    }

    /**
     * Reads key "jobId_tag", which flag 24 writes.
     */
    public static String getZhiweiTag(Context con) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("jobId_tag", "");
    }

    /**
     * Reads the int written by flag 33, where the constructor parses the text with
     * Integer.valueOf. Returns 2 when nothing has been stored.
     */
    public static int getloginMode(Context con) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getInt("isWeiboOrqq", 2);
    }

    /**
     * Reads the string written by flag 34.
     */
    public static String getPhotoFlag(Context con) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("photoFlag", "");
    }

    /**
     * Reads key "WeiboId", which flag 36 writes.
     */
    public static String getWeiboId(Context con) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("WeiboId", "");
    }

    /**
     * Reads key "first_login", which flag 37 writes as a string, so an unset key gives "" rather
     * than a boolean.
     */
    public static String getFirst_login(Context con) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("first_login", "");
    }

    /**
     * Flag 38 stores this value as a string, so it is parsed here. For example, "1" gives 1 and
     * the default "0" gives 0. A non-numeric stored value makes Integer.valueOf throw
     * NumberFormatException, which is not caught here. The Integer result is unboxed to int on
     * return.
     */
    public static int getisDownloadeImageFlag(Context con) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return Integer.valueOf(prefs.getString("isDownloadeImageFlag", "0"));
    }

    /**
     * Reads key "userName", which flag 39 writes.
     */
    public static String getUserName(Context con) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("userName", "");
    }

    /**
     * Reads the boolean written by flag 40 and returns false when it is unset.
     */
    public static boolean getShowZhiyouIconFlag(Context con) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getBoolean("zhiyou_icon_show", false);
    }

    /**
     * Reads key "newversion_zhiyou", which flag 41 writes as a string. Defaults to "0".
     */
    public static String getNewZhiyouFlag(Context con) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("newversion_zhiyou", "0");
    }

    /**
     * Reads the boolean written by flag 42 and returns it boxed. Returns false when it is unset.
     */
    public static Boolean isRosterLoaded(Context con) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getBoolean("isRosterLoaded", false);
    }

    /**
     * Reads the boolean written by flag 18. The default is false, so push counts as off until a
     * value is stored.
     */
    public static Boolean isReceivePush(Context con) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getBoolean("receive_push_info", false);
    }

    //论坛UserId
    public static String getForumUserId() {
        // Reads the same "forumUserId" key that flag 43 writes, for callers that have no context
        // to pass.
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("forumUserId", "");
    }

    /**
     * Reads the string written by flag 44 and returns "0" when it is unset.
     */
    public static String getNeedUpdate(Context con) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("needUpdate", "0");
    }

    //保存的图片 Uri
    public static String getSavedPictureUri(Context con) {
        // Reads key "savedPictureUri", which flag 45 writes.
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("savedPictureUri", "");
    }

    //板块详情更新
    public static String getBlockDetailUpdate(Context con) {
        // Reads key "blockDetailUpdate", which flag 46 writes.
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("blockDetailUpdate", "");
    }

    /**
     * No constructor flag in this class writes "posToBlockId", so in the shown code it can only be
     * set as a String through saveValue. Returns "5" when it is unset.
     */
    public static String getBlockIdForPosShared() {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("posToBlockId", "5");
    }

    /**
     * Writes "first_guide" and waits for the commit. Any exception during the write is printed and
     * swallowed, so the caller never sees a failure.
     */
    public static void saveFirstGuide(boolean isFirst) {
        try {
            SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                    Context.MODE_PRIVATE);
            prefs.edit().putBoolean("first_guide", isFirst).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //for resume photoUrl
    public static String getResumeHeadUrl() {
        // Reads "photourl", the key that flag 32 writes.
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("photourl", "");
    }


    /** 微信登录 */
    public static String getWXOpenid(){
        // Reads the id written by flag 51 and returns "" when it is unset.
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("wx_openid", "");
    }
    /**
     * Reads the token written by flag 50.
     */
    public static String getWXAccessToken(){
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("wx_access_token", "");
    }
    /**
     * Reads key "code", which flag 49 writes.
     */
    public static String getWXLoginCode(){
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("code", "");
    }

    /**
     * Reads the same key with the same default as the no-argument getForumUserId.
     */
    public static String getForumUserId(Context context) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("forumUserId", "");
    }

    /**
     * Reads the token written by flag 47, giving the same result as getDeviceToken().
     */
    public static String getDeviceToken(Context context) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("device_token", "");
    }

    /**
     * Reads the same "device_token" key as getDeviceToken(Context), for callers with no context to
     * pass.
     */
    public static String getDeviceToken(){
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("device_token", "");
    }

    /**
     * Reads key "city", which flag -3 writes.
     */
    public static String getCity() {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("city", "");
    }

    /**
     * Reads "banner_hide" with default "0". Of the writers shown, only saveValue can set it, and
     * it must be stored as a String or this read throws ClassCastException.
     */
    public static String getBannerHide() {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("banner_hide", "0");
    }

    /**
     * Reads "doctor_pic_uri". As with "banner_hide", saveValue is the shown way to store it.
     */
    public static String getDoctorPicUri(Context con) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        return prefs.getString("doctor_pic_uri", "");
    }

    /**
     * Constructing an instance performs exactly one write, and the new object holds no state. The
     * flag picks a key and value type, and linkString supplies the value. For example, new
     * SharedPreferencesclass(33, "1", ctx) stores int 1 under "isWeiboOrqq", which getloginMode
     * then returns.
     */
    public SharedPreferencesclass(int flag, String linkString, Context context) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        // One editor serves the whole switch. At most one case runs, and its commit writes that
        // single change to disk before the constructor returns.
        SharedPreferences.Editor editor = prefs.edit();
        // Flags not listed here, such as -4, 48 or 54, fall to default and write nothing.
        switch (flag) {
            case -5:
                editor.putString("province", linkString).commit();
                break;
            case -3:
                editor.putString("city", linkString).commit();
                break;
            case -2:
                editor.putString("flag", linkString).commit();
                break;
            case -1:
                editor.putString("keyword", linkString).commit();
                break;
            case 0:
                editor.putString("cityId", linkString).commit();
                break;
            case 1:
                editor.putString("website", linkString).commit();
                break;
            case 2:
                editor.putString("jobId", linkString).commit();
                break;
            case 3:
                editor.putString("checktime", linkString).commit();
                break;
            case 4:
                editor.putString("education", linkString).commit();
                break;
            case 5:
                editor.putString("area", linkString).commit();
                break;
            case 6:
                // Boolean.valueOf gives true only for "true" in any letter case, so "1", "yes" or
                // null all store false.
                editor.putBoolean("remember_password", Boolean.valueOf(linkString))
                        .commit();
                break;
            case 7:
                editor.putString("count", linkString).commit();
                break;
            case 8:
                editor.putString("password", linkString).commit();
                break;
            case 9:
                editor.putString("webstitekey", linkString).commit();
                break;
            case 10:
                editor.putString("webstite", linkString).commit();
                break;
            case 11:
                editor.putString("userID", linkString).commit();
                break;
            case 12:
                editor.putString("perName", linkString).commit();
                break;
            case 13:
                editor.putString("login_status_40", linkString).commit();
                break;
            case 14:
                editor.putString("resId", linkString).commit();
                break;
            case 15:
                editor.putBoolean("clearDB_2_2", Boolean.valueOf(linkString))
                        .commit();
                break;
            case 16:
                // Integer.parseInt throws NumberFormatException for non-numeric or null text. That
                // exception leaves the constructor before commit, so nothing is stored.
                editor.putInt("exists_letter", Integer.parseInt(linkString)).commit();
                break;
            case 17:
                editor.putInt("beseen_count", Integer.parseInt(linkString)).commit();
                break;
            case 18: /* 是否接受推送消息 */
                editor.putBoolean("receive_push_info", Boolean.valueOf(linkString)).commit();
                break;
            case 19:/* 是否自动登录 */
                editor.putBoolean("auto_login", Boolean.valueOf(linkString)).commit();
                break;
            case 20:
                // Parses like flag 16, but Integer.valueOf returns a boxed value that is unboxed
                // for putInt; for example, "12" stores 12.
                editor.putInt("apply_count", Integer.valueOf(linkString)).commit();
                break;
            case 21:
                editor.putInt("favouriate_count", Integer.valueOf(linkString)).commit();
                break;
            case 22: /*用户登录的入口点信息*/
                editor.putString("loginEntry", linkString).commit();
                break;
            case 23: /*行业TAG*/
                editor.putString("website_tag", linkString).commit();
                break;
            case 24: /*职业TAG*/
                editor.putString("jobId_tag", linkString).commit();
                break;
            case 25: /*行业名称*/
                editor.putString("searchHangye", linkString).commit();
                break;
            case 26: /*职业名称*/
                editor.putString("searchZhiwei", linkString).commit();
                break;
            case 27:
                editor.putString("mobilephone", linkString).commit();
                break;
            case 28: // relationPhone;联系电话
                editor.putString("relationPhone", linkString).commit();
                break;
            case 29:// 微聊号码
                editor.putString("imNum", linkString).commit();
                break;
            case 30:
                editor.putInt("expect_jobId", Integer.valueOf(linkString)).commit();
                break;
            case 31: //是否为新安装
                editor.putBoolean("isNewInstall_2_2", Boolean.valueOf(linkString)).commit();
                break;
            case 32: //用户头像地址
                editor.putString("photourl", linkString).commit();
                break;
            case 33: //Weibo或是Qq登录
                // Stored as an int so that getInt in getloginMode matches it. A string under this
                // key would make that read throw.
                editor.putInt("isWeiboOrqq", Integer.valueOf(linkString)).commit();
                break;
            case 34:
                editor.putString("photoFlag", linkString).commit();
                break;
            case 35:
                editor.putString("updateDate", linkString).commit();
                break;
            case 36: //微博或是Qq的id
                editor.putString("WeiboId", linkString).commit();
                break;
            case 37: //是否是第一次登录
                editor.putString("first_login", linkString).commit();
                break;
            case 38: //记录图片是否下载成功
                // Kept as a string and converted to int on read by getisDownloadeImageFlag, so
                // only numeric text can be read back without an exception.
                editor.putString("isDownloadeImageFlag", linkString).commit();
                break;
            case 39: //保存用户名
                editor.putString("userName", linkString).commit();
                break;
            case 40: //设置是否显示智邮图标
                editor.putBoolean("zhiyou_icon_show", Boolean.valueOf(linkString)).commit();
                break;
            case 41: //智邮新版本标识
                editor.putString("newversion_zhiyou", linkString).commit();
                break;
            case 42://联系人列表是否已加载
                editor.putBoolean("isRosterLoaded", Boolean.valueOf(linkString)).commit();
                break;
            case 43://论坛UserID
                // Both getForumUserId overloads read this key back.
                editor.putString("forumUserId", linkString).commit();
                break;
            case 44: /*是否强制更新 0 不强制 1强制更新*/
                editor.putString("needUpdate", linkString).commit();
                break;
            case 45:/* 记录选择的图片Uri*/
                editor.putString("savedPictureUri", linkString).commit();
                break;
            case 46: /*板块详情更新状态*/
                editor.putString("blockDetailUpdate", linkString).commit();
                break;
            case 47://设备 token
                // Both getDeviceToken overloads read this key back.
                editor.putString("device_token", linkString).commit();
                break;
            case 49://微信登录
                editor.putString("code", linkString).commit();
                break;
            case 50:
                editor.putString("wx_access_token", linkString).commit();
                break;
            case 51:
                editor.putString("wx_openid", linkString).commit();
                break;
            case 52:
                editor.putString("wx_expires_in", linkString).commit();
                break;
            case 53:
                editor.putString("wx_refresh_token", linkString).commit();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same flag-to-key mapping and value parsing as the three-argument constructor. A
     * change to one switch has to be repeated in the other so that both store the same key and
     * type for each flag.
     */
    public SharedPreferencesclass(int flag, String linkString) {
        SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Flags missing from this switch, including 48, write nothing here either.
        switch (flag) {
            case -5:
                editor.putString("province", linkString).commit();
                break;
            case -3:
                editor.putString("city", linkString).commit();
                break;
            case -2:
                editor.putString("flag", linkString).commit();
                break;
            case -1:
                editor.putString("keyword", linkString).commit();
                break;
            case 0:
                editor.putString("cityId", linkString).commit();
                break;
            case 1:
                editor.putString("website", linkString).commit();
                break;
            case 2:
                editor.putString("jobId", linkString).commit();
                break;
            case 3:
                editor.putString("checktime", linkString).commit();
                break;
            case 4:
                editor.putString("education", linkString).commit();
                break;
            case 5:
                editor.putString("area", linkString).commit();
                break;
            case 6:
                // Follows the same Boolean.valueOf rule as flag 6 in the other constructor: only
                // "true", ignoring case, stores true.
                editor.putBoolean("remember_password", Boolean.valueOf(linkString))
                        .commit();
                break;
            case 7:
                editor.putString("count", linkString).commit();
                break;
            case 8:
                editor.putString("password", linkString).commit();
                break;
            case 9:
                editor.putString("webstitekey", linkString).commit();
                break;
            case 10:
                editor.putString("webstite", linkString).commit();
                break;
            case 11:
                editor.putString("userID", linkString).commit();
                break;
            case 12:
                editor.putString("perName", linkString).commit();
                break;
            case 13:
                editor.putString("login_status_40", linkString).commit();
                break;
            case 14:
                editor.putString("resId", linkString).commit();
                break;
            case 15:
                editor.putBoolean("clearDB_2_2", Boolean.valueOf(linkString))
                        .commit();
                break;
            case 16:
                // Non-numeric text throws NumberFormatException out of this constructor as well,
                // before anything is committed.
                editor.putInt("exists_letter", Integer.parseInt(linkString)).commit();
                break;
            case 17:
                editor.putInt("beseen_count", Integer.parseInt(linkString)).commit();
                break;
            case 18: /* 是否接受推送消息 */
                editor.putBoolean("receive_push_info", Boolean.valueOf(linkString)).commit();
                break;
            case 19:/* 是否自动登录 */
                editor.putBoolean("auto_login", Boolean.valueOf(linkString)).commit();
                break;
            case 20:
                editor.putInt("apply_count", Integer.valueOf(linkString)).commit();
                break;
            case 21:
                editor.putInt("favouriate_count", Integer.valueOf(linkString)).commit();
                break;
            case 22: /*用户登录的入口点信息*/
                editor.putString("loginEntry", linkString).commit();
                break;
            case 23: /*行业TAG*/
                editor.putString("website_tag", linkString).commit();
                break;
            case 24: /*职业TAG*/
                editor.putString("jobId_tag", linkString).commit();
                break;
            case 25: /*行业名称*/
                editor.putString("searchHangye", linkString).commit();
                break;
            case 26: /*职业名称*/
                editor.putString("searchZhiwei", linkString).commit();
                break;
            case 27:
                editor.putString("mobilephone", linkString).commit();
                break;
            case 28: // relationPhone;联系电话
                editor.putString("relationPhone", linkString).commit();
                break;
            case 29:// 微聊号码
                editor.putString("imNum", linkString).commit();
                break;
            case 30:
                editor.putInt("expect_jobId", Integer.valueOf(linkString)).commit();
                break;
            case 31: //是否为新安装
                editor.putBoolean("isNewInstall_2_2", Boolean.valueOf(linkString)).commit();
                break;
            case 32: //用户头像地址
                editor.putString("photourl", linkString).commit();
                break;
            case 33: //Weibo或是Qq登录
                // Must stay an int to match the getInt read in getloginMode.
                editor.putInt("isWeiboOrqq", Integer.valueOf(linkString)).commit();
                break;
            case 34:
                editor.putString("photoFlag", linkString).commit();
                break;
            case 35:
                editor.putString("updateDate", linkString).commit();
                break;
            case 36: //微博或是Qq的id
                editor.putString("WeiboId", linkString).commit();
                break;
            case 37: //是否是第一次登录
                editor.putString("first_login", linkString).commit();
                break;
            case 38: //记录图片是否下载成功
                editor.putString("isDownloadeImageFlag", linkString).commit();
                break;
            case 39: //保存用户名
                editor.putString("userName", linkString).commit();
                break;
            case 40: //设置是否显示智邮图标
                editor.putBoolean("zhiyou_icon_show", Boolean.valueOf(linkString)).commit();
                break;
            case 41: //智邮新版本标识
                editor.putString("newversion_zhiyou", linkString).commit();
                break;
            case 42://联系人列表是否已加载
                editor.putBoolean("isRosterLoaded", Boolean.valueOf(linkString)).commit();
                break;
            case 43://论坛UserID
                editor.putString("forumUserId", linkString).commit();
                break;
            case 44: /*是否强制更新 0 不强制 1强制更新*/
                editor.putString("needUpdate", linkString).commit();
                break;
            case 45:/* 记录选择的图片Uri*/
                editor.putString("savedPictureUri", linkString).commit();
                break;
            case 46: /*板块详情更新状态*/
                editor.putString("blockDetailUpdate", linkString).commit();
                break;
            case 47://设备 token
                editor.putString("device_token", linkString).commit();
                break;
            case 49://微信登录
                editor.putString("code", linkString).commit();
                break;
            case 50:
                editor.putString("wx_access_token", linkString).commit();
                break;
            case 51:
                editor.putString("wx_openid", linkString).commit();
                break;
            case 52:
                editor.putString("wx_expires_in", linkString).commit();
                break;
            case 53:
                editor.putString("wx_refresh_token", linkString).commit();
                break;
            default:

                break;
        }
    }

    /**
     * Stores a value under any key name and picks the put method from the runtime type of value. A
     * null or empty key, or a null value, returns without writing.
     */
    public static void saveValue(String key, Object value) {
        try {
            if (key == null || "".equals(key) || value == null) {
                return;
            }
            SharedPreferences prefs = getAppContext().getSharedPreferences("search",
                    Context.MODE_PRIVATE);
            // Only String and Boolean values are stored. Any other type, such as an Integer, falls
            // through both branches, and nothing is written or reported.
            if (value instanceof String) {
                prefs.edit().putString(key, (String) value).commit();
            } else if (value instanceof Boolean) {
                // The Boolean is unboxed for putBoolean. Writing a Boolean to a key that a getter
                // here reads as a String makes that getter throw ClassCastException later.
                prefs.edit().putBoolean(key, (Boolean) value).commit();
            }
        } catch (Exception e) {
            // Exceptions from getting or committing the preferences are caught and their text is
            // passed to L.e, so the caller never sees the failure.
            L.e(e.toString());
        }
    }


}
