/*
 * Opens a title-less dialog sized to the whole display and pinned to the top, with a transparent
 * window background, and registers itself as its own dismiss listener.
 */
package com.sellavel.workscoming.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.sellavel.workscoming.R;

public class MapSearchDialog extends Dialog implements DialogInterface.OnDismissListener{
    private final WindowManager windowManager;

    public MapSearchDialog(@NonNull Context context) {
        super(context);
        // The context must be an Activity; the cast throws otherwise.
        windowManager= ((Activity) context).getWindowManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_searchmap);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.TOP);
        Point display=new Point();
        windowManager.getDefaultDisplay().getSize(display);
        WindowManager.LayoutParams p=getWindow().getAttributes();
        // Width and height take the full display size in pixels, for example 1080 by 1920, so the
        // dialog covers the screen.
        p.width=display.x;
        p.height=display.y;
        onWindowAttributesChanged(p);
        getWindow().setAttributes(p);
        setOnDismissListener(this);
        initViews();
    }

    private void initViews(){

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
