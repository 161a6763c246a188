/*
 * Lists a fixed set of industry names and, when one is tapped, opens a popup anchored to that row,
 * passing the tag that sits at the same index. The "mulchoice" extra, which defaults to true,
 * picks MulPosPopupWindowUtil; otherwise TwoLevelPopupWindowUtil is used. This screen itself only
 * builds the list and handles the back controls.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.util.MulPosPopupWindowUtil;
import android.cn.util.TwoLevelPopupWindowUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 行业选择
 * 
 */
public class TradeChoseActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = "TradeChoseActivity===>>";
	private Activity activity;
	private TextView back,save,title;
	private LinearLayout leftImageView;
	/**
	 * Defaults to true and is overwritten from the intent in onCreate before any tap can read it.
	 */
	private boolean mulchoice = true;
	
	//行业信息
	private String[] industry = {"管理/销售/市场/项目类","人资/行政/财务/客服类","旅游/餐饮/酒店/娱乐类","化工/石油/天然气类","机械/工程类"
			,"模具/制造/工程类","服装/纺织/皮革类","新能源/电力/电气类","教育/培训/文教类","金融/银行/证券类","保险/理赔类","美容/保健类"
			,"生物/制药/医疗器械类","电源/电池/照明类","物流/仓储/运输类","食品/加工/贸易类","广告/影视/媒体类","计算机/电子/通讯/互联网/电子商务类"
			,"包装/印刷/造纸类","顾问/翻译/外贸类","自动化/机电设备/工程控制类","环境工程类","影楼/秀场策划类"};
	
	/**
	 * This array runs parallel to industry: entry i is the tag for name i. Both arrays hold 23
	 * entries, and the loop in initHyListData indexes them together.
	 */
	private String[] industryTag = {"managejob","hrjob","tourjob","hgjob","mecjob","mouldjob","efjob","epjob",
			"211","jrjob","bxjob","36mr","eyjob","36zm","56zp","36food","36cm","alijob","36zy","8job","36gk","36ae","photojob"};
	// 行业相关
	private ArrayList<HashMap<String, String>> hyItems;
	private ListView listview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is read before the layout is set, so the item click listener already sees the
		// final choice mode.
		mulchoice = getIntent().getBooleanExtra("mulchoice", true);
		activity = this;
		// 设置布局
		setContentView(R.layout.fullscreen_listview);
		back = (TextView) findViewById(R.id.back);
		save = (TextView) findViewById(R.id.save);
		save.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.pop_title);
		leftImageView = (LinearLayout) findViewById(R.id.left_layout);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		leftImageView.setOnClickListener(this);
		title.setText("选择行业");
		

		listview = (ListView) findViewById(R.id.popupwindow_listview);
		initHyListData(listview);
	}

	//初始化行业选择
	public void initHyListData(ListView listview) {
		// Each row map also stores "ItemValue", but the adapter below only binds "ItemTitle".
		hyItems = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < industry.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ItemTitle", industry[i]);// 文字
			map.put("ItemValue",industryTag[i]);// 值
			hyItems.add(map);
		}
		String[] array = { "ItemTitle" };
		// SimpleAdapter copies the "ItemTitle" value of each map into the R.id.text1 view of the
		// row layout.
		int[] ids = { R.id.text1 };
		SimpleAdapter adapter = new SimpleAdapter(activity, hyItems,
				R.layout.simple_expandable_list_item_1, array, ids);
		listview.setAdapter(adapter);
		//选择器添加事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// The position can index industryTag directly because the rows are built in the
				// same order as industry.
				if(mulchoice){
					MulPosPopupWindowUtil pop = new MulPosPopupWindowUtil(TradeChoseActivity.this.activity, true);
					pop.setHy_tag(industryTag[position]);
					pop.showListPopupWindow(view, R.layout.fullscreen_expandlistview);
				}else{
					TwoLevelPopupWindowUtil popup = new TwoLevelPopupWindowUtil(TradeChoseActivity.this.activity,false);
					popup.setHy_tag(industryTag[position]);
					popup.showListPopupWindow(view, R.layout.fullscreen_expandlistview);
				
				}
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		// The left layout and the back text both finish the screen. Clicks on the hidden save view
		// match no case and do nothing.
		switch (view.getId()) {
		case R.id.left_layout:
		case R.id.back:
			this.finish();
			break;
		}
	}
	
	
}
