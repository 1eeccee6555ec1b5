/*
 * Lists TaskTypeParentBean entries as ListView rows, each with a name and an arrow. getView reuses
 * rows through a ViewHolder kept in the view's tag. On each bind it decides the arrow from the
 * bean's list of child types.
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
import com.sellavel.workscoming.bean.TaskTypeChildBean;
import com.sellavel.workscoming.bean.TaskTypeParentBean;

import java.util.List;

public class TaskTypeParentAdapter extends BaseAdapter {

	private Context context;
	private List<TaskTypeParentBean> parents;
	private LayoutInflater inflater;
	private View.OnClickListener onClickListener;

	public TaskTypeParentAdapter(Context context, List<TaskTypeParentBean> parents, View.OnClickListener onClickListener) {
		this.context = context;
		this.parents = parents;
		inflater = LayoutInflater.from(context);
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		// Prints the list size to standard output each time the count is read.
		System.out.println("parent.size:"+parents.size());
		return parents.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns zero for every position, so rows are not
		// identified through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_task_type_parent, null);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_typeParent_arrow);
			holder.name = (TextView) convertView.findViewById(R.id.tv_typeParent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// The child list may be null; a null list and an empty list both hide the arrow in the
		// check below.
		List<TaskTypeChildBean> childs = parents.get(position).getTaskChilds();
		
		// 有子分类时显示箭头
		if(childs!=null&&childs.size()>0) {
			holder.img.setVisibility(View.VISIBLE);
		}else {
			holder.img.setVisibility(View.GONE);
		}
		
		// The name is set as it is, with no placeholder for a missing value.
		holder.name.setText(parents.get(position).getName());

		return convertView;
	}

	/**
	 * Child views of one row, found once per inflated row and kept in its tag.
	 */
	private class ViewHolder {
		/** 布局 */
		View layout;
		/** 图片 */
		ImageView icon;
		/** 标题 */
		TextView text;
		/** 时间 */
		TextView time;
		/** 标签 */
		TextView tag1;

		TextView tag2;
		/** 分割线 */
		View line;
		
		ImageView img;
		
		TextView name;

	}
}
