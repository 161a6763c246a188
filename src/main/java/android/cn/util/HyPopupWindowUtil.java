/*
 * Shows a full-screen popup list of fixed titles; tapping a row copies its title into a
 * caller-supplied TextView and its matching code into that view's tag, then closes the popup.
 * Callers create it with a Context, pass the target through setContent_text, then call
 * showListPopupWindow with an anchor view and a layout holding the back, save, left_layout and
 * popupwindow_listview views. The popupWindow field is the shared state: it is non-null while a
 * popup exists and is cleared on each dismissal, so the next show call builds a new one.
 */
package android.cn.util;

import android.cn.R;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class HyPopupWindowUtil {
    /**
     * Only the Context constructor sets this; left null, showListPopupWindow cannot inflate its
     * layout.
     */
    private Context context;
    private PopupWindow popupWindow;
    private TextView content_text;
    private TextView back;
    private TextView save;
    private ArrayList<HashMap<String,String>> localArrayList;
    public HyPopupWindowUtil()
    {}

    public HyPopupWindowUtil(Context _context)
    {
        context = _context;
    }

    private View.OnClickListener myOnclickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(v.getId() == R.id.save)
            {

            }else if(v.getId() == R.id.back)
            {
                closePopupWindow();
            }

        }
    };

    public void closePopupWindow()
    {
        if(popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void showListPopupWindow(View view, int layoutid)
    {
        // Ignored while a popup exists, so repeated calls never stack popups.
        if(popupWindow == null)
        {
            View contentview = LayoutInflater.from(context).inflate(layoutid, null);

            back = (TextView)contentview.findViewById(R.id.back);
            save = (TextView)contentview.findViewById(R.id.save);
            LinearLayout imgview = (LinearLayout)contentview.findViewById(R.id.left_layout);

            // Tapping the left area closes the popup; dismiss also fires the dismiss listener set
            // below.
            imgview.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            });

            // With save hidden, back is the only header button, and it closes the popup through
            // myOnclickListener.
            save.setVisibility(View.GONE);
            back.setOnClickListener(myOnclickListener);

            ListView list = (ListView)contentview.findViewById(R.id.popupwindow_listview);


            initHyListData(list);

            DisplayMetrics play = context.getResources().getDisplayMetrics();

            // Sized to the full display in pixels and placed at 0,0 from the top-left, so it
            // covers the screen; the anchor view only supplies the window to attach to.
            popupWindow = new PopupWindow(contentview, play.widthPixels, play.heightPixels);
            // A background is set so outside taps and the back key can dismiss the popup on older
            // platform versions; the focus set below routes key events to the popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            popupWindow.setAnimationStyle(R.style.popup_horizontal_exit_enter);
            popupWindow.setFocusable(true);

            // Clears the field on each dismissal path, so the next show call inflates afresh.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    popupWindow = null;
                }
            });
            popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, 0, 0);
        }
    }



    private static final String[] hy_array = {
            "食品业",
            "快速消费品（食品、饮料、粮油、化妆品、烟酒…）",
            "生物工程、制药、环保",
            "医疗、保健、卫生服务",
            "机械制造、机电设备、重工业",
            "汽车、摩托车",
            "金融业（投资、保险、证券、银行、基金）",
            "纺织品业（服饰、鞋类、家纺用品、皮具…）",
            "艺术、文化传播、媒体、影视制作、新闻出版",
            "印刷、包装、造纸",
            "运输、物流、快递",
            "互联网、电子商务",
            "计算机业（软件、数据库、系统集成）",
            "计算机业（硬件、网络设备）",
            "电子、微电子技术",
            "通讯、电信业",
            "石油、化工业",
            "仪器仪表、电工设备",
            "建筑、房地产、物业管理、装潢",
            "旅游、酒店、餐饮、娱乐",
            "家电业",
            "批发零售(百货、超市、购物中心、专卖店…)",
            "贸易、商务、进出口",
            "电气",
            "电力、能源、矿产业",
            "广告、公关、设计",
            "咨询业（顾问、会计师、审计师、法律）",
            "办公设备、文化体育休闲用品、家居用品",
            "生产、制造、加工",
            "教育、培训、科研院所",
            "人才交流、中介",
            "协会、社团、政府公用事业、社区服务",
            "农、林、牧、副、渔业",
            "法律",

            "其他"};

    /**
     * Paired with hy_array by index; initHyListData reads both with one index bounded by
     * hy_array.length, so this array must be at least as long.
     */
    private static final String[] hy_tag_array = {
            "4400",
            "2700",
            "2100",
            "3800",
            "2200",
            "2300",
            "3000",
            "2800",
            "2600",
            "3500",
            "3200",
            "1000",
            "1100",
            "1200",
            "1300",
            "1400",
            "2000",
            "2400",
            "3100",
            "3300",
            "1500",
            "1600",
            "1700",
            "1800",
            "1900",
            "2500",
            "2900",
            "3400",
            "3600",
            "3700",
            "3900",
            "4000",
            "4100",
            "4200",
            "9900"};

    /**
     * Each row maps ItemTitle and ItemValue; the adapter shows only ItemTitle, in R.id.text1, and
     * ItemValue is kept for the click handler.
     */
    public void initHyListData(ListView listview)
    {
        localArrayList =  new ArrayList();
        for (int i=0;i<hy_array.length;i++)
        {
            HashMap localHashMap = new HashMap();
            localHashMap.put("ItemTitle",hy_array[i]);
            localHashMap.put("ItemValue", hy_tag_array[i]);
            localArrayList.add(localHashMap);
        }
        String[] str_array = { "ItemTitle" };
        int[] id_array = { R.id.text1 };
        SimpleAdapter localSimpleAdapter = new SimpleAdapter(context, localArrayList,R.layout.simple_expandable_list_item_1,str_array,id_array);
        listview.setAdapter(localSimpleAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // With no target set, the tap is ignored and the popup stays open. Example:
                // position 0 sets the text to the first title and the tag to "4400", then closes
                // the popup.
                if(content_text != null)
                {
                    content_text.setText(((HashMap)localArrayList.get(position)).get("ItemTitle").toString());
                    content_text.setTag(((HashMap)localArrayList.get(position)).get("ItemValue").toString());
                    closePopupWindow();
                }
            }
        });
    }

    public TextView getContent_text() {
        return content_text;
    }

    public void setContent_text(TextView content_text) {
        this.content_text = content_text;
    }
}
