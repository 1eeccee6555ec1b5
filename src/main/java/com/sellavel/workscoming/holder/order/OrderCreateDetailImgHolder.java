/*
 * One cell of the image grid used when creating an order. Type 1 is an "add picture" cell with a
 * stretched placeholder icon and no delete button. Type 2 shows a chosen image from smallPath,
 * cropped to fill, with a white delete button. A tap on the delete button goes to the helper as a
 * swipe, and a tap on the image goes to it as an item click.
 */
package com.sellavel.workscoming.holder.order;

import android.view.View;
import android.widget.ImageView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.OrderCreateDetailImgBean;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.view.LBackDrawable;

/**下单-图片 */
public class OrderCreateDetailImgHolder extends BaseHolder implements View.OnClickListener {
    private ImageView showView;
    private ImageView cancelView;

    public OrderCreateDetailImgHolder(View itemView) {
        super(itemView);

        showView = (ImageView) itemView.findViewById(R.id.item_create_order_detail_img);
        cancelView = (ImageView) itemView.findViewById(R.id.item_create_order_detail_img_d);

        // The cancel icon is drawn by code and not taken from a resource: the drawable is set to
        // progress 1 and white, once for each holder.
        LBackDrawable backDrawable = new LBackDrawable(itemView.getContext());
        backDrawable.setProgress(1);
        backDrawable.setColor(0xffffffff);
        cancelView.setImageDrawable(backDrawable);

        //监听事件
        showView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onBind(ItemBaseBean itemBean, LItemTouchHelper helper) {
        super.onBind(itemBean, helper);
        OrderCreateDetailImgBean bean = (OrderCreateDetailImgBean) itemBean;

        // A type other than 1 or 2 matches neither case, so the views keep whatever the previous
        // bound bean left in them.
        switch (bean.type){
            case 1:
                showView.setImageResource(R.drawable.ic_picture);
                // FIT_XY stretches the placeholder icon across the cell, while type 2 uses
                // CENTER_CROP so photos fill the cell without distortion.
                showView.setScaleType(ImageView.ScaleType.FIT_XY);
                cancelView.setVisibility(View.GONE);
                break;
            case 2:
                showView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                requestManager.load(bean.smallPath).into(showView);
                cancelView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // A delete tap is reported through onSwiped, so removing an image takes the same path as a
        // swiped-away item.
        if(view == cancelView){
            helper.onSwiped(this);
        }else{
            helper.onItemViewClick(this,view);
        }
    }
}
