/*
 * Shows ExperienceBean records in the shared CV item layout, with the job and period on each row.
 * Rows are reused through a holder kept in the tag. getItem returns the record and getItemId
 * returns its position, so ids follow list order rather than record identity.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ExperienceBean;

import java.util.List;

public class PersonalExprrienceCVAdapter extends BaseAdapter {
	
	private Context context;
	private List<ExperienceBean> experienceBean;

	public PersonalExprrienceCVAdapter(Context context,
			List<ExperienceBean> experienceBean) {
		this.context = context;
		this.experienceBean=experienceBean;
	}
	@Override
	public int getCount() {
		return experienceBean.size();
	}

	@Override
	public Object getItem(int position) {

		return experienceBean.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TaskRequestViewHolder viewHolder = null;
		// Views are looked up once per inflated row, and recycled rows get their holder from the
		// tag. This branch and the holder class have to change together.
		if (convertView == null) {
			viewHolder = new TaskRequestViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_presonal_cv, null);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_item_cv_name);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_item_cv_date);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TaskRequestViewHolder) convertView.getTag();
		}
		
		String getName=experienceBean.get(position).getJob();
		// A missing start or end time is left blank; with neither, the date text is cleared below.
		String startTime=experienceBean.get(position).getStartTime();
		String endTime=experienceBean.get(position).getEndTime();
		// Start "S" with end "E" gives "S——E". An end alone gives "——E", which is not empty and is
		// shown.
		String getDate=(startTime==null&&endTime==null)?null:
				(startTime==null?"":startTime)+"——"+(endTime==null?"":endTime);
		
		// Missing or empty values clear the text, so a recycled row does not keep the previous
		// record's job or dates.
		if(getName!=null&&!"".equals(getName)){
			viewHolder.tv_name.setText(getName);
		}else{
			viewHolder.tv_name.setText("");
		}
		if(getDate!=null&&!"".equals(getDate)){
			viewHolder.tv_date.setText(getDate);
		}else{
			viewHolder.tv_date.setText("");
		}

		return convertView;
	}

	class TaskRequestViewHolder {
		TextView tv_name, tv_date;
	}

	
}
