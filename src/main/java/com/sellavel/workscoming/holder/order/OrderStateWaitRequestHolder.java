/*
 * Binds a pending order request: a circular image, the title with a fixed suffix, and the phone,
 * optional message, price and request time, each with a fixed prefix. One circle transform is
 * created per holder and reused for every image load. The bound bean is stored as the enter
 * button's tag, and that button's clicks go to helper.onItemViewClick, so the listener gets the
 * order together with the view.
 */
package com.sellavel.workscoming.holder.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.order.OrderStateBean;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;

public class OrderStateWaitRequestHolder extends BaseHolder implements View.OnClickListener {

    public static final int LAYOUT_ID = R.layout.item_order_state_wait_request;
    private ImageView imageView;
    private TextView titleView;
    private TextView phoneView;
    private TextView msgView;

    private TextView priceView;
    private TextView timeView;
    private View enterBtn;
    private GlideCircleTransform glideCircleTransform;

    public OrderStateWaitRequestHolder(View itemView) {
        super(itemView);

        imageView = (ImageView) itemView.findViewById(R.id.item_order_state_wait_request_img);
        titleView = (TextView) itemView.findViewById(R.id.item_order_state_wait_request_title);
        phoneView = (TextView) itemView.findViewById(R.id.item_order_state_wait_request_phone);
        msgView = (TextView) itemView.findViewById(R.id.item_order_state_wait_request_msg);
        priceView = (TextView) itemView.findViewById(R.id.item_order_state_wait_request_price);
        timeView = (TextView) itemView.findViewById(R.id.item_order_state_wait_request_time);
        enterBtn = itemView.findViewById(R.id.item_order_state_wait_request_enter);

        enterBtn.setOnClickListener(this);
        glideCircleTransform = new GlideCircleTransform(getContext());
    }


    @Override
    public void onBind(ItemBaseBean bean) {
        super.onBind(bean);
        OrderStateBean orderStateBean = (OrderStateBean) bean;

        requestManager.load(orderStateBean.img).transform(glideCircleTransform).into(imageView);
        titleView.setText(orderStateBean.title + " 请求接单 ");
        phoneView.setText("联系电话：" + orderStateBean.phone);
        // An empty message hides the row. The VISIBLE branch is still needed, because a reused
        // holder may have hidden the row on an earlier bind.
        if (orderStateBean.msg.equals("")) {
            msgView.setVisibility(View.GONE);
        } else {
            msgView.setVisibility(View.VISIBLE);
            msgView.setText("留言：" + orderStateBean.msg);
        }
        priceView.setText("¥" + orderStateBean.price);
        timeView.setText("申请时间：" + orderStateBean.time);

        // The tag is reset on each bind, so a reused enter button never hands back the previous
        // order.
        enterBtn.setTag(orderStateBean);
    }

    @Override
    public void onClick(View v) {
        helper.onItemViewClick(this, v);
    }
}
