/*
 * Runs the shared list screen for resume sections. On each resume, refresh() either binds the
 * cached data() or starts load() on a worker thread, whose result comes back through mHandler.
 * bindDataToUI() rebuilds rows from items() and row(). A tap opens the edit page with putItem()
 * fields, and a long press confirms and then deletes through post() on a worker thread. After a
 * successful delete, clearData() empties the cache so refresh() reloads it. The static post() and
 * loadResume() are also used by other resume pages and share the static MyResumeActivity.jo cache.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.app.AlertDialog;
import android.cn.R;
import android.cn.dialog.CustomDialog;
import android.cn.util.ToastDialog;
import android.cn.util.getInfoResumeByUserId;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简历经历列表页(教育、工作、项目)共用部分: 点击一条进入编辑, 长按删除, 右上角添加。
 * 子类给出数据来源、每行内容、编辑页参数和删除请求
 */
public abstract class MyResumeExpListActivity extends Activity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * These codes share mHandler's message space with post()'s results 1 to 3, so they must stay
	 * different from those values.
	 */
	public static final int LOAD_RESUME_SUCCESS = 35;
	public static final int LOAD_RESUME_FAILED = 34;
	// 与 post() 的返回值相同
	protected static final int NET_ERROR = 1;
	/**
	 * These equal post()'s return values 2 and 3, so delete() can send post()'s result straight to
	 * mHandler.
	 */
	private static final int DELETE_SUCCESS = 2;
	private static final int DELETE_FAILED = 3;

	private final int titleRes, emptyRes, deleteConfirmRes;
	private final Class<?> editPage;
	private final String deleteUrl;
	private final String[] columns;
	/** 删除请求的返回中此字段为此值时表示成功 */
	protected String deleteFlagKey = "flag", deleteFlagOk = "0";
	/**
	 * The adapter keeps a reference to this list, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;
	private TextView mEmptyTv;
	/**
	 * List positions index into this array for edit and delete, so it is rebuilt together with
	 * rows in bindDataToUI().
	 */
	private JSONArray items;
	private CustomDialog mDialog;

	/**
	 * @param columns 每行显示的字段: title、time、desc 中的几个
	 */
	protected MyResumeExpListActivity(int titleRes, int emptyRes, int deleteConfirmRes,
			Class<?> editPage, String deleteUrl, String... columns) {
		this.titleRes = titleRes;
		this.emptyRes = emptyRes;
		this.deleteConfirmRes = deleteConfirmRes;
		this.editPage = editPage;
		this.deleteUrl = deleteUrl;
		this.columns = columns;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_resume_exp_main);
		((TextView) findViewById(R.id.activity_title)).setText(titleRes);
		Button rightBtn = (Button) findViewById(R.id.top_bar_right_btn);
		rightBtn.setText(R.string.resume_btn_add);
		rightBtn.setVisibility(View.VISIBLE);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.top_bar_back_btn) {
					finish();
				} else {
					// The back and add buttons share one listener; any view other than back opens
					// the edit page with -1, meaning a new entry.
					toEditPage(-1);
				}
			}
		};
		rightBtn.setOnClickListener(listener);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(listener);
		mEmptyTv = (TextView) findViewById(R.id.resume_exp_empty);
		mEmptyTv.setText(emptyRes);
		// Each column key is mapped to a row view. Any key other than "title" or "time" falls
		// through to the description view.
		int[] to = new int[columns.length];
		for (int i = 0; i < columns.length; i++) {
			to[i] = columns[i].equals("title") ? R.id.resume_exp_item_title
					: columns[i].equals("time") ? R.id.resume_exp_item_time : R.id.resume_exp_item_desc;
		}
		ListView list = (ListView) findViewById(R.id.resume_exp_list);
		adapter = new SimpleAdapter(this, rows, R.layout.my_resume_exp_item, columns, to);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume shows changes saved on the edit page once the user returns
		// here.
		refresh();
	}

	/**
	 * 编辑页保存成功后会清空缓存的数据(data() 为 null), 此时重新读取
	 */
	protected void refresh() {
		// A dialog is shown only when loading. mHandler dismisses it when the load result arrives.
		if (data() == null) {
			mDialog = new CustomDialog(this, "正在加载数据...");
			mDialog.show();
			load(mHandler);
		} else {
			bindDataToUI();
		}
	}

	/** 列表所在的数据, 默认为整份简历 */
	protected JSONObject data() {
		return MyResumeActivity.jo;
	}

	/** 读取数据, 完成后向 handler 发送 LOAD_RESUME_SUCCESS、LOAD_RESUME_FAILED 或 NET_ERROR */
	protected void load(Handler handler) {
		loadResume(this, handler);
	}

	/** 删除成功后清空缓存的数据 */
	protected void clearData() {
		MyResumeActivity.jo = null;
	}

	/** data 中的列表 */
	protected abstract JSONArray items(JSONObject data);

	/** 一条记录显示的内容 */
	protected abstract HashMap<String, String> row(JSONObject item);

	/** 编辑一条记录时交给编辑页的字段 */
	protected abstract void putItem(Bundle b, JSONObject item);

	/** 删除请求的参数 */
	protected abstract List<NameValuePair> deleteParams(String userID, String id);

	/**
	 * 提交 params 到 url, 返回 1 网络不通、2 返回中 key 字段为 ok(成功)、3 其他。简历各编辑页共用
	 */
	static int post(String url, List<NameValuePair> params, Context context, String key, String ok) {
		http.getHttpClient();
		String response = http.doPost(url, params, context);
		// doPost returning "0" is treated as no network.
		if (response.equals("0")) {
			return NET_ERROR;
		}
		try {
			// A missing key or a non-JSON body throws JSONException and gives 3. For example,
			// {"flag":"0"} with key "flag" and ok "0" gives 2, and {"flag":"1"} gives 3.
			return new JSONObject(response).getString(key).equals(ok) ? 2 : 3;
		} catch (JSONException e) {
			return 3;
		}
	}

	/**
	 * 读取整份简历(url10)并保存到 MyResumeActivity.jo, 完成后向 handler 发送
	 * LOAD_RESUME_SUCCESS 或 LOAD_RESUME_FAILED。简历各页共用
	 */
	public static void loadResume(final Context context, final Handler handler) {
		// The request runs off the main thread, and the result reaches the UI only through
		// handler. This method never sends NET_ERROR; every failure sends LOAD_RESUME_FAILED.
		new Thread() {
			@Override
			public void run() {
				String userID = context.getSharedPreferences("search", MODE_PRIVATE)
						.getString("userID", "");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("perParam.myUserID", userID));
				http.getHttpClient();
				String response = http.doPost(https.url10, params, context);
				int what = LOAD_RESUME_FAILED;
				// A "0" response, a null perInfo, and a parse error all leave what as
				// LOAD_RESUME_FAILED.
				if (!response.equals("0") && !response.equals("{\"perInfo\":null}")) {
					try {
						JSONObject jo = new JSONObject(response).getJSONObject("perInfo");
						// Both static caches get the same object, so pages reading either one see
						// the fresh resume.
						MyResumeActivity.jo = jo;
						getInfoResumeByUserId.jo = jo;
						what = LOAD_RESUME_SUCCESS;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				handler.sendEmptyMessage(what);
			}
		}.start();
	}

	private void bindDataToUI() {
		rows.clear();
		items = items(data());
		// A missing list counts as empty, so the empty-state text is shown instead of an error.
		if (items == null) {
			items = new JSONArray();
		}
		for (int i = 0; i < items.length(); i++) {
			rows.add(row(items.optJSONObject(i)));
		}
		adapter.notifyDataSetChanged();
		mEmptyTv.setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 打开编辑页, index 为 -1 时新增
	 */
	private void toEditPage(int index) {
		Intent it = new Intent(this, editPage);
		Bundle b = new Bundle();
		// "flag" is true only when an existing entry's fields are attached.
		b.putBoolean("flag", index >= 0);
		if (index >= 0) {
			putItem(b, items.optJSONObject(index));
		}
		it.putExtras(b);
		startActivity(it);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		toEditPage(position);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		new AlertDialog.Builder(this).setMessage(deleteConfirmRes)
				.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// position indexes the items array that the current rows were built from.
						// A missing "id" becomes "".
						delete(items.optJSONObject(position).optString("id"));
					}
				}).setNegativeButton(R.string.cancel, null).show();
		return true;
	}

	private void delete(final String id) {
		mDialog = new CustomDialog(this, "正在删除，请稍候");
		mDialog.show();
		new Thread() {
			@Override
			public void run() {
				String userID = getSharedPreferences("search", MODE_PRIVATE).getString("userID", "");
				// post()'s result 1, 2 or 3 arrives at mHandler as NET_ERROR, DELETE_SUCCESS or
				// DELETE_FAILED.
				int what = post(deleteUrl, deleteParams(userID, id), MyResumeExpListActivity.this,
						deleteFlagKey, deleteFlagOk);
				mHandler.sendEmptyMessage(what);
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// mDialog is shared by loading and deleting, so whichever dialog was shown last is
			// closed before the message is handled.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case LOAD_RESUME_SUCCESS:
				bindDataToUI();
				break;
			case LOAD_RESUME_FAILED:
				ToastDialog.showToast(MyResumeExpListActivity.this, "获取数据失败");
				break;
			case DELETE_SUCCESS:
				ToastDialog.showToast(MyResumeExpListActivity.this, "删除成功");
				// Clearing the cache first makes refresh() take the load path instead of rebinding
				// the stale data.
				clearData();
				refresh();
				break;
			case DELETE_FAILED:
				ToastDialog.showToast(MyResumeExpListActivity.this, "删除失败");
				break;
			// This branch covers NET_ERROR and any other unexpected code.
			default:
				ToastDialog.showToast(MyResumeExpListActivity.this, getString(R.string.networ_er_back));
				break;
			}
		}
	};
}
