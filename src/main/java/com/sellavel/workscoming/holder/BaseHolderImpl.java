/*
 * Forwards every click on a view it is registered with to the bound helper, skipping it when no
 * helper is set.
 */
package com.sellavel.workscoming.holder;

import android.view.View;

import com.sellavel.workscoming.listener.BaseHolder;

public class BaseHolderImpl extends BaseHolder implements View.OnClickListener {

    public BaseHolderImpl(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View v) {
        if (helper != null)
            helper.onItemViewClick(this,v);
    }

}
