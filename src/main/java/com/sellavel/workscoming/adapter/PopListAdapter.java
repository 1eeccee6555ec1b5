/*
 * Base adapter for the filter pop-ups' list columns. It makes or recycles a centered TextView per
 * item, then styles it by asking the subclass for the item's name and chosen state. Highlight
 * colors, tag and optional click listener are applied on every bind.
 */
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

import java.util.List;

/**
 * 筛选弹窗(ChoosePopwindow/2/3)三列共用的列表：每行一个文字居中的 TextView，tag 为行号，
 * 选中的一项高亮。子类给出一项的名称与是否选中。
 */
public abstract class PopListAdapter<T> extends BaseAdapter {

	/** 选中行的文字颜色与背景色 */
	private static final int CHOSEN_TEXT_COLOR = 0xff00c3ea;
	private static final int CHOSEN_BG_COLOR = 0xffeeeeee;

	private Context context;
	/**
	 * May be null; getCount then reports zero, so the list never asks getView or getItem for a
	 * row.
	 */
	private List<T> items;
	private View.OnClickListener onClickListener;

	/**
	 * onClickListener, when given, is set on each row; the pop windows pass null and handle taps
	 * through the ListView's item listener.
	 */
	protected PopListAdapter(Context context, List<T> items, View.OnClickListener onClickListener) {
		this.context = context;
		this.items = items;
		this.onClickListener = onClickListener;
	}

	/**
	 * 换成另一组数据，之后调用 notifyDataSetChanged 刷新
	 */
	public void setItems(List<T> items) {
		// No copy is made, so later edits to the passed list also show up.
		this.items = items;
	}

	/** 一项显示的文字 */
	protected abstract String nameOf(T item);

	/** 一项是否选中 */
	protected abstract boolean isChosen(T item);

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
		T item = items.get(position);
		boolean chosen = isChosen(item);
		TextView textView;
		// The instanceof check also covers a null convertView, which then gets a new TextView.
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(context);
			// 12dp of padding, converted to pixels for this screen.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
			textView.setPadding(padding, padding, padding, padding);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		textView.setText(nameOf(item));
		// Color and background are set on every call, so a recycled row does not keep an old
		// highlight.
		textView.setTextColor(chosen ? CHOSEN_TEXT_COLOR : 0xff323232);
		textView.setBackgroundColor(chosen ? CHOSEN_BG_COLOR : Color.TRANSPARENT);
		// The row's position, for click handlers that read the tag.
		textView.setTag(position);
		// With null, no listener is set here, and a reused row keeps the one it had from this same
		// adapter.
		if (onClickListener != null) {
			textView.setOnClickListener(onClickListener);
		}
		return textView;
	}
}
