/*
 * Shows a left-anchored popup holding an expandable list of positions, grouped by parent, that are
 * read from the local database, and hands the chosen names and ids back to the calling Activity.
 * The tag set with setHy_tag selects which rows are loaded. showListPopupWindow reloads the data
 * on every call but builds and shows a window only when none exists. popupWindow is reset to null
 * on dismiss, so the next call builds the window afresh. Saving closes the popup, puts the
 * adapter's choices into the Activity's own intent, sets result code 1000 and finishes the
 * Activity.
 */
package android.cn.util;

import android.app.Activity;
import android.cn.R;
import android.cn.bean.BasicInfoBean;
import android.cn.db.DatabaseService;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
 * 多选职位的popupwindow
 * 
 * 
 */
public class MulPosPopupWindowUtil {

	private Activity activity;

	private ArrayList<BasicInfoBean> dataList;

	/**
	 * Parent rows as (id, name) pairs; entry i lines up with childList.get(i) and
	 * childListid.get(i).
	 */
	private List<BasicNameValuePair> fatherList = new ArrayList<BasicNameValuePair>();

	private List<List<BasicNameValuePair>> childList = new ArrayList<List<BasicNameValuePair>>();

	/**
	 * Holds the same children as childList but with name and value swapped, as (name, id).
	 */
	private List<List<BasicNameValuePair>> childListid = new ArrayList<List<BasicNameValuePair>>();

	private TextView back, save;

	private PopupWindow popupWindow;

	private MyExAdapter mAdapter;

	private String hy_tag;

	/**
	 * Passed to MyExAdapter when the popup is built, and so fixed for that window.
	 */
	private boolean isMulChoice = false;

	public String getHy_tag() {
		return hy_tag;
	}

	public void setHy_tag(String hy_tag) {
		this.hy_tag = hy_tag;
	}

	public MulPosPopupWindowUtil() {

	}

	/**
	 * 
	 * @param activity
	 * @param adapter
	 */
	public MulPosPopupWindowUtil(Activity activity, MyExAdapter adapter) {
		this();
		this.activity = activity;
	}

	/**
	 * 
	 * @param activity
	 * @param isMulChoice
	 *            是否多选
	 */
	public MulPosPopupWindowUtil(Activity activity, boolean isMulChoice) {
		this();
		this.activity = activity;
		this.isMulChoice = isMulChoice;
	}

	public void loadPositionData(String hy_tag) {
		// 重新加载前清空旧数据，避免重复
		fatherList.clear();
		childList.clear();
		childListid.clear();
		DatabaseService databaseService1 = new DatabaseService(activity);// 查询得到所有位置信息
		dataList = databaseService1.getInfozhiweiList(hy_tag);
		databaseService1.closeDatabase("basic.db");
		if (null != dataList) {

			for (int i = 0; i < dataList.size(); i++) {// 父位置
				fatherList.add(new BasicNameValuePair(dataList.get(i)
						.getSelfId(), dataList.get(i).getSelfName()));
				// A separate query runs for each parent, opening and closing its own
				// DatabaseService, so N parents cost N + 1 queries.
				DatabaseService databaseService2 = new DatabaseService(activity);// 查询getSelfId下的子集合
				ArrayList<BasicInfoBean> dataList1 = databaseService2
						.getInfozhiweiList2(dataList.get(i).getSelfId(), hy_tag);
				databaseService2.closeDatabase("basic.db");
				List<BasicNameValuePair> cList = new ArrayList<BasicNameValuePair>();
				List<BasicNameValuePair> cListid = new ArrayList<BasicNameValuePair>();
				if (null != dataList1) {
					for (int j = 0; j < dataList1.size(); j++) {
						cList.add(new BasicNameValuePair(dataList1.get(j)
								.getSelfId(), dataList1.get(j).getSelfName()));
						cListid.add(new BasicNameValuePair(dataList1.get(j)
								.getSelfName(), dataList1.get(j).getSelfId()));

					}
				}
				// A list is added for every parent, even an empty one when the query returns null,
				// so child indexes stay aligned with fatherList.
				childList.add(cList);
				childListid.add(cListid);
			}
		}
	}

	public void closePopupWindow() {
		if (null != popupWindow) {
			// The dismiss listener set in showListPopupWindow also clears the reference, so either
			// path leaves popupWindow null.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				// 将popup对象置空
				popupWindow = null;
			}
		}
	}

	public void showListPopupWindow(View view, int layoutid) {
		loadPositionData(hy_tag);

		// If a window already exists, the data is still reloaded, but no second window is created
		// or shown.
		if (null == popupWindow) {
			View view2 = LayoutInflater.from(activity).inflate(layoutid, null); // 创建自定义窗口对象
			back = (TextView) view2.findViewById(R.id.back);
			save = (TextView) view2.findViewById(R.id.save);
			// The left strip is fixed at 90 px wide and pulled up by 38 px, independent of screen
			// density.
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(90, LinearLayout.LayoutParams.FILL_PARENT);
			ll.topMargin = -38;
			LinearLayout imgview = (LinearLayout) view2.findViewById(R.id.left_layout);
			imgview.setLayoutParams(ll);
			imgview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the left strip outside the list closes the popup without returning
					// anything.
					popupWindow.dismiss();
					popupWindow = null;
				}
			});
			back.setOnClickListener(myOnclickListener);
			save.setOnClickListener(myOnclickListener);
			mAdapter = new MyExAdapter(activity, fatherList, childList, isMulChoice);
			ExpandableListView popupwindow_expandablelistview = (ExpandableListView) view2
					.findViewById(R.id.popupwindow_expandablelistview);
			popupwindow_expandablelistview.setAdapter(mAdapter);
			// 用于取消group点击箭头图标
			popupwindow_expandablelistview.setGroupIndicator(null);
			DisplayMetrics play = activity.getResources().getDisplayMetrics();

			// The popup is 50 px narrower than the screen and is shown at x = 50, so it reaches
			// the right edge; on a 1080 px wide screen it is 1030 px wide and spans 50 to 1080.
			popupWindow = new PopupWindow(view2, play.widthPixels - 50,
					play.heightPixels);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			popupWindow.setAnimationStyle(R.style.popup_horizontal_exit_enter);
			// 获取焦点
			popupWindow.setFocusable(true);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// 将它置为空
					popupWindow = null;
				}
			});
			popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, 50, 0);
		}
	}

	// popupwindow 保存、取消按钮的事件
	private View.OnClickListener myOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Save acts only once the adapter exists, which is true after the popup has been
			// built.
			if (R.id.save == v.getId()) {
				if (null != mAdapter) {
					closePopupWindow();
					// 将选择的数据传回之前的activity
					Intent intent = activity.getIntent();
					intent.putExtra("position_expection",
							mAdapter.getChooseResult());
					intent.putExtra("position_id",
							mAdapter.getChooseId());
					// Code 1000 is the value the caller sees as the result code for a saved
					// choice.
					activity.setResult(1000, intent);
					activity.finish();
				}
			} else if (R.id.back == v.getId()) {
				closePopupWindow();
			}
		}
	};

}
