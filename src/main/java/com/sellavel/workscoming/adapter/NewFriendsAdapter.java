/*
 * Binds a list of Friends records into list rows, and reuses each inflated row through a
 * ViewHolder stored in the row's tag. For each position, getView shows the record's picture, name
 * and message, then sets the action button's text and look from the record's btn and status
 * values. The click listener passed to the constructor is attached to every row's button. The row
 * position is written into that button's tag. The adapter holds the caller's list by reference, so
 * rows show whatever the list contains when the view next asks.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.sellavel.workscoming.utils.StringUtil;

import java.util.List;

public class NewFriendsAdapter extends BaseAdapter {
	private Context context;
	private List<Friends> friendsList;
	private LayoutInflater inflater;
	private View.OnClickListener onClickListener;

	public NewFriendsAdapter(Context context, List<Friends> friendsList,
			View.OnClickListener onClickListener) {
		this.context = context;
		this.friendsList = friendsList;
		inflater = LayoutInflater.from(context);
		this.onClickListener = onClickListener;

	}

	@Override
	public int getCount() {
		return friendsList.size();
	}

	@Override
	public Object getItem(int position) {

		return friendsList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated. A recycled row reuses the holder
		// stored in its tag, so any new view id has to be looked up in this branch before it can
		// be filled below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_new_friends, null);
			holder.layout = convertView.findViewById(R.id.layout_item_frag1_list3);
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_newFriends_head);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.item_newFriends_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_newFriends_name);
			holder.from = (TextView) convertView
					.findViewById(R.id.item_newFriends_text1);
			holder.add = (TextView) convertView
					.findViewById(R.id.tv_add_newFriends);
			holder.state=(TextView) convertView
					.findViewById(R.id.tv_add_state);
			holder.line=convertView
					.findViewById(R.id.item_frag1_list3_bottomLine);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		
		// The listener and tag are set on every call, not only at inflation. A recycled button
		// would otherwise keep the position of the row it showed before, and the listener would
		// read the wrong record from it.
		holder.add.setOnClickListener(onClickListener);
		holder.add.setTag(position);
		
		
		String getImage = friendsList.get(position).getPerson_img();
		String getName = friendsList.get(position).getPerson_name();
		String getMsg = friendsList.get(position).getMsg();
		String getBtn=friendsList.get(position).getBtn();
		String getState=friendsList.get(position).getStatus();
		System.out.println("getName:===" + getName + "\ngetMsg:===" + getMsg);
		// Each field also has an empty branch that resets it. Without it, a recycled row would
		// keep the previous record's picture or text.
		if (!StringUtil.isEmpty(getImage)) {
			ImageLoader.getInstance().displayImage(getImage, holder.img, Confirg.options);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.img, Confirg.options);
		}
		if (!StringUtil.isEmpty(getName)) {
			holder.name.setText(getName);
		} else {
			holder.name.setText("");
		}
		if (!StringUtil.isEmpty(getMsg)) {
			holder.from.setText(getMsg);
		} else {
			holder.from.setText("");
		}
		
		if (!StringUtil.isEmpty(getBtn)) {
			holder.add.setText(getBtn);
			
			// Only status "0" gives white text on the rounded shape. Any other status, for example
			// "1" or null, gives grey 0xff666666 text on a white background.
			if("0".equals(getState)){
				holder.add.setTextColor(Color.WHITE);
				holder.add.setBackgroundResource(R.drawable.shape_btn_with_corners);
			}else{
				holder.add.setTextColor(0xff666666);
				holder.add.setBackgroundColor(Color.WHITE);
			}
		} else {
			holder.add.setText("");
		}
		
		
		return convertView;
	}

	private class ViewHolder {
		ImageView img, icon;
		TextView name, from, add,state;
		View layout,line;
	}

}
