/*
 * Adapts a list of BillBean records to bill rows in a ListView. getView reuses a row's ViewHolder
 * from its tag or inflates item_bill and caches its views, then writes the bill's title, money,
 * time and status, each cleared to "" when isStringNull finds it empty. The list can be swapped
 * with setBills; getCount and getView read the field on each call, so they follow whatever list it
 * holds.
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
import com.sellavel.workscoming.bean.BillBean;

import java.util.List;

public class MyBillListAdapter extends BaseAdapter{
	private List<BillBean> bills;
	private Context context;
	private LayoutInflater inflater;
	private View.OnClickListener onClickListener;
	public MyBillListAdapter( Context context,List<BillBean> bills,View.OnClickListener onClickListener){
		this.context=context;
		this.bills=bills;
		this.inflater=LayoutInflater.from(context);
		this.onClickListener=onClickListener;
	}

	/**
	 * Returns the same list object the adapter reads, so edits through it change what the rows
	 * show.
	 */
	public List<BillBean> getBills() {
		return bills;
	}
	
	/**
	 * Only replaces the reference; the ListView redraws from the new list the next time it asks
	 * the adapter, such as after notifyDataSetChanged.
	 */
	public void setBills(List<BillBean> bills) {
		this.bills = bills;
	}
	
	@Override
	public int getCount() {
		// A null list, passed in or set through setBills, makes this call throw.
		return bills.size();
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
			convertView=inflater.inflate(R.layout.item_bill, null);
			holder.img=(ImageView) convertView.findViewById(R.id.item_bill_head);//头像
			holder.name=(TextView) convertView.findViewById(R.id.item_bill_text1);//姓名
			holder.time=(TextView) convertView.findViewById(R.id.item_bill_text2);//时间
			holder.money=(TextView) convertView.findViewById(R.id.item_bill_text3);//金额
			holder.tag1=(TextView) convertView.findViewById(R.id.item_bill_text4);//标签
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		//bean
		String getName=bills.get(position).getTitle();
		// The money string is shown exactly as stored, with no currency prefix or formatting.
		String getMoney=bills.get(position).getMoney();
		String getTime=bills.get(position).getTime();
		// The status value is what fills the tag label of the row.
		String getTag=bills.get(position).getStatus();
		
		//assgin值-----------------
		//1、名称
		if(isStringNull(getName)){
			// Each field is written on every bind, to "" when blank, so a recycled row never keeps
			// another bill's text.
			holder.name.setText("");
		}else{
			holder.name.setText(getName);
		}
		//2、金额
		if(isStringNull(getMoney)){
			holder.money.setText("");
		}else{
			holder.money.setText(getMoney);
		}
		//3、时间
		if(isStringNull(getTime)){
			holder.time.setText("");
		}else{
			holder.time.setText(getTime);
		}
		//4、标签种类
		if(isStringNull(getTag)){
			holder.tag1.setText("");
		}else{
			holder.tag1.setText(getTag);
		}
		return convertView;
	}
	
	/**
	 * Returns true for null, "", and the literal text "null".
	 */
	private boolean isStringNull(String string){
		return string==null|| "".equals(string)|| "null".equals(string);
	}
	private class ViewHolder{
		View layout,line;
		ImageView  img;
		TextView name,money,time,tag1;
	}
}
