/*
 * Binds a sub-subtitle row: onBind casts the item to newOrderSubTitleSubBean and shows its
 * subSubTile in the single TextView. It uses the one-argument onBind and sets no click listener,
 * so taps on this row are not reported.
 */
package com.sellavel.workscoming.activity.neworder.holder;

import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.neworder.bean.newOrderSubTitleSubBean;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.listener.BaseHolder;

public class newOrderSubTitleSubHolder extends BaseHolder{

    private final TextView subTitleView;

    public newOrderSubTitleSubHolder(View itemView) {
        super(itemView);
        subTitleView = (TextView) itemView.findViewById(R.id.item_neworder_typ_subtitle);

    }


    @Override
    public void onBind(ItemBaseBean bean) {
        super.onBind(bean);
        newOrderSubTitleSubBean subBean = (newOrderSubTitleSubBean)bean;
        subTitleView.setText(subBean.subSubTile);
    }
}
