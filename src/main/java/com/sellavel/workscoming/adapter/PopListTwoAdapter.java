package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellavel.workscoming.bean.TaskTypeChildBean;

import java.util.List;

/**
 * 筛选弹窗(ChoosePopwindow2/3)的第二列：所选一级分类下的二级分类，选中(isChoose)的一项高亮
 */
public class PopListTwoAdapter extends BaseAdapter {

	/** 选中行的文字颜色与背景色 */
	private static final int CHOSEN_TEXT_COLOR = 0xff00c3ea;
	private static final int CHOSEN_BG_COLOR = 0xffeeeeee;

	private Context context;
	private List<TaskTypeChildBean> items;
	private View.OnClickListener onClickListener;

	public PopListTwoAdapter(Context context, List<TaskTypeChildBean> items, View.OnClickListener onClickListener) {
		this.context = context;
		this.items = items;
		this.onClickListener = onClickListener;
	}

	/**
	 * 换成另一个一级分类的二级分类，之后调用 notifyDataSetChanged 刷新
	 */
	public void setItems(List<TaskTypeChildBean> items) {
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
		TaskTypeChildBean bean = items.get(position);
		return bindRow(context, convertView, bean.getName(), bean.isChoose(), position, onClickListener);
	}

	/**
	 * 三列共用的一行：一个文字居中的 TextView，tag 为行号
	 */
	static View bindRow(Context context, View convertView, String name, boolean chosen, int position, View.OnClickListener onClickListener) {
		TextView textView;
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(context);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
			textView.setPadding(padding, padding, padding, padding);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		textView.setText(name);
		textView.setTextColor(chosen ? CHOSEN_TEXT_COLOR : 0xff323232);
		textView.setBackgroundColor(chosen ? CHOSEN_BG_COLOR : Color.TRANSPARENT);
		textView.setTag(position);
		if (onClickListener != null) {
			textView.setOnClickListener(onClickListener);
		}
		return textView;
	}
}
