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

import com.sellavel.workscoming.R;

/**
 * 从底部弹出的选图菜单：拍照（R.id.from_camera2）、从相册选择（R.id.from_album2）交给调用者的点击监听，
 * 取消则关闭菜单。
 */
public class SkillBookPop extends PopupWindow {

    public SkillBookPop(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        menu.addView(item(context, R.id.from_camera2, "拍照", itemsOnClick));
        menu.addView(item(context, R.id.from_album2, "从相册选择", itemsOnClick));
        menu.addView(item(context, View.NO_ID, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        setContentView(menu);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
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
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        item.setOnClickListener(onClick);
        return item;
    }
}
