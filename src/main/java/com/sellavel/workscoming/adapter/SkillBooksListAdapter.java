/*
 * Displays SkillBooksBean entries as ListView rows, reusing inflated rows through a ViewHolder
 * stored in each row's tag. Row contents come from the entry's title and its first picture, with a
 * private isStringNull check deciding what counts as missing.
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
import com.sellavel.workscoming.bean.SkillBooksBean;

import java.util.List;

public class SkillBooksListAdapter extends BaseAdapter{
	private Context context;
	private List<SkillBooksBean> books;
	private LayoutInflater inflater;
	private View.OnClickListener onClickListener;
	
	public SkillBooksListAdapter(Context context,List<SkillBooksBean> books,View.OnClickListener onClickListener) {
		this.context = context;
		this.books = books;
		inflater = LayoutInflater.from(context);
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Recycles convertView through the holder tag. Only the name and the main image are bound.
	 * Each is set when isStringNull accepts the value and cleared otherwise.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView =  inflater.inflate(R.layout.item_skill_confirm, null);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_item_skillConfirm);
			holder.logo = (ImageView) convertView.findViewById(R.id.icon_item_skillConfirm);
			holder.name = (TextView) convertView.findViewById(R.id.tv_skillConfirm_name);
			holder.state = (TextView) convertView.findViewById(R.id.tv_skillConfirm_state);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String getTitle = books.get(position).getTitle();
		String getPic1 = books.get(position).getPic1();
		
		// A missing title writes an empty string instead of a placeholder, clearing any text left
		// from the row's previous use.
		if (!isStringNull(getTitle)) {
			holder.name.setText(getTitle);
		} else {
			holder.name.setText("");
		}
		
		// Without a picture, cancelDisplayTask stops any load still pending for this recycled
		// ImageView before the drawable is cleared, so a late result from the previous entry
		// cannot reappear.
		if (!isStringNull(getPic1)) {
			ImageLoader.getInstance().displayImage(getPic1, holder.img);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.img);
			holder.img.setImageDrawable(null);
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		View layout;
		ImageView img,logo;
		TextView name;
		TextView job;
		TextView state;
		View line;
	}
	
	/**
	 * Returns true for null, the empty string and the literal text "null", so any of these counts
	 * as missing; "Null" in another letter case passes as a real value.
	 */
	private boolean isStringNull(String string){
		return string == null  || "".equals(string) || "null".equals(string);
	}
	
}
