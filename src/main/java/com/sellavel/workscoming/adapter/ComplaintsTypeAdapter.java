/*
 * Backs a single-choice list of named types. Each row is a fixed-height TextView, built in code,
 * reused, and showing one entry's name.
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

import com.sellavel.workscoming.bean.JobTagsChild;

import java.util.List;

/**
 * 单选列表（投诉类型、所在行业）：每行显示一项的名称
 */
public class ComplaintsTypeAdapter extends BaseAdapter {
	private Context context;
	private List<JobTagsChild> types;

	public ComplaintsTypeAdapter(Context context, List<JobTagsChild> types) {
		this.context = context;
		this.types = types;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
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
			// AbsListView.LayoutParams are used because the row's parent is a list view; 48dp
			// becomes 144 px at density 3.
			name.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
			name.setGravity(Gravity.CENTER_VERTICAL);
			// Padding of 15dp goes on the left and right only; vertical centering comes from the
			// gravity set above.
			name.setPadding((int) (15 * density), 0, (int) (15 * density), 0);
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			name.setTextColor(0xff333333);
		}
		// The name is set on every call, because a reused row still holds another entry's text.
		name.setText(types.get(position).getName());
		return name;
	}
}
