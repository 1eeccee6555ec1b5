/*
 * Binds NoticeBean records into list rows, and reuses each inflated row through the ViewHolder
 * kept in its tag. For each position, getView shows the company name, the message and the add time
 * as text, and loads the logo into the icon view. Any field whose value is empty is cleared, so a
 * recycled row does not keep the previous notice's content. The list is held by reference, so the
 * rows follow it as it changes.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.NoticeBean;
import com.sellavel.workscoming.utils.Confirg;
import com.sellavel.workscoming.utils.StringUtil;

import java.util.List;

public class NoticeListAdapter extends BaseAdapter {
	
	private Context context;
	private List<NoticeBean> friends;
	private LayoutInflater inflater;
	private View.OnClickListener onClickListener;
	public NoticeListAdapter(Context context,List<NoticeBean> friends,View.OnClickListener onClickListener){
		this.context=context;
		this.friends=friends;
		inflater=LayoutInflater.from(context);
		this.onClickListener=onClickListener;
	}
	@Override
	public int getCount() {
		return friends.size();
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
		ViewHolder holder;
		// Lookups happen once per inflated row, and a recycled row gets its holder back from the
		// tag. A view added to the layout must be looked up here before the code below can fill
		// it.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_notice_list, null);
			holder.img=(ImageView) convertView.findViewById(R.id.item_notice_head);
			holder.name=(TextView) convertView.findViewById(R.id.item_notice_text1);
			holder.text=(TextView) convertView.findViewById(R.id.item_notice_text2);
			holder.time=(TextView) convertView.findViewById(R.id.item_notice_text3);
			holder.tag1=(TextView) convertView.findViewById(R.id.item_notice_text4);
			holder.icon=(ImageView) convertView.findViewById(R.id.item_notice_icon);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// the bottom line is never looked up in this layout
		if(holder.line!=null){
			// Only the last row hides its divider. With five notices, position 4 hides it and
			// positions 0 to 3 show it.
			if(position==friends.size()-1){
				holder.line.setVisibility(View.GONE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
			}
		}
		
		String getName=friends.get(position).getCompany_name();
		String getMsg=friends.get(position).getMsg();
		String getAddTime=friends.get(position).getAddtime();
		String getImage=friends.get(position).getLogo_img();
		
		if(!StringUtil.isEmpty(getName)){
			holder.name.setText(getName);
		}else{
			holder.name.setText("");
		}
		if(!StringUtil.isEmpty(getMsg)){
			holder.text.setText(getMsg);
		}else{
			holder.text.setText("");
		}
		if(!StringUtil.isEmpty(getAddTime)){
			holder.time.setText(getAddTime);
		}else{
			holder.time.setText("");
		}
		// The logo goes into the icon view, not the head view. An empty value still goes through
		// the loader with the same options, so the recycled row's old logo is replaced.
		if(!StringUtil.isEmpty(getImage)){
			ImageLoader.getInstance().displayImage(getImage, holder.icon, Confirg.options);
		}else{
			ImageLoader.getInstance().displayImage(null, holder.icon, Confirg.options);
		}
		
		
		return convertView;
	}
	
	private class ViewHolder{
		View layout,line;
		ImageView img,icon;
		TextView name,tag2,text,time,tag1;
	}

}
