/*
 * The network layer. Every POST and GET goes through execute on a lazily built shared HttpClient
 * with 15-second timeouts. execute returns the body on status 200 and "0" on any other status, and
 * doPost and doGet also turn exceptions into "0". NetWorkStatus reports whether an active network
 * is connected.
 */
package android.cn.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 应用的全部网络请求：表单POST、GET，返回服务器内容，失败时返回"0"
 */
public class http {

	/** 超时时间(毫秒) */
	private static final int TIME_OUT = 15 * 1000;

	/** 共用的HttpClient(保存会话cookie) */
	private static HttpClient httpClient;

	/**
	 * synchronized so that concurrent first calls build only one client. Every later call returns
	 * that same instance.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			RequestConfig config = RequestConfig.custom().setConnectTimeout(TIME_OUT)
					.setConnectionRequestTimeout(TIME_OUT).setSocketTimeout(TIME_OUT).build();
			// useSystemProperties makes the client take its settings, such as proxies, from JVM
			// system properties.
			httpClient = HttpClients.custom().useSystemProperties()
					.setDefaultRequestConfig(config).build();
		}
		return httpClient;
	}

	/**
	 * 网络是否可用
	 */
	public static boolean NetWorkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String doPost(String url, List<NameValuePair> params) {
		try {
			HttpPost post = new HttpPost(url);
			// Form fields are URL-encoded as UTF-8 in the request body.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			return execute(post);
		} catch (Exception e) {
			e.printStackTrace();
			return "0";
		}
	}

	public static String doPost(String url, List<NameValuePair> params, Context context) {
		return doPost(url, params);
	}

	/**
	 * 带登录账号、密码提交(服务器以此确认用户身份)
	 */
	public static String doPostEx(String url, List<NameValuePair> params, String username,
			String password, Context context) {
		// Copies params so the caller's list does not receive the credential fields. The
		// credentials are appended after the caller's own fields.
		List<NameValuePair> list = new ArrayList<NameValuePair>(params);
		list.add(new BasicNameValuePair("param.userName", username));
		list.add(new BasicNameValuePair("param.password", password));
		return doPost(url, list);
	}

	public static String doGet(String url, Map<String, String> params, Context context) {
		try {
			StringBuilder sb = new StringBuilder(url);
			if (params != null && !params.isEmpty()) {
				// Uses & when url already has a query. For example, url a?x=1 with params {y: 2}
				// gives a?x=1&y=2.
				sb.append(url.indexOf('?') < 0 ? '?' : '&');
				for (Map.Entry<String, String> e : params.entrySet()) {
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"))
							.append('&');
				}
				// Drops the trailing & the loop leaves behind.
				sb.setLength(sb.length() - 1);
			}
			return execute(new HttpGet(sb.toString()));
		} catch (Exception e) {
			e.printStackTrace();
			return "0";
		}
	}

	private static String execute(HttpUriRequest request) throws Exception {
		HttpResponse response = getHttpClient().execute(request);
		// Reads the whole body before the status check, so the entity is consumed even when the
		// method returns "0".
		String body = EntityUtils.toString(response.getEntity(), "UTF-8");
		if (response.getStatusLine().getStatusCode() != 200) {
			return "0";
		}
		return body;
	}
}
