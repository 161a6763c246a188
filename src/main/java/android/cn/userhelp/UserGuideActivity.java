/*
 * Shows the guide pages of WelcomeView without a title bar and closes either through the view's
 * skip button or the back key. When the launching intent carried a true "flag" extra and the user
 * leaves by back rather than skip, it records that the guide was seen in the "search" preferences
 * and returns result code 10086 with a "pressback" extra.
 */
package android.cn.userhelp;

import android.app.Activity;
import android.cn.R;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

public class UserGuideActivity extends Activity{
	WelcomeView userGuideWelcomeView;
	private SharedPreferences preferences;
	private boolean flag;
	private boolean press_skipbtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_help_guide);
		userGuideWelcomeView=(WelcomeView)findViewById(R.id.userguidewelcomeview);
		userGuideWelcomeView.setOnButtonClickListener(new WelcomeView.ButtonClickListener() {
			@Override
			public void onClick() {
				press_skipbtn=true;// 点击了跳过按钮
				finish();
			}
		});
		// Defaults to false when the extra is absent, so the back key then only finishes.
		flag=getIntent().getBooleanExtra("flag", false);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(!press_skipbtn && flag){//未点跳过而按返回键时，记录引导已看过并返回结果
				preferences=getSharedPreferences("search", MODE_PRIVATE);
				SharedPreferences.Editor edit=preferences.edit();
				edit.putBoolean("first_guide", true);
				edit.commit();
				Intent data=new Intent();
				data.putExtra("pressback", true);
				setResult(10086,data);
				finish();
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	
	
}
