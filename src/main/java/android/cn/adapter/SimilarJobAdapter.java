/*
 * Fills list rows for job entries. Each row shows position name, company name and update time from
 * a JobEntity, plus a city name looked up in the local database by city id. A "new" tag appears
 * when the update time parses as today's date. Rows reuse convertView when the list supplies one.
 */
package android.cn.adapter;

import android.app.Activity;
import android.cn.R;
import android.cn.db.DatabaseService;
import android.cn.util.JobEntity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

/**
 * 相似职位列表：职位名、城市、公司名、发布时间，今天发布的显示“新”标记
 */
public class SimilarJobAdapter extends BaseAdapter {
	private Activity context;
	private List<JobEntity> datas;

	public SimilarJobAdapter(Activity context, List<JobEntity> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.item, null);
		}
		JobEntity job = datas.get(position);
		((TextView) convertView.findViewById(R.id.posName)).setText(job.getPosName());
		((TextView) convertView.findViewById(R.id.cusName)).setText(job.getCusName());
		((TextView) convertView.findViewById(R.id.updatetime)).setText(job.getUpdatetime());
		// 城市名称从本地库查出
		String cityName = null;
		// With no city id, no lookup is made and the city text is blank. A lookup that returns
		// null also leaves it blank.
		if (job.getCityId() != null) {
			DatabaseService db = new DatabaseService(context);
			cityName = db.searchCityName(job.getCityId());
			// The database opened for this row is closed right after its single query.
			db.closeDatabase("basic.db");
		}
		((TextView) convertView.findViewById(R.id.cityId)).setText(cityName == null ? "" : cityName);
		((ImageView) convertView.findViewById(R.id.listview_item_new_tag))
				.setVisibility(isToday(job.getUpdatetime()) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * 发布时间（yyyy-M-d）是否为今天
	 */
	private boolean isToday(String dateString) {
		Calendar calendar = Calendar.getInstance();
		try {
			// The text must split into exactly three numeric parts on dashes, as year-month-day.
			// "07" parses as 7, so zero-padded parts also match.
			String[] date = dateString.trim().split("-");
			// Calendar.MONTH counts from 0, so 1 is added before comparing with the month part.
			return date.length == 3 && calendar.get(Calendar.YEAR) == Integer.parseInt(date[0])
					&& calendar.get(Calendar.MONTH) + 1 == Integer.parseInt(date[1])
					&& calendar.get(Calendar.DATE) == Integer.parseInt(date[2]);
		} catch (Exception e) {
			// A null string, a non-numeric part or any other parse failure counts as not today.
			return false;
		}
	}
}
