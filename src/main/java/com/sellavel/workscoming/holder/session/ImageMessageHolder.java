/*
 * Displays an image message with an upload progress overlay and opens a detail screen when the
 * image is tapped. onCreateBodyView builds the image and progress views during the base
 * constructor. onBind picks the path for the detail screen, loads the local file into the view,
 * and shows or hides the overlay. onClick uses the path stored by the most recent bind.
 */
package com.sellavel.workscoming.holder.session;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.ImageDetailActivity;
import com.sellavel.workscoming.bean.ItemBaseBean;
import com.sellavel.workscoming.bean.session.ChatBean;
import com.sellavel.workscoming.view.ImageUploadDrawable;

import io.rong.message.ImageMessage;

public class ImageMessageHolder extends BaseMessageHolder {

    public static final int BODY_LAYOUT_ID = R.layout.item_chat_body_img;
    private static final int uploadColor = 0x50000000;

    private String imgPath;

    private ImageUploadDrawable imageUploadDrawable;
    private ImageView imageView;
    private TextView progressView;

    public ImageMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected View onCreateBodyView(LayoutInflater layoutInflater) {
        View body = layoutInflater.inflate(BODY_LAYOUT_ID, null, false);
        imageView = (ImageView) body.findViewById(R.id.item_chat_body_img);
        progressView = (TextView) body.findViewById(R.id.item_chat_body_img_progress);
        imageUploadDrawable = new ImageUploadDrawable();
        progressView.setBackground(imageUploadDrawable);
        imageUploadDrawable.setColor(uploadColor);
        // This class overrides onClick: clicks on the image open the image detail, and other
        // clicks, such as the error icon, are passed on to the base class.
        imageView.setOnClickListener(this);
        return body;
    }

    @Override
    public void onBind(ItemBaseBean bean) {
        super.onBind(bean);
        ChatBean chatBean = (ChatBean) bean;
        ImageMessage imageMessage = (ImageMessage) chatBean.getMessageContent();

        // The remote URI is preferred for the detail screen and the thumbnail URI is the fallback,
        // while the view itself loads the local URI.
        if (imageMessage.getRemoteUri() != null) {
            imgPath = imageMessage.getRemoteUri().toString();
        } else {
            imgPath = imageMessage.getThumUri().toString();
        }

        requestManager.load(imageMessage.getLocalUri()).into(imageView);

        // A progress of 100 or more hides the overlay. For example, 40 shows "40%" and passes 40
        // to the drawable.
        if (chatBean.progress > 99) {
            progressView.setVisibility(View.GONE);
        } else {
            progressView.setVisibility(View.VISIBLE);
            progressView.setText(chatBean.progress + "%");
            imageUploadDrawable.setProgress(chatBean.progress);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != imageView) {
            super.onClick(v);
            return;
        }
        Intent intent = new Intent(getContext(), ImageDetailActivity.class);
        // The detail screen takes an array of paths under ARG_IMAGE_PATHES, and here it holds just
        // the one path.
        String path[] = new String[]{imgPath};
        intent.putExtra("ARG_IMAGE_PATHES", path);
        getContext().startActivity(intent);
    }
}
