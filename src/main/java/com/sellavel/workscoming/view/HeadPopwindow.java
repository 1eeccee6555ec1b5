/*
 * Builds a bottom menu with a single album row, R.id.from_album, above the cancel row.
 */
package com.sellavel.workscoming.view;

import android.content.Context;
import android.view.View;

import com.sellavel.workscoming.R;

/**
 * 从底部弹出的图片来源菜单：从相册选择（R.id.from_album）交给调用者的点击监听，取消则关闭菜单。
 */
public class HeadPopwindow extends BottomMenuPop {

    public HeadPopwindow(Context context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick, new int[]{R.id.from_album}, new String[]{"从相册选择"});
    }
}
