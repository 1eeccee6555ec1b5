/*
 * Changes the signed-in user's nickname, signature, sex, birthday and portrait through
 * ModifiedUserInfoActivity and checks each change by reading the user's record back from the
 * server with information. The edits run one after another and each waits for the server before
 * the next begins, since nickname and signature share one input and submit button and every dialog
 * is found as ShadowDialog's latest. The portrait is set twice, once by picking a gallery image
 * that is uploaded and once from a preset, and the final block checks all fields together.
 */
package com.sellavel.workscoming.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.view.LWheelView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;
import server.StandInSetup;

@RunWith(RobolectricTestRunner.class)
public class ModifiedUserInfoActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Reads the user's info record straight from the server, so the checks do not depend on what
     * the screen shows.
     */
    private static JSONObject information(String id) throws Exception {
        return StandInSetup.post("Admin/BqueryInterface/my_information_list", "user_id", id).getJSONObject("info");
    }

    @Test
    public void nicknameSignAndPortraitAreChangedOnTheServer() throws Exception {
        String me = StandInSetup.signIn(RuntimeEnvironment.getApplication(), "老名字");
        ModifiedUserInfoActivity screen = Robolectric.buildActivity(ModifiedUserInfoActivity.class).setup().get();
        TextView nickname = screen.findViewById(R.id.content_modified_user_info_nickname_text);
        StandInSetup.await(() -> "老名字".equals(nickname.getText().toString()));
        assertEquals("老名字", nickname.getText().toString());

        // One input and one submit button serve both nickname and signature; clicking a row first
        // chooses which field the next submit changes.
        EditText input = screen.findViewById(R.id.activity_modified_user_info_edit_input);
        screen.findViewById(R.id.content_modified_user_info_nickname).performClick();
        input.setText("新名字");
        screen.findViewById(R.id.activity_modified_user_info_edit_sub).performClick();
        // optString does not throw on a missing field, so the wait keeps polling until the new
        // name is stored.
        StandInSetup.await(() -> information(me).optString("person_name").equals("新名字"));
        screen.findViewById(R.id.content_modified_user_info_sign).performClick();
        input.setText("今天也要努力");
        screen.findViewById(R.id.activity_modified_user_info_edit_sub).performClick();
        StandInSetup.await(() -> information(me).optString("signature").equals("今天也要努力"));

        // sex and birthday are picked in their dialogs
        screen.findViewById(R.id.content_modified_user_info_sex).performClick();
        ((LWheelView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_simple_wheel_wheel)).selected(1);
        // Wheel index 1 is expected to be stored as sex "2", as the final assertion checks again.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_simple_wheel_done).performClick();
        StandInSetup.await(() -> information(me).optString("sex").equals("2"));
        screen.findViewById(R.id.content_modified_user_info_birthday).performClick();
        // Kept in a local because three wheels and the confirm button are all read from this one
        // dialog.
        Dialog calendar = ShadowDialog.getLatestDialog();
        ((LWheelView) calendar.findViewById(R.id.dialog_calendar_year)).selected(30);
        ((LWheelView) calendar.findViewById(R.id.dialog_calendar_month)).selected(4);
        ((LWheelView) calendar.findViewById(R.id.dialog_calendar_day)).selected(19);
        // Wheel indexes 4 and 19 become month 05 and day 20 in the stored date, as checked at the
        // end.
        calendar.findViewById(R.id.dialog_calendar_enter).performClick();
        TextView birthday = screen.findViewById(R.id.content_modified_user_info_birthday_text);
        // The stored birth must equal the text the screen shows, so both the server record and the
        // label carry the same date string.
        StandInSetup.await(() -> information(me).optString("birth").equals(birthday.getText().toString()));

        // a portrait from the gallery, then one of the preset ones
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.content_modified_user_info_portrait).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_img_photo).performClick();
        StandInSetup.pick(screen, "me.png");
        StandInSetup.await(() -> information(me).optString("person_img").contains("/uploads/"));
        // The uploaded image's URL is saved now because the preset portrait replaces it next; both
        // are checked at the end.
        String uploaded = information(me).getString("person_img");
        screen.findViewById(R.id.content_modified_user_info_portrait).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_img_detail2).performClick();
        StandInSetup.await(() -> information(me).optString("person_img").endsWith("/2.png"));

        JSONObject info = information(me);
        assertEquals("新名字", info.getString("person_name"));
        assertEquals("今天也要努力", info.getString("signature"));
        assertEquals("2", info.getString("sex"));
        // the year list starts at the screen's base year: whole 365-day years since 1970, added to 1900
        int firstYear = (int) (1900 + System.currentTimeMillis() / 1000 / 60 / 60 / 24 / 365);
        // Integer division drops the partial year, so wheel indexes 30, 4 and 19 give the base
        // year plus 30, month 05 and day 20.
        assertEquals((firstYear + 30) + "-05-20", info.getString("birth"));
        assertTrue(uploaded.contains("/uploads/"));
        assertTrue(info.getString("person_img").endsWith("Public/headimg/2.png"));
    }
}
