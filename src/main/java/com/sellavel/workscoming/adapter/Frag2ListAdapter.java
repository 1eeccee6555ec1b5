/*
 * Supplies rows for a friends ListView using the item_frag2_list layout. getView inflates a row
 * only when no recycled view is passed in, caches its image and text views in a ViewHolder kept as
 * the view's tag, and gets that holder back from the tag for a recycled row. The row is returned
 * as inflated or recycled, with no bean values written into it.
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
import com.sellavel.workscoming.bean.Friends;

import java.util.List;

public class Frag2ListAdapter extends BaseAdapter{
	private List<Friends> friends;
	private Context context;
	private LayoutInflater inflater;
	private View.OnClickListener onClickListener;
	public Frag2ListAdapter( Context context, List<Friends> friends,View.OnClickListener onClickListener){
		this.context=context;
		this.friends=friends;
		this.inflater=LayoutInflater.from(context);
		this.onClickListener=onClickListener;
	}
	
	@Override
	public int getCount() {
		// With a null list the adapter still reports two rows, so the ListView shows two bare
		// layout rows; otherwise the count follows the list size.
		return friends==null?2:friends.size();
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
			// Inflating with a null parent means the root's layout_ attributes from XML get no
			// parent to apply to; the ListView sets the row's layout params itself.
			convertView=inflater.inflate(R.layout.item_frag2_list, null);
			holder.img=(ImageView) convertView.findViewById(R.id.item_frag2_head);//头像
			holder.name=(TextView) convertView.findViewById(R.id.item_frag2_text1);//姓名
			holder.text=(TextView) convertView.findViewById(R.id.item_frag2_text2);//内容
			holder.time=(TextView) convertView.findViewById(R.id.item_frag2_text3);//时间
			holder.tag1=(TextView) convertView.findViewById(R.id.item_frag2_text4);//文字标签
			holder.icon=(ImageView) convertView.findViewById(R.id.item_frag2_icon);//图标标签
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		return convertView;
	}
	
	
	
	private class ViewHolder{
		View layout,line;
		ImageView  icon,img;
		TextView name,text,time,tag1,tag2;
	}
}
