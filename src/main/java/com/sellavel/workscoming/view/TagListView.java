/*
 * Lays out TagView children in wrapping rows. setTags rebuilds the children from Tag beans,
 * onMeasure walks them to find the height the rows need, and onLayout walks them again with the
 * same wrap rule to place each one. Rows and tags are separated by the same 8dp gap. A click only
 * reports the tag; the selection styling is fixed when setTags runs.
 */
package com.sellavel.workscoming.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.bean.Tag;

import java.util.List;

/**
 * 标签列表：每个 {@link Tag} 显示为一个 {@link TagView}，从左到右排列，一行放不下时换行。
 * 选中的标签白字、选中底色，未选中的深灰字、普通底色；点击标签时告知 {@link OnTagClickListener}。
 */
public class TagListView extends ViewGroup {

    private final int spacing;
    private OnTagClickListener onTagClickListener;

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /**
     * 用给定的标签替换当前显示的全部标签
     */
    public void setTags(List<Tag> tags) {
        // Old tags are removed first, so a null list leaves the view empty; to show a changed
        // selection, a caller must call setTags again.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (final Tag tag : tags) {
            final TagView tagView = new TagView(getContext());
            tagView.setText(tag.getTitle());
            tagView.setSelected(tag.isSelected());
            if (tag.isSelected()) {
                tagView.setTextColor(Color.WHITE);
                tagView.setBackgroundResource(R.drawable.tag_pressed);
            } else {
                tagView.setTextColor(0xFF333333);
                tagView.setBackgroundResource(R.drawable.tag_normal);
            }
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tagView, tag);
                    }
                }
            });
            addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, maxRight is Integer.MAX_VALUE and every tag stays on one row.
        int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Tags are measured at their natural size and are never narrowed to fit the row.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The first tag of a row never wraps, so a tag wider than the row gets a row of its
            // own and overflows. Example with width 300, no padding, gap 8 and three 120-wide
            // tags: x goes 0, then 128, then 256; 256 + 120 is more than 300, so the third tag
            // starts a new row.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth();
            // usedWidth is taken before the trailing gap is added, so the right edge of the widest
            // row sets the wanted width.
            usedWidth = Math.max(usedWidth, x);
            x += spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int height = y + lineHeight + getPaddingBottom();
        setMeasuredDimension(resolveSize(usedWidth + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Placement repeats the wrap test from onMeasure against the width actually given; the two
        // loops must stay in step, or the measured height will not match the rows drawn.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag);
    }
}
