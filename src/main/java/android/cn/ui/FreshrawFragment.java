/*
 * Shows a paged list of postings fetched from a server, and loads the next page when the user
 * scrolls the footer into view. fragmentSelected resets skipToPage to 1 and calls progressshow.
 * progressshow posts the page number on a worker thread, parses the "ps" array with Gson into
 * companybeans, and sends a result code to mHandler. On the main thread, mHandler shows a toast or
 * an empty or end-of-list message, or calls initViewList to turn each bean into adapter rows and
 * advance skipToPage. The isLoading flag, set by progressshow and cleared by mHandler, lets only
 * one request run at a time.
 */
package android.cn.ui;

import android.app.Activity;
import android.cn.R;
import android.cn.adapter.MyAdapter;
import android.cn.bean.companybean;
import android.cn.db.DatabaseService;
import android.cn.dialog.CustomDialog;
import android.cn.listener.FragmentSelectedListener;
import android.cn.search.DetailActivityGroup;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.base.BaseFragment;
import android.cn.util.L;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FreshrawFragment extends BaseFragment implements FragmentSelectedListener,AbsListView.OnScrollListener{
	private final static String TAG="FreshrawFragment===>";
	private Activity activity;
	TextView address,memName1,memIntroduction;
	private CustomDialog  dialog;
	private ImageView common_above_title_leftimg;
	/**
	 * Holds only posId and website for each row, in the same order as localArrayList1, so a list
	 * position indexes both; item clicks read from this list.
	 */
	ArrayList<HashMap<String, String>> localArrayList=new ArrayList<HashMap<String,String>>();
	/**
	 * Row maps bound by localSimpleAdapter; each map's keys include every key in arrayOfString3.
	 */
	ArrayList<HashMap<String, String>> localArrayList1=new ArrayList<HashMap<String,String>>();
	private SharedPreferences search;
	MyAdapter localSimpleAdapter;
	/**
	 * Paired with arrayOfInt by index: the value under key arrayOfString3[i] is shown in the view
	 * with id arrayOfInt[i]; both hold six entries filled in onCreateView.
	 */
	String[] arrayOfString3 = new String[6];
	ListView list;
	int[] arrayOfInt = new int[6];
	private Button loadMoreButton;
	private View loadMoreView;
	ProgressBar loading_bar;
	TextView msginfo;
	Context context;
	ArrayList<companybean> companybeans;
	/**
	 * Page to request next. fragmentSelected resets it to 1, and initViewList raises it only when
	 * a page brought at least one item; mHandler also reads it to tell "nothing at all" (page 1)
	 * from "no more" (page above 1).
	 */
	int skipToPage=1;
	/**
	 * True while a request runs; progressshow returns at once while it is set, and every mHandler
	 * message clears it.
	 */
	private boolean isLoading;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.application_record,null);
		context=this.activity;
		TextView title = (TextView) contentView.findViewById(R.id.common_above_title_textview);
		title.setText(R.string.FreshRaw);
		common_above_title_leftimg  =(ImageView) contentView.findViewById(R.id.common_above_title_leftimg); 
		// On press, opens the side menu only when the host is NewMainActivity; returning true for
		// ACTION_DOWN consumes the gesture, and other actions return false.
		common_above_title_leftimg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					if (FreshrawFragment.this.activity instanceof NewMainActivity) {
						((NewMainActivity)FreshrawFragment.this.activity).showMenu();
					}
					return true;
				}
				return false;
			}
		});
		msginfo=(TextView) contentView.findViewById(R.id.msg);
		arrayOfString3[0]="posName";
		arrayOfString3[1]="cityId";
		arrayOfString3[2]="cusName";
		arrayOfString3[3]="updatetime";
		arrayOfString3[4]="website";
		arrayOfString3[5]="topIcon";
		arrayOfInt[0]=R.id.posName;
		arrayOfInt[1]= R.id.cityId;
		arrayOfInt[2]= R.id.cusName;
		arrayOfInt[3]= R.id.updatetime;
		arrayOfInt[4]= R.id.website;
		arrayOfInt[5]= R.id.topIcon;
		localSimpleAdapter = new MyAdapter(context, localArrayList1, R.layout.item,
				arrayOfString3, arrayOfInt);
		list = (ListView) contentView.findViewById(R.id.application_record);
		loadMoreView=activity.getLayoutInflater().inflate(R.layout.listfooter_more, null);
		loadMoreButton=(Button) loadMoreView.findViewById(R.id.info);
		loading_bar=(ProgressBar) loadMoreView.findViewById(R.id.loading_bar);
		// The footer is added before setAdapter, an order that older platform versions require for
		// ListView footers.
		list.addFooterView(loadMoreView);
		list.setAdapter(localSimpleAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				// Positions at or past the data size belong to the footer, so clicks on it open
				// nothing.
				if (position >= localArrayList.size()) {
					return;
				}
				System.out.println("listViw的点击事件" + position);
				Intent itent=new Intent();
				itent.setClass(activity, DetailActivityGroup.class);
				Bundle bundle=new Bundle();
				bundle.putString("posId", localArrayList.get(position).get("posId").toString());
				bundle.putString("website", localArrayList.get(position).get("website").toString());
				new SharedPreferencesclass(1,
						localArrayList.get(position).get("website").toString(), context);
				itent.putExtras(bundle);
				startActivity(itent);
			}
		});
		list.setOnScrollListener(this);
		companybeans =new ArrayList<companybean>();
		skipToPage = 1;
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Every result ends the request, so the next scroll or selection can load again.
			isLoading = false;
	
			// Codes come from progressshow: 0 when the reply is "0", 1 when no items arrived, 2
			// when at least one item parsed, 3 when parsing threw.
			switch (msg.what) {
			case 0:
				ToastDialog.showToast(context, getString(R.string.network_err));
				loadMoreView.setVisibility(View.GONE);
				break;
			case 1:
				// An empty first page shows no_company and removes the footer, so scrolling can no
				// longer trigger loads; an empty later page keeps the footer but shows
				// no_more_data and hides the spinner.
				if (skipToPage==1&&companybeans.size() == 0) {
					msginfo.setText(R.string.no_company);
					msginfo.setVisibility(View.VISIBLE);
					list.removeFooterView(loadMoreView);
				}else if(skipToPage>1&&companybeans.size() == 0){
					loadMoreButton.setText(R.string.no_more_data);
					loading_bar.setVisibility(View.GONE);
				}

				break;
			case 2:
				  msginfo.setVisibility(View.GONE);
				 loadMoreView.setVisibility(View.GONE);
				 // initViewList must run before notifyDataSetChanged so the adapter redraws with
				 // the new rows.
				 initViewList();
				 localSimpleAdapter.notifyDataSetChanged();
				break;
			case 3:
				ToastDialog.showToast(context, getString(R.string.load_data_fail));
				loadMoreView.setVisibility(View.GONE);
				break;
			default:
				ToastDialog.showToast(context, getString(R.string.load_data_fail));
				loadMoreView.setVisibility(View.GONE);
				break;
			}
		
		
		}
	};
	
	 private void initViewList() {
		 // Page 1 replaces the rows, and later pages append. For example, after a first page of 10
		 // items skipToPage is 2, so the next reply adds rows from position 10 on.
		 if (skipToPage<2) {
			 localArrayList.clear();
			 localArrayList1.clear();
		}
		 int size;
		 if (this.companybeans != null) {
			 size = this.companybeans.size();
		 } else {
			 size = 0;
		 }
		 if (size >= 1) {
			for (int i = 0; i < this.companybeans.size(); i++) {
				companybean com = (companybean) this.companybeans.get(i);
				HashMap<String ,String> map=new HashMap<String,String>();
				map.put("posName", com.getPosName());
				String cityid=com.getCityId();
				System.out.println(i+"   "+cityid);
				// The city name comes from the local database by cityId; a null id or an unknown
				// city gives an empty string. A DatabaseService is opened and closed for each row.
				if (cityid!=null) {
					DatabaseService db=new DatabaseService(context);
					String m1 = db.searchCityName(com.getCityId());
					if (m1!=null) {
						map.put("cityId", m1);
					}else {
						map.put("cityId", "");
					}
					db.closeDatabase("basic.db");
				}else {
				   map.put("cityId", "");
				}
				map.put("cusName", com.getCusName());
				map.put("updatetime",com.getUpdatetime());
				map.put("posId", com.getPosId());
				// The website value is fixed to "carjob" for every row in both maps.
				map.put("website", "carjob");
				map.put("redPos", com.getRedPos());
				map.put("upPos", com.getUpPos());
				localArrayList1.add(map);
				HashMap<String ,String> map1=new HashMap<String, String>();
				map1.put("posId", com.getPosId());
				map1.put("website", "carjob");
				localArrayList.add(map1);
			
			}
			// Only a non-empty page advances the counter, so an empty or failed reply leaves the
			// next request on the same page.
			skipToPage++;
		 }
	 }
	   private void progressshow(){
		   if (isLoading) {
			   return;
		   }
		   isLoading = true;
		   // Cleared before the thread starts, so companybeans holds only the page being fetched,
		   // which initViewList then copies into the row lists.
		   if (companybeans!=null) {
			companybeans.clear();
		}
	        new Thread(){
		        @Override
		        public void run() {
				String url = https.url1;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("param.website", "stu"));
				// pageCode is skipToPage as read when the thread runs.
				params.add(new BasicNameValuePair("param.pageCode", Integer.toString(skipToPage)));
				String jsonStr = http.doPost(url, params, context);
				Message m = new Message();
				// A reply of "0" from http.doPost counts as a network failure, and the literal
				// {"ps":null} counts as no items.
				if (jsonStr.equals("0")) {
					m.what = 0;
				} else if (jsonStr.equals("{\"ps\":null}")) {
					m.what = 1;
				} else {
					try {
						JSONObject result = new JSONObject(jsonStr);
						JSONArray arrAllCompanies = (JSONArray) result.get("ps");
						// what starts at 1 and becomes 2 once any element parses, so an empty "ps"
						// array reports 1. Any exception, including "ps" not being an array,
						// reports 3, and beans parsed before the failure are not shown.
						m.what = 1;
						System.out.println(arrAllCompanies.toString());
						for (int i = 0; i < arrAllCompanies.length(); i++) {
							JSONObject personJson = arrAllCompanies.getJSONObject(i);
							Gson gson = new Gson();
							companybean person = gson.fromJson(personJson.toString(), companybean.class);
							companybeans.add(person);
							m.what = 2;
							System.out.println(person.toString());
						}
					} catch (Exception e) {
						m.what = 3;
						e.printStackTrace();
					}
				}
				mHandler.sendMessage(m);	
			}
	   }.start();
	}
	

	@Override
	public void fragmentSelected(Bundle argument) {
		// After 100 ms, restarts from page 1 and loads; any exception is only logged through L.e.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
			    try {
			    	skipToPage = 1;
					progressshow();
				} catch (Exception e) {
					L.e(e.toString());
				}
				
			}
		}, 100);
		
	}
	int lastItem;
	/**
	 * Last visible position recorded when a touch scroll begins; -1 before any touch scroll.
	 */
	private int lastPosition = -1;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// crtPosition stays -1 except when scrolling comes to rest, so the check below runs only
		// on idle after the list moved further down than where the touch began. For example, if
		// the touch starts with position 8 last visible and the list rests with 15 last visible,
		// then 15 > 8 and the footer is checked.
		int crtPosition = -1;
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			this.lastPosition = view.getLastVisiblePosition();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			crtPosition = view.getLastVisiblePosition();
			break;
		default:
			break;
		}

		if (crtPosition > this.lastPosition) {
			boolean isLastVisibleView = false;
			try {
				// A load starts only when the footer is the last visible item; if the footer's
				// position cannot be found, the thrown exception is treated as "not visible".
				isLastVisibleView = view
						.getPositionForView(this.loadMoreView) == view
						.getLastVisiblePosition();
			} catch (Exception e) {
				isLastVisibleView = false;
			}
			if (isLastVisibleView) {
				loading_bar.setVisibility(View.VISIBLE);
				loadMoreButton.setText(getString(R.string.now_load));
				loadMoreView.setVisibility(View.VISIBLE);
				progressshow();
			}
		}
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
