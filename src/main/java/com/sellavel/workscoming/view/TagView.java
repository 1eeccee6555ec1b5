/*
 * Centres 14sp text inside 12dp side padding and 6dp top and bottom padding; the casts truncate,
 * so density 1.5 gives 18 and 9 pixels.
 */
package com.sellavel.workscoming.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 标签列表（{@link TagListView}）中的一个标签
 */
public class TagView extends TextView {

    public TagView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
    }
}
