/*
 * Shows a single-choice list of company types, pre-checks the row the caller passed as
 * "typeIndex", and on a tap returns that row's position under the same key with result code 1000,
 * then closes. The adapter is built from typeArray, so a returned position is also an index into
 * that array.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.adapter.CompanyTypeAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MyCompanyTypeSelectActivity extends Activity implements OnItemClickListener,OnItemSelectedListener{
	private ListView mList;
	private ArrayAdapter arrayAdapter;
	/**
	 * Order matters: positions sent and returned as "typeIndex" index this array, so inserting or
	 * reordering entries changes what stored indexes mean.
	 */
	private String[] typeArray = {"不限","国有企业","外资企业","合资企业","私营企业","民营企业","股份制企业","集体企业","集体事业","乡镇企业","行政机关","社会团体","事业单位","跨国公司(集团)","其他"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMainUI();
	}
	private void initMainUI(){
		// Must run before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.company_type);
		// Without the extra, the fifth entry (index 4) starts checked.
		int index = getIntent().getIntExtra("typeIndex", 4);
		mList = (ListView) findViewById(R.id.list_company_type);
        CompanyTypeAdapter adapter = new CompanyTypeAdapter(this, typeArray);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(this);
        mList.setOnItemSelectedListener(this);
        // Set before setItemChecked, because ListView ignores item checks while its choice mode is
        // none.
        mList.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
        mList.setItemChecked(index, true);
	}
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// return the tapped position as the selected company type
		Intent it = new Intent();
		it.putExtra("typeIndex", arg2);
		setResult(1000,it);
		finish();
	}
	
	

}
