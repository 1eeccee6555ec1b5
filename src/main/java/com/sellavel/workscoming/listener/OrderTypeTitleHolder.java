/*
 * Binds one order-type title row of a list: it shows the bean's name, loads the bean's image as a
 * bitmap through the inherited Glide request manager, and tints it. It also colors a side line,
 * the background and the text according to whether the bean is unselected or selected. A click
 * anywhere on the row is forwarded to the inherited helper with this holder and the clicked view.
 */
package com.sellavel.workscoming.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.OrderTypeTitleBean;
import com.sellavel.workscoming.utils.OtherUtil;

public class OrderTypeTitleHolder extends BaseHolder implements View.OnClickListener {
    private View colorLine;
    public TextView nameView;
    private ImageView iconView;
    private View bgView;
    /**
     * Keeps the last icon target so a rebind can clear it; otherwise a late load started for an
     * earlier bean could still land in this recycled row's icon.
     */
    private SimpleTarget<Bitmap> iconTarget;

    public OrderTypeTitleHolder(View itemView) {
        super(itemView);
        colorLine = itemView.findViewById(R.id.item_order_typ_title_line);
        nameView = (TextView) itemView.findViewById(R.id.item_order_type_title_name);
        iconView = (ImageView) itemView.findViewById(R.id.item_order_type_title_img);
        bgView = itemView.findViewById(R.id.item_order_type_title_bg);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onBind(ItemBaseBean bean, LItemTouchHelper helper) {
        // Fallback opaque color used whenever the bean's color is 0; for example, color 0 makes
        // the line, the icon tint and the text all 0xff00c3ea.
        final int defaultColor = 0xff00c3ea;
        super.onBind(bean, helper);
        OrderTypeTitleBean orderBean = (OrderTypeTitleBean) bean;
        nameView.setText(orderBean.name);
        if (iconTarget != null) Glide.clear(iconTarget);
        // Final copy so the anonymous target below can read it when the bitmap arrives later.
        final int color = orderBean.color;
        // A type matching neither case only updates the name text and leaves colors and the icon
        // as an earlier bind set them.
        switch (orderBean.type){
            case OrderTypeTitleBean.TYPE_UNSELECT:
                // ARGB 0 is fully transparent, which hides the line for unselected rows.
                colorLine.setBackgroundColor(0);
                // The assignment inside into() records the new target so the next onBind can clear
                // it.
                requestManager.load(orderBean.image).asBitmap().into(iconTarget = new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The tint is applied here because the bitmap exists only once Glide
                        // delivers it; the grey matches the name text set below.
                        iconView.setImageDrawable(OtherUtil.tintDrawable(getContext(), resource, 0xffb4b4b4));
                    }
                });
                bgView.setBackgroundColor(0);
                nameView.setTextColor(0xffb4b4b4);
                break;
            case OrderTypeTitleBean.TYPE_SELECTED:
                colorLine.setBackgroundColor(
                        color == 0? defaultColor:color
                );
                requestManager.load(orderBean.image).asBitmap().into(iconTarget = new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        iconView.setImageDrawable(OtherUtil.tintDrawable(getContext(), resource, color == 0? defaultColor:color));
                    }
                });
                // Only the selected state gets a light grey background; unselected rows reset it
                // to transparent.
                bgView.setBackgroundColor(0xffeeeeee);
                nameView.setTextColor(
                        color == 0? defaultColor:color
                );
                break;
        }
    }

    @Override
    public void onClick(View view) {
        helper.onItemViewClick(this, view);
    }
}
