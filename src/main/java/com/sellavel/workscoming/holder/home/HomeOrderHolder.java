/*
 * Shows one task order in the home list: the poster's portrait and name, a category tag, times,
 * the reward, a message, an optional distance and up to four pictures. Binding writes each text,
 * tints the tag background to the bean's color and loads images through the shared request
 * manager. The whole row is the click target.
 */
package com.sellavel.workscoming.holder.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.home.ItemTaskBean;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.view.OrderMoneyBgDrawable;
import com.sellavel.workscoming.view.TypeBgDrawable;

public class HomeOrderHolder extends BaseHolder implements View.OnClickListener {

    private ImageView portrait, img1View, img2View, img3View, img4View;
    private TextView nameText, typeText, timeText, moneyText, msgText, time2Text, locText;
    /**
     * Kept as a field so each bind can recolor the tag background without building a new drawable.
     */
    private TypeBgDrawable typeBgDrawable;
    private GlideCircleTransform transform;
    private ItemTaskBean bean;

    public HomeOrderHolder(View itemView) {
        super(itemView);
        portrait = (ImageView) itemView.findViewById(R.id.item_home_order_portrait);
        nameText = (TextView) itemView.findViewById(R.id.item_home_order_name);
        typeText = (TextView) itemView.findViewById(R.id.item_home_order_type);
        timeText = (TextView) itemView.findViewById(R.id.item_home_order_time);
        moneyText = (TextView) itemView.findViewById(R.id.item_home_order_money);
        msgText = (TextView) itemView.findViewById(R.id.item_home_order_msg);
        time2Text = (TextView) itemView.findViewById(R.id.item_home_order_time2);
        locText = (TextView) itemView.findViewById(R.id.item_home_order_loc);
        img1View = (ImageView) itemView.findViewById(R.id.item_home_order_img1);
        img2View = (ImageView) itemView.findViewById(R.id.item_home_order_img2);
        img3View = (ImageView) itemView.findViewById(R.id.item_home_order_img3);
        img4View = (ImageView) itemView.findViewById(R.id.item_home_order_img4);
        typeBgDrawable = new TypeBgDrawable(itemView.getContext());
        typeText.setBackground(typeBgDrawable);
        // The money area gets its own background drawable once, at creation; bind never changes
        // it.
        itemView.findViewById(R.id.item_home_order_money_layout).setBackground(new OrderMoneyBgDrawable());
        itemView.setOnClickListener(this);
        transform = new GlideCircleTransform(itemView.getContext());
    }

    @Override
    public void onBind(ItemBaseBean b, LItemTouchHelper helper) {
        super.onBind(b, helper);
        bean = (ItemTaskBean) b;
        nameText.setText(bean.personName);
        typeText.setText(bean.classification);
        timeText.setText(bean.taskTime);
        moneyText.setText(bean.reward);
        msgText.setText(bean.msg);
        time2Text.setText(bean.time);
        // An empty distance hides the location line; otherwise the distance is shown after a fixed
        // label.
        if (bean.distance.equals("")) {
            locText.setVisibility(View.GONE);
        } else {
            locText.setVisibility(View.VISIBLE);
            locText.setText("距当前位置：" + bean.distance);
        }
        typeBgDrawable.setColor(bean.getColor());
        // All four pictures are hidden first, so a recycled row never shows leftover images; the
        // checks below then reveal the first imgSize() of them, up to four. For example, an
        // imgSize() of 2 shows img1View and img2View with pictures 0 and 1.
        img1View.setVisibility(View.GONE);
        img2View.setVisibility(View.GONE);
        img3View.setVisibility(View.GONE);
        img4View.setVisibility(View.GONE);
        // The checks run from the highest index down; the order of loads does not change the
        // result, because each view always takes one fixed index.
        if (bean.imgSize() > 3) {
            img4View.setVisibility(View.VISIBLE);
            requestManager.load(bean.getImg(3)).thumbnail(0.1f).into(img4View);
        }
        if (bean.imgSize() > 2) {
            img3View.setVisibility(View.VISIBLE);
            requestManager.load(bean.getImg(2)).thumbnail(0.1f).into(img3View);
        }
        if (bean.imgSize() > 1) {
            img2View.setVisibility(View.VISIBLE);
            requestManager.load(bean.getImg(1)).thumbnail(0.1f).into(img2View);
        }
        if (bean.imgSize() > 0) {
            img1View.setVisibility(View.VISIBLE);
            requestManager.load(bean.getImg(0)).thumbnail(0.1f).into(img1View);
        }
        // The portrait goes through the circle transform and, unlike the pictures, has no
        // thumbnail pass.
        requestManager.load(bean.personImg).transform(transform).into(portrait);
    }

    @Override
    public void onClick(View view) {
        helper.onItemViewClick(this, view);
    }

}
