/*
 * Shows the user's application records in a paged list. progressshow opens a wait dialog and
 * requests a page of 20 on a worker thread. It turns the reply into App_record beans and sends
 * mHandler a code from 0 to 3. The handler runs on the UI thread, closes the dialog and, for code
 * 2, appends the beans as rows through initViewList. The footer button raises skipToPage, the
 * refresh button clears the rows and resets the page to 1, and tapping a row opens the detail
 * screen with its posId. companybeans holds only the latest page, while localArrayList keeps every
 * shown row.
 */
package android.cn.myresume;

import android.app.Activity;
import android.cn.R;
import android.cn.bean.App_record;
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

public class Application_record extends Activity implements AdapterView.OnItemClickListener{


	ProgressBar loading_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_interview_body);
		context = this;
		TextView textView2 = (TextView)this.findViewById(R.id.interview_title_textview);
		textView2.setText(R.string.application_history);
		SharedPreferences sp = context.getSharedPreferences("search", Context.MODE_PRIVATE);
		String website=sp.getString("webstitekey", "null");

		Button refrush=(Button)this.findViewById(R.id.interview_title_rightimg);
		refrush.setVisibility(View.VISIBLE);
		refrush.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Refresh empties the shown rows and restarts at page 1. The footer button stays
				// unclickable until a page with rows arrives, because only case 2 makes it
				// clickable again.
				localArrayList.clear();
				localSimpleAdapter.notifyDataSetChanged();
				loading_bar.setVisibility(View.VISIBLE);
				loadMoreButton.setText(R.string.new_refresh_raw);
				skipToPage =1;
				loadMoreButton.setClickable(false);
				progressshow();

			}
		});
		ImageView ImageView1=(ImageView)this.findViewById(R.id.interview_title_leftimg);
		ImageView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Application_record.this.finish();
			}
		});

		msginfo=(TextView)findViewById(R.id.msg);
		// Keys and view ids pair up by index, so the adapter copies each row's "posName" into
		// R.id.posName and so on. "posId" is kept in the row maps but is bound to no view.
		arrayOfString3[0]= "posName";
		arrayOfString3[1]= "cityId";
		arrayOfString3[2]= "cusName";
		arrayOfString3[3]= "updatetime";

		arrayOfInt[0]=R.id.posName;
		arrayOfInt[1]=R.id.cityId;
		arrayOfInt[2]=R.id.cusName;
		arrayOfInt[3]=R.id.updatetime;

		localSimpleAdapter=new SimpleAdapter(context,localArrayList,R.layout.item,arrayOfString3,arrayOfInt);
		list=(ListView)this.findViewById(R.id.my_interview);
		loadMoreView = getLayoutInflater().inflate(R.layout.listfooter_more, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.info);
		loading_bar=(ProgressBar)loadMoreView.findViewById(R.id.loading_bar);
		loadMoreButton.setText(R.string.now_load);


		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loading_bar.setVisibility(View.VISIBLE);
				loadMoreButton.setText(R.string.now_load);

				// progressshow clears companybeans first, so only this page's beans are appended
				// below the rows already shown.
				skipToPage++;
				loadMoreButton.setClickable(false);
				progressshow();

			}
		});
		// On older Android versions a footer must be added before setAdapter is called.
		list.addFooterView(loadMoreView);
		list.setAdapter(localSimpleAdapter);
		list.setOnItemClickListener(this);


		companybeans = new ArrayList<App_record>();
		progressshow();

	}

	private void initViewList()
	{
		for(int i=0;i<companybeans.size();i++){
			HashMap<String, String> localHashMap = new HashMap<String, String>();
			// Null fields become empty strings, so every row map has all four bound keys. posId is
			// stored as a string for onItemClick to read.
			localHashMap.put("posName",companybeans.get(i).getPosName()==null?"":companybeans.get(i).getPosName());
			localHashMap.put("cityId", companybeans.get(i).getJobLocation()==null?"":companybeans.get(i).getJobLocation());
			localHashMap.put("cusName", companybeans.get(i).getMemName()==null?"":companybeans.get(i).getMemName());
			localHashMap.put("updatetime", companybeans.get(i).getCreateDate()==null?"":companybeans.get(i).getCreateDate());
			localHashMap.put("posId", Integer.toString(companybeans.get(i).getPosId()));
			localArrayList.add(localHashMap);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view,int position,long id) {
		System.out.println("listViw的点击事件"+position);
		// The footer sits at position localArrayList.size(), so a tap on it returns here instead
		// of reading a row that does not exist.
		if(position>=localArrayList.size()){
			return;
		}
		Intent intent = new Intent(); 
		intent.setClass(Application_record.this, DetailActivityGroup.class); 
		Bundle bundle = new Bundle(); 
		bundle.putString("posId", localArrayList.get(position).get("posId").toString()); 
		SharedPreferences sp = context.getSharedPreferences("search", Context.MODE_PRIVATE);
		String website=sp.getString("webstitekey", "null");
		SharedPreferencesclass shared = new SharedPreferencesclass(1, "shenqing" ,context);
		bundle.putString("website", website);
		intent.putExtras(bundle); 	
		startActivity(intent);
	}

	private Handler mHandler=new Handler()
	{

		public void handleMessage(Message paramMessage)
		{

			// Every reply code first hides the footer spinner, closes the wait dialog and restores
			// the button text, so no outcome leaves the dialog on screen.
			loading_bar.setVisibility(View.GONE);
			if(dialog!=null&&dialog.isShowing()){
				dialog.cancel();
				dialog.dismiss();
			}
			loadMoreButton.setText(R.string.load_more);
			switch (paramMessage.what)
			{
			case 0:
				Toast.makeText(context,context.getResources().getString(R.string.networ_er_back), 1000).show();
				Application_record.this.finish();
				break;
			case 1:
				// An empty first page shows the no-applications message and removes the footer. An
				// empty later page only relabels the button, so the rows already shown stay.
				if(skipToPage==1&&companybeans.size()==0){
					msginfo.setText(context.getResources().getString(R.string.no_application));
					msginfo.setVisibility(View.VISIBLE);
					list.removeFooterView(loadMoreView);
				}else if(skipToPage>1&&companybeans.size()==0){
					loadMoreButton.setText(R.string.no_more_data);
				}

				break;
			case 2:
				msginfo.setVisibility(View.GONE);
				loadMoreButton.setClickable(true);
				initViewList();
				localSimpleAdapter.notifyDataSetChanged();
				// The request asks for 20 per page, so any other count is taken as the last page.
				// For example, 13 rows on page 2 disable the button and show the no-more-data
				// text.
				if(companybeans.size()!=20){
					loadMoreButton.setClickable(false);
					loadMoreButton.setText(R.string.no_more_data);
				}
				break;	
			case 3:
				Toast.makeText(context,context.getResources().getString(R.string.read_failure)+context.getResources().getString(R.string.back_top), 1000).show();
				Application_record.this.finish();
				break;
				
			default:
				Toast.makeText(context,context.getResources().getString(R.string.unknown_error)+context.getResources().getString(R.string.back_top), 1000).show();
				Application_record.this.finish();
				break;
			}

		}
	};
	ArrayList<HashMap<String, String>> localArrayList = new ArrayList<HashMap<String, String>>();
	ListView list ;
	private Button loadMoreButton;
	private View loadMoreView;
	SimpleAdapter localSimpleAdapter;
	String[] arrayOfString3 = new String[4];
	int[] arrayOfInt = new int[4];
	int skipToPage = 1;
	TextView memName1,memIntroduction,address;
	TextView msginfo;
	ArrayList<App_record> companybeans;
	CustomDialog dialog;
	Context context;
	int lastItem;


	private void progressshow(){
		// Drops the previous page's beans before the request, so initViewList appends only the new
		// page.
		if(companybeans!=null&&companybeans.size()>0){
			companybeans.clear();
		}
		dialog=new CustomDialog(context,180,180, R.layout.layout_dialog, R.style.Theme_dialog);
		dialog.show();
		TextView msg=(TextView)dialog.findViewById(R.id.message);
		msg.setText(R.string.now_load_wait);
		new Thread(){ 
			public void run(){ 		
				SharedPreferences search = context.getSharedPreferences("search", Context.MODE_PRIVATE);
				String usrid=search.getString("userID", "");
				String webstite=search.getString("resId", "null");
				String LoginStatus=SharedPreferencesclass.getLoginStatus(context);
				String backresult=null;
				String websitekey=search.getString("webstitekey", "null");
				String hrlink = https.url6;
				List<NameValuePair> paramsList = new ArrayList<NameValuePair>(); 
				// The user id parameter is filled from the "resId" preference, not "userID".
				// skipToPage is read when the thread runs, after the click handlers have already
				// changed it.
				paramsList.add(new BasicNameValuePair("param1.userID",webstite)); 
				paramsList.add(new BasicNameValuePair("skipToPage", Integer.toString(skipToPage))); 
				paramsList.add(new BasicNameValuePair("pageSize", 20+"")); 


				System.out.println(hrlink+"  "+paramsList.toString());
				http.getHttpClient();
				backresult = http.doPost(hrlink, paramsList,context);

				System.out.println(backresult);
				System.out.println("行业为+   会员ID=");

				System.out.println();
				Message m=new Message();
				// A reply of "0" leads to code 0, which shows the network error text and closes
				// the screen. The exact body with a null userPostList leads to code 1.
				if(backresult.equals("0")){
					m.what=0;
				}else if(backresult.equals("{\"userPostList\":null}")){
					m.what=1;
				}else{
					try {
						JSONObject jo = new JSONObject(backresult);
						Object posts = jo.get("userPostList");
						// A JSON null list becomes an empty array, so it also ends as code 1. A
						// non-empty array gives code 2, with each element converted to an
						// App_record by Gson.
						JSONArray array = posts==JSONObject.NULL ? new JSONArray() : (JSONArray) posts;
						if(array==null){
							m.what=3;
						}else if(array.length()==0){
							m.what=1;
						}else{
							for(int i=0;i<array.length();i++){
								JSONObject rs=array.getJSONObject(i);
								Gson gson = new Gson();
								App_record backsearch=gson.fromJson(rs.toString(), App_record.class);
								companybeans.add(backsearch);
								m.what=2;
								System.out.println(backsearch.toString());
							}
						}

					} catch (JSONException e) {
						// A body that is not valid JSON gives code 3, so the handler shows the
						// read-failure text and closes the screen.
						m.what=3;
						e.printStackTrace();
					}
				}

				// The message is sent only after the loop has filled companybeans, so the handler
				// reads a complete page.
				mHandler.sendMessage(m);

			}}.start();

	}
}
