/*
 * Shows the user's favorited jobs as a paged list and opens a job's detail view when a row is
 * tapped. progressshow requests one page of 20 on a background thread and turns each JSON entry
 * into a Jobs_Favoritesbean in companybeans. mHandler then runs on the main thread, and
 * initViewList copies that page into itemList as string maps that a SimpleAdapter binds to four
 * text fields. Tapping a row passes its posId and the stored website key to DetailActivityGroup.
 */
package android.cn.myresume;

import android.app.Activity;
import android.cn.R;
import android.cn.bean.Jobs_Favoritesbean;
import android.cn.dialog.CustomDialog;
import android.cn.search.DetailActivityGroup;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Jobs_Favorites extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	Context context;
	/**
	 * Backs the SimpleAdapter; each map holds the four display keys in fromKeys and also a posId
	 * used only on click.
	 */
	ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
	ArrayList<Jobs_Favoritesbean> companybeans;
	SimpleAdapter adapter;
	ListView list;
	CustomDialog dialog;
	/**
	 * Set by the scroll listener and only used for logging.
	 */
	int lastItem;
	ProgressBar loading_bar;
	String[] fromKeys = new String[4];
	int[] toIds = new int[4];
	TextView memName1;
	TextView address;
	TextView memIntroduction;
	int skipToPage = 1;
	TextView msginfo;
	private Button loadMoreButton;
	private View loadMoreView;
	boolean firstRun = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_interview_body);
		context = this;
		TextView loginTitle = (TextView) findViewById(R.id.interview_title_textview);
		Button refresh = (Button) findViewById(R.id.interview_title_rightimg);
		refresh.setVisibility(View.VISIBLE);
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refresh clears the shown rows and goes back to page 1; companybeans is cleared
				// separately when progressshow starts.
				itemList.clear();
				adapter.notifyDataSetChanged();
				loading_bar.setVisibility(View.VISIBLE);
				loadMoreButton.setText(R.string.new_refresh_raw);
				skipToPage = 1;
				// Disabled until case 2 turns it back on, so only one page request runs at a time.
				loadMoreButton.setClickable(false);
				progressshow();

			}
		});		
		
		ImageView loginBack = (ImageView) findViewById(R.id.interview_title_leftimg);
		loginBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Jobs_Favorites.this.finish();
			}
		});
		loginTitle.setText(R.string.job_favorites);
		// 初始化ListView
		context.getSharedPreferences("search",
				Context.MODE_PRIVATE).getString("webstitekey", "null");
		msginfo = (TextView) findViewById(R.id.msg);
		fromKeys[0] = "posName";
		fromKeys[1] = "cityId";
		fromKeys[2] = "cusName";
		fromKeys[3] = "updatetime";
		toIds[0] = R.id.posName;
		toIds[1] = R.id.cityId;
		toIds[2] = R.id.cusName;
		toIds[3] = R.id.updatetime;
		// fromKeys and toIds line up by index, so "posName" fills R.id.posName, and so on for all
		// four entries.
		adapter = new SimpleAdapter(context, itemList, R.layout.item, fromKeys,
				toIds);
		list = (ListView) findViewById(R.id.my_interview);
		loadMoreView = this.getLayoutInflater().inflate(
				R.layout.listfooter_more, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.info);
		loading_bar = (ProgressBar) loadMoreView
				.findViewById(R.id.loading_bar);
		loadMoreButton.setText(R.string.now_load);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				loading_bar.setVisibility(View.VISIBLE);
				loadMoreButton.setText(R.string.now_load);
				skipToPage++;
				loadMoreButton.setClickable(false);
				progressshow();
			}

		});
		// The footer comes after every data row, so its list position equals itemList.size();
		// onItemClick relies on this to ignore footer taps.
		list.addFooterView(loadMoreView);
		list.setAdapter(adapter);

		companybeans = new ArrayList<Jobs_Favoritesbean>();
		progressshow();

	}

	/**
	 * Created as a field on the main thread, so replies from the loader thread are handled where
	 * views may be changed.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loading_bar.setVisibility(View.GONE);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			loadMoreButton.setText(R.string.load_more);
			switch (msg.what) {
			case 0:
				Toast.makeText(context,
						context.getResources()
								.getString(R.string.networ_er_back), 1000)
						.show();
				Jobs_Favorites.this.finish();
				break;
			case 1:
				// Code 1 covers both a null list and an empty array. On page 1 it shows the
				// no-favorites notice and drops the footer; on later pages it only relabels the
				// button.
				if (skipToPage == 1 && companybeans.size() == 0) {
					msginfo.setText(R.string.no_job_favorites);
					msginfo.setVisibility(View.VISIBLE);
					list.removeFooterView(loadMoreView);
				} else {
					if (skipToPage > 1 && companybeans.size() == 0)
						loadMoreButton.setText(R.string.no_more_data);
				}
				break;
			case 2:
				msginfo.setVisibility(View.GONE);
				loadMoreButton.setClickable(true);
				initViewList();
				adapter.notifyDataSetChanged();
				// companybeans holds only the page just loaded, so a size other than 20 marks the
				// last page. For example, pages of 20 and then 7 leave 27 rows and a disabled
				// button.
				if (companybeans.size() != 20) {
					loadMoreButton.setClickable(false);
					loadMoreButton.setText(R.string.no_more_data);
				}
				break;
			case 3:
				Toast.makeText(
						context,
						context.getResources().getString(R.string.read_failure)
								+ context.getResources().getString(
										R.string.back_top), 1000).show();
				Jobs_Favorites.this.finish();
				break;
			default:
				Toast.makeText(
						context,
						context.getResources().getString(R.string.unknown_error)
								+ context.getResources().getString(
										R.string.back_top), 1000).show();
				Jobs_Favorites.this.finish();
				break;
			}
		}
	};

	/**
	 * Appends the current page to itemList rather than replacing it, and turns null fields into
	 * empty strings so every map has all four display keys.
	 */
	private void initViewList() {
		for (int i = 0; i < companybeans.size(); i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("posName",companybeans.get(i).getPosName() == null ? "" : companybeans.get(i).getPosName());
			item.put("cityId",companybeans.get(i).getJobLocation() == null ? "" : companybeans.get(i).getJobLocation());
			item.put("cusName",companybeans.get(i).getMemName() == null ? "" : companybeans.get(i).getMemName());
			item.put("updatetime",companybeans.get(i).getOperateDate() == null ? "": companybeans.get(i).getOperateDate());
			item.put("posId", Integer.toString(companybeans.get(i).getPosId()));
			itemList.add(item);
		}
		// Each call puts in a new scroll listener and item listener in place of the old ones. The
		// scroll listener only logs; with firstVisibleItem 0 and 5 visible items, lastItem is 0 -
		// 2 + 5 = 3.
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (lastItem == adapter.getCount() - 1 && scrollState == 0) {
					System.out.println("lastItem=" + lastItem + "  Count="+ adapter.getCount());
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 获取最后一项的下标
				lastItem = firstVisibleItem - 2 + visibleItemCount;
				System.out.println("lastItem=" + lastItem + "  Count="+ adapter.getCount());

			}
		});
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long ID) {
		System.out.println("listViw的点击事件" + position);
		// Positions at or past itemList.size() belong to the footer, so they open nothing.
		if (position >= itemList.size()) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(Jobs_Favorites.this, DetailActivityGroup.class);
		Bundle b = new Bundle();
		b.putString("posId", itemList.get(position).get("posId").toString());
		SharedPreferences sp = context.getSharedPreferences("search",Context.MODE_PRIVATE);
		// "null" is the fallback when no website key has been stored, and it is passed on as the
		// "website" extra.
		String webstitekey = sp.getString("webstitekey", "null");
		new SharedPreferencesclass(
				Context.MODE_WORLD_READABLE, "shoucang", context);
		b.putString("website", webstitekey);
		intent.putExtras(b);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

	}

	private void progressshow() {
		// Emptied before each request so that after the reply companybeans holds only the new
		// page; initViewList depends on this to avoid adding rows twice.
		if (companybeans != null && companybeans.size() > 0) {
			companybeans.clear();
		}

		dialog = new CustomDialog(context, 180, 180, R.layout.layout_dialog,
				R.style.Theme_dialog);
		dialog.show();
		TextView messagetext = (TextView) dialog.findViewById(R.id.message);
		messagetext.setText(R.string.now_load_wait);
		new Thread() {
			@Override
			public void run() {
				SharedPreferences sp = context.getSharedPreferences("search",Context.MODE_PRIVATE);
				String userID = sp.getString("userID", "");

				String WebService = https.url9;
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs
						.add(new BasicNameValuePair("param.userID", userID));
				nameValuePairs.add(new BasicNameValuePair("skipToPage",
						Integer.toString(skipToPage)));
				nameValuePairs.add(new BasicNameValuePair("pageSize", "20"));
				System.out.println(WebService + "  "
						+ nameValuePairs.toString());
				http.getHttpClient();
				String str = http
						.doPost(WebService, nameValuePairs, context);
				System.out.println(str);
				System.out.println("行业为+   会员ID=");
				System.out.println();
				Message message = new Message();
				// A reply of "0" is code 0 (network error), and the exact text of an object with a
				// null list is code 1.
				if (str.equals("0")) {
					message.what = 0;
				} else if (str.equals("{\"usrePostList\":null}")) {
					message.what = 1;
				} else {
					try {
						JSONObject jsonObject = new JSONObject(str);
						Object listValue = jsonObject.get("usrePostList");
						// A JSON null list that slipped past the exact-text check, for example one
						// written with extra spaces, becomes an empty array and so code 1.
						JSONArray jsonArray = listValue == JSONObject.NULL ? new JSONArray() : (JSONArray) listValue;
						if (jsonArray == null) {
							message.what = 3;
						} else if (jsonArray.length() == 0) {
							message.what = 1;
						} else {
							// Each entry is read into a bean with Gson and added to companybeans
							// on this thread; code 2 is set whenever at least one entry was read.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonItem = jsonArray.getJSONObject(i);
								Gson gson = new Gson();
								Jobs_Favoritesbean person = gson.fromJson(jsonItem.toString(),Jobs_Favoritesbean.class);
								companybeans.add(person);
								message.what = 2;
								System.out.println(person.toString());

							}
						}
					} catch (JSONException e) {
						// Code 3 makes mHandler show a read-failure message and close the screen.
						message.what = 3;
						e.printStackTrace();
					}
				}
				mHandler.sendMessage(message);
			}
		}.start();
	}
}
