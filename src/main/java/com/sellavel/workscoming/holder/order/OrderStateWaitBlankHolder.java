/*
 * Holds a static blank row that binds no data; it only exposes the layout id used to inflate it.
 */
package com.sellavel.workscoming.holder.order;

import android.view.View;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.listener.BaseHolder;

public class OrderStateWaitBlankHolder extends BaseHolder {

    public static final int LAYOUT_ID = R.layout.item_order_state_wait_blank;

    public OrderStateWaitBlankHolder(View itemView) {
        super(itemView);
    }
}
