/*
 * Fixed decoration row at the bottom of the in-progress order state. The constructor gives its
 * image a DropsDrawable background in the app's primary colour, and the holder overrides no
 * binding method.
 */
package com.sellavel.workscoming.holder.order;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.view.DropsDrawable;

public class OrderStateGoingBottomHolder extends BaseHolder {
    public static final int LAYOUT_ID = R.layout.item_order_state_doing_bottom;

    public OrderStateGoingBottomHolder(View itemView) {
        super(itemView);

        //下面的图片
        DropsDrawable dropsDrawable = new DropsDrawable();
        // ContextCompat.getColor also works on older Android versions that lack Context.getColor.
        dropsDrawable.setColor(ContextCompat.getColor(getContext(),R.color.colorPrimary));
        itemView.findViewById(R.id.item_order_state_doing_bottom_img).setBackground(dropsDrawable);
    }
}
