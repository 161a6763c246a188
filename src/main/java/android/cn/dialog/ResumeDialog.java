/*
 * Holds code tables for education, company type and industry as parallel arrays, and shows a
 * single-choice list dialog. value2memCalling scans the industry code array and returns the name
 * at the same index. showChoice fills a list, writes the picked name and index into the target
 * TextView and closes itself.
 */
package android.cn.dialog;

import android.app.Dialog;
import android.cn.R;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 简历选项对话框: 从一组选项中选一项; 并保存简历中学历、公司性质、行业的代码与名称对照
 */
public class ResumeDialog extends Dialog {

	/** 学历, 依次对应学历代码 10、20、25、30、40、50、60、70、80 */
	public static String[] eduTypeArr = { "初中", "高中", "中技", "中专", "大专", "本科",
			"硕士", "博士", "博士后" };
	/**
	 * Has the same order and length as eduTypeArr; index 5, 本科, maps to "50".
	 */
	public static String[] eduTypeValue = { "10", "20", "25", "30", "40", "50",
			"60", "70", "80" };

	/** 公司性质, 依次对应代码 1 至 14 */
	public static String[] memType = { "国有企业", "外资企业", "合资企业", "私营企业", "民营企业",
			"股份制企业", "集体企业", "集体事业", "乡镇企业", "行政机关", "社会团体", "事业单位",
			"跨国公司(集团)", "其他" };

	/** 行业名称与行业代码, 与工作经历中选择行业的列表一致 */
	private static final String[] memCallingArr = { "食品业",
			"快速消费品（食品、饮料、粮油、化妆品、烟酒…）", "生物工程、制药、环保", "医疗、保健、卫生服务",
			"机械制造、机电设备、重工业", "汽车、摩托车", "金融业（投资、保险、证券、银行、基金）",
			"纺织品业（服饰、鞋类、家纺用品、皮具…）", "艺术、文化传播、媒体、影视制作、新闻出版", "印刷、包装、造纸",
			"运输、物流、快递", "互联网、电子商务", "计算机业（软件、数据库、系统集成）", "计算机业（硬件、网络设备）",
			"电子、微电子技术", "通讯、电信业", "石油、化工业", "仪器仪表、电工设备", "建筑、房地产、物业管理、装潢",
			"旅游、酒店、餐饮、娱乐", "家电业", "批发零售(百货、超市、购物中心、专卖店…)", "贸易、商务、进出口", "电气",
			"电力、能源、矿产业", "广告、公关、设计", "咨询业（顾问、会计师、审计师、法律）",
			"办公设备、文化体育休闲用品、家居用品", "生产、制造、加工", "教育、培训、科研院所", "人才交流、中介",
			"协会、社团、政府公用事业、社区服务", "农、林、牧、副、渔业", "法律", "其他" };
	/**
	 * Must keep the same length and order as memCallingArr, 35 entries each, because lookups match
	 * by index.
	 */
	private static final String[] memCallingValue = { "4400", "2700", "2100",
			"3800", "2200", "2300", "3000", "2800", "2600", "3500", "3200", "1000",
			"1100", "1200", "1300", "1400", "2000", "2400", "3100", "3300", "1500",
			"1600", "1700", "1800", "1900", "2500", "2900", "3400", "3600", "3700",
			"3900", "4000", "4100", "4200", "9900" };

	private Context context;

	public ResumeDialog(Context context) {
		super(context, R.style.my_dialog);
		this.context = context;
	}

	/**
	 * 行业代码转行业名称, 未知代码返回 null
	 */
	public String value2memCalling(String value) {
		for (int i = 0; i < memCallingValue.length; i++) {
			// For "1000" the match is at index 11, which gives 互联网、电子商务. A null code never
			// matches.
			if (memCallingValue[i].equals(value)) {
				return memCallingArr[i];
			}
		}
		return null;
	}

	/**
	 * 显示选项列表。选中后名称写入 target 的文字, 序号写入 target 的 tag, 对话框关闭
	 */
	public void showChoice(String title, final String[] items, final TextView target) {
		// A fresh view is inflated on each call, so the same dialog can show different lists in
		// turn.
		View view = View.inflate(context, R.layout.resume_choice_dialog, null);
		((TextView) view.findViewById(R.id.resume_choice_title)).setText(title);
		ListView list = (ListView) view.findViewById(R.id.resume_choice_list);
		list.setAdapter(new ArrayAdapter<String>(context, R.layout.resume_choice_item, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				target.setText(items[position]);
				// The tag is an Integer index into items, which a caller can use against a
				// parallel code array.
				target.setTag(position);
				dismiss();
			}
		});
		setContentView(view);
		show();
	}
}
