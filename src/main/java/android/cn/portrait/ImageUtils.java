/*
 * Decodes an image file at reduced size, reading only its bounds first to choose a power-of-two
 * sample size.
 */
package android.cn.portrait;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 头像图片工具
 */
public class ImageUtils {

	/**
	 * 按指定宽高读取图片的缩略图, 按 2 的倍数缩小到不小于 width x height, 读取失败返回 null
	 */
	public static Bitmap loadImgThumbnail(String filePath, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		int sample = 1;
		// Doubles while both halved sides still reach the target; e.g. a 1000x800 file asked for
		// at 200x150 stops at 4, giving 250x200.
		while (opts.outWidth / (sample * 2) >= width
				&& opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(filePath, opts);
	}
}
