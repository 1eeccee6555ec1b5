/*
 * Fills the first filter column with top-level categories. Each row's text comes from getName and
 * its highlight from isChoose.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.view.View;

import com.sellavel.workscoming.bean.TaskTypeParentBean;

import java.util.List;

/**
 * 筛选弹窗(ChoosePopwindow)的第一列：一级分类，选中(isChoose)的一项高亮
 */
public class PopListOneAdapter extends PopListAdapter<TaskTypeParentBean> {

	/**
	 * Passes everything to PopListAdapter, which builds and styles the rows.
	 */
	public PopListOneAdapter(Context context, List<TaskTypeParentBean> items, View.OnClickListener onClickListener) {
		super(context, items, onClickListener);
	}

	@Override
	protected String nameOf(TaskTypeParentBean item) {
		return item.getName();
	}

	@Override
	protected boolean isChosen(TaskTypeParentBean item) {
		return item.isChoose();
	}
}
