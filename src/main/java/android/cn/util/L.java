package android.cn.util;

import android.util.Log;

/**
 * Every method is gated on isDebug and prefixes the message with "android.cn:". For example,
 * L.e("x") logs tag "android.cn" and message "android.cn:x".
 */
public class L {
    private static final String TAG = "android.cn";

    /**
     * Public and mutable, and true by default. Setting it to false silences every method here,
     * errors included.
     */
    public static boolean isDebug = true;

    /**
     * 功能描述：Information日志输出
     *
     * @param msg
     */
    public static void i(String msg)
    {
        if(isDebug)
            Log.i(TAG, TAG +":"+ msg);
    }

    /**
     * 功能描述：Debug日志输出
     *
     * @param msg
     */
    public static void d(String msg)
    {
        if(isDebug)
            Log.d(TAG, TAG +":"+ msg);
    }

    /**
     * 功能描述：Error日志输出
     *
     * @param msg
     */
    public static void e(String msg)
    {
        if(isDebug)
            Log.e(TAG, TAG +":"+ msg);
    }

    /**
     * 功能描述：Verbose日志输出
     *
     * @param msg
     */
    public static void v(String msg)
    {
        if(isDebug)
            Log.v(TAG, TAG +":"+ msg);
    }

    /**
     * 功能描述：Warn日志输出
     *
     * @param msg
     */
    public static void w(String msg)
    {
        if(isDebug)
            Log.w(TAG, TAG +":"+ msg);
    }

    /**
     * 功能描述：Information日志输出
     *
     * @param _class
     *            打印路径类名
     * @param msg
     *            内容
     */
    public static void i(Class<?> _class, String msg)
    {
        // Class overloads use the fully qualified class name as the tag. A null class throws only
        // while isDebug is true.
        if(isDebug)
            Log.i(_class.getName(), TAG +":"+ msg);
    }

    /**
     * 功能描述：Debug日志输出
     *
     * @param _class
     *            打印路径类名
     * @param msg
     *            内容
     */
    public static void d(Class<?> _class, String msg)
    {
        if(isDebug)
            Log.d(_class.getName(), TAG +":"+msg);
    }

    /**
     * 功能描述：Error日志输出
     *
     * @param _class
     *            打印路径类名
     * @param msg
     *            内容
     */
    public static void e(Class<?> _class, String msg)
    {
        if(isDebug)
            Log.e(_class.getName(), TAG +":"+ msg);
    }

    /**
     * 功能描述：Verbose日志输出
     *
     * @param _class
     *            打印路径类名
     * @param msg
     *            内容
     */

    public static void v(Class<?> _class, String msg)
    {
        if(isDebug)
            Log.v(_class.getName(), TAG +":"+ msg);
    }

    /**
     * 功能描述：Warn日志输出
     *
     * @param _class
     *            打印路径类名
     * @param msg
     *            内容
     */
    public static void w(Class<?> _class, String msg)
    {
        if(isDebug)
            Log.w(_class.getName(), TAG +":"+ msg);
    }

    /**
     * 功能描述：Verbose日志输出
     *
     * @param tag
     *            标签名称
     * @param msg
     *            内容
     */
    public static void v(String tag, String msg)
    {
        // Tag overloads use the caller's tag but keep the prefix. For example, L.e("--displayImg",
        // "boom") logs tag "--displayImg" and message "android.cn:boom".
        if(isDebug)
            Log.v(tag, TAG +":"+msg);
    }

    /**
     * 功能描述：Debug日志输出
     *
     * @param tag
     *            标签名称
     * @param msg
     *            内容
     */
    public static void d(String tag, String msg)
    {
        if(isDebug)
            Log.d(tag, TAG +":"+msg);
    }

    /**
     * 功能描述：Information日志输出
     *
     * @param tag
     *            标签名称
     * @param msg
     *            内容
     */
    public static void i(String tag, String msg)
    {
        if(isDebug)
            Log.i(tag, TAG +":"+msg);
    }

    /**
     * 功能描述：Warn日志输出
     *
     * @param tag
     *            标签名称
     * @param msg
     *            内容
     */
    public static void w(String tag, String msg)
    {
        if(isDebug)
            Log.w(tag, TAG +":"+msg);
    }

    /**
     * 功能描述：Error日志输出
     *
     * @param tag
     *            标签名称
     * @param msg
     *            内容
     */
    public static void e(String tag, String msg)
    {
        if(isDebug)
            Log.e(tag, TAG +":"+msg);
    }
}
