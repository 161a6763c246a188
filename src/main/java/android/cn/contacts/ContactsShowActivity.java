/*
 * Shows the phone's mobile contacts in a list. onCreate binds the views, then loadContacts queries
 * the contacts provider on a worker thread, builds ContactBeans with a random relation code, drops
 * duplicates, and has resetSort copy them into the contacts field ordered by relation. The worker
 * then posts message 0 to handler, which runs on the thread that created the activity. The handler
 * hides the progress layout and attaches a ContactAdapter plus a click listener that acts on the
 * tapped contact's relation, where relation 0 opens the SMS composer through toSendMsg.
 */
package android.cn.contacts;

import android.app.Activity;
import android.cn.R;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ContactsShowActivity extends Activity {

	private static final String TAG = "MainActivity==>>";// 测试用的TAG
	private LinearLayout layout_progressbar;// 加载动画布局
	private ListView contacts_list;// 通讯录列表
	private TextView activity_title;// 标题
	private Button top_bar_back_btn;// 顶部返回按钮
	ContactAdapter adapter;
	private List<ContactBean> contacts;
	private Context context;
	/**
	 * 功能：将界面上的所有view添加到findViews中
	 */
	public void findViews() {

		contacts_list = (ListView) this.findViewById(R.id.contacts_list);
		layout_progressbar = (LinearLayout) this
				.findViewById(R.id.layout_progressbar);
		top_bar_back_btn = (Button) this.findViewById(R.id.top_bar_back_btn);
		activity_title = (TextView) findViewById(R.id.activity_title);

		activity_title.setText("手机联系人");
		top_bar_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.contacts_show);
		context = this;
		findViews();
		// Must follow findViews, since the handler later uses contacts_list and
		// layout_progressbar.
		loadContacts();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	/**
	 * 功能：加载手机通讯录，给通讯录表适配器提供数据
	 */
	public void loadContacts() {
		// temp is filled only by the worker thread, and the activity sees the result through the
		// contacts field that resetSort writes.
		final ArrayList<ContactBean> temp = new ArrayList<ContactBean>();
		final Random ran = new Random();
		new Thread() {
			@Override
			public void run() {
				Uri contact_uri = Phone.CONTENT_URI;
				final String[] PHONES_PROJECTION = new String[] {
						Phone.DISPLAY_NAME, Phone.NUMBER };
				ContentResolver resolver = context.getContentResolver();
				// The selection keeps only rows whose data2 column (the phone type) equals
				// Phone.TYPE_MOBILE; the projection puts the name at index 0 and the number at
				// index 1.
				Cursor cursor = resolver.query(contact_uri, PHONES_PROJECTION,
						"data2='" + Phone.TYPE_MOBILE + "'", null, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						// An exception in one row is printed and the loop moves on to the next
						// row.
						try {
							// 得到手机号码
							String number = cursor.getString(1);
							if (number != null && (number == null || !number.equals(""))) {
								ContactBean contactBean = new ContactBean();
								contactBean.setUserName(cursor.getString(0));
								ArrayList<String> phoneList = new ArrayList<String>();
								phoneList.add(number);
								contactBean.setPhoneList(phoneList);
								// relation is a random 0, 1 or 2, which drives both the sort order
								// and the row's label.
								contactBean.setRelation(ran.nextInt(3));
								// Relies on ContactBean.equals; the scan is linear, so loading n
								// contacts takes up to about n²/2 comparisons.
								if (!hadAddContacts(temp, contactBean)) {
									temp.add(contactBean);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					resetSort(temp);
					// The message is sent only when the cursor is non-null; with a null cursor the
					// progress layout stays visible.
					handler.sendEmptyMessage(0);
					cursor.close();
				}
			}
		}.start();
	}

	/**
	 * 功能：判断通讯录中是否已经添加
	 */
	public boolean hadAddContacts(ArrayList<ContactBean> contacts,
			ContactBean cb) {
		boolean had = false;// 默认为未添加
		for (ContactBean con : contacts) {
			if (con.equals(cb)) {
				had = true;
				break;
			}
		}
		return had;
	}

	/**
	 * Created with the no-argument constructor while the activity is constructed, so it is bound
	 * to that thread's Looper and handleMessage can touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			layout_progressbar.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				adapter = new ContactAdapter(context, contacts);
				contacts_list.setAdapter(adapter);
				contacts_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						switch (contacts.get(position).getRelation()) {
						case 0:
							// 邀请
							if (contacts.get(position).getPhoneList().size() > 0) {
								toSendMsg(contacts.get(position).getPhoneList().get(0));
							} else {
								Toast.makeText(context, "没有手机！！", Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:
							// Beans built by loadContacts always hold exactly one number, so
							// get(0) is in range for them.
							Toast.makeText(context, "添加："+contacts.get(position).getPhoneList().get(0), Toast.LENGTH_SHORT).show();
							break;
						case 2:
							Toast.makeText(context, "已添加至通讯录。", Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					}
				});
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 根据是否添加、添加，加入通讯录的顺序排序
	 */
	public void resetSort(List<ContactBean> contacts){
		// Rebuilds this.contacts from the given list in three passes: relation 1 first, then 0,
		// then 2, with each group keeping its input order. For relations [2, 0, 1, 0] the result
		// is [1, 0, 0, 2]; beans with any other relation are left out.
		if (this.contacts == null) {
			this.contacts = new ArrayList<ContactBean>();
		}
		this.contacts.clear();
		for(ContactBean contact : contacts){
			if(contact.getRelation() == 1){
				this.contacts.add(contact);
			}
		}
		for(ContactBean contact : contacts){
			if(contact.getRelation() == 0){
				this.contacts.add(contact);
			}
		}
		for(ContactBean contact : contacts){
			if(contact.getRelation() == 2){
				this.contacts.add(contact);
			}
		}
	}
	
	//调到发短信的页面
	public void toSendMsg(String phoneNumber){
		// The smsto: URI supplies the recipient, and the sms_body extra pre-fills the message text
		// in the chosen SMS app.
		Uri uri = Uri.parse("smsto:"+phoneNumber);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", "心里惦记着手机和微波炉！！");
		startActivity(it);
	}
}
