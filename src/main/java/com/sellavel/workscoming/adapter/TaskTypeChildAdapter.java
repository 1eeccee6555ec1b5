/*
 * Lists TaskTypeChildBean entries as ListView rows, each with a name and a selection mark. Rows
 * are reused through a ViewHolder kept in the view's tag. On each bind the mark is shown only when
 * the bean's isChoose flag is set, so selection lives in the beans, not in the adapter.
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

import java.util.List;

public class TaskTypeChildAdapter extends BaseAdapter {

	private Context context;
	private List<TaskTypeChildBean> childs;
	private LayoutInflater inflater;
	private View.OnClickListener onClickListener;

	public TaskTypeChildAdapter(Context context, List<TaskTypeChildBean> childs, View.OnClickListener onClickListener) {
		this.context = context;
		this.childs = childs;
		inflater = LayoutInflater.from(context);
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return childs.size();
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
			convertView = inflater.inflate(R.layout.item_task_type, null);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_taskType_select);
			holder.name = (TextView) convertView.findViewById(R.id.tv_item_taskType);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set visibility so a recycled row drops the mark of the child it showed
		// before.
		if(childs.get(position).isChoose()) {
			holder.img.setVisibility(View.VISIBLE);
		}else {
			holder.img.setVisibility(View.GONE);
		}
		
		// The name is set as it is, with no placeholder for a missing value.
		holder.name.setText(childs.get(position).getName());

		return convertView;
	}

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
