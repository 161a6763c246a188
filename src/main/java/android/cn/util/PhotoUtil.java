/*
 * Writes a Bitmap as JPEG at quality 100 to dir/name, creating missing directories first. It
 * returns compress's result, or false after logging when any step throws.
 */
package android.cn.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片保存
 */
public class PhotoUtil {

	/**
	 * 把图片以 JPEG 保存到 dir/name,目录不存在时创建
	 * 
	 * @return 是否保存成功
	 */
	public static boolean savePhotoToLocal(Bitmap bmp, String dir, String name) {
		try {
			File path = new File(dir);
			if (!path.exists()) {
				path.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(new File(path, name));
			boolean ok = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			return ok;
		} catch (Exception e) {
			L.e(e.toString());
			return false;
		}
	}
}
