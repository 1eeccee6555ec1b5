/*
 * Binds an order-state row that shows a title, message and time, plus a variable row of buttons
 * whose views are reused from one bind to the next. onBind fills the three texts, then adds button
 * holders to the shared btnHolders list until there is one for each button bean. It shows and
 * binds the first N holders and hides the rest. Each button view carries its OrderStateBtnBean as
 * its tag, and its clicks pass through this holder's onClick to helper.onItemViewClick, so the
 * listener can read which button was pressed from the view's tag.
 */
package com.sellavel.workscoming.holder.order;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.order.OrderStateBean;
import com.sellavel.workscoming.listener.BaseHolder;

import java.util.ArrayList;

/**
 * Both layout ids below are bound by this same holder, and the constructor looks up fixed view
 * ids, so both layouts must contain those ids.
 */
public class OrderStateGoingMiddleHolder extends BaseHolder implements View.OnClickListener {

    public static final int LEFT_LAYOUT_ID = R.layout.item_order_state_doing_middle_left;
    public static final int RIGHT_LAYOUT_ID = R.layout.item_order_state_doing_middle_right;

    private TextView titleView;
    private TextView msgView;
    private TextView timeView;
    private LinearLayout btnLayout;
    /**
     * This list only grows. Each holder is added to it and to btnLayout together, so list index i
     * matches the i-th button the holder added to btnLayout.
     */
    private ArrayList<BtnHolder> btnHolders;

    public OrderStateGoingMiddleHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.item_order_state_doing_middle_title);
        msgView = (TextView) itemView.findViewById(R.id.item_order_state_doing_middle_msg);
        timeView = (TextView) itemView.findViewById(R.id.item_order_state_doing_middle_time);

        btnLayout = (LinearLayout) itemView.findViewById(R.id.item_order_state_doing_middle_btns);

        btnHolders = new ArrayList<>();
    }

    @Override
    public void onBind(ItemBaseBean bean) {
        super.onBind(bean);
        OrderStateBean orderStateBean = (OrderStateBean) bean;

        titleView.setText(orderStateBean.title);
        msgView.setText(orderStateBean.msg);
        timeView.setText(orderStateBean.time);

        OrderStateBean.OrderStateBtnBean[] btnBeens = orderStateBean.btnBeens;
        // A null array counts as zero buttons, so the loop below hides every cached button.
        if (btnBeens == null) {
            btnBeens = new OrderStateBean.OrderStateBtnBean[0];
        }
        // Only the missing holders are created. With 2 cached and 3 beans, one is inflated; with 4
        // cached and 3 beans, none are.
        while (btnHolders.size() < btnBeens.length) {
            BtnHolder btnHolder = getNewBtnHolder(getContext());
            btnHolder.setOnClickListener(this);
            btnLayout.addView(btnHolder.view);
            btnHolders.add(btnHolder);
        }

        // The loop runs over every cached holder, not over the beans, so surplus buttons from an
        // earlier bind get hidden. With 4 holders and 3 beans, indices 0 to 2 are shown and
        // rebound, and index 3 becomes GONE.
        for (int i = 0; i < btnHolders.size(); i++) {
            BtnHolder btnHolder = btnHolders.get(i);
            if (i < btnBeens.length) {
                btnHolder.setVisibility(View.VISIBLE);
                btnHolder.onBind(btnBeens[i]);
            } else {
                btnHolder.setVisibility(View.GONE);
            }
        }

    }

    public BtnHolder getNewBtnHolder(Context context) {
        // The view is inflated without a parent, so its XML root layout attributes are not
        // applied; btnLayout's default layout params are used when addView runs.
        View btn = LayoutInflater.from(context).inflate(R.layout.item_order_state_doing_middle_btn, null, false);
        return new BtnHolder(btn);
    }


    @Override
    public void onClick(View v) {
        // Every button shares this handler. v is the pressed button, and its tag holds the bean
        // set in BtnHolder.onBind.
        helper.onItemViewClick(this, v);
    }

    /**
     * Wraps one inflated button view together with its card and label, so that it can be restyled
     * in place when rebound.
     */
    private class BtnHolder {
        public View view;
        public CardView cardView;
        public TextView textView;

        public BtnHolder(View btn) {
            this.view = btn;
            this.cardView = (CardView) btn.findViewById(R.id.item_order_state_doing_middle_btn);
            this.textView = (TextView) btn.findViewById(R.id.item_order_state_doing_middle_btn_text);
        }

        public void onBind(OrderStateBean.OrderStateBtnBean orderStateBtnBean) {
            // A btnType that matches no case keeps the colours from this holder's previous bind,
            // because holders are reused.
            switch (orderStateBtnBean.btnType) {
                case OrderStateBean.BUTTON_TYPE_RED:
                    cardView.setCardBackgroundColor(0xffff4141);
                    textView.setBackgroundResource(android.R.color.transparent);
                    textView.setTextColor(0xffffffff);
                    break;
                case OrderStateBean.BUTTON_TYPE_YELLOW:
                    cardView.setCardBackgroundColor(0xffeaab00);
                    textView.setBackgroundResource(android.R.color.transparent);
                    textView.setTextColor(0xffffffff);
                    break;
                case OrderStateBean.BUTTON_TYPE_BLUE:
                    cardView.setCardBackgroundColor(0xff00c3ea);
                    textView.setBackgroundResource(android.R.color.transparent);
                    textView.setTextColor(0xffffffff);
                    break;
                // White and transparent share the same style.
                case OrderStateBean.BUTTON_TYPE_WHITE:
                case OrderStateBean.BUTTON_TYPE_TRANSPARENT:
                    cardView.setCardBackgroundColor(0xffffffff);
                    textView.setBackgroundResource(R.drawable.bg_order_state_msg_btn);
                    textView.setTextColor(0xff00c3ea);
                    break;
            }
            textView.setText(orderStateBtnBean.name);
            // The tag is refreshed on every bind, so a reused button always reports its current
            // bean when clicked.
            view.setTag(orderStateBtnBean);
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.view.setOnClickListener(onClickListener);
        }

        public void setVisibility(int visibility) {
            this.view.setVisibility(visibility);
        }
    }
}
