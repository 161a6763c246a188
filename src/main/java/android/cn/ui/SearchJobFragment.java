/*
 * A job search screen hosted in a Fragment. The user sets region, industry and position through
 * popup lists, types or speaks a keyword, and picks a match type, then SearchResultsActivity is
 * started. Each selector TextView shows its label as text and keeps its id in the tag. Before
 * every launch the criteria are written through SharedPreferencesclass, from the search button or
 * from a saved-history row. A one-shot location request stores coordinates on the application
 * object and can prefill the region. onResume reloads the industry and position from preferences
 * and rebuilds the history list, so it relies on onCreateView having filled txts first.
 */
package android.cn.ui;

import android.app.Activity;
import android.app.Dialog;
import android.cn.R;
import android.cn.db.DatabaseService;
import android.cn.myresume.RecordEntity;
import android.cn.search.SearchResultsActivity;
import android.cn.search.SeeMoreActivity;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.MyPopupWindowUtil;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.List;

public class SearchJobFragment extends Fragment {
	private Activity activity;
	/**
	 * Match-type code stored with each search: "2" goes with the full_name option (the default),
	 * "0" with position_name and "1" with company_name, as set in disPlayPopupWindow.
	 */
	private String flag = "2";
	private MyApplication myApplication;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The cast requires the host application to be MyApplication; the location callback and
		// the nearby-jobs button share coordinates through it.
		myApplication = (MyApplication) this.activity.getApplication();
	}

	private Context context;
	private View view;
	View localView;
	private TextView shouye_zhiyou_flag, selected_text;
	private EditText et_key;
	private Button search_voicesearch_btn, clean_all_record;
	private ImageView common_above_title_leftimg;
	private LinearLayout linear_type_s, search_history;
	private PopupWindow pop;
	Dialog dialog;
	private TextView mNoSearchHistoryTv;

	/**
	 * Parallel arrays indexed 0 = region, 1 = industry, 2 = position, matching the order of
	 * layoutIds.
	 */
	private LinearLayout[] layouts = new LinearLayout[3];
	private TextView[] txts = new TextView[3];
	private static final int[] layoutIds = new int[] { R.id.diqu1,
			R.id.hangye1, R.id.zhiwei1, };
	int i = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.searchjob, null);

		// Runs here because executeLocate uses getActivity(), which is set once onAttach has run.
		executeLocate();// 开启定位

		((TextView) view.findViewById(R.id.common_above_title_textview))
				.setText(R.string.job_search);
		mRightTextView = ((TextView) view
				.findViewById(R.id.common_above_title_right));
		if (mRightTextView != null) {
			mRightTextView.setText("附近职位");
			mRightTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends whatever coordinates the application currently holds, together with a
					// fixed distance string "20000".
					Intent it = new Intent(activity, SeeMoreActivity.class);
					Bundle bundle = new Bundle();
					bundle.putDouble("latA", myApplication.getLat());
					bundle.putDouble("lonA", myApplication.getLon());
					bundle.putString("distance", "20000");
					it.putExtras(bundle);
					activity.startActivity(it);
				}
			});
		}
		mNoSearchHistoryTv = (TextView) view
				.findViewById(R.id.no_search_history);
		search_voicesearch_btn = (Button) view
				.findViewById(R.id.search_voicesearch_btn);
		search_voicesearch_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSpeechDialog().show();
			}
		});

		// Must be set before the loop below, which inflates rows and reads preferences through
		// context.
		context = activity;
		String[] items = getResources().getStringArray(R.array.menu);

		for (int i = 0; i < layoutIds.length; i++) {
			layouts[i] = (LinearLayout) view.findViewById(layoutIds[i]);
			// Each selector gets its own inflated row: item_text shows the label from
			// R.array.menu, which needs at least three entries, and ItemText holds the current
			// choice.
			View localView = LayoutInflater.from(context).inflate(
					R.layout.search_list_item, null);
			((TextView) localView.findViewById(R.id.item_text)).setText(items[i]);
			this.txts[i] = (TextView) localView.findViewById(R.id.ItemText);

			// Only the region is restored from the "search" preferences, with tag "-1" meaning no
			// region id; industry and position get placeholders here and are overwritten in
			// onResume.
			SharedPreferences date = context.getSharedPreferences("search",
					Context.MODE_PRIVATE);
			switch (i) {
			case 0:// 地区
				txts[i].setText(date.getString("city", "-请选择地区-"));
				txts[i].setTag(date.getString("cityid", "-1"));
				break;
			case 1:// 行业
				txts[i].setText("-请选择行业-");
				break;
			case 2:// 职位
				txts[i].setText("-请选择职位-");
				break;
			default:
				break;
			}

			layouts[i].addView(localView);
			// A final copy of the loop index so the anonymous listener can capture it.
			final int j = i;
			layouts[j].setOnClickListener(new OnClickListener() {
				public void onClick(View paramView) {
					System.out.println("j=   " + j);

					switch (j) {
					case 0:// 地区
						MyPopupWindowUtil popWindowUtil = new MyPopupWindowUtil(
								activity, 2, false);
						popWindowUtil.setContent_text(txts[j]);
						popWindowUtil.showListPopupWindow(view,
								R.layout.fullscreen_expandlistview);
						break;
					case 1:// 行业
						MyPopupWindowUtil singlePopUtil = new MyPopupWindowUtil(
								activity, 1, false, 1);
						singlePopUtil.setContent_text(txts[j]);
						// The industry popup is handed the position TextView as well as its own
						// target.
						singlePopUtil.setOther_text(txts[2]);
						singlePopUtil.showListPopupWindow(view,
								R.layout.fullscreen_listview);
						break;
					case 2:// 职位
						// Nothing happens when the industry is "不限". While it is still the
						// placeholder, a short toast (duration 0) asks for an industry first.
						// Otherwise the industry tag is passed so the position list can use it.
						if (txts[1].getText().toString().equals("不限")) {
							// 行业为“不限”时不弹出职位列表
						} else if (txts[1].getText().toString()
								.equals("-请选择行业-")
								|| txts[1].getText().toString().equals("不限")) {
							Toast.makeText(context,
									context.getResources().getString(R.string.select_hy_first),
									0).show();
						} else {
							MyPopupWindowUtil mpw = new MyPopupWindowUtil(
									activity, 2, false, 2);
							// The industry tag must be non-null here, as set by the industry popup
							// or by onResume.
							mpw.setHy_tag(txts[1].getTag().toString());
							mpw.setContent_text(txts[j]);
							mpw.showListPopupWindow(view,
									R.layout.fullscreen_expandlistview);
						}
						break;
					}

				}
			});
		}

		initView();

		search_history = (LinearLayout) view.findViewById(R.id.search_history);
		clean_all_record = (Button) view.findViewById(R.id.clean_all_record);

		clean_all_record.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes every stored record, then leaves the same visible state that
				// addSearchRecords shows for an empty list: list hidden, clear button hidden,
				// empty hint shown.
				DatabaseService dbservice = new DatabaseService(context);
				dbservice.deleteAllRecord();
				if (search_history != null) {
					search_history.removeAllViews();
					search_history.setVisibility(View.GONE);
					if (mNoSearchHistoryTv != null) {
						mNoSearchHistoryTv.setVisibility(View.VISIBLE);
					}
					if (clean_all_record != null) {
						clean_all_record.setVisibility(View.GONE);
					}
				}
				dbservice.closeDatabase("basic.db");
			}
		});

		return view;
	}

	@Override
	public void onDestroy() {
		// Releases the location client so its listener is unregistered before the fragment goes
		// away.
		stopLocate();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		// 设置行业和职位的显示。
		txts[1].setText(SharedPreferencesclass.getHangyeString(context));
		// Labels and tags come from preferences, so choices saved elsewhere replace the
		// placeholders set in onCreateView.
		txts[1].setTag(SharedPreferencesclass.getHangyeTag(context));
		txts[2].setText(SharedPreferencesclass.getZhiweiString(context));
		txts[2].setTag(SharedPreferencesclass.getZhiweiTag(context));

		addSearchRecords();

		super.onResume();
	}

	/**
	 * Rebuilds the history list on every call. The container is cleared first, so repeated calls
	 * don't duplicate rows.
	 */
	public void addSearchRecords() {
		if (search_history != null) {
			search_history.removeAllViews();
		}
		DatabaseService dbservice = null;
		try {
			dbservice = new DatabaseService(context);
			List<RecordEntity> lists = dbservice.getAllRecords();

			LayoutParams mParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			mParams.topMargin = 3;
			if (lists.size() > 0) {
				search_history.setVisibility(View.VISIBLE);
				if (clean_all_record != null) {
					clean_all_record.setVisibility(View.VISIBLE);
				}
				
				if (mNoSearchHistoryTv != null) {
					mNoSearchHistoryTv.setVisibility(View.GONE);
				}
				for (int i = 0; i < lists.size(); i++) {
					View v;
					// The row background depends on position: one record uses table_only_one; with
					// several, the first uses table_above_item, the last table_buttom_item and the
					// rest table_middle_item. For example, three records give above, middle,
					// bottom.
					if ((i == 0) && lists.size() == 1) {
						v = LayoutInflater.from(context).inflate(
								R.layout.table_only_one, null);
					} else if ((i == 0) && lists.size() > 1) {
						v = LayoutInflater.from(context).inflate(
								R.layout.table_above_item, null);

					} else if (i == lists.size() - 1) {
						v = LayoutInflater.from(context).inflate(
								R.layout.table_buttom_item, null);
					} else {
						v = LayoutInflater.from(context).inflate(
								R.layout.table_middle_item, null);
					}
					TextView detail = (TextView) v.findViewById(R.id.itemTitle);
					TextView result = (TextView) v.findViewById(R.id.itemValue);
					RecordEntity recorditem = lists.get(i);
					detail.setText(getStringByRecordEntity(recorditem));
					// The value column reads "共N个职位", where N is the record's stored result count.
					result.setText("共" + recorditem.getResult_num() + "个职位");
					v.setOnClickListener(new MyRecordSearchItemClickListener(
							lists.get(i)));
					if(i == 0){
						search_history.addView(v);
					}else{
						search_history.addView(v);
					}
					
				}
			} else {
				search_history.setVisibility(View.GONE);
				if (clean_all_record != null) {
					clean_all_record.setVisibility(View.GONE);
				}
				if (mNoSearchHistoryTv != null) {
					mNoSearchHistoryTv.setVisibility(View.VISIBLE);
				}
			}
		} catch (SQLiteException e) {

		} finally {
			if (dbservice != null) {
				dbservice.closeDatabase("basic.db");
			}
		}
	}

	/**
	 * Replays a saved search. The keyword and the three stored tags go into the same preference
	 * slots the search button uses (-1 keyword, 0 region, 1 industry, 2 position), and the current
	 * flag goes into slot -2; then the results screen opens.
	 */
	class MyRecordSearchItemClickListener implements OnClickListener {

		public MyRecordSearchItemClickListener() {

		}

		private RecordEntity re;

		public MyRecordSearchItemClickListener(RecordEntity re) {
			this.re = re;
		}

		@Override
		public void onClick(View v) {
			new SharedPreferencesclass(-1, re
					.getKeyword(), context);
			new SharedPreferencesclass(0, re
					.getRegion_tag(), context);
			new SharedPreferencesclass(1, re
					.getHy_tag(), context);
			new SharedPreferencesclass(2, re
					.getZw_tag(), context);
			new SharedPreferencesclass(
					-2, flag,
					context);

			Intent intent = new Intent(activity, SearchResultsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("diqu", convertDCC(re.getRegion()));
			bundle.putString("hy", re.getHy());
			bundle.putString("zhiwei", re.getZw());
			// A region of "nothing" marks a record without a region, and "from" then becomes
			// "homepage" instead of "searchjobfragment".
			if(re.getRegion().equals("nothing")) {
				bundle.putString("from", "homepage");
			} else {
				bundle.putString("from", "searchjobfragment");
			}
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		}

	}

	/**
	 * Joins keyword, region, industry and position in that order with "+". A part is skipped when
	 * it is null, empty, "nothing" or its selector placeholder, and the trailing "+" is dropped.
	 * For example, "java", "北京", "-请选择行业-", "工程师" gives "java+北京+工程师", and all-skipped parts give
	 * "".
	 */
	public String getStringByRecordEntity(RecordEntity recorditem) {
		StringBuilder mBuilder = new StringBuilder();
		
		if (recorditem.getKeyword() != null
				&& !recorditem.getKeyword().equals("")
				&& !recorditem.getKeyword().equals("nothing")) {
			mBuilder.append(recorditem.getKeyword());
			mBuilder.append("+");
		}
		if (recorditem.getRegion() != null
				&& !recorditem.getRegion().equals("")
				&& !recorditem.getRegion().equals("-请选择地区-")
				&& !recorditem.getRegion().equals("nothing")) {
			mBuilder.append(recorditem.getRegion());
			mBuilder.append("+");
		}
		if (recorditem.getHy() != null && !recorditem.getHy().equals("")
				&& !recorditem.getHy().equals("-请选择行业-") && !recorditem.getHy().equals("nothing")) {
			mBuilder.append(recorditem.getHy());
			mBuilder.append("+");
		}
		if (recorditem.getZw() != null && !recorditem.getZw().equals("")
				&& !recorditem.getZw().equals("-请选择职位-") && !recorditem.getZw().equals("nothing")) {
			mBuilder.append(recorditem.getZw());
			mBuilder.append("+");
		}
		String temp = mBuilder.toString();
		if (temp != null && temp.length() > 0 && temp.endsWith("+")) {
			temp = temp.substring(0, temp.length() - 1);
		}
		return temp;
	}

	private TextView mRightTextView;

	private void initView() {
		common_above_title_leftimg = (ImageView) view
				.findViewById(R.id.common_above_title_leftimg);
		// Acts only on ACTION_DOWN and consumes it. It hides the keyboard, where the exception
		// from a missing focused view is caught, and opens the menu when the host is
		// NewMainActivity; other actions return false.
		common_above_title_leftimg.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean stop = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					try {// 输入法的隐藏
						InputMethodManager imm = (InputMethodManager) activity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(activity.getCurrentFocus()
								.getWindowToken(), 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (activity instanceof NewMainActivity) {
						((NewMainActivity) activity).showMenu();
					}
					stop = true;
				}

				return stop;
			}
		});

		shouye_zhiyou_flag = (TextView) view
				.findViewById(R.id.shouye_zhiyou_flag);
		// The badge shows only when the stored flag is "0"; INVISIBLE keeps its layout space.
		if ("0".equals(SharedPreferencesclass.getNewZhiyouFlag(activity)))
			shouye_zhiyou_flag.setVisibility(View.VISIBLE);
		else
			shouye_zhiyou_flag.setVisibility(View.INVISIBLE);

		selected_text = (TextView) view.findViewById(R.id.tv_sel_type);
		linear_type_s = (LinearLayout) view.findViewById(R.id.linear_type_s);
		linear_type_s.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				disPlayPopupWindow(linear_type_s);
			}
		});
		et_key = (EditText) view.findViewById(R.id.et_key);
		Button searbutton = (Button) view.findViewById(R.id.searbutton);
		searbutton.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				String keyword = et_key.getText().toString().trim();
				String diqu = txts[0].getText().toString();
				String hy = txts[1].getText().toString();
				String zhiwei = txts[2].getText().toString();
				// Each id stays "-1" while its selector shows the placeholder. Otherwise the tag
				// is used; only the region allows a null tag, which also maps to "-1".
				String diquid = "-1", hyid = "-1", zhiweiid = "-1";
				if (!diqu.equals("-请选择地区-")) {
					if (txts[0].getTag() == null)
						diquid = "-1";
					else
						diquid = txts[0].getTag().toString();
				}
				if (!hy.equals("-请选择行业-")) {
					hyid = txts[1].getTag().toString();
				}
				if (!zhiwei.equals("-请选择职位-")) {
					zhiweiid = txts[2].getTag().toString();
				}

				// Slots -1, 0, 1, 2 and -2 hold keyword, region id, industry id, position id and
				// match type, read back by the results screen's side of SharedPreferencesclass.
				new SharedPreferencesclass(-1,
						keyword, context);
				new SharedPreferencesclass(0,
						diquid, context);
				new SharedPreferencesclass(1,
						hyid, context);
				new SharedPreferencesclass(2,
						zhiweiid, context);
				new SharedPreferencesclass(
						-2, flag, context);

				Intent intent = new Intent(activity,
						SearchResultsActivity.class);
				Bundle bundle = new Bundle();
				// The region name is normalised, e.g. "北京市" becomes "北京"; industry and position
				// are sent as displayed text.
				bundle.putString("diqu", convertDCC(diqu));
				bundle.putString("hy", hy);
				bundle.putString("zhiwei", zhiwei);
				bundle.putString("from", "searchjobfragment");
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});

	}

	/**
	 * Builds the popup only when none is open; the dismiss listener resets pop so the next click
	 * builds a fresh one. The option equal to the current selected_text is hidden, so only the
	 * other two are offered. A choice updates the label and flag and then dismisses.
	 */
	public void disPlayPopupWindow(View view) {
		if (pop == null) {
			View contentview = LayoutInflater.from(activity).inflate(
					R.layout.key_search_type, null);
			TextView[] texts = new TextView[] {
					(TextView) contentview.findViewById(R.id.full_name),
					(TextView) contentview.findViewById(R.id.position_name),
					(TextView) contentview.findViewById(R.id.company_name), };
			for (TextView tv : texts) {
				if (tv.getText().toString()
						.equals(selected_text.getText().toString())) {
					tv.setVisibility(View.GONE);
				} else {
					tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.full_name:
								selected_text.setText(getResources().getString(
										R.string.tv_type_0));
								flag = "2";
								break;
							case R.id.position_name:
								selected_text.setText(getResources().getString(
										R.string.tv_type_1));
								flag = "0";
								break;
							case R.id.company_name:
								selected_text.setText(getResources().getString(
										R.string.tv_type_2));
								flag = "1";
								break;

							default:
								break;
							}
							pop.dismiss();
						}
					});
				}

			}
			// Fixed 150 by 150 pixel size; focusable so it takes input while shown.
			pop = new PopupWindow(contentview, 150, 150);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setFocusable(true);
			pop.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					pop = null;
				}
			});
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			// Placed just below the anchor, at its screen position offset by its measured height.
			pop.showAtLocation(view, Gravity.NO_GRAVITY, location[0],
					location[1] + view.getMeasuredHeight());
		}
	}

	/**
	 * Creates a new dialog on each call. Recognised text from all results is appended to the
	 * keyword field and the cursor moves to the end; onEnd ignores any error.
	 */
	public Dialog showSpeechDialog() {
		RecognizerDialog recognizerDialog = new RecognizerDialog(activity,
				"appid=YOUR_APP_ID");
		recognizerDialog.setEngine("sms", "asr_ptt=0", null);
		recognizerDialog.setListener(new RecognizerDialogListener() {

			@Override
			public void onResults(ArrayList<RecognizerResult> arg0, boolean arg1) {
				StringBuilder result = new StringBuilder();
				for (RecognizerResult r : arg0) {
					result.append(r.text);
				}
				et_key.append(result.toString());
				et_key.setSelection(et_key.length());
			}

			@Override
			public void onEnd(SpeechError arg0) {

			}
		});
		return recognizerDialog;
	}

	/**
	 * Strips "市" only from the four listed names; any other name, e.g. "广州市", is returned
	 * unchanged, and null becomes "".
	 */
	private String convertDCC(String cityName) {

		if (cityName != null) {
			if (cityName.equals("北京市")) {
				cityName = "北京";
			} else if (cityName.equals("上海市")) {
				cityName = "上海";
			} else if (cityName.equals("天津市")) {
				cityName = "天津";
			} else if (cityName.equals("重庆市")) {
				cityName = "重庆";
			}
		} else {
			cityName = "";
		}
		return cityName;
	}

	protected LocationClient mLocClient;
	LocationListener mLocationListener = null;
	MyLocationListenner myLocationListenner = new MyLocationListenner();

	/**
	 * Stops any earlier client first, so at most one client has the listener registered. It then
	 * asks for a high-accuracy fix with address, in "bd09ll" coordinates, and starts the request.
	 */
	public void executeLocate() {// 开启定位
		stopLocate();
		mLocClient = new LocationClient(getActivity().getApplicationContext());
		mLocClient.registerLocationListener(myLocationListenner);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestLocation();
	}

	/**
	 * Safe to call repeatedly; the client is cleared after stopping so later calls do nothing.
	 */
	private void stopLocate() {
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myLocationListenner);
			mLocClient.stop();
			mLocClient = null;
		}
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is ignored and the client keeps running.
			if (location == null)
				return;
			// 离线定位失败时不处理，保持定位继续
			if (location.getLocType() == 68 || location.getLocType() == 67)
				return;

			// For this type, coordinates go to the application and the city name to preference
			// slot -3. The city id is looked up in the database, and only a non-empty id updates
			// slot 0 and the region selector.
			if (location.getLocType() == 161) {
				// network location
				String cityName = location.getCity();

				myApplication.setLon(location.getLongitude());
				myApplication.setLat(location.getLatitude());

				cityName = convertDCC(cityName);
				new SharedPreferencesclass(-3,
						cityName, context);
				DatabaseService databaseservice = new DatabaseService(context);
				String cityid = databaseservice.searchCityselfid(cityName);

				if (cityid == null || cityid.equals("")) {

				} else {

					new SharedPreferencesclass(0, cityid,
							context);
					txts[0].setText(cityName);
					txts[0].setTag(cityid);
				}

				databaseservice.closeDatabase("basic.db");

			}
			// Any result that gets past the early returns ends the request, so a later
			// executeLocate must build a new client.
			mLocClient.stop();
			mLocClient = null;
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

	}
}
