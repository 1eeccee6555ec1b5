/*
 * Shows ProjectBean records in the shared CV item layout, with the project name and period on each
 * row. Rows are reused through a holder kept in the tag. The adapter keeps the caller's list, so
 * the count and the rows follow that list at the moment the view asks.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ProjectBean;

import java.util.List;

public class PersonalProjectCVAdapter extends BaseAdapter {
	private Context context;
	private List<ProjectBean> projectBean;
	public PersonalProjectCVAdapter(Context context,List<ProjectBean> projectBean){
		this.context=context;
		this.projectBean=projectBean;
	}
	@Override
	public int getCount() {
		return projectBean.size();
	}

	@Override
	public Object getItem(int position) {
		return projectBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TaskRequestViewHolder viewHolder = null;
		// A row is inflated only when none is given for recycling. Otherwise the holder saved in
		// its tag supplies the two text views.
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
		
		String getName=projectBean.get(position).getProjectname();
		// A missing start or end time is left blank; with neither, the date text is cleared below.
		String startTime=projectBean.get(position).getStartTime();
		String endTime=projectBean.get(position).getEndTime();
		// Start "S" with end "E" gives "S——E". A start alone gives "S——", shown with the end
		// blank.
		String getDate=(startTime==null&&endTime==null)?null:
				(startTime==null?"":startTime)+"——"+(endTime==null?"":endTime);
		
		// Missing or empty values clear the text, so a recycled row does not keep the previous
		// project's name or dates.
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
