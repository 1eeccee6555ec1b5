/*
 * Adds a skill book through SkillConfirm and SkillBooksAdd. The add screen is built from the
 * intent that SkillConfirm started for a result. Each of the three pictures is filled in by
 * tapping it, choosing the album in the popup, and handing back a photo file's Uri as the
 * ACTION_PICK result. After submission, the list screen is paused and resumed, and then both its
 * list and the server's certificate list are checked for the new name.
 */
package com.sellavel.workscoming.activity;

import static com.sellavel.workscoming.activity.OldResumeScreensTest.type;
import static com.sellavel.workscoming.activity.OldTaskSupport.await;
import static com.sellavel.workscoming.activity.OldTaskSupport.rowShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.sellavel.workscoming.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import server.StandInSetup;

/** The older skill books: one added with its three pictures is listed, here and on the current certificate list. */
@RunWith(RobolectricTestRunner.class)
public class OldSkillBookScreensTest {

    /** Taps the picture, chooses the album in the menu and picks a photo there. */
    private static void picture(SkillBooksAdd add, int picture, String name) throws Exception {
        add.findViewById(picture).performClick();
        // The menu is the latest PopupWindow the application has shown, found through its shadow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.from_album2).performClick();
        ShadowActivity.IntentForResult album = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // Hands back RESULT_OK with a file Uri from StandInSetup.photo, as a gallery pick would.
        shadowOf(add).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(StandInSetup.photo(add, name))));
    }

    @Test
    public void anAddedSkillBookIsListed() throws Exception {
        String me = OldTaskSupport.newUser("考证的人");
        OldTaskSupport.logIn(me);
        ActivityController<SkillConfirm> controller = Robolectric.buildActivity(SkillConfirm.class).setup();
        SkillConfirm books = controller.get();
        // Waits for the first load to finish before anything is added.
        assertTrue(await(() -> books.findViewById(R.id.include_skill).getVisibility() == View.VISIBLE));

        books.findViewById(R.id.btn_skill_add).performClick();
        // The add screen's result is never delivered back; the list is refreshed through the
        // resume that follows.
        ShadowActivity.IntentForResult asked = shadowOf(books).getNextStartedActivityForResult();
        SkillBooksAdd add = Robolectric.buildActivity(SkillBooksAdd.class, asked.intent).setup().get();
        type(add, R.id.edit_book_name, "电工证");
        type(add, R.id.edit_book_num, "T2024001");
        picture(add, R.id.iv_skillBook_add1, "front.png");
        picture(add, R.id.iv_skillBook_add2, "back.png");
        picture(add, R.id.iv_skillBook_add3, "held.png");
        add.findViewById(R.id.btn_skillBook_submit).performClick();
        // A successful submission finishes the add screen.
        assertTrue(await(add::isFinishing));
        assertEquals("提交成功", StandInSetup.toast());

        // Pausing and resuming is what makes the list screen show the new book.
        controller.pause().resume();
        ListView list = books.findViewById(R.id.lv_skill_confirm);
        assertTrue(await(() -> list.getVisibility() == View.VISIBLE && rowShowing(list, "电工证") == 0));
        // The server's certificate list holds the new book as its first entry.
        assertEquals("电工证", StandInSetup.post("Admin/BqueryInterface/skill_certificate", "user_id", me)
                .getJSONArray("data").getJSONObject(0).getString("name"));
    }
}
