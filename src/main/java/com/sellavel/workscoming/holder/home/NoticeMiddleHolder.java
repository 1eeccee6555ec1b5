/*
 * Shows one notice row with a round coloured icon, a title, a message, a time and an unread badge.
 * The isTop and isBottom flags switch the top and bottom decoration views, so the first and last
 * rows of a group look different from the rows between them. The coloured circle is one drawable
 * made in the constructor and recoloured on each bind. Every notice row can be swiped, and a tap
 * anywhere on the row is passed to the helper.
 */
package com.sellavel.workscoming.holder.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.home.ItemNoticeBean;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.view.CircleBgDrawable;

/**中间通知消息*/
public class NoticeMiddleHolder extends BaseHolder implements View.OnClickListener{
    /**
     * Layout resource whose ids the constructor looks up, so an item view for this holder must
     * come from it.
     */
    public static final int LAYOUT_ID = R.layout.item_notice_middle;

    private View topView;
    private View topPaddingView;
    private View bottomView;
    private View suspensionView;

    private ImageView imageView;
    private CircleBgDrawable circleBgDrawable;

    private TextView titleView;
    private TextView msgView;
    private TextView timeView;
    private TextView pointView;

    private GlideCircleTransform glideCircleTransform;

    public NoticeMiddleHolder(View itemView) {
        super(itemView);
        topView = itemView.findViewById(R.id.item_notice_middle_top);
        topPaddingView = itemView.findViewById(R.id.item_notice_middle_toppadding);
        bottomView = itemView.findViewById(R.id.item_notice_middle_bottom);
        suspensionView = itemView.findViewById(R.id.item_notice_middle_suspension);

        imageView =  (ImageView) itemView.findViewById(R.id.item_notice_middle_img);
        // Kept in a field so that onBind can recolour the same background instead of building a
        // new one.
        circleBgDrawable = new CircleBgDrawable();
        imageView.setBackground(circleBgDrawable); //背景

        titleView = (TextView) itemView.findViewById(R.id.item_notice_middle_title);
        msgView = (TextView) itemView.findViewById(R.id.item_notice_middle_msg);
        timeView = (TextView) itemView.findViewById(R.id.item_notice_middle_time);
        pointView = (TextView) itemView.findViewById(R.id.item_notice_middle_point);

        itemView.setOnClickListener(this);
        glideCircleTransform = new GlideCircleTransform(getContext());
        // Set once here and never changed in onBind, so swiping stays allowed for every notice
        // bound to this holder.
        canSwipe = true;
    }

    @Override
    public void onBind(ItemBaseBean bean) {
        super.onBind(bean);
        ItemNoticeBean noticeBean = (ItemNoticeBean) bean;
        // Both branches set all three views, because a recycled holder must not keep the
        // visibility left by the previous notice.
        if(noticeBean.isTop){
            topView.setVisibility(View.GONE);
            suspensionView.setVisibility(View.VISIBLE);
            topPaddingView.setVisibility(View.VISIBLE);
        }else {
            topView.setVisibility(View.VISIBLE);
            suspensionView.setVisibility(View.GONE);
            topPaddingView.setVisibility(View.GONE);
        }

        if(noticeBean.isBottom){
            bottomView.setVisibility(View.GONE);
        }else{
            bottomView.setVisibility(View.VISIBLE);
        }

        circleBgDrawable.setColor(noticeBean.bgColor);

        // The image is loaded without a transform, and the round look comes from the circle
        // background behind it.
        requestManager.load(noticeBean.imgUrl).into(imageView);

        titleView.setText(noticeBean.title);
        msgView.setText(noticeBean.msg);
        timeView.setText(noticeBean.time);

        // The unread count drives the badge: 5 shows "5", 150 shows "99+", and 0 or a negative
        // number hides it.
        if(noticeBean.unReadNum > 0){ //显示左上角的数字
            pointView.setVisibility(View.VISIBLE);
            if(noticeBean.unReadNum > 99){
                pointView.setText("99+");
            }else {
                // Concatenating with "" turns the int into text, because TextView.setText(int)
                // would read the number as a resource id.
                pointView.setText(""+noticeBean.unReadNum);
            }
        }else { //不显示左上角的数字
            pointView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The helper gets this holder and the row view as the tapped view.
        helper.onItemViewClick(this,v);
    }
}
