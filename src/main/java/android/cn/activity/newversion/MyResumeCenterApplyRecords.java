/*
 * Shows an applied-positions screen. Based on the list's item count, initMainUI decides once
 * whether to show a "no records" hint or to show the list along with a right-hand manager button.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class MyResumeCenterApplyRecords extends Activity{
	private Button leftBtn,rightBtn;
	private TextView title;
	private ListView mList;
	private TextView nNoRecords;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMainUI();
		initMainUIListener();
	}
	private void initMainUI(){
		setContentView(R.layout.qiuzhi_resume_apply_pos_record);
		leftBtn = (Button) findViewById(R.id.top_bar_back_btn);
		rightBtn = (Button) findViewById(R.id.top_bar_right_btn);
		title = (TextView) findViewById(R.id.activity_title);
		if(title != null){
			title.setText(R.string.resume_title_apply_count);
		}
		nNoRecords = (TextView) findViewById(R.id.tv_apply_pos_no_record);
		mList = (ListView) findViewById(R.id.list_apply_pos);
		// getCount is read right after inflation, so it reflects only the items the list holds at
		// that moment. The check is not repeated later.
		if(mList != null){
			// show the "no records" hint when the list is empty
			if(mList.getCount() <= 0){
				if(nNoRecords != null){
					nNoRecords.setVisibility(View.VISIBLE);
				}
				// INVISIBLE keeps the list's layout space, unlike the GONE used for the hint.
				mList.setVisibility(View.INVISIBLE);
			}else{
				if(nNoRecords != null){
					nNoRecords.setVisibility(View.GONE);
				}
				mList.setVisibility(View.VISIBLE);
				// The right button is labeled and revealed only when there are records.
				if(rightBtn != null){
					rightBtn.setText(R.string.resume_btn_manager);
					rightBtn.setVisibility(View.VISIBLE);
				}
				
			}
		}
	}
	private void initMainUIListener(){
		myOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.top_bar_back_btn){
					finish();
				}
			}
		};
		if(leftBtn != null){
			leftBtn.setOnClickListener(myOnClickListener);
		}
	}
	private OnClickListener myOnClickListener;

}
