/*
 * Shows up to three city names side by side from one grouped bean and hides the slots that have no
 * city. Taps on any slot go to the helper with the tapped button view, so the listener can tell
 * which slot was chosen.
 */
package com.sellavel.workscoming.holder.city;

import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.city.HotCityBean;
import com.sellavel.workscoming.listener.BaseHolder;

public class CitySelectHotHolder extends BaseHolder implements View.OnClickListener {

    public static final int LAYOUT_ID = R.layout.item_city_select_hot;

    private TextView text1, text2, text3;
    /**
     * Public, so a click handler that holds this holder can match the reported view against them.
     */
    public View btn1, btn2, btn3;

    public CitySelectHotHolder(View itemView) {
        super(itemView);
        btn1 = itemView.findViewById(R.id.item_city_select_hot_1);
        btn2 = itemView.findViewById(R.id.item_city_select_hot_2);
        btn3 = itemView.findViewById(R.id.item_city_select_hot_3);
        text1 = (TextView) itemView.findViewById(R.id.item_city_select_hot_text_1);
        text2 = (TextView) itemView.findViewById(R.id.item_city_select_hot_text_2);
        text3 = (TextView) itemView.findViewById(R.id.item_city_select_hot_text_3);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
    }

    @Override
    public void onBind(ItemBaseBean bean) {
        super.onBind(bean);
        HotCityBean cityBean = (HotCityBean) bean;
        // Each slot is either shown and filled or hidden on every bind, so a recycled row never
        // keeps a stale city; for example, a size of 2 hides btn3 and fills slots 0 and 1.
        if (cityBean.getSize() > 2) {
            btn3.setVisibility(View.VISIBLE);
            text3.setText(cityBean.getCityBean(2).cityName);
        } else
            btn3.setVisibility(View.GONE);
        if (cityBean.getSize() > 1) {
            btn2.setVisibility(View.VISIBLE);
            text2.setText(cityBean.getCityBean(1).cityName);
        } else
            btn2.setVisibility(View.GONE);
        if (cityBean.getSize() > 0) {
            btn1.setVisibility(View.VISIBLE);
            text1.setText(cityBean.getCityBean(0).cityName);
        } else
            btn1.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        helper.onItemViewClick(this,v);
    }

}
