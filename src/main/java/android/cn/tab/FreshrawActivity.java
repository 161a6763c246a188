/*
 * Shows a paged list of newly posted jobs, loads the next page when the user scrolls to the
 * footer, and opens a job's details when a row is tapped. progressshow posts the current page
 * number on a worker thread, parses the ps array into companybeans with Gson, and sends a result
 * code to mHandler. On success, mHandler calls initViewList. initViewList turns each bean into a
 * display row in localArrayList1 and a matching posId and website entry in localArrayList, then
 * advances skipToPage. The loading flag is set by progressshow and cleared by mHandler, and it
 * stops onScrollStateChanged from starting a second request while one is pending.
 */
package android.cn.tab;

import android.cn.R;
import android.cn.adapter.MyAdapter;
import android.cn.bean.companybean;
import android.cn.db.DatabaseService;
import android.cn.dialog.CustomDialog;
import android.cn.search.DetailActivityGroup;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.base.BaseActivity;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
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

/**
 * 新鲜出炉
 *
 */
public class FreshrawActivity extends BaseActivity implements AbsListView.OnScrollListener{
	private   ImageView common_above_title_leftimg; 
	private Context context;
	private CustomDialog dialog;
	 ProgressBar loading_bar;
	private View loadMoreView;
	private Button loadMoreButton;
	 TextView msginfo;
	private static final String TAG = "FreshrawFragment===>";
	 int lastItem;
	 ListView list;
	/**
	 * Beans from the latest page only; the list is cleared before each request and filled by the
	 * worker thread.
	 */
	ArrayList<companybean> companybeans;
	MyAdapter localSimpleAdapter;
	 /**
	  * Click data per row, kept in step with localArrayList1 by index, so a list position picks
	  * the matching posId and website.
	  */
	 ArrayList<HashMap<String, String>> localArrayList = new ArrayList<HashMap<String, String>>();
	 /**
	  * Display rows handed to MyAdapter; each row holds the keys listed in arrayOfString3.
	  */
	 ArrayList<HashMap<String, String>> localArrayList1 = new ArrayList<HashMap<String, String>>();
	/**
	 * Map keys and the view ids they fill are paired by index: the value under arrayOfString3[k]
	 * is shown in view arrayOfInt[k].
	 */
	String[] arrayOfString3 = new String[6];
	int[] arrayOfInt = new int[6];
	/**
	 * Next page to request; initViewList increments it only after a page that had at least one
	 * bean.
	 */
	int skipToPage = 1;
	/**
	 * Last visible position when a touch scroll began; it is -1 until the first touch scroll.
	 */
	private int lastPosition = -1;
	/**
	 * True from the start of a request until mHandler handles its result.
	 */
	private boolean loading = false;
	TextView address,memName1,memIntroduction;
	private SharedPreferences search;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.application_record);
		  context = this;	
		 TextView common_above_title_textview=(TextView) findViewById(R.id.common_above_title_textview);
		common_above_title_textview.setText(R.string.FreshRaw);
		common_above_title_leftimg=(ImageView) findViewById(R.id.common_above_title_leftimg);
		common_above_title_leftimg.setBackgroundResource(R.drawable.back_btn_selector);
		  common_above_title_leftimg.setOnClickListener(new View.OnClickListener() {			
				

				public void onClick(View v) {
					FreshrawActivity.this.finish();	
				}
			});
		 msginfo=(TextView) findViewById(R.id.msg);
		 arrayOfString3[0] = "posName";//职位
		 arrayOfString3[1] = "cityId";//地址。其中这个值是通过数据库得到的。库中存有各个id代表的地址名称
	      arrayOfString3[2] = "cusName";//所属企 
	      arrayOfString3[3] = "updatetime";//日期
		  arrayOfString3[4] = "website";//站点
	      arrayOfString3[5] = "topIcon";
	      
	      arrayOfInt[0] = R.id.posName;
	      arrayOfInt[1] = R.id.cityId;
	      arrayOfInt[2] = R.id.cusName;
	      arrayOfInt[3] = R.id.updatetime;
	      arrayOfInt[4] = R.id.website;
			arrayOfInt[5] = R.id.topIcon;
	    localSimpleAdapter = new MyAdapter(context,localArrayList1, R.layout.item,
	    		arrayOfString3,arrayOfInt);
	     list = (ListView)findViewById(R.id.application_record);
	    loadMoreView = getLayoutInflater().inflate(R.layout.listfooter_more, null);
		 loadMoreButton = (Button) loadMoreView.findViewById(R.id.info);
	        loading_bar=(ProgressBar) loadMoreView.findViewById(R.id.loading_bar);
	        // The footer is added before setAdapter, which older platform versions require for
	        // header and footer views.
	        list.addFooterView(loadMoreView);
		list.setAdapter(localSimpleAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Positions at or beyond the number of loaded rows belong to the footer and are
				// ignored.
				if (position >= localArrayList.size()) {
					return;
				}
				System.out.println("listViw的点击事件"+position);
				Intent intent=new Intent();
				intent.setClass(context,DetailActivityGroup.class);
				Bundle bundle=new Bundle();
			bundle.putString("posId",localArrayList.get(position).get("posId").toString());
			bundle.putString("website",localArrayList.get(position).get("website").toString());
	        SharedPreferencesclass s= new SharedPreferencesclass(1, localArrayList.get(position).get("website").toString(), context);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});	
		 list.setOnScrollListener(this);
		 companybeans = new ArrayList<companybean>();
		 skipToPage = 1;
		 progressshow();	
	};
	  android.os.Handler mHandler = new android.os.Handler() {
		    public void handleMessage(Message paramMessage)
		    {
		      // This is cleared before any branch, so the next scroll to the footer can start a
		      // new request whatever the result was.
		      loading = false;
		      switch (paramMessage.what)
		      {
		      // progressshow only sends codes 0 to 3; any other code falls back to a load-failure
		      // toast.
		      default:              
		    	  ToastDialog.showToast(context,getString(R.string.load_data_fail));
		    	  loadMoreView.setVisibility(View.GONE);
		          break;
		      case 0:	
		    	  ToastDialog.showToast(context,getString(R.string.network_err));
		    	  loadMoreView.setVisibility(View.GONE);
		    	  break;
		      case 1:
		    	  // companybeans is empty for any request that sent 1, so the page decides the
		    	  // branch. Page 1 means there are no jobs, and the footer is removed; a later
		    	  // page means the end was reached.
		    	  if (skipToPage==1&&companybeans.size()==0) {
		    	  msginfo.setText(R.string.no_company);
		    	  msginfo.setVisibility(View.VISIBLE);
		    	  list.removeFooterView(loadMoreView);
		    	  }
		    	  else if (skipToPage>1&&companybeans.size()==0) {
		    		  loadMoreButton.setText(R.string.no_more_data);
						loading_bar.setVisibility(View.GONE);
					}
		          break;
		      case 2:
		    	  msginfo.setVisibility(View.GONE);
		    	  loadMoreView.setVisibility(View.GONE);
		    	  initViewList();
		    		localSimpleAdapter.notifyDataSetChanged();		    	  
		          break;   
		      case 3:
		    	  ToastDialog.showToast(context,getString(R.string.load_data_fail));
		    	  loadMoreView.setVisibility(View.GONE);
		          break;
		      }
		    };
		  };
		  private void initViewList()
		    {
				// Only a page-1 load clears the click data.
				if (skipToPage < 2) {
					localArrayList.clear();
				}
		    	int size = 0;
		        if (companybeans != null){
		        	size = companybeans.size();
		         }	       
		      if (size >= 1) {
		    	  for (int i=0;i<companybeans.size();i++) {
		    		  companybean com = companybeans.get(i);
						HashMap<String,String> map=new HashMap<String,String>();
	    					map.put("posName", com.getPosName());
	    					String  cityid=com.getCityId();
	    					System.out.println(i+"   "+cityid);
	    					// A null city id and an id with no name in the database both show as
	    					// an empty city; the database is opened and closed once per row.
	    					if (cityid!=null) {
		    					DatabaseService db=new DatabaseService(context);
		    					String cityName=db.searchCityName(com.getCityId());
		    					if (cityName!=null) {
		    						map.put("cityId",cityName);
		    					} else {
									map.put("cityId","");
								}
		    					db.closeDatabase("basic.db");
							} else {
								map.put("cityId","");
							}
	    					map.put("cusName", com.getCusName());
	    					map.put("updatetime", com.getUpdatetime());
	    					map.put("posId", com.getPosId());
	    					// Website is set to "carjob" for every row in both maps, rather than
	    					// being read from the bean.
	    					map.put("website", "carjob");
	    					map.put("redPos", com.getRedPos());
	    					map.put("upPos", com.getUpPos());
	    					// Both lists get one entry per bean in the same order, which keeps
	    					// positions aligned; for example, 10 beans on page 1 give rows 0 to 9,
	    					// with the footer at position 10.
	    					localArrayList1.add(map);
	    					HashMap<String,String> map1=new HashMap<String,String>();
	    					map1.put("posId", com.getPosId());
	    					map1.put("website", "carjob");
	    					localArrayList.add(map1);
						}
	    		  // For example, 10 beans on page 1 move skipToPage to 2, so the next request asks
	    		  // for page 2.
	    		  skipToPage++;
	    	  }
		    }
		    
