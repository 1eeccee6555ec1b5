/*
 * Lists categories down the left side of a chooser. There is one centered TextView per category,
 * created in code and reused, with a new name set on each call.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.JobTagsChild;

import java.util.List;

/**
 * 职位选择左侧的类别列表：每行是一个 id 为 R.id.item_left_listview_text 的文字，
 * 选中行的颜色由界面在点击时设置
 */
public class JobChooseLeftListAdapter extends BaseAdapter {
	private Context context;
	private List<JobTagsChild> childs;

	public JobChooseLeftListAdapter(Context context, List<JobTagsChild> childs) {
		this.context = context;
		this.childs = childs;
	}

	@Override
	public int getCount() {
		return childs.size();
	}

	@Override
	public Object getItem(int position) {
		return childs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name = (TextView) convertView;
		if (name == null) {
			float density = context.getResources().getDisplayMetrics().density;
			name = new TextView(context);
			// The row view itself carries this id, so code outside the adapter can look up the
			// text in a clicked row.
			name.setId(R.id.item_left_listview_text);
			// Rows are full width and 48dp tall; AbsListView.LayoutParams suit the list parent.
			name.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
			name.setGravity(Gravity.CENTER);
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			// This gray is applied only when a row is first made, not when it is reused.
			name.setTextColor(0xFF666666);
		}
		name.setText(childs.get(position).getName());
		return name;
	}
}
