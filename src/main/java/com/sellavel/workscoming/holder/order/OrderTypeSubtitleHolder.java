/*
 * Shows one subtitle name in the order-type list. Taps anywhere on the row are forwarded to the
 * helper that is passed in at bind time.
 */
package com.sellavel.workscoming.holder.order;

import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.OrderTypeSubtitleBean;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.LItemTouchHelper;

public class OrderTypeSubtitleHolder extends BaseHolder implements View.OnClickListener {

    private TextView name;

    public OrderTypeSubtitleHolder(View itemView) {
        super(itemView);

        name = (TextView) itemView.findViewById(R.id.item_order_type_sub_name);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onBind(ItemBaseBean bean, LItemTouchHelper helper) {
        // The helper is handed to super here, and onClick later reads the inherited helper field.
        super.onBind(bean, helper);
        OrderTypeSubtitleBean data = (OrderTypeSubtitleBean) bean;
        name.setText(data.name);
    }

    @Override
    public void onClick(View view) {
        // Passes this holder and the row view to the helper, so the listener can tell which row
        // was tapped.
        helper.onItemViewClick(this, view);
    }
}
