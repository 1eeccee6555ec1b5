/*
 * Tests the text input screen, opened by `open()` with a title, a 10-character limit and the
 * starting text. One test edits the text, saves through the menu, and checks that the result
 * intent hands the new text back. The other enters text past the limit and checks that saving is
 * refused with a field error while the screen stays open.
 */
package com.sellavel.workscoming.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sellavel.workscoming.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextInputActivityTest {

    private static TextInputActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextInputActivity.class)
                .putExtra(TextInputActivity.ARG_TITLE, "个人优势")
                .putExtra(TextInputActivity.ARG_MAX_LENGTH, 10)
                .putExtra(TextInputActivity.ARG_DATA, "认真");
        // Each test gets its own screen, built from the same three extras.
        return Robolectric.buildActivity(TextInputActivity.class, intent).setup().get();
    }

    @Test
    public void theEditedTextIsHandedBack() {
        TextInputActivity screen = open();
        EditText edit = screen.findViewById(R.id.content_text_input_edit);
        // The ARG_DATA text is placed in the edit field on start.
        assertEquals("认真", edit.getText().toString());
        edit.setText("认真负责");
        // The counter shows length/limit: "认真负责" has 4 characters, so it reads "4/10".
        assertEquals("4/10", ((TextView) screen.findViewById(R.id.content_text_input_length)).getText().toString());
        shadowOf(screen).clickMenuItem(R.id.menu_text_input_save);
        assertTrue(screen.isFinishing());
        // The screen reports its own RESULT_CODE and puts the text under RESULT_DATA.
        assertEquals(TextInputActivity.RESULT_CODE, shadowOf(screen).getResultCode());
        assertEquals("认真负责", shadowOf(screen).getResultIntent().getStringExtra(TextInputActivity.RESULT_DATA));
    }

    @Test
    public void aTextPastTheLimitIsRefused() {
        TextInputActivity screen = open();
        EditText edit = screen.findViewById(R.id.content_text_input_edit);
        // This text has 14 characters counting both commas, 4 more than the limit of 10.
        edit.setText("认真负责，吃苦耐劳，善于沟通");
        shadowOf(screen).clickMenuItem(R.id.menu_text_input_save);
        assertEquals("最多10个字", edit.getError().toString());
        // A refused save leaves the screen running, so nothing is handed back.
        assertFalse(screen.isFinishing());
    }
}
