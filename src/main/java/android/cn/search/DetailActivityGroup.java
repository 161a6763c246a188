/*
 * Shows a job posting's details on a screen with three tabs, each tab an embedded child activity
 * placed inside one container view. onCreate checks the network and starts a background POST for
 * the posting id, and the parsed result is sent to mHandler, which loads the first tab. Tab taps
 * and horizontal flings send mHandler a message whose code is the tab number. The handler then
 * swaps the child activity, recolors the three tab labels and slides the underline image, so these
 * content changes all run on the main thread. Public static flags gate the back button and tab
 * taps, and can close the screen on resume or pause.
 */
package android.cn.search;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.cn.R;
import android.cn.bean.CompanyDetail;
import android.cn.bean.companybean;
import android.cn.dialog.CustomDialog;
import android.cn.util.SharedPreferenceUtil;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivityGroup extends ActivityGroup implements View.OnTouchListener,GestureDetector.OnGestureListener{
	private static final String TAG ="DetailActivityGroup====>>";
	/**
	 * Reset to "wu" on every onCreate, so values from an earlier detail screen do not carry over.
	 */
	public static  String memIntroduction="wu";
	public static  String address="wu";
	public static  double latitude =0;
	public static  double longitude =0;
	/**
	 * Set false when the third tab is tapped and true again in onResume; while false, the back
	 * button and the first two tabs only show a "please wait" toast.
	 */
	public static boolean to_othter =true;
	private LinearLayout container=null; 
	static List<companybean> companybeans=null;
	/**
	 * When this equals 1, the next onResume or onPause finishes this screen and resets it to 0.
	 */
	public static int back =0;
	private int currIndex = 0;// 当前页卡编号
	private ImageView ivBottomLine;// 动画图片
	private int  offset = 0;// 动画图片偏移量
	/**
	 * Tab chosen by the last tap or fling, used by onFling as the starting point for cycling.
	 * currIndex is the tab the underline currently sits under.
	 */
	private int tabIndex = 0;
	private int bottomLineWidth;// 动画图片宽度
	private int position_one;// 页卡1 -> 页卡2 偏移量
	private int position_two;// 页卡1 -> 页卡3 偏移量
	private TextView detail_tab1;
	private TextView detail_tab2;
	private TextView detail_tab3;
	private Context context;
	CompanyDetail company;
	String website;
	CustomDialog dialog;
	String posId;
	private LocalActivityManager localActivityManager;
	GestureDetector mGestureDetector;
	/**
	 * Message codes: 0, 1 and 2 show the matching tab, 4 reports no network and -1 reports a
	 * failed load; both of the last two close the screen.
	 */
	Handler  mHandler=new Handler(){
		public void handleMessage(Message msg)
		{
			if(msg.what==0)
			{
				try
				{
					// The loading dialog exists only if progressshow ran, so it is checked before
					// cancelling.
					if (dialog != null && dialog.isShowing()) {
						dialog.cancel();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				container.removeAllViews();  
				Intent it = new Intent(); 
				it.setClass(context, DetailActivity.class);
				// Bundle是一个数据载体，可以容纳多类数据，把它交给Intent，就能在窗口间传递数据  
				  
				Bundle bundle = new Bundle();  
				bundle.putSerializable("company",company);
				// getInt returns 0 when the launching intent has no such key.
				bundle.putInt("detail_bt_xsshow", getIntent().getExtras().getInt("detail_bt_xsshow"));
				it.putExtras(bundle);  
				// With FLAG_ACTIVITY_CLEAR_TOP, LocalActivityManager finishes a child already
				// registered under this id and starts it again, so the tab is rebuilt on each
				// switch.
				container.addView(localActivityManager.startActivity("DetailActivity",it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				detail_tab1.setTextColor(context.getResources().getColor(R.color.blue));
				detail_tab2.setTextColor(context.getResources().getColor(R.color.gray));
				detail_tab3.setTextColor(context.getResources().getColor(R.color.gray));
				Animation animation = null;
				// The underline slides from its current tab's x offset back to 0; if it is already
				// on tab 0 nothing is animated. For example, from tab 2 on a 1080 px screen it
				// moves from 720 to 0.
				if(currIndex!=0)
				{
					if (currIndex == 1) {
						animation = new TranslateAnimation(position_one, 0, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(position_two, 0, 0, 0);
					}
					currIndex =0;
					// Without fill-after, the image would jump back to its layout position when
					// the animation ends, because a TranslateAnimation does not move the view
					// itself.
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(300);
					ivBottomLine.startAnimation(animation);
				}

			}
			if(msg.what==1)
			{
				container.removeAllViews();  
				Intent it = new Intent(); 
				it.setClass(context, ProfileActivity.class);
				// Bundle是一个数据载体，可以容纳多类数据，把它交给Intent，就能在窗口间传递数据  
				  
				Bundle bundle = new Bundle();  
				// If company was never loaded, getMemId throws and the return leaves the container
				// empty, because its views were already removed above.
				try {
					bundle.putString("website", website);
					bundle.putString("memId", Integer.toString(company.getMemId()));
					bundle.putString("memName", company.getMemName());
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				it.putExtras(bundle);  
				container.addView(localActivityManager.startActivity("ProfileActivity",it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				detail_tab1.setTextColor(context.getResources().getColor(R.color.gray));
				detail_tab2.setTextColor(context.getResources().getColor(R.color.blue));
				detail_tab3.setTextColor(context.getResources().getColor(R.color.gray));
				Animation animation = null;
				if(currIndex!=1)
				{
					if (currIndex == 0) {
						animation = new TranslateAnimation(0, position_one, 0, 0);
					} else if (currIndex == 2) {
						// Moving from tab 2 to tab 1 animates from position_two to position_one,
						// for example 720 to 360 px.
						animation = new TranslateAnimation(position_two, position_one, 0, 0);
					}
					currIndex =1;
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(300);
					ivBottomLine.startAnimation(animation);
				}
			}
			if(msg.what==2)
			{
				container.removeAllViews();  
				Intent it = new Intent(); 
				it.setClass(context, Other_posts.class);

				// Bundle是一个数据载体，可以容纳多类数据，把它交给Intent，就能在窗口间传递数据  
				  
				Bundle bundle = new Bundle();  
				try {
					bundle.putString("website", website);
					bundle.putString("memId", Integer.toString(company.getMemId()));
					bundle.putString("memName", company.getMemName());
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				it.putExtras(bundle);  
				container.addView(localActivityManager.startActivity("Other_posts",it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView(), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				detail_tab1.setTextColor(context.getResources().getColor(R.color.gray));
				detail_tab2.setTextColor(context.getResources().getColor(R.color.gray));
				detail_tab3.setTextColor(context.getResources().getColor(R.color.blue));
				Animation animation = null;
				if(currIndex!=2)
				{
					if (currIndex == 0) {
						// Each start value matches the offset where the previous animation left
						// the underline, so the slide looks continuous.
						animation = new TranslateAnimation(0, position_two, 0, 0);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(position_one, position_two, 0, 0);
					}
					currIndex =2;
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(300);
					ivBottomLine.startAnimation(animation);
				}
			}
			if(msg.what==4)
			{
				// Sent from onCreate before initWidth runs, but the handler only processes it
				// after onCreate returns.
				Toast.makeText(context, context.getResources().getString(R.string.networ_er_back),1000).show();
				finish();

			}
			if(msg.what==-1)
			{
				Toast.makeText(context, context.getResources().getString(R.string.failed)+context.getResources().getString(R.string.back_top),1000).show();
				finish();
			}
		}
	};

	/**
	 * A fling needs more than 100 px of horizontal travel and less than 100 px of vertical drift;
	 * any nonzero horizontal speed is accepted.
	 */
	private static final int FLING_MIN_DISTANCE = 100;
	private static final int FLING_MIN_VELOCITY = 0;
	protected void onResume()
	{
		to_othter =true;
		System.out.println("onResume()  back="+back);
		// Finishing before super.onResume still lets the resume complete; the screen then closes
		// right away.
		if(back==1)
		{
			finish();
			back=0;
		}
		super.onResume();
		context =this;
	}
	protected void onPause()
	{
		System.out.println("onPause()  back="+back);
		if(back==1)
		{
			this.finish();
			System.out.println("当前界面结束");
			back=0;
		}
		super.onPause();
	}
	protected void onDestroy()
	{
		System.out.println("onDestroy()");
		// Clears the stored company introduction so the next detail screen starts without it.
		SharedPreferenceUtil preu=new SharedPreferenceUtil(this,"companyintroduce");
		preu.setCompanyIntroduce("");
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}
	protected void onStop()
	{
		System.out.println("onStop()");
		super.onStop();
	}
	
	private void initWidth() {
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		// Reads the width set in the layout before it is replaced below, so offset uses the
		// original image width.
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
	    Log.d(TAG, "cursor imageview width=" + bottomLineWidth);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivBottomLine.getLayoutParams();
		// The underline spans one third of the screen, one tab's width.
		lp.width = (int) (screenW/3.0);
	    ivBottomLine.setLayoutParams(lp);
	    // Example: with a 1080 px screen and a 200 px image, offset is (360 - 200) / 2 = 80.
	    offset = (int) (((screenW/ 3.0) - bottomLineWidth) / 2);
		Log.i("MainActivity", "offset=" + offset);
        // Tab x offsets for the animations: on a 1080 px screen, tab 1 starts at 360 and tab 2 at
        // 720.
        position_one = (int) (screenW / 3.0);
        position_two = position_one * 2;

	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
 	{
		System.out.println("++++++++++++++++++++activity group onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_module);

		localActivityManager = this.getLocalActivityManager();  

		Button top_bar_back_btn = (Button) findViewById(R.id.top_bar_back_btn);
		TextView activity_title = (TextView) findViewById(R.id.activity_title);
		top_bar_back_btn.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
		   // Blocks leaving while the third tab has set to_othter to false.
		   if(to_othter )
		   {
				finish();
		   }
		   else Toast.makeText(context, "正在加载数据，请耐心等待",1000).show();
				
			}
		});
		activity_title.setText("职位详情");
		mGestureDetector = new GestureDetector(this); 
		context=this;
		memIntroduction="wu";
		address="wu";
		companybeans=null;
		Bundle bundle=null;
		try {
			// If the intent has no extras or lacks either key, the exception is caught and website
			// and posId stay null.
			bundle = this.getIntent().getExtras();
			website=bundle.get("website").toString();
			posId=bundle.get("posId").toString();
			Log.d("db", bundle.get("website").toString());
			Log.d("db", bundle.get("posId").toString());
		} catch (Exception e) {
			e.printStackTrace();// intent.getExtras中可能是空
		}
		container = (LinearLayout)findViewById(R.id.detailBody);  
		// Long-clickable lets the container keep receiving the touch stream, so the gesture
		// detector can see whole flings.
		container.setOnTouchListener(this);
		container.setLongClickable(true);
		detail_tab1 = (TextView) findViewById(R.id.detail_tab1);
		detail_tab2 = (TextView) findViewById(R.id.detail_tab2);
		detail_tab3 = (TextView) findViewById(R.id.detail_tab3);
		container.removeAllViews();  
		Intent it = new Intent(); 
		it.setClass(context, DetailActivity.class);

		Bundle bundle1 = new Bundle();  
		it.putExtras(bundle);  
		// On success the first tab is shown only after the background load posts message 0;
		// otherwise message 4 closes the screen.
		if(http.NetWorkStatus(context))
		{
		progressshow();
		}
		else
		{
		Message m=new Message();
		m.what=4;
		mHandler.sendMessage(m);
		}
		// Must set the positions before any handler message is processed; messages queued above
		// run only after onCreate returns.
		initWidth();
		detail_tab1.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				if(to_othter )
				{
				   Message m = new Message();
			       m.what = 0;
			       tabIndex=0;
			       mHandler.sendMessage(m);
				}
				else Toast.makeText(context, "正在加载数据，请耐心等待",1000).show();
			}
		});
		detail_tab2.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				if(to_othter )
				{
				   Message m = new Message();
			       m.what = 1;
			       tabIndex=1;
			       mHandler.sendMessage(m);
				}
				else Toast.makeText(context, "正在加载数据，请耐心等待",1000).show();
			}
		});
		detail_tab3.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
					// Unlike the other two tabs, this one is not gated by to_othter, and it clears
					// the flag itself.
					to_othter = false;
				   Message m = new Message();
			       m.what = 2;
			       tabIndex=2;
			       mHandler.sendMessage(m);
				
			}
		});
		
	}
	private void progressshow() {
		dialog=new CustomDialog(context,180, 180, R.layout.layout_dialog,R.style.Theme_dialog);
		dialog.show();
	         // Not cancellable, so the user cannot dismiss the dialog while the load runs; message
	         // 0 closes it.
	         dialog.setCancelable(false);
		((TextView)dialog.findViewById(R.id.message)).setText(R.string.now_load_wait);
		new Thread(){
			public void run() {
				String url = https.url2;
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("posId", posId));
				System.out.println(url+"  "+nvps.toString());
				http.getHttpClient();
				// A reply of "0" is not parsed and leads to the -1 failure path.
				String	ti = http.doPost(url, nvps,context);
					
		       	System.out.println("行业为+"+website+"   职位ID="+posId);

				System.out.println();
				if (!ti.equals("0"))
				{
					try {
						JSONObject jo=new JSONObject(ti);
						// The posting data is read from the "posInfo" object and mapped onto
						// CompanyDetail by field name with Gson.
						JSONObject jsonArray=jo.getJSONObject("posInfo");
						Gson gson = new Gson();
						company=new CompanyDetail();
						company=gson.fromJson(jsonArray.toString(),CompanyDetail.class); 

						System.out.println("------->company   "+company.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (JsonParseException e) {
						e.printStackTrace();
						// A Gson mapping error leaves company null, so the check below sends -1. A
						// JSONException thrown before the assignment leaves company as it was.
						company=null;
					}
				}
				// company is written on this worker thread and read by the handler on the main
				// thread after the message arrives.
				if(company !=null)
				{
					Message m=new Message();
					m.what=0;
			    	mHandler.sendMessage(m);
		   	        }
				else 
				{
					Message m=new Message();
					m.what=-1;
			        	mHandler.sendMessage(m);
				}
			}
		}.start();
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		System.out.println(e1.getX()+" "+e1.getY()+" "+e2.getX()+" "+e1.getY()+" "+velocityX+" "+velocityY+" "+(e1.getX()-e2.getX()));
		// Finger moved right to left: go to the next tab, wrapping from 2 to 0. For example, a
		// swipe from x=600 to x=300 with 40 px of vertical drift advances from tab 1 to tab 2.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY && Math.abs(e1.getY()-e2.getY())<FLING_MIN_DISTANCE) {
			// Fling left: next tab
			if(tabIndex==2)
				tabIndex=0;
			else tabIndex++;
			Message m=new Message();
			// The tab number is used directly as the handler's message code, which relies on tabs
			// 0 to 2 matching codes 0 to 2.
			m.what=tabIndex;
		   	mHandler.sendMessage(m);
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY && Math.abs(e1.getY()-e2.getY())<FLING_MIN_DISTANCE) {
			// Fling right: previous tab
			if(tabIndex==0)
				tabIndex=2;
			else tabIndex--;
					Message   	m=new Message();
			m.what=tabIndex;
		   	mHandler.sendMessage(m);
		}
		// Returning false keeps the fling from being marked as consumed.
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) { 
        return mGestureDetector.onTouchEvent(event);  
	}
	@Override  
	public boolean dispatchTouchEvent(MotionEvent ev) {  
        // Feeding every event to the detector first lets flings over child views switch tabs,
        // while dispatch to the children continues as normal.
        mGestureDetector.onTouchEvent(ev);  
		return super.dispatchTouchEvent(ev);       
	}
	@Override
	public boolean onDown(MotionEvent e) {
		// The remaining gesture callbacks do nothing; only onFling is used.
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
