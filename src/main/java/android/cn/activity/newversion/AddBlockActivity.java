/*
 * Lists forum board categories fetched from the server and lets the user follow or unfollow each
 * one, then reports on exit whether anything changed. Each network call shows a progress dialog,
 * runs on a new background thread and posts a Message whose what code tells the shared handler how
 * to update the UI on the main thread. Follow and unfollow carry the row position in msg.obj so
 * the handler can flip that row's flag in listData and refresh the adapter. The isEdit flag, set
 * on any successful change, is returned as the "isAdded" extra by both the back button and the
 * back key.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.bean.ZhiyouBlockBean;
import android.cn.dialog.CustomDialog;
import android.cn.newversion.ZhiyouBlockDetail;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.GsonUtil;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.view.CircularImage;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddBlockActivity extends Activity implements View.OnClickListener {
	/**
	 * Message codes shared by the worker threads and the handler; the static and instance
	 * constants together take values 0 to 7 and must stay distinct, since handleMessage switches
	 * on them.
	 */
	private static final int ADD_BLOCK_SUCCESS=3;
	private static final int ADD_BLOCK_FAIL=4;
	private static final int NO_LOGIN_ERROR=5;
	private Button backBtn;
	private TextView titleTv;
	private ListView listView;
	private View footView;
	private TextView footMore;
	private ProgressBar footPrg;
	private boolean isEnd=false;
	private int pageIndex = 1;
	private final String PAGE_SIZE = "20";
	private Context mContext;
	private CustomDialog dialog;
	/**
	 * listData backs the adapter and is changed only on the main thread; tempList is filled by the
	 * load thread and copied into listData by showData once the success message arrives.
	 */
	private List<ZhiyouBlockBean> listData;
	private List<ZhiyouBlockBean> tempList;
	private AddBlockAdapter adapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions loaderOptions;
	private TextView addBlockImg;
	private boolean isEdit=false;//用于标识关注状态是否改变，若改变，则返回刷新数据

	private final int NET_ERROR = 0;
	private final int LOAD_DATA_FAIL = 1;
	private final int LOAD_DATA_SUCCESS = 2;
	private final int DELETE_BLOCK_SUCCESS=6;
	private final int DELETE_BLOCK_FAIL=7;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_block_activity_layout);
		init();
	}
	
	private void init() {
		backBtn=(Button)findViewById(R.id.top_bar_back_btn);
		titleTv=(TextView)findViewById(R.id.activity_title);
		listView=(ListView)findViewById(R.id.listview);
		// The footer is added before setAdapter, which older ListView versions require.
		footView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
		footMore= (TextView) footView.findViewById(R.id.listview_foot_more);
		footPrg = (ProgressBar) footView.findViewById(R.id.listview_foot_progress);
		listView.addFooterView(footView);
		titleTv.setText(getString(R.string.block_category));
		backBtn.setOnClickListener(this);
		// mContext must be set before loadData, which reads it for the dialog text.
		mContext=this;
		listData=new ArrayList<ZhiyouBlockBean>();
		adapter=new AddBlockAdapter(this, listData);
		listView.setAdapter(adapter);
		// The image loader must be ready before any row binds, because getView uses imageLoader
		// and loaderOptions for every row.
		initImageLoader();
		loadData();
	}

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// One placeholder logo covers empty URIs, failures and loading; RGB_565 uses two bytes per
		// pixel instead of four.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		loaderOptions=new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.logo_two) 
				.showImageOnFail(R.drawable.logo_two) 
				.showImageOnLoading(R.drawable.logo_two) 
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			// Returns isEdit so the caller can tell whether any follow state changed.
			Intent intent=new Intent();
			intent.putExtra("isAdded", isEdit);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Holds the same list instance as listData, so rows appended to listData appear after
	 * notifyDataSetChanged.
	 */
	public class AddBlockAdapter extends BaseAdapter {
		private List<ZhiyouBlockBean> list;
		LayoutInflater inflater;
		private Context context;
		
		public AddBlockAdapter(Context context, List<ZhiyouBlockBean> list) {
			this.context=context;
			this.list=list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			if(list!=null&&list.get(position)!=null){
				ViewHolder holder;
				// Rows are recycled: a new row inflates the layout and caches its children in a
				// ViewHolder tag, a recycled one reads them back, so every field below is rebound
				// on each call.
				if(convertView==null){
					convertView=inflater.inflate(R.layout.add_block_list_item, null);
					holder=new ViewHolder();
					holder.headImg=(CircularImage)convertView.findViewById(R.id.block_head);
					holder.titleTv=(TextView)convertView.findViewById(R.id.block_title);
					holder.contentTv=(TextView)convertView.findViewById(R.id.block_content);
					holder.addImg=(TextView)convertView.findViewById(R.id.block_add);
					holder.centerLay=(LinearLayout)convertView.findViewById(R.id.block_lay_center);
					convertView.setTag(holder);
				}else{
					holder=(ViewHolder)convertView.getTag();
				}
				
				final ZhiyouBlockBean block=list.get(position);
				holder.titleTv.setText(block.getForumName());
				// An empty attention count shows as zero, e.g. "" gives "0人 关注".
				holder.contentTv.setText(("".equals(block.getAttentCount())?"0":block.getAttentCount())+"人 关注");
				// Image errors are swallowed so the rest of the row still binds.
				try{
					imageLoader.displayImage(block.getAttachPath(), holder.headImg, loaderOptions);	
				}catch(Exception e){

				}
				// The follow state is captured at bind time; after a change the handler updates
				// the bean and refreshes, which rebinds this row with the new value.
				final String attent=block.getIs_attentioned();
				holder.centerLay.setOnClickListener(new View.OnClickListener() {//跳转详情页
					
					@Override
					public void onClick(View arg0) {
						Intent intent=new Intent(context, ZhiyouBlockDetail.class);
						intent.putExtra("block", (Serializable) list.get(position));
						startActivity(intent);
					}
				});
				//已关注板块显示“取消关注”
					if ("1".equals(attent)) {
						holder.addImg.setText("取消关注");
						holder.addImg
								.setBackgroundResource(R.drawable.btn_bg_white_with_blue_frame);
						holder.addImg.setTextColor(getResources().getColor(
								R.color.text_blue));
						holder.addImg
								.setText(getString(R.string.cancel_attention));
					} else {
						holder.addImg.setText("+关注");
						holder.addImg
								.setBackgroundResource(R.drawable.btn_blue_bg_selector);
						holder.addImg.setTextColor(getResources().getColor(
								R.color.text_white));
						holder.addImg.setText(getString(R.string.add_attention));
					}
				final String bId=block.getForumId();
				final int pos=position;
				// The tap picks unfollow or follow from the captured state and passes the row
				// position on for the handler.
				holder.addImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if("1".equals(attent)){//已关注，取消关注，参数actionType为1
							deleteTheBlock((TextView)arg0, bId, pos);
						}else{//未关注
							addTheBlock((TextView)arg0, bId, pos);
						}
					}
				});
				view = convertView;
			}
			return view;
		}
		
		class ViewHolder {
			public CircularImage headImg;
			public TextView titleTv;
			public TextView contentTv;
			public LinearLayout centerLay;
			public TextView addImg;
		}
	}//adapter
	
	/**
	 * 关注板块
	 * @param view
	 * @param bId
	 * @param pos
	 */
	private void addTheBlock(TextView view,final String bId,final int pos){
		addBlockImg=view;
		showProgressDialog(mContext.getString(R.string.now_request));
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// A reply of "0" is taken as no network; otherwise the JSON "result" of "1" is
				// success, "-2" is not logged in, and any other value or any exception, such as
				// bad JSON or a missing key, counts as failure.
				Message msg = handler.obtainMessage();
				try{
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId()));
					values.add(new BasicNameValuePair("forumId", bId));//板块id
					values.add(new BasicNameValuePair("actionType", "0"));//添加
					http.getHttpClient();
					String resultStr = http.doPost("http://bbs.forum.example/operateMyModules.do", values);
					if ("0".equals(resultStr)) // 0 no network
						msg.what = NET_ERROR;
					else {
						JSONObject jsRt = new JSONObject(resultStr);
						if ("1".equals(jsRt.getString("result"))) {// 1 success
							msg.what = ADD_BLOCK_SUCCESS;
						}else if("-2".equals(jsRt.getString("result"))){//无登录
							msg.what=NO_LOGIN_ERROR;
						}else{//fail
							msg.what=ADD_BLOCK_FAIL;
						}
					}
				}catch(Exception e){
					msg.what=ADD_BLOCK_FAIL;
				}
				// The position travels as an Integer so the handler can index listData.
				msg.obj=pos;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 取消关注板块
	 * @param view
	 * @param bId
	 * @param pos
	 */
	private void deleteTheBlock(TextView view,final String bId,final int pos){
		// Same request as addTheBlock, but with actionType "1" and the delete codes.
		addBlockImg=view;
		showProgressDialog(mContext.getString(R.string.now_request));
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try{
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId()));
					values.add(new BasicNameValuePair("forumId", bId));//板块id
					values.add(new BasicNameValuePair("actionType", "1"));//取消关注
					http.getHttpClient();
					String resultStr = http.doPost("http://bbs.forum.example/operateMyModules.do", values);
					if ("0".equals(resultStr)) // 0 no network
						msg.what = NET_ERROR;
					else {
						JSONObject jsRt = new JSONObject(resultStr);
						if ("1".equals(jsRt.getString("result"))) {// 1 success
							msg.what = DELETE_BLOCK_SUCCESS;
						}else if("-2".equals(jsRt.getString("result"))){//无登录
							msg.what=NO_LOGIN_ERROR;
						}else{//fail
							msg.what=DELETE_BLOCK_FAIL;
						}
					}
				}catch(Exception e){
					msg.what=DELETE_BLOCK_FAIL;
				}
				msg.obj=pos;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Fetches every category from the "AllModules" array in one request; count stays 0 and is
	 * passed in the bundle.
	 */
	private void loadData() {
		showProgressDialog(mContext.getString(R.string.now_load));
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				int count = 0;
				// Clears the previous load's rows before the new request replaces tempList.
				if (tempList != null)
					tempList.clear();
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId()));
					http.getHttpClient();
					String rtStr = http.doPost("http://bbs.forum.example/modulesCategories.do", values);
					if ("0".equals(rtStr)) // 0 no network
						msg.what = NET_ERROR;
					else {
						JSONObject jsRt = new JSONObject(rtStr);
						tempList = GsonUtil.jsonArrayToList(
								jsRt.getString("AllModules"), ZhiyouBlockBean.class);
						// An empty or missing list is reported as LOAD_DATA_FAIL, not success.
						if (tempList != null && tempList.size() > 0) {
							msg.what = LOAD_DATA_SUCCESS;
						} else {
							msg.what = LOAD_DATA_FAIL;
						}
					}
				} catch (Exception e) {
					msg.what = LOAD_DATA_FAIL;
				}
				bundle.putInt("count", count);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private void showProgressDialog(String str) {
		// Each call builds a new 180 by 180 dialog and overwrites the field, so
		// dismissProgressDialog closes only the latest one.
		dialog = new CustomDialog(this, 180, 180, R.layout.layout_dialog,
				R.style.Theme_dialog);
		dialog.show();
		TextView mMessage = (TextView) dialog.findViewById(R.id.message);
		mMessage.setText(str);
	}

	private void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		// Clearing the field makes a second dismissal do nothing.
		dialog = null;
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views; each message first closes the progress dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case NET_ERROR:
				ToastDialog.showToast(mContext,
						getString(R.string.net_error));
				footView.setVisibility(View.GONE);
				break;
			case LOAD_DATA_FAIL:
				footView.setVisibility(View.GONE);
				break;
			case LOAD_DATA_SUCCESS:
				showData(msg.getData());
				break;
			case ADD_BLOCK_SUCCESS:
				ToastDialog.showToast(mContext,
						getString(R.string.add_block_success));
				isEdit=true;
				try {
					// An index no longer in listData throws and is ignored, leaving the row
					// unchanged.
					listData.get((Integer)msg.obj).setIs_attentioned("1");
					adapter.notifyDataSetChanged();
				} catch (Exception e) {

				}
				break;
			case ADD_BLOCK_FAIL:
				ToastDialog.showToast(mContext,
						getString(R.string.add_block_fail));
				break;
			case NO_LOGIN_ERROR:
				ToastDialog.showToast(mContext,
						getString(R.string.no_login));
				break;
			case DELETE_BLOCK_SUCCESS:
				ToastDialog.showToast(mContext,
						getString(R.string.delete_block_success));
				isEdit=true;
				try {
					listData.get((Integer)msg.obj).setIs_attentioned("0");
					adapter.notifyDataSetChanged();
				} catch (Exception e) {

				}
				break;
			case DELETE_BLOCK_FAIL:
				ToastDialog.showToast(mContext,
						getString(R.string.delete_block_fail));
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Appends the loaded tempList to listData and refreshes; isEnd is set only when a positive
	 * count is supplied and listData has reached it, e.g. count 20 with 20 rows. The footer is
	 * hidden in every case.
	 */
	private void showData(Bundle bundle) {
		int count = 0;
		try {
			count = bundle.getInt("count");
		} catch (Exception e) {

		}
		if (tempList != null && tempList.size() > 0) {
			listData.addAll(tempList);
			adapter.notifyDataSetChanged();
			if (count > 0) {
				if (listData.size() >= count)
					isEnd = true;
			}
		}
		footView.setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
		// Sends the same result as the back button, so either exit path reports isEdit.
		Intent intent=new Intent();
		intent.putExtra("isAdded", isEdit);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
