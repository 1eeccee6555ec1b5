/*
 * Placeholder row that keeps an empty space at the top of the home list and shows no data.
 */
package com.sellavel.workscoming.holder.home;

import android.view.View;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.listener.BaseHolder;

/**首页顶部保留空位*/
public class NoticeTopHolder extends BaseHolder{
    public static final int LAYOUT_ID =R.layout.item_notice_top;

    public NoticeTopHolder(View itemView) {
        super(itemView);
    }
}
