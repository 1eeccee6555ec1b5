/*
 * Holder for a job-type row: it hands the click callback to BaseRvHolder and keeps the one
 * TextView with id type_item for the adapter to fill.
 */
package com.sellavel.workscoming.activity.newjobs.holder;

import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.newjobs.base.BaseRvHolder;

public class TypeJobHolder extends BaseRvHolder {

    public  final TextView txt;


    public TypeJobHolder(View itemView, OnRvItemClickListener callBack) {
        super(itemView, callBack);
        txt = (TextView) itemView.findViewById(R.id.type_item);
    }

}
