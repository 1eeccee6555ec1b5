package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellavel.workscoming.bean.TaskTypeParentBean;

import java.util.List;

/**
 * 筛选弹窗(ChoosePopwindow)的第一列：一级分类，选中(isChoose)的一项高亮
 */
public class PopListOneAdapter extends BaseAdapter {

	private Context context;
	private List<TaskTypeParentBean> items;
	private View.OnClickListener onClickListener;

	/**
	 * onClickListener, when given, is set on each row; the pop windows pass null and handle taps
	 * through the ListView's item listener.
	 */
	public PopListOneAdapter(Context context, List<TaskTypeParentBean> items, View.OnClickListener onClickListener) {
		this.context = context;
		this.items = items;
		this.onClickListener = onClickListener;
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
		TaskTypeParentBean bean = items.get(position);
		return PopListTwoAdapter.bindRow(context, convertView, bean.getName(), bean.isChoose(), position, onClickListener);
	}
}
