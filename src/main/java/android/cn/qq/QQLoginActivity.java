/*
 * Shows QQ's mobile OAuth authorize page in a WebView, using the token response type, and catches
 * the redirect to read the result. QQViewClient stops navigation to the redirect URI, turns its
 * fragment or query into a JSON object with parseUrlValues and hands it to doComplete, which syncs
 * cookies and prints it. Every other link loads in the same WebView, while page start, finish and
 * error events show and hide the progress bar.
 */
package android.cn.qq;

import android.app.Activity;
import android.cn.R;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginActivity extends Activity implements BaseUIListener{

	private static String mUrl = "https://openmobile.qq.com/oauth2.0/m_authorize?";
	
	private Button leftBtn;
	private TextView title;
	private WebView qqLogin;
	private View progressbar;
	private View.OnClickListener myOnClickListener;
	private QQViewClient mQQViewClient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMainUI();
		initMainUIListener();
	}

	private void initMainUI() {
		// The redirect_uri here must match the prefix checked in shouldOverrideUrlLoading, or the
		// result page would just load like any other page.
		String url = mUrl + "response_type=token"   +
				"&client_id=" + "YOUR_QQ_APP_ID" +
				"&redirect_uri=" + "http://open.z.qq.com/moc2/success.jsp" +
				"&scope=" + "get_simple_userinfo";
		setContentView(R.layout.qq_login_layout);
		leftBtn  = (Button) findViewById(R.id.top_bar_back_btn);
		title = (TextView) findViewById(R.id.activity_title);
		if(title!=null){
			title.setText(R.string.resume_title_qq_login);
		}
		progressbar = findViewById(R.id.show_progress_bar);
		qqLogin = (WebView) findViewById(R.id.qq_login_webview);
		if(qqLogin!=null){
			// Must run before doComplete calls CookieSyncManager.getInstance, which throws
			// IllegalStateException when no instance was created.
			CookieSyncManager.createInstance(this);
			qqLogin.setVerticalScrollBarEnabled(false);
			qqLogin.setHorizontalScrollBarEnabled(false);
			qqLogin.requestFocus();
			WebSettings webSettings = qqLogin.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(true);
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			mQQViewClient = new QQViewClient();
	        qqLogin.setWebViewClient(mQQViewClient);
	        qqLogin.loadUrl(url);
		}
	}
	
	private void initMainUIListener() {
		myOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.top_bar_back_btn){
					finish();
				}
			}
		};
		if(leftBtn!=null)
			leftBtn.setOnClickListener(myOnClickListener);
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(JSONObject values) {
		System.out.println("onComplete:" + values.toString());
	}

	@Override
	public void onError(UiError e) {
        System.out.println("onError:" + e.toString());
	}

	/**
	 * 同步cookie并打印返回的数据
	 * @param values -- 返回数据
	 */
	@Override
	public void doComplete(JSONObject values) {
		CookieSyncManager.getInstance().sync();
		System.out.println("doComplete:" + values.toString());
	}
	
	/**
	 * Posts to the UI thread, so it may be called from any thread.
	 */
	private void showProgress(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressbar.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void hideProgress(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressbar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Prefers the fragment after '#' and falls back to the query after '?'; with neither it
	 * returns an empty object. For success.jsp#access_token=ab%20c&expires_in=3600&x it yields
	 * access_token "ab c" and expires_in "3600", and drops x because it has no '='. A repeated key
	 * keeps its last value.
	 */
	private JSONObject parseUrlValues(String url) {
		JSONObject values = new JSONObject();
		int start = url.indexOf('#');
		if (start < 0) start = url.indexOf('?');
		if (start < 0) return values;
		for (String pair : url.substring(start + 1).split("&")) {
			int eq = pair.indexOf('=');
			// An eq of zero means an empty key, so such pairs are skipped as well.
			if (eq <= 0) continue;
			try {
				values.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
			} catch (JSONException e) {
			}
		}
		return values;
	}

	private class QQViewClient extends WebViewClient{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from loading the redirect page itself.
			if (url.startsWith("http://open.z.qq.com/moc2/success.jsp")) {
				doComplete(parseUrlValues(url));
				return true;
			}
			// Loads the link in this WebView instead of handing it to the system.
			showProgress();
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			hideProgress();
		}
		
		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showProgress();
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hideProgress();
		}
	}
}
