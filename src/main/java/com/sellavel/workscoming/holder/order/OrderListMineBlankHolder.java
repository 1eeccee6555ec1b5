/*
 * Blank spacer row at the top of the order list, and its onBind only passes the bean on to
 * BaseHolder.
 */
package com.sellavel.workscoming.holder.order;

import android.view.View;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.listener.BaseHolder;

/**订单列表-顶部空余位置*/
public class OrderListMineBlankHolder extends BaseHolder {
    public static final int LAYOUT_ID = R.layout.item_order_list_mine_blank;

    public OrderListMineBlankHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBind(ItemBaseBean bean) {
        super.onBind(bean);
    }
}
