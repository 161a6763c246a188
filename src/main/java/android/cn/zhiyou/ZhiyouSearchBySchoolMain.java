/*
 * Lists the schools in the user's education history, read from the JSON held in
 * AddFriendsActivity.mUserInfo, and starts a school search when one is tapped. If that JSON is
 * absent or unreadable, the list is hidden and a no-data text is shown instead. The tapped
 * school's name goes to ZhiyouSearchBySchoolResult under the key "schoolName".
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

import org.json.JSONArray;
import org.json.JSONException;

public class ZhiyouSearchBySchoolMain extends BaseActivity {

	private Button mLeftBtn;
	private TextView mTitle;
	private View.OnClickListener myClickListener;

	private ListView mListView;
	private TextView mNoData;

	/**
	 * Rows for the SimpleAdapter, one per education entry, keyed "schoolname" and filled once in
	 * showData.
	 */
	private List<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initMainUI();
		initMainUIListener();
	}

	private void initMainUI() {
		setContentView(R.layout.zhiyou_find_friends_by_type);

		mLeftBtn = (Button) findViewById(R.id.top_bar_back_btn);

		mTitle = (TextView) findViewById(R.id.activity_title);
		if (mTitle != null) {
			mTitle.setText(R.string.zhiyou_search_friend_by_school);
		}

		mListView = (ListView) findViewById(R.id.search_type_list);
		mNoData = (TextView) findViewById(R.id.text_no_data);

		// Read once at creation. If AddFriendsActivity has not set mUserInfo, the screen shows
		// only the no-data text.
		if (AddFriendsActivity.mUserInfo != null) {
			showData();
		} else {
			showNoData();
		}

	}

	private void initMainUIListener() {

		myClickListener = new View.OnClickListener() {

			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.top_bar_back_btn:
					ZhiyouSearchBySchoolMain.this.finish();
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

	private void showData() {
		JSONArray mJsonArray = null;
		try {
			// If educationList is missing or is not an array, this throws, and the catch shows
			// the no-data text. An empty array gives an empty list without the no-data text.
			mJsonArray = AddFriendsActivity.mUserInfo
					.getJSONArray("educationList");

			if (mJsonArray != null) {
				// An entry lacking schoolName throws partway through the loop. The catch then
				// hides the list, even though earlier rows are already in mList.
				for (int i = 0; i < mJsonArray.length(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();

					map.put("schoolname", mJsonArray.getJSONObject(i).get(
							"schoolName"));

					mList.add(map);
				}

				// Binds the "schoolname" value of each row to the search_item_name view of the
				// item layout.
				SimpleAdapter adapter = new SimpleAdapter(this, mList,
						R.layout.zhiyou_search_list_item, new String[] { "schoolname" },
						new int[] { R.id.search_item_name });

				mListView.setAdapter(adapter);
				mListView.setOnItemClickListener(new MyItemClickListener());
			} else {
				showNoData();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			showNoData();
		}

	}

	/**
	 * Hides the list and shows the no-data text.
	 */
	private void showNoData() {
		mListView.setVisibility(View.GONE);
		mNoData.setVisibility(View.VISIBLE);
	}

	private class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// position matches the mList index because this list has no header or footer.
			String schoolName = mList.get(position).get("schoolname")
					.toString();

			goToSearchBySchoolResult(schoolName);

		}

	}

	/**
	 * The school name is the only data passed; the result screen uses it as both its title and its
	 * search term.
	 */
	private void goToSearchBySchoolResult(String schoolName) {
		Intent it = new Intent(this, ZhiyouSearchBySchoolResult.class);
		it.putExtra("schoolName", schoolName);
		startActivity(it);
	}

}
