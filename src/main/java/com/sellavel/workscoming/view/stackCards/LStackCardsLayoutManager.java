/*
 * Lays out at most maxShowCount adapter items as a centered stack of cards, adding the deepest
 * first so item 0 becomes the last child and draws on top. Each level i below the top is scaled by
 * 1 - i × scaleGap. It is also shifted by i × the translation gap plus a compensation of i ×
 * scaleGap × the card's size. LStackCardsItemCallback reads the gap getters to move the lower
 * cards toward the next level up while the top card is swiped.
 */
package com.sellavel.workscoming.view.stackCards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class LStackCardsLayoutManager extends RecyclerView.LayoutManager {
    private static final String TAG = "LStackCardsLayoutManager";
    private boolean DEBUG = false;

    // 默认最多展示几个
    public static int DEFAULT_MAX_SHOW_COUNT = 4;
    // 默认缩放的间隔
    public static float DEFAULT_SCALE_GAP = 0.05f;
    // 默认Y轴移动距离 单位dp
    public static int DEFAULT_TRANS_GAP_Y_DX = 7;
    // 默认X轴移动距离 单位dp
    public static int DEFAULT_TRANS_GAP_X_DX = 0;

    // 宽度占可用宽度的比例,0表示使用测量的宽度
    private float widthWeight = 0f;
    // 高度占可用高度的比例,0表示使用测量的高度
    private float heightWeight = 0f;
    // 宽度最大不能超过可用宽度的90%
    private float widthMaxWeight = 0.9f;
    // 高度最大不能超过可用高度的80%
    private float heightMaxWeight = 0.8f;


    private int maxShowCount;
    private float scaleGap;
    /**
     * The setters below store values as given, so they take pixels, unlike the constructor's dp
     * arguments.
     */
    private float transGapYdx;
    private float transGapXdx;
    private Context context;


    public LStackCardsLayoutManager(Context context, int maxShowCount, float scaleGap, float transGapYdx, float transGapXdx) {
        this.maxShowCount = maxShowCount;
        this.scaleGap = scaleGap;
        // dp are converted to px by display density; 7 dp at density 2.0 gives 14 px.
        this.transGapYdx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, transGapYdx, context.getResources().getDisplayMetrics());
        this.transGapXdx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, transGapXdx, context.getResources().getDisplayMetrics());
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public LStackCardsLayoutManager(Context context) {
        this(context, DEFAULT_MAX_SHOW_COUNT);
    }

    public LStackCardsLayoutManager(Context context, int maxShowCount) {
        this(context, maxShowCount, DEFAULT_SCALE_GAP, DEFAULT_TRANS_GAP_Y_DX, DEFAULT_TRANS_GAP_X_DX);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, every attached view is recycled and nothing is laid out.
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        // All children are scrapped and re-added on each pass, so every visible card is placed
        // again.
        detachAndScrapAttachedViews(recycler);

        int itemCount = getItemCount();
        // Only the first maxShowCount adapter positions are shown; 10 items with the default count
        // show positions 0 to 3.
        if (itemCount > maxShowCount) {
            itemCount = maxShowCount;
        }

        // 宽度最大不能超过可用宽度的90%
        float widthMax = getWidth() * widthMaxWeight;
        // 高度最大不能超过可用高度的80%
        float heightMax = getHeight() * heightMaxWeight;
        // Runs from the deepest card up. addView appends, so position 0, added last, is drawn
        // above the rest.
        for (int i = itemCount - 1; i >= 0; i--) {
            View view = recycler.getViewForPosition(i);
            addView(view);

            // The used-space arguments leave only widthMax × heightMax for the child. A 1000 ×
            // 1600 parent marks 100 and 320 px as used, so the child measures within 900 × 1280.
            measureChildWithMargins(view, getWidth() - (int) widthMax, getHeight() - (int) heightMax); //使用两个个值测量 本来的尺寸和权重的尺寸 较小者
            int childWidth = getDecoratedMeasuredWidth(view);
            int childHeight = getDecoratedMeasuredHeight(view);

            // A positive weight replaces the measured size with a fraction of the parent, still
            // capped by the maximum below.
            if (widthWeight > 0) {
                childWidth = (int) (getWidth() * widthWeight);
            }

            if (heightWeight > 0) {
                childHeight = (int) (getHeight() * heightWeight);
            }

            // 边界修正
            if (childWidth > widthMax) {
                childWidth = (int) (widthMax);
            }

            if (childHeight > heightMax) {
                childHeight = (int) (heightMax);
            }

            int widthSpace = getWidth() - childWidth;
            int heightSpace = getHeight() - childHeight;

            // 获取左边和上边的位移量
            // 分别摆放在正中间
            layoutDecoratedWithMargins(view, widthSpace / 2, heightSpace / 2, widthSpace / 2 + childWidth, heightSpace / 2 + childHeight);

            //按照先后顺序决定缩放多少,后一个会比前一个小
            view.setScaleX(1 - i * scaleGap);
            view.setScaleY(1 - i * scaleGap);

            // level 的 Y 偏移量
            if (transGapYdx != 0) {
                // 上缩放后下缩放的距离
                int transGapY = (int) (i * transGapYdx);
                //缩小之后对底部造成额外偏移量（当前缩小造成),再加上缩大之后对底部造成的偏移量(前一个导致)
                int scaleGapY = (int) (i * scaleGap * childHeight);

                // Adds the compensation in the direction of the offset. i = 2, a 14 px gap,
                // scaleGap 0.05 and height 400 give 28 + 40 = 68, or -68 for a -14 px gap.
                transGapY = transGapY < 0 ? transGapY - scaleGapY : transGapY + scaleGapY;
                view.setTranslationY(transGapY);
            }

            // level 的 X 偏移量
            if (transGapXdx != 0) {
                int scaleGapX = (int) (i * scaleGap * childWidth);
                int transGapX = (int) (i * transGapXdx);
                transGapX = transGapX < 0 ? transGapX - scaleGapX : transGapX + scaleGapX;
                view.setTranslationX(transGapX);
            }
        }
    }

    public int getMaxShowCount() {
        return maxShowCount;
    }

    /**
     * Read by LStackCardsItemCallback on every swipe frame to move the lower cards between levels.
     */
    public float getScaleGap() {
        return scaleGap;
    }

    public float getTransGapYdx() {
        return transGapYdx;
    }

    public float getTransGapXdx() {
        return transGapXdx;
    }

    public void setWidthWeight(float widthWeight) {
        this.widthWeight = widthWeight;
    }

    public void setHeightWeight(float heightWeight) {
        this.heightWeight = heightWeight;
    }

    public void setWidthMaxWeight(float widthMaxWeight) {
        this.widthMaxWeight = widthMaxWeight;
    }

    public void setHeightMaxWeight(float heightMaxWeight) {
        this.heightMaxWeight = heightMaxWeight;
    }

    /**
     * The setters only store values; nothing here requests a layout, so they apply from the next
     * onLayoutChildren.
     */
    public void setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
    }

    public void setScaleGap(float scaleGap) {
        this.scaleGap = scaleGap;
    }

    public void setTransGapYdx(float transGapYdx) {
        this.transGapYdx = transGapYdx;
    }

    public void setTransGapXdx(float transGapXdx) {
        this.transGapXdx = transGapXdx;
    }

    public float getWidthWeight() {
        return widthWeight;
    }

    public float getHeightWeight() {
        return heightWeight;
    }

    public float getWidthMaxWeight() {
        return widthMaxWeight;
    }

    public float getHeightMaxWeight() {
        return heightMaxWeight;
    }
}
