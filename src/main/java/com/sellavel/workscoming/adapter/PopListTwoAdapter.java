/*
 * Fills the second filter column with subcategories. Each row is named by getName and highlighted
 * when isChoose is true.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.view.View;

import com.sellavel.workscoming.bean.TaskTypeChildBean;

import java.util.List;

/**
 * 筛选弹窗(ChoosePopwindow2/3)的第二列：所选一级分类下的二级分类，选中(isChoose)的一项高亮
 */
public class PopListTwoAdapter extends PopListAdapter<TaskTypeChildBean> {

	/**
	 * All row work is done by PopListAdapter; this class only maps the bean's fields to a name and
	 * a chosen state.
	 */
	public PopListTwoAdapter(Context context, List<TaskTypeChildBean> items, View.OnClickListener onClickListener) {
		super(context, items, onClickListener);
	}

	@Override
	protected String nameOf(TaskTypeChildBean item) {
		return item.getName();
	}

	@Override
	protected boolean isChosen(TaskTypeChildBean item) {
		return item.isChoose();
	}
}
