/*
 * Serves fatherList as the groups and childList, indexed by group, as their children, each shown
 * by its value. The click listeners set in getChildView are the only code that changes chooseList.
 * notifyDataSetChanged then makes every visible checkbox re-read it, and the two getters join
 * chooseList in selection order.
 */
package android.cn.util;

import android.cn.R;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 两级选择列表(地区、职位)。每项的name为id，value为名称。
 * 单选时点击子项经handler发送消息8(obj为{组序号, 子项序号})；多选时最多选3项，由getChooseResult/getChooseId取出(空格分隔)。
 */
public class MyExAdapter extends BaseExpandableListAdapter {

	/** 多选最多可选个数 */
	private static final int MAX_CHOOSE = 3;

	private Context context;
	private List<BasicNameValuePair> fatherList;
	/**
	 * Needs an entry for every group index in fatherList, or getChildrenCount and getChildView
	 * throw.
	 */
	private List<List<BasicNameValuePair>> childList;
	private boolean isMulChoice;
	/**
	 * Optional. While it is null, single-choice clicks do nothing.
	 */
	private Handler handler;
	/** 已选中的子项，按选择先后 */
	private List<BasicNameValuePair> chooseList = new ArrayList<BasicNameValuePair>();

	public MyExAdapter(Context context, List<BasicNameValuePair> fatherList,
			List<List<BasicNameValuePair>> childList, boolean isMulChoice) {
		this.context = context;
		this.fatherList = fatherList;
		this.childList = childList;
		this.isMulChoice = isMulChoice;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** 选中项的名称，空格分隔 */
	public String getChooseResult() {
		StringBuilder sb = new StringBuilder();
		for (BasicNameValuePair p : chooseList) {
			// The separator is added only after something has been appended, so there is no
			// leading space. Picking A then B gives "A B", and an empty selection gives "".
			sb.append(sb.length() == 0 ? "" : " ").append(p.getValue());
		}
		return sb.toString();
	}

	/** 选中项的id，空格分隔 */
	public String getChooseId() {
		StringBuilder sb = new StringBuilder();
		for (BasicNameValuePair p : chooseList) {
			sb.append(sb.length() == 0 ? "" : " ").append(p.getName());
		}
		return sb.toString();
	}

	@Override
	public int getGroupCount() {
		return fatherList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return fatherList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions double as ids, which matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_ex_adapter_group, null);
		}
		((TextView) convertView.findViewById(R.id.my_ex_adapter_name))
				.setText(fatherList.get(groupPosition).getValue());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Rows are recycled, so the text, checkbox visibility and state, and the click listener
		// are all set again on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_ex_adapter_child, null);
		}
		final BasicNameValuePair item = childList.get(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.my_ex_adapter_name)).setText(item.getValue());
		CheckBox check = (CheckBox) convertView.findViewById(R.id.my_ex_adapter_check);
		check.setVisibility(isMulChoice ? View.VISIBLE : View.GONE);
		// contains and remove compare BasicNameValuePair by name and value, not by identity.
		check.setChecked(chooseList.contains(item));
		// The listener captures this row's positions and item. Rebinding the row replaces it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The single-choice path never touches chooseList, so getChooseResult and
				// getChooseId stay empty in that mode.
				if (!isMulChoice) {
					if (handler != null) {
						Message msg = handler.obtainMessage(8);
						// The receiver gets the group and child indexes, not the item itself.
						msg.obj = new int[] { groupPosition, childPosition };
						handler.sendMessage(msg);
					}
					return;
				}
				if (chooseList.contains(item)) {
					chooseList.remove(item);
				} else if (chooseList.size() < MAX_CHOOSE) {
					chooseList.add(item);
				} else {
					ToastDialog.showToast(context, "最多只能选择" + MAX_CHOOSE + "项");
				}
				// Redraws so the checkboxes match chooseList. This also runs when a pick was
				// refused.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
