/*
 * Uploads one local file to a URL as a single multipart/form-data part named file and labelled
 * image/jpeg. It then returns the response body, read line by line. Any exception is logged
 * through L.e, and the method then returns the "0" it started with.
 */
package android.cn.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件上传
 */
public class FileLoadUtil {

	/**
	 * 以 multipart/form-data 上传一张图片
	 * 
	 * @param url 上传地址(参数已拼在地址上)
	 * @param path 本地图片路径
	 * @return 服务器返回的内容,失败时为 "0"
	 */
	public static String uploadPhoto(String url, String path) {
		String BOUNDARY = "---------------------------265001916915724"; // 数据分隔线
		String lineEnd = "\r\n";
		String result = "0";
		HttpURLConnection con = null;
		try {
			File file = new File(path);
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			// This boundary must match the one written around the file bytes, where it carries two
			// extra leading dashes.
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream dos = new DataOutputStream(con.getOutputStream());
			StringBuffer sb = new StringBuffer();
			sb.append("--").append(BOUNDARY).append(lineEnd)
					.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
					.append(file.getName()).append("\"").append(lineEnd)
					.append("Content-Type: image/jpeg").append(lineEnd).append(lineEnd);
			dos.write(sb.toString().getBytes("UTF-8"));
			FileInputStream fin = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				// Copies the file in 8 KB chunks. The finally block closes the file stream even if
				// writing to the connection throws.
				while ((read = fin.read(buffer)) > 0) {
					dos.write(buffer, 0, read);
				}
			} finally {
				fin.close();
			}
			// The closing delimiter: CRLF ends the file data, then --BOUNDARY-- marks the end of
			// the multipart body.
			dos.writeBytes(lineEnd + "--" + BOUNDARY + "--" + lineEnd);
			dos.flush();
			dos.close();
			BufferedReader input = new BufferedReader(new InputStreamReader(
					con.getInputStream(), "UTF-8"));
			StringBuilder sb2 = new StringBuilder();
			String str;
			// readLine drops line breaks, so a multi-line response comes back joined with no
			// separators.
			while ((str = input.readLine()) != null) {
				sb2.append(str);
			}
			input.close();
			result = sb2.toString();
		} catch (Exception e) {
			L.e(e.toString());
		} finally {
			// Runs on success and on failure, so the connection is released either way.
			if (con != null) {
				con.disconnect();
			}
		}
		return result;
	}
}
