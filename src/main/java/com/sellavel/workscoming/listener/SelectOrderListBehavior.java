/*
 * Keeps a SwipeRefreshLayout's top edge pinned to the bottom of the touch bar view inside a
 * CoordinatorLayout. Whenever that bar moves or resizes, the child is laid out again with the same
 * left, right and bottom, so it stretches or shrinks vertically to fill the space below the bar.
 */
package com.sellavel.workscoming.listener;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.sellavel.workscoming.R;

public class SelectOrderListBehavior extends CoordinatorLayout.Behavior<SwipeRefreshLayout> {

    private CoordinatorLayout.LayoutParams childParams, touchParams;

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, SwipeRefreshLayout child, View dependency) {
        // Only the view with the touch bar id is a dependency, so changes in other siblings never
        // reach onDependentViewChanged.
        return dependency.getId() == R.id.activity_select_order_touchbar;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, SwipeRefreshLayout child, View dependency) {

        int top = dependency.getBottom();
        int left = child.getLeft();
        int right = child.getRight();
        int bottom = child.getBottom();
        // For example, a bar bottom of 300 and a child bottom of 1800 lay the child out from 300
        // to 1800.
        child.layout(left, top, right, bottom);

        return true;
    }
}
