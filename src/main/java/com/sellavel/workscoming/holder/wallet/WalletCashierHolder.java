/*
 * Binds a wallet transaction into a list row. The constructor finds the views and creates a circle
 * drawable for the row's background image and a ring drawable behind the portrait. onBind loads
 * the portrait through requestManager with a circle transform, fills the title, state, time and
 * amount, colors the amount by sign and recolors both drawables with bean.color. Row clicks go to
 * helper.onItemViewClick.
 */
package com.sellavel.workscoming.holder.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.wallet.WalletCashierBean;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.view.CircleBgDrawable;
import com.sellavel.workscoming.view.RingDrawable;

public class WalletCashierHolder extends BaseHolder implements View.OnClickListener{

    public final static int LAYOUT_ID = R.layout.item_wallet_cashier;

    /**
     * Shown as the image of item_wallet_cashier_bg and recolored on each bind.
     */
    private CircleBgDrawable circleBgDrawable;
    /**
     * Portrait background. It shares bean.color with circleBgDrawable so the ring and circle
     * match.
     */
    private RingDrawable ringDrawable;
    private ImageView portraitView;
    private TextView titleView;
    private TextView typeView;
    private TextView timeView;
    private TextView moneyView;
    private GlideCircleTransform glideCircleTransform;

    public WalletCashierHolder(View itemView) {
        super(itemView);
        portraitView = (ImageView) itemView.findViewById(R.id.item_wallet_cashier_img);
        titleView = (TextView) itemView.findViewById(R.id.item_wallet_cashier_title);
        typeView = (TextView) itemView.findViewById(R.id.item_wallet_cashier_type);
        timeView = (TextView) itemView.findViewById(R.id.item_wallet_cashier_time);
        moneyView = (TextView) itemView.findViewById(R.id.item_wallet_cashier_money);
        glideCircleTransform = new GlideCircleTransform(getContext());

        circleBgDrawable = new CircleBgDrawable();
        ImageView bgView = (ImageView) itemView.findViewById(R.id.item_wallet_cashier_bg);
        bgView.setImageDrawable(circleBgDrawable);

        ringDrawable = new RingDrawable(getContext());
        portraitView.setBackground(ringDrawable);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onBind(ItemBaseBean itemBaseBean) {
        super.onBind(itemBaseBean);
        WalletCashierBean bean = (WalletCashierBean) itemBaseBean;
        requestManager
                .load(bean.imgUrl)
                .transform(glideCircleTransform)
                .into(portraitView);
        titleView.setText(bean.title);
        typeView.setText(bean.state);
        timeView.setText(bean.time);
        moneyView.setText(bean.money);
        // bean.money must be non-null. Any "+" in the string turns it red (0xFFFF4141, opaque
        // ARGB), and anything else is dark grey; e.g. "+20.00" is red, "-20.00" grey. Both
        // branches set a color so recycled rows are reset.
        if (bean.money.contains("+")) {
            moneyView.setTextColor(0xFFFF4141);
        } else {
            moneyView.setTextColor(0xFF3E3E3E);
        }

        ringDrawable.setColor(bean.color);
        circleBgDrawable.setColor(bean.color);
    }

    /**
     * Every click on the row goes to helper with this holder and the view clicked.
     */
    @Override
    public void onClick(View v) {
        helper.onItemViewClick(this,v);
    }
}
