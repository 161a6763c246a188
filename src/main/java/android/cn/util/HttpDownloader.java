/*
 * Downloads a URL onto the SD card through SDStorageUtil.write2SDFromInput. It reports 1 only when
 * the status was 200 and a non-empty file exists afterwards, and -1 in every other case.
 */
package android.cn.util;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到 SD 卡
 */
public class HttpDownloader {

	/**
	 * 下载 urlStr 到 SD 卡的 path 目录(以 / 开头和结尾)下, 保存为 fileName, 已有同名文件则覆盖
	 * 
	 * @return 1 下载成功, -1 下载失败
	 */
	public int downfile(String urlStr, String path, String fileName) {
		InputStream input = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
			// Ten-second connect and read timeouts. A timeout surfaces as an exception, which
			// gives -1.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			input = conn.getInputStream();
			File file = SDStorageUtil.write2SDFromInput(path, fileName, input);
			// A null, missing or zero-length result file counts as failure even when nothing
			// threw.
			if (file == null || !file.exists() || file.length() == 0) {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 1;
	}
}
