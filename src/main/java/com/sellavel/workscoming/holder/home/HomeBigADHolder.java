/*
 * Lays out up to three advertisement images from a banner bean, choosing the arrangement by image
 * count, and passes a tap on any image to the helper with that image view.
 */
package com.sellavel.workscoming.holder.home;

import android.view.View;
import android.widget.ImageView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.home.ItemBannerBean;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.LItemTouchHelper;

public class HomeBigADHolder extends BaseHolder implements View.OnClickListener {

    private ImageView oneImg, twoImg, threeImg;

    public HomeBigADHolder(View itemView) {
        super(itemView);
        oneImg = (ImageView) itemView.findViewById(R.id.item_home_ad_big_one);
        twoImg = (ImageView) itemView.findViewById(R.id.item_home_ad_big_two);
        threeImg = (ImageView) itemView.findViewById(R.id.item_home_ad_big_three);
        oneImg.setOnClickListener(this);
        twoImg.setOnClickListener(this);
        threeImg.setOnClickListener(this);
    }

    @Override
    public void onBind(ItemBaseBean bean, LItemTouchHelper helper) {
        super.onBind(bean, helper);
        ItemBannerBean b = (ItemBannerBean) bean;
        // The count picks the layout: 0 hides all views, 1 uses only the first view, 2 hides the
        // first and fills the second and third, and 3 fills all three in order. Counts above 3
        // match no case and leave the views as a recycled row last had them.
        switch (b.size()) {
            case 0:
                oneImg.setVisibility(View.GONE);
                twoImg.setVisibility(View.GONE);
                threeImg.setVisibility(View.GONE);
                break;
            case 1:
                oneImg.setVisibility(View.VISIBLE);
                twoImg.setVisibility(View.GONE);
                threeImg.setVisibility(View.GONE);
                // Each load asks for a tenth-size thumbnail first, then the full image.
                requestManager.load(b.img(0)).thumbnail(0.1f).into(oneImg);
                break;
            case 2:
                oneImg.setVisibility(View.GONE);
                twoImg.setVisibility(View.VISIBLE);
                threeImg.setVisibility(View.VISIBLE);
                // With two images the first view stays hidden, so index 0 goes to twoImg and index
                // 1 goes to threeImg.
                requestManager.load(b.img(0)).thumbnail(0.1f).into(twoImg);
                requestManager.load(b.img(1)).thumbnail(0.1f).into(threeImg);
                break;
            case 3:
                oneImg.setVisibility(View.VISIBLE);
                twoImg.setVisibility(View.VISIBLE);
                threeImg.setVisibility(View.VISIBLE);
                requestManager.load(b.img(0)).thumbnail(0.1f).into(oneImg);
                requestManager.load(b.img(1)).thumbnail(0.1f).into(twoImg);
                requestManager.load(b.img(2)).thumbnail(0.1f).into(threeImg);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        helper.onItemViewClick(this, view);
    }

}
