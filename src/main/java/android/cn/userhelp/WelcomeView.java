/*
 * Shows a swipeable sequence of page images with a row of indicator dots and a button that appears
 * only on the last page. The constructor reads an image array from the view's XML attributes,
 * prebuilds one ImageView and one dot per page, then attaches GuidePageAdapter and
 * GuidePageChangeListener. Only the current page and its neighbours hold images: the change
 * listener records each selection, and when scrolling settles setBackground clears the page left
 * behind and loads the one ahead.
 */
package android.cn.userhelp;

import android.cn.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class WelcomeView extends LinearLayout{
	
	Button btn = null;
	/**
	 * Set through setOnButtonClickListener before the button can be tapped, since
	 * OnButtonClickListener calls it without a null check.
	 */
	ButtonClickListener onButtonClickListener = null;

	private ViewGroup viewPoints = null;
	private ImageView[] indicatorIv = null; 	
	private ViewPager viewPager = null;
	private ImageView[] pageIv = null;

	private Context context = null;
	
	private int count = 0;
	private int backgroundArray = 0;
	private TypedArray pages = null;
	/**
	 * curPosition is the page last reported selected; prePosition is the page whose dot is focused
	 * and whose neighbours hold images, changed only by setBackground.
	 */
	private int curPosition = 0;
	private int prePosition = 0;
	private boolean hasPageSelected = false;
	public WelcomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		/*取得布局文件中的资源*/
		FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.welcomeviewpager, null);
		viewPager = (ViewPager) frameLayout.findViewById(R.id.guidePages);//滑动图
		viewPoints = (ViewGroup) frameLayout.findViewById(R.id.viewGroup);//小点
		
		btn = (Button)frameLayout.findViewById(R.id.startBtn);//跳过按钮

		btn.setOnClickListener(new OnButtonClickListener());
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.WelcomeView);
		// Index 4 of the WelcomeView styleable gives the array resource listing the page images,
		// or 0 when the attribute is absent.
		backgroundArray = typedArray.getResourceId(4, 0);
		addView(frameLayout);

		// Kept open for the view's lifetime because setBackground and load read resource ids from
		// it later; only typedArray is recycled.
		pages = getResources().obtainTypedArray(backgroundArray);
		pageIv = new ImageView[pages.length()];
		ViewPager.LayoutParams params = new ViewPager.LayoutParams();
		params.gravity = Gravity.CENTER;
		for(int i = 0; i < pages.length(); i++){
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(params);
            // 只预先加载前两张图片，其余在翻页时加载
            if (i == 0 || i == 1) {
                // Pages 0 and 1 start loaded, matching an initial prePosition of 0 whose only
                // neighbour is page 1.
                imageView.setImageResource(pages.getResourceId(i, 0));
                
            }
			pageIv[i] = imageView;
		}
		initPointsViews(pages.length());
		typedArray.recycle();

		viewPager.setAdapter(new GuidePageAdapter());

		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}



	public void initPointsViews(int pageNums) {

		indicatorIv = new ImageView[pageNums];// 根据页面数目确定实例化多少个imgageview对象

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 10;

		for (int i = 0; i < pageNums; i++) {

			indicatorIv[i] = new ImageView(context);

			indicatorIv[i].setLayoutParams(lp);

			if (i == 0) {
				indicatorIv[i].setImageResource(R.drawable.welcomeviewfocused);
			} else
				indicatorIv[i].setImageResource(R.drawable.welcomeviewindicator);
			// 将指示器添加到布局容器中
			viewPoints.addView(indicatorIv[i]);

			ImageOnClickListener iocl = new ImageOnClickListener();
			iocl.setItem(i);
			indicatorIv[i].setOnClickListener(iocl);
		}
	}

	/**
	 * With 5 pages, moving from 1 to 2 clears page 0 and loads page 3, leaving pages 1 to 3
	 * filled; moving back from 2 to 1 clears page 3 and reloads page 0. The bounds checks skip the
	 * missing neighbour at either end.
	 */
	public void setBackground(int position) {
		
		if(position > prePosition){
			if(prePosition > 0)
				pageIv[prePosition - 1].setImageResource(0);
			if(position < indicatorIv.length - 1)
				pageIv[position + 1].setImageResource(pages.getResourceId(position + 1, 0));
		}
		if(position < prePosition){
			if(prePosition < (indicatorIv.length - 1))
				pageIv[prePosition + 1].setImageResource(0);
			if(position > 0)
				pageIv[position - 1].setImageResource(pages.getResourceId(position - 1, 0));
		}
		// Updated last, after onPageSelected has already used the old value to reset the previous
		// page's dot.
		prePosition = position;
	}
	
	public void clean(){
		for(int i = 0; i < indicatorIv.length; i++)
			pageIv[i].setImageResource(0);
		System.gc();
	}
	public void load(){
		for(int i = 0; i < indicatorIv.length; i++)
			pageIv[i].setImageResource(pages.getResourceId(i, 0));
	}
	public void setOnButtonClickListener(ButtonClickListener bl) {
		this.onButtonClickListener = bl;
	}
	
	
	//自定义一个接口，实现接口回调
	public interface ButtonClickListener {
		public void onClick();
	}
	
	class OnButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			WelcomeView.this.onButtonClickListener.onClick();
		}
	}

	class ImageOnClickListener implements OnClickListener {

		int item;

		public void setItem(int item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {

		}

	}

	/**
	 * Serves the prebuilt ImageViews: instantiateItem adds the page view and returns it as its own
	 * key, matched by identity in isViewFromObject, and destroyItem removes it again.
	 */
	class GuidePageAdapter extends PagerAdapter {


		@Override
		public void destroyItem(View v, int position, Object object) {
			((ViewPager) v).removeView(pageIv[position]);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return pageIv.length;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageIv[position]);
		
			return pageIv[position];
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public int getItemPosition(Object object) {

			return super.getItemPosition(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * Returns null, so no pager state is kept across recreation.
		 */
		@Override
		public Parcelable saveState() {

			return null;
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * The hasPageSelected flag makes setBackground run once per selection, after the new page
		 * is chosen, and not on every state change.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
			

			count = 0;
			if (hasPageSelected) {
				hasPageSelected = false;
				setBackground(curPosition);
			}
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
			if (position == indicatorIv.length - 1)
				count++;
		}

		@Override
		public void onPageSelected(int position) {
			// The button shows only on the last page.
			if (position == indicatorIv.length - 1)
				btn.setVisibility(View.VISIBLE);
			else
				btn.setVisibility(View.GONE);
			hasPageSelected = true;
			curPosition = position;

			// 设置被选中的指示器背景
			indicatorIv[prePosition]
					.setImageResource(R.drawable.welcomeviewindicator);
			indicatorIv[position]
					.setImageResource(R.drawable.welcomeviewfocused);
		}
	}

}
