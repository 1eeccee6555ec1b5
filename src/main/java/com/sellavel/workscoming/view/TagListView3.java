/*
 * Adds nothing to TagListView; it defines only the XML-inflation constructor.
 */
package com.sellavel.workscoming.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 企业首页的团队标签：与 {@link TagListView} 一样排列标签，只作展示
 */
public class TagListView3 extends TagListView {

    public TagListView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
