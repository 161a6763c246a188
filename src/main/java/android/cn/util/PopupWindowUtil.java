/*
 * Shows a full-screen popup with a one-level list built from two parallel arrays, one of labels
 * and one of values, and writes the picked entry back into a caller-supplied TextView.
 * showListPopupWindow inflates the layout, fills the list through initListData and shows the
 * window. Tapping a row sets the TextView's text to the label and its tag to the matching value,
 * then closes the popup. The popupWindow field is the guard against opening twice, and it is reset
 * to null on every close path.
 */
package android.cn.util;

import android.cn.R;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一级PopupWindow弹出框
 */
public class PopupWindowUtil {
	private PopupWindow popupWindow;
	/**
	 * Read by the same index in initListData, so arrayValue must be at least as long as arrayName
	 * or the loop throws.
	 */
	private String[] arrayName,arrayValue;
	private Context context;
	private ArrayList<HashMap<String, String>> localArrayList;
	private TextView content_text,back,save,pop_title;
	
	public PopupWindowUtil() {
	}
	
	public PopupWindowUtil(Context context,TextView content_text,String[] arrayName,String[] arrayValue){
		this.context = context;
		this.content_text = content_text;
		this.arrayName = arrayName;
		this.arrayValue = arrayValue;
	}
	/**
	 * 关闭弹出框
	 */
	public void closePopupWindow() {
		// Clearing the field lets the next showListPopupWindow call build a fresh window; when
		// nothing is showing this does nothing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * 一级弹出框
	 * 
	 * @param view
	 */
	public void showListPopupWindow(View view,int layoutid,String title) {
		// A call made while a window already exists is ignored, so the title and list from the
		// first call stay on screen.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View contentview = layoutInflater.inflate(layoutid, null);
			back = (TextView) contentview.findViewById(R.id.back);
			save = (TextView) contentview.findViewById(R.id.save);
			pop_title = (TextView) contentview.findViewById(R.id.pop_title);
			
			pop_title.setText(title);
			// Both header buttons are hidden, which leaves the left_layout area below as the
			// visible close control.
			back.setVisibility(View.GONE);
			save.setVisibility(View.GONE);
			
			LinearLayout imgview = (LinearLayout) contentview.findViewById(R.id.left_layout);
			imgview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			});

			ListView listview = (ListView) contentview.findViewById(R.id.popupwindow_listview);
			initListData(listview);
			// The window covers the whole display in pixels and is anchored at the top-left
			// corner.
			DisplayMetrics play = context.getResources().getDisplayMetrics();
			int width = play.widthPixels; // 宽度像素
			int height = play.heightPixels;// 高度像素
			popupWindow = new PopupWindow(contentview, width, height);
			// A non-null background together with setFocusable(true) lets the back key or a touch
			// outside dismiss the window, which fires the dismiss listener.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.popup_horizontal_exit_enter);
			popupWindow.setFocusable(true);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Clears the field on every dismissal, not only on those made through
					// closePopupWindow, so the null guard above can open the popup again.
					popupWindow = null;
				}
			});
			popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, 0, 0);
		}
	}

	public void initListData(ListView listview) {
		// Rebuilt on every call. Each row map stores the label under ItemTitle and the value under
		// ItemValue, and only ItemTitle is bound to the row's text1 view.
		localArrayList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < arrayName.length; i++) {
			HashMap<String, String> localHashMap = new HashMap<String, String>();
			localHashMap.put("ItemTitle", arrayName[i]);
			localHashMap.put("ItemValue", arrayValue[i]);
			localArrayList.add(localHashMap);
		}
		String[] arrayOfString = { "ItemTitle" };
		int[] arrayOfInt = { R.id.text1 };
		SimpleAdapter localSimpleAdapter = new SimpleAdapter(context, localArrayList, R.layout.simple_expandable_list_item_1,arrayOfString, arrayOfInt);

		listview.setAdapter(localSimpleAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// When there is no target TextView, a tap is ignored and the popup stays open.
				if (content_text != null) {
					content_text.setText(localArrayList.get(position).get(
							"ItemTitle").toString());
					content_text.setTag(localArrayList.get(position).get("ItemValue").toString());
					closePopupWindow();
				}
			}
		});
	}

	public TextView getContent_text() {
		return content_text;
	}

	public void setContent_text(TextView content_text) {
		this.content_text = content_text;
	}

}
