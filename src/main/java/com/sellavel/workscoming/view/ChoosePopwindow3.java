/*
 * Shows a three-column popup of task type parents, the children of the chosen parent and the tags
 * of the chosen child, and reports a tag through TypeChooseItemClick. The columns start from the
 * first parent and its first child, so both of those lists must be non-empty. A left click refills
 * the middle column, a middle click refills the right one, and a right click marks that tag,
 * reports its id as text with its position and title, and dismisses. A release above pop_menu only
 * dismisses, with no callback.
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
import com.sellavel.workscoming.adapter.PopListThreeAdapter;
import com.sellavel.workscoming.adapter.PopListTwoAdapter;
import com.sellavel.workscoming.bean.Tag;
import com.sellavel.workscoming.bean.TaskTypeChildBean;
import com.sellavel.workscoming.bean.TaskTypeParentBean;

import java.util.ArrayList;
import java.util.List;

public class ChoosePopwindow3 extends PopupWindow implements View.OnClickListener{

	private View mPopView;
	private View leftRelativt;
	private View middleRelative;
	private View rightRelative;
	private ListView listLeft;
	private ListView listMiddle;
	private ListView listRight;
	private PopListOneAdapter oneAdapter ;
	private PopListTwoAdapter twoAdapter ;
	private PopListThreeAdapter threeAdapter ;
	private Context context;
	private TypeChooseItemClick typeClick;
	private List<TaskTypeParentBean> lefts ;
	/**
	 * middles and rights are kept equal to the lists last handed to twoAdapter and threeAdapter,
	 * so a click position indexes the row that was tapped.
	 */
	private List<TaskTypeChildBean> middles = new ArrayList<>();
	private List<Tag> rights = new ArrayList<>();

	public ChoosePopwindow3(Context context, List<TaskTypeParentBean> items, TypeChooseItemClick typeClick)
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
		mPopView = inflater.inflate(R.layout.view_with_three, null);
		leftRelativt = mPopView.findViewById(R.id.rel_pop3_left);
		middleRelative = mPopView.findViewById(R.id.rel_pop3_middle);
		rightRelative = mPopView.findViewById(R.id.rel_pop3_right);
		leftRelativt.setOnClickListener(this);
		// Making the three panels clickable lets them consume taps, so only touches outside them
		// reach the root's touch listener.
		middleRelative.setOnClickListener(this);
		rightRelative.setOnClickListener(this);
		listLeft = (ListView) mPopView.findViewById(R.id.lv_pop3_left);
		listMiddle = (ListView) mPopView.findViewById(R.id.lv_pop3_middle);
		listRight = (ListView) mPopView.findViewById(R.id.lv_pop3_right);
		oneAdapter = new PopListOneAdapter( context, lefts, null);
		listLeft.setAdapter(oneAdapter);
		middles = lefts.get(0).getTaskChilds();
		twoAdapter = new PopListTwoAdapter(context, middles, null);
		listMiddle.setAdapter(twoAdapter);
		// The right column starts with the tags of the first child of the first parent, matching
		// the middle column's initial data.
		rights = middles.get(0).getTags();
		threeAdapter = new PopListThreeAdapter(context, rights, null);
		listRight.setAdapter(threeAdapter);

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

				// Only the middle column is refilled; the right column keeps the tags it showed
				// until a middle item is clicked.
				List<TaskTypeChildBean> clickMiddles = lefts.get(position).getTaskChilds();
				System.out.println("clickMiddles---"+clickMiddles.size());
				// 中间列点击时要用当前显示的列表
				middles = clickMiddles;
				twoAdapter.setItems(clickMiddles);
				twoAdapter.notifyDataSetChanged();

			}
		});

		listMiddle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				for (int i = 0; i < middles.size(); i++) {
					if (i == position) {
						middles.get(i).setChoose(true);
					} else {
						middles.get(i).setChoose(false);
					}
				}
				twoAdapter.notifyDataSetChanged();

				// Clicking middle item 1 shows that child's tags; a right tap at position 0 then
				// reports the first of those tags.
				List<Tag> clickRights = middles.get(position).getTags();
				System.out.println("clickRights---"+clickRights.size());
				// 右侧点击时要用当前显示的列表
				rights = clickRights;
				threeAdapter.setItems(clickRights);
				threeAdapter.notifyDataSetChanged();

			}
		});

		listRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override 
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				for (int i = 0; i < rights.size(); i++) {
					if (i == position) {
						// Tags carry their mark through setSelected, written into the shared Tag
						// beans so it remains when the list is shown again.
						rights.get(i).setSelected(true);
					} else {
						rights.get(i).setSelected(false);
					}
				}
				// String concatenation turns the tag id into text for the callback, which receives
				// the tag's title as the name.
				typeClick.clickedItem(""+rights.get(position).getId(), position,rights.get(position).getTitle());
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
						dismiss();
					}
				}
				// Every touch on the root is consumed whether or not it closes the popup.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {

	}
}
