/*
 * Renders each nearby place as a plain TextView built in code rather than from a layout; the view
 * is styled once when created and afterwards reused by the list, so scrolling only swaps the text.
 * context, addresses and dp are inherited from AddressListAdapter, since this class declares none
 * of them.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.Address;

import java.util.List;

/**
 * 地图选址页周边地点列表的适配器：每行显示一个地点。
 * 行的点击由列表的 OnItemClickListener 处理
 */
public class TaskMapListAdapter extends AddressListAdapter {

    public TaskMapListAdapter(Context context, List<Address> addresses, View.OnClickListener onClickListener) {
        super(context, addresses, onClickListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast succeeds only if every recycled view is a TextView made by this method; a
        // recycled view of any other type would throw ClassCastException here.
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(context);
            int padding = dp(12);
            text.setPadding(padding, padding, padding, padding);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setTextColor(context.getResources().getColor(R.color.textcolor));
        }
        // Padding, size and colour are set only for new views, so a reused view keeps them and
        // only the address text of the current position is replaced.
        text.setText(addresses.get(position).getAddress());
        return text;
    }
}
