/*
 * Shows job categories in a ListView, each row holding the category name and a TagListView of its
 * child tags. The constructor turns every category name into a Tag indexed by position and keeps
 * them in nameTags. getView reuses or inflates item_job_choose, caches the views in a ViewHolder
 * on the row's tag, and on each bind builds a fresh Tag list from that category's JobTagsChild
 * entries and hands it to the row's TagListView.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.JobTags;
import com.sellavel.workscoming.bean.JobTagsChild;
import com.sellavel.workscoming.bean.Tag;
import com.sellavel.workscoming.view.TagListView;

import java.util.ArrayList;
import java.util.List;

public class JobChooseListAdapter extends BaseAdapter {
	private List<JobTags> jobTags;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * One Tag per category, with id equal to the category's index in jobTags, e.g. the third
	 * category gets id 2.
	 */
	private List<Tag> nameTags;
	public JobChooseListAdapter( Context context,List<JobTags> jobTags){
		this.context=context;
		this.jobTags=jobTags;
		this.inflater=LayoutInflater.from(context);
		nameTags=new ArrayList<Tag>();
		//把各类别名称装进标签对象
		for(int i=0;i<jobTags.size();i++){
			Tag tag=new Tag();
			tag.setId(i);
			tag.setTitle(jobTags.get(i).getName());
			nameTags.add(tag);
		}
	}
	
	@Override
	public int getCount() {
		// A null category list makes both this call and the constructor throw.
		return jobTags.size();
		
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
			convertView=inflater.inflate(R.layout.item_job_choose, null);
			holder.layout=convertView.findViewById(R.id.job_choose_title);//类别名称
			holder.name=(TextView) convertView.findViewById(R.id.job_choose_titleText);//类别名称
			holder.tags=(TagListView) convertView.findViewById(R.id.tagview0);//标签
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		
		//assgin值-----------------
		//1、类别名称显示
		holder.name.setText(jobTags.get(position).getName());
		//2、标签赋值
		List<Tag> tags=new ArrayList<Tag>();
		// The child list must not be null; an empty one leaves tags empty, and that empty list is
		// still passed to setTags.
		List<JobTagsChild> childs=jobTags.get(position).getList();//该类别对应的标签实体类
		int size=childs.size();
		if (size>0) {
			//转化为该实体类
			for (int i = 0; i < size; i++) {
				Tag tag=new Tag();
				// Tag ids restart at 0 for each category, so an id identifies a tag only within
				// its own row.
				tag.setId(i);
				tag.setTitle(childs.get(i).getName());
				tags.add(tag);
				
			}
		}
		// A new list is passed on every bind, so a recycled row gets this category's tags, not the
		// previous row's.
		holder.tags.setTags(tags);
		return convertView;
	}
	private class ViewHolder{
		View layout;
		TextView name;
		TagListView tags;
	}
}
