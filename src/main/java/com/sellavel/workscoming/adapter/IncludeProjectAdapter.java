/*
 * Lists project entries of a résumé preview from ProjectBean items. getView inflates
 * item_preview_project once per row, caches its views in a ViewHolder kept as the row's tag, then
 * fills the title from the project name, the time line from start and end times and the
 * description from the project description. Title and description are blanked when isStringNull
 * says they are empty, so recycled rows show no leftover text.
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
import com.sellavel.workscoming.bean.ProjectBean;

import java.util.List;

public class IncludeProjectAdapter extends BaseAdapter {
	private List<ProjectBean> cvs;
	private Context context;
	private LayoutInflater inflater;
	private View.OnClickListener onClickListener;
	public IncludeProjectAdapter( Context context,List<ProjectBean> cvs,View.OnClickListener onClickListener){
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
			convertView=inflater.inflate(R.layout.item_preview_project, null);
			holder.title=(TextView) convertView.findViewById(R.id.tv_item_preview_projectTitle);//标题
			holder.time=(TextView) convertView.findViewById(R.id.tv_item_preview_projectTime);//时间
			holder.icon=(ImageView) convertView.findViewById(R.id.iv_preview_projectIcon);//图标标签
			holder.describe=(TextView) convertView.findViewById(R.id.tv_preview_projectDescribe);//描述
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		String getTitle=cvs.get(position).getProjectname();
		// The time line is always written, even when a time is null, in which case "null" appears
		// as text, e.g. "2016.03 - null".
		String getTime=cvs.get(position).getStartTime()+" - "+cvs.get(position).getEndTime();
		String getDescribe=cvs.get(position).getProjectdescription();
		if(!isStringNull(getTitle)){
			holder.title.setText(getTitle);
		}else{
			holder.title.setText("");
		}
		holder.time.setText(getTime);
		// Like the title, the description is written on every bind, to "" when blank, because the
		// row view may be a recycled one still showing another project.
		if(!isStringNull(getDescribe)){
			holder.describe.setText(getDescribe);
		}else{
			holder.describe.setText("");
		}
		return convertView;
	}
	
	/**
	 * Returns true for null, "" and the literal text "null", and false for anything else,
	 * including whitespace such as " ".
	 */
	private boolean isStringNull(String string){
		return string==null|| "".equals(string)|| "null".equals(string);
	}
	
	private class ViewHolder{
		TextView title,time,describe;
		ImageView icon;
	}
}
