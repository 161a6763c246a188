/*
 * Shows the name and memo passed by the interview list and closes when either the back image or
 * the acknowledge button is tapped.
 */
package android.cn.myresume;

import android.app.Activity;
import android.cn.R;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class Interview_detail extends Activity {
	private TextView interviewer, interview_noti;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interview);
		Bundle b = this.getIntent().getExtras();
		// Both extras must be present, because trim is called on each of them below; the list
		// screen always puts both keys into the Bundle.
		String memName = b.getString("memName");
		String memMemo = b.getString("memMemo");
		System.out.println(memName + "  " + memMemo);
		TextView loginTitle = (TextView) findViewById(R.id.interview_title_textview);
		loginTitle.setText(R.string.interview_notice_etails);
		interviewer = (TextView) findViewById(R.id.interviewer);
		interview_noti = (TextView) findViewById(R.id.inteeview_noti);

		interviewer.setText(memName.trim());
		interview_noti.setText(memMemo.trim());
		
		ImageView loginBack=(ImageView)findViewById(R.id.interview_title_leftimg);
		// The back image and the acknowledge button both just finish the activity and return to
		// the list.
		loginBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Interview_detail.this.finish();
			}
		});
			
		Button b2 = (Button) findViewById(R.id.interview_iknow);

		b2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Interview_detail.this.finish();

			}

		});		
		
	}

}
