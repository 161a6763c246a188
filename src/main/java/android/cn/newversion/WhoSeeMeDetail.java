/*
 * Shows two fragments in a ViewPager under two tabs, both given the same memId and memName from
 * the starting intent. Tab clicks only change the pager's page; onPageSelected then recolors the
 * tabs and slides an underline half a screen wide between them. Selecting the second page also
 * notifies its fragment through FragmentSelectedListener.
 */
package android.cn.newversion;

import android.cn.R;
import android.cn.adapter.WhoSeeMeDetailAdapter;
import android.cn.listener.FragmentSelectedListener;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 谁看过我 
 *
 */
public class WhoSeeMeDetail extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private TextView tab1, tab2; // 2个Tab
	/**
	 * Half the screen width in pixels, the distance the underline slides; a 1080 px wide screen
	 * gives 540.
	 */
	private int posOne; // 第二个Tab的偏移量
	/**
	 * Guards against replaying the slide animation when the selected tab is already current.
	 */
	private int crtTabIndex = 0; // 当前Tab位置
	private ImageView titleLine; // 标题下面小的横线
	private ViewPager viewPager; // ViewPager
	private List<Fragment> fragments;
	private WhoSeeMeDetailAdapter pagerAdapter;
	private Fragment companyDetailFragment;
	private Fragment allOccupationFragment;
	private TextView titleTv; // 标题文本
	private Button backBtn; // 返回按钮
	/**
	 * Read from the intent extras and passed unchanged to both fragments; each is null if its
	 * extra is absent.
	 */
	private String memId, memName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.who_see_me_detail_layout);
		initView();
		initData();
	}

	private void initView() {
		backBtn = (Button) findViewById(R.id.top_bar_back_btn);
		titleTv = (TextView) findViewById(R.id.activity_title);
		titleTv.setText(getString(R.string.company_detail)); // 设置标题文本

		titleLine = (ImageView) findViewById(R.id.title_line);
		viewPager = (ViewPager) findViewById(R.id.pager);

		backBtn.setOnClickListener(this);
		initTitleLine(); // 初始化标题下的横线
	}

	private void initData() {
		try {
			memId = getIntent().getStringExtra("memId");
			memName = getIntent().getStringExtra("memName");
		} catch (Exception e) {
		}
		fragments = new ArrayList<Fragment>();
		companyDetailFragment = new CompanyDetailFragment();
		allOccupationFragment = new AllOccupationFragment();

		// Both fragments get this one Bundle instance holding the same two values.
		Bundle bundle = new Bundle();
		bundle.putString("memId", memId);
		bundle.putString("memName", memName);
		companyDetailFragment.setArguments(bundle);
		allOccupationFragment.setArguments(bundle);
		
		// List order sets page order: page 0 belongs to tab1 and page 1 to tab2, matching the
		// cases in onPageSelected.
		fragments.add(companyDetailFragment);
		fragments.add(allOccupationFragment);
		pagerAdapter = new WhoSeeMeDetailAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(pagerAdapter);
		// Swipes and tab clicks both end in onPageSelected, which keeps tab colors and the
		// underline in step with the page.
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 ** 按钮点击事件监听器
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			finish(); // 当前Activity销毁
			break;
		case R.id.tab1: // Tab1
			viewPager.setCurrentItem(0);
			break;
		case R.id.tab2: // Tab2
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 ** 初始化标题下的小横线
	 */
	private void initTitleLine() {
		titleLine = (ImageView) findViewById(R.id.title_line);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleLine
				.getLayoutParams();
		// Each tab takes half the screen, so the underline is sized to one tab.
		lp.width = (int) (screenW / 2.0);
		titleLine.setLayoutParams(lp);

		posOne = (int) (screenW / 2.0);

		tab1 = (TextView) findViewById(R.id.tab1);
		tab2 = (TextView) findViewById(R.id.tab2);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 ** ViewPager切换监听器
	 * 
	 * @param position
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
		default:
			break;
		}
	}

	/**
	 ** 选中第一个Tab
	 */
	private void selectTab1() {
		tab1.setTextColor(getResources().getColor(R.color.text_blue));
		tab2.setTextColor(getResources().getColor(R.color.black_text_color));
		if (crtTabIndex != 0) {
			// Slides from the second tab's offset back to 0, the reverse of the slide in
			// selectTab2.
			Animation animation = new TranslateAnimation(posOne, 0, 0, 0);
			crtTabIndex = 0;
			animation.setFillAfter(true); // true : 图片停在动画结束位置
			animation.setDuration(300L);
			titleLine.startAnimation(animation);
		}
	}

	/**
	 ** 选中第二个Tab
	 */
	private void selectTab2() {
		tab1.setTextColor(getResources().getColor(R.color.black_text_color));
		tab2.setTextColor(getResources().getColor(R.color.text_blue));
		if (crtTabIndex != 1) {
			Animation animation = new TranslateAnimation(0, posOne, 0, 0);
			crtTabIndex = 1;
			animation.setFillAfter(true);
			animation.setDuration(300L);
			titleLine.startAnimation(animation);
		}

		// Tells the second fragment it became visible; if it does not implement
		// FragmentSelectedListener the cast fails and the exception is ignored.
		try {
			((FragmentSelectedListener) fragments.get(1)).fragmentSelected(null);
		} catch (Exception e) {
		}
	}

}
