/*
 * Binds one row of the conversation list: a SwipeLayout item whose front shows portrait, title,
 * time, message, a pinned tag and a count badge, and which holds the extra action views named
 * below. The constructor registers the body and the three action views to this holder, and onClick
 * passes every click, with the clicked view, to the inherited helper. onBind fills the row from a
 * SessionBean and closes any swipe left open, because the view may be recycled from another row.
 */
package com.sellavel.workscoming.holder.session;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.session.SessionBean;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;

/**
 * 聊天会话前面的 item
 */

public class SessionHolder extends BaseHolder implements View.OnClickListener {

    public static final int LAYOUT_ID = R.layout.item_session;

    //holder 中触发 onItemViewClick 的事件 ID
    public static final int TO_TOP_ID = R.id.item_session_top;
    /**
     * Each constant matches a view registered in the constructor, so the clicked view's ID can be
     * compared against them.
     */
    public static final int REMOVE_ID = R.id.item_session_remove;
    public static final int READED_ID = R.id.item_session_read;
    public static final int BODY_ID = R.id.item_session_body;

    private ImageView portraitView;
    private TextView titleView;
    private TextView timeView;
    private TextView topView;
    private TextView pointView;
    private TextView msgView;
    private TextView toTopBtn;

    private SwipeLayout swipeLayout;

    private GlideCircleTransform glideCircleTransform;

    public SessionHolder(View itemView) {
        super(itemView);
        portraitView = (ImageView) itemView.findViewById(R.id.item_session_portrait);
        titleView = (TextView) itemView.findViewById(R.id.item_session_title);
        timeView = (TextView) itemView.findViewById(R.id.item_session_time);
        topView = (TextView) itemView.findViewById(R.id.item_session_istop);
        pointView = (TextView) itemView.findViewById(R.id.item_session_point);
        msgView = (TextView) itemView.findViewById(R.id.item_session_msg);
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.item_session_root);
        toTopBtn = (TextView) itemView.findViewById(R.id.item_session_top);

        glideCircleTransform = new GlideCircleTransform(getContext());

        itemView.findViewById(BODY_ID).setOnClickListener(this);
        toTopBtn.setOnClickListener(this);
        itemView.findViewById(READED_ID).setOnClickListener(this);
        itemView.findViewById(REMOVE_ID).setOnClickListener(this);
    }

    @Override
    public void onBind(ItemBaseBean bean) {
        super.onBind(bean);

        SessionBean sessionBean = (SessionBean) bean;

        requestManager.load(sessionBean.getPortrait()).transform(glideCircleTransform).into(portraitView);
        titleView.setText(sessionBean.getTitle());
        timeView.setText(sessionBean.getTime());
        msgView.setText(sessionBean.getMsg());
        // The pin button's label follows the state: pinned rows show the unpin label, and other
        // rows show the pin label.
        if (sessionBean.isTop()) {
            topView.setVisibility(View.VISIBLE);
            topView.setText("置顶");
            toTopBtn.setText("取消置顶");
        } else {
            topView.setVisibility(View.GONE);
            toTopBtn.setText("置顶");
        }
        // A count of 0 or less hides the badge with INVISIBLE rather than GONE, so the badge keeps
        // its space in the layout. A count of 3 shows "3".
        if(sessionBean.getPoint() > 0) {
            pointView.setText(sessionBean.getPoint() + "");
            pointView.setVisibility(View.VISIBLE);
        } else {
            pointView.setVisibility(View.INVISIBLE);
        }
        //复用时将拉开的 Item 关闭
        swipeLayout.close(false);
    }

    @Override
    public void onClick(View v) {
        helper.onItemViewClick(this, v);
    }
}
