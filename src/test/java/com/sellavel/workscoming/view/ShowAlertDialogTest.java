/*
 * Opens the app's confirm dialog through ShowAlertDialog.alertDialog in a real activity and
 * presses its buttons. A listener records every view it is handed. Robolectric's ShadowAlertDialog
 * supplies the dialog that was shown, so each test can check whether it is still showing. Confirm
 * is reached through the view the helper returns, and cancel through the dialog's own view tree.
 */
package com.sellavel.workscoming.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.sellavel.workscoming.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShowAlertDialogTest {

    private Activity activity;
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in each
     * test.
     */
    private final List<View> clicked = new ArrayList<>();
    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clicked.add(v);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void confirmClosesTheDialogAndPassesTheClickOn() {
        View view = ShowAlertDialog.alertDialog(activity, listener, "信息未保存，是否确认退出？");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        // The view the helper returns holds the buttons, so confirm can be clicked without
        // searching the dialog.
        view.findViewById(R.id.alert_btn_text2).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(1, clicked.size());
        // The listener receives the pressed button itself, which its id identifies.
        assertEquals(R.id.alert_btn_text2, clicked.get(0).getId());
    }

    @Test
    public void cancelOnlyClosesTheDialog() {
        ShowAlertDialog.alertDialog(activity, listener, "信息未保存，是否确认退出？");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        // the button beside confirm
        View confirm = dialog.findViewById(R.id.alert_btn_text2);
        // Cancel is found as the first child of confirm's parent, so this depends on the button
        // order in the layout.
        ViewGroup buttons = (ViewGroup) confirm.getParent();
        buttons.getChildAt(0).performClick();

        assertFalse(dialog.isShowing());
        // An empty list shows that the listener is never called on cancel.
        assertTrue(clicked.isEmpty());
    }
}
