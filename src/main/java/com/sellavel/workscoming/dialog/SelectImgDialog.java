/*
 * Shows a bottom-anchored, full-width menu for choosing a picture: take a photo, pick one from the
 * photo library, or choose one of six preset images. Each button is routed through a single
 * onClick, which calls the matching SelectImgDialogListener method if there is a listener and then
 * always closes the dialog. The listener is passed in explicitly, or taken from the Activity when
 * it implements the interface.
 */
package com.sellavel.workscoming.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sellavel.workscoming.R;

public class SelectImgDialog extends Dialog implements View.OnClickListener{

    private WindowManager windowManager;
    private SelectImgDialogListener listener;

    /**
     * 创建图片选择窗口，同时定位是否实现接口
     */
    public static SelectImgDialog getInstance(Activity context){
        SelectImgDialogListener listener = null;
        if (context instanceof SelectImgDialogListener)listener = (SelectImgDialogListener) context;
        SelectImgDialog seleImgDialog = new SelectImgDialog(context,listener);
        seleImgDialog.show();
        return seleImgDialog;
    }

    /**
     * 创建图片选择窗口
     */
    public static SelectImgDialog getInstance(Activity context, SelectImgDialogListener listener){
        SelectImgDialog seleImgDialog = new SelectImgDialog(context,listener);
        seleImgDialog.show();
        return seleImgDialog;
    }

    public SelectImgDialog(Context context, SelectImgDialogListener listener){
        super(context);
        this.listener = listener;
        // The context is cast to Activity to get the WindowManager used for the full-width layout,
        // so it has to be an Activity.
        windowManager = ((Activity) context).getWindowManager();
        getWindow().setWindowAnimations(R.style.dialogstyle_vertical);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_img);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM);
        Point display = new Point();
        windowManager.getDefaultDisplay().getSize(display);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Width is set to the display width and gravity to the bottom, so the menu sits along the
        // lower edge of the screen.
        p.width = display.x;
        onWindowAttributesChanged(p);
        getWindow().setAttributes(p);
        // All nine buttons share this dialog as their click handler, and the view id picks the
        // action in onClick.
        findViewById(R.id.dialog_select_img_camera).setOnClickListener(this);
        findViewById(R.id.dialog_select_img_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_select_img_detail1).setOnClickListener(this);
        findViewById(R.id.dialog_select_img_detail2).setOnClickListener(this);
        findViewById(R.id.dialog_select_img_detail3).setOnClickListener(this);
        findViewById(R.id.dialog_select_img_detail4).setOnClickListener(this);
        findViewById(R.id.dialog_select_img_detail5).setOnClickListener(this);
        findViewById(R.id.dialog_select_img_detail6).setOnClickListener(this);
        findViewById(R.id.dialog_select_img_photo).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each action first checks the listener for null, so a dialog without a listener still
        // responds and closes.
        switch (view.getId()){
            case R.id.dialog_select_img_camera:
                if (listener!=null){
                    listener.getImgForCamera();
                }
                break;
            case R.id.dialog_select_img_detail1:
                if (listener!=null){
                    // Each preset button passes its own mipmap resource id, so the listener
                    // receives a resource id and not an image.
                    listener.selectDetailImg(R.mipmap.ic_morentouxiang13x);
                }
                break;
            case R.id.dialog_select_img_detail2:
                if (listener!=null){
                    listener.selectDetailImg(R.mipmap.ic_morentouxiang23x);
                }
                break;
            case R.id.dialog_select_img_detail3:
                if (listener!=null){
                    listener.selectDetailImg(R.mipmap.ic_morentouxiang33x);
                }
                break;
            case R.id.dialog_select_img_detail4:
                if (listener!=null){
                    listener.selectDetailImg(R.mipmap.ic_morentouxiang43x);
                }
                break;
            case R.id.dialog_select_img_detail5:
                if (listener!=null){
                    listener.selectDetailImg(R.mipmap.ic_morentouxiang53x);
                }
                break;
            case R.id.dialog_select_img_detail6:
                if (listener!=null){
                    listener.selectDetailImg(R.mipmap.ic_morentouxiang63x);
                }
                break;
            case R.id.dialog_select_img_photo:
                if (listener!=null){
                    listener.getImgForPhoto();
                }
                break;
        }
        // Runs after every click, including cancel, so any button closes the dialog once its
        // action, if any, has been handed to the listener.
        dismiss();
    }

    /**
     * The dialog calls exactly one of these methods per click, and cancel calls none of them.
     */
    public interface SelectImgDialogListener{
        // 选择预设图片（包括默认头像）
        void selectDetailImg(int id);
        // 选择从Photo获取图片
        void getImgForPhoto();
        // 选择从Camera获得图片
        void getImgForCamera();
    }

}
