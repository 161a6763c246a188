/*
 * Shows a full-screen PopupWindow for picking an industry or a position, then writes the chosen
 * label into content_text as its text and the chosen identifier as its tag. In one-level mode it
 * lists the fixed hy_array titles with their hy_tag_array tags. In two-level mode it reads parent
 * and child rows from basic.db through DatabaseService into fatherList, childList and childListid,
 * and hands them to MyExAdapter inside an ExpandableListView. Callers set content_text, and
 * optionally other_text and hy_tag, before calling showListPopupWindow, because the click handlers
 * read those fields when a row is picked. The static methods convert between industry tags,
 * numeric codes and short Chinese names.
 */
package android.cn.util;

import android.cn.R;
import android.cn.bean.BasicInfoBean;
import android.cn.db.DatabaseService;
import android.cn.search.SharedPreferencesclass;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 封装的选择行业、职位弹框
 */
public class MyPopupWindowUtil {

	/**
	 * Created anew each time the two-level popup is built; the save button reads the multi-choice
	 * result from it.
	 */
	private MyExAdapter mAdapter;

	/**
	 * 1 makes the one-level list start with a "不限" row. 2 makes the Handler also pass the picked
	 * position to SharedPreferencesclass.
	 */
	private int FlagForSearch = 0;
	public final static int ONE_LEVEL = 1;
	public final static int TWO_LEVEL = 2;
	/**
	 * Decides in showListPopupWindow whether data is reloaded from the database and which list
	 * widget is used.
	 */
	private int levelNumber = ONE_LEVEL;
	private boolean isMulChoice;

	private Context context;
	private PopupWindow popupWindow;
	private TextView back, save;
	private TextView content_text;
	private TextView other_text;
	private ArrayList<BasicInfoBean> dataList;
	private ArrayList<HashMap<String, String>> localArrayList;

	/**
	 * Each entry pairs a parent id (name) with its display name (value), as passed to MyExAdapter.
	 */
	private List<BasicNameValuePair> fatherList = new ArrayList<BasicNameValuePair>();//大类
	/**
	 * Same shape as childList: one inner list per parent, with the parent row itself at index 0
	 * and its children after it.
	 */
	private List<List<BasicNameValuePair>> childList = new ArrayList<List<BasicNameValuePair>>();//小类
	/**
	 * Mirrors childList with name and value swapped, so getName() gives the display text and
	 * getValue() gives the id; the Handler reads picks from here.
	 */
	private List<List<BasicNameValuePair>> childListid = new ArrayList<List<BasicNameValuePair>>();//小类

	/**
	 * When non-empty, two-level mode loads positions filtered by this tag instead of the full
	 * industry tree.
	 */
	private String hy_tag;
	/**
	 * Parallel to hy_tag_array: the title at index i belongs to the tag at index i, so both arrays
	 * must keep the same length and order (23 entries each).
	 */
	private String[] hy_array = {"管理/销售/市场/项目类", "人资/行政/财务/客服类", "旅游/餐饮/酒店/娱乐类",
			"化工/石油/天然气类", "机械/工程类", "模具/制造/工程类", "服装/纺织/皮革类", "新能源/电力/电气类",
			"教育/培训/文教类", "金融/银行/证券类", "保险/理赔类", "美容/保健类", "生物/制药/医疗器械类",
			"电源/电池/照明类", "物流/仓储/运输类", "食品/加工/贸易类", "广告/影视/媒体类",
			"计算机/电子/通讯/互联网/电子商务类", "包装/印刷/造纸类", "顾问/翻译/外贸类",
			"自动化/机电设备/工程控制类", "环境工程类", "影楼/秀场策划类"};
	/**
	 * Tags such as "managejob", "hrjob" and "alijob" have no branch in identifyToNumber, so they
	 * map to -1 there.
	 */
	private String[] hy_tag_array = {"managejob", "hrjob", "tourjob", "hgjob", "mecjob",
			"mouldjob", "efjob", "epjob", "211", "jrjob", "bxjob", "36mr",
			"eyjob", "36zm", "56zp", "36food", "36cm", "alijob", "36zy",
			"8job", "36gk", "36ae", "photojob"};

