/*
 * Date picker dialog that can start at a date passed as "birthday" and, on OK, returns the picked
 * year, month and day as strings with result code 1000. When "requestTypeTime" is 2, it also shows
 * a "to now" checkbox. If that box is checked on OK, only "checked"=true is returned instead of a
 * date. Cancel finishes without setting a result.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.TextView;

public class MyDatePickDialogActivity extends Activity{
	private DatePicker mDatePicker;
	private int year,month,day;
	private Button mOkBtn,mCancelBtn;
	private View mToNowView;
	private CheckBox mCheckBox;
	private TextView mTextView;
	private String birthday;
	private int requestType = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMainUI();
		initMainUIListener();
	}
	private void initMainUI(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qiuzhi_my_datepick_layout);
		// Read before the view lookups below, since it decides whether the checkbox row is shown
		// and wired.
		requestType = getIntent().getIntExtra("requestTypeTime", 0);
		mDatePicker = (DatePicker) findViewById(R.id.datepick_view);
		mOkBtn = (Button) findViewById(R.id.date_ok);
		mCancelBtn = (Button) findViewById(R.id.date_cancel);
		mToNowView = findViewById(R.id.date_to_now_layout);
		if(requestType == 2 && mToNowView != null){
			mToNowView.setVisibility(View.VISIBLE);
			mCheckBox = (CheckBox) findViewById(R.id.checkbox_to_now);
			mTextView = (TextView) findViewById(R.id.tv_to_now);
		}
		// Example: "1990-05-17" splits into 1990, 5 and 17, and the picker gets month 4 because
		// DatePicker months count from 0. A string without exactly three parts leaves the picker
		// at its default date, and a non-numeric part makes Integer.valueOf throw.
		birthday = getIntent().getStringExtra("birthday");
		if(birthday != null){
			String[] ymd = birthday.split("-");
			if(ymd != null && ymd.length == 3){
				year = Integer.valueOf(ymd[0]);
				month = Integer.valueOf(ymd[1]);
				day = Integer.valueOf(ymd[2]);
				mDatePicker.init(year, month-1, day, dateChangListener);
			}
		}
	}
	private void initMainUIListener(){
		myOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.date_ok){
					goBackOriginalPage();
				}else if(v.getId() == R.id.date_cancel){
					finish();
				}else if(v.getId() == R.id.tv_to_now){
					setCheckBoxState();
				}
			}
		};
		if(mOkBtn != null){
			mOkBtn.setOnClickListener(myOnClickListener);
		}
		if(mCancelBtn != null){
			mCancelBtn.setOnClickListener(myOnClickListener);
		}
		// mTextView is only looked up when requestType is 2, so the label toggles the checkbox
		// only in that mode.
		if(mTextView != null){
			mTextView.setOnClickListener(myOnClickListener);
		}
	}
	private OnClickListener myOnClickListener;
	private void goBackOriginalPage(){
		if(requestType == 2){
			if(mCheckBox != null && mCheckBox.isChecked()){
				Intent it = new Intent();
				it.putExtra("checked", true);
				setResult(1000, it);
			}else{
				onlyDatePickerUsed();
			}
		}else{
			onlyDatePickerUsed();
		}
		finish();
	}
	
	private void onlyDatePickerUsed(){
		if(mDatePicker != null){
			// Makes the picker commit any value still being edited in its fields before the
			// getters read it.
			mDatePicker.clearFocus();
			Intent it = new Intent();
			it.putExtra("year", mDatePicker.getYear()+"");
			// getMonth is zero-based and is sent unchanged, so May comes back as "4".
			it.putExtra("month", mDatePicker.getMonth()+"");
			it.putExtra("day", mDatePicker.getDayOfMonth()+"");
			setResult(1000,it);
		}
	}

	private void setCheckBoxState(){
		if(mCheckBox != null){
			if(mCheckBox.isChecked()){
				mCheckBox.setChecked(false);
			}else{
				mCheckBox.setChecked(true);
			}
		}
	}
	private OnDateChangedListener dateChangListener = new OnDateChangedListener() {    
		@Override    
		public void onDateChanged(DatePicker view, int year,    int monthOfYear, int dayOfMonth) {       
			
		}  
	}; 
}
