/*
 * Shows a full-screen, undimmed, transparent dialog that steps through a series of drawable
 * resource images, loaded with Glide into one ImageView. Each tap on the image moves to the next
 * entry, and a tap past the last image dismisses the dialog. setImageIds must be called before the
 * first show, because onCreate loads the first image.
 */
package com.sellavel.workscoming.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sellavel.workscoming.R;

public class GuidanceDialog extends Dialog implements View.OnClickListener {
    private ImageView imageView;
    private WindowManager windowManager;

    private int[] imageIds;

    /**
     * Position in imageIds of the image now shown; it advances once per tap.
     */
    private int index = 0; // 当前索引

    public GuidanceDialog(Context context) {
        super(context);
        // The context must be an Activity; the cast supplies the WindowManager used for the
        // display size.
        windowManager = ((Activity) context).getWindowManager();
    }

    /**
     * 获取实例
     */
    public static GuidanceDialog getInstance(Context context, int[] imageIds) {
        GuidanceDialog guidanceDialog = new GuidanceDialog(context);
        guidanceDialog.setImageIds(imageIds);
        guidanceDialog.show();
        return guidanceDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_guidance);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = point.x;
        attributes.height = point.y;
        // A dim amount of 0 leaves the content behind the dialog at full brightness.
        attributes.dimAmount = 0;
        onWindowAttributesChanged(attributes);

        getWindow().setAttributes(attributes);

        initView();
    }

    private void initView() {
        imageView = findViewById(R.id.dialog_guidance_img);
        // With a null or empty array nothing is loaded and taps do nothing.
        if (imageIds != null && imageIds.length > 0) {
            loadImage(imageIds[0]);
        }

        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_guidance_img:
                if (imageIds != null && imageIds.length > 0) {
                    // With three ids, the first two taps load the images at indices 1 and 2, and
                    // the third tap makes index 3, which dismisses the dialog.
                    index++;

                    if (index < imageIds.length) {
                        loadImage(imageIds[index]);
                    } else {
                        dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void loadImage(int imageId) {
        Glide.with(getContext())
                .load(imageId)
                .into(imageView);
    }

    public void setImageIds(int[] imageIds) {
        this.imageIds = imageIds;
    }
}
