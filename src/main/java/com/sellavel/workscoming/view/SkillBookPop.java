/*
 * Passes the camera and album ids with their labels, in matching order, to BottomMenuPop along
 * with the caller's click listener.
 */
package com.sellavel.workscoming.view;

import android.content.Context;
import android.view.View;

import com.sellavel.workscoming.R;

/**
 * 从底部弹出的选图菜单：拍照（R.id.from_camera2）、从相册选择（R.id.from_album2）交给调用者的点击监听，
 * 取消则关闭菜单。
 */
public class SkillBookPop extends BottomMenuPop {

    public SkillBookPop(Context context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick, new int[]{R.id.from_camera2, R.id.from_album2}, new String[]{"拍照", "从相册选择"});
    }
}
