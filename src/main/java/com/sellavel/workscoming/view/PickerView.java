/*
 * Lists arbitrary objects on the wheel base class by showing each item's String.valueOf text, and
 * cuts the wheel's change callback down to that text alone. setData keeps the list reference and
 * asks the base class to update its view.
 */
package com.sellavel.workscoming.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * 滚轮选择器（学历、性别等）：在滚轮（{@link LWheelAdapterView}）上列出给定的各项，
 * 滚轮停在新的一项上时把它的文字告知 {@link onSelectListener}。
 */
public class PickerView extends LWheelAdapterView {

    private List<Object> data;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new LWheelAdapter() {
            @Override
            public String getItem(LWheelAdapterView parent, int index) {
                // String.valueOf shows a null item as the word null instead of throwing.
                return String.valueOf(data.get(index));
            }

            @Override
            public int getCount() {
                return data == null ? 0 : data.size();
            }
        });
    }

    public void setData(List<Object> data) {
        this.data = data;
        updateView();
    }

    public void setOnSelectListener(final onSelectListener listener) {
        setListener(listener == null ? null : new LWheelViewListener() {
            @Override
            public void onLWheelViewChange(LWheelAdapterView view, String value, int position) {
                // Position and source view are dropped; callers that need the index must look the
                // text up themselves.
                listener.onSelect(value);
            }
        });
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
