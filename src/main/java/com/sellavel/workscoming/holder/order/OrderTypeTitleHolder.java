/*
 * Binds a title row of the order-type list, styles it by the bean's type and forwards taps on the
 * row to the helper. Type 88 clears the line and background and colours only the name. Type 89
 * draws a coloured line on a light grey background and gives the name the same colour. In both
 * cases a color of 0 falls back to a fixed default, so 0 cannot select a transparent text colour.
 */
package com.sellavel.workscoming.holder.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.OrderTypeTitleBean;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.LItemTouchHelper;

public class OrderTypeTitleHolder extends BaseHolder implements View.OnClickListener {

    private TextView nameView;
    private ImageView iconView;
    private View bgView;
    private View colorLine;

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
        super.onBind(bean, helper);
        OrderTypeTitleBean data = (OrderTypeTitleBean) bean;
        nameView.setText(data.name);

        // With type 89 and color 0, the line and the text both use 0xff00c3ea; a nonzero color
        // replaces both. Any other type keeps the colours from this holder's last bind.
        switch (data.type) {
            case 88:
                colorLine.setBackgroundColor(0x00000000);
                bgView.setBackgroundColor(0x00000000);
                nameView.setTextColor(data.color==0?0xffb4b4b4:data.color);
                break;
            case 89:
                colorLine.setBackgroundColor(data.color==0?0xff00c3ea:data.color);
                bgView.setBackgroundColor(0xffeeeeee);
                nameView.setTextColor(data.color==0?0xff00c3ea:data.color);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Forwards the tapped row view and this holder to the helper that was set during onBind.
        helper.onItemViewClick(this, view);
    }
}
