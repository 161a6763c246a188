/*
 * Builds the job search home screen: three selector rows (region, industry, position), a keyword
 * box filled by typing or voice recognition, a popup for the search type, and a list of past
 * searches read from the database. On creation it starts a one-shot location request; a successful
 * fix stores coordinates in the application object and fills the region row when the database
 * knows the city's id. A search from the button or from a history row saves keyword, ids and
 * search type through SharedPreferencesclass, then opens SearchResultsActivity with the display
 * names. onResume reloads industry and position from preferences and rebuilds the history list, so
 * it depends on the rows built in onCreateView.
 */
package android.cn.tab;

import android.app.Activity;
import android.app.Dialog;
import android.cn.R;
import android.cn.db.DatabaseService;
import android.cn.myresume.RecordEntity;
import android.cn.search.SearchResultsActivity;
import android.cn.search.SeeMoreActivity;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.MyApplication;
import android.cn.ui.NewMainActivity;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页，搜索fragment
 */
public class SearchJobFragment extends Fragment {
	private LinearLayout search_history;
	private Button clean_all_record;

	/**
	 * Parallel arrays indexed 0 region, 1 industry, 2 position; each txts entry shows the chosen
	 * name and carries the matching id as its tag, which the search button reads.
	 */
	private LinearLayout[] layouts = new LinearLayout[3];
	private TextView[] txts = new TextView[3];
	/**
	 * The order of these ids fixes the index meaning used throughout the class and pairs each row
	 * with the label at the same index of R.array.menu.
	 */
	private static final int[] layoutIds = { R.id.diqu1, R.id.hangye1,
			R.id.zhiwei1 };
	private Context context;
	int i = 0;
	private Activity activity;
	private View view;
	Dialog dialog;
	private Button search_voicesearch_btn;
	private TextView mRightTextView,shouye_zhiyou_flag;
	private TextView selected_text;
	private PopupWindow pop;
	private LinearLayout linear_type_s;
	private EditText et_key;

	private MyApplication myApplication;

	// 页面跳转过来时，没有搜索历史，显示的提示
	private TextView mNoSearchHistoryTv;

	private ImageView common_above_title_leftimg;

	//初始化百度的地理位置服务
	protected LocationClient mLocClient;
		LocationListener mLocationListener = null;

	View localView;
	/**
	 * Search type picked in the popup: "2" for tv_type_0 (the default), "0" for tv_type_1 and "1"
	 * for tv_type_2; it is saved under index -2 on every search.
	 */
	private String flag = "2";

