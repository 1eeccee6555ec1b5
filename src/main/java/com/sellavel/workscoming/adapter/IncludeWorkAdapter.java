/*
 * Lists work-experience entries of a résumé preview from ExperienceBean items. getView reuses a
 * row's ViewHolder from its tag or inflates item_preview_work and caches the views, then writes
 * the job, post, job description and a "start - end" time line from the bean at that position.
 * Each of the three text fields is cleared to "" when isStringNull finds it empty, so a recycled
 * row drops the previous entry's text.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ExperienceBean;

import java.util.List;

public class IncludeWorkAdapter extends BaseAdapter {
	private List<ExperienceBean> cvs;
	private Context context;
	private LayoutInflater inflater;
	private View.OnClickListener onClickListener;
	public IncludeWorkAdapter( Context context,List<ExperienceBean> cvs,View.OnClickListener onClickListener){
		this.context=context;
		this.cvs=cvs;
		this.inflater=LayoutInflater.from(context);
		this.onClickListener=onClickListener;
	}
	
	@Override
	public int getCount() {
		return cvs.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_preview_work, null);
			holder.title=(TextView) convertView.findViewById(R.id.tv_preview_workTitle);//标题
			holder.time=(TextView) convertView.findViewById(R.id.tv_preview_workTime);//时间
			holder.icon=(ImageView) convertView.findViewById(R.id.iv_preview_workIcon);//图标标签
			holder.name=(TextView) convertView.findViewById(R.id.tv_preview_workName);//姓名
			holder.describe=(TextView) convertView.findViewById(R.id.tv_preview_workDescribe);//描述
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The job value fills the title view and the post value fills the name view.
		String getTitle=cvs.get(position).getJob();
		// Built by plain concatenation, so a null start or end time shows up as the text "null" in
		// the line.
		String getTime=cvs.get(position).getStartTime()+" - "+cvs.get(position).getEndTime();
		String getName=cvs.get(position).getPost();
		String getDescribe=cvs.get(position).getJobdescription();
		if(!isStringNull(getTitle)){
			holder.title.setText(getTitle);
		}else{
			holder.title.setText("");
		}
		if(!isStringNull(getName)){
			holder.name.setText(getName);
		}else{
			holder.name.setText("");
		}
		if(!isStringNull(getDescribe)){
			holder.describe.setText(getDescribe);
		}else{
			holder.describe.setText("");
		}
		// Written last and unchecked; the other three fields are already set or cleared above.
		holder.time.setText(getTime);
		return convertView;
	}
	
	/**
	 * Returns true for null, "", or the literal text "null".
	 */
	private boolean isStringNull(String string){
		return string==null|| "".equals(string)|| "null".equals(string);
	}
	
	private class ViewHolder{
		TextView title,time,name,describe;
		ImageView icon;
	}
}
