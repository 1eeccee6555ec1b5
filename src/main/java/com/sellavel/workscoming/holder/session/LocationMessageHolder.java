/*
 * Shows a fixed notice in place of location content. The body text is set once when the view is
 * created, and because onBind is not overridden, only the shared bubble, portrait and error-icon
 * binding runs.
 */
package com.sellavel.workscoming.holder.session;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;

public class LocationMessageHolder extends BaseMessageHolder {

    public static final int BODY_LAYOUT_ID = R.layout.item_chat_body_text;

    public LocationMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected View onCreateBodyView(LayoutInflater layoutInflater) {
        View body = layoutInflater.inflate(BODY_LAYOUT_ID, null, false);
        TextView textView = (TextView) body.findViewById(R.id.item_chat_body_text);
        textView.setText("(对方给你发了一个位置信息，功能支持正在开发中，很抱歉为您带来了不便)");
        return body;
    }

}
