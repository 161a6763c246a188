/*
 * Logs in as the seed member 李四, asks a question, then reads it back from the server's list
 * through the app's own http helper. It then opens the question's detail by intent extras, answers
 * it and praises the answer. The chooser and the empty-post checks run before the real post.
 */
package android.cn;

import static org.junit.Assert.*;

import android.cn.util.http;
import android.cn.util.https;
import android.content.Intent;

import device.Device;
import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;

@RunWith(TestRunner.class)
public class QuestionJobsTest {

	/** Ask (an empty question refused), see it listed, answer it, praise the answer. */
	@Test
	public void askListAnswerPraise() throws Exception {
		AppState.fresh();
		Device d = Device.boot().open(".activity.newversion.UserLoginActivity", null);
		d.type("et_login_name", "lisi@example.com").type("et_login_pw", "654321").tap("btn_login").waitQuiet();

		d.open(".zhiyou.ZhiyouquestionActivity", null).tap("post_choose_two"); // touched first: it hides the keyboard of the window's first focus
		assertTrue(d.text(), d.text().contains("人资/行政/财务/客服类"));
		d.tap("返回"); // outside the chooser: it closes and takes the touch
		assertFalse(d.text(), d.text().contains("人资/行政/财务/客服类"));
		d.tap("btn_right");
		assertTrue(d.text(), d.text().contains("发布内容不能为空"));
		d.type("question_edittext", "面试时怎么谈薪资？").tap("btn_right").waitQuiet();
		assertTrue(d.text(), d.text().contains("发布成功"));

		// The list is fetched with no parameters, and the test relies on the new question being
		// its first entry.
		JSONObject q = new JSONObject(http.doPost(https.GetZhiyouQuestionList_URL, new ArrayList<NameValuePair>()))
				.getJSONArray("questionList").getJSONObject(0);
		assertEquals("面试时怎么谈薪资？", q.getString("cONTNET"));
		assertEquals("李四", q.getString("perName"));

		// The detail screen takes the question from extras copied out of that entry's fields.
		Intent it = new Intent().putExtra("queryId", q.getString("iD")).putExtra("userName", q.getString("perName"))
				.putExtra("content", q.getString("cONTNET")).putExtra("addTime", q.getString("cREATE_DATE"));
		d.open(".zhiyou.ZhiyouQuestionDetail", it).waitQuiet();
		d.type("huanyou_answer_edit_text", "先了解行情，再报一个区间").tap("huanyou_answer_send_btn").waitQuiet();
		assertTrue(d.text(), d.text().contains("先了解行情，再报一个区间"));

		d.tap("quest_list_reply_lay").waitQuiet();
		assertTrue(d.text(), d.text().contains("点赞成功"));
	}
}
