/*
 * Steps through essence-review items for the block passed in the intent, showing one item at a
 * time in a fragment. Items wait in dataList as a queue. setData appends each loaded batch and, on
 * the first load only, shows the head item in a fragment pushed under back-stack name 0. Each tap
 * on the three choices calls gotoNext, which asks loadData for the next page once one item or
 * fewer remains and hands the next head item to the displayed fragment.
 */
package android.cn.newversion;

import android.cn.R;
import android.cn.bean.EssenceExamineBean;
import android.cn.bean.ZhiyouBlockBean;
import android.cn.dialog.CustomDialog;
import android.cn.listener.FragmentSelectedListener;
import android.cn.util.ToastDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ZhiyouExamineEssenceActivity extends FragmentActivity implements
		View.OnClickListener{
	private boolean isSliding = false;
	/**
	 * Page to request next; gotoNext increments it, and the first successful setData resets it to
	 * 1.
	 */
	private int pageIndex = 1;
	private final int PAGE_SIZE = 5;
	private Context mContext;
	private ZhiyouBlockBean block;
	private boolean isFirstEnter = true;
	private boolean isFirstLoad = true; // for setData()
	private Button backBtn;
	private TextView titleTv,firstTv,secondTv,thirdTv;
	private LinearLayout examineLay;
	private Fragment contentFrg0, contentFrg1;
	private FragmentManager fm;
	private CustomDialog dialog;
	private List<EssenceExamineBean> tempList, dataList;
	
	private final int NET_ERROR = 0;
	private final int LOAD_DATA_FAIL = 1;
	private final int LOAD_DATA_SUCCESS = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhiyou_examine_essence_layout);
		init();
	}
	
	private void init() {
		examineLay = (LinearLayout) findViewById(R.id.examine_lay);
		backBtn = (Button) findViewById(R.id.top_bar_back_btn);
		titleTv = (TextView) findViewById(R.id.activity_title);
		firstTv = (TextView) findViewById(R.id.first);
		secondTv = (TextView) findViewById(R.id.second);
		thirdTv = (TextView) findViewById(R.id.third);
		titleTv.setText(getString(R.string.examine_essence));
		backBtn.setOnClickListener(this);
		firstTv.setOnClickListener(this);
		secondTv.setOnClickListener(this);
		thirdTv.setOnClickListener(this);
		
		try{
			block = (ZhiyouBlockBean) this.getIntent().getSerializableExtra("block");
		}catch(Exception e){}
		
		mContext = this;
		dataList = new ArrayList<EssenceExamineBean>();
		loadData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			finish();
			break;
		case R.id.first:
			gotoNext();
			break;
		case R.id.second:
			gotoNext();
			break;
		case R.id.third:
			gotoNext();
			break;
		}
	}
	
	// 前往下一个
	private void gotoNext() {
		// isSliding ignores taps for one second after an accepted one, and a delayed runnable on
		// the same handler clears it, so fast taps cannot pop or replace fragments twice.
		if (!isSliding) {
			isSliding = true;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isSliding = false;
				}
			}, 1000);
			
			fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// Fetching starts while one item still remains, so the next page can arrive before the
			// queue runs empty.
			if (dataList.size() <= 1) {
				pageIndex++;
				loadData();
			}
			if (dataList.size() >= 1 && dataList.get(0) != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("essence", dataList.remove(0));
				// Once setData has pushed entry 0, this pop finds it and the existing contentFrg0
				// receives the new item through FragmentSelectedListener; a new fragment under
				// name 1 is built only when entry 0 is missing.
				boolean inStack = fm.popBackStackImmediate("0", 0);
				if (inStack) {
					FragmentSelectedListener listener = (FragmentSelectedListener) contentFrg0;
					listener.fragmentSelected(bundle);
				} 
				else {
					contentFrg1 = new ExamineEssenceFragment();
					contentFrg1.setArguments(bundle);
					ft.setCustomAnimations(R.anim.fragment_slide_top_enter,
							R.anim.fragment_slide_top_exit,
							R.anim.fragment_slide_top_enter,
							R.anim.fragment_slide_top_exit);
					ft.replace(R.id.container, contentFrg1);
					ft.addToBackStack("1");
					ft.commit();
				}
			}
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message ends a load request, so the progress dialog is closed for every one.
			dismissProgressDialog();
			switch (msg.what) {
			case NET_ERROR:
				ToastDialog.showToast(mContext, getString(R.string.net_error));
				break;
			case LOAD_DATA_FAIL:
				ToastDialog.showToast(mContext, getString(R.string.load_data_fail));
				break;
			case LOAD_DATA_SUCCESS:
				 setData();
				break;
			}
		};
	};
	
	// 设置数据
	private void setData() {
		if (tempList != null && tempList.size() > 0) {
			// Later batches only append; the first-load branch below is what puts a fragment on
			// screen.
			dataList.addAll(tempList);
		}
		if (isFirstLoad) {
			isFirstLoad = false;
			if (dataList.size() != 0 && dataList.get(0) != null) {
				// The review layout stays hidden until there is an item to show.
				examineLay.setVisibility(View.VISIBLE);
				contentFrg0 = new ExamineEssenceFragment();
				pageIndex = 1;
				Bundle bundle = new Bundle();
				bundle.putSerializable("essence", dataList.remove(0));
				contentFrg0.setArguments(bundle);
				fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.setCustomAnimations(R.anim.fragment_slide_top_enter,
						R.anim.fragment_slide_top_exit);
				ft.replace(R.id.container, contentFrg0);
				ft.addToBackStack("0");
				ft.commit();
			}
		}
	}

	private void loadData() {
	}
	
	/********** 以下为工具方法 *************/

	private void showProgressDialog(String message) {
		dialog = new CustomDialog(mContext, 180, 180, R.layout.layout_dialog,
				R.style.Theme_dialog);
		dialog.show();
		TextView mMessage = (TextView) dialog.findViewById(R.id.message);
		mMessage.setText(message);
	}

	private void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		dialog = null;
	}
}
