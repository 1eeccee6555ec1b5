/*
 * Shows one tile of an image grid, either an add-picture placeholder or a loaded image with a
 * delete mark. Taps on the delete mark go to the helper's swipe callback, so removing a picture
 * follows the same path as a swipe removal. Taps on the image go to the item-click callback.
 */
package com.sellavel.workscoming.holder.comp;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.comp.CompImgBean;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.view.LBackDrawable;

public class CompDetileImageHolder extends BaseHolder implements View.OnClickListener {

    private ImageView showView;
    private ImageView cancelView;

    public CompDetileImageHolder(View itemView) {
        super(itemView);
        showView = (ImageView) itemView.findViewById(R.id.item_create_order_detail_img);
        cancelView = (ImageView) itemView.findViewById(R.id.item_create_order_detail_img_d);

        // The delete mark is drawn in code rather than taken from a resource: it is a white
        // drawable set to full progress.
        LBackDrawable backDrawable = new LBackDrawable(itemView.getContext());
        backDrawable.setProgress(1);
        backDrawable.setColor(Color.WHITE);
        cancelView.setImageDrawable(backDrawable);

        showView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onBind(ItemBaseBean b) {
        super.onBind(b);
        CompImgBean bean = (CompImgBean) b;
        // TYPE_ADD is the placeholder with no delete mark. TYPE_IMG loads the URL and shows the mark.
        // Other types leave the views as an earlier bind left them.
        switch (bean.type) {
            case CompImgBean.TYPE_ADD:
                showView.setImageResource(R.drawable.ic_picture);
                cancelView.setVisibility(View.GONE);
                break;
            case CompImgBean.TYPE_IMG:
                requestManager.load(bean.getUrl()).into(showView);
                cancelView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // This compares view identity, so only the delete mark counts as a removal; every other
        // registered view is a normal click.
        if (v == cancelView) {
            helper.onSwiped(this);
        } else
            helper.onItemViewClick(this, v);
    }
}
