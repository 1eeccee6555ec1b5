/*
 * Shows a list of strings on the wheel base class by installing an adapter that reads straight
 * from the held list, and re-wraps the listener so callers receive this LWheelView rather than the
 * base type. setData stores the list and asks the base class to refresh.
 */
package com.sellavel.workscoming.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * Picker wheel over a list of strings. The wheel keeps the list it is given, so a caller can
 * refill it in place and call updateView.
 */
public class LWheelView extends LWheelAdapterView {

    private List<String> data;

    public LWheelView(Context context) {
        this(context, null);
    }

    public LWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new LWheelAdapter() {
            @Override
            public String getItem(LWheelAdapterView parent, int index) {
                // getCount reports zero for a null list, so this lookup relies on the wheel asking
                // only for indexes below that count.
                return data.get(index);
            }

            @Override
            public int getCount() {
                return data == null ? 0 : data.size();
            }
        });
    }

    public void setData(List<String> data) {
        this.data = data;
        refresh();
    }

    public void setListener(final LWheelViewListener listener) {
        // A null listener is passed through as null; otherwise the wrapper forwards value and
        // position unchanged, with this view as the source.
        super.setListener(listener == null ? null : new LWheelAdapterView.LWheelViewListener() {
            @Override
            public void onLWheelViewChange(LWheelAdapterView view, String value, int position) {
                listener.onLWheelViewChange(LWheelView.this, value, position);
            }
        });
    }

    public interface LWheelViewListener {
        void onLWheelViewChange(LWheelView view, String value, int position);
    }
}
