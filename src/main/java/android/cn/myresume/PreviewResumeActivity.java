/*
 * Loads one user's resume from a server and shows it as a read-only preview with collapsible
 * sections. A background thread posts the user ID and site key saved in the "search" preferences,
 * parses the perInfo object into jo, and reports the outcome to a main-thread Handler as a message
 * code. On code 1, view_Resume fills the header and then calls every section method in turn; the
 * other codes hide the loading overlay and show a toast. Each of six title bars toggles its
 * section: opening it refills the section from jo and rotates its arrow, and closing it hides the
 * section and rotates the arrow back.
 */
package android.cn.myresume;

import android.app.Activity;
import android.cn.R;
import android.cn.activity.newversion.MyResumeActivity;
import android.cn.dialog.ResumeDialog;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.MyApplication;
import android.cn.util.ImgLoader;
import android.cn.util.L;
import android.cn.util.Util;
import android.cn.util.http;
import android.cn.util.https;
import android.cn.view.CircleImageView;
import android.cn.view.TabLayout;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewResumeActivity extends Activity implements View.OnClickListener
{
    private Button top_left_btn;
    private TextView top_title_text, commentLayout;
    private Context context;
    private LinearLayout loadingView;
    private MyApplication myApplication;
    /**
     * Shared resume data: progressshow writes it on its worker thread, and the main thread reads
     * it only after the Handler message arrives. Every show method returns early or does nothing
     * while it is null.
     */
    JSONObject jo;
    LinearLayout layoutArr1, layoutArr2, layoutArr3, layoutArr4, layoutArr5, layoutArr6;
    private RelativeLayout infLayout, expectLayout;
    private LinearLayout eduLayout, workLayout, projectLayout;
    private ImageView infImg, commImg, expectImg, eduImg, workImg, projectImg;
    private boolean[] mExpanded = {true, true, true, true, true, true};
    private Button[] btns = new Button[6];

    /**
     * Built with the no-argument constructor during Activity construction, so it binds to the main
     * looper and handleMessage can touch views. Message codes: 0 is a network error, 1 means jo is
     * ready, 2 means the server has no resume, and 3 means the response could not be parsed.
     */
    private Handler mHandler = new Handler()
    {

        public void handleMessage(Message paramMessage)
        {
            // Runs before the switch, so the loading overlay goes away for every outcome,
            // including errors and unknown codes.
            hideLoading();
            switch (paramMessage.what)
            {
                case 0:
                    Toast.makeText(context, context.getResources().getString(R.string.resume_network_err),
                            1000).show();
                    break;
                case 2:
                    Toast.makeText(context, context.getResources().getString(R.string.resume_no_data),
                            1000).show();
                    break;
                case 3:
                    Toast.makeText(context, context.getResources().getString(R.string.read_failure),
                            1000).show();
                    break;
                // Only this code fills the screen; codes 0, 2 and 3 leave the sections unfilled
                // and only show a toast.
                case 1:
                    view_Resume();
                    break;
            }
        }
    };

    /**
     * context must be assigned before init, because init starts the worker thread that reads
     * preferences through context, and the Handler's toasts use it too.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resume_preview);
        context = this;
        init();
    }

    /**
     * Binds the title bars and section views, then starts the fetch. The section containers and
     * arrows must be found before any click or message can reach onClick or the show methods.
     */
    private void init()
    {
        View titleBar = findViewById(R.id.top_bar_back_btn);
        titleBar.setOnClickListener(this);

        TextView activitTitle = (TextView)findViewById(R.id.activity_title);
        activitTitle.setText(getString(R.string.resume_preview2));

        infLayout = (RelativeLayout) findViewById(R.id.lay_inf);
        commentLayout = (TextView) findViewById(R.id.user_comment);
        expectLayout = (RelativeLayout) findViewById(R.id.lay_job);
        eduLayout = (LinearLayout) findViewById(R.id.lay_edu);
        workLayout = (LinearLayout) findViewById(R.id.lay_work);
        projectLayout = (LinearLayout) findViewById(R.id.lay_project);

        infImg = (ImageView) findViewById(R.id.lay_inf_arrow);
        commImg = (ImageView) findViewById(R.id.lay_comment_arrow);
        expectImg = (ImageView) findViewById(R.id.lay_job_arrow);
        eduImg = (ImageView) findViewById(R.id.lay_edu_arrow);
        workImg = (ImageView) findViewById(R.id.lay_work_arrow);
        projectImg = (ImageView) findViewById(R.id.lay_project_arrow);

        findViewById(R.id.lay_inf_title).setOnClickListener(this);
        findViewById(R.id.lay_comment_title).setOnClickListener(this);
        findViewById(R.id.lay_job_title).setOnClickListener(this);
        findViewById(R.id.lay_edu_title).setOnClickListener(this);
        findViewById(R.id.lay_work_title).setOnClickListener(this);
        findViewById(R.id.lay_project_title).setOnClickListener(this);

        // Starts the network load as soon as the views exist; results come back asynchronously
        // through mHandler.
        progressshow();
    }

    /**
     * Each section title toggles on the current visibility of its container. A GONE container is
     * shown and refilled through its show method, which also rotates the arrow open. A visible one
     * is hidden and its arrow rotated back. The null checks only skip the toggle when a view was
     * not found in the layout.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.top_bar_back_btn:
                finish();
                break;
            // Opening calls showPeronalInf again, so text fields are rewritten from the current jo
            // rather than kept from the first fill.
            case R.id.lay_inf_title:
                if (infLayout != null)
                {
                    if (infLayout.getVisibility() == View.GONE)
                    {
                        infLayout.setVisibility(View.VISIBLE);
                        showPeronalInf();
                    }
                    else
                    {
                        infLayout.setVisibility(View.GONE);
                        showMenuAnima(1, infImg);
                    }
                }
                break;
            case R.id.lay_comment_title:
                if (commentLayout != null)
                {
                    if (commentLayout.getVisibility() == View.GONE)
                    {
                        commentLayout.setVisibility(View.VISIBLE);
                        showComments();
                    }
                    else
                    {
                        commentLayout.setVisibility(View.GONE);
                        showMenuAnima(1, commImg);
                    }
                }
                break;
            case R.id.lay_job_title:
                if (expectLayout != null)
                {
                    if (expectLayout.getVisibility() == View.GONE)
                    {
                        expectLayout.setVisibility(View.VISIBLE);
                        showExpectJob();
                    }
                    else
                    {
                        expectLayout.setVisibility(View.GONE);
                        showMenuAnima(1, expectImg);
                    }
                }
                break;
            case R.id.lay_edu_title:
                if (eduLayout != null)
                {
                    if (eduLayout.getVisibility() == View.GONE)
                    {
                        eduLayout.setVisibility(View.VISIBLE);
                        showEducation();
                    }
                    else
                    {
                        eduLayout.setVisibility(View.GONE);
                        showMenuAnima(1, eduImg);
                    }
                }
                break;
            case R.id.lay_work_title:
                if (workLayout != null)
                {
                    if (workLayout.getVisibility() == View.GONE)
                    {
                        workLayout.setVisibility(View.VISIBLE);
                        showWork();
                    }
                    else
                    {
                        workLayout.setVisibility(View.GONE);
                        showMenuAnima(1, workImg);
                    }
                }
                break;
            case R.id.lay_project_title:
                if (projectLayout != null)
                {
                    if (projectLayout.getVisibility() == View.GONE)
                    {
                        projectLayout.setVisibility(View.VISIBLE);
                        showProject();
                    }
                    else
                    {
                        projectLayout.setVisibility(View.GONE);
                        showMenuAnima(1, projectImg);
                    }
                }
                break;
        }
    }

    private void initData()
    {
        jo = MyResumeActivity.jo;
        if (jo != null)
        {
            Message m = new Message();
            m.what = 1;
            mHandler.sendMessage(m);

        }
        else
            progressshow();
    }

    /**
     * Parses sex as an integer, where 1 gives the male string and any other number gives the
     * female string, so "2" and "0" both read as female. A non-numeric value makes
     * Integer.parseInt throw NumberFormatException to the caller. In view_Resume, the surrounding
     * catch swallows it.
     */
    public String getGender(String sex)
    {
        String gen = "";
        switch (Integer.parseInt(sex))
        {
            case 1:
                gen = getResources().getString(R.string.male);
                break;
            default:
                gen = getResources().getString(R.string.female);
                break;
        }
        return gen;
    }
    
    /**
     * Fills the header first, then every section, in order. Each section method rotates its own
     * arrow to the open position as a side effect, so all six arrows animate when the data
     * arrives.
     */
    private void view_Resume(){
        if(jo != null)
        {
            CircleImageView faceImage = (CircleImageView) findViewById(R.id.user_info_userface);
            // A bitmap already held by the application cache is preferred; a recycled bitmap
            // cannot be drawn, so it falls through to loading from the server URL with the default
            // avatar as placeholder.
            Bitmap bmp = MyApplication.getInstance().getTempCachedPhoto("user_head_photo");
            if (bmp != null && !bmp.isRecycled())
                faceImage.setImageBitmap(bmp);
            else
                ImgLoader.getInstance().displayImg(https.url_ex + SharedPreferencesclass.getResumeHeadUrl(), faceImage, R.drawable.bbs_user_default);

            // Both header lines share one try, so a missing key in the name line, or a non-numeric
            // sex, also leaves the experience line unset. For location_Name "X" and workedYear
            // "3", the second line reads "X | 工作3年".
            try 
            {
                ((TextView) findViewById(R.id.user_fullname)).setText(
                    jo.getString("userName") + " " + getGender(jo.getString("sex")));
                ((TextView) findViewById(R.id.user_experience)).setText(
                    jo.getString("location_Name") + " | " + "工作" + jo.getString("workedYear") + "年");
            }
            catch (Exception e)
            {
                L.e(e.toString());
            }
            // Called only from here, and TabLayout receives new chip views without clearing, so
            // this runs once per successful load.
            showPersonality();
            showPeronalInf();
            showComments();
            showExpectJob();
            showEducation();
            showWork();
            showProject();
        }
    }
    
    /**
     * Does the network request off the main thread and always finishes by sending exactly one
     * message. A missing userID is sent as an empty string, and a missing site key as the literal
     * text "null".
     */
    private void progressshow()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Message m = new Message();
                SharedPreferences search = context.getSharedPreferences("search", 0);
                String userID = search.getString("userID", "");
                String website = search.getString("webstitekey", "null");
                String url = https.url10;
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("webstite", website));
                params.add(new BasicNameValuePair("perParam.myUserID", userID));
                // http.doPost is expected to return "0" on a network failure; that string is
                // tested before any JSON parsing.
                String response = http.doPost(url, params, PreviewResumeActivity.this);
                if (response.equals("0"))
                    m.what = 0;
                else
                {
                    try
                    {

                        // This compares the exact text: only a body that is character for
                        // character {"perInfo":null} gives code 2. A null perInfo written with
                        // other spacing reaches getJSONObject, which throws, so it ends as code 3
                        // instead.
                        if (!response.equals("{\"perInfo\":null}"))
                        {
                            // jo is assigned before sendMessage, so the main thread sees the new
                            // object when it handles code 1.
                            jo = new JSONObject(response).getJSONObject("perInfo");
                            m.what = 1;
                        }
                        else
                        {
                            m.what = 2;
                        }
                    }
                    catch (Exception e)
                    {
                        // Catches JSON errors, such as a body that is not an object or lacks
                        // perInfo, and reports them as a read failure.
                        m.what = 3;
                        L.e(e.toString());
                    }
                }
                mHandler.sendMessage(m);
            }
        }).start();
    }

    /**
     * Turns a stored availability code into display text. It uses two parallel resource arrays: a
     * match at datavalue[j] returns data[j]. An empty id returns an empty string.
     */
    public String checkinDateName(String id)
    {
        String[] data = getResources().getStringArray(R.array.date_of_availability);
        String[] datavalue = getResources().getStringArray(R.array.date_of_availability_value);
        String time = "";
        System.out.println("checkinDate=" + id);
        if (!id.equals(""))
        {

            // The loop runs over data.length while indexing datavalue, so the value array must
            // have at least as many entries as the label array.
            for (int j = 0; j < data.length; j++)
            {
                System.out.println(datavalue[j]);
                if (datavalue[j].equals(id))
                {
                    time = data[j];
                    return time;
                }
            }
            // The text for "anytime" can itself be stored as the code, and it is returned
            // unchanged rather than given the suffix below.
            if (id.equals(getResources().getString(R.string.anytime)))
            {
                time = id;
                return time;
            }
            // Any other code is treated as a free value and gets the anytime1 suffix appended; for
            // example, an id "7" with no match returns "7" followed by that string.
            time = id + getResources().getString(R.string.anytime1);
            return time;
        }
        return time;
    }

    private ImageLoader imageLoader;
    private DisplayImageOptions loaderOptions;
    private void initImageLoader()
    {
        try
        {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            loaderOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.user_default)
                    .showImageOnFail(R.drawable.user_default).showImageOnLoading(R.drawable.user_default)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        catch (Exception e)
        {
            L.e("--preview--resume--activity--", e.toString());
        }
    }

    private void showPhoto()
    {
        ImageView faceImage = (ImageView) layoutArr3.findViewById(R.id.user_info_userface);
        Bitmap bmp = MyApplication.getInstance().getTempCachedPhoto("user_head_photo");
        if (bmp != null && !bmp.isRecycled())
            faceImage.setImageBitmap(bmp);
        else
        {
            try
            {
                String url = Environment.getExternalStorageDirectory().getAbsolutePath() + "/36/Portrait/36.jpg";
                String photofileName = "file://" + url;
                imageLoader.displayImage(photofileName, faceImage, loaderOptions);
            }
            catch (Exception e)
            {
                L.e("--preview--resume--activity--", e.toString());
            }
        }
    }
    
    /**
     * Turns the space-separated otherSkills text into one white, single-line, centred chip per
     * word and hands them all to the TabLayout at once.
     */
    private void showPersonality()
    {
        if(jo == null)
            return;
        
        TabLayout tabLayout = (TabLayout) findViewById(R.id.user_personality);
        try
        {
            String perStr = jo.getString("otherSkills");
            if ((perStr == null) || ("".equals(perStr)))
                return;

            // split(" ") yields empty tokens for repeated spaces and drops trailing ones. "Java
            // SQL" gives ["Java", "", "SQL"], and " " gives an empty array, which the length check
            // below returns on.
            String[] perStrs = perStr.split(" ");
            List<View> views = new ArrayList<View>();
            int len = perStrs.length;
            if (len < 1)
                return;

            int leftMargin = Util.dip2px(this, 7);
            // One MarginLayoutParams instance is set on every chip, so all chips share the same
            // 7dp right and top margins and the fixed 30dp height; changing it after layout would
            // affect every chip.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            params.rightMargin = leftMargin;
            params.topMargin = leftMargin;
            params.height = Util.dip2px(this, 30);
            for (int i = 0; i < len; i++)
            {
                // Skips the empty tokens made by consecutive spaces, so "Java  SQL" produces two
                // chips, not three.
                if ("".equals(perStrs[i]))
                    continue;

                TextView view = new TextView(this);
                view.setTextColor(getResources().getColor(R.color.text_white));
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                view.setText(perStrs[i]);
                view.setLayoutParams(params);
                view.setBackgroundResource(R.drawable.personality_bg);
                view.setEllipsize(TextUtils.TruncateAt.END);
                view.setGravity(Gravity.CENTER);
                view.setSingleLine(true);
                views.add(view);
            }
            
            tabLayout.addViews(views);
        }
        catch (JSONException e)
        {
            L.e(e.toString());
            return;
        }
    }
    

    /**
     * Rotates the arrow open, then writes six plain string fields. They share one try, so the
     * first missing key stops the remaining fields from being written.
     */
    private void showPeronalInf(){
        
        showMenuAnima(0, infImg);
        if(jo != null)
        {
            try
            {
                ((TextView) findViewById(R.id.inf_edu_value)).setText(jo.getString("degreeScript"));
                ((TextView) findViewById(R.id.inf_region_value)).setText(jo.getString("domicile_Name"));
                ((TextView) findViewById(R.id.inf_marry__value)).setText(jo.getString("maritalStatus_Name"));
                ((TextView) findViewById(R.id.inf_phone__value)).setText(jo.getString("mobileNum"));
                ((TextView) findViewById(R.id.inf_mail__value)).setText(jo.getString("email"));
                ((TextView) findViewById(R.id.inf_ethnic__value)).setText(jo.getString("nationality"));
            }
            catch (Exception e)
            {
                L.e(e.toString());
            }
        }
    }
    
    /**
     * Fills the self-description into the same TextView that onClick toggles as the comment
     * section; the arrow rotates even when jo is null.
     */
    private void showComments()
    {
        showMenuAnima(0, commImg);
        if(jo != null)
        {
            try
            {
                ((TextView) findViewById(R.id.user_comment)).setText(jo.getString("selfDescription"));
            }
            catch (Exception e)
            {
                L.e(e.toString());
            }
        }
    }
    

    /**
     * The local jo is used only for the null check; all reads go through this.jo. A missing string
     * key in any step jumps to the outer catch and leaves the later fields unwritten.
     */
    private void showExpectJob()
    {
        showMenuAnima(0, expectImg);
        JSONObject jo = this.jo;
        try
        {
            if (jo != null)
            {
                ((TextView) findViewById(R.id.job_time_value)).setText(checkinDateName(
                        this.jo.getString("checkinDate")));
                // Three values joined by single spaces; an empty value leaves a double space, for
                // example "A  C".
                String expectJob = this.jo.getString("jobFunction1_Name") + " "
                        + this.jo.getString("jobFunction2_Name") + " "
                        + this.jo.getString("jobFunction3_Name");
                ((TextView) findViewById(R.id.job_post_value)).setText(expectJob);
                String expectPost = this.jo.getString("jobSeeking1") + " "
                        + this.jo.getString("jobSeeking2") + " "
                        + this.jo.getString("jobSeeking3");
                ((TextView) findViewById(R.id.job_expect_post_value)).setText(expectPost);
                String expectLocation = this.jo.getString("jobLocation1_Name") + " "
                        + this.jo.getString("jobLocation2_Name") + " "
                        + this.jo.getString("jobLocation3_Name");
                ((TextView) findViewById(R.id.job_location_value)).setText(expectLocation);
                // Salary has its own try so that a missing or non-numeric value falls back to 0
                // instead of aborting the section. JSONObject.getInt also accepts numeric strings
                // such as "5000".
                int salary = 0;
                try{
                    salary = this.jo.getInt("salary");
                }catch(Exception e){
                    L.e(e.toString());
                }
                // Zero, negative or unreadable salaries show the fixed negotiable text; for
                // example, 5000 shows "5000" and 0 shows "面议".
                if(salary < 1)
                    ((TextView) findViewById(R.id.job_sallery_value)).setText("面议");
                else
                    ((TextView) findViewById(R.id.job_sallery_value)).setText(String.valueOf(salary));
                // Only the exact string "1" counts as needing housing; any other value, including
                // "true", shows "否".
                String needHouse = this.jo.getString("houseNeeded");
                ((TextView) findViewById(R.id.job_house_value)).setText("1".equals(needHouse) ? "是" : "否");
                ((TextView) findViewById(R.id.job_develop_value)).setText(this.jo.getString("careerDirection"));
            }
        }
        catch (Exception e)
        {
            L.e(e.toString());
            return;
        }
    }
    
    /**
     * Five row labels per education entry. The value keys below are offset: row 0 joins the first
     * two keys, and rows 1 to 4 read key j + 1.
     */
    private static final String[] eduItemnew = {"时间:", "学校名称:", "专业:", "学历:", "证件编号:"};
    private static final String[] eduItemnewvalue = {"beginDate", "endDate", "schoolName",
            "speciality", "degreeID", "certificate"};

    /**
     * Builds five label/value rows for each entry of educationList. Rows are read through the key
     * offset: row 1 reads schoolName, row 2 speciality, row 3 degreeID and row 4 certificate. The
     * first row of each entry also shows the school name in its header view.
     */
    private void showEducation(){
        showMenuAnima(0, eduImg);
        JSONObject jo = this.jo;
        try
        {
            if(jo != null){
                // Clears the old rows first, because onClick calls this again on every expand;
                // without it the rows would stack up.
                eduLayout.removeAllViews();
                JSONArray eduList = this.jo.getJSONArray("educationList");
                int len = eduList.length();
                int itemLen = eduItemnew.length;
                LayoutInflater inflater = LayoutInflater.from(this);
                for(int i = 0; i < len; i++){
                    JSONObject eduJo = eduList.getJSONObject(i);
                    for(int j = 0; j < itemLen; j++){
                        // Each row is inflated without a parent and added before its text is set.
                        // A JSONException partway through leaves the rows already added on screen.
                        View itemView = inflater.inflate(R.layout.exp_list, null);
                        eduLayout.addView(itemView);
                        ((TextView)itemView.findViewById(R.id.exp_list1)).setText(eduItemnew[j]);
                        // For beginDate "2010-09" and endDate "2014-07", the value reads "2010-09
                        // ~ 2014-07".
                        if(j == 0){
                            TextView text = ((TextView)itemView.findViewById(R.id.exp_list0));
                            text.setText(eduJo.getString("schoolName"));
                            text.setVisibility(View.VISIBLE);
                            ((TextView)itemView.findViewById(R.id.exp_list2)).setText(
                            eduJo.getString(eduItemnewvalue[0]) + " ~ " + eduJo.getString(eduItemnewvalue[1]));
                        }
                        else if(j == 1){
                            ((TextView)itemView.findViewById(R.id.exp_list2)).setText(
                                eduJo.getString(eduItemnewvalue[j + 1]));
                        }
                        else if(j == 3){
                            // An empty degree becomes -1, and an unparsable one stays -1 after the
                            // inner catch; xueliid2xueli's default case then shows an empty text.
                            String type = eduJo.getString(eduItemnewvalue[j + 1]);
                            if("".equals(type)) type = "-1";
                            int degree = -1;
                            try{
                                degree = Integer.parseInt(type);
                            }catch(NumberFormatException e){
                                L.e(e.toString());
                            }
                            xueliid2xueli(degree, (TextView)itemView.findViewById(R.id.exp_list2));
                        }
                        else if(j == 2){
                            ((TextView)itemView.findViewById(R.id.exp_list2)).setText(
                                eduJo.getString(eduItemnewvalue[j + 1]));
                        }
                        else if(j == 4){
                            ((TextView)itemView.findViewById(R.id.exp_list2)).setText(
                                eduJo.getString(eduItemnewvalue[j + 1]));
                        }
                    }
                }
            }
        }
        catch (JSONException e){
            L.e(e.toString());
        }
    }
    
    /**
     * Maps degree codes to labels: 10, 20, 25, 30, 40, 50, 60, 70 and 80 select eduTypeArr[0] to
     * eduTypeArr[8] in that order. Code 0 and every other code write an empty string. The codes
     * are not contiguous; 25 takes index 2, so adding a code means checking the array order.
     */
    private void xueliid2xueli(int xueliid, TextView degreeID)
    {
        switch (xueliid)
        {
            case 0:
                degreeID.setText("");
                break;
            case 10:
                degreeID.setText(ResumeDialog.eduTypeArr[0]);
                break;
            case 20:
                degreeID.setText(ResumeDialog.eduTypeArr[1]);
                break;
            case 25:
                degreeID.setText(ResumeDialog.eduTypeArr[2]);
                break;
            case 30:
                degreeID.setText(ResumeDialog.eduTypeArr[3]);
                break;
            case 40:
                degreeID.setText(ResumeDialog.eduTypeArr[4]);
                break;
            case 50:
                degreeID.setText(ResumeDialog.eduTypeArr[5]);
                break;
            case 60:
                degreeID.setText(ResumeDialog.eduTypeArr[6]);
                break;
            case 70:
                degreeID.setText(ResumeDialog.eduTypeArr[7]);
                break;
            case 80:
                degreeID.setText(ResumeDialog.eduTypeArr[8]);
                break;
            default:
                degreeID.setText("");
                break;
        }
    }

    private static final String[] workexp = {"在职时间:", "公司名称:", "公司性质:",
            "所属行业:", "担任职位:", "其他职位:", "工作描述:", "离职原因:"};
    /**
     * Nine keys for eight labels, with the same offset as the education rows. Row 0 joins
     * beginDate and endDate, and rows 1 to 4 read key j + 1, so row 2 (公司性质) reads "memType". Rows
     * 6 and 7 read their keys by name instead; row 5 (其他职位) shows no value.
     */
    private static final String[] workexpvalue = {"beginDate", "endDate", "memName",
            "memType", "memCalling", "jobFunctionID", "otherPosition", "description", "leftReason"};
    /**
     * Company-type ids 1 to 14 select ResumeDialog.memType[id - 1]; for example, id 3 shows
     * memType[2]. Any other id shows an empty string.
     */
    public void memTypeid2memType(int memTypeid, TextView memType)
    {
        switch (memTypeid)
        {
            case 1:
                memType.setText(ResumeDialog.memType[0]);
                break;
            case 2:
                memType.setText(ResumeDialog.memType[1]);
                break;
            case 3:
                memType.setText(ResumeDialog.memType[2]);
                break;
            case 4:
                memType.setText(ResumeDialog.memType[3]);
                break;
            case 5:
                memType.setText(ResumeDialog.memType[4]);
                break;
            case 6:
                memType.setText(ResumeDialog.memType[5]);
                break;
            case 7:
                memType.setText(ResumeDialog.memType[6]);
                break;
            case 8:
                memType.setText(ResumeDialog.memType[7]);
                break;
            case 9:
                memType.setText(ResumeDialog.memType[8]);
                break;
            case 10:
                memType.setText(ResumeDialog.memType[9]);
                break;
            case 11:
                memType.setText(ResumeDialog.memType[10]);
                break;
            case 12:
                memType.setText(ResumeDialog.memType[11]);
                break;
            case 13:
                memType.setText(ResumeDialog.memType[12]);
                break;
            case 14:
                memType.setText(ResumeDialog.memType[13]);
                break;
            default:
                memType.setText("");
                break;
        }
    }

    /**
     * Builds eight label/value rows for each entry of workExpList, clearing the container first so
     * repeated expands do not stack rows. Any exception, including a number-format error, ends the
     * whole build in the outer catch, and the rows already added stay visible.
     */
    private void showWork(){
        showMenuAnima(0, workImg);
        JSONObject jo = this.jo;
        try
        {
            if(jo != null){
                workLayout.removeAllViews();
                JSONArray workList = this.jo.getJSONArray("workExpList");
                int len = workList.length();
                int size = workexp.length;
                LayoutInflater inflater = LayoutInflater.from(this);
                for(int i = 0; i < len; i++){
                    JSONObject workJo = workList.getJSONObject(i);
                    for(int j = 0; j < size; j++){
                        View itemView = inflater.inflate(R.layout.exp_list, null);
                        workLayout.addView(itemView);
                        ((TextView)itemView.findViewById(R.id.exp_list1)).setText(workexp[j]);
                        // For row 0, the header view shows memName and the value shows the date
                        // range, as in the education rows.
                        if(j == 0){
                            TextView text = ((TextView)itemView.findViewById(R.id.exp_list0));
                            text.setText(workJo.getString("memName"));
                            text.setVisibility(View.VISIBLE);
                            ((TextView)itemView.findViewById(R.id.exp_list2)).setText(
                            workJo.getString(workexpvalue[0]) + " ~ " + workJo.getString(workexpvalue[1]));
                        }
                        else if(j == 1){
                            ((TextView)itemView.findViewById(R.id.exp_list2)).setText(
                                workJo.getString(workexpvalue[j + 1]));
                        }
                        else if(j == 2){
                            // memType must be a decimal string. A value such as "" makes
                            // Integer.parseInt throw, which skips the remaining rows of this entry
                            // and all later entries.
                            memTypeid2memType(Integer.parseInt(
                                workJo.getString(workexpvalue[j + 1])), (TextView)itemView.findViewById(R.id.exp_list2));
                        }
                        else if(j == 3){
                            // A new ResumeDialog is built for each entry just to translate the
                            // industry value; when it returns null, the row keeps the inflated
                            // layout's default text.
                            String memCalling = new ResumeDialog(context).value2memCalling(
                                workJo.getString(workexpvalue[j + 1]));
                            if(memCalling != null)
                                ((TextView)itemView.findViewById(R.id.exp_list2)).setText(memCalling);
                        }
                        else if(j == 4){
                            ((TextView)itemView.findViewById(R.id.exp_list2)).setText(
                                workJo.getString(workexpvalue[j + 1] + "_Name"));
                        }
                        else if(j == 6){
                            ((TextView)itemView.findViewById(R.id.exp_list2)).setText(
                                workJo.getString("description"));
                        }
                        else if(j == 7){
                            ((TextView)itemView.findViewById(R.id.exp_list2)).setText(
                                workJo.getString("leftReason"));
                        }
                    }
                }
            }
        }
        catch (Exception e){
            L.e(e.toString());
        }
    }

    private static final String[] projectExp = {"项目名称:", "项目描述:", "工作描述:"};
    private static final String[] projectExpValue = {"projectname", "summary", "description"};

    /**
     * Builds three rows for each entry of projectExpList. Unlike the education and work rows, the
     * value key index matches the label index directly, and the first row also puts projectname in
     * the header view. The container is cleared first, and any JSON error stops the build in the
     * outer catch.
     */
    private void showProject(){
        showMenuAnima(0, projectImg);
        JSONObject jo = this.jo;
        try
        {
            if(jo != null){
                projectLayout.removeAllViews();
                JSONArray workList = this.jo.getJSONArray("projectExpList");
                int len = workList.length();
                int size = projectExp.length;
                LayoutInflater inflater = LayoutInflater.from(this);
                for(int i = 0; i < len; i++){
                    JSONObject projectJo = workList.getJSONObject(i);
                    for(int j = 0; j < size; j++){
                        // Inflated rows are attached to projectLayout before their text is set;
                        // the label and value are written for every row, and row 0 repeats the
                        // project name in the visible header.
                        View itemView = inflater.inflate(R.layout.exp_list, null);
                        projectLayout.addView(itemView);
                        ((TextView)itemView.findViewById(R.id.exp_list1)).setText(projectExp[j]);
                        ((TextView)itemView.findViewById(R.id.exp_list2)).setText(
                            projectJo.getString(projectExpValue[j]));
                        if(j == 0){
                            TextView text = ((TextView)itemView.findViewById(R.id.exp_list0));
                            text.setText(projectJo.getString("projectname"));
                            text.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        catch (Exception e){
            L.e(e.toString());
        }
    }

    private static final String[] jobTarget = {"到岗时间:",
            "意向岗位:", "希望职位:", "工作地点:", "薪水要求:", "薪水面议:",
            "要求住房:", "发展方向:"};
    private static final String[] jobTargetvalue = {"checkinDate", "jobFunction1",
            "jobFunction2", "jobFunction3", "jobSeeking1", "jobSeeking2", "jobSeeking3",
            "jobLocation1", "jobLocation2", "jobLocation3", "salary", "salaryNegotiable",
            "houseNeeded", "careerDirection", null};

    private static final String[] personinfo = {"性别:", "出生日期:", "年龄:", "民族:",
            "婚姻状态:", "籍贯:", "现工作地:", "证件类型:", "证件号码:", "最高学历:", "工作年限:",
            "手机号码:", "家庭电话:", "个人主页:", "邮箱:", "通讯地址:", "邮编:", "聊天号码:", "自我评价:"};
    private static final String[] personinfovalue = {"sex", "birthday", "age", "nationality",
            "maritalStatus", "domicile_Name", "location", "cardType", "cardNum", "degreeID",
            "workExprience_gr", "mobileNum", "relationPhone", "homepage",
            "email", "address", "zipCode", "imNum", "selfDescription"};
    
    // type 0 rotates the arrow open, type 1 rotates it back
    private void showMenuAnima(int type, View img){
        // Any type other than 0 or 1 leaves animation null, and nothing is started.
        RotateAnimation animation = null;
        switch (type) {
            case 0 :
                animation = new RotateAnimation(0, 180,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                break;
            case 1 :
                animation = new RotateAnimation(180, 0,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                break;
        }
        if (animation != null && img != null) {
            // Rotation about the image centre lasts 200 ms; setFillAfter keeps the final angle on
            // screen, since the animation does not change the view's real rotation. A new
            // animation starts from its fixed start angle, not from the current one.
            animation.setDuration(200);
            animation.setFillAfter(true);
            img.startAnimation(animation);
        }
    }

    /**
     * Called from handleMessage for every result code; it only hides the overlay, so a later
     * message finds it already hidden.
     */
    private void hideLoading(){
        findViewById(R.id.loading_lay).setVisibility(View.GONE);
    }

}
