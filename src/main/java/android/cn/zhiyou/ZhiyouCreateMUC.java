/*
 * Lets the user name a new multi-user chat room and pick contacts from the local roster, then
 * creates and configures that room over the shared XMPP connection and invites each picked
 * contact. onCreate builds the screen and loads roster rows from the content provider into
 * mRosterList, whose positions line up with the keys of the adapter's static isSelected map. Item
 * clicks toggle a checkbox, record its state in that map and refresh the count label. The create
 * button needs a name and at least one selection; createNewRoom then stores the room in the muc
 * field, which the invite loop reads before the activity finishes.
 */
package android.cn.zhiyou;

import android.cn.R;
import android.cn.util.ToastDialog;
import android.cn.zhiyou.adapter.MultiSelectListAdapter;
import android.cn.zhiyou.db.RosterProvider;
import android.cn.zhiyou.smack.SmackImpl;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class ZhiyouCreateMUC extends BaseActivity {

	private Button mLeftBtn;
	private TextView mTitle;
	private EditText mMucNameEdit;
	private ListView mList;
	private TextView mSelectText;
	private Button mCreateBtn;
	private View.OnClickListener myClickListener;

	private String mMucNameStr = "";
	private List<HashMap<String, Object>> mRosterList;
	private MultiUserChat muc = null;

	/**
	 * Projection for the roster query, sorted by alias; only the jid and alias columns are read
	 * from the result.
	 */
	private final static String[] ROSTER_QUERY = { "_id", "jid",
		"alias", "status_mode", "status_message" };

	private String multiSelect = "";
	private String multiSelectUnit = "";
	private Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMainUI();
		initMainUIListener();
	}

	private void initMainUI() {
		setContentView(R.layout.zhiyou_create_muc);

		multiSelect = getString(R.string.zhiyou_create_muc_multi_select);
		multiSelectUnit = getString(R.string.zhiyou_create_muc_multi_select_unit);

		mLeftBtn = (Button) findViewById(R.id.top_bar_back_btn);
		mTitle = (TextView) findViewById(R.id.activity_title);
		if (mTitle != null) {
			mTitle.setText(R.string.zhiyou_create_muc_title);
		}

		mMucNameEdit = (EditText) findViewById(R.id.zhiyou_create_muc_name_edit);
		mList = (ListView) findViewById(R.id.zhiyou_create_muc_friends_list);
		mSelectText = (TextView) findViewById(R.id.zhiyou_create_muc_select_btn);
		mCreateBtn = (Button) findViewById(R.id.zhiyou_create_muc_btn);

		// Fills mRosterList before anything counts selections, because getSelectNum iterates that
		// list.
		showRosterList();//显示联系人列表
		
		if (mSelectText != null) {
			// The label is built as prefix + count + unit and starts at "0".
			mSelectText.setText(multiSelect + "0" + multiSelectUnit);
		}
	}

	private void initMainUIListener() {
		myClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.top_bar_back_btn:
					finish();
					break;

				case R.id.zhiyou_create_muc_btn:
					createMucBtnAction();
					break;

				default:
					break;
				}
			}
		};

		if (mLeftBtn != null) {
			mLeftBtn.setOnClickListener(myClickListener);
		}
		if (mCreateBtn != null) {
			mCreateBtn.setOnClickListener(myClickListener);
		}
	}

	private void createMucBtnAction() {
		mMucNameStr = mMucNameEdit.getText().toString();
		if (mMucNameStr == null || mMucNameStr.equals("")) {
			ToastDialog.showToast(this, getString(R.string.zhiyou_input_cannot_null));
		} else {
			// A room is created only when a name was typed and at least one position is checked;
			// otherwise a toast names the rule that failed.
			if (getSelectNum() > 0) {
				inviteFriendsJoinRoom();
			} else {
				ToastDialog.showToast(mContext, getString(R.string.zhiyou_select_one_at_least));
			}
		}
	}

	private void showRosterList() {
		getRosterContacts();//初始化mRosterList
		// With an empty roster the list gets no adapter and no click listener; only a toast is
		// shown.
		if (mRosterList != null && mRosterList.size() > 0) {
			MultiSelectListAdapter msa = new MultiSelectListAdapter(this, mRosterList);
			mList.setAdapter(msa);
			mList.setItemsCanFocus(false);
			mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The row's tag holds the adapter's ViewHolder, so toggling its checkbox
					// updates the visible row. The new state is then written into isSelected under
					// the same position so that counting and inviting see it.
					MultiSelectListAdapter.ViewHolder vHollder = (MultiSelectListAdapter.ViewHolder) view.getTag();
					vHollder.cBox.toggle();
					MultiSelectListAdapter.isSelected.put(position, vHollder.cBox.isChecked());

					setSelectText();
				}
			});
		} else {
			ToastDialog.showToast(this, getString(R.string.zhiyou_search_no_data));
		}
	}

	private List<HashMap<String, Object>> getRosterContacts() {
		// The list is rebuilt on each call, so rows keep the provider's alias order.
		mRosterList = new ArrayList<HashMap<String, Object>>();
		Cursor cursor = getContentResolver().query(RosterProvider.CONTENT_URI,
				ROSTER_QUERY, null, null, "alias");

		int JIDIdx = cursor.getColumnIndex("jid");
		int aliasIdx = cursor.getColumnIndex("alias");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			String jid = cursor.getString(JIDIdx);
			String alias = cursor.getString(aliasIdx);
			// Contacts with no alias display their jid instead.
			if (alias == null || alias.length() == 0) {
				alias = jid;
			}

			// Every row gets the offline default avatar, whatever its status_mode.
			map.put("photo", R.drawable.login_default_avatar_offline);
			map.put("jid", jid);
			map.put("alias", alias);
			mRosterList.add(map);

			cursor.moveToNext();
		}
		cursor.close();
		return mRosterList;
	}

	private MultiUserChat createNewRoom(String roomName) {
		if (SmackImpl.mXMPPConnection != null) {
			MultiUserChat newMuc;
			try {
				// 使用 XMPPConnection 创建一个 MultiUserChat 窗口   
				newMuc = new MultiUserChat(SmackImpl.mXMPPConnection, roomName + "@conference." + SmackImpl.mXMPPConnection.getServiceName());
				// Kept in the field because inviteFriendsJoinRoom sends invites through muc rather
				// than the returned value.
				muc = newMuc;
				//create the room
				muc.create(roomName);

				//get the room's init configuration form
				Form form = muc.getConfigurationForm();
				//create a new form to submit
				Form submitForm = form.createAnswerForm();

				// The answer form starts empty. The default of each visible field that has a
				// variable is copied, so only the settings below differ from the server's
				// defaults.
				for (Iterator<FormField> fields = form.getFields(); fields
				.hasNext();) {
					FormField field = fields.next();
					if (!FormField.TYPE_HIDDEN.equals(field.getType())
							&& field.getVariable() != null) {
						//sets the default value as the answer
						submitForm.setDefaultAnswer(field.getVariable());
					}
				}

				// The room is persistent, open to non-members, does not let occupants invite and
				// does not log.
				submitForm.setAnswer("muc#roomconfig_persistentroom", true);
				submitForm.setAnswer("muc#roomconfig_membersonly", false);
				submitForm.setAnswer("muc#roomconfig_allowinvites", false);
				submitForm.setAnswer("muc#roomconfig_enablelogging", false);
				// These extension fields are answered only when the server's form offers them.
				if (submitForm.getField("x-muc#roomconfig_reservednick") != null)
					submitForm.setAnswer("x-muc#roomconfig_reservednick", false);
				if (submitForm.getField("x-muc#roomconfig_canchangenick") != null)
					submitForm.setAnswer("x-muc#roomconfig_canchangenick", true);
				if (submitForm.getField("x-muc#roomconfig_registration") != null)
					submitForm.setAnswer("x-muc#roomconfig_registration", true);
				muc.sendConfigurationForm(submitForm);

			} catch (XMPPException e) {
				ToastDialog.showToast(this, e.toString());
				return null;
			}
			return muc;
		}
		// Without a connection nothing is created and no message is shown.
		return null;
	}

	private void inviteFriendsJoinRoom() {
		MultiUserChat tempMuc = createNewRoom(mMucNameEdit.getText().toString());
		if (tempMuc != null) {
			for (int i = 0; i < mRosterList.size(); i++) {
				// The same index addresses both mRosterList and isSelected, so each checked row's
				// jid is invited.
				if (MultiSelectListAdapter.isSelected.get(i)) {
					String jid = mRosterList.get(i).get("jid").toString();
					//send an invitation
					muc.invite(jid, getString(R.string.zhiyou_invite_join_message));
				}
			}
			ToastDialog.showToast(mContext, getString(R.string.zhiyou_invite_done));
			// The screen closes only after every selected contact has been invited.
			finish();
		}
	}
	
	private void setSelectText() {
		int select = getSelectNum();
		mSelectText.setText(multiSelect + select + multiSelectUnit);
	}
	
	/**
	 * Counts checked positions by walking every roster index.
	 */
	private int getSelectNum() {
		int select = 0;
		for (int i = 0; i < mRosterList.size(); i++) {
			if (MultiSelectListAdapter.isSelected.get(i)) {
				select++;
			}
		}
		return select;
	}
}
