/*
 * Shows one city name on a button-style row and reports taps on that button to the helper along
 * with this holder, so the listener can read the bound bean.
 */
package com.sellavel.workscoming.holder.city;

import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.city.CityBean;
import com.sellavel.workscoming.listener.BaseHolder;

public class CitySelectCountyHolder extends BaseHolder implements View.OnClickListener {

    public static final int LAYOUT_ID = R.layout.item_city_select_btn;

    private TextView text1;

    public CitySelectCountyHolder(View itemView) {
        super(itemView);
        text1 = (TextView) itemView.findViewById(R.id.item_city_select_btn_text);
        // Only the inner button takes clicks, not the whole row, so the view passed to the helper
        // is that button.
        itemView.findViewById(R.id.item_city_select_btn).setOnClickListener(this);
    }

    @Override
    public void onBind(ItemBaseBean bean) {
        super.onBind(bean);
        CityBean cityBean = (CityBean) bean;
        text1.setText(cityBean.cityName);
    }

    @Override
    public void onClick(View v) {
        helper.onItemViewClick(this,v);
    }

}