	@Override
	public void onAttach(Activity paramActivity) {

		super.onAttach(paramActivity);
		this.activity = paramActivity;
		// The application object holds the latest coordinates, written by the location listener
		// and read by the nearby-jobs button.
		myApplication = (MyApplication) activity.getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup,Bundle paramBundle) {
		this.view = paramLayoutInflater.inflate(R.layout.search_job_ui, null);
		//执行定位
		executeLocate();
		
		TextView common_above_title_textView = (TextView) view.findViewById(R.id.common_above_title_textview);
		common_above_title_textView.setText(R.string.job_search);
		mRightTextView = (TextView) view.findViewById(R.id.common_above_title_right);
		
		if(mRightTextView!=null){
			mRightTextView.setText("附近职位");
			mRightTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the nearby-jobs screen with whatever latitude and longitude the
					// application object holds at the moment of the tap and a fixed distance of
					// "20000".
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
		mNoSearchHistoryTv = (TextView) this.view.findViewById(R.id.no_search_history);
		
		search_voicesearch_btn = (Button) this.view.findViewById(R.id.search_voicesearch_btn);
		search_voicesearch_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new recognizer dialog is built on every tap.
				showSpeechDialog().show();
			}
		});
		// The location listener and onResume both read context, so it must be set here before they
		// run.
		context = activity;
		String[] items = context.getResources().getStringArray(R.array.menu);
		for (int i = 0; i < layoutIds.length; i++) {
			layouts[i] = (LinearLayout) this.view.findViewById(layoutIds[i]);
			localView = LayoutInflater.from(context).inflate(R.layout.search_list_item, null);
			TextView Item = (TextView) localView.findViewById(R.id.item_text);
			Item.setText(items[i]);
			txts[i] = (TextView) localView.findViewById(R.id.ItemText);
			// The region row starts from the city name and id saved in the "search" preferences,
			// falling back to the placeholder text and "-1"; the industry and position
			// placeholders are replaced in onResume.
			SharedPreferences date = context.getSharedPreferences("search",
					context.MODE_PRIVATE);
			switch (i) {
			case 0:
				txts[i].setText(date.getString("city", "-请选择地区-"));
				txts[i].setTag(date.getString("cityid", "-1"));
				break;
			case 1:
				txts[i].setText("-请选择行业-");
				break;
			case 2:
				txts[i].setText("-请选择职位-");
				break;
			}
			layouts[i].addView(localView);
			// A final copy of the index lets each listener know which row it belongs to.
			final int j = i;
			layouts[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					System.out.println("j=   " + j);
					switch (j) {
					case 0:
						
						// Region: an expandable-list popup writes the chosen place into txts[0].
						MyPopupWindowUtil popWindowUtil = new MyPopupWindowUtil(activity, 2, false);
						popWindowUtil.setContent_text(txts[j]);
						popWindowUtil.showListPopupWindow(view, R.layout.fullscreen_expandlistview);
						break;
					case 1:
						
						// Industry: a flat-list popup writes into txts[1] and is also handed the
						// position row.
						MyPopupWindowUtil singlePopUtil = new MyPopupWindowUtil(activity, 1, false, 1);
						singlePopUtil.setContent_text(txts[j]);
						singlePopUtil.setOther_text(txts[2]);
						singlePopUtil.showListPopupWindow(view, R.layout.fullscreen_listview);
						break;
					case 2:
						// Position: nothing happens while the industry is "不限"; a popup filtered
						// by the industry tag opens only once a specific industry is chosen, and
						// with the placeholder still shown a toast asks for an industry first.
						if (txts[1].getText().toString().equals("不限")) {

						} else {
							if ((!txts[1].getText().toString().equals("-请选择行业-"))
									&& (!(txts[1].getText().toString()
											.equals("不限")))) {
								MyPopupWindowUtil mpw = new MyPopupWindowUtil(activity, 2, false, 2);
								mpw.setHy_tag(txts[1].getTag().toString());
								mpw.setContent_text(txts[j]);
								mpw.showListPopupWindow(view,R.layout.fullscreen_expandlistview);
							} else {
								Toast.makeText(
										context,
										context.getResources()
												.getString(
														R.string.select_hy_first),
										Toast.LENGTH_SHORT).show();
							}
						}
						break;
					}
				}
			});
		}

		initView();
		
		
		search_history = (LinearLayout) this.view.findViewById(R.id.search_history);
		
		clean_all_record = (Button) this.view.findViewById(R.id.clean_all_record);
		clean_all_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes every stored search, then hides the list and the clear button and shows
				// the empty-history hint, closing "basic.db" afterwards.
				DatabaseService dbservice = new DatabaseService(context);
				dbservice.deleteAllRecord();
				if(search_history!=null){
					search_history.removeAllViews();
					search_history.setVisibility(View.GONE);
					if(mNoSearchHistoryTv!=null){
						mNoSearchHistoryTv.setVisibility(View.VISIBLE);
					}
					if(clean_all_record!=null){
						clean_all_record.setVisibility(View.GONE);
					}
				}
				dbservice.closeDatabase("basic.db");					
			}
		});
		
		return this.view;
	}

	@Override
	public void onDestroy() {
		// Releases the location client if a fix has not already stopped it.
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
	
	
	/**
	 * 恢复行业、职位的选择并刷新搜索记录
	 */
	@Override
	public void onResume() {
		// Runs each time the fragment becomes visible, including on return from the results
		// screen, so the rows and the history list reflect the latest saved search.
		txts[1].setText(SharedPreferencesclass.getHangyeString(context)); 
		txts[1].setTag(SharedPreferencesclass.getHangyeTag(context));
		txts[2].setText(SharedPreferencesclass.getZhiweiString(context));
		txts[2].setTag(SharedPreferencesclass.getZhiweiTag(context));
		
		addSearchRecords();
		
		super.onResume();
	}
	
	/**
	 * 添加搜索记录表格
	 */
	public void addSearchRecords() {

		if(search_history!=null){
			// Emptied first so repeated onResume calls do not stack duplicate rows.
			search_history.removeAllViews();
		}
		DatabaseService dbservice = null;
		try{
			dbservice = new DatabaseService(context);
			List<RecordEntity> lists = dbservice.getAllRecords();
			LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layParams.topMargin = 3;
			
			if(lists.size()>0){
				search_history.setVisibility(View.VISIBLE);
				if(clean_all_record!=null){
					clean_all_record.setVisibility(View.VISIBLE);
				}
				if(mNoSearchHistoryTv!=null){
					mNoSearchHistoryTv.setVisibility(View.GONE);
				}
				
				for (int i = 0; i < lists.size(); i++) {
					View v = null;
					// The first and last rows use their own table layouts; with three records,
					// index 0 gets table_above_item, 1 table_middle_item and 2 table_buttom_item,
					// while a single record gets table_only_one.
					if(i==0&&lists.size()==1){
						v = LayoutInflater.from(context).inflate(R.layout.table_only_one, null);
					}else if(i==0&&lists.size()>1){
						v = LayoutInflater.from(context).inflate(R.layout.table_above_item, null);
					}else if(i==lists.size()-1){
						v = LayoutInflater.from(context).inflate(R.layout.table_buttom_item, null);
					}else{
						v = LayoutInflater.from(context).inflate(R.layout.table_middle_item, null);
					}				
					TextView detail = (TextView) v.findViewById(R.id.itemTitle);
					TextView result = (TextView) v.findViewById(R.id.itemValue);
					
					RecordEntity recorditem = lists.get(i);
					
					detail.setText(getStringByRecordEntity(recorditem));
					
					result.setText("共" + recorditem.getResult_num() + "个职位");
					// Each row gets its own listener bound to its record, so tapping it repeats
					// that exact search.
					v.setOnClickListener(new MyRecordSearchItemClickListener(lists.get(i)));
					if(i==0){
						search_history.addView(v);	
					}else{
						search_history.addView(v);
					}
				}
			}else{
				search_history.setVisibility(View.GONE);
				if(clean_all_record!=null){
					clean_all_record.setVisibility(View.GONE);
				}
				if(mNoSearchHistoryTv!=null){
					mNoSearchHistoryTv.setVisibility(View.VISIBLE);
				}
			}
		}catch(SQLiteException e){
			e.printStackTrace();
		}finally{
			if(dbservice!=null){
				dbservice.closeDatabase("basic.db");
			}
		}
	}

	/**
	 * Joins keyword, region, industry and position with "+", skipping null, empty, "nothing" and
	 * placeholder values; for example "java", "北京", "-请选择行业-", "程序员" gives "java+北京+程序员", and a
	 * record with nothing usable gives "".
	 */
	public String getStringByRecordEntity(RecordEntity recorditem) {
		
		StringBuilder mBuilder = new StringBuilder();
		if(recorditem.getKeyword()!=null&&!recorditem.getKeyword().equals("")
				&&!recorditem.getKeyword().equals("nothing")){
			mBuilder.append(recorditem.getKeyword()).append("+");
		}
		if(recorditem.getRegion()!=null&&!recorditem.getRegion().equals("")
				&&!recorditem.getRegion().equals("-请选择地区-")
				&&!recorditem.getRegion().equals("nothing")){
			mBuilder.append(recorditem.getRegion()).append("+");
		}
		if(recorditem.getHy()!=null&&!recorditem.getHy().equals("")
				&&!recorditem.getHy().equals("-请选择行业-")
				&&!recorditem.getHy().equals("nothing")){
			mBuilder.append(recorditem.getHy()).append("+");
		}
		if(recorditem.getZw()!=null&&!recorditem.getZw().equals("")
				&&!recorditem.getZw().equals("-请选择职位-")
				&&!recorditem.getZw().equals("nothing")){
			mBuilder.append(recorditem.getZw()).append("+");
		}
		//最后去掉最后一个 ‘+’
		String temp = mBuilder.toString();
		// Every appended part ends in "+", so one trailing "+" is cut off.
		if(temp!=null&&temp.length()>0&&temp.endsWith("+")){
			temp = temp.substring(0, temp.length()-1);
		}
		return temp.toString();
	}
	

	
	
	/**
	 * 初始化界面布局的相关控件管理
	 */
	private void initView() {
		common_above_title_leftimg = (ImageView) view.findViewById(R.id.common_above_title_leftimg);
		common_above_title_leftimg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On press the soft keyboard is hidden and the main activity's menu is opened; any
				// exception while hiding, such as having no focused view, is only logged.
				// Returning true consumes the press.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					try {
						InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
					} catch (Exception e) {
						e.printStackTrace();					
					}
					
					if(activity instanceof NewMainActivity){
						((NewMainActivity)activity).showMenu();
					}
					return true;
				}
				return false;
			}
		});
		
		shouye_zhiyou_flag = (TextView) view.findViewById(R.id.shouye_zhiyou_flag);
		// The badge shows only while the saved new-zhiyou flag is "0".
		if ("0".equals(SharedPreferencesclass.getNewZhiyouFlag(activity))) {
			shouye_zhiyou_flag.setVisibility(View.VISIBLE);
		}else{
			shouye_zhiyou_flag.setVisibility(View.INVISIBLE);
		}

		selected_text = (TextView)view.findViewById(R.id.tv_sel_type);
		linear_type_s = (LinearLayout)view.findViewById(R.id.linear_type_s);
		linear_type_s.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disPlayPopupWindow(linear_type_s);
			}
		});
		
		et_key = (EditText) view.findViewById(R.id.et_key);
		Button searbutton = (Button) view.findViewById(R.id.searbutton);
		
		searbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				
				String keyword = et_key.getText().toString().trim();
				String diqu = txts[0].getText().toString();
				String hy = txts[1].getText().toString();
				String zhiwei = txts[2].getText().toString();
				
				String diquid = "-1";
				String hyid = "-1";
				String zhiweiid = "-1";

				// Region id comes from the row tag, or stays "-1" when the placeholder is shown or
				// no tag was set.
				if (!diqu.equals("-请选择地区-")) {
					if(txts[0].getTag() == null){
						diquid = "-1";
					} else {
						diquid = txts[0].getTag().toString();
					}
				}
				if (!hy.equals("-请选择行业-")) {
					hyid = txts[1].getTag().toString();
				}
				if (!zhiwei.equals("-请选择职位-")) {
					zhiweiid = txts[2].getTag().toString();
				}
				
				// The objects are discarded, so these calls matter only for what the constructor
				// does with each index and value: -1 keyword, 0 region id, 1 industry id, 2
				// position id, -2 search type.
				new SharedPreferencesclass(-1,keyword,context);
				new SharedPreferencesclass(0,diquid,context);
				new SharedPreferencesclass(1,hyid,context);
				new SharedPreferencesclass(2,zhiweiid,context);
				new SharedPreferencesclass(-2, flag, context);

				Intent intent = new Intent(activity, SearchResultsActivity.class);
				Bundle bundle = new Bundle();
				// Ids travel through preferences while the display names travel as extras; the
				// region name is passed through convertDCC first.
				bundle.putString("diqu", convertDCC(diqu));
				bundle.putString("hy", hy);
				bundle.putString("zhiwei", zhiwei);
				bundle.putString("from","searchjobfragment");
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);

			}
		});
	
	}
	
	public void disPlayPopupWindow(View v){

	    
     // A popup is built only when none is showing; the dismiss listener resets pop to null so the
     // next tap builds a fresh one reflecting the current selection.
     if (pop == null)
     {
		
		View contentview = LayoutInflater.from(activity).inflate(R.layout.key_search_type,null);
		TextView[] texts = new TextView[3];
		texts[0] =(TextView)contentview.findViewById(R.id.full_name);
		texts[1] =(TextView)contentview.findViewById(R.id.position_name);
		texts[2] =(TextView)contentview.findViewById(R.id.company_name);
		for (TextView tv:texts){
			// The option equal to the currently selected type is hidden, leaving only the other
			// two to choose from.
			if (tv.getText().toString().equals(selected_text.getText().toString()))  
			{
				tv.setVisibility(View.GONE);
			}else {
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId())
						{
							case R.id.full_name:
								selected_text.setText(getResources().getString(R.string.tv_type_0));
								flag = "2";
								break;
							case R.id.position_name:
								selected_text.setText(getResources().getString(R.string.tv_type_1));
								flag = "0";
								break;
							case R.id.company_name:
								selected_text.setText(getResources().getString(R.string.tv_type_2));
								flag = "1";
								break;
						}
						// Any choice closes the popup, which in turn clears pop through the
						// dismiss listener.
						pop.dismiss();
					}
				});
			}
		}

		// Fixed 150 by 150 pixel window; the background drawable together with focusability lets a
		// touch outside the popup dismiss it.
		pop = new PopupWindow(contentview, 150, 150);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				pop = null;
			}
	    });
		int[] location = new int[2];
    	v.getLocationOnScreen(location);
		// Placed at the anchor's left edge, directly below its measured height on screen.
		pop.showAtLocation(v, Gravity.NO_GRAVITY, location[0],location[1] + v.getMeasuredHeight());
     }
	}

	/**
	 * 讯飞语音识别，将语音转为文本
	 */
	public Dialog showSpeechDialog() {
		RecognizerDialog recognizerDialog = new RecognizerDialog(activity,"appid=YOUR_APP_ID");
		recognizerDialog.setEngine("sms", "asr_ptt=0", null);
		// 设置监听
		recognizerDialog.setListener(new RecognizerDialogListener() {

			@Override
			public void onResults(ArrayList<RecognizerResult> results,
					boolean isLast) {
				StringBuilder result = new StringBuilder();
				for (RecognizerResult r : results) {
					result.append(r.text);
				}
				// Recognized text is appended rather than replacing the box, and the cursor moves
				// to the end, so successive result batches accumulate.
				et_key.append(result.toString());
				et_key.setSelection(et_key.length());
			}

			@Override
			public void onEnd(SpeechError error) {

			}
		});

		return recognizerDialog;
	}
	
	/**
	 * Drops the "市" suffix from the four names checked here, leaves every other name unchanged and
	 * turns null into ""; "上海市" becomes "上海" while "广州市" stays as it is.
	 */
	private String convertDCC(String cityName){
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
	
	/**定位第一步   执行定位**/
	public void executeLocate(){
		// Any earlier client is stopped and released first so repeated calls never leave two
		// clients running.
		stopLocate();
		// 定位初始化
		mLocClient = new LocationClient(getActivity().getApplicationContext());
		mLocClient.registerLocationListener(myLocationListenner);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Address data is requested so the fix can report a city name.
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.requestLocation();
	}

	private void stopLocate(){
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myLocationListenner);
			mLocClient.stop();
			mLocClient = null;
		}
	}
	/**
	 * One listener instance is kept so unRegisterLocationListener removes the same object that was
	 * registered.
	 */
	MyLocationListenner myLocationListenner = new MyLocationListenner();
	public class MyLocationListenner implements BDLocationListener {
		public void onReceivePoi(BDLocation poiLocation) {
			
		}
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 67、68 为离线定位失败，不做处理
			if (location == null
					|| location.getLocType() == 68
					|| location.getLocType() == 67) {

			} else {
				// 161 为网络定位成功
				if (location.getLocType() == 161){
					// Only this result type updates coordinates, city and region row; other
					// non-failure results just stop the client below.
					String cityName = location.getCity();
					myApplication.setLon(location.getLongitude());
					myApplication.setLat(location.getLatitude());
					cityName = convertDCC(cityName);
					// The located city name is saved under index -3 whether or not its id is
					// found.
					new SharedPreferencesclass(-3, cityName, context);
					/**查询定位城市的id并保存**/
					DatabaseService databaseservice = new DatabaseService(context);
					// The region row and preference slot 0 change only when the database returns
					// an id; otherwise the earlier region stays selected.
					String cityid = databaseservice.searchCityselfid(cityName);
					if (cityid != null && !cityid.equals("")) {
						new SharedPreferencesclass(0, cityid, context);
						txts[0].setText(cityName);
						txts[0].setTag(cityid);
					}
					databaseservice.closeDatabase("basic.db");
				}
				// Stopping after the first usable result makes the location request one-shot.
				mLocClient.stop();
				mLocClient = null;
			}
		}
	}
	
	
	/**
	 * Replays a stored search from a history row using the record's saved ids and names.
	 */
	class MyRecordSearchItemClickListener implements View.OnClickListener{
		
		private RecordEntity re;
		

		public MyRecordSearchItemClickListener(){
			
		}
		
		public MyRecordSearchItemClickListener(RecordEntity re) {

			this.re = re;
			
		}
		@Override
		public void onClick(View v) {
			// The record's tags are saved, but the search type is the one currently selected in
			// the popup rather than one stored with the record.
			new SharedPreferencesclass(-1, re.getKeyword(), context);
			new SharedPreferencesclass(0, re.getRegion_tag(), context);
			new SharedPreferencesclass(1, re.getHy_tag(), context);
			new SharedPreferencesclass(2, re.getZw_tag(), context);
			new SharedPreferencesclass(-2, flag, context);
			
			Intent intent = new Intent(activity,SearchResultsActivity.class);
			
			Bundle bundle = new Bundle();
			bundle.putString("diqu", convertDCC(re.getRegion()));
			bundle.putString("hy", re.getHy());
			bundle.putString("zhiwei", re.getZw());
			// A record whose region is "nothing" is sent with origin "homepage"; every other
			// record is sent as coming from this fragment.
			if(re.getRegion().equals("nothing")){
				bundle.putString("from","homepage");
			}else{
				bundle.putString("from","searchjobfragment");
			}	
			intent.putExtras(bundle);
			SearchJobFragment.this.startActivityForResult(intent, 0);
		}		
	}

}
