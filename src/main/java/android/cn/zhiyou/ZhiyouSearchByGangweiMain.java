/*
 * Lists up to three job functions taken from AddFriendsActivity.mUserInfo. Tapping a row that has
 * both a name and a code opens ZhiyouSearchByGangweiResult with them. onCreate builds the screen:
 * if the shared user info exists, showListData reads six fields and fills the list; otherwise the
 * no-data text replaces the list. The back button is wired last.
 */
package android.cn.zhiyou;

import android.cn.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ZhiyouSearchByGangweiMain extends BaseActivity {
	private ListView mListView;
	private Button mLeftBtn;
	private TextView mTitle;
	private TextView mNoData;

	private View.OnClickListener myClickListener;
	private List<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
	/**
	 * These default to empty strings, so a JSON read that fails part way leaves the remaining ones
	 * blank instead of null.
	 */
	private String jobFunction1_Name = "", jobFunction2_Name = "", jobFunction3_Name = "";
	private String jobFunction1 = "", jobFunction2 = "", jobFunction3 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化界面
		initMainUI();
		initMainUIListener();
	}

	// 初始化界面
	private void initMainUI() {
		setContentView(R.layout.zhiyou_find_friends_by_type);
		mLeftBtn = (Button) findViewById(R.id.top_bar_back_btn);
		mTitle = (TextView) findViewById(R.id.activity_title);
		if (mTitle != null) {
			mTitle.setText(R.string.zhiyou_search_friend_by_gangwei);

		}
		mListView = (ListView) findViewById(R.id.search_type_list);
		mNoData = (TextView) findViewById(R.id.text_no_data);
		if (AddFriendsActivity.mUserInfo != null) {
			showListData();
		} else {
			showNoData();
		}

	}

	private void initMainUIListener() {
		myClickListener = new View.OnClickListener() {

			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.top_bar_back_btn:
					ZhiyouSearchByGangweiMain.this.finish();
					break;

				default:
					break;
				}
			}
		};
		if (mLeftBtn != null) {
			mLeftBtn.setOnClickListener(myClickListener);
		}
	}

	/**
	 * 显示列表数据，如果获取信息有该项且不为空，则显示列表，否则显示 没数据提示信息
	 */
	private void showListData() {
		// The six reads run in order. getString throws on a missing key, so the remaining reads
		// are skipped and those fields keep their empty defaults.
		try {
			jobFunction1_Name = AddFriendsActivity.mUserInfo.getString("jobFunction1_Name");
			jobFunction2_Name = AddFriendsActivity.mUserInfo.getString("jobFunction2_Name");
			jobFunction3_Name = AddFriendsActivity.mUserInfo.getString("jobFunction3_Name");
			jobFunction1 = AddFriendsActivity.mUserInfo.getString("jobFunction1");
			jobFunction2 = AddFriendsActivity.mUserInfo.getString("jobFunction2");
			jobFunction3 = AddFriendsActivity.mUserInfo.getString("jobFunction3");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The list is shown when at least one name is non-empty, and then all three rows are added
		// even if some are blank; for example, names "A", "" and "" still give three rows.
		if (!jobFunction1_Name.equals("") || !jobFunction2_Name.equals("") || !jobFunction3_Name.equals("")) {
			// Row i holds function i+1, so list position 0, 1 or 2 maps straight to the matching
			// mList entry.
			for (int i = 0; i < 3; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				if (i == 0) {
					map.put("jobFunctionName", jobFunction1_Name);
					map.put("jobFunction", jobFunction1);
				} else if (i == 1) {
					map.put("jobFunctionName", jobFunction2_Name);
					map.put("jobFunction", jobFunction2);
				} else {
					map.put("jobFunctionName", jobFunction3_Name);
					map.put("jobFunction", jobFunction3);
				}
				mList.add(map);
			}
			SimpleAdapter adapter = new SimpleAdapter(this, mList, R.layout.zhiyou_search_list_item,
					new String[] { "jobFunctionName" }, new int[] { R.id.search_item_name });

			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new MyItemClickListener());
		} else {
			showNoData();
		}

	}

	/**
	 * 没有数据提示
	 */
	private void showNoData() {
		// Called when mUserInfo is null or all three names are empty; the list is hidden so only
		// the no-data text shows.
		mListView.setVisibility(View.GONE);
		mNoData.setVisibility(View.VISIBLE);

	}

	/**
	 * 选择岗位后，进入该岗位相关人的列表
	 * 
	 * @param jobFunctionName
	 * @param jobFunction
	 */
	private void goToSearchByGangweiResult(String jobFunctionName, String jobFunction) {
		Intent it = new Intent(ZhiyouSearchByGangweiMain.this, ZhiyouSearchByGangweiResult.class);
		it.putExtra("jobFunctionName", jobFunctionName);
		it.putExtra("jobFunction", jobFunction);
		startActivity(it);

	}

	private class MyItemClickListener implements ListView.OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			String jobFunctionName;
			String jobFunction;
			// Each branch reads the map at the clicked position, so the same lookup applies to
			// every row.
			if (arg2 == 1) {
				jobFunctionName = mList.get(arg2).get("jobFunctionName").toString();
				jobFunction = mList.get(arg2).get("jobFunction").toString();
			} else if (arg2 == 2) {
				jobFunctionName = mList.get(arg2).get("jobFunctionName").toString();
				jobFunction = mList.get(arg2).get("jobFunction").toString();
			} else {
				jobFunctionName = mList.get(arg2).get("jobFunctionName").toString();
				jobFunction = mList.get(arg2).get("jobFunction").toString();
			}
			// Blank rows, added when only some functions are set, are ignored here, so no search
			// starts with an empty name or code.
			if (jobFunctionName != null && !jobFunctionName.equals("") && jobFunction != null
					&& !jobFunction.equals("")) {
				goToSearchByGangweiResult(jobFunctionName, jobFunction);
			}

		}

	}
}
