/*
 * Login screen that sends the user name and password, stores the returned profile and closes on
 * success. onCreate finds the views in initMainUI before initMainUIListener attaches one shared
 * click listener, which sends each view id to back, register, login or password recovery.
 * loginAction checks the inputs, shows a progress dialog and posts on a worker thread. The reply
 * is parsed there, profile fields are written through SharedPreferencesclass, and the outcome is
 * sent to mHandler. mHandler hides the dialog on the UI thread and shows a toast.
 */
package android.cn.activity.newversion;

import android.app.Activity;
import android.cn.R;
import android.cn.dialog.CustomDialog;
import android.cn.search.SharedPreferencesclass;
import android.cn.util.ToastDialog;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:登录界面
 */
public class LoginActivity extends Activity {
    private Button backBtn;
    private Button rightBtn;
    private TextView title;
    private CheckBox mCB;
    private TextView mFindPw;
    private Button loginBtn;
    private AutoCompleteTextView login_name;
    private EditText login_pw;
    private CustomDialog mDialog;
    private Context context = this;
    /**
     * One listener for all four clickable views, choosing the action by view id.
     */
    private View.OnClickListener myClickListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMainUI();
        // Must run after initMainUI, because it attaches to the views that method finds; any view
        // not found is skipped.
        initMainUIListener();
    }
    private void initMainUI(){
        setContentView(R.layout.login_activity_layout);
          // 标题栏
        backBtn =(Button)findViewById(R.id.top_bar_back_btn);
        title = (TextView)findViewById(R.id.activity_title);
        if(title != null) title.setText("登录");
        rightBtn = (Button)findViewById(R.id.top_bar_right_btn);
        if(rightBtn != null){
            rightBtn.setText("注册");
            rightBtn.setVisibility(View.VISIBLE);
        }
        login_name = (AutoCompleteTextView) findViewById(R.id.et_login_name);
        login_pw = (EditText)findViewById(R.id.et_login_pw);
        mFindPw = (TextView) findViewById(R.id.forget_password_text);
        loginBtn = (Button) findViewById(R.id.btn_login);
        mCB = (CheckBox)findViewById(R.id.remember_pw_cb);
        if(mCB != null){
            // The checkbox starts from the stored auto-login flag.
            if(SharedPreferencesclass.getAutoLoginFlag(context)){
                mCB.setChecked(true);
            }else{
                mCB.setChecked(false);
            }
            mCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        mCB.setChecked(true);
                    }else{
                        mCB.setChecked(false);
                    }
                }
            });
        }
    }
    private void initMainUIListener(){
        myClickListener =new View.OnClickListener(){

            public void onClick(View v) {
                switch(v.getId()){
                case R.id.top_bar_back_btn:
                    finish();
                    break;
                case R.id.top_bar_right_btn:
                    toRegist();
                    break;
                case R.id.btn_login:
                    loginAction();
                    break;
                case R.id.forget_password_text:
                    toFindPw();
                    break;
                }
            }};
            if(backBtn != null) backBtn.setOnClickListener(myClickListener);
            if(rightBtn != null) rightBtn.setOnClickListener(myClickListener);
            if(mFindPw != null) mFindPw.setOnClickListener(myClickListener);
            if(loginBtn != null) loginBtn.setOnClickListener(myClickListener);
    }
    private void toRegist(){
        Intent it = new Intent(context,MyResumeCenterRegisterPage.class);
        startActivity(it);
    }
    private void toFindPw(){
        Intent it = new Intent(context,MyResumeCenterFindPswPage.class);
        startActivity(it);
    }
    /**
     * Message codes sent from the login thread to mHandler.
     */
    private static final int REQ_FAIL = -1;
    private static final int REQ_SUCCESS = 0;
    private static final int EXCEPTION=-2;
    /**
     * Every outcome first hides the progress dialog. Only success finishes the activity, so after
     * a failure the user can retry on the same screen.
     */
    private Handler mHandler =new Handler(){
        public void handleMessage(Message msg){
                super.handleMessage(msg);
                hideProgressDialog();
                switch(msg.what){
                case REQ_FAIL:
                    ToastDialog.showToast(context, "登录失败");
                    break;
                case REQ_SUCCESS:
                    ToastDialog.showToast(context, "登录成功");
                    finish();
                    break;
                case EXCEPTION:
                    ToastDialog.showToast(context, "发生异常");
                    break;
                }
        }
    };
    private void loginAction(){
        final String email = login_name.getText().toString().trim();
        final String pw = login_pw.getText().toString().trim();
        // With no checkbox this defaults to true; otherwise it is the checkbox state. It is saved
        // as the text "true" or "false".
        final boolean remember = mCB == null || mCB.isChecked();
        // An empty name gives one toast and an empty password another; no request or dialog is
        // started in either case.
        if(!"".equals(email) && email !=null){
            if(!"".equals(pw) && pw !=null){
                // Shown on the UI thread before the request; mHandler hides it whatever the
                // outcome.
                showProgressDialog();
                new Thread(new Runnable(){

                    public void run() {
                        String url = https.url16;
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("param.userName", email));
                        params.add(new BasicNameValuePair("param.password", pw));
                        http.getHttpClient();
                        String responseStr = http.doPost(url, params, context);
                        // A reply of "0" from http.doPost counts as a failed login.
                        if(responseStr.equals("0")){
                            Message msg = mHandler.obtainMessage(REQ_FAIL);
                            mHandler.sendMessage(msg);
                        }else{
                            try {
                                JSONObject jsRt = new JSONObject(responseStr);
                                // "user" holds a nested JSON string that is parsed again below. If
                                // the key is missing, getString throws and EXCEPTION is reported.
                                String userStr = new JSONObject(responseStr).getString("user");// 获取登录用户的对象
                                if (userStr == null) { // 若用户对象为空则提示帐号密码错误
                                    Message m = new Message();
                                    m.what = REQ_FAIL;
                                    mHandler.sendMessage(m);
                                } else if (userStr.equals("") || userStr.equals("null")) { // 若为空也提示帐号密码错误
                                    Message m = new Message();
                                    m.what = REQ_FAIL;
                                    mHandler.sendMessage(m);
                                } else { // 若用户对象不为空且不为null，则检查result
                                    JSONObject jo = new JSONObject(userStr);
                                    // Only result 0 stores the profile; any other value is
                                    // reported as REQ_FAIL.
                                    if (jo.getInt("result") == 0) { // 存储用户资料
                                        // Fields are written one by one. If a later lookup throws,
                                        // for example when perInfo lacks mobileNum, earlier writes
                                        // stay in place and EXCEPTION is reported instead of
                                        // success.
                                        new SharedPreferencesclass(7, email, context);// 帐号
                                        new SharedPreferencesclass(8, pw, context);// 密码
                                        new SharedPreferencesclass(19, String.valueOf(remember), context);// 记住密码
                                        new SharedPreferencesclass(11,jo.getString("userID"), context);// userId
                                        new SharedPreferencesclass(12,jo.getString("email"), context);// email
                                        new SharedPreferencesclass(13,jo.getString("result"), context);// result
                                        new SharedPreferencesclass(14,jo.getString("resID"), context);// resid
                                        new SharedPreferencesclass(39,jo.getString("perName"), context);// 昵称
                                        // Phone and IM fields come from the top-level perInfo
                                        // object, not from the nested user object.
                                        new SharedPreferencesclass(27,new JSONObject(responseStr).getJSONObject("perInfo").getString("mobileNum"),context);// 手机号
                                        new SharedPreferencesclass(28,new JSONObject(responseStr).getJSONObject("perInfo").getString("relationPhone"),context); // 备用手机号
                                        new SharedPreferencesclass(29,new JSONObject(responseStr).getJSONObject("perInfo").getString("imNum"), context);// IM
                                        // 存储该用户简历的类型
                                        new SharedPreferencesclass(33,"2", context);// RESUMETYPE
                                        // jobFunction1 is read as an int and stored as its decimal
                                        // text.
                                        new SharedPreferencesclass(30,String.valueOf(new JSONObject(responseStr).getJSONObject("perInfo").getInt("jobFunction1")),context); // 求职意向

                                        // 用户论坛id
                                        new SharedPreferencesclass(43,jsRt.getString("forumUserId"), context);
                                        // Success is sent only after all fields have been stored.
                                        Message m = mHandler.obtainMessage(REQ_SUCCESS);
                                        mHandler.sendMessage(m);
                                    } else { // 若解析到result有误
                                        Message m = new Message();
                                        m.what = REQ_FAIL;
                                        mHandler.sendMessage(m);
                          
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Message m = new Message();
                                m.what = EXCEPTION;
                                mHandler.sendMessage(m);
                            }
                        }
                    }}).start();
            }else{
                Toast.makeText(context,"请输入密码",Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(context,"邮箱/用户名不能为空！",Toast.LENGTH_SHORT).show();
        }
    }
    private void showProgressDialog(){
        // Each login attempt creates a new dialog.
        mDialog = new CustomDialog(context,"正在登录");
        if(mDialog != null) mDialog.show();
    }
    private void hideProgressDialog(){
        // The reference is cleared only when the dialog was showing.
        if(mDialog!=null && mDialog.isShowing()){
            mDialog.dismiss();
            mDialog= null;
        }
    }
}
