/*
 * Builds the shared frame of a chat message row: a portrait, a body container with a
 * ChatBGDrawqable background, and an error icon. The constructor asks onCreateBodyView for the
 * type-specific body and adds it to the container, so subclasses build their views during this
 * super call. onBind sets the bubble's side and color from the sender identity, loads the portrait
 * through the inherited requestManager and shows or hides the error icon. Clicks go to the
 * inherited helper.
 */
package com.sellavel.workscoming.holder.session;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.session.ChatBean;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.GlideCircleTransform;
import com.sellavel.workscoming.view.ChatBGDrawqable;

public class BaseMessageHolder extends BaseHolder implements View.OnClickListener {

    public static final int LEFT_LAYOUT_ID = R.layout.item_chat_left;
    public static final int RIGHT_LAYOUT_ID = R.layout.item_chat_right;

    private GlideCircleTransform glideCircleTransform;
    private ViewGroup bodyLayout;
    private ImageView portraitView;
    private ImageView errorView;
    private ChatBGDrawqable bgDrawqable;

    public BaseMessageHolder(View itemView) {
        super(itemView);
        bodyLayout = (ViewGroup) itemView.findViewById(R.id.item_chat_body);
        portraitView = (ImageView) itemView.findViewById(R.id.item_chat_portrait);
        errorView = (ImageView) itemView.findViewById(R.id.item_chat_error);

        errorView.setOnClickListener(this);

        // Each holder has one drawable, and onBind changes its type and color on every bind
        // instead of creating a new background.
        bgDrawqable = new ChatBGDrawqable(getContext());
        bodyLayout.setBackground(bgDrawqable);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        glideCircleTransform = new GlideCircleTransform(getContext());
        // This call runs before subclass field initializers, so subclass fields assigned in
        // onCreateBodyView keep their values only while they are declared without initializers. A
        // null result leaves the body container empty.
        View body = onCreateBodyView(layoutInflater);
        if (body != null) {
            bodyLayout.addView(body);
        }
    }

    /**
     * 加载子类内容到 bodyLayout 上
     * @param layoutInflater
     * @return
     */
    protected View onCreateBodyView(LayoutInflater layoutInflater) {
        return null;
    }

    /**
     * 数据绑定
     * @param bean
     */
    @Override
    public void onBind(ItemBaseBean bean) {
        super.onBind(bean);

        ChatBean chatBean = (ChatBean) bean;
        // Only these two identities are handled. Any other value keeps the side and color from
        // this recycled holder's previous binding.
        switch (ChatBean.getIdentity(chatBean.type)) {
            case ChatBean.IDENTITY_TARGET:
                bgDrawqable.setType(ChatBGDrawqable.LEFT);
                bgDrawqable.setColor(0xFF6FA7FC);
                break;
            case ChatBean.IDENTITY_ONESELF:
                bgDrawqable.setType(ChatBGDrawqable.RIGHT);
                bgDrawqable.setColor(0xFFFCA0D1);
                break;
        }

        requestManager.load(chatBean.getImgUrl()).transform(glideCircleTransform).into(portraitView);

        if (chatBean.error) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The error icon is registered here, and subclasses route their own views to this method
        // as well.
        helper.onItemViewClick(this, v);
    }
}
