/*
 * Shows the installed app version, with a back button, a button that asks the update agent for a
 * newer release and a right-hand button that opens a release-notes dialog. onCreate binds the
 * views, then fills them, and every click goes through one shared listener that dispatches by view
 * id. Both the version label and the dialog title get their text from getVersionInfo.
 */
package android.cn.More;

import android.app.Activity;
import android.app.Dialog;
import android.cn.R;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class VersionNumberActivty extends Activity {

	private Button checkVersionNumber;
	private Button rightBtn;
	private Button titleButton;
	private TextView titleTextView;
	private TextView versionNumber;// 当前版本号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_number);
		// findView must run before initData, because initData sets listeners and text on the
		// fields that findView assigns; reversed, those fields would still be null.
		findView();
		initData();
	}

	private void findView() {
		titleButton = (Button) findViewById(R.id.top_bar_back_btn);
		titleTextView = (TextView) findViewById(R.id.activity_title);
		checkVersionNumber = (Button) findViewById(R.id.check_version_number);
		versionNumber = (TextView) findViewById(R.id.version_number);
		rightBtn = (Button) findViewById(R.id.top_bar_right_btn);
		rightBtn.setOnClickListener(listener);
	}

	private void initData() {
		titleButton.setOnClickListener(listener);
		checkVersionNumber.setOnClickListener(listener);

		titleTextView.setText("版本信息");
		versionNumber.setText("当前版本：" + getVersionInfo());

	}

	/**
	 * One listener serves all three buttons; an unmatched id falls to default and does nothing.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.top_bar_back_btn: {
				finish();
			}
				break;
			case R.id.top_bar_right_btn: {
				showUpdateInfo();
			}
				break;
			case R.id.check_version_number: {
				checkVersionUpdate();
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Update checks are allowed on any network, not only Wi-Fi; the listener gets a status code,
	 * where 0 opens the agent's update dialog and 1, 2 and 3 each show a short toast from string
	 * resources.
	 */
	public void checkVersionUpdate() {

		MobclickAgent.onError(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {

				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(
							getApplicationContext(), updateInfo);
					versionNumber.setText("当前版本：" + getVersionInfo());
					break;
				case 1: // has no update
					Toast.makeText(
							getApplicationContext(),
							getApplicationContext().getResources().getString(
									R.string.latest_version),
							Toast.LENGTH_SHORT).show();
					break;
				case 2: // none wifi
					Toast.makeText(
							getApplicationContext(),
							getApplicationContext().getResources().getString(
									R.string.no_wifi), Toast.LENGTH_SHORT)
							.show();
					break;
				case 3: // time out
					Toast.makeText(
							getApplicationContext(),
							getApplicationContext().getResources().getString(
									R.string.timeout), Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					break;
				}
			}
		});

	}

	/**
	 * Prefixes "V" to the package versionName, e.g. "3.1" gives "V3.1"; if the package lookup
	 * throws, the built-in "2.0.0" is kept, giving "V2.0.0".
	 */
	private String getVersionInfo() {
		StringBuffer version_detail = new StringBuffer("V");
		String version = "2.0.0";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) {

		}
		return (version_detail.append(version)).toString();
	}
	
	private void showUpdateInfo(){
		// Release notes are read from a raw resource and rendered as UTF-8 HTML in a WebView; the
		// null checks skip the title or body if the layout lacks that view.
		View diaView = View.inflate(this, R.layout.updateinfo_dialog, null);   
		Dialog dialog = new Dialog(this, R.style.my_dialog);
		dialog.setContentView(diaView);
		TextView dialog_title = (TextView)diaView.findViewById(R.id.dialog_updateinfo);
		if(dialog_title!=null)
			dialog_title.setText(getVersionInfo()+"更新日志");
		WebView updateInfo = (WebView)diaView.findViewById(R.id.update_info);
		if(updateInfo!=null) {
			String str = MoreUtil.getContent(R.raw.updateinfo, VersionNumberActivty.this);
			updateInfo.loadDataWithBaseURL(null, str, "text/html", "utf-8", null);
		}
		
	    Window dialogWindow = dialog.getWindow();  
	    WindowManager m = getWindowManager();  
	    Display d = m.getDefaultDisplay();  // 获取屏幕宽、高用  
	    WindowManager.LayoutParams p = dialogWindow.getAttributes();  // 获取对话框当前的参数值  
	    // The dialog is 80% of screen width, e.g. 1080 pixels gives 864; the changed attributes
	    // only apply once written back with setAttributes.
	    p.width = (int) (d.getWidth() * 0.8);  // 宽度为屏幕的0.8  
	    p.alpha = 0.9f;      // 设置本身透明度  
	    dialogWindow.setAttributes(p);  
	    dialog.setCanceledOnTouchOutside(true);
	    dialog.show();  
	}
}
