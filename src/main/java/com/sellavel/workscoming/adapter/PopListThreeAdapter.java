package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellavel.workscoming.bean.Tag;

import java.util.List;

/**
 * 筛选弹窗(ChoosePopwindow3)的第三列：所选二级分类下的标签，选中(isSelected)的一项高亮
 */
public class PopListThreeAdapter extends BaseAdapter {

	private Context context;
	private List<Tag> items;
	private View.OnClickListener onClickListener;

	public PopListThreeAdapter(Context context, List<Tag> items, View.OnClickListener onClickListener) {
		this.context = context;
		this.items = items;
		this.onClickListener = onClickListener;
	}

	/**
	 * 换成另一个二级分类的标签，之后调用 notifyDataSetChanged 刷新
	 */
	public void setItems(List<Tag> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Tag tag = items.get(position);
		return PopListTwoAdapter.bindRow(context, convertView, tag.getTitle(), tag.isSelected(), position, onClickListener);
	}
}
