/*
 * Binds one of the user's orders. The state picks a stamp image and decides whether the row may be
 * swiped. The style switches between two looks: a white icon on a coloured circle with a golden
 * halo, or a photo portrait with a ring tinted in typeColor. When pointSize is positive, a count
 * badge appears and an endless ValueAnimator spins the halo through onAnimationUpdate. Otherwise
 * the animator is cancelled. The circle and ring drawables and the animator are made once in the
 * constructor and reused on every bind.
 */
package com.sellavel.workscoming.holder.order;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.order.OrderBean;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.view.CircleBgDrawable;
import com.sellavel.workscoming.view.RingDrawable;

/**我的列表布局*/
public class OrderListMineHolder extends BaseHolder implements View.OnClickListener,
        ValueAnimator.AnimatorUpdateListener {
    public static final int LAYOUT_ID = R.layout.item_order_list_mine;
    private ImageView portraitView;
    private ImageView portraitWhiteView;
    private ImageView haloView;
    private ImageView typeView;

    private TextView titleView;
    private TextView priceView;
    private TextView timeView;
    private TextView addressView;

    private CircleBgDrawable circleBgDrawable;
    private TextView pointView;
    /**
     * One animator per holder, which onBind starts or cancels and whose update callback rotates
     * haloView.
     */
    private ValueAnimator animator;

    private GlideCircleTransform glideCircleTransform;
    private RingDrawable ringDrawable;

    public OrderListMineHolder(View itemView) {
        super(itemView);

        portraitView = (ImageView) itemView.findViewById(R.id.item_order_list_mine_portrait);
        portraitWhiteView=(ImageView) itemView.findViewById(R.id.item_order_list_mine_portrait_white);
        haloView = (ImageView) itemView.findViewById(R.id.item_order_list_mine_halo);
        typeView = (ImageView) itemView.findViewById(R.id.item_order_list_mine_type);

        titleView = (TextView) itemView.findViewById(R.id.item_order_list_mine_title);
        priceView = (TextView) itemView.findViewById(R.id.item_order_list_mine_price);
        timeView = (TextView) itemView.findViewById(R.id.item_order_list_mine_time);
        addressView = (TextView) itemView.findViewById(R.id.item_order_list_mine_address);

        //创建背景
        View view = itemView.findViewById(R.id.item_order_list_mine_portrait_bg);
        circleBgDrawable = new CircleBgDrawable();
        view.setBackground(circleBgDrawable);

        pointView = (TextView) itemView.findViewById(R.id.item_order_list_mine_point);

        // Runs to 360 over 800 ms at constant speed and restarts forever, which gives one full
        // halo turn every 800 ms.
        animator = ValueAnimator.ofInt(360);
        animator.setDuration(800);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(this);
        animator.setInterpolator(new LinearInterpolator());

        itemView.setOnClickListener(this);
        glideCircleTransform = new GlideCircleTransform(getContext());
        ringDrawable = new RingDrawable(getContext());
    }

    @Override
    public void onBind(ItemBaseBean bean) {
        super.onBind(bean);
        OrderBean orderBean = (OrderBean) bean;

        switch (orderBean.state){
            case 1://下单
                // style is a boxed number, so intValue() throws if it is null. The second check is
                // a separate if: style 1 gets stamp1, style 2 gets seal1, and any other style
                // leaves typeView as it was.
                if(orderBean.style.intValue()==1){
                    typeView.setImageResource(R.drawable.ic_stamp1);
                }if(orderBean.style.intValue()==2){
                typeView.setImageResource(R.drawable.ic_seal1);
            }
                // Swiping is allowed only for states 4, 5 and 6. States 1 to 3 and any unknown
                // state turn it off.
                canSwipe = false;
                break;
            case 2://等待
                typeView.setImageResource(R.drawable.ic_seal2);
                canSwipe = false;
                break;
            case 3://接单
                typeView.setImageResource(R.drawable.ic_seal3);
                canSwipe = false;
                break;
            case 4://进行中
                typeView.setImageResource(R.drawable.ic_seal4);
                canSwipe = true;
                break;
            case 5://结束
                typeView.setImageResource(R.drawable.ic_seal5);
                canSwipe = true;
                break;
            case 6://公共
                typeView.setImageResource(R.drawable.ic_stamp6);
                canSwipe = true;
                break;
            // An unknown state sets no stamp image, so typeView keeps the image from the previous
            // bound order.
            default://错误
                canSwipe = false;
        }

        titleView.setText(orderBean.title);
        // The amount gets a yuan sign in front, and time and address get fixed Chinese labels.
        priceView.setText("¥"+orderBean.money);
        timeView.setText("订单时间:"+orderBean.time);
        addressView.setText("订单地址:"+orderBean.address);

        // Style 1 shows the white icon from typeImg on a circle in typeColor, hides the address
        // and uses the golden-light image as the halo. Any other style shows the portrait, makes
        // the circle transparent and uses the ring drawable tinted with typeColor.
        if(orderBean.style.intValue()==1){
            portraitWhiteView.setVisibility(View.VISIBLE);
            portraitView.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
            requestManager.load(orderBean.typeImg).transform(glideCircleTransform).into(portraitWhiteView);
            circleBgDrawable.setColor(orderBean.typeColor);
            haloView.setImageResource(R.drawable.tp_goldenlight);
        }else{
            portraitWhiteView.setVisibility(View.GONE);
            portraitView.setVisibility(View.VISIBLE);
            addressView.setVisibility(View.VISIBLE);
            requestManager.load(orderBean.portrait).transform(glideCircleTransform).into(portraitView);
            circleBgDrawable.setColor(Color.TRANSPARENT);
            haloView.setImageDrawable(ringDrawable);
            ringDrawable.setColor(orderBean.typeColor);
        }

        // For example, pointSize 3 shows "3", shows the halo and spins it. pointSize 0 hides the
        // badge, keeps the halo visible only for style 2 and stops the spin.
        if(orderBean.pointSize > 0){//有小红点
            pointView.setVisibility(View.VISIBLE);
            // Concatenating with "" keeps setText from treating the int as a resource id.
            pointView.setText(""+orderBean.pointSize);
            haloView.setVisibility(View.VISIBLE);
            animator.start();
        }else{//没有小红点
            pointView.setVisibility(View.GONE);
            if(orderBean.style.intValue() == 2){
                haloView.setVisibility(View.VISIBLE);
            }else{
                haloView.setVisibility(View.GONE);
            }
            // Cancelling matters because a recycled holder may still be spinning from the order it
            // showed before.
            animator.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        helper.onItemViewClick(this,v);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // ofInt produces Integer values, so this cast unboxes the current angle. The negative
        // rotation turns the halo counterclockwise.
        int index = (int) animation.getAnimatedValue();
        haloView.setRotation(-index);
    }
}