	public MyPopupWindowUtil() {
	}

	/**
	 * @param context
	 * @param levelNumber 一级的还是二级的
	 * @param isMulChoice 是否多选
	 */
	public MyPopupWindowUtil(Context context,
							 int levelNumber, boolean isMulChoice) {
		this.context = context;
		this.levelNumber = levelNumber;
		this.isMulChoice = isMulChoice;
	}

	/**
	 * @param context
	 * @param levelNumber 一级的还是二级的
	 * @param isMulChoice 是否多选
	 */
	public MyPopupWindowUtil(Context context,
							 int levelNumber, boolean isMulChoice, int FlagForSearch) {
		this.context = context;
		this.levelNumber = levelNumber;
		this.isMulChoice = isMulChoice;
		this.FlagForSearch = FlagForSearch;
	}

	/**
	 * Leaves levelNumber at ONE_LEVEL and isMulChoice false, so showListPopupWindow shows the
	 * plain industry list.
	 */
	public MyPopupWindowUtil(Context context, MyExAdapter mAdapter) {
		this();
		this.context = context;
	}

	/**
	 * Builds the two-level data from basic.db. Rows are appended to fatherList, childList and
	 * childListid; showListPopupWindow clears them before each load.
	 */
	public void loadData() {
		// Reads the top-level rows and closes basic.db before querying any children.
		DatabaseService db = new DatabaseService(context);
		dataList = db.getInfoList();
		db.closeDatabase("basic.db");
		// A fresh DatabaseService is opened and closed for each parent's child query, so the cost
		// grows with the number of parent rows.
		for (int i = 0; i < dataList.size(); i++) {
			fatherList.add(new BasicNameValuePair(dataList.get(i).getSelfId(), dataList.get(i)
					.getSelfName()));
			DatabaseService db1 = new DatabaseService(context);
			ArrayList<BasicInfoBean> dataList1 = db1.getInfoList2(dataList.get(i)
					.getSelfId());
			db1.closeDatabase("basic.db");
			List<BasicNameValuePair> cList = new ArrayList<BasicNameValuePair>();
			List<BasicNameValuePair> cListid = new ArrayList<BasicNameValuePair>();
			// The parent is repeated as the first child, so child index 0 selects the whole
			// category; for example, picking group 2, child 0 yields the parent's own name and id.
			cList.add(new BasicNameValuePair(dataList.get(i).getSelfId(), dataList.get(i)
					.getSelfName()));
			cListid.add(new BasicNameValuePair(dataList.get(i).getSelfName(), dataList.get(i)
					.getSelfId()));
			// A null child result still leaves the one-element list holding only the parent, so
			// every group has at least one child.
			if (dataList1 != null) {
				for (int j = 0; j < dataList1.size(); j++) {
					cList.add(new BasicNameValuePair(dataList1.get(j).getSelfId(), dataList1
							.get(j).getSelfName()));
					cListid.add(new BasicNameValuePair(dataList1.get(j).getSelfName(), dataList1
							.get(j).getSelfId()));
				}
			}
			childList.add(cList);
			childListid.add(cListid);
		}
	}

