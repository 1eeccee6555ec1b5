package com.sellavel.workscoming.view.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TabLayout styled in code: settings collected on {@link #getBuilder()} take effect on
 * {@link #requestUpdate()}, for the tabs present then (so link the ViewPager first).
 */
public class LTabLayout extends TabLayout {

    /**
     * The indicator spans the whole tab.
     */
    public static final int STYLE_FULL = 0;
    /**
     * The indicator is inset by the left and right indicator paddings.
     */
    public static final int STYLE_INSET = 1;

    private Builder builder = new Builder();

    public LTabLayout(Context context) {
        super(context);
    }

    public LTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Builder getBuilder() {
        return builder;
    }

    /**
     * Applies the builder's settings to the layout and to every tab it holds now.
     */
    public void requestUpdate() {
        float dp = getResources().getDisplayMetrics().density;
        setTabMode(builder.mode);
        setTabGravity(builder.tabGravity);
        setSelectedTabIndicatorColor(builder.tabIndicatorColor);
        if (builder.style == STYLE_INSET) {
            // The line's colour comes from the indicator colour as a tint.
            GradientDrawable line = new GradientDrawable();
            line.setColor(builder.tabIndicatorColor);
            setSelectedTabIndicator(new InsetDrawable(line, (int) (builder.tabIndicatorLeftPaddingDP * dp), 0,
                    (int) (builder.tabIndicatorRightPaddingDP * dp), 0));
        } else {
            setSelectedTabIndicator(null);
        }
        setTabTextColors(builder.tabTextNormalColor, builder.tabTextSelectedColor);

        // TabLayout keeps its own text size, so each tab shows its title in a TextView of ours.
        ColorStateList textColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{builder.tabTextSelectedColor, builder.tabTextNormalColor});
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab == null) continue;
            TextView textView = tab.getCustomView() instanceof TextView ? (TextView) tab.getCustomView() : new TextView(getContext());
            textView.setId(android.R.id.text1);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.tabTextSizeSP);
            textView.setTextColor(textColors);
            tab.setCustomView(textView);
            textView.setSelected(tab.isSelected());
        }
        requestLayout();
    }

    /**
     * Settings of an LTabLayout; each setter returns the builder for chaining.
     */
    public static class Builder {
        private int tabIndicatorColor = 0xff323232;
        private int tabIndicatorLeftPaddingDP = 0;
        private int tabIndicatorRightPaddingDP = 0;
        private int mode = MODE_FIXED;
        private int tabGravity = GRAVITY_FILL;
        private int style = STYLE_FULL;
        private int tabTextSelectedColor = 0xff323232;
        private int tabTextNormalColor = 0xff888888;
        private int tabTextSizeSP = 14;

        public Builder setTabIndicatorcColor(int color) {
            this.tabIndicatorColor = color;
            return this;
        }

        public Builder setTabIndicatorLeftPaddingDP(int dp) {
            this.tabIndicatorLeftPaddingDP = dp;
            return this;
        }

        public Builder setTabIndicatorRightPaddingDP(int dp) {
            this.tabIndicatorRightPaddingDP = dp;
            return this;
        }

        /**
         * {@link TabLayout#MODE_SCROLLABLE} (0) or {@link TabLayout#MODE_FIXED} (1).
         */
        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        /**
         * {@link TabLayout#GRAVITY_FILL} (0) or {@link TabLayout#GRAVITY_CENTER} (1).
         */
        public Builder setTabGravity(int tabGravity) {
            this.tabGravity = tabGravity;
            return this;
        }

        /**
         * {@link #STYLE_FULL} or {@link #STYLE_INSET}.
         */
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setTabTextColor(int selectedColor, int normalColor) {
            this.tabTextSelectedColor = selectedColor;
            this.tabTextNormalColor = normalColor;
            return this;
        }

        public Builder setTabTextSizeSP(int sp) {
            this.tabTextSizeSP = sp;
            return this;
        }
    }
}
