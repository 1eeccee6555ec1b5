/*
 * Feeds a ListView of review rows from a list of AppraiseMyBean items. getView inflates
 * appraise_my_item for a row with no recycled view, keeps its child views in a MyViewHolder stored
 * as the view's tag, and on each bind sets the avatar and nickname from the bean at that position.
 * The list is kept by reference, so the adapter reads whatever the caller's list holds when the
 * ListView asks.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.AppraiseMyBean;

import java.util.List;

public class AppraiseMyAdapter extends BaseAdapter{
	private Context context;
	private List<AppraiseMyBean> myBeanList;
	public AppraiseMyAdapter(Context context,List<AppraiseMyBean> myBeanList)
	{
		this.context=context;
		this.myBeanList=myBeanList;
	}
	@Override
	public int getCount() {
		// The row count is the list size; a null list makes this call throw.
		return myBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return myBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This holder is used only for a freshly inflated row; a recycled row swaps it for the one
		// saved in its tag.
		MyViewHolder viewHolder=new MyViewHolder();
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.appraise_my_item, null);
			viewHolder.item_my_head= (ImageView) convertView.findViewById(R.id.item_my_head);//头像
			viewHolder.tv_my_name= (TextView) convertView.findViewById(R.id.tv_my_name);//昵称
			viewHolder.ratingBar_my= (RatingBar) convertView.findViewById(R.id.ratingBar_my);//星级
			viewHolder.tv_my_content= (TextView) convertView.findViewById(R.id.tv_my_content);//内容
			viewHolder.tv_my_time= (TextView) convertView.findViewById(R.id.tv_my_time);//时间
			convertView.setTag(viewHolder);
		}else{
			viewHolder= (MyViewHolder) convertView.getTag();
		}
		// The image string is parsed as an integer drawable resource id, so it must be a numeric
		// string; null or non-numeric text throws NumberFormatException here.
		viewHolder.item_my_head.setImageResource(Integer.parseInt(myBeanList.get(position).getImg()));// 头像
		viewHolder.tv_my_name.setText(myBeanList.get(position).getName());//昵称
		return convertView;
	}
	class MyViewHolder{
		ImageView item_my_head;
		TextView tv_my_name,tv_my_content,tv_my_time;
		RatingBar ratingBar_my;
	}
}
