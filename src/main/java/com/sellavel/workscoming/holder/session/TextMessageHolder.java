/*
 * Shows a text message. onCreateBodyView keeps the text view from the shared text body layout, and
 * onBind writes the message content after the base binding has run.
 */
package com.sellavel.workscoming.holder.session;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.session.ChatBean;

import io.rong.message.TextMessage;

public class TextMessageHolder extends BaseMessageHolder {

    public static final int BODY_LAYOUT_ID = R.layout.item_chat_body_text;

    private TextView textView;

    public TextMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected View onCreateBodyView(LayoutInflater layoutInflater) {
        View body = layoutInflater.inflate(BODY_LAYOUT_ID, null, false);
        textView = (TextView) body.findViewById(R.id.item_chat_body_text);
        return body;
    }

    @Override
    public void onBind(ItemBaseBean bean) {
        super.onBind(bean);
        ChatBean chatBean = (ChatBean) bean;
        // The bean's content must be a TextMessage, since any other type fails this cast, so this
        // holder must only be bound to beans that hold text content.
        TextMessage textMessage = (TextMessage) chatBean.getMessageContent();
        textView.setText(textMessage.getContent());
    }
}
