/*
 * Fills the third filter column with tags. Each row's text comes from getTitle and its highlight
 * from isSelected.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.view.View;

import com.sellavel.workscoming.bean.Tag;

import java.util.List;

/**
 * 筛选弹窗(ChoosePopwindow3)的第三列：所选二级分类下的标签，选中(isSelected)的一项高亮
 */
public class PopListThreeAdapter extends PopListAdapter<Tag> {

	/**
	 * Row building and styling both happen in PopListAdapter.
	 */
	public PopListThreeAdapter(Context context, List<Tag> items, View.OnClickListener onClickListener) {
		super(context, items, onClickListener);
	}

	@Override
	protected String nameOf(Tag item) {
		return item.getTitle();
	}

	@Override
	protected boolean isChosen(Tag item) {
		return item.isSelected();
	}
}
