/*
 * Lists education entries of a résumé preview from EducationBean items. Each bind reads the
 * school, start and end times, specialty and education level from the bean at that position and
 * writes them into three TextViews cached in a ViewHolder on the row's tag. Only the title is
 * checked with isStringNull, so a blank school clears the view; the time and description lines are
 * built by string concatenation.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.EducationBean;

import java.util.List;

public class IncludeEducateAdapter extends BaseAdapter {
	private List<EducationBean> cvs;
	private Context context;
	private LayoutInflater inflater;
	private View.OnClickListener onClickListener;
	public IncludeEducateAdapter( Context context,List<EducationBean> cvs,View.OnClickListener onClickListener){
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
			convertView=inflater.inflate(R.layout.item_preview_educate, null);
			holder.title=(TextView) convertView.findViewById(R.id.tv_item_preview_educateTitle);//标题
			holder.time=(TextView) convertView.findViewById(R.id.tv_item_preview_educateTime);//时间
			holder.describe=(TextView) convertView.findViewById(R.id.tv_preview_educateDescribe);//描述
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		String getTitle=cvs.get(position).getSchool();
		// Java concatenation writes a null value as text, e.g. start "2015.09" with a null end
		// gives "2015.09 - null".
		String getTime=cvs.get(position).getStartTime()+" - "+cvs.get(position).getEndTime();
		// Joins specialty and education level with a bar, e.g. "Physics | Bachelor".
		String getDescribe=cvs.get(position).getSpecialty()+" | "+cvs.get(position).getEducation();
		// The title is set on every bind, to "" when blank, so a recycled row never keeps the
		// school of the row it showed before.
		if(!isStringNull(getTitle)){
			holder.title.setText(getTitle);
		}else{
			holder.title.setText("");
		}
		holder.time.setText(getTime);
		holder.describe.setText(getDescribe);
		
		return convertView;
	}
	
	/**
	 * Treats null, "" and the literal four-letter text "null" alike as empty.
	 */
	private boolean isStringNull(String string){
		return string==null|| "".equals(string)|| "null".equals(string);
	}
	
	private class ViewHolder{
		TextView title,time,describe;
	}
}
