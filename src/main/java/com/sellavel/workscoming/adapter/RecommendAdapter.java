/*
 * Binds a list of Friends records to rows of a ListView, one row per list entry. getView inflates
 * the row layout once, caches its child views in a ViewHolder stored as the row's tag, and on each
 * call fills the head image through the shared ImageLoader plus the name and signature text. The
 * list is held by reference, so the count follows whatever the caller's list holds at the time the
 * ListView asks.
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
import com.sellavel.workscoming.bean.Friends;
import com.sellavel.workscoming.utils.Confirg;

import java.util.List;

/**
 * 推荐列表的配置器
 *
 */
public class RecommendAdapter extends BaseAdapter{
	private Context context;
	private List<Friends> friends;
	private LayoutInflater inflater;
	private View.OnClickListener onClickListener;
	
	public RecommendAdapter(Context context,List<Friends> friends,View.OnClickListener onClickListener) {
		this.context = context;
		this.friends = friends;
		inflater = LayoutInflater.from(context);
		this.onClickListener = onClickListener;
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
		ViewHolder holder = null;
		// A null convertView means no recycled row is available; otherwise the holder saved in the
		// tag is reused, and every field bound below overwrites what the row showed for its
		// previous entry.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView =  inflater.inflate(R.layout.item_friend_recommend, null);
			holder.img = (ImageView) convertView.findViewById(R.id.item_tuijian_head);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_tuijian_icon);
			holder.introduce = (TextView) convertView.findViewById(R.id.item_tuijian_text1);
			holder.name = (TextView) convertView.findViewById(R.id.tv_tuijian_name);
			holder.line = convertView.findViewById(R.id.item_tuijian_bottomLine);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Loads the person's image into the head view using the display options from Confirg.
		ImageLoader.getInstance().displayImage(friends.get(position).getPerson_img(), holder.img,Confirg.options);
		holder.name.setText(friends.get(position).getPerson_name());
		holder.introduce.setText(friends.get(position).getSignature());
		
		return convertView;
	}
	
	private class ViewHolder{
		View layout;
		ImageView img,icon;
		View line;
		TextView name,introduce;
	}

}
