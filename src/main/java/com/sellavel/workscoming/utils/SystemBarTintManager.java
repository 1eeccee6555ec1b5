/*
 * Adds one view to the activity's decor view, sized to the system status-bar height and pinned to
 * the top. The view starts hidden and can be shown only if the window already had the
 * translucent-status flag when the constructor ran.
 */
package com.sellavel.workscoming.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 透明状态栏的着色：在窗口顶部状态栏的位置放一块底色。只有窗口设了透明状态栏(KitKat 起)时才显示，
 * 否则状态栏本身不透明，着色不起作用。
 */
public class SystemBarTintManager {

    private final boolean statusBarTranslucent;
    private final View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        Window window = activity.getWindow();
        // The flag is read only once, here, so setting FLAG_TRANSLUCENT_STATUS after construction
        // does not let the tint show.
        statusBarTranslucent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        statusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                statusBarHeight(activity));
        params.gravity = Gravity.TOP;
        statusBarTintView.setLayoutParams(params);
        // Stays hidden until setStatusBarTintEnabled(true) is called; the colour from
        // setStatusBarTintResource can be applied before that.
        statusBarTintView.setVisibility(View.GONE);
        ((ViewGroup) window.getDecorView()).addView(statusBarTintView);
    }

    /**
     * 显示或隐藏状态栏底色
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        if (statusBarTranslucent) {
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 状态栏底色(颜色或图片资源)
     */
    public void setStatusBarTintResource(int res) {
        statusBarTintView.setBackgroundResource(res);
    }

    private static int statusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The height comes from the framework dimen; if the identifier is not found, the tint view
        // gets height 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
