/*
 * Builds one page of the emoji grid. It copies the application's face map values into a list,
 * takes the slice for the given page and appends the delete icon as the last cell. getView shows
 * each resource id in a square ImageView and reuses recycled views.
 */
package android.cn.adapter;

import android.app.Activity;
import android.cn.R;
import android.cn.ui.MyApplication;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页表情网格:每页 MyApplication.NUM 个表情,最后一格是删除键。
 * 最后一页只剩 TOTAL_COUNT - NUM * (NUM_PAGE - 1) 个表情。
 */
public class FaceAdapter extends BaseAdapter {
	private Activity context;
	private List<Integer> faceList = new ArrayList<Integer>();

	public FaceAdapter(Activity context, int currentPage) {
		this.context = context;
		List<Integer> all = new ArrayList<Integer>(MyApplication.getInstance()
				.getFaceMap().values());
		// With NUM 20 and TOTAL_COUNT 105, page 5 spans indexes 100 to 104, so it holds 5 faces
		// plus the delete key. Math.min keeps the last page from reading past the list.
		int start = currentPage * MyApplication.NUM;
		int end = Math.min(start + MyApplication.NUM, MyApplication.TOTAL_COUNT);
		for (int i = start; i < end; i++) {
			faceList.add(all.get(i));
		}
		faceList.add(R.drawable.face_del_icon); // 删除键
	}

	@Override
	public int getCount() {
		return faceList.size();
	}

	@Override
	public Object getItem(int position) {
		return faceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img = (ImageView) convertView;
		if (img == null) {
			img = new ImageView(context);
			// Converts 32 dp to pixels; at density 2 this gives 64 px.
			int size = (int) (32 * context.getResources().getDisplayMetrics().density);
			img.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		img.setImageResource(faceList.get(position));
		return img;
	}
}