private void  progressshow(){
	// This is set on the main thread before the worker starts, so scroll events during the request
	// do not start another one.
	loading = true;
	if (companybeans!=null) {
		companybeans.clear();
	}
	new Thread(){
	public void run() {
		String url=https.url1;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Every request sends website "stu" with the current page number.
		params.add(new BasicNameValuePair("param.website", "stu"));
		params.add(new BasicNameValuePair("param.pageCode", Integer.toString(skipToPage)));		
		String result=http.doPost(url, params,context);
		// what is set to 1 for a parsed "ps" array and to 2 once a row is read, so an empty
		// "ps" array is reported as no data.
		Message message = new Message();
		if (result.equals("0")) {
			message.what = 0;
		} else if (result.equals("{\"ps\":null}")) {
			message.what = 1;
		} else {
			try {
				// A ps value that is not an array throws ClassCastException, which is caught below
				// along with JSON errors as code 3; beans added before a failure are not
				// displayed.
				JSONArray jsonArray=((JSONArray)(new JSONObject(result).get("ps")));
				message.what = 1;
				System.out.println(jsonArray.toString());
				
				for (int i = 0; i <jsonArray.length(); i++) {
					JSONObject jsonObjec = jsonArray.getJSONObject(i);
					Gson gson=new Gson();
					companybean person = gson.fromJson(jsonObjec.toString(),companybean.class);					
					companybeans.add(person);
					message.what = 2;
					System.out.println(person.toString());
				}
				
			} catch (Exception e) {			
				message.what = 3;
				e.printStackTrace();
			}
			
		}
		// mHandler was created on the main thread, so handleMessage runs there and can update
		// views.
		mHandler.sendMessage(message);
	};
}.start();
}

