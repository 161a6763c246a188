/*
 * Posts caller-built parameters on a background thread to the URL picked by the request type. On
 * the main thread it then parses the reply and calls the matching listener method. The listener
 * must implement the interface that fits the type, because onPostExecute casts it. Types 1, 4 and
 * 6 get the "result" field, type 5 gets a parsed answer list, and type 7 gets the raw reply.
 */
package android.cn.asntask;

import android.cn.asntask.listener.BaseListener;
import android.cn.asntask.listener.GetAnswerListListener;
import android.cn.asntask.listener.PublishZhiyouQuestionListener;
import android.cn.asntask.listener.ReplyZhiyouQuestionListener;
import android.cn.asntask.listener.UserLoginListener;
import android.cn.asntask.listener.ZhiyouPraiseListener;
import android.cn.bean.ZhiyouAnswer;
import android.cn.util.GsonUtil;
import android.cn.util.L;
import android.cn.util.http;
import android.cn.util.https;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用异步请求：按请求类型提交到对应接口，在主线程回调对应的监听
 * 1：发布问题 2：问题列表 3：问题详情 4：回答问题 5：回答列表 6：点赞 7：用户登录
 */
public class MyAsynaTask extends AsyncTask<String, Void, String> {

	/**
	 * Index 0 is blank so that type numbers 1 to 7 index their URLs directly.
	 */
	private static final String[] URLS = { "", https.PublishZhiyouQuestion_URL,
			https.GetZhiyouQuestionList_URL, https.GetZhiyouQuestionDetail_URL,
			https.ReplyZhiyouQuestion_URL, https.GetAnswerList_URL,
			https.ZhiyouPraise_URL, https.UserLogin_URL };

	private Context context;
	private BaseListener listener;
	private int type;
	private List<NameValuePair> params;

	public MyAsynaTask(Context context, BaseListener listener, int type, List<NameValuePair> params) {
		this.context = context;
		this.listener = listener;
		this.type = type;
		this.params = params;
	}

	@Override
	protected String doInBackground(String... arg0) {
		// Called before every request. The arguments passed to execute are not read.
		http.getHttpClient();
		return http.doPost(URLS[type], params, context);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Types not listed here, such as 2 or 3, pass their reply to no listener.
		switch (type) {
		case 1:
			((PublishZhiyouQuestionListener) listener).publishZhiyouQuestion(getResult(result));
			break;
		case 4:
			((ReplyZhiyouQuestionListener) listener).replyZhiyouQuestion(getResult(result));
			break;
		case 5:
			((GetAnswerListListener) listener).getAnswerList(getAnswerList(result));
			break;
		case 6:
			((ZhiyouPraiseListener) listener).sendZhiyouPraise(getResult(result));
			break;
		case 7:
			((UserLoginListener) listener).userLogin(result);
			break;
		default:
			break;
		}
	}

	/**
	 * 取出服务器返回的操作结果，网络错误或数据错误时返回null
	 */
	private String getResult(String result) {
		// A reply of exactly "0" becomes null without any parsing.
		if ("0".equals(result)) {
			return null;
		}
		try {
			// From {"result":"1"} this returns "1". A missing field or unparseable text throws
			// JSONException and yields null.
			return new JSONObject(result).getString("result");
		} catch (JSONException e) {
			L.e(e.toString());
			return null;
		}
	}

	/**
	 * 解析回答列表，网络错误时返回null
	 */
	private List<ZhiyouAnswer> getAnswerList(String result) {
		if ("0".equals(result)) {
			return null;
		}
		try {
			// The "answerList" field holds a JSON array string that GsonUtil turns into
			// ZhiyouAnswer objects. A missing field also yields null.
			return GsonUtil.jsonArrayToList(new JSONObject(result).getString("answerList"), ZhiyouAnswer.class);
		} catch (JSONException e) {
			L.e(e.toString());
			return null;
		}
	}
}
