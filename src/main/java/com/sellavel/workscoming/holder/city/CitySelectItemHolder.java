/*
 * Shows one city in a list row whose background drawable depends on the row's place in its group,
 * and sends taps on the whole row to the helper.
 */
package com.sellavel.workscoming.holder.city;

import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.city.CityBean;
import com.sellavel.workscoming.listener.BaseHolder;

public class CitySelectItemHolder extends BaseHolder implements View.OnClickListener {

    public static final int LAYOUT_ID = R.layout.item_city_select;

    private TextView textView;
    private View root;

    public CitySelectItemHolder(View itemView) {
        super(itemView);
        root = itemView;
        textView = (TextView) itemView.findViewById(R.id.item_city_select_text);
        // The root itself is the click target, so the view passed to the helper is the whole row.
        root.setOnClickListener(this);
    }

    @Override
    public void onBind(ItemBaseBean bean) {
        super.onBind(bean);
        CityBean cityBean = (CityBean) bean;
        // TOP, MIDDLE and BOTTOM each pick their own background drawable; any other value keeps
        // whatever background the recycled row last had.
        switch (cityBean.cityItemType) {
            case TOP:
                root.setBackgroundResource(R.drawable.bg_city_select_top);
                break;
            case MIDDLE:
                root.setBackgroundResource(R.drawable.bg_city_select_middle);
                break;
            case BOTTOM:
                root.setBackgroundResource(R.drawable.bg_city_select_bottom);
                break;
        }
        textView.setText(cityBean.cityName);
    }

    @Override
    public void onClick(View v) {
        helper.onItemViewClick(this,v);
    }

}
