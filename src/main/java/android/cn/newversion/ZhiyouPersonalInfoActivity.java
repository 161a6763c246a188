/*
 * Shows one forum user's profile, their follow state and their lists of topics and posts. init
 * reads the person id, name and avatar from the Intent. If the id is non-empty, loadData posts to
 * the server on a worker thread, stores the JSON reply in the string fields and the two lists, and
 * then signals the handler. The handler runs showData on the main thread to draw counts, button
 * state, blocks and posts. The follow button goes through payAttention, whose reply message
 * carries the action in arg1 so the handler can restyle the button and adjust the fan count.
 */
package android.cn.newversion;

import android.cn.R;
import android.cn.bean.ZhiyouBlockBean;
import android.cn.bean.ZhiyouPostBean;
import android.cn.search.SharedPreferencesclass;
import android.cn.ui.base.BaseActivity;
import android.cn.util.GsonUtil;
import android.cn.util.ImgLoader;
import android.cn.util.L;
import android.cn.util.ToastDialog;
import android.cn.util.Util;
import android.cn.util.http;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Worker threads write the count, flag and list fields, and main-thread code reads them after the
 * matching handler message arrives.
 */
public class ZhiyouPersonalInfoActivity extends BaseActivity {

	/**
	 * Follow-result codes for msg.what; they share the handler with the literal load codes 1000,
	 * 1001 and 1002, so a new code must avoid all six values.
	 */
	private static final int PAY_ATTENTION_FAIL = 0;
	private static final int PAY_ATTENTION_SUCCESS = 1;
	private static final int ATTENTION_HAS_DONE = 2;
	private List<ZhiyouBlockBean> blockList;
	private List<ZhiyouPostBean> postList;
	/**
	 * "1" means the profile is the current user's own; showData then hides the follow button.
	 */
	private String isMe = "0";
	/**
	 * Stays "" until loadData succeeds, then "0" for not following or "1" for following;
	 * payAttention refuses to act while it is "".
	 */
	private String attention = "";
	private String fansCount = "0";// 粉丝数
	private String attentCount = "0";// 关注数
	private String blockCount = "0";// 话题数
	private String postCount = "0";// 帖子数
	private String personId = "";
	private String personName = "";
	private String personHead = "";
	private String personGender = "";

