/*
 * Cycles the view through an array of drawable ids, one every 150 ms, by reposting a single
 * Runnable that stops once the running flag is false or no ids are set.
 */
package android.cn.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 启动页的加载动画：依次循环显示一组图片
 */
public class LoadingView extends ImageView {

	/** 每帧显示时间(毫秒) */
	private static final int FRAME_TIME = 150;

	private int[] imageIds;
	private int index;
	private boolean running;

	private Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!running || imageIds == null || imageIds.length == 0) {
				return;
			}
			setImageResource(imageIds[index]);
			// Wraps around, e.g. with 3 ids the shown index goes 0, 1, 2, 0.
			index = (index + 1) % imageIds.length;
			postDelayed(this, FRAME_TIME);
		}
	};

	public LoadingView(Context context) {
		super(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageIds(int[] imageIds) {
		this.imageIds = imageIds;
		index = 0;
	}

	public void startAnim() {
		running = true;
		// Clearing any queued frame first keeps repeated starts from running two frame chains at
		// once.
		removeCallbacks(frame);
		post(frame);
	}

	public void stopAnim() {
		running = false;
		removeCallbacks(frame);
	}
}