	/**
	 * Same layout as loadData, but both the parent and child queries are filtered by expand (the
	 * hy_tag value).
	 */
	public void loadPositionData(String expand) {
		DatabaseService db1 = new DatabaseService(context);
		dataList = db1.getInfozhiweiList(expand);
		db1.closeDatabase("basic.db");
		// A null result adds nothing, leaving empty lists and an empty expandable list.
		if (dataList != null) {
			for (int i = 0; i < dataList.size(); i++) {
				fatherList.add(new BasicNameValuePair(dataList.get(i).getSelfId(), dataList.get(i)
						.getSelfName()));
				DatabaseService db2 = new DatabaseService(context);
				ArrayList<BasicInfoBean> dataList1 = db2.getInfozhiweiList2(dataList.get(i)
						.getSelfId(), expand);
				db2.closeDatabase("basic.db");
				List<BasicNameValuePair> cList = new ArrayList<BasicNameValuePair>();
				List<BasicNameValuePair> cListid = new ArrayList<BasicNameValuePair>();
				cList.add(new BasicNameValuePair(dataList.get(i).getSelfId(), dataList.get(i)
						.getSelfName()));
				cListid.add(new BasicNameValuePair(dataList.get(i).getSelfName(), dataList.get(i)
						.getSelfId()));
				if (dataList1 != null) {
					for (int j = 0; j < dataList1.size(); j++) {
						cList.add(new BasicNameValuePair(dataList1.get(j).getSelfId(), dataList1
								.get(j).getSelfName()));
						cListid.add(new BasicNameValuePair(dataList1.get(j).getSelfName(),
								dataList1.get(j).getSelfId()));
					}
				}
				childList.add(cList);
				childListid.add(cListid);
			}
		}
	}

	// 关闭popupWindow
	public void closePopupWindow() {
		// Nulling the field lets the next showListPopupWindow call build a fresh window.
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	// 显示popupWindow
	public void showListPopupWindow(View view, int layoutid) {
		// ONE_LEVEL needs no loading because its rows come from the fixed arrays.
		if (levelNumber == ONE_LEVEL) {
		} else if (levelNumber == TWO_LEVEL) {
			// Cleared first because both loaders only append; without this, rows would duplicate
			// on every open.
			fatherList.clear();
			childList.clear();
			childListid.clear();
			// Both choice modes load positions for a non-empty hy_tag; a null or empty tag falls
			// back to the full tree from loadData.
			if (hy_tag != null && !hy_tag.equals("") && isMulChoice) {
				loadPositionData(hy_tag);
			} else if (hy_tag != null && !hy_tag.equals("") && !isMulChoice) {
				loadPositionData(hy_tag);
			} else {
				loadData();
			}
		}
		// While a window is still showing, this call only reloads data and shows nothing new.
		if (null == popupWindow) {
			View contentview = LayoutInflater.from(context).inflate(layoutid,
					null);
			back = (TextView) contentview.findViewById(R.id.back);
			save = (TextView) contentview.findViewById(R.id.save);
			LinearLayout imgview = (LinearLayout) contentview
					.findViewById(R.id.left_layout);
			// This layout dismisses the window directly. The dismiss listener also nulls the
			// field.
			imgview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					popupWindow = null;
				}

			});
			// In single-choice mode the adapter gets the Handler, and a child click closes the
			// window through message 8, so the save button is hidden.
			if (levelNumber == TWO_LEVEL && !isMulChoice) {
				save.setVisibility(View.GONE);
				back.setOnClickListener(myOnclickListener);
				mAdapter = new MyExAdapter(context, fatherList, childList, isMulChoice);
				mAdapter.setHandler(handler);
				ExpandableListView popupwindow_expandablelistview = (ExpandableListView) contentview
						.findViewById(R.id.popupwindow_expandablelistview);
				popupwindow_expandablelistview.setAdapter(mAdapter);
				popupwindow_expandablelistview
						.setGroupIndicator(null);
			} else if (levelNumber == TWO_LEVEL && isMulChoice) {
				// In multi-choice mode no Handler is set; selections are collected in MyExAdapter
				// and applied when save is pressed.
				back.setOnClickListener(myOnclickListener);
				save.setOnClickListener(myOnclickListener);
				mAdapter = new MyExAdapter(context, fatherList, childList, isMulChoice);
				ExpandableListView popupwindow_expandablelistview = (ExpandableListView) contentview
						.findViewById(R.id.popupwindow_expandablelistview);
				popupwindow_expandablelistview.setAdapter(mAdapter);
				popupwindow_expandablelistview
						.setGroupIndicator(null);
			} else {
				// One-level mode: selection happens on item click, so only back is wired.
				save.setVisibility(View.GONE);
				back.setOnClickListener(myOnclickListener);
				ListView list = (ListView) contentview
						.findViewById(R.id.popupwindow_listview);
				// Only the "不限" variant is used when FlagForSearch is 1; any other value shows the
				// plain list.
				if (FlagForSearch == 1) {
					initHyNewListData(list);
				} else {
					initHyListData(list);
				}
			}

