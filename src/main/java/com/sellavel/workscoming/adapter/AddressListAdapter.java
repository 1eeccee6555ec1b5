/*
 * Shows address search results. Each row is a vertical pair of text views: the detail line on top
 * and the address below it in smaller gray text. Rows are built in code once and their two text
 * views are kept in a ViewHolder stored as the row's tag. A recycled row only gets new text.
 */
package com.sellavel.workscoming.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.Address;

import java.util.List;

/**
 * 地址搜索结果列表的适配器：每行上面是地点，下面是所在城市。
 * 行的点击由列表的 OnItemClickListener 处理
 */
public class AddressListAdapter extends BaseAdapter {

    protected final Context context;
    /**
     * Protected so subclasses can read the same results; the list is used as given, so edits show
     * after notifyDataSetChanged.
     */
    protected final List<Address> addresses;

    public AddressListAdapter(Context context, List<Address> addresses, View.OnClickListener onClickListener) {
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            int padding = dp(12);
            layout.setPadding(padding, padding, padding, padding);
            holder.title = new TextView(context);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.title.setTextColor(context.getResources().getColor(R.color.textcolor));
            holder.subtitle = new TextView(context);
            holder.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.subtitle.setTextColor(context.getResources().getColor(R.color.gray));
            layout.addView(holder.title);
            layout.addView(holder.subtitle);
            convertView = layout;
            // The holder stored as the tag lets a recycled row skip building its views and finding
            // its children again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Address address = addresses.get(position);
        // getDetail fills the top line and getAddress fills the second.
        holder.title.setText(address.getDetail());
        holder.subtitle.setText(address.getAddress());
        return convertView;
    }

    /**
     * Converts dp to whole pixels by truncation: 12dp at density 2.0 is 24 px, and at density 1.5
     * it is 18 px.
     */
    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private class ViewHolder {
        TextView title;
        TextView subtitle;
    }
}
