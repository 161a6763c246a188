package android.cn.asntask.listener;

/**
 * 异步任务回调的基类接口，MyAsynaTask按请求类型回调其子接口
 */
public interface BaseListener {
}
