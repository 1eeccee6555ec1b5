/*
 * Builds a bottom pop-up menu entirely in code. The menu is a vertical white list of 48dp text
 * rows, one for each id/text pair, with a final cancel row. The caller's listener receives clicks
 * on the supplied rows and tells them apart by view id. The cancel row only dismisses.
 */
package com.sellavel.workscoming.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 从底部弹出的菜单(HeadPopwindow、SkillBookPop 共用)：ids/texts 各项依次排列，点击交给调用者的监听，
 * 最后一项"取消"关闭菜单。
 */
public class BottomMenuPop extends PopupWindow {

    /**
     * ids and texts are paired by index; texts must be at least as long as ids.
     */
    protected BottomMenuPop(Context context, View.OnClickListener itemsOnClick, int[] ids, String[] texts) {
        super(context);
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < ids.length; i++) {
            menu.addView(item(context, ids[i], texts[i], itemsOnClick));
        }
        // The cancel row has NO_ID and its own listener, so the caller's listener never receives
        // it.
        menu.addView(item(context, View.NO_ID, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        setContentView(menu);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, with a non-null background, so that the Back key and touches outside can
        // dismiss the window.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static TextView item(Context context, int id, String text, View.OnClickListener onClick) {
        TextView item = new TextView(context);
        item.setId(id);
        item.setText(text);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(0xff333333);
        item.setGravity(Gravity.CENTER);
        // Converts 48dp to pixels, truncating; for example, a density of 2.75 gives 132.
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        item.setOnClickListener(onClick);
        return item;
    }
}