			// The window takes the full screen width and height and is anchored at the top-left
			// corner, offset 0,0.
			DisplayMetrics play = context.getResources().getDisplayMetrics();

			popupWindow = new PopupWindow(contentview, play.widthPixels,
					play.heightPixels);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setAnimationStyle(R.style.popup_horizontal_exit_enter);
			// Focusable, so the window receives key events while shown.
			popupWindow.setFocusable(true);

			// Covers dismissal by any path, so the null check above rebuilds the window next time.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					popupWindow = null;
				}
			});

			popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, 0, 0);
		}
	}

	public void initHyListData(ListView listview) {
		// Rebuilt on each call; the item listener indexes this list by click position, so it must
		// match the adapter's rows.
		localArrayList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < hy_array.length; i++) {
			HashMap<String, String> localHashMap = new HashMap<String, String>();
			localHashMap.put("ItemTitle", hy_array[i]);
			localHashMap.put("ItemValue", hy_tag_array[i]);
			localArrayList.add(localHashMap);
		}
		// Only the title is shown; ItemValue travels as the TextView tag.
		String[] from = {"ItemTitle"};
		int[] to = {R.id.text1};
		SimpleAdapter localSimpleAdapter = new SimpleAdapter(context,
				localArrayList, R.layout.simple_expandable_list_item_1, from, to);
		listview.setAdapter(localSimpleAdapter);
		listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int location, long id) {
						// Without a content_text the click does nothing and the window stays open.
						if (null != content_text) {
							content_text
									.setText(((HashMap<String, String>) localArrayList
											.get(location)).get("ItemTitle")
											.toString());
							content_text
									.setTag(((HashMap<String, String>) localArrayList
											.get(location)).get("ItemValue")
											.toString());
							closePopupWindow();
						}
					}

				});
	}

	public void initHyNewListData(ListView listview) {
		localArrayList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < hy_array.length; i++) {
			// Inserts "不限" with value "-1" before index 0, so the list has 24 rows and click
			// position k maps to hy_array[k-1] for k ≥ 1.
			if (i == 0 && FlagForSearch == 1) {
				HashMap<String, String> noLimitsHashMap = new HashMap<String, String>();
				noLimitsHashMap.put("ItemTitle", "不限");
				noLimitsHashMap.put("ItemValue", "-1");
				localArrayList.add(noLimitsHashMap);
			}
			HashMap<String, String> localHashMap = new HashMap<String, String>();
			localHashMap.put("ItemTitle", hy_array[i]);
			localHashMap.put("ItemValue", hy_tag_array[i]);
			localArrayList.add(localHashMap);
		}
		String[] from = {"ItemTitle"};
		int[] to = {R.id.text1};
		SimpleAdapter localSimpleAdapter = new SimpleAdapter(context,
				localArrayList, R.layout.simple_expandable_list_item_1, from, to);
		listview.setAdapter(localSimpleAdapter);
		listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int location, long id) {
						if (null != content_text) {
							content_text
									.setText(((HashMap<String, String>) localArrayList
											.get(location)).get("ItemTitle")
											.toString());
							content_text
									.setTag(((HashMap<String, String>) localArrayList
											.get(location)).get("ItemValue")
											.toString());
							// Choosing "不限" sets the dependent position field to "不限" as well. Any
							// real industry resets it to the "-请选择职位-" prompt, tagged "-1", so a
							// stale position cannot remain.
							if (((HashMap<String, String>) localArrayList
									.get(location)).get("ItemTitle").equals(
									"不限") && null != other_text) {
								other_text.setText("不限");
								other_text.setTag("-1");
								new SharedPreferencesclass(26, "不限",
										context);
								new SharedPreferencesclass(24, -1 + "",
										context);
							} else {
								// other_text is optional; the SharedPreferencesclass calls below
								// still run when it is null.
								if (null != other_text) {
									other_text.setText("-请选择职位-");
									other_text.setTag("-1");
								}
								new SharedPreferencesclass(26,
										"-请选择职位-", context);
								new SharedPreferencesclass(24, "-1", context);
							}
							// The industry title and value go to SharedPreferencesclass under 25
							// and 23, while 26 and 24 carry the position text and value set above.
							new SharedPreferencesclass(25,
									((HashMap<String, String>) localArrayList
											.get(location)).get("ItemTitle")
											.toString(), context);
							new SharedPreferencesclass(23,
									((HashMap<String, String>) localArrayList
											.get(location)).get("ItemValue")
											.toString(), context);
							closePopupWindow();
						}
					}

				});
	}

	/**
	 * Shared by back and save in all modes; only the multi-choice popup wires save.
	 */
	private View.OnClickListener myOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Closes only when an adapter exists; in one-level mode save stays hidden.
			if (v.getId() == R.id.save) {
				if (mAdapter != null) {
					if (content_text != null) {
						content_text.setText(mAdapter.getChooseResult());
						content_text.setTag(mAdapter.getChooseId());
					}
					closePopupWindow();
				}

			} else if (v.getId() == R.id.back) {
				closePopupWindow();
			}
		}
	};

	/**
	 * Receives single-choice picks from MyExAdapter, which gets this Handler via setHandler.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj is an int array of group index then child index, for example {3, 0} for
			// group 3's own parent row.
			if (msg.what == 8) {
				int[] indexarray = (int[]) msg.obj;
				closePopupWindow();
				// Assumes content_text was set; unlike the other paths, there is no null check
				// here.
				content_text.setText(childListid.get(indexarray[0]).get(indexarray[1])
						.getName());
				content_text.setTag(childListid.get(indexarray[0]).get(indexarray[1])
						.getValue());
				// Only FlagForSearch 2 forwards the picked name and id to SharedPreferencesclass
				// under 26 and 24.
				if (FlagForSearch == 2) {
					new SharedPreferencesclass(26,
							childListid.get(indexarray[0]).get(indexarray[1])
									.getName(), context);
					new SharedPreferencesclass(24,
							childListid.get(indexarray[0]).get(indexarray[1])
									.getValue(), context);
				}
			}
		}
	};

	// 获取悬浮中的tag
	public String getHy_tag() {
		return hy_tag;
	}

	// 设置悬浮中的tag
	public void setHy_tag(String hy_tag) {
		this.hy_tag = hy_tag;
	}

	public TextView getContent_text() {
		return content_text;
	}

	public TextView getOther_text() {
		return other_text;
	}

	public void setOther_text(TextView other_text) {
		this.other_text = other_text;
	}

	public void setContent_text(TextView content_text) {
		this.content_text = content_text;
	}

	// 行业标识转换为编号
	public static int identifyToNumber(String identify) {
		// identify must not be null, since equals is called on it; tags with no branch return -1.
		int number = -1;
		if (identify.equals("36zy")) {
			number = 3500;
		} else if (identify.equals("tourjob")) {
			number = 3300;
		} else if (identify.equals("hgjob")) {
			number = 2000;
		} else if (identify.equals("mecjob")) {
			number = 2200;
		} else if (identify.equals("mouldjob")) {
			number = 3400;
		} else if (identify.equals("efjob")) {
			number = 2800;
		} else if (identify.equals("epjob")) {
			number = 1900;
		} else if (identify.equals("211")) {
			number = 3700;
		} else if (identify.equals("jrjob")) {
			number = 3000;
		} else if (identify.equals("bxjob")) {
			number = 2500;
		} else if (identify.equals("eyjob")) {
			number = 3800;
		} else if (identify.equals("36gk")) {
			number = 3600;
		} else if (identify.equals("36food")) {
			number = 4400;
		} else if (identify.equals("36cm")) {
			number = 2600;
		} else if (identify.equals("8job")) {
			number = 1700;
		} else if (identify.equals("56zp")) {
			number = 3200;
		} else if (identify.equals("photojob")) {
			number = 9900;
		} else if (identify.equals("36mr")) {
			number = 2900;
		} else if (identify.equals("it")) {
			number = 1100;
		} else if (identify.equals("36zm")) {
			number = 1500;
		} else if (identify.equals("36ae")) {
			number = 2100;
		}
		return number;
	}

	public static String numberToChinese(int number) {
		// Codes with no case return null, so callers must handle null.
		String identify = null;
		switch (number) {
			case 1100:
				identify = "IT";
				break;
			case 1900:
				identify = "电力";
				break;
			case 1700:
				identify = "外贸";
				break;
			case 2000:
				identify = "化工";
				break;
			case 2600:
				identify = "传媒";
				break;
			case 2200:
				identify = "机械";
				break;
			case 2800:
				identify = "服装";
				break;
			case 3500:
				identify = "纸业";
				break;
			case 3300:
				identify = "旅游";
				break;
			case 3700:
				identify = "教育";
				break;
			case 3000:
				identify = "金融";
				break;
			case 2500:
				identify = "保险";
				break;
			case 2100:
				identify = "环境";
				break;
			case 2900:
				identify = "美容";
				break;
			case 1500:
				identify = "照明";
				break;
			case 4400:
				identify = "食品";
				break;
			case 3400:
				identify = "模具";
				break;
			case 3600:
				identify = "工控";
				break;
			case 3200:
				identify = "物流";
				break;
			case 3800:
				identify = "医药";
				break;
			case 9900:
				identify = "影楼";
				break;
		}
		return identify;
	}

	public static String numberToEnglish(int identify) {
		// Unmatched codes return "a" rather than null; for example, numberToEnglish(2200) gives
		// "mecjob", and identifyToNumber("mecjob") gives 2200 back.
		String number = "a";
		if (identify == 3500) {
			number = "36zy";
		} else if (identify == 3300) {
			number = "tourjob";
		} else if (identify == 2000) {
			number = "hgjob";
		} else if (identify == 2200) {
			number = "mecjob";
		} else if (identify == 3400) {
			number = "mouldjob";
		} else if (identify == 2800) {
			number = "efjob";
		} else if (identify == 1900) {
			number = "epjob";
		} else if (identify == 3700) {
			number = "211";
		} else if (identify == 3000) {
			number = "jrjob";
		} else if (identify == 2500) {
			number = "bxjob";
		} else if (identify == 3800) {
			number = "eyjob";
		} else if (identify == 3600) {
			number = "36gk";
		} else if (identify == 4400) {
			number = "36food";
		} else if (identify == 2600) {
			number = "36cm";
		} else if (identify == 1700) {
			number = "8job";
		} else if (identify == 3200) {
			number = "56zp";
		} else if (identify == 9900) {
			number = "photojob";
		} else if (identify == 2900) {
			number = "36mr";
		} else if (identify == 1100) {
			number = "it";
		} else if (identify == 1500) {
			number = "36zm";
		} else if (identify == 2100) {
			number = "36ae";
		}
		return number;
	}
}
