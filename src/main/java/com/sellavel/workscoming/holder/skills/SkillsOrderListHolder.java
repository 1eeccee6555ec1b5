/*
 * Binds an order into a list row. The constructor looks up the row's views, gives the icon a
 * circle background and sends clicks on the row, the refuse and accept buttons and the wait view
 * to this holder. onBind shows either the accept/refuse panel or the wait view, loads the icon
 * through requestManager with a circle transform, and fills in the texts and the background color.
 * Every click goes to helper.onItemViewClick with the view that was clicked.
 */
package com.sellavel.workscoming.holder.skills;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.skills.SkillsCheckOrderBean;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.view.CircleBgDrawable;

public class SkillsOrderListHolder extends BaseHolder implements View.OnClickListener {

    private ImageView iconView;
    private TextView titleView;
    private TextView sizeView;
    private TextView moneyView;
    private TextView userNameView;
    private TextView msgView;
    private TextView timeView;
    /**
     * Created once per holder and only recolored in onBind, so a recycled row reuses the same
     * drawable.
     */
    private CircleBgDrawable circleDrawable;
    private View operationView;
    private View waitView;
    private GlideCircleTransform glideCircleTransform;

    public SkillsOrderListHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.item_skills_order_list_icon);
        titleView = (TextView) itemView.findViewById(R.id.item_skills_order_list_title);
        sizeView = (TextView) itemView.findViewById(R.id.item_skills_order_list_size);
        moneyView = (TextView) itemView.findViewById(R.id.item_skills_order_list_monay);
        userNameView = (TextView) itemView.findViewById(R.id.item_skills_order_list_name);
        msgView = (TextView) itemView.findViewById(R.id.item_skills_order_list_msg);
        timeView = (TextView) itemView.findViewById(R.id.item_skills_order_list_time);
        // Refuse and accept share onClick, so the receiver of helper.onItemViewClick tells them
        // apart by the view it is passed.
        itemView.findViewById(R.id.item_skills_order_list_refused).setOnClickListener(this);
        itemView.findViewById(R.id.item_skills_order_list_accept).setOnClickListener(this);
        operationView = itemView.findViewById(R.id.item_skills_order_list_operation);
        waitView = itemView.findViewById(R.id.item_skills_order_list_wait);

        circleDrawable = new CircleBgDrawable();
        iconView.setBackground(circleDrawable);
        itemView.setOnClickListener(this);
        waitView.setOnClickListener(this);
        glideCircleTransform = new GlideCircleTransform(getContext());
    }

    @Override
    public void onBind(ItemBaseBean itemBaseBean) {
        super.onBind(itemBaseBean);
        SkillsCheckOrderBean orderBean = (SkillsCheckOrderBean) itemBaseBean;
        // Putting the constant first means a null orderType does not throw; it falls through to
        // the wait view like any value other than "1".
        if ("1".equals(orderBean.orderType)) {
            operationView.setVisibility(View.VISIBLE);
            waitView.setVisibility(View.GONE);
        } else {
            operationView.setVisibility(View.GONE);
            waitView.setVisibility(View.VISIBLE);
        }
        requestManager
                .load(orderBean.imgPath)
                .transform(glideCircleTransform)
                .into(iconView);
        titleView.setText(orderBean.title);
        sizeView.setText(orderBean.size);
        moneyView.setText(orderBean.money);
        userNameView.setText(orderBean.userName);
        setOrderDetailText(msgView, "备注:", orderBean.msg);
        timeView.setText(orderBean.time);

        // parseColor throws on a null or malformed string, and the exception is swallowed. The
        // drawable then keeps its last color, which on a recycled row belongs to the previously
        // bound item.
        try {
            circleDrawable.setColor(Color.parseColor(orderBean.typeColor));
        } catch (Exception e) {
            //nothing
        }
    }

    /**
     * Colors only the label's first title.length() characters with colorPrimary; e.g. "备注:" plus
     * "abc" colors chars 0–3 and leaves "abc" in the default color. EXCLUSIVE_EXCLUSIVE keeps text
     * inserted at either edge outside the span.
     */
    private void setOrderDetailText(TextView textView, String title, String content) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title + content);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    @Override
    public void onClick(View v) {
        helper.onItemViewClick(this, v);
    }
}