@Override
public void onScrollStateChanged(AbsListView view, int scrollState) {
	// This stays -1 for touch-scroll and fling states, so only the idle state can start a load.
	int crtPosition = -1;
	switch (scrollState) {
	case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		crtPosition = view.getLastVisiblePosition();
		break;
	case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		// Stores where the drag started, so the idle check fires only after the list moved further
		// down; for example, a drag from last position 9 that settles at 10 qualifies, but a drag
		// back up does not.
		lastPosition = view.getLastVisiblePosition();
		break;
	default:
		break;
	}
	// load the next page once scrolling stops with the footer as the last visible row
	if (crtPosition > lastPosition) {
		boolean scrollEnd = false;  
	    try {  
	        // A removed footer is not a child of the list, so getPositionForView returns
	        // INVALID_POSITION and no load starts; any exception here is also treated as not at
	        // the end.
	        if (view.getPositionForView(loadMoreView) == view.getLastVisiblePosition())  
	        	scrollEnd = true;  
	    } catch (Exception e) {  
	    	scrollEnd = false;  
	    } 
		if (scrollEnd && !loading) {
			// Shows the footer with its progress bar and loading text, then requests page
			// skipToPage.
			loading_bar.setVisibility(View.VISIBLE);
			loadMoreButton.setText(getString(R.string.now_load));
			loadMoreView.setVisibility(View.VISIBLE);
			progressshow();
		}
	}
	
}
/**
 * Paging is driven only by scroll-state changes, so nothing is done on each scroll frame.
 */
@Override
public void onScroll(AbsListView view, int firstVisibleItem,
		int visibleItemCount, int totalItemCount) {
}
}
