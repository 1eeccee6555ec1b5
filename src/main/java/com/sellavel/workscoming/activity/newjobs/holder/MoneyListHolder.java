/*
 * Holds a row's label text and its background LinearLayout. Both are found once by id, so the
 * adapter can set text and background on bind without more lookups.
 */
package com.sellavel.workscoming.activity.newjobs.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.listener.BaseHolder;

public class MoneyListHolder extends BaseHolder {

    public  final TextView txt;
    public  final LinearLayout layout;

    public MoneyListHolder(View itemView) {
        super(itemView);

        txt = (TextView) itemView.findViewById(R.id.type_item);
        layout = (LinearLayout) itemView.findViewById(R.id.type_item_breakground);
    }

}
