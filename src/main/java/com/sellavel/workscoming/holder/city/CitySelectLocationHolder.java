/*
 * Reuses the three-slot hot-city layout to show a single city, taken from the first entry of the
 * bean, with the slot's image turned on. Taps on that slot go to the helper.
 */
package com.sellavel.workscoming.holder.city;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.city.HotCityBean;
import com.sellavel.workscoming.listener.BaseHolder;

public class CitySelectLocationHolder extends BaseHolder implements View.OnClickListener {

    public static final int LAYOUT_ID = R.layout.item_city_select_hot;

    private TextView text1;
    private ImageView img1;

    public CitySelectLocationHolder(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.item_city_select_hot_1).setOnClickListener(this);
        // The second and third slots are hidden once, at creation, because bind only ever fills
        // the first.
        itemView.findViewById(R.id.item_city_select_hot_2).setVisibility(View.GONE);
        itemView.findViewById(R.id.item_city_select_hot_3).setVisibility(View.GONE);
        img1 = (ImageView) itemView.findViewById(R.id.item_city_select_hot_img_1);
        text1 = (TextView) itemView.findViewById(R.id.item_city_select_hot_text_1);
        ((LinearLayout) itemView).setWeightSum(2);
    }

    @Override
    public void onBind(ItemBaseBean bean) {
        super.onBind(bean);
        HotCityBean cityBean = (HotCityBean) bean;
        text1.setText(cityBean.getCityBean(0).cityName);
        // The first slot's image is switched on here; the hot-city holder never does this for the
        // same layout.
        img1.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        helper.onItemViewClick(this,v);
    }

}
