/*
 * Links the initials index base class to a letter popup and a letter listener by registering
 * itself in the constructor as the index's down, selected and up listener. Down and selected both
 * run onLetterChanged, which fills and shows the optional popup TextView and notifies the
 * listener; up only hides the popup.
 */
package com.sellavel.workscoming.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条：在索引条（{@link LInitialsIndexView}）上按下或滑到一个字母时，
 * 把该字母显示在提示框中并告知监听器，抬起手指时隐藏提示框。
 */
public class SideBar extends LInitialsIndexView implements LInitialsIndexView.OnInitialsIndexDownListener,
        LInitialsIndexView.OnInitialsIndexSelectedListener, LInitialsIndexView.OnInitialsIndexUpListener {

    private TextView textView;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnInitialsIndexDownListener(this);
        setOnInitialsIndexSelectedListener(this);
        setOnInitialsIndexUpListener(this);
    }

    /**
     * 触摸时显示当前字母的提示框
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    public void onInitialsIndexDown(View view, int index, String initials) {
        onLetterChanged(initials);
    }

    @Override
    public void onInitialsIndexSelected(View view, int index, String initials) {
        onLetterChanged(initials);
    }

    @Override
    public void onInitialsIndexUp(View view, int index, String initials) {
        if (textView != null) {
            // INVISIBLE rather than GONE keeps the popup's space in its layout; the letter
            // listener is not told when the finger lifts.
            textView.setVisibility(View.INVISIBLE);
        }
    }

    private void onLetterChanged(String letter) {
        // The popup and the listener are both optional and are checked on each call, so either can
        // be set or cleared in any order.
        if (textView != null) {
            textView.setText(letter);
            textView.setVisibility(View.VISIBLE);
        }
        if (onTouchingLetterChangedListener != null) {
            onTouchingLetterChangedListener.onTouchingLetterChanged(letter);
        }
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
