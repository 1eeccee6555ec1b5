/*
 * Binds an order-type title row: the constructor hides the icon for good, and each bind writes the
 * name and colours it by selection state.
 */
package com.sellavel.workscoming.activity.newjobs.holder;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.OrderTypeTitleBean;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.LItemTouchHelper;

public class OrderTypeTitleHolder2 extends BaseHolder {

    private TextView nameView;
    private ImageView iconView;

    public OrderTypeTitleHolder2(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.item_job_lable_title_name);
        iconView = (ImageView) itemView.findViewById(R.id.item_job_lable_title_img);
        iconView.setVisibility(View.GONE);
    }

    @Override
    public void onBind(ItemBaseBean bean, LItemTouchHelper helper) {
        super.onBind(bean, helper);
        OrderTypeTitleBean b = (OrderTypeTitleBean) bean;
        nameView.setText(b.name);
        // Unselected rows use the gray colour resource. Selected rows use the bean's colour, where
        // 0 means unset and is replaced by the fixed opaque 0xFF00C3EA. Any other type sets no
        // colour, so the text keeps whatever colour the reused view last had.
        switch (b.type) {
            case OrderTypeTitleBean.TYPE_UNSELECT:
                nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
                break;
            case OrderTypeTitleBean.TYPE_SELECTED:
                nameView.setTextColor(b.color == 0 ? 0xFF00C3EA : b.color);
                break;
        }

    }

}
