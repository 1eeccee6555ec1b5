/*
 * Binds the top card of an ongoing order. It loads the image through the inherited requestManager,
 * sets the title and the price with a currency prefix, and tints the image card with the bean's
 * typeColor. The funnel background takes the primary colour and is set once in the constructor,
 * because it does not depend on the bound bean.
 */
package com.sellavel.workscoming.holder.order;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.order.OrderStateBean;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.view.FunnelDrawable;

public class OrderStateGoingTopHolder extends BaseHolder {

    public static final int LAYOUT_ID = R.layout.item_order_state_doing_top;
    private ImageView imageView;
    private TextView titleView;
    private TextView priceView;
    private CardView bgView;

    public OrderStateGoingTopHolder(View itemView) {
        super(itemView);
        FunnelDrawable funnelDrawable = new FunnelDrawable();
        funnelDrawable.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        itemView.findViewById(R.id.item_order_state_doing_top_bg).setBackground(funnelDrawable);

        imageView = (ImageView) itemView.findViewById(R.id.item_order_state_doing_top_img);
        titleView = (TextView) itemView.findViewById(R.id.item_order_state_doing_top_title);
        priceView = (TextView) itemView.findViewById(R.id.item_order_state_doing_top_price);
        bgView = (CardView) itemView.findViewById(R.id.item_order_state_doing_top_img_bg);
    }

    @Override
    public void onBind(ItemBaseBean bean) {
        super.onBind(bean);
        OrderStateBean orderStateBean = (OrderStateBean) bean;
        requestManager.load(orderStateBean.img).into(imageView);
        titleView.setText(orderStateBean.title);
        // The price is concatenated exactly as stored, so any number formatting has to come from
        // the bean's value.
        priceView.setText("¥" + orderStateBean.price);
        // typeColor is used directly as an ARGB colour int, so a value of 0 makes the card fully
        // transparent.
        bgView.setCardBackgroundColor(orderStateBean.typeColor);
    }
}
