/*
 * Hosts two fragments, ZhiyouAttentionTopicFrag and ZhiyouAttentionReplyFrg, in a ViewPager under
 * two tabs with a sliding underline. init reads personId and isMe from the intent, sets the titles
 * and gives both fragments the same arguments Bundle. Tab clicks only move the pager;
 * onPageSelected then recolors the tabs and slides the underline. Selecting the second page also
 * notifies its fragment through FragmentSelectedListener, which is what starts that fragment's
 * first load.
 */
package android.cn.newversion;

import android.cn.R;
import android.cn.adapter.FragmentsPagerAdapter;
import android.cn.listener.FragmentSelectedListener;
import android.cn.ui.base.BaseFragmentActivity;
import android.cn.util.L;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * post activity(attention)
 */
public class ZhiyouAttentionPostActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener{

	private TextView tab1, tab2;
	/**
	 * Index of the tab the underline sits under, 0 or 1; it decides whether selecting a tab needs
	 * an animation.
	 */
	private int crtTabIndex = 0;
	private ImageView titleLine;
	/**
	 * Horizontal offset of the second tab, equal to half the screen width and to the underline's
	 * width.
	 */
	private int posOne;
	private int lineWd;
	private ViewPager pager;
	private List<Fragment> fragments;	
	private Fragment topicFragment;
	private Fragment replyFragment;
	private FragmentsPagerAdapter adapter;
	private String personId = "";
	private String isMe = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.zhiyou_attention_post_layout);
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			finish();
			break;
		case R.id.tab1:
			// Changing the pager item fires onPageSelected, which styles the tabs, so the click
			// handler does no styling itself.
			pager.setCurrentItem(0);
			break;
		case R.id.tab2:
			pager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
	
	private void init(){
		
		try {
			personId = getIntent().getStringExtra("personId");
			isMe = getIntent().getStringExtra("isMe");
		} catch (Exception e) {
			L.e(e.toString());
		}
		
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		
		pager = (ViewPager) findViewById(R.id.pager);
		initTitleLine();
		
		if("1".equals(isMe)){
			((TextView) findViewById(R.id.activity_title)).setText(getString(R.string.my_posts));
		}else{
			((TextView) findViewById(R.id.activity_title)).setText(getString(R.string.his_posts));
		}
		
		fragments = new ArrayList<Fragment>();
		topicFragment = new ZhiyouAttentionTopicFrag();
		replyFragment = new ZhiyouAttentionReplyFrg();
		Bundle bundle = new Bundle();
		// The same Bundle instance becomes the arguments of both fragments; each reads personId
		// from it.
		bundle.putString("personId", personId);
		topicFragment.setArguments(bundle);
		replyFragment.setArguments(bundle);
		fragments.add(topicFragment);
		fragments.add(replyFragment);
		adapter = new FragmentsPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
	}
	
	private void initTitleLine(){
		titleLine = (ImageView) findViewById(R.id.zz_line);
		ViewGroup.LayoutParams lp = titleLine.getLayoutParams();
		lineWd = lp.width;
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleLine.getLayoutParams();
		// On a screen 1080 pixels wide the underline becomes 540 pixels and posOne is 540, so the
		// line spans exactly one of the two tabs.
		params.width = (int)(screenW / 2.0);
		titleLine.setLayoutParams(params);
		
		posOne = (int) (screenW / 2.0);

		tab1 = (TextView) findViewById(R.id.tab1);
		tab2 = (TextView) findViewById(R.id.tab2);

		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		
		if("1".equals(isMe)){
			tab1.setText(getString(R.string.my_topic));
			tab2.setText(getString(R.string.my_reply));
		}
	}
	
	private void selectTab1(){
		tab1.setTextColor(getResources().getColor(R.color.text_blue));
		tab2.setTextColor(getResources().getColor(R.color.text_gray));
		Animation animation = null;
		switch (crtTabIndex) {
		case 0:
			
			break;
		case 1:
			// Slides from the second tab back to x 0; setFillAfter keeps the line at its end
			// position after the 300 ms run, since its layout position never changes.
			animation = new TranslateAnimation(posOne, 0, 0, 0);
			break;
		}
		// Updated before the animation starts, so a quick second selection is compared against the
		// new tab.
		crtTabIndex = 0;
		if(animation != null){
			animation.setFillAfter(true);
			animation.setDuration(300);
			titleLine.startAnimation(animation);
		}
	}
	
	private void selectTab2(){
		tab1.setTextColor(getResources().getColor(R.color.text_gray));
		tab2.setTextColor(getResources().getColor(R.color.text_blue));
		Animation animation = null;
		switch (crtTabIndex) {
		case 0:
			animation = new TranslateAnimation(0, posOne, 0, 0);
			break;
		case 1:
			
			break;
		}
		crtTabIndex = 1;
		if(animation != null){
			animation.setFillAfter(true);
			animation.setDuration(300);
			titleLine.startAnimation(animation);
		}
		
		// Only the second fragment is notified; it must implement FragmentSelectedListener, and a
		// failed cast or call is silently ignored.
		try {
			((FragmentSelectedListener)fragments.get(1)).fragmentSelected(null);
		} catch (Exception e) {
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	/**
	 * Keeps tab colors and the underline in step with the pager whether the page changed by a
	 * swipe or by a tab click.
	 */
	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			selectTab1();
			break;
		case 1:
			selectTab2();
			break;
		}
	}
	
}
