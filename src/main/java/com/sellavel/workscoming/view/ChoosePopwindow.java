/*
 * Shows a full-width popup with one list of task type parents and reports the pick through
 * TypeChooseItemClick. Tapping an item marks it as the only chosen entry in the caller's list,
 * refreshes the adapter, reports its id, position and name, then dismisses. Releasing a touch
 * above the pop_menu view reports null, 0, null and dismisses, so the caller also learns of a
 * close without a choice.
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
import com.sellavel.workscoming.bean.TaskTypeParentBean;

import java.util.List;

public class ChoosePopwindow extends PopupWindow {

	private Context context;
	private TypeChooseItemClick typeClick;
	private List<TaskTypeParentBean> items ;
	private View mPopView;
	private ListView listview;
	private PopListOneAdapter oneAdapter ;


	public ChoosePopwindow(Context context, List<TaskTypeParentBean> items, TypeChooseItemClick typeClick)
	{
		super(context);
		this.context = context;
		this.items = items;
		this.typeClick = typeClick;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopView = inflater.inflate(R.layout.view_with_one, null);
		listview = (ListView) mPopView.findViewById(R.id.lv_pop_one);
		oneAdapter = new PopListOneAdapter( context, items, null);
		listview.setAdapter(oneAdapter);

		// 条目点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Flags are written into the caller's beans, so the choice is still marked the
				// next time this list is shown.
				for (int i = 0; i < items.size(); i++) {
					if (i == position) {
						items.get(i).setChoose(true);
					} else {
						items.get(i).setChoose(false);
					}
				}
				oneAdapter.notifyDataSetChanged();

				typeClick.clickedItem(items.get(position).getId(), position, items.get(position).getName());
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
				// The top of pop_menu within the root is the boundary; y is measured in the root's
				// coordinates.
				int height = mPopView.findViewById(R.id.pop_menu).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						typeClick.clickedItem(null, 0, null);
						dismiss();
					}
				}
				// Every touch on the root is consumed; only a release whose y lies above that
				// boundary closes the window.
				return true;
			}
		});
	}

}
