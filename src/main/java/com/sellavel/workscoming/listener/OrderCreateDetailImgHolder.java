/*
 * Binds one cell of the order-creation image list, which holds either a picked image or the entry
 * for adding more. The constructor sets up a white LBackDrawable as the cancel icon, and onBind
 * switches the two views by the bean's type. Both click listeners pass the event to the
 * LItemTouchHelper given at bind time. A tap on the cancel view is reported through onSwiped,
 * while a tap on the image goes to onItemViewClick with the clicked view.
 */
package com.sellavel.workscoming.listener;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.OrderCreateDetailImgBean;
import com.sellavel.workscoming.view.LBackDrawable;

public class OrderCreateDetailImgHolder extends BaseHolder implements View.OnClickListener {

    private ImageView showView;
    private ImageView cancelView;

    public OrderCreateDetailImgHolder(View itemView) {
        super(itemView);
        showView = (ImageView) itemView.findViewById(R.id.item_create_order_detail_img);
        cancelView = (ImageView) itemView.findViewById(R.id.item_create_order_detail_img_d);
        LBackDrawable backDrawable = new LBackDrawable(itemView.getContext());
        backDrawable.setProgress(1f);
        backDrawable.setColor(Color.WHITE);
        cancelView.setImageDrawable(backDrawable);

        showView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onBind(ItemBaseBean b, LItemTouchHelper helper) {
        super.onBind(b, helper);
        // The cast expects an OrderCreateDetailImgBean, and any other bean type throws
        // ClassCastException here. A type value other than the two cases leaves both views as they
        // were.
        OrderCreateDetailImgBean bean = (OrderCreateDetailImgBean) b;

        switch (bean.type){
            // a picked image
            case OrderCreateDetailImgBean.TYPE_IMG:
                requestManager.load(bean.smallPath).into(showView);
                cancelView.setVisibility(View.VISIBLE);
                break;
            // the image selector entry
            case OrderCreateDetailImgBean.TYPE_ADD:
                showView.setImageResource(R.drawable.ic_picture);
                cancelView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == cancelView){
            helper.onSwiped(this);
        }else{
            helper.onItemViewClick(this,view);
        }
    }
}
