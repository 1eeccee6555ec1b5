/*
 * Binds one category entry with a name, a circular image and an optional hot badge, and reports
 * taps on the whole item to the helper from BaseHolder. One GlideCircleTransform is made per
 * holder and reused on every bind, and the image is loaded asynchronously through requestManager.
 */
package com.sellavel.workscoming.activity.neworder.holder;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.neworder.bean.newOrderTypeSubTitleBean;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.listener.LItemTouchHelper;

public class newOrderTypeSubtitleHolder extends BaseHolder implements View.OnClickListener {

    private final View hotImg;
    private TextView name;
    private final ImageView img;
    private final GlideCircleTransform circleTransform;

    public newOrderTypeSubtitleHolder(View itemView) {
        super(itemView);

        name = (TextView) itemView.findViewById(R.id.item_neworder_type_subtitle_text);
        img = (ImageView) itemView.findViewById(R.id.item_neworder_type_subtitle_image);
        hotImg = itemView.findViewById(R.id.item_neworder_type_subtitle_hot);

        itemView.setOnClickListener(this);
        circleTransform = new GlideCircleTransform(getContext());
    }


    @Override
    public void onBind(ItemBaseBean bean, LItemTouchHelper helper) {
        super.onBind(bean, helper);

        newOrderTypeSubTitleBean typeBean = (newOrderTypeSubTitleBean) bean;
        name.setText(typeBean.subTitle);
        Log.e("tag",typeBean.subTitle);
        requestManager.load(typeBean.subImageUrl).transform(circleTransform).into(img);

        //热门标
        String hot = typeBean.hot;
        // A hot value of "1" shows the badge with its background at alpha 200 of 255, about 78%
        // opaque, and "0" hides it; any other value, null included, leaves whatever visibility a
        // recycled holder had before.
        if ("1".equals(hot)) {
            hotImg.setVisibility(View.VISIBLE);
            hotImg.getBackground().setAlpha(200);
        } else if ("0".equals(hot)) {
            hotImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The item view itself is passed as the clicked view.
        helper.onItemViewClick(this,view);
    }
}
