/*
 * Buys a resume promotion of the type given in the intent. onCreate loads the available cards from
 * https.url + https.VLAD2 on a worker thread and shows them as a single-choice list. The pay
 * button posts the checked card to https.url + https.VLAD3. Both threads report to one handler,
 * which updates the list or shows the pay result. The user id and type are sent with every request
 * through baseParams().
 */
package android.cn.activity.newversion;

import android.cn.R;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.base.BaseActivity;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.util.https;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购买简历推广: type 0 置顶, 1 高亮, 2 置顶+高亮。列出可选套餐(getValueAddedCard.do),
 * 支付(payValueAddedCard.do), 服务器回复 paid 为 "1" 才算开通
 */
public class MyresumeSpreadBuyActivity extends BaseActivity {
	/**
	 * These codes are local to this screen's handler and unrelated to the resume list codes.
	 */
	private static final int LOAD_CARDS = 0;
	private static final int PAY_DONE = 1;
	private static final int NET_ERROR = 2;

	/**
	 * This comes from the "type" extra and defaults to 0. It indexes spread_type_names and is sent
	 * with every request.
	 */
	private int type;
	private ListView mCardList;
	private TextView mMsgTv;
	private List<String> cardNames = new ArrayList<String>();
	private List<String> cardIds = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case LOAD_CARDS:
				adapter.notifyDataSetChanged();
				// The first card is preselected so pay() has a position when the user does not tap
				// one.
				if (cardIds.size() > 0) {
					mCardList.setItemChecked(0, true);
				}
				mMsgTv.setVisibility(cardIds.size() == 0 ? View.VISIBLE : View.GONE);
				break;
			case PAY_DONE:
				// 服务器确认已付款才开通, 否则推广不生效
				boolean paid = (Boolean) msg.obj;
				mMsgTv.setText(paid ? R.string.spread_pay_success : R.string.spread_pay_unpaid);
				mMsgTv.setVisibility(View.VISIBLE);
				ToastDialog.showToast(null, getString(paid ? R.string.spread_pay_success : R.string.spread_pay_unpaid));
				break;
			default:
				ToastDialog.showToast(null, getString(R.string.net_error));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_resume_spread_buy);
		type = getIntent().getIntExtra("type", 0);
		((TextView) findViewById(R.id.activity_title)).setText(R.string.spread_buy_title);
		((TextView) findViewById(R.id.tv_spread_buy_type)).setText(
				getResources().getStringArray(R.array.spread_type_names)[type]);
		mMsgTv = (TextView) findViewById(R.id.tv_spread_buy_msg);
		mCardList = (ListView) findViewById(R.id.list_spread_cards);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, cardNames);
		mCardList.setAdapter(adapter);
		mCardList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
		findViewById(R.id.btn_spread_pay).setOnClickListener(this);
		loadCards();
	}

	private List<NameValuePair> baseParams() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("userId", SharedPreferencesclass.getUserID(null)));
		values.add(new BasicNameValuePair("type", String.valueOf(type)));
		return values;
	}

	private void loadCards() {
		showProgressDialog(getString(R.string.now_load_wait));
		new Thread() {
			@Override
			public void run() {
				// The message starts as NET_ERROR and changes only after the response parses, so
				// any exception reports a network error.
				Message msg = handler.obtainMessage(NET_ERROR);
				try {
					String result = http.doPost(https.url + https.VLAD2, baseParams());
					if (!"0".equals(result)) {
						JSONArray list = new JSONObject(result).optJSONArray("list");
						final List<String> names = new ArrayList<String>(), ids = new ArrayList<String>();
						for (int i = 0; list != null && i < list.length(); i++) {
							JSONObject card = list.getJSONObject(i);
							names.add(card.optString("name") + "  ￥" + card.optString("price"));
							ids.add(card.optString("id"));
						}
						// 列表只在主线程修改
						handler.post(new Runnable() {
							@Override
							public void run() {
								cardNames.addAll(names);
								cardIds.addAll(ids);
							}
						});
						msg.what = LOAD_CARDS;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void pay() {
		int pos = mCardList.getCheckedItemPosition();
		// With nothing checked (-1) or a position outside cardIds, an empty cardId is sent.
		final String cardId = pos >= 0 && pos < cardIds.size() ? cardIds.get(pos) : "";
		showProgressDialog(getString(R.string.now_request));
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(NET_ERROR);
				try {
					List<NameValuePair> values = baseParams();
					values.add(new BasicNameValuePair("cardId", cardId));
					String result = http.doPost(https.url + https.VLAD3, values);
					if (!"0".equals(result)) {
						msg.what = PAY_DONE;
						// Only a "paid" value of "1" counts as paid; any other parsed reply shows
						// the unpaid message.
						msg.obj = "1".equals(new JSONObject(result).optString("paid"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			finish();
			break;
		case R.id.btn_spread_pay:
			pay();
			break;
		default:
			break;
		}
	}
}
