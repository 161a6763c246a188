/*
 * Offers three ways to send the text passed in the "text" extra, and each finishes the activity
 * after acting: an SMS compose intent, or a Sina or Tencent share through UMSnsService with the
 * text under the key "zhiweiinfo". The cancel button only finishes.
 */
package android.cn.search;

import android.app.Activity;
import android.cn.R;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.umeng.api.sns.UMSnsService;

import java.util.HashMap;

/**  
 * 类说明：//以如下几种方式将内容分享给朋友：新浪微博，腾讯微博，短信
 *  
 */
public class BlogActivity extends Activity {

	private Context _context;
	private Button dialog_bt_fx_sina;
	private Button dialog_bt_fx_tencent;
	private Button dialog_bt_fx_sms;
	private Button dialog_bt_cancel;
	private String text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fx);
		_context = this;
		dialog_bt_fx_sina = (Button) findViewById(R.id.dialog_bt_fx_sina);
		dialog_bt_fx_tencent = (Button) findViewById(R.id.dialog_bt_fx_tencent);
		dialog_bt_fx_sms = (Button) findViewById(R.id.dialog_bt_fx_sms);
		dialog_bt_cancel = (Button) findViewById(R.id.dialog_bt_cancel);
		getIntent();
		text = getIntent().getStringExtra("text");

		/*
		 * 短信发送
		 */
		dialog_bt_fx_sms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the SMS path checks the text; a null or empty text shows the
				// forwarding_fails toast and finishes without sending.
				if (text!= null && !"".equals(text)) {
					Uri uri = Uri.parse("smsto:");
					// ACTION_SENDTO with a bare smsto: URI opens the SMS composer with no
					// recipient, and the body is the cn_share string followed by the text.
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", _context.getResources().getString(
							R.string.cn_share)
							+ text);
					startActivity(it);
					finish();
				} else {
					Toast.makeText(
							_context,
							_context.getResources().getString(
									R.string.forwarding_fails),
							Toast.LENGTH_LONG).show();
					finish();
				}
			}
		});

		/*
		 * 新浪微博
		 */
		dialog_bt_fx_sina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				// Unlike the SMS path, the text is passed on even when it is null or empty.
				map.put("zhiweiinfo", text);
				UMSnsService.shareToSina(BlogActivity.this, map, null);
				finish();
			}
		});

		/*
		 * 腾讯微博
		 */
		dialog_bt_fx_tencent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("zhiweiinfo", text);
				UMSnsService.shareToTenc(BlogActivity.this, map, null);
				finish();
			}
		});

		/*
		 * 取消按钮
		 */
		dialog_bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	
}
