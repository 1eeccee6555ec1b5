/*
 * Shows a voice message with a play or pause icon, its duration and a circular progress ring. The
 * ring is set up once during view creation on a 0 to 100 scale. onBind swaps the icon according to
 * the playing flag and shows the ring only while progress is below 100. Taps on the voice area
 * reach the inherited onClick, which forwards them to the helper.
 */
package com.sellavel.workscoming.holder.session;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.session.ChatBean;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.view.CircularProgressDrawable;

import io.rong.message.VoiceMessage;

public class VoiceMessageHolder extends BaseMessageHolder {

    public static final int BODY_LAYOUT_ID = R.layout.item_chat_body_voice;
    public static final int ITEM_CHAT_VOICE = R.id.item_chat_body_voice;

    private CircularProgressDrawable progressDrawable;
    private ImageView imageView;
    private TextView timeView;
    private ImageView proView;

    public VoiceMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected View onCreateBodyView(LayoutInflater layoutInflater) {
        View body = layoutInflater.inflate(BODY_LAYOUT_ID, null, false);
        body.findViewById(ITEM_CHAT_VOICE).setOnClickListener(this);
        imageView = (ImageView) body.findViewById(R.id.item_chat_body_voice_img);
        timeView = (TextView) body.findViewById(R.id.item_chat_body_voice_text);
        proView = (ImageView) body.findViewById(R.id.item_chat_body_voice_pro);
        proView.setImageDrawable(progressDrawable = new CircularProgressDrawable());
        progressDrawable.setMaxProgress(100);
        progressDrawable.setBackgroundBarColor(Color.TRANSPARENT);
        progressDrawable.setProspectsBarColor(getContext().getResources().getColor(R.color.colorPrimary));
        // The 2 dp stroke width is converted to pixels for the current screen density.
        progressDrawable.setStrokeWidth(OtherUtil.dip2px(getContext(), 2));
        return body;
    }

    @Override
    public void onBind(ItemBaseBean bean) {
        super.onBind(bean);
        ChatBean chatBean = (ChatBean) bean;
        VoiceMessage voiceMessage = (VoiceMessage) chatBean.getMessageContent();

        //如果正在播放则是一张照片，否则是另外一张照片
        if(chatBean.isPlaying) {
            imageView.setImageResource(R.drawable.ic_pause);
        } else {
            imageView.setImageResource(R.drawable.ic_play);
        }

        // The duration is shown with an apostrophe appended, so 12 becomes "12'".
        timeView.setText(voiceMessage.getDuration() + "'");
        // With a maximum of 100, a progress of 50 draws half the ring, and 100 or more hides the
        // ring.
        if (chatBean.progress < 100) {
            proView.setVisibility(View.VISIBLE);
            progressDrawable.setProgress(chatBean.progress);
        } else {
            proView.setVisibility(View.GONE);
        }
    }
}
