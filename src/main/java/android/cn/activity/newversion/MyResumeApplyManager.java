/*
 * Shows a resume-activity summary: count labels filled from the private "search" preferences, and
 * five rows that each open another screen. onCreate runs initMainUI first to inflate the layout
 * and look up the rows. It then runs initMainUIListener to attach one shared click handler, and
 * finally initItent to read the counters and swap the progress bars for the labels. Counters are
 * read only at creation, so values saved while this screen stays open appear only after it is
 * recreated.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.myresume.Application_record;
import android.cn.myresume.Interview;
import android.cn.myresume.Jobs_Favorites;
import android.cn.myresume.WhoSeeMe;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MyResumeApplyManager extends Activity{
	private Button leftBtn;
	private TextView title;
	private View mInterview,mWhoseeView,mApplyCountView,mFavoriteView,mSendOutView;
	
	/**
	 * These fields are reassigned on every initItent, so they always point at this instance and
	 * its current views.
	 */
	private Context _context;
	private ProgressBar bar1;
	private ProgressBar bar2;
	private ProgressBar bar3;
	private ProgressBar bar4;
	private ProgressBar bar5;
	private TextView t_exists_letter;
	private TextView t_beseen_count;
	private TextView t_apply_count;
	private TextView t_favouriate_count;
	private TextView t_send_out_interview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMainUI();
		initMainUIListener();
		initItent();
	}
	/**
	 * Needs the layout set by initMainUI. Unlike the lookups there, these views are used without
	 * null checks, so a layout missing any of these ids throws NullPointerException here.
	 */
	private void initItent(){
		_context = MyResumeApplyManager.this;
		// Each key falls back to 0 when it was never stored, so a fresh install shows 0 in every
		// label.
		SharedPreferences preference=_context.getSharedPreferences("search", Context.MODE_PRIVATE);
		int exists_letter = preference.getInt("exists_letter",0);
        int beseen_count = preference.getInt("beseen_count",0);
        int apply_count = preference.getInt("apply_count",0);
        int favouriate_count = preference.getInt("favouriate_count",0);
        bar1 = (ProgressBar)findViewById(R.id.progressbar1);
        bar2 = (ProgressBar)findViewById(R.id.progressbar2);
        bar3 = (ProgressBar)findViewById(R.id.progressbar3);
        bar4 = (ProgressBar)findViewById(R.id.progressbar4);
        bar5 = (ProgressBar)findViewById(R.id.progressbar5);
        // The bars are hidden and the labels shown together, replacing the loading state with the
        // counts read above.
        bar1.setVisibility(View.GONE);
        bar2.setVisibility(View.GONE);
        bar3.setVisibility(View.GONE);
        bar4.setVisibility(View.GONE);
        bar5.setVisibility(View.GONE);
        t_exists_letter = (TextView) findViewById(R.id.tv_count_1);
        t_beseen_count = (TextView) findViewById(R.id.tv_count_2);
        t_apply_count = (TextView) findViewById(R.id.tv_count_3);
        t_favouriate_count = (TextView) findViewById(R.id.tv_count_4);
        t_send_out_interview = (TextView) findViewById(R.id.tv_count_5);
        t_exists_letter.setVisibility(View.VISIBLE);
        t_beseen_count.setVisibility(View.VISIBLE);
        t_apply_count.setVisibility(View.VISIBLE);
        t_favouriate_count.setVisibility(View.VISIBLE);
        t_send_out_interview.setVisibility(View.VISIBLE);
        
        t_exists_letter.setText(Integer.toString(exists_letter));
        t_beseen_count.setText(Integer.toString(beseen_count));
        t_apply_count.setText(Integer.toString(apply_count));
        t_favouriate_count.setText(Integer.toString(favouriate_count));
        t_send_out_interview.setText(Integer.toString(apply_count));
		
	}
	private void initMainUI(){
		// Must precede every findViewById in this class, including those in initItent.
		setContentView(R.layout.qiuzhi_resume_apply_manager);
		leftBtn = (Button) findViewById(R.id.top_bar_back_btn);
		title = (TextView) findViewById(R.id.activity_title);
		if(title != null){
			title.setText(R.string.resume_title_apply_manager);
		}
		mInterview = findViewById(R.id.qiuzhi_resume_apply_mianshi);
		mWhoseeView = findViewById(R.id.qiuzhi_resume_apply_who_see);
		mApplyCountView = findViewById(R.id.qiuzhi_resume_apply_count);
		mFavoriteView = findViewById(R.id.qiuzhi_resume_apply_favorite);
		mSendOutView = findViewById(R.id.qiuzhi_resume_apply_send_out);
	}
	
	private void initMainUIListener(){
		// One listener serves all six views and tells them apart by id. The checks are separate
		// ifs, but each view has its own id, so only one branch matches per click.
		myOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() does not return early, so the remaining id checks still run, though
				// none of them match the back button.
				if(v.getId() == R.id.top_bar_back_btn){
					finish();
				}
				if(v.getId() == R.id.qiuzhi_resume_apply_mianshi){
					toInterviewPage();
				}
				if(v.getId() == R.id.qiuzhi_resume_apply_who_see){
					toWhoSeeMePage();
				}
				if(v.getId() == R.id.qiuzhi_resume_apply_count){
					toApplyCountPage();
				}
				if(v.getId() == R.id.qiuzhi_resume_apply_favorite){
					toFavoritePosPage();
				}
				if(v.getId() == R.id.qiuzhi_resume_apply_send_out){
					toSendOutPage();
				}
			}
		};
		// Each view is null-checked, so a layout lacking one of these ids simply leaves that entry
		// without a click handler.
		if(leftBtn != null){
			leftBtn.setOnClickListener(myOnClickListener);
		}
		if(mInterview != null){
			mInterview.setOnClickListener(myOnClickListener);
		}
		if(mWhoseeView != null){
			mWhoseeView.setOnClickListener(myOnClickListener);
		}
		if(mApplyCountView != null){
			mApplyCountView.setOnClickListener(myOnClickListener);
		}
		if(mFavoriteView != null){
			mFavoriteView.setOnClickListener(myOnClickListener);
		}
		if(mSendOutView != null){
			mSendOutView.setOnClickListener(myOnClickListener);
		}
	}
	private OnClickListener myOnClickListener;
	private void toInterviewPage(){
		// Each navigation method starts its screen with an explicit intent and no extras, leaving
		// this screen on the back stack.
		Intent it = new Intent(MyResumeApplyManager.this, Interview.class);
		startActivity(it);
	}
	private void toWhoSeeMePage(){
		Intent it = new Intent(MyResumeApplyManager.this, WhoSeeMe.class);
		startActivity(it);
	}
	private void toApplyCountPage(){
		Intent it = new Intent(MyResumeApplyManager.this, Application_record.class);
		startActivity(it);
	}
	private void toFavoritePosPage(){
		Intent it = new Intent(MyResumeApplyManager.this, Jobs_Favorites.class);
		startActivity(it);
	}
	private void toSendOutPage(){
		Intent it = new Intent(MyResumeApplyManager.this, MyResumeCenterApplySendRecords.class);
		startActivity(it);
	}
}
