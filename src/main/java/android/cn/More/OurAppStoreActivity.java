/*
 * Lists recommended apps. Names, descriptions and URLs come from three parallel string-array
 * resources and are handed, with one icon per entry, to AppCommandAdapter, which backs the list
 * view.
 */
package android.cn.More;

import android.app.Activity;
import android.cn.R;
import android.cn.adapter.AppCommandAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 应用推荐
 */
public class OurAppStoreActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_app_store);
		((TextView) findViewById(R.id.activity_title)).setText("应用推荐");
		findViewById(R.id.top_bar_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<String> names = Arrays.asList(getResources().getStringArray(R.array.more_app_names));
		List<String> texts = Arrays.asList(getResources().getStringArray(R.array.more_app_texts));
		List<String> urls = Arrays.asList(getResources().getStringArray(R.array.more_app_urls));
		// Every entry gets the same icon. The number of entries is taken from the names array, so
		// the texts and urls arrays are read at the same positions and need at least as many
		// items.
		List<Integer> images = new ArrayList<Integer>();
		for (int i = 0; i < names.size(); i++) {
			images.add(R.drawable.icon);
		}
		ListView listView = (ListView) findViewById(R.id.app_list);
		listView.setAdapter(new AppCommandAdapter(names, texts, images, urls, this));
	}
}
