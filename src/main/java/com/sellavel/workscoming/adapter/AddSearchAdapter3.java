/*
 * Adapts a list of search results to a list view. Each row is one TextView showing the item's
 * name, created in code once and then reused.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.AddSearchBean;

import java.util.List;

/**
 * 首页搜索第三个列表（招聘）的适配器，每行显示一项的名称
 */
public class AddSearchAdapter3 extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so the caller changes this list and calls notifyDataSetChanged to update
     * the rows.
     */
    private List<AddSearchBean> list;

    public AddSearchAdapter3(Context context, List<AddSearchBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row this adapter makes is a TextView, so a recycled view is reused as is and only
        // its text changes.
        TextView name = (TextView) convertView;
        if (name == null) {
            name = new TextView(context);
            // 12dp of padding on every side, converted to pixels for the current screen.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            name.setPadding(padding, padding, padding, padding);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            name.setTextColor(context.getResources().getColor(R.color.textcolor));
        }
        name.setText(list.get(position).getName());
        return name;
    }
}
