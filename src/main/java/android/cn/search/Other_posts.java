/*
 * Shows the posts of one member in a list with a "load more" footer used only as a status line.
 * onCreate reads website, memId and memName from the launching intent, builds a SimpleAdapter over
 * localArrayList, and either renders the beans already held in DetailActivityGroup.companybeans or
 * calls progressshow. progressshow posts memId from a background thread, fills companybeans with
 * beans parsed by Gson and sends a result code to mHandler. mHandler runs on the main thread,
 * copies the beans into rows and sets the footer text. Tapping a row opens DetailActivityGroup for
 * that post's posId.
 */
package android.cn.search;

import android.app.Activity;
import android.cn.R;
import android.cn.bean.companybean;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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

/**
 * Lists the posts of one member, kept in the shared static DetailActivityGroup.companybeans. A
 * non-empty list from an earlier load is shown again without a new request.
 */
public class Other_posts extends Activity implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener {

	TextView memName1;
	TextView memIntroduction;
	TextView address;
	ListView list;
	Context context;

	/**
	 * Replaced in onCreate by intent extras; memName is also the shop name shown when a post has
	 * none.
	 */
	private String website = "wu";
	private String memId = "wu";
	private String memName = "wu";
	/**
	 * Rows behind the adapter, each keyed by the four fromKeys names; rows are only appended,
	 * never removed.
	 */
	ArrayList<HashMap<String, String>> localArrayList = new ArrayList<HashMap<String, String>>();
	/**
	 * fromKeys[i] is rendered into the view with id toIds[i] of R.layout.item, so both arrays must
	 * stay in the same order.
	 */
	String[] fromKeys = new String[4];
	int[] toIds = new int[4];
	int skipToPage = 1;
	private View loadMoreView;
	private Button loadMoreButton;
	ProgressBar loading_bar;
	SimpleAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_zhiwei);

		// The extras must contain all three keys, because each value is read with toString().
		Bundle bundel = this.getIntent().getExtras();
		website = bundel.get("website").toString();
		memId = bundel.get("memId").toString();
		memName = bundel.get("memName").toString();
		context = this;
		ListView list = (ListView) this.findViewById(R.id.zhiweilist);

		fromKeys[0] = "posName";
		fromKeys[1] = "cityId";
		fromKeys[2] = "cusName";
		fromKeys[3] = "updatetime";

		toIds[0] = R.id.posName;
		toIds[1] = R.id.cityId;
		toIds[2] = R.id.cusName;
		toIds[3] = R.id.updatetime;

		loadMoreView = getLayoutInflater().inflate(
				R.layout.listfooter_more, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.info);
		loading_bar = (ProgressBar) loadMoreView
				.findViewById(R.id.loading_bar);
		// The footer starts as an unclickable loading label; the cached branch below or mHandler
		// later changes its text.
		loadMoreButton.setText(R.string.now_load);
		loadMoreButton.setClickable(false);
		list.addFooterView(loadMoreView);

		adapter = new SimpleAdapter(context, localArrayList,
				R.layout.item, fromKeys, toIds);

		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		
		// Null or empty means nothing usable has been fetched yet. Otherwise the cached beans are
		// rendered and the footer is marked complete straight away.
		if (DetailActivityGroup.companybeans == null || DetailActivityGroup.companybeans.size() == 0) {
			progressshow();
		} else {
			initViewList();
			loadMoreButton.setText(R.string.data_complete);
			loading_bar.setVisibility(View.GONE);
			DetailActivityGroup.to_othter=true;
		}
	}

	/**
	 * Appends one row per bean in order, so row i matches companybeans.get(i), which onItemClick
	 * relies on. Null fields become empty strings, except a null cusName, which falls back to
	 * memName.
	 */
	private void initViewList() {
		if (DetailActivityGroup.companybeans != null) {
			for (int i = 0; i < DetailActivityGroup.companybeans.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("posName",
						DetailActivityGroup.companybeans.get(i).getPosName() == null ? ""
								: DetailActivityGroup.companybeans.get(i).getPosName());
				map.put("cityId",
						DetailActivityGroup.companybeans.get(i).getCityId() == null ? ""
								: DetailActivityGroup.companybeans.get(i).getCityId());
				map.put("cusName",
						DetailActivityGroup.companybeans.get(i).getCusName() == null ? memName
								: DetailActivityGroup.companybeans.get(i).getCusName());
				map.put("updatetime",
						DetailActivityGroup.companybeans.get(i).getUpdatetime() == null ? ""
								: DetailActivityGroup.companybeans.get(i).getUpdatetime());
				localArrayList.add(map);
			}
		}
	}

	public void onClick(View v) {

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("listViw的点击事件" + position);
		if (DetailActivityGroup.companybeans == null || DetailActivityGroup.companybeans.size() == 0) {

		} else {
			// The footer sits at position localArrayList.size(), so this check makes taps on it do
			// nothing.
			if (position < localArrayList.size() && position < DetailActivityGroup.companybeans.size()) {
				// Set before launching so DetailActivityGroup can tell it was opened from this
				// list.
				DetailActivityGroup.back = 1;
				Intent intent = new Intent();
				intent.setClass(this, DetailActivityGroup.class);
				Bundle bundle = new Bundle();
				bundle.putString("posId", DetailActivityGroup.companybeans.get(
						position).getPosId());

				bundle.putString("website", website);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	/**
	 * Created on the main thread, so handleMessage can touch views. Codes: 0 for a request result
	 * of "0", 1 when at least one bean was added, 2 for empty or bad JSON; any other code shows
	 * read_failure.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// These three steps run for every code, so the footer leaves the loading state even on
			// failure; the cases below may then overwrite the text.
			DetailActivityGroup.to_othter = true;
			loading_bar.setVisibility(View.GONE);
			loadMoreButton.setText(R.string.data_complete);

			switch (msg.what) {
			case 0:
				Toast.makeText(context,
						context.getResources().getString(R.string.try_again_later),
						Toast.LENGTH_SHORT).show();

				loadMoreButton.setText(context.getResources().getString(R.string.try_again_later));
				break;
			case 1:// 成功
				// Appends the beans gathered by the thread, then notifyDataSetChanged redraws the
				// list.
				initViewList();
				adapter.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(context,
						context.getResources().getString(R.string.unknown_error),
						Toast.LENGTH_SHORT).show();
				loadMoreButton.setText(context.getResources().getString(R.string.unknown_error));
				break;
			default:
				Toast.makeText(context,
						context.getResources().getString(R.string.read_failure),
						Toast.LENGTH_SHORT).show();
				loadMoreButton.setText(context.getResources().getString(R.string.read_failure));
				break;
			}

		}
	};

	/**
	 * Only the clear() depends on the if; the thread is started on every call.
	 */
	private void progressshow() {
		if(DetailActivityGroup.companybeans!=null&&DetailActivityGroup.companybeans.size()>0)
			DetailActivityGroup.companybeans.clear();
			new Thread() {
				public void run() {
					// The shared list is replaced inside the thread, so the beans read later by
					// mHandler are the ones added here.
					DetailActivityGroup.companybeans = new ArrayList<companybean>();
					String path = https.url5;// 服务器地址
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("memId", memId));
					http.getHttpClient();
					String result = http.doPost(path, params, context);

					System.out.println("url:" + path + params);
					System.out.println("行业为+" + website + "   会员ID="
							+ memId);
					Message msg = new Message();
					// doPost returning the string "0" is treated as a failed request.
					if (result
							.equals("0")) {
						msg.what = 0;
					} else {
						try {
							JSONObject json = new JSONObject(result);
							String temp = json.get("memPostList")
									.toString().trim();
							if (temp.equals("null")
									|| temp.equals("")
									|| temp == null) {
								msg.what = 2;
							} else {
								// Starts as 2, so an array with no elements still reports an
								// error; it becomes 1 only once a bean is added.
								msg.what = 2;
								JSONArray jsonarray = (JSONArray) json
										.get("memPostList");
								if (jsonarray != null) {
									System.out
											.println(jsonarray
													.toString());
									for (int i = 0; i < jsonarray
											.length(); i++) {
										JSONObject obj = jsonarray
												.getJSONObject(i);
										Gson gson = new Gson();
										companybean bean1;
										bean1 = gson.fromJson(
												obj.toString(),
												companybean.class);
										String temp1 = obj
												.getString("updateDate");
										// A non-empty updateDate longer than 10 characters is cut
										// to its first 10. For example, a 19-character value keeps
										// characters 0 to 9. Shorter values keep whatever Gson put
										// in updatetime.
										if (!temp1.equals("")
												&& temp1 != null
												&& temp1.length() > 10)
											bean1.setUpdatetime(obj
													.getString(
															"updateDate")
													.substring(0, 10));

										if (DetailActivityGroup.companybeans != null
												&& bean1 != null) {
											DetailActivityGroup.companybeans.add(bean1);
											System.out
													.println(bean1
															.toString());
											msg.what = 1;
										}
									}
								}
							}
						} catch (JSONException e) {
							msg.what = 2;
							e.printStackTrace();
						}
					}
					// Sent once per request, after the whole array has been read or parsing has
					// failed.
					mHandler.sendMessage(msg);
				};
			}.start();
	}
}
