/*
 * Shows one order-type subtitle row: onBind copies the bean's name into the label, and a click
 * anywhere on the row is passed with the clicked view to the LItemTouchHelper from the last bind.
 */
package com.sellavel.workscoming.listener;

import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.OrderTypeSubtitleBean;

public class OrderTypeSubtitleHolder extends BaseHolder implements View.OnClickListener {
    public TextView name;

    public OrderTypeSubtitleHolder(View itemView) {
        super(itemView);

        name = (TextView) itemView.findViewById(R.id.item_order_type_sub_name);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onBind(ItemBaseBean bean, LItemTouchHelper helper) {
        super.onBind(bean, helper);
        // Binding a bean that is not an OrderTypeSubtitleBean throws ClassCastException.
        OrderTypeSubtitleBean b = (OrderTypeSubtitleBean) bean;

        name.setText(b.name);
    }

    @Override
    public void onClick(View view) {
        helper.onItemViewClick(this,view);
    }
}
