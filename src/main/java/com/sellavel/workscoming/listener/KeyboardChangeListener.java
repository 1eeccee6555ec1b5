package com.sellavel.workscoming.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard. The keyboard's height is what the visible
 * window frame lost compared with the least it has ever lost (system bars are lost always).
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private View rootView;
    private KeyBoardListener keyBoardListener;
    private int baseHidden = -1;
    private boolean isShow = false;
    private int keyboardHeight = 0;
    private Rect rect = new Rect();

    private KeyboardChangeListener(View rootView, KeyBoardListener keyBoardListener) {
        this.rootView = rootView;
        this.keyBoardListener = keyBoardListener;
    }

    /**
     * Starts watching the activity's window and reports to the activity itself.
     */
    public static <T extends Activity & KeyBoardListener> KeyboardChangeListener newInstance(T activity) {
        View rootView = activity.getWindow().getDecorView();
        KeyboardChangeListener listener = new KeyboardChangeListener(rootView, activity);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        return listener;
    }

    @Override
    public void onGlobalLayout() {
        rootView.getWindowVisibleDisplayFrame(rect);
        int rootHeight = rootView.getHeight();
        int hidden = rootHeight - rect.height();
        if (baseHidden < 0 || hidden < baseHidden) {
            baseHidden = hidden;
        }
        int height = hidden - baseHidden;
        // A loss of more than a fifth of the window counts as the keyboard; smaller changes are
        // bars coming and going.
        boolean show = height > rootHeight / 5;
        if (!show) {
            height = 0;
        }
        if (show != isShow || height != keyboardHeight) {
            isShow = show;
            keyboardHeight = height;
            keyBoardListener.onKeyboardChange(show, height);
        }
    }

    public interface KeyBoardListener {
        /**
         * @param isShow         whether the keyboard is shown
         * @param keyboardHeight its height in pixels, 0 while hidden
         */
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }
}
