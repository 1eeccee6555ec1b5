/*
 * Fills a coupon row from a CouponsBean. onBind shows one of two price layouts: a currency sign
 * plus amount for type "1", or the amount plus a "折" label for type "2". It colors the row as
 * active (state "1") or greyed (any other state) and loads the coupon's type image. Unlike the
 * other holders it takes CouponsBean directly and registers no click listener.
 */
package com.sellavel.workscoming.holder.wallet;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.wallet.CouponsBean;
import com.sellavel.workscoming.listener.BaseHolder;

public class CouponsHolder extends BaseHolder {

    /**
     * Layout resource whose views the constructor looks up.
     */
    public static final int LAYOUT_ID = R.layout.item_coupons;


    /**
     * Background image that onBind switches between bg_bei and bg_jing by state.
     */
    private final ImageView backGroundView;
    /**
     * The first two price views serve type "1"; the "1"-suffixed pair serves type "2".
     */
    private final TextView danweiView;
    private final TextView zhePriceView;
    private final TextView danweiView1;
    private final TextView zhePriceView1;
    private final ImageView typeView;
    private final TextView titleView;
    private final TextView detileView;

    public CouponsHolder(View itemView) {
        super(itemView);

        backGroundView = (ImageView) itemView.findViewById(R.id.item_mycoupon_coupon_backImg);
        danweiView = (TextView) itemView.findViewById(R.id.item_mycoupon_coupon_danwei);
        zhePriceView = (TextView) itemView.findViewById(R.id.item_mycoupon_coupon_zhePrice);
        danweiView1 = (TextView) itemView.findViewById(R.id.item_mycoupon_coupon_danwei1);
        zhePriceView1 = (TextView) itemView.findViewById(R.id.item_mycoupon_coupon_zhePrice1);
        typeView = (ImageView) itemView.findViewById(R.id.item_mycoupon_coupon_type);
        titleView = (TextView) itemView.findViewById(R.id.item_mycoupon_coupon_title);
        detileView = (TextView) itemView.findViewById(R.id.item_mycoupon_coupon_detile);
    }


    /**
     * bean.type and bean.state must be non-null, because equals is called on them. A type other
     * than "1" or "2" leaves the price views' visibility and text as the previous binding left
     * them.
     */
    public void onBind(CouponsBean bean) {

        titleView.setText(bean.describe);
        detileView.setText(bean.time);
        if (bean.type.equals("1")) {
            danweiView.setVisibility(View.VISIBLE);
            zhePriceView.setVisibility(View.VISIBLE);
            danweiView1.setVisibility(View.GONE);
            zhePriceView1.setVisibility(View.GONE);
            zhePriceView.setText(bean.price);
            // Type "1" shows the ¥ sign in danweiView and the amount in zhePriceView.
            danweiView.setText("\u00A5");
        } else if (bean.type.equals("2")) {
            danweiView.setVisibility(View.GONE);
            zhePriceView.setVisibility(View.GONE);
            danweiView1.setVisibility(View.VISIBLE);
            zhePriceView1.setVisibility(View.VISIBLE);
            zhePriceView1.setText("折");
            // Type "2" places the amount in danweiView1 and the "折" label in zhePriceView1.
            danweiView1.setText(bean.price);
        }

        // Each branch sets all six text colors and the background, so a recycled row never keeps
        // the colors of an earlier coupon.
        if (bean.state.equals("1")) {
            backGroundView.setBackgroundResource(R.drawable.bg_bei);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            detileView.setTextColor(ContextCompat.getColor(context, R.color.textcolor));
            danweiView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            zhePriceView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            danweiView1.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            zhePriceView1.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            backGroundView.setBackgroundResource(R.drawable.bg_jing);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.discount_time));
            detileView.setTextColor(ContextCompat.getColor(context, R.color.discount_time));
            danweiView.setTextColor(ContextCompat.getColor(context, R.color.discount_time));
            zhePriceView.setTextColor(ContextCompat.getColor(context, R.color.discount_time));
            danweiView1.setTextColor(ContextCompat.getColor(context, R.color.discount_time));
            zhePriceView1.setTextColor(ContextCompat.getColor(context, R.color.discount_time));
        }

        final String imgUri = bean.imgUrl;
        // The tag is set just before the check, so the load runs whenever imgUrl is non-null. A
        // null imgUrl skips it and leaves whatever image the view last had.
        typeView.setTag(R.id.imageid, imgUri);
        if (typeView.getTag(R.id.imageid) != null && imgUri == typeView.getTag(R.id.imageid)) {
            requestManager
                    .load(bean.imgUrl)
                    .into(typeView);
        }
    }

}
