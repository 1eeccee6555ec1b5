/*
 * Shows a two-column popup: task type parents on the left and the children of the chosen parent on
 * the right, and reports a child through TypeChooseItemClick. The right column starts with the
 * first parent's children, so the list passed in must not be empty. A left click swaps the right
 * column's data; a right click marks that child, reports its id, position and name, and dismisses.
 * A release above pop_menu reports null, 0, null and dismisses.
 */
package com.sellavel.workscoming.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sellavel.workscoming.Interface.TypeChooseItemClick;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.adapter.PopListOneAdapter;
import com.sellavel.workscoming.adapter.PopListTwoAdapter;
import com.sellavel.workscoming.bean.TaskTypeChildBean;
import com.sellavel.workscoming.bean.TaskTypeParentBean;

import java.util.ArrayList;
import java.util.List;

public class ChoosePopwindow2 extends PopupWindow implements View.OnClickListener{

	private View mPopView;
	private View leftRelativt;
	private View rightRelative;
	private ListView listLeft;
	private ListView listRight;
	private PopListOneAdapter oneAdapter ;
	private PopListTwoAdapter twoAdapter ;
	private Context context;
	private TypeChooseItemClick typeClick;
	private List<TaskTypeParentBean> lefts ;
	/**
	 * Kept equal to the list last given to twoAdapter, so a right-column position indexes the same
	 * child that was tapped.
	 */
	private List<TaskTypeChildBean> rights = new ArrayList<>();

	public ChoosePopwindow2(Context context, List<TaskTypeParentBean> items, TypeChooseItemClick typeClick)
	{
		super(context);
		this.context = context;
		this.lefts = items;
		this.typeClick = typeClick;
		initView();

	}

	private void initView()
	{

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopView = inflater.inflate(R.layout.view_with_two, null);
		leftRelativt = mPopView.findViewById(R.id.rel_pop_left);
		rightRelative = mPopView.findViewById(R.id.rel_pop_right);
		// A click listener makes these panels clickable, so taps on them are consumed there and do
		// not reach the root's touch listener that closes the popup.
		leftRelativt.setOnClickListener(this);
		rightRelative.setOnClickListener(this);
		listLeft = (ListView) mPopView.findViewById(R.id.lv_pop_left);
		listRight = (ListView) mPopView.findViewById(R.id.lv_pop_right);
		oneAdapter = new PopListOneAdapter( context, lefts, null);
		listLeft.setAdapter(oneAdapter);
		rights = lefts.get(0).getTaskChilds();
		twoAdapter = new PopListTwoAdapter(context, rights, null);
		listRight.setAdapter(twoAdapter);

		// 条目点击事件
		listLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				for (int i = 0; i < lefts.size(); i++) {
					if (i == position) {
						lefts.get(i).setChoose(true);
					} else {
						lefts.get(i).setChoose(false);
					}
				}
				oneAdapter.notifyDataSetChanged();

				// Only the right column changes here and nothing is reported yet; clicking parent
				// 2 shows parent 2's children, and a later right tap at position 0 reports the
				// first of them.
				List<TaskTypeChildBean> clickRights = lefts.get(position).getTaskChilds();
				// 右侧点击时要用当前显示的列表
				rights = clickRights;
				twoAdapter.setItems(clickRights);
				twoAdapter.notifyDataSetChanged();

			}
		});

		listRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override 
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				for (int i = 0; i < rights.size(); i++) {
					if (i == position) {
						rights.get(i).setChoose(true);
					} else {
						rights.get(i).setChoose(false);
					}
				}
				twoAdapter.notifyDataSetChanged();
				// Reports the child's own id and name; the parent is not passed on, only the
				// child's position within its parent's list.
				typeClick.clickedItem(rights.get(position).getId(), position,rights.get(position).getName());
				dismiss();
			}
		});

		this.setContentView(mPopView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);// 设置可以获取焦点，在这里设置主要是为了后面设置背景
		ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
		this.setBackgroundDrawable(dw);// 设置框外颜色的透明度
		mPopView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mPopView.findViewById(R.id.pop_menu).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						typeClick.clickedItem(null, 0, null);
						dismiss();
					}
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {

	}
}