	private Context mContext;
	private Button attentBtn;
	private LinearLayout blockLay;
	private LinearLayout postLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhiyou_personal_info_layout);

		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Built during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views that the worker threads must not.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent when the server's reply is the bare string "0".
			case 1000:
				// 网站服务器没有加载到数据的时候
				ToastDialog.showToast(mContext, getString(R.string.networ_er_back));
				break;
			case 1001:
				showData();
				break;
			case 1002:
				ToastDialog.showToast(mContext, getString(R.string.load_data_fail));
				break;
			case PAY_ATTENTION_FAIL:
				// arg1 holds the action payAttention sent: 0 to follow, 1 to unfollow.
				switch (msg.arg1) {
				case 0:
					ToastDialog.showToast(mContext, getString(R.string.add_attention_fail));
					break;
				case 1:
					ToastDialog.showToast(mContext, getString(R.string.cancel_attention_fail));
					break;
				}
				break;
			case PAY_ATTENTION_SUCCESS:
				switch (msg.arg1) {
				case 0:
					ToastDialog.showToast(mContext, getString(R.string.add_attention_success));
					attentBtn.setBackgroundResource(R.drawable.btn_bg_white_with_blue_frame);
					attentBtn.setTextColor(getResources().getColor(R.color.text_blue));
					attentBtn.setText(getString(R.string.cancel_attention));
					// Flipping the flag makes the next click send an unfollow.
					attention = "1";

					// 粉丝数自动加1
					int fanCt = 0;
					try {
						fanCt = Integer.parseInt(fansCount);
					} catch (Exception e1) {
						L.e(e1.toString());
					}
					fanCt++;
					fansCount = fanCt + "";
					((TextView) findViewById(R.id.fans)).setText(fansCount);

					break;
				case 1:
					ToastDialog.showToast(mContext, getString(R.string.cancel_attention_success));
					attentBtn.setBackgroundResource(R.drawable.btn_blue_bg_selector);
					attentBtn.setTextColor(getResources().getColor(R.color.text_white));
					attentBtn.setText(getString(R.string.add_attention));
					attention = "0";

					// 粉丝数自动减1
					int fanCtc = 0;
					try {
						fanCtc = Integer.parseInt(fansCount);
					} catch (Exception e1) {
						L.e(e1.toString());
					}
					// The count is clamped at zero, so "0" stays "0" after an unfollow and the
					// label is left untouched.
					if (fanCtc > 0) {
						fanCtc--;
						fansCount = fanCtc + "";
						((TextView) findViewById(R.id.fans)).setText(fansCount);
					}
					break;
				}
				break;
			case ATTENTION_HAS_DONE:
				switch (msg.arg1) {
				case 0:
					ToastDialog.showToast(mContext, getString(R.string.has_add_attention));
					break;
				case 1:
					ToastDialog.showToast(mContext, getString(R.string.has_cancel_attention));
					break;
				}
				break;
			}

		};
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.top_bar_back_btn:
			this.finish();
			break;
		case R.id.atten_btn:
			payAttention();
			break;
		case R.id.fansLay:
			// 粉丝列表
			if (!"".equals(personId)) {
				Intent intentFans = new Intent(mContext, ZhiyouRelatedPersonActivity.class);
				// enterType tells the next screen which list to open: 1 for fans, 2 for followed
				// people.
				intentFans.putExtra("enterType", 1);
				intentFans.putExtra("personCount", fansCount);
				intentFans.putExtra("personId", personId);
				intentFans.putExtra("isMe", isMe);
				startActivity(intentFans);
			}
			break;
		case R.id.attentLay:
			// 关注列表
			if (!"".equals(personId)) {
				Intent attentIntent = new Intent(mContext, ZhiyouRelatedPersonActivity.class);
				attentIntent.putExtra("enterType", 2);
				attentIntent.putExtra("personCount", attentCount);
				attentIntent.putExtra("personId", personId);
				startActivity(attentIntent);
			}
			break;
		case R.id.block_main_lay:
			// 话题列表
			if (!"".equals(personId)) {
				intent = new Intent(mContext, ZhiyouAttentionBlockActivity.class);
				intent.putExtra("personId", personId);
				intent.putExtra("isMe", isMe);
				startActivity(intent);
			}
			break;
		case R.id.post_main_lay:
			// 发帖列表
			if (!"".equals(personId)) {
				Intent intentPost = new Intent(mContext, ZhiyouAttentionPostActivity.class);
				intentPost.putExtra("personId", personId);
				intentPost.putExtra("isMe", isMe);
				startActivity(intentPost);
			}
			break;
		default:
			break;
		}
	}

	private void init() {
		mContext = this;
		findViewById(R.id.top_bar_back_btn).setOnClickListener(this);

		findViewById(R.id.post_main_lay).setOnClickListener(this);
		findViewById(R.id.block_main_lay).setOnClickListener(this);
		findViewById(R.id.add_friend).setOnClickListener(this);
		findViewById(R.id.fansLay).setOnClickListener(this);
		findViewById(R.id.attentLay).setOnClickListener(this);
		attentBtn = (Button) findViewById(R.id.atten_btn);
		attentBtn.setOnClickListener(this);

		try {
			// getStringExtra returns null for an absent extra, so the checks below must treat null
			// as well as "" as no person.
			personId = getIntent().getStringExtra("personId");
			personName = getIntent().getStringExtra("name");
			personHead = getIntent().getStringExtra("head");
		} catch (Exception e) {
			L.e(e.toString());
		}
		// Name and avatar come from the Intent and show at once; the counts wait for the network
		// reply.
		if (personId != null && !"".equals(personId)) {
			((TextView) findViewById(R.id.activity_title)).setText(personName);
			((TextView) findViewById(R.id.name)).setText(personName);
			ImgLoader.getInstance().displayImg(personHead, (ImageView) findViewById(R.id.head),
					R.drawable.bbs_user_default, true, true, 5);
			loadData();
		}
	}

	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					// The viewer's id lets the server work out the follow state and whether the
					// profile is the viewer's own.
					values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId(null)));
					values.add(new BasicNameValuePair("personId", personId));
					String result = http.doPost("http://forum.example/showPraisePersonDetail.do", values);
					// A bare "0" reply means the server had no data; anything else is parsed as a
					// JSON object.
					if ("0".equals(result)) {
						handler.sendEmptyMessage(1000);
					} else {
						JSONObject jsRt = new JSONObject(result);
						// Any missing key throws and sends 1002, but fields assigned before that
						// key keep their new values.
						attention = jsRt.getString("attention");// 是否关注
						fansCount = jsRt.getString("fansCount");// 粉丝数
						attentCount = jsRt.getString("attentCount");// 关注数
						blockCount = jsRt.getString("blockCount");// 话题数
						postCount = jsRt.getString("postCount");// 帖子数
						isMe = jsRt.getString("isMe");// 是否自己
						personGender = jsRt.getString("gender");
						// List parsing fails separately, so the counts still show and a list left
						// null is skipped by its show method.
						try {
							blockList = GsonUtil.jsonArrayToList(jsRt.getString("blockList"), ZhiyouBlockBean.class);
							postList = GsonUtil.jsonArrayToList(jsRt.getString("postList"), ZhiyouPostBean.class);
						} catch (Exception e1) {
							L.e(e1.toString());
						}
						handler.sendEmptyMessage(1001);
					}
				} catch (Exception e) {
					L.e(e.toString());
					handler.sendEmptyMessage(1002);
				}
			}
		}).start();
	}

	private void showData() {
		((TextView) findViewById(R.id.fans)).setText("".equals(fansCount) ? "0" : fansCount);
		((TextView) findViewById(R.id.attens)).setText("".equals(attentCount) ? "0" : attentCount);
		((TextView) findViewById(R.id.block_count)).setText("".equals(blockCount) ? "0" : blockCount);
		((TextView) findViewById(R.id.post_count)).setText("".equals(postCount) ? "0" : postCount);
		// Any attention value other than "0" or "1" leaves the button as the layout defined it.
		if ("0".equals(attention)) {
			attentBtn.setBackgroundResource(R.drawable.btn_blue_bg_selector);
			attentBtn.setTextColor(getResources().getColor(R.color.text_white));
			attentBtn.setText(getString(R.string.add_attention));
		} else if ("1".equals(attention)) {
			attentBtn.setBackgroundResource(R.drawable.btn_bg_white_with_blue_frame);
			attentBtn.setTextColor(getResources().getColor(R.color.text_blue));
			attentBtn.setText(getString(R.string.cancel_attention));
		}
		// Gender "0" selects the male icon, "1" the female icon, and any other value hides the
		// icon.
		if ("0".equals(personGender)) {
			((ImageView) findViewById(R.id.gender)).setImageResource(R.drawable.icon_bbs_male);
		} else if ("1".equals(personGender)) {
			((ImageView) findViewById(R.id.gender)).setImageResource(R.drawable.icon_bbs_female);
		}else{
			findViewById(R.id.gender).setVisibility(View.GONE);
		}
		if ("1".equals(isMe)) {
			// 自己不让操作关注按钮
			attentBtn.setVisibility(View.GONE);
			// 自己不发关注自己
			((TextView) findViewById(R.id.fans_tv)).setText(getString(R.string.my_fans));
		} else {
			attentBtn.setVisibility(View.VISIBLE);
			attentBtn.setOnClickListener(this);
		}
		showBlocks();
		showPosts();
	}

	private void showBlocks() {
		blockLay = (LinearLayout) findViewById(R.id.block_lay);
		if (blockList != null) {
			int size = blockList.size();
			// Two topics share each row, so the row count rounds up; for example, 5 topics give
			// 5/2 + 1 = 3 rows, and the last row holds only index 4 on the left.
			int line = size / 2 + (size % 2 == 0 ? 0 : 1);
			RelativeLayout itemLay;
			// The 5 dp base unit is converted to pixels; rows get four units of side padding and
			// one unit above and below.
			int padd = (int) Util.typedValueApplyDimension(ZhiyouPersonalInfoActivity.this, 5.0F);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			try {
				for (int i = 0; i < line; i++) {
					itemLay = new RelativeLayout(ZhiyouPersonalInfoActivity.this);
					itemLay.setLayoutParams(params);
					itemLay.setPadding(padd * 4, padd, padd * 4, padd);
					// j picks the left (0) or right (1) slot, and the size check stops the odd
					// last row after one item.
					for (int j = 0; j < 2 && (i * 2 + j) < size; j++) {
						addBlockItem(itemLay, blockList.get(i * 2 + j).getBlockName(), j);
					}
					// Rows are appended to whatever block_lay already holds.
					blockLay.addView(itemLay);
				}
			} catch (Exception e) {
				L.e(e.toString());
			}
		}
	}

	private void showPosts() {
		postLay = (LinearLayout) findViewById(R.id.post_lay);
		if (postList != null) {
			int size = postList.size();
			TextView postTv;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int padd = (int) Util.typedValueApplyDimension(ZhiyouPersonalInfoActivity.this, 5.0F);
			try {
				for (int i = 0; i < size; i++) {
					postTv = new TextView(ZhiyouPersonalInfoActivity.this);
					// Each post shows at most three lines and ends in an ellipsis when longer.
					postTv.setMaxLines(3);
					postTv.setEllipsize(TruncateAt.END);
					postTv.setText(Util.convertNormalStringToSpannableString(ZhiyouPersonalInfoActivity.this,
							postList.get(i).getPostContent(), true));
					postTv.setTextColor(getResources().getColor(R.color.text_gray_a0));
					postTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					postTv.setGravity(Gravity.CENTER_VERTICAL);
					postTv.setLayoutParams(params);
					postTv.setPadding(padd * 4, padd, padd * 4, padd);
					postLay.addView(postTv);
				}
			} catch (Exception e) {
				L.e(e.toString());
			}
		}
	}

	private void addBlockItem(RelativeLayout lay, String blockName, int pos) {
		TextView blockTv = new TextView(ZhiyouPersonalInfoActivity.this);
		blockTv.setText(blockName);
		blockTv.setTextColor(getResources().getColor(R.color.text_gray_a0));
		blockTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		blockTv.setGravity(Gravity.CENTER);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// pos 0 pins the name to the row's left edge and pos 1 to its right, both centred
		// vertically.
		if (pos == 0) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
		} else if (pos == 1) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
		}
		blockTv.setLayoutParams(params);
		lay.addView(blockTv);
	}

	private void payAttention() {
		int type = -1;
		// The flag is "" until data loads, so clicks before then only log a warning.
		if ("".equals(attention)) {
			L.w("--attention is invalid--");
			return;
		}
		// Any other flag value keeps type at -1, which is sent as actionType "-1"; the handler's
		// inner switches have no case for -1, so no toast or restyle follows.
		if ("0".equals(attention)) {
			type = 0;
		} else if ("1".equals(attention)) {
			type = 1;
		}
		final int tp = type;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A message from obtainMessage starts with what 0, equal to PAY_ATTENTION_FAIL, so
				// an unrecognised result code also ends as a failure.
				Message msg = handler.obtainMessage();
				msg.arg1 = tp;
				try {
					List<NameValuePair> values = new ArrayList<NameValuePair>();
					values.add(new BasicNameValuePair("forumUserId", SharedPreferencesclass.getForumUserId(null)));
					values.add(new BasicNameValuePair("personId", personId));
					values.add(new BasicNameValuePair("actionType", String.valueOf(tp)));
					String result = http.doPost("http://forum.example/payAttention.do", values);
					// A bare "0" reply reuses the load path's 1000 code and shows the
					// network-error toast.
					if ("0".equals(result)) {
						msg.what = 1000;
					} else {
						JSONObject jsRt = new JSONObject(result);
						// The result code 2 means the action was already in effect, 0 means it
						// failed and 1 means it succeeded.
						if ("2".equals(jsRt.getString("result"))) {
							msg.what = ATTENTION_HAS_DONE;
						} else if ("0".equals(jsRt.getString("result"))) {
							msg.what = PAY_ATTENTION_FAIL;
						} else if ("1".equals(jsRt.getString("result"))) {
							msg.what = PAY_ATTENTION_SUCCESS;
						}
					}
				} catch (Exception e1) {
					L.e(e1.toString());
					// Network or JSON errors are reported as a failure of the action that was
					// attempted.
					msg.what = PAY_ATTENTION_FAIL;
				}
				// Exactly one message is sent per click, whatever path was taken.
				handler.sendMessage(msg);
			}
		}).start();
	}
}
