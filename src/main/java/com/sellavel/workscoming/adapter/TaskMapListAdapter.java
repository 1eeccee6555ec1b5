package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.Address;

import java.util.List;

/**
 * 地图选址页周边地点列表的适配器：每行显示一个地点。
 * 行的点击由列表的 OnItemClickListener 处理
 */
public class TaskMapListAdapter extends BaseAdapter {

    private Context context;
    private List<Address> addresses;

    public TaskMapListAdapter(Context context, List<Address> addresses, View.OnClickListener onClickListener) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            text.setPadding(padding, padding, padding, padding);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setTextColor(context.getResources().getColor(R.color.textcolor));
        }
        text.setText(addresses.get(position).getAddress());
        return text;
    }
}
