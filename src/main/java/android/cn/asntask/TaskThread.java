/*
 * Runs the supplied callback on this thread once start() is called; with a null listener the
 * thread ends at once.
 */
package android.cn.asntask;

/**
 * 后台线程:在新线程中执行监听器的任务
 */
public class TaskThread extends Thread {
	private OnTaskRunListener listener;

	public TaskThread(OnTaskRunListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onTaskRun();
		}
	}

	public interface OnTaskRunListener {
		/** 在后台线程中执行 */
		void onTaskRun();
	}
}
