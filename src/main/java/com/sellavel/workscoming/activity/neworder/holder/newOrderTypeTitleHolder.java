package com.sellavel.workscoming.activity.neworder.holder;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.neworder.bean.newOrderTitleBean;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.LItemTouchHelper;

/**
 * 类型的主界面部分的Holder
 */
public class newOrderTypeTitleHolder extends BaseHolder implements View.OnClickListener {

    private View colorLine;
    private TextView nameView;
    private ImageView iconView;

    public newOrderTypeTitleHolder(View itemView) {
        super(itemView);

        colorLine = itemView.findViewById(R.id.item_neworder_typ_title_line);
        nameView = (TextView) itemView.findViewById(R.id.item_neworder_type_title_name);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onBind(ItemBaseBean bean, LItemTouchHelper helper) {
        super.onBind(bean, helper);
        newOrderTitleBean titleBean = (newOrderTitleBean) bean;
        Log.e("tag", bean.toString()+"\naaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
        nameView.setText(titleBean.newOrderTitle);

        //根据不同的类型，对Item布局进行调整
        int color = titleBean.color;
        // A selected row: a color of 0 is fully transparent, so it is treated as unset and falls
        // back to 0xff00c3ea for both the line and the text. An unselected row: the line goes
        // transparent and the text gray. Other types keep the colors of the previous binding.
        switch (titleBean.type) {
            case newOrderTitleBean.TYPE_SELECTED://标题
                colorLine.setBackgroundColor(color != 0 ? color : 0xff00c3ea);
                nameView.setTextColor(color != 0 ? color : 0xff00c3ea);
                break;

            case newOrderTitleBean.TYPE_UNSELECT://子标题
                colorLine.setBackgroundColor(0);
                nameView.setTextColor(0xffb4b4b4);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        helper.onItemViewClick(this,view);
    }
}
