/*
 * Shows a paged list of jobs similar to one position, and opens a job's detail screen when a row
 * is tapped. onCreate builds the list with a load-more footer and a refresh button, then calls
 * getJobId. getJobId fetches the position's three function ids on a worker thread and passes the
 * first positive one to getSimilarJobData. That method fetches one page into a buffer list on
 * another worker thread and posts a result code to handler, which on success appends the buffer to
 * the displayed list. skipToPage and jobid are shared state: the footer advances the page, refresh
 * resets it to 1, and both reuse the stored jobid.
 */
package android.cn.search;

import android.app.Activity;
import android.cn.R;
import android.cn.adapter.SimilarJobAdapter;
import android.cn.util.JobEntity;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相似职位
 *
 */
public class SimilarJob extends Activity {
	private Button back,right;
	private ListView similarJobList;
	ProgressBar loading_bar;
	private View loadMoreView;
	private Button loadMoreButton;
	private TextView title;//标题
	 TextView msginfo;
	SimilarJobAdapter adapter;
	private ProgressBar progressBar; 
	/** 存放获取的数据*/
	private List<JobEntity>  jobEntitieslList=new ArrayList<JobEntity>();
	int  i=0;
	/**
	 * Page number sent as param.pageCode; it starts at 1, each footer click adds one, and refresh
	 * sets it back to 1.
	 */
	int skipToPage=1;
	String jobfunction1,jobfunction2,jobfunction3;//相似职位id
	/**
	 * Function id chosen by getJobId; it stays empty until that lookup succeeds, and every later
	 * page or refresh request sends it.
	 */
	String jobid="";//相似职位跳转的第一个id
	/** 存放显示的数据*/
	private List<JobEntity>  jobEntitieslList1=new ArrayList<JobEntity>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.similar_job);
		similarJobList=(ListView)findViewById(R.id.similar_job_list);
		progressBar=(ProgressBar)findViewById(R.id.similar_jobs_progressbar);
		back=(Button)findViewById(R.id.top_bar_back_btn);
		title=(TextView)findViewById(R.id.activity_title);
		title.setText("相似职位");
		msginfo=(TextView)findViewById(R.id.msg);
		adapter=new SimilarJobAdapter(this, jobEntitieslList1);
		back.setOnClickListener(new View.OnClickListener() {		
			
			public void onClick(View v) {
				finish();
			}
		});
		 loadMoreView = getLayoutInflater().inflate(R.layout.listfooter_more, null);
		 loadMoreButton = (Button) loadMoreView.findViewById(R.id.info);
	        loading_bar=(ProgressBar) loadMoreView.findViewById(R.id.loading_bar);
	        loadMoreButton.setText(R.string.now_load);
	        loadMoreButton.setOnClickListener(new View.OnClickListener()
	        {

				public void onClick(View v)
				{		
					   // Both buttons are disabled until handler runs, so a second request cannot
					   // start while one is pending; handler re-enables refresh on every result
					   // and the footer only after a successful page.
					   loading_bar.setVisibility(View.VISIBLE);
					   loadMoreButton.setText(R.string.now_load);
					   skipToPage++;
					   loadMoreButton.setClickable(false);
					   right.setClickable(false);
					   getSimilarJobData(jobid);
				}
	        });  
	       // This is assigned after the footer listener above is created; that listener reads
	       // right only when clicked, and by then it is set.
	       right=(Button)findViewById(R.id.top_bar_right_btn);
	       right.setVisibility(View.VISIBLE);
	       right.setOnClickListener(new View.OnClickListener() {			
				
				public void onClick(View v) {
					   //清空数据
					   jobEntitieslList1.clear();		
					   adapter.notifyDataSetChanged();
					   loading_bar.setVisibility(View.VISIBLE);
					   loadMoreButton.setText(R.string.new_refresh_raw);
					   skipToPage=1;
					   loadMoreButton.setClickable(false);
					   right.setClickable(false);
					   getSimilarJobData(jobid);
				}
			});
		// The footer is added before setAdapter, which older platform versions require for header
		// and footer views.
		similarJobList.addFooterView(loadMoreView);
		similarJobList.setAdapter(adapter);
		similarJobList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The footer sits at the position equal to the row count, so taps on it return
				// here and do nothing.
				if (position >= jobEntitieslList1.size()) {
					return;
				}
				Intent intent=new Intent();
				intent.setClass(SimilarJob.this,DetailActivityGroup.class);
				Bundle bundle=new Bundle();			
				// Rows come from jobEntitieslList1 in order and the footer follows them, so an
				// item position below its size indexes that list directly.
				bundle.putString("posId", String.valueOf(jobEntitieslList1.get(position).getPosId()));
				bundle.putString("website",jobEntitieslList1.get(position).getWebsite());
				bundle.putInt("detail_bt_xsshow",1);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
		// Refresh stays disabled until handler receives the first result, because jobid is not
		// known yet.
		right.setClickable(false);
		getJobId();
	}
	/**
	 * 获取相似jobid
	 */
	private 	void getJobId(){
		// The starting intent must carry extras with a posId string.
		Bundle b=this.getIntent().getExtras(); 
		final String posId = b.getString("posId");
		System.out.println("+++++++++++++++++postId="+posId);
		new Thread(){
			public void run() {
				String url=https.url2;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("posId", posId));
				http.getHttpClient();
				String result = http.doPost(url, params, SimilarJob.this);		
				System.out.println("++++++获取jobid返回result=)"+result);
				try {
					JSONObject jsonObject=new JSONObject(result);
					JSONObject jsonObject2=jsonObject.getJSONObject("posInfo");
					jobfunction1=jsonObject2.getString("jobfunction1");
					jobfunction2=jsonObject2.getString("jobfunction2");
					jobfunction3=jsonObject2.getString("jobfunction3");
					System.out.println("+++++++++++++++++"+jobfunction1+"   +"+jobfunction2+"  "+jobfunction3);
					// Each id is tried in order and used only if it is non-empty and greater than
					// zero; for example "", "0", "15" picks 15. A non-numeric value throws
					// NumberFormatException and ends the search with message 1.
					if (!jobfunction1.equals("")&&Integer.valueOf(jobfunction1).intValue()>0) {
						getSimilarJobData(jobfunction1);	
						// The field is set after the fetch starts; the fetch uses its own
						// parameter, and the field serves later pages and refreshes.
						jobid=jobfunction1;
					} else if (!jobfunction2.equals("")&&Integer.valueOf(jobfunction2).intValue()>0) {
						getSimilarJobData(jobfunction2);	
						jobid=jobfunction2;
					} else if (!jobfunction3.equals("")&&Integer.valueOf(jobfunction3).intValue()>0) {
						getSimilarJobData(jobfunction3);	
						jobid=jobfunction3;
					}else {
						// Message 1 has no case in handler, so it only runs the common reset: it
						// hides the footer progress bar, shows the load-more text and re-enables
						// refresh.
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
		
	}
	/**
	 * 获取相似职位数据
	 * @param jobid
	 */
	private 	void getSimilarJobData(final String jobid ){
		if (jobEntitieslList!=null) {
			// The buffer is cleared on the calling thread before the worker starts, so it holds
			// only the requested page when handler reads it.
			jobEntitieslList.clear();
			}
		new Thread(){
			public void run() {
				String url=https.url1;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("param.jobid", jobid));
				params.add(new BasicNameValuePair("param.pageCode", Integer.toString(skipToPage)));
				http.getHttpClient();
				String result = http.doPost(url, params, SimilarJob.this);	
				System.out.println(url+params);
				System.out.println("++++++++++获取相似职位返回结果="+result);
				// A reply of "0" is reported as a network error and {"ps":null} as an empty page;
				// anything else must be JSON with a ps array.
				if (result.equals("0")) {
					handler.sendEmptyMessage(2);	
				} else if (result.equals("{\"ps\":null}")) {
					handler.sendEmptyMessage(3);	
				} else {
					try {
						JSONObject rootObject=new JSONObject(result);
						JSONArray jsonArray=rootObject.getJSONArray("ps");					
						for (int i = 0; i <jsonArray.length(); i++) {
							JobEntity jobEntity=new JobEntity();
							JSONObject object = (JSONObject)jsonArray.opt(i);
							// Each field is read with getString or getInt, so one missing key
							// throws JSONException and the page is reported as a network error;
							// entries already added stay in the buffer, but case 2 never copies
							// them.
							jobEntity.setCusName(object.getString("cusName"));
							jobEntity.setPosId(object.getInt("posId"));
							jobEntity.setPosName(object.getString("posName"));
							jobEntity.setUpdatetime(object.getString("updatetime"));
							jobEntity.setCityId(object.getString("cityId"));
							jobEntity.setWebsite(object.getString("website"));
							jobEntitieslList.add(jobEntity);
						}
						// Sent only after the whole page is parsed; a JSON failure is reported
						// as a network error.
						handler.sendEmptyMessage(0);	
						
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
				}
			};
		}.start();
	}
	   android.os.Handler  handler=new android.os.Handler()
	   {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every message first resets the footer's progress bar and text and re-enables
				// refresh, then branches.
				loading_bar.setVisibility(View.GONE);
				right.setClickable(true);
				loadMoreButton.setText(R.string.load_more);
				switch (msg.what) {
				// The fetched page is appended to the shown rows. An empty page leaves the rows
				// unchanged, disables the footer and shows the no-more-data text.
				case 0:
					msginfo.setVisibility(View.GONE);
					loadMoreButton.setClickable(true);
					intitList();
					adapter.notifyDataSetChanged();	
					if (jobEntitieslList.size()==0) {
					     loadMoreButton.setClickable(false);
						loadMoreButton.setText(R.string.no_more_data);
					}
					break;
			 case 2:
					// A duration of 0 is Toast.LENGTH_SHORT. This case does not make the footer
					// clickable again, while refresh was re-enabled above.
					Toast.makeText(SimilarJob.this, getResources().getString(R.string.network_err), 0).show();
					loadMoreButton.setText(R.string.network_err);
					break;
			 case 3:
					// The buffer is always empty for a {"ps":null} reply, so the page decides the
					// branch. Page 1 shows the empty message and removes the footer; a later page
					// keeps the footer with the no-more-data text.
					if (skipToPage==1&&jobEntitieslList.size()==0) {
						Toast.makeText(SimilarJob.this, getResources().getString(R.string.no_company), 0).show();
						msginfo.setText(R.string.no_company);
						msginfo.setVisibility(View.VISIBLE);
						similarJobList.removeFooterView(loadMoreView);
					}
					else if (skipToPage>1&&jobEntitieslList.size()==0) {
						Toast.makeText(SimilarJob.this, getResources().getString(R.string.load_is_complete), 0).show();
						loadMoreButton.setText(R.string.no_more_data);
					}
					break;
				default:
					break;
				}
			}  
	   };
	  /**
	   * Copies the buffer into the displayed list in order, so rows keep the server's order across
	   * pages.
	   */
	  private void intitList(){
		  for (int i = 0; i < jobEntitieslList.size(); i++) {
			  jobEntitieslList1.add(jobEntitieslList.get(i));
		}
	  }
}
