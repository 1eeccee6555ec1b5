/*
 * Adds nothing to SwitchCompat; its one constructor takes an AttributeSet, as inflation from
 * layout XML needs.
 */
package com.sellavel.workscoming.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * 开关按钮（隐私设置中的各项开关）
 */
public class SwitchView extends SwitchCompat {

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
