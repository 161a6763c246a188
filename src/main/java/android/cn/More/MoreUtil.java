/*
 * Reads a raw resource fully into memory in 1024-byte chunks and decodes the bytes as UTF-8. On a
 * read or decode error it returns an empty string. The stream is closed in every case, and errors
 * from closing are ignored.
 */
package android.cn.More;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 更多页面的工具类
 */
public class MoreUtil {

	/**
	 * 读取raw下的文本资源(UTF-8)
	 */
	public static String getContent(int rawId, Activity activity) {
		InputStream in = activity.getResources().openRawResource(rawId);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		try {
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
