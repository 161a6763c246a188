/*
 * Shows a list of addresses to pick from and returns the chosen one to the caller. The list always
 * opens with a no-location entry. The addresses from the "addrs" extra follow it, and the one
 * named by the 1-based "pos" extra is moved up to second place and marked selected. Tapping the
 * search icon swaps the title for a text field, and each non-empty input asks LocationSet for
 * suggestions, which arrive through loadSuggestion and replace the list. Tapping a row sets the
 * result with "addr" and a 1-based "pos" in the same form as the input, then finishes.
 */
package android.cn.newversion;

import android.cn.R;
import android.cn.bean.BbsAddrBean;
import android.cn.listener.LoadSuggestionSearchListener;
import android.cn.ui.base.BaseActivity;
import android.cn.util.L;
import android.cn.util.LocationSet;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CurrentPositionActivity extends BaseActivity implements
		LoadSuggestionSearchListener {

	private ImageView searchImg;

	private EditText searchEditText;

	/**
	 * Backing list shared with the adapter; every change to it is followed by
	 * notifyDataSetChanged.
	 */
	private List<BbsAddrBean> dataList;

	private ListView listView;

	private AddrAdapter adapter;

	/**
	 * Addresses from the caller, or null when the extra is absent or fails to cast; a tapped row
	 * is looked up here to turn it back into a position.
	 */
	private List<BbsAddrBean> addrList;

	/**
	 * 1-based index into addrList of the earlier choice; 0 means no location.
	 */
	private int addrPos = 0;

	private Context mainContext;

	private LocationSet locationSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.current_position_layout);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (locationSet != null) {
			locationSet.onDestroy();
			locationSet = null;
		}
		super.onDestroy();
	}

	private void init() {
		mainContext = this;
		getIntentData();
		listView = (ListView) findViewById(R.id.addr_lsv);
		findViewById(R.id.back_btn).setOnClickListener(this);
		searchImg = (ImageView) findViewById(R.id.search_img);
		searchImg.setOnClickListener(this);
		searchEditText = (EditText) findViewById(R.id.search_et);
		dataList = new ArrayList<BbsAddrBean>();
		BbsAddrBean bbsAddrBean = new BbsAddrBean();
		bbsAddrBean.setAddr("");
		bbsAddrBean.setName("不显示位置");
		dataList.add(bbsAddrBean);
		// Example with addrList [A, B, C] and addrPos 2: A is appended, B (i + 1 == 2) is inserted
		// at index 1, and C is appended, giving [none, B, A, C], with index 1 (B) marked selected.
		if (addrList != null) {
			int size = addrList.size();
			for (int i = 0; i < size; i++) {
				if (i + 1 == addrPos) {
					dataList.add(1, addrList.get(i));
				} else {
					dataList.add(addrList.get(i));
				}
			}
			if (addrPos < 1) {
				dataList.get(0).setSelected(true);
			} else {
				dataList.get(1).setSelected(true);
			}
		}
		adapter = new AddrAdapter(this, dataList);
		listView.setAdapter(adapter);
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing the field empties the whole list, the no-location entry included.
				if (s.length() <= 0) {
					dataList.clear();
					adapter.notifyDataSetChanged();
				} else {
					doSearch(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		locationSet = LocationSet.getInstance(this);
	}

	@SuppressWarnings("unchecked")
	private void getIntentData() {
		try {
			addrList = (List<BbsAddrBean>) this.getIntent().getSerializableExtra(
					"addrs");
			addrPos = this.getIntent().getIntExtra("pos", 0);
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

	/**
	 * An empty key or a released locationSet ends the search quietly; results are not returned
	 * here but delivered to loadSuggestion, as this activity is the listener.
	 */
	private void doSearch(String key) {
		if ("".equals(key))
			return;
		if(locationSet == null){
			return;
		}
		locationSet.loadSuggestionSearch(key, this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		// Enters search mode and empties the list, so that only search results appear.
		case R.id.search_img:
			findViewById(R.id.top_title).setVisibility(View.GONE);
			v.setVisibility(View.GONE);
			findViewById(R.id.search_et_lay).setVisibility(View.VISIBLE);
			dataList.clear();
			adapter.notifyDataSetChanged();
			showSoftKeyBoard();
			break;
		default:
			break;
		}
	}

	private void showSoftKeyBoard() {
		try {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(searchEditText, 0);
		} catch (Exception e) {
			L.e(e.toString());
		}
	}

	class AddrAdapter extends BaseAdapter {
		private List<BbsAddrBean> list;

		private Context context;

		private LayoutInflater inflater;

		private ImageView lastSelectImg;

		public AddrAdapter(Context context, List<BbsAddrBean> list) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list != null ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = null;
			if (list != null && list.get(position) != null) {
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.current_location_list_item, null);
					holder = new ViewHolder();
					holder.nameTv = (TextView) convertView
							.findViewById(R.id.addr);
					holder.addrTv = (TextView) convertView
							.findViewById(R.id.addr_detail);
					holder.selectImg = (ImageView) convertView
							.findViewById(R.id.select);
					holder.addrLay = (RelativeLayout) convertView
							.findViewById(R.id.addr_lay);
					convertView.setTag(holder);
				} else {
					// A recycled row may still carry the check mark and colour of the entry it
					// held before, so both are reset before binding.
					holder = (ViewHolder) convertView.getTag();
					holder.selectImg.setSelected(false);
					holder.nameTv.setTextColor(getResources().getColor(
							R.color.text_black));
				}
				BbsAddrBean addrBean = list.get(position);
				// Row 0 always shows the not_show_position text in blue, whatever name its bean
				// holds.
				if (position == 0) {
					holder.nameTv.setTextColor(getResources().getColor(
							R.color.text_blue));
					holder.nameTv.setText(getString(R.string.not_show_position));
				} else {
					holder.nameTv.setText(addrBean.getName());
				}
				// An empty address hides the detail line, as for the no-location entry built with
				// "".
				if ("".equals(addrBean.getAddr())) {
					holder.addrTv.setVisibility(View.GONE);
				} else {
					holder.addrTv.setVisibility(View.VISIBLE);
					holder.addrTv.setText(addrBean.getAddr());
				}
				if (addrBean.isSelected()) {
					holder.selectImg.setSelected(true);
				}
				final int pos = position;
				holder.addrLay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the tapped entry stays selected, so the list redraws with a single
						// check mark before the activity closes.
						int size = list.size();
						for (int i = 0; i < size; i++) {
							if (i == pos) {
								list.get(i).setSelected(true);
							} else {
								list.get(i).setSelected(false);
							}
						}
						notifyDataSetChanged();
						Intent intent = new Intent();
						if (pos > 0) {
							intent.putExtra("addr", (Serializable) list
									.get(pos));
							// indexOf compares with equals, and a suggestion not found in addrList
							// yields 0. Example: tapping B in [none, B, A, C] with addrList [A, B,
							// C] finds index 1 and sends pos 2, matching the incoming form.
							int crtPos = addrList != null ? addrList.indexOf(list.get(pos)) : -1;
							if (crtPos == -1) {
								crtPos = 0;
							} else {
								crtPos++;
							}
							intent.putExtra("pos", crtPos);
						} else {
							// The no-location row returns pos 0 and no "addr" extra.
							intent.putExtra("pos", 0);
						}
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				view = convertView;
			}
			return view;
		}

		class ViewHolder {
			public TextView nameTv;
			public TextView addrTv;
			public ImageView selectImg;
			public RelativeLayout addrLay;
		}
	}

	@Override
	public void loadSuggestion(List<BbsAddrBean> addrs) {
		if (addrs != null) {
			dataList.clear();
			BbsAddrBean bbsAddrBean = new BbsAddrBean();
			bbsAddrBean.setAddr("");
			bbsAddrBean.setName("不显示位置");
			dataList.add(bbsAddrBean);
			dataList.addAll(addrs);
			adapter.notifyDataSetChanged();
		}
	}
}
