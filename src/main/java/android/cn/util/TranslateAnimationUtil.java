/*
 * Pans an image horizontally without end by chaining three linear translate animations through
 * their end listeners. A single first pass runs from an offset based on the screen width to -1024
 * pixels. After it, the image slides back and forth between 0 and -1024 pixels, each leg lasting
 * 100 seconds. Every leg holds its end position, so the image does not jump between legs.
 */
package android.cn.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/*
 * 图片左右循环平移的动画
 */
public class TranslateAnimationUtil {
	public static void startAnimation(Context ctx, final ImageView imgview) {
		DisplayMetrics play = ctx.getResources().getDisplayMetrics();
		
		// Sets where the first pass starts: on a 720-pixel-wide screen x is 304, so the image
		// starts shifted 304 pixels left. On a screen wider than 1024 pixels x becomes negative,
		// and the start moves right.
		float x = 1024 - play.widthPixels;
		
		// The Y offset stays at 0 relative to the parent in all three animations; only X changes.
		final TranslateAnimation middle = new TranslateAnimation(
		           Animation.ABSOLUTE,-x,
		           Animation.ABSOLUTE, -1024,
		           Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
		           0.0f);

		final TranslateAnimation left = new TranslateAnimation(
		           Animation.ABSOLUTE, 0,
		           Animation.ABSOLUTE,  -1024,
		           Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
		           0.0f);
		
		final TranslateAnimation right = new TranslateAnimation(
		           Animation.ABSOLUTE, -1024,
		           Animation.ABSOLUTE,  0,
		           Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
		           0.0f);

		  middle.setInterpolator(new LinearInterpolator());
		  right.setInterpolator(new LinearInterpolator());
		  left.setInterpolator(new LinearInterpolator());
		  // The first pass covers 1024 - x pixels in 50 seconds, while each later leg covers 1024
		  // pixels in 100 seconds. On a 720-pixel screen that is about 14 pixels per second at
		  // first and about 10 afterwards.
		  middle.setDuration(50000); //设置动画持续时间
		  right.setDuration(100000); //设置动画持续时间
		  left.setDuration(100000); //设置动画持续时间
		  
		  middle.setFillAfter(true); //动画执行完后是否停留在执行完的状态
		  right.setFillAfter(true); //动画执行完后是否停留在执行完的状态
		  left.setFillAfter(true); //动画执行完后是否停留在执行完的状态
		  middle.setAnimationListener(new Animation.AnimationListener(){

				public void onAnimationEnd(Animation paramAnonymousAnimation) {
					// Removes the finished animation before the next one is started on the same
					// view.
					imgview.clearAnimation();
					imgview.startAnimation(right);
				}

				public void onAnimationRepeat(Animation paramAnonymousAnimation) {
				}

				public void onAnimationStart(Animation paramAnonymousAnimation) {
				}
			});
		  right.setAnimationListener(new Animation.AnimationListener(){

				public void onAnimationEnd(Animation paramAnonymousAnimation) {
					imgview.clearAnimation();
					imgview.startAnimation(left);
				}

				public void onAnimationRepeat(Animation paramAnonymousAnimation) {
				}

				public void onAnimationStart(Animation paramAnonymousAnimation) {
				}
			});
		  // left restarts right and right restarts left, so the two legs alternate with no end of
		  // their own, while middle plays only once.
		  left.setAnimationListener(new Animation.AnimationListener(){

				public void onAnimationEnd(Animation paramAnonymousAnimation) {
					imgview.clearAnimation();
					imgview.startAnimation(right);
				}

				public void onAnimationRepeat(Animation paramAnonymousAnimation) {
				}

				public void onAnimationStart(Animation paramAnonymousAnimation) {
				}
			});

		  imgview.startAnimation(middle);
	}
}
