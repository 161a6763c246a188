/*
 * Edits the expected salary and returns it as "salary_expection". The incoming "salary" and "flag"
 * extras prefill the amount field and the negotiable box. Saving checks that an amount or the
 * negotiable option is given and builds the result string from both.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.util.ToastDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 求职意向--期望薪资。返回 "salary_expection": 只填"面议"时为 "面议";
 * 填了月薪时为 "月薪 可面议" 或 "月薪 "(不可面议), 以空格分隔
 */
public class MyResumeOccuSalary extends Activity implements View.OnClickListener {
	private EditText mSalaryEdit;
	private CheckBox mNegotiableBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_resume_occu_salary);
		((TextView) findViewById(R.id.activity_title)).setText(R.string.resume_title_salary);
		Button rightBtn = (Button) findViewById(R.id.top_bar_right_btn);
		rightBtn.setText(R.string.resume_btn_save);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		mSalaryEdit = (EditText) findViewById(R.id.edit_occu_salary);
		mNegotiableBox = (CheckBox) findViewById(R.id.checkbox_occu_salary_negotiable);

		// 显示求职意向页当前的薪资, 没有金额时默认可面议
		String salary = getIntent().getStringExtra("salary");
		// "0" is treated as no amount, so the field stays empty.
		if (salary != null && !salary.equals("0")) {
			mSalaryEdit.setText(salary);
		}
		// The box starts checked when the caller's flag is "1" or when there is no amount.
		mNegotiableBox.setChecked("1".equals(getIntent().getStringExtra("flag"))
				|| mSalaryEdit.getText().toString().equals(""));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_bar_back_btn) {
			finish();
		} else if (v.getId() == R.id.top_bar_right_btn) {
			String salary = mSalaryEdit.getText().toString().trim();
			String result;
			// With no amount, the negotiable box must be checked; otherwise a toast asks for a
			// salary and the page stays open.
			if (salary.equals("")) {
				if (!mNegotiableBox.isChecked()) {
					ToastDialog.showToast(this, getString(R.string.resume_enter_salary));
					return;
				}
				result = getString(R.string.resume_salary_negotiable);
			} else {
				// For example, "5000" with the box checked gives "5000 可面议", and unchecked gives
				// "5000 " with a trailing space.
				result = salary + " " + (mNegotiableBox.isChecked() ? "可面议" : "");
			}
			Intent it = new Intent();
			it.putExtra("salary_expection", result);
			setResult(RESULT_OK, it);
			finish();
		}
	}
}
