/*
 * A dialog that shows a fixed JID, lets the user edit the alias and enter a group, and on OK asks
 * XXService to add the roster item. The constructor only stores its arguments. The edit fields are
 * looked up in onCreate, so they exist only once the dialog has been shown.
 */
package android.cn.zhiyou.view;

import android.app.Dialog;
import android.cn.R;
import android.cn.util.ToastDialog;
import android.cn.zhiyou.service.XXService;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 添加好友对话框：填写备注名和分组后发送好友请求
 */
public class AddRosterItemDialog extends Dialog implements View.OnClickListener {

	private XXService mService;
	private String mJid;
	private String mAlias;
	private EditText mAliasEdit;
	private EditText mGroupEdit;

	public AddRosterItemDialog(Context context, XXService service, String jid, String alias) {
		super(context);
		mService = service;
		mJid = jid;
		mAlias = alias;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.zhiyou_add_friends);
		setContentView(R.layout.zhiyou_add_roster_dialog);
		((TextView) findViewById(R.id.add_roster_jid)).setText(mJid);
		mAliasEdit = (EditText) findViewById(R.id.add_roster_alias);
		mAliasEdit.setText(mAlias);
		mGroupEdit = (EditText) findViewById(R.id.add_roster_group);
		((Button) findViewById(R.id.add_roster_ok_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.add_roster_cancel_btn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_roster_ok_btn:
			// A null service is treated like an unauthenticated one: the user gets the
			// not-connected toast and no request is sent.
			if (mService == null || !mService.isAuthenticated()) {
				ToastDialog.showToast(getContext(), getContext().getString(R.string.zhiyou_unconnected_to_server));
			} else {
				mService.addRosterItem(mJid, mAliasEdit.getText().toString(), mGroupEdit.getText().toString());
			}
			// Closes on both branches, so after a failed attempt the user must reopen the dialog.
			dismiss();
			break;
		case R.id.add_roster_cancel_btn:
			dismiss();
			break;
		default:
			break;
		}
	}
}
