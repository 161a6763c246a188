/*
 * Shows a two-level position picker in a popup and hands the picked entry back to the hosting
 * Activity as its result. loadPositionData reads top-level entries and, for each one, its
 * sub-entries from the local database. It fills fatherList and childList for display, and
 * childListid, with name and id swapped, for the result. showListPopupWindow reloads that data,
 * builds the ExpandableListView with MyExAdapter and shows the window. The handler given to the
 * adapter reacts to a message with what 8: it closes the popup, sets the result and finishes the
 * Activity. hy_tag, set through setHy_tag, is the filter passed to both queries.
 */
package android.cn.util;

import android.app.Activity;
import android.cn.R;
import android.cn.bean.BasicInfoBean;
import android.cn.db.DatabaseService;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 二级PopupWindow弹出框
 */
public class TwoLevelPopupWindowUtil {
	private PopupWindow popupWindow;
	private Activity activity;
	private List<BasicNameValuePair> fatherList = new ArrayList<BasicNameValuePair>();
	private List<List<BasicNameValuePair>> childList = new ArrayList<List<BasicNameValuePair>>();
	/**
	 * Uses the same indexes as childList, but each pair holds the name first and then the id, so
	 * in the handler getName() yields the label and getValue() the id.
	 */
	private List<List<BasicNameValuePair>> childListid = new ArrayList<List<BasicNameValuePair>>();
	private ArrayList<BasicInfoBean> dataList;
	private MyExAdapter mAdapter;
	private TextView back,save;
	private String hy_tag;
	/**
	 * Only forwarded to MyExAdapter when the adapter is built.
	 */
	private boolean isMulChoice;
	
	public TwoLevelPopupWindowUtil() {
		
		
	}
	
	public TwoLevelPopupWindowUtil(Activity activity,MyExAdapter adapter){
		this.activity = activity;
	}
	
	public TwoLevelPopupWindowUtil(Activity activity,boolean isMulChoice){
		this.activity = activity;
		this.isMulChoice = isMulChoice;
	}
	
	/**
	 * 加载职位类别
	 * @param expand
	 */
	public void loadPositionData(String expand) {
		// All three lists are cleared first, so a reload replaces the earlier data instead of
		// adding to it.
		fatherList.clear();
		childList.clear();
		childListid.clear();
		DatabaseService db = new DatabaseService(activity);
		dataList = db.getInfozhiweiList(expand);
		db.closeDatabase("basic.db");
		
		if(dataList!=null){
		for (int i = 0; i < dataList.size(); i++) {
			fatherList.add(new BasicNameValuePair(dataList.get(i).getSelfId(), dataList.get(i).getSelfName()));
		
			// A new DatabaseService is opened and closed for every top-level entry, so loading N
			// entries opens the database N + 1 times.
			DatabaseService dbservice = new DatabaseService(activity);
			ArrayList<BasicInfoBean> data = dbservice.getInfozhiweiList2(dataList.get(i).getSelfId(),expand);
			dbservice.closeDatabase("basic.db");
			List<BasicNameValuePair> child = new ArrayList<BasicNameValuePair>();
			List<BasicNameValuePair> childid = new ArrayList<BasicNameValuePair>();
			
			// Each group's child list starts with the group entry itself. Picking child 0
			// therefore returns the top-level entry's own name and id, and a group with 3
			// sub-entries has 4 children.
			child.add(new BasicNameValuePair(dataList.get(i).getSelfId(),dataList.get(i).getSelfName()));
			childid.add(new BasicNameValuePair(dataList.get(i).getSelfName(),dataList.get(i).getSelfId()));
			
			if(data!=null){
			for (int j = 0; j < data.size(); j++) {
				child.add(new BasicNameValuePair(data.get(j).getSelfId(),data.get(j).getSelfName()));
				childid.add(new BasicNameValuePair(data.get(j).getSelfName(),data.get(j).getSelfId()));
			}
			}
			childList.add(child);
			childListid.add(childid);
		}
		}
	}

	/**
	 * 二级弹出框
	 * @param view
	 */
	public void showListPopupWindow(View view,int layoutid) {
		// Runs before the null check, so it loads on every call, even while the popup is open. It
		// clears the lists before filling them again.
		loadPositionData(hy_tag);
		
		// Only the first call builds the window. Later calls made while it exists still reload the
		// lists, but they neither rebuild the adapter nor show the window again.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(activity);
			View contentview = layoutInflater.inflate(layoutid, null);
			back = (TextView) contentview.findViewById(R.id.back);
			save = (TextView) contentview.findViewById(R.id.save);
			save.setVisibility(View.GONE);
			
			// The close area is fixed at 90 pixels wide with a -38 pixel top margin, both in raw
			// pixels rather than dp.
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(90, LinearLayout.LayoutParams.MATCH_PARENT);
			ll.topMargin = -38;
			
			LinearLayout imgview = (LinearLayout) contentview.findViewById(R.id.left_layout);
			imgview.setLayoutParams(ll);
			imgview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			});
			
			back.setOnClickListener(myOnclickListener);
			save.setOnClickListener(myOnclickListener);
			
			mAdapter = new MyExAdapter(activity,fatherList,childList,isMulChoice);
			mAdapter.setHandler(handler);
			ExpandableListView popupwindow_expandablelistview = (ExpandableListView) contentview.findViewById(R.id.popupwindow_expandablelistview);
			popupwindow_expandablelistview.setAdapter(mAdapter);
			popupwindow_expandablelistview.setGroupIndicator(null);
			
			DisplayMetrics play = activity.getResources().getDisplayMetrics();
			// The window is 50 pixels narrower than the screen and shown 50 pixels from the left
			// edge, which leaves a 50-pixel strip on the left uncovered.
			int width = play.widthPixels - 50; // 宽度像素
			int height = play.heightPixels;// 高度像素
			popupWindow = new PopupWindow(contentview, width, height);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.popup_horizontal_exit_enter);
			popupWindow.setFocusable(true);
			// Clearing the field on every dismissal lets the next call build a new window.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					popupWindow = null;
				}
			});
			popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, 50, 0);
		}
	}
	
	/*
	 * 返回选中的职位
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// The obj is an int array of group and child indexes into childListid; for example,
			// {2, 0} returns the third group's own entry.
			if (msg.what == 8) {
				int[] indexarray = (int[]) msg.obj;
				// The popup is dismissed before finish so the window does not stay attached to an
				// Activity that is closing.
				closePopupWindow();
				Intent intent = activity.getIntent();
				intent.putExtra("position_expection", childListid.get(indexarray[0]).get(indexarray[1]).getName());
				intent.putExtra("position_id", childListid.get(indexarray[0]).get(indexarray[1]).getValue());
				// The result uses code 1000 and carries the name under position_expection and the
				// id under position_id.
				activity.setResult(1000, intent);
				activity.finish();
			}
		};
	};
	
	
	/**
	 * 关闭弹出框
	 */
	public void closePopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	private View.OnClickListener myOnclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				closePopupWindow();
				break;
			// The save button is hidden in showListPopupWindow, and this case does nothing.
			case R.id.save:
				break;
			default:
				break;
			}

		}
	};
	
	public String getHy_tag() {
		return hy_tag;
	}

	public void setHy_tag(String hy_tag) {
		this.hy_tag = hy_tag;
	}
	
}
