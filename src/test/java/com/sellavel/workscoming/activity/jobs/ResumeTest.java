/*
 * Drives the resume editor against StandInServer for one user, who is registered once for the
 * class and written back as the app's logged-in user before each test, so every test works on the
 * same server-side resume. Tests open ResumeEditActivity, answer its pickers through the dialogs
 * they open, save, and check both the screen and what homeResume returns. The four experience
 * tests share one routine, experiences, which takes a section's view ids, its form class and a
 * Form lambda. That routine opens the form for result, fills and submits it, hands a result back
 * and waits for the section to reload. It expects its section to start empty and leaves one entry
 * behind, so each section is added to by one test only.
 */
package com.sellavel.workscoming.activity.jobs;

import static com.sellavel.workscoming.activity.jobs.JobsTestSupport.post;
import static com.sellavel.workscoming.activity.jobs.JobsTestSupport.shows;
import static com.sellavel.workscoming.activity.jobs.JobsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sellavel.workscoming.R;

import org.json.JSONObject;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ResumeTest {

    /**
     * Set once for the class, so the saves of one test are on the server for the tests after it.
     */
    private static String userId;

    @BeforeClass
    public static void user() throws Exception {
        // A fresh phone gives a resume with no experiences yet, which experiences needs for its
        // first row to be the add row.
        userId = JobsTestSupport.newUser();
    }

    @Before
    public void signIn() {
        // Robolectric starts each test with a fresh application and empty preferences, so the
        // token has to be written again before every test.
        JobsTestSupport.signIn(RuntimeEnvironment.getApplication(), userId);
    }

    /**
     * Reads the resume directly from the server, not through the screen. The tests compare this
     * "data" object before and after an action to tell whether anything was sent.
     */
    static JSONObject resume(String user) throws Exception {
        return post(StandInServer.start() + "Admin/BqueryInterface/homeResume", "user_id", user).getJSONObject("data");
    }

    static ResumeEditActivity edit() throws Exception {
        ResumeEditActivity edit = Robolectric.buildActivity(ResumeEditActivity.class).setup().get();
        TextView phone = edit.findViewById(R.id.content_resume_edit_phone);
        // The phone field shows the account's phone once the loaded resume is applied. Waiting for
        // it orders every later setText after the load, so the load cannot overwrite what the test
        // types.
        assertTrue(waitFor(() -> phone.getText().length() > 0));
        return edit;
    }

    /** Waits for the open dialog's data (while loadingId shows), confirms it, and lets the resume save. */
    static void confirm(int loadingId, int doneId) throws Exception {
        // The latest dialog is the one the click just before opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pass 0 for dialogs that fetch nothing (calendar, salary). The others are given a view
        // that is GONE once their options are in: the load background for the city dialog, the
        // error view for the wheels.
        if (loadingId != 0) {
            assertTrue(waitFor(() -> dialog.findViewById(loadingId).getVisibility() == android.view.View.GONE));
        }
        dialog.findViewById(doneId).performClick();
        // Waiting until no dialog shows makes sure the chosen value has been written back before
        // the next picker opens.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void editTheResumeWithItsPickersThenPreviewIt() throws Exception {
        Intent open = JobsTestSupport.fromPersonalCentre(R.id.fragment_personal_information_resume);
        // Only the target of the started intent is checked. The editor itself is then built fresh
        // by edit().
        assertEquals(ResumeEditActivity.class.getName(), open.getComponent().getClassName());
        ResumeEditActivity edit = edit();
        ((TextView) edit.findViewById(R.id.content_resume_edit_name)).setText("李小明");
        // No wheel is turned, so each field takes the value its dialog preselects. The assertions
        // below pin those values down.
        edit.findViewById(R.id.content_resume_edit_nativeplace).performClick();
        confirm(R.id.dialog_city_select_load_bg, R.id.dialog_city_select_done_layout);
        edit.findViewById(R.id.content_resume_edit_birthday).performClick();
        confirm(0, R.id.dialog_calendar_enter);
        edit.findViewById(R.id.content_resume_edit_diploma).performClick();
        confirm(R.id.dialog_simple_wheel_error, R.id.dialog_simple_wheel_done);
        edit.findViewById(R.id.content_resume_edit_workyear).performClick();
        confirm(R.id.dialog_simple_wheel_error, R.id.dialog_simple_wheel_done);
        edit.findViewById(R.id.content_resume_edit_expect_position).performClick();
        confirm(R.id.dialog_two_wheel_error, R.id.dialog_two_wheel_done);
        edit.findViewById(R.id.content_resume_edit_expect_industry).performClick();
        confirm(R.id.dialog_simple_wheel_error, R.id.dialog_simple_wheel_done);
        edit.findViewById(R.id.content_resume_edit_expect_city).performClick();
        confirm(R.id.dialog_city_select_load_bg, R.id.dialog_city_select_done_layout);
        edit.findViewById(R.id.content_resume_edit_expect_salary).performClick();
        confirm(0, R.id.dialog_two_wheel_done);
        assertEquals("浙江省-杭州市-上城区", text(edit, R.id.content_resume_edit_nativeplace));
        assertEquals("高中", text(edit, R.id.content_resume_edit_diploma));
        assertEquals("2015年", text(edit, R.id.content_resume_edit_workyear));
        assertEquals("生产", text(edit, R.id.content_resume_edit_expect_position));
        assertEquals("制造业", text(edit, R.id.content_resume_edit_expect_industry));
        // In the editor the expected city shows as province-city. The preview below shows only the
        // city, while the native place keeps all three parts in both screens.
        assertEquals("浙江省-杭州市", text(edit, R.id.content_resume_edit_expect_city));
        assertEquals("面议", text(edit, R.id.content_resume_edit_expect_salary));

        edit.findViewById(R.id.content_resume_edit_save).performClick();
        // shows looks in the view tree and in the latest toast, because the message may be a
        // snackbar or a toast.
        assertTrue(waitFor(() -> shows(edit.getWindow().getDecorView(), "简历信息已保存")));

        edit.findViewById(R.id.content_resume_edit_preview).performClick();
        Intent intent = shadowOf(edit).getNextStartedActivity();
        // The preview loads over the network, so only the name is waited for. The other fields are
        // read straight after it.
        ResumeActivity preview = Robolectric.buildActivity(ResumeActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> "李小明".equals(text(preview, R.id.content_resume_name))));
        assertEquals("浙江省-杭州市-上城区", text(preview, R.id.content_resume_city));
        assertEquals("高中", text(preview, R.id.content_resume_diploma));
        assertEquals("生产", text(preview, R.id.content_resume_expect_title));
        assertEquals("制造业", text(preview, R.id.content_resume_expect_industry));
        assertEquals("杭州市", text(preview, R.id.content_resume_expect_city));
    }

    /** Fills a form with this name in its first field (and whatever else it needs). */
    private interface Form {
        void fill(Activity form, String name) throws Exception;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Picks the period the form's time dialog offers first, where the form has none yet. */
    private static void period(Activity form, int timeId) throws Exception {
        if (text(form, timeId).isEmpty()) {
            form.findViewById(timeId).performClick();
            confirm(0, R.id.dialog_date_period_done_layout);
        }
    }

    /**
     * The section title of a work entry is the company plus " 职员". For example, filling "第一" is
     * listed as "第一 职员", which is the suffix the test passes.
     */
    private static final Form WORK = (form, name) -> {
        type(form, R.id.activity_add_work_experience_company, name);
        type(form, R.id.activity_add_work_experience_position, "职员");
        type(form, R.id.activity_add_work_experience_describe, "负责生产线上的装配工作");
        period(form, R.id.activity_add_work_experience_time);
    };

    private static final Form EDUCATION = (form, name) -> {
        type(form, R.id.activity_add_education_experience_name, name);
        type(form, R.id.activity_add_education_experience_naprofessional, "机电");
        // As with the period, the diploma is picked only when the form has none yet.
        if (text(form, R.id.activity_add_education_experience_diploma).isEmpty()) {
            form.findViewById(R.id.activity_add_education_experience_diploma).performClick();
            confirm(R.id.dialog_simple_wheel_error, R.id.dialog_simple_wheel_done);
        }
        period(form, R.id.activity_add_education_experience_entrance);
    };

    private static final Form PROJECT = (form, name) -> {
        type(form, R.id.activity_add_project_experience_name, name);
        type(form, R.id.activity_add_project_experience_position, "组员");
        type(form, R.id.activity_add_project_experience_describe, "负责新产线的调试与验收");
        period(form, R.id.activity_add_project_experience_time);
    };

    private static final Form SUBJOIN = (form, name) -> {
        type(form, R.id.activity_add_subjoin_experience_name, name);
        type(form, R.id.activity_add_subjoin_experience_describe, "连续两年获得厂里的优秀员工");
    };

    /** The titles the section shows (none while it shows only its add row). */
    private static List<String> titles(RecyclerView list) {
        // The 4000-pixel-high layout attaches every row as a child. The add row has no title view,
        // so it is skipped.
        JobsTestSupport.layOut(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.item_resume_experience_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** Opens the form of the section's row, or of its add button when row is -1. */
    private static <T extends Activity> T form(ResumeEditActivity edit, int listId, int addId, int row, Class<T> type) {
        // While the section is empty, its row 0 is the add row, so clicking row 0 also opens a
        // blank form.
        if (row < 0) {
            edit.findViewById(addId).performClick();
        } else {
            JobsTestSupport.clickRow(edit.findViewById(listId), row, 0);
        }
        // The form is built from the intent the editor started, so it gets whatever extras the
        // editor put in, such as the entry being changed.
        Intent intent = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Back from the form, which closed itself: the resume reloads and shows these titles. */
    private static void back(ResumeEditActivity edit, Activity form, int listId, String... titles) throws Exception {
        // The form finishes itself once its post is done. The test then hands the editor
        // RESULT_CANCELED with no data, whatever the form set, and relies on the title wait to
        // show the reload happened.
        assertTrue(waitFor(form::isFinishing));
        shadowOf(edit).receiveResult(form.getIntent(), Activity.RESULT_CANCELED, null);
        RecyclerView list = edit.findViewById(listId);
        assertTrue(waitFor(() -> titles(list).equals(Arrays.asList(titles))));
    }

    /** Adds two (from the empty section's row, then its add button), changes the first, deletes the second. */
    private static void experiences(int listId, int addId, int deleteId, Class<? extends Activity> type,
                                    Form form, String suffix) throws Exception {
        // Traced for work: the first add gives [第一 职员] and the second gives [第一 职员, 第二 职员].
        // Changing row 0 gives [第三 职员, 第二 职员], so a change keeps the entry's place. Deleting row 1
        // leaves [第三 职员].
        ResumeEditActivity edit = edit();
        Activity add = form(edit, listId, addId, 0, type);
        form.fill(add, "第一");
        shadowOf(add).clickMenuItem(R.id.menu_done_done);
        back(edit, add, listId, "第一" + suffix);
        add = form(edit, listId, addId, -1, type);
        form.fill(add, "第二");
        shadowOf(add).clickMenuItem(R.id.menu_done_done);
        back(edit, add, listId, "第一" + suffix, "第二" + suffix);

        Activity change = form(edit, listId, addId, 0, type);
        form.fill(change, "第三");
        shadowOf(change).clickMenuItem(R.id.menu_done_done);
        back(edit, change, listId, "第三" + suffix, "第二" + suffix);

        Activity delete = form(edit, listId, addId, 1, type);
        delete.findViewById(deleteId).performClick();
        back(edit, delete, listId, "第三" + suffix);
    }

    @Test
    public void addChangeAndDeleteWorkExperience() throws Exception {
        experiences(R.id.content_resume_edit_work, R.id.content_resume_edit_work_add,
                R.id.activity_add_work_experience_delete, AddWorkExperienceActivity.class, WORK, " 职员");
    }

    @Test
    public void addChangeAndDeleteEducation() throws Exception {
        experiences(R.id.content_resume_edit_education, R.id.content_resume_edit_education_add,
                R.id.activity_add_education_experience_delete, AddEducationExperienceActivity.class, EDUCATION, "");
    }

    @Test
    public void addChangeAndDeleteProjectExperience() throws Exception {
        experiences(R.id.content_resume_edit_project, R.id.content_resume_edit_project_add,
                R.id.activity_add_project_experience_delete, AddProjectExperienceActivity.class, PROJECT, " 组员");
    }

    @Test
    public void addChangeAndDeleteOtherExperience() throws Exception {
        experiences(R.id.content_resume_edit_more, R.id.content_resume_edit_more_add,
                R.id.activity_add_subjoin_experience_delete, AddSubjoinExperienceActivity.class, SUBJOIN, "");
    }

    @Test
    public void changeThePortrait() throws Exception {
        // Both permissions are granted up front so the tap on the portrait can go on to the image
        // picker, which the next lines check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        ResumeEditActivity edit = edit();
        edit.findViewById(R.id.content_resume_edit_image).performClick();
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());

        // A real 64x64 JPEG in the cache dir gives the upload a file to send.
        File photo = new File(edit.getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(photo.getPath()));
        // The picker's answer is a list of paths under "select_result". Only one path is given.
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        assertTrue(waitFor(() -> shows(edit.getWindow().getDecorView(), "头像修改完成")));
        // The stored image path includes "/uploads/" only after the upload reached the server.
        assertTrue(resume(userId).getString("user_image").contains("/uploads/"));
    }

    @Test
    public void savingWithoutANameAsksForItAndSendsNothing() throws Exception {
        ResumeEditActivity edit = edit();
        TextView name = edit.findViewById(R.id.content_resume_edit_name);
        // The stored name is read first, so an unchanged value afterwards shows the save sent
        // nothing.
        String saved = resume(userId).getString("user_name");
        name.setText("");
        edit.findViewById(R.id.content_resume_edit_save).performClick();
        assertEquals("请填写姓名", String.valueOf(name.getError()));
        // No dialog may be showing after the refused save.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(saved, resume(userId).getString("user_name"));
    }

    @Test
    public void aWorkExperienceWithoutItsCompanyAsksForItAndSendsNothing() throws Exception {
        ResumeEditActivity edit = edit();
        // The number of work entries on the server before the attempt, compared after it.
        int before = resume(userId).getJSONArray("work").length();
        AddWorkExperienceActivity add = form(edit, R.id.content_resume_edit_work, R.id.content_resume_edit_work_add,
                -1, AddWorkExperienceActivity.class);
        // An empty name leaves only the company blank, because the position, description and
        // period are still filled. So the error can come only from the company field.
        WORK.fill(add, "");
        shadowOf(add).clickMenuItem(R.id.menu_done_done);
        TextView company = add.findViewById(R.id.activity_add_work_experience_company);
        assertEquals("请填写公司名称", String.valueOf(company.getError()));
        // The refused form stays open instead of finishing.
        assertTrue(!add.isFinishing());
        assertEquals(before, resume(userId).getJSONArray("work").length());
    }
}
