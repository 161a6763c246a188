/*
 * Lists the companies from the work history held in AddFriendsActivity.mUserInfo and opens
 * ZhiyouSearchByCompanyResult with the company's name when a row is tapped. onCreate builds the
 * screen and reads the shared user info once. It then either fills the list or replaces it with
 * the no-data text, and finally wires the back button. Row data lives in mList, whose order
 * matches the list positions used by the click listener.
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

public class ZhiyouSearchByCompanyMain extends BaseActivity {
	private ListView mListView;
	private Button mLeftBtn;
	private TextView mTitle;
	private TextView mNoData;
	private View.OnClickListener myClickListener;
	/**
	 * One map per company, keyed "companyname"; an entry's index here is the row position that
	 * MyItemClickListener receives.
	 */
	private List<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();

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
			mTitle.setText(R.string.zhiyou_search_friend_by_company);

		}
		mListView = (ListView) findViewById(R.id.search_type_list);
		mNoData = (TextView) findViewById(R.id.text_no_data);
		// mUserInfo is a static field of AddFriendsActivity; if it is null there is nothing to
		// list, so only the no-data text is shown.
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
					ZhiyouSearchByCompanyMain.this.finish();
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
	private void showData() {
		try {
			// getJSONArray throws if "workExpList" is missing or not an array. The catch below
			// logs it and shows the no-data text.
			JSONArray mJsonArray = AddFriendsActivity.mUserInfo.getJSONArray("workExpList");
			if (mJsonArray != null) {

				for (int i = 0; i < mJsonArray.length(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					// Each work entry's memName value becomes the row label. get throws if the key
					// is missing, which jumps to the catch; the rows added so far stay in mList
					// but are never shown.
					map.put("companyname", mJsonArray.getJSONObject(i).get("memName"));
					mList.add(map);
				}
				SimpleAdapter adapter = new SimpleAdapter(this, mList, R.layout.zhiyou_search_list_item,
						new String[] { "companyname" }, new int[] { R.id.search_item_name });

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
	 * 没有数据提示
	 */
	private void showNoData() {
		mListView.setVisibility(View.GONE);
		mNoData.setVisibility(View.VISIBLE);

	}

	/**
	 * 选择公司后，进入该公司相关人的列表
	 * 
	 * @param companyname
	 */
	private void goToSearchByCompanyResult(String companyname) {
		Intent it = new Intent(ZhiyouSearchByCompanyMain.this, ZhiyouSearchByCompanyResult.class);
		it.putExtra("companyname", companyname);
		startActivity(it);

	}

	private class MyItemClickListener implements ListView.OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Position arg2 indexes mList directly because the list has no header rows; toString
			// turns the stored JSON value into the name passed on.
			String companyName = mList.get(arg2).get("companyname").toString();
			goToSearchByCompanyResult(companyName);
		}

	}

}
