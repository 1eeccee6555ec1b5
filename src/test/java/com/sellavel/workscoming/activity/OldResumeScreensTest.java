/*
 * Walks the resume flow, in which every sub-screen is started for a result. answer builds the
 * sub-screen from the caller's pending intent, lets a lambda act on it, and waits for it to
 * finish. It then feeds the sub-screen's result code and intent back to the caller, and calls nest
 * for screens started from inside a sub-screen. form fills the first page, including an address
 * chosen through AlertAddress. addWork adds an experience through WriteCVStep3 and its industry
 * and description screens. The tests then check the preview, and that a form without an ID card
 * number is refused with nothing saved.
 */
package com.sellavel.workscoming.activity;

import static com.sellavel.workscoming.activity.OldTaskSupport.await;
import static com.sellavel.workscoming.activity.OldTaskSupport.rowShowing;
import static com.sellavel.workscoming.activity.OldTaskSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.wheel.AlertAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.StandInSetup;

/** The older resume screens: writing a resume, adding work experiences to it and previewing it. */
@RunWith(RobolectricTestRunner.class)
public class OldResumeScreensTest {

    /** What the user does on a screen. */
    interface Act<T> {
        /**
         * Declared to throw so that lambdas can call await and assertions directly.
         */
        void on(T screen) throws Exception;
    }

    /**
     * The id must name a TextView or a subclass; OldRecruitScreensTest uses this too.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Opens the screen the caller just started for a result, lets the user act on it, and hands its result back. */
    static <T extends Activity> void answer(Activity caller, Class<T> type, Act<T> act) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        // The same start is also queued among the plain started activities; consuming it keeps a
        // later started() from picking up this intent.
        shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), asked.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, asked.intent).setup().get();
        act.on(screen);
        // The result is read only once the screen is finishing; await gives up after five seconds.
        assertTrue(await(screen::isFinishing));
        // Delivers the finished screen's code and data to the caller's onActivityResult.
        shadowOf(caller).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Picks the date in the date dialog the field opens. */
    private static void date(Activity screen, int field, int year, int month) {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based and the day is always 1, so (2018, 7) picks 2018-07-01.
        picker.updateDate(year, month - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Fills the resume form; returns it, its next button not tapped yet. */
    private static Write_CV form(String cardNumber) throws Exception {
        Write_CV form = Robolectric.buildActivity(Write_CV.class).setup().get();
        type(form, R.id.edit_write_message_name, "王小明");
        type(form, R.id.edit_write_message_mail, "xiaoming@example.com");
        type(form, R.id.edit_write_message_CardNum, cardNumber);
        form.findViewById(R.id.rel_write_message_home).performClick();
        answer(form, AlertAddress.class, alert -> {
            Dialog cities = ShadowDialog.getLatestDialog();
            // The dialog hides its loading background once the wheels are ready, and done is
            // tapped only after that.
            assertTrue(await(() -> cities.findViewById(R.id.dialog_city_select_load_bg).getVisibility() == View.GONE));
            cities.findViewById(R.id.dialog_city_select_done_layout).performClick();
        });
        // The wheels' initial choice comes back joined, as AlertAddress builds the address.
        assertEquals("浙江省杭州市上城区", text(form, R.id.tv_write_message_home));
        return form;
    }

    /** Adds a work experience through the resume's plus sign, then returns to the resume. */
    private static void addWork(ActivityController<CVPersonal> resume, String company, String post, int from, int to)
            throws Exception {
        resume.get().findViewById(R.id.lin_add_experience1).performClick();
        answer(resume.get(), WriteCVStep3.class, work -> {
            type(work, R.id.edit_cv_Step3_company, company);
            type(work, R.id.tv_cv_Step3_jobName, post);
            // Sets the experience to run from July of the year from to June of the year to.
            date(work, R.id.tv_cv_Step3_startTime, from, 7);
            date(work, R.id.tv_cv_Step3_endTime, to, 6);
            work.findViewById(R.id.rel_cv_Step3_industry).performClick();
            answer(work, VocationActivity.class, industries -> {
                ListView list = industries.findViewById(R.id.lv_vocation);
                assertTrue(await(() -> rowShowing(list, "交通运输/物流") >= 0));
                OldTaskSupport.clickRow(list, rowShowing(list, "交通运输/物流"));
            });
            work.findViewById(R.id.rel_cv_Step3_describe).performClick();
            answer(work, JobDescribe.class, describe -> {
                type(describe, R.id.edit_jobDescribe_content, post + "，负责日常工作");
                describe.findViewById(R.id.btn_main_right).performClick();
            });
            assertEquals("交通运输/物流", text(work, R.id.tv_cv_Step3_industry));
            // Confirms the experience; answer then returns its result to the resume.
            work.findViewById(R.id.cv_Step3_ok).performClick();
        });
        // Takes the resume screen through pause and resume before the next step, as a return from
        // the sub-screen would.
        resume.pause().resume();
    }

    @Test
    public void aResumeWithTwoWorkExperiencesIsPreviewed() throws Exception {
        OldTaskSupport.logIn(StandInSetup.newUser("写简历的人"));
        Write_CV form = form("11010119900101123X");
        form.findViewById(R.id.write_cv_next).performClick();

        ActivityController<CVPersonal> resume = Robolectric.buildActivity(CVPersonal.class, started(form, CVPersonal.class)).setup();
        assertTrue(await(() -> "xiaoming@example.com".equals(text(resume.get(), R.id.tv_update_mail))));
        addWork(resume, "示例制造有限公司", "操作工", 2015, 2018);
        addWork(resume, "示例物流公司", "仓库主管", 2018, 2023);
        ListView works = resume.get().findViewById(R.id.lv_work_experience);
        assertTrue(await(() -> works.getAdapter().getCount() == 2));
        // Worked: the second experience runs from July 2018 to June 2023 with day 1, so its row
        // reads 2018-07-01——2023-06-01.
        assertEquals(1, rowShowing(works, "2018-07-01——2023-06-01"));

        resume.get().findViewById(R.id.tv_preview_cv).performClick();
        CVPreview preview = Robolectric.buildActivity(CVPreview.class, started(resume.get(), CVPreview.class)).setup().get();
        assertTrue(await(() -> "xiaoming@example.com".equals(text(preview, R.id.tv_include_mail))));
        assertEquals("王小明", text(preview, R.id.tv_preview_name));
        ListView previewed = preview.findViewById(R.id.lv_include_preview);
        assertEquals(2, previewed.getAdapter().getCount());
        assertEquals(0, rowShowing(previewed, "示例制造有限公司"));
        // The description is the post followed by the suffix that addWork typed.
        assertEquals(1, rowShowing(previewed, "仓库主管，负责日常工作"));
    }

    @Test
    public void aResumeWithoutTheIdCardNumberIsRefusedAndNothingSent() throws Exception {
        String me = StandInSetup.newUser("没填完的人");
        OldTaskSupport.logIn(me);
        Write_CV form = form("");
        form.findViewById(R.id.write_cv_next).performClick();
        // Lets any pending network work finish before the checks.
        StandInSetup.settle();

        assertEquals("请完善信息", StandInSetup.toast());
        // No next screen was started.
        assertNull(shadowOf(form).getNextStartedActivity());
        // The name on the server is still empty, so the form's data was never saved.
        assertEquals("", StandInSetup.post(OldTaskSupport.OLD + "my_information_list", "userId", me)
                .getJSONObject("info").getString("realname"));
    }
}
