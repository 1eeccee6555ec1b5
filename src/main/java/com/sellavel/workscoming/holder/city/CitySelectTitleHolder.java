/*
 * Shows a header row that cannot be clicked, taking its text from the cityName of a CityBean, so
 * section headers travel in the same bean type as cities.
 */
package com.sellavel.workscoming.holder.city;

import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.city.CityBean;
import com.sellavel.workscoming.listener.BaseHolder;

public class CitySelectTitleHolder extends BaseHolder {

    public static final int LAYOUT_ID = R.layout.item_city_select_letter;

    private TextView titleView;

    public CitySelectTitleHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.item_city_select_letter_text);
    }

    @Override
    public void onBind(ItemBaseBean bean) {
        super.onBind(bean);
        CityBean cityBean = (CityBean) bean;
        // The title reuses cityName, so whatever builds the list must put the header text in that
        // field.
        titleView.setText(cityBean.cityName);
    }

}
