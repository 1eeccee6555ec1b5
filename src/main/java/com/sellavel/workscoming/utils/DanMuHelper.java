/*
 * Shows danmu-style text that slides across a RelativeLayout. showDanMu builds a translucent grey
 * TextView, asks getRandomTopMargin for a row offset, starts a right-to-left translate animation
 * and adds the view. When the animation ends, the view is removed and its offset is dropped from
 * existMarginValues. The three static fields are shared by every caller: the set tracks rows in
 * use, while the usable height and row count are computed from the first laid-out parent and then
 * reused.
 */
package com.sellavel.workscoming.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellavel.workscoming.bean.DanMuBean;

import java.util.HashSet;
import java.util.Set;

public class DanMuHelper {
    /**
     * Top margins of rows now holding a moving text; an entry is added only when a free row is
     * picked and removed when that text's animation ends.
     */
    public static Set<Integer> existMarginValues = new HashSet<>();
    /**
     * Cached once nonzero, so a later parent of another size still gets rows computed from the
     * first parent's height.
     */
    public static int validHeightSpace;
    public static int linesCount;

    public static void showDanMu(Context context, final RelativeLayout parent, String msg, float size, int color, DanMuBean tanmuBean) {
        final TextView textView = new TextView(context);
        textView.setTextSize(size);
        textView.setText(msg);
        textView.setTextColor(color);
        textView.setBackgroundColor(0x66808080);
        // The start is the parent's width less its left padding, so the text enters at the right
        // edge and travels to minus the screen width, fully off the left.
        int startX = parent.getRight() - parent.getLeft() - parent.getPaddingLeft();
        int topMargin = getRandomTopMargin(context, parent, tanmuBean);
        // The margin is kept on the view so onAnimationEnd can free exactly this row.
        textView.setTag(topMargin);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = topMargin;
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        //生成动画，从右往左.
        Animation ta = AnimationHelper.createTranslateAnim(context, startX, -ScreenUtils.getScreenW(context));
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                parent.removeView(textView);
                //如果在动画集合中存储该留在空中的qp，在结束时候应该删除掉.
                int topMargin = (int) textView.getTag();
                existMarginValues.remove(topMargin);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        textView.startAnimation(ta);
        parent.addView(textView);
    }

    /**
     * 获取qp弹幕的y坐标值.
     */
    public static int getRandomTopMargin(Context context, RelativeLayout parent, DanMuBean tanmuBean) {
        if (validHeightSpace == 0) {
            validHeightSpace = parent.getBottom() - parent.getTop() - parent.getPaddingTop() - parent.getPaddingBottom();
        }
        if (linesCount == 0) {
            // Integer division floors: 650 px of space with a 60 px row height gives 10 rows and
            // leaves 50 px unused; space smaller than one row gives 0 and throws below.
            linesCount = validHeightSpace / ScreenUtils.dp2px(context, tanmuBean.getMinTextSize() * (tanmuBean.getRange() + 1));
            if (linesCount == 0) {
                throw new RuntimeException("Not enough space to show text.");
            }
        }
        //随机取出总行中间的一行.
        int startLine;
        int tempMarginValue;
        // Retries until it finds a free margin; when all linesCount rows are in use a random row is
        // shared. With 10 lines over 600 px the choices are 0, 60 … 540.
        if (existMarginValues.size() >= linesCount) {
            return (int) (Math.random() * linesCount) * (validHeightSpace / linesCount);
        }
        do {
            startLine = (int) (Math.random() * linesCount);
            //比较随机值是否存在于集合中.
            tempMarginValue = startLine * (validHeightSpace / linesCount);
        } while (existMarginValues.contains(tempMarginValue));
        existMarginValues.add(tempMarginValue);
        return tempMarginValue;
    }

}
