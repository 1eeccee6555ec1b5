package com.sellavel.workscoming.activity;

import static com.sellavel.workscoming.activity.OldResumeScreensTest.text;
import static com.sellavel.workscoming.activity.OldResumeScreensTest.type;
import static com.sellavel.workscoming.activity.OldTaskSupport.await;
import static com.sellavel.workscoming.activity.OldTaskSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.view.TagListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.UserAreaSetup;

@RunWith(RobolectricTestRunner.class)
public class ScratchH19Test {
    private static void pickDate() {
        ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(-1).performClick();
    }

    @Test
    public void others() throws Exception {
        String me = UserAreaSetup.newUser("杂项");
        OldTaskSupport.logIn(me);
        StarMoreActivity star = Robolectric.buildActivity(StarMoreActivity.class).setup().get();
        ListView stars = star.findViewById(R.id.lv_more_star);
        assertTrue(await(() -> stars.getAdapter().getCount() == 2));
        OldTaskSupport.clickRow(stars, 1);
        CompanyHome home = Robolectric.buildActivity(CompanyHome.class, started(star, CompanyHome.class)).setup().get();
        assertTrue(await(() -> "服务员".equals(text(home, R.id.company_job_name))));
        System.out.println("H19 company: " + text(home, R.id.company_job_describe) + " | " + text(home, R.id.company_tag_text3) + " | " + text(home, R.id.job_tag_text2));

        JobChoose1 c1 = Robolectric.buildActivity(JobChoose1.class).setup().get();
        ListView l1 = c1.findViewById(R.id.job_choose_listview1);
        assertTrue(await(() -> l1.getAdapter().getCount() == 3));
        OldTaskSupport.clickRow(l1, 0);
        Intent i2 = shadowOf(c1).getNextStartedActivityForResult().intent;
        JobChoose2 c2 = Robolectric.buildActivity(JobChoose2.class, i2).setup().get();
        ListView l2 = c2.findViewById(R.id.job_choose_left_listview);
        assertTrue(await(() -> l2.getAdapter().getCount() == 2));
        TagListView tags = c2.findViewById(R.id.tagview);
        System.out.println("H19 tags: " + tags.getChildCount());
        c2.findViewById(R.id.btn_main_right).performClick();
        assertEquals(455, shadowOf(c2).getResultCode());

        ActivityController<CVPersonal> cv = Robolectric.buildActivity(CVPersonal.class).setup();
        UserAreaSetup.settle();
        cv.get().findViewById(R.id.rel_update_mail).performClick();
        OldResumeScreensTest.answer(cv.get(), UpdateCVMail.class, m -> {
            type(m, R.id.edit_cvMail, "a@b.cn");
            m.findViewById(R.id.update_cvMail_submit).performClick();
        });
        assertEquals("a@b.cn", text(cv.get(), R.id.tv_update_mail));
        cv.get().findViewById(R.id.rel_update_workYear).performClick();
        Intent wy = shadowOf(cv.get()).getNextStartedActivityForResult().intent;
        UpdateCVWorkYear y = Robolectric.buildActivity(UpdateCVWorkYear.class, wy).setup().get();
        type(y, R.id.edit_cvMail2, "五年");
        y.findViewById(R.id.update_cvMail_submit2).performClick();
        assertTrue(await(() -> "工作年限请填写数字".equals(UserAreaSetup.toast())));
        type(y, R.id.edit_cvMail2, "5");
        y.findViewById(R.id.update_cvMail_submit2).performClick();
        assertTrue(await(y::isFinishing));
        cv.get().findViewById(R.id.rel_update_person).performClick();
        Intent pd = shadowOf(cv.get()).getNextStartedActivityForResult().intent;
        PersonalDescribe p = Robolectric.buildActivity(PersonalDescribe.class, pd).setup().get();
        type(p, R.id.edit_jobDescribe_content, "踏实肯干");
        p.findViewById(R.id.btn_main_right).performClick();
        assertTrue(await(p::isFinishing));
        cv.get().findViewById(R.id.lin_add_experience2).performClick();
        Intent pj = shadowOf(cv.get()).getNextStartedActivityForResult().intent;
        CVProjectUpdate proj = Robolectric.buildActivity(CVProjectUpdate.class, pj).setup().get();
        type(proj, R.id.edit_project_update_name, "仓库系统");
        proj.findViewById(R.id.tv_project_update_startTime).performClick();
        pickDate();
        proj.findViewById(R.id.tv_project_update_endTime).performClick();
        pickDate();
        proj.findViewById(R.id.rel_project_update_detail).performClick();
        Intent jd = shadowOf(proj).getNextStartedActivityForResult().intent;
        JobDescribe d = Robolectric.buildActivity(JobDescribe.class, jd).setup().get();
        type(d, R.id.edit_jobDescribe_content, "做了个系统");
        d.findViewById(R.id.btn_main_right).performClick();
        shadowOf(proj).receiveResult(jd, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        proj.findViewById(R.id.project_update_save).performClick();
        assertTrue(await(proj::isFinishing));
        cv.get().findViewById(R.id.lin_add_experience3).performClick();
        Intent ed = shadowOf(cv.get()).getNextStartedActivityForResult().intent;
        WriteCVStep2 edu = Robolectric.buildActivity(WriteCVStep2.class, ed).setup().get();
        type(edu, R.id.edit_cv_Step2_school, "浙江大学");
        type(edu, R.id.edit_cv_Step2_zhuanye, "机械");
        edu.findViewById(R.id.tv_cv_Step2_startTime).performClick();
        pickDate();
        edu.findViewById(R.id.tv_cv_Step2_endTime).performClick();
        pickDate();
        edu.findViewById(R.id.rel_cv_Step2_xueli).performClick();
        android.widget.PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println("H19 pop " + pop);
        android.view.View content = pop.getContentView();
        content.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        android.view.View wheel = pop.getContentView().findViewById(R.id.picker_educate);
        System.out.println("H19 wheel " + wheel.getWidth() + "x" + wheel.getHeight());
        long t = android.os.SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f, yy = wheel.getHeight() / 2f, dy = -3 * wheel.getHeight() / 5f;
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, x, yy, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, 2, x, yy + dy, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, 2, x, yy + dy, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 3000, 1, x, yy + dy, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        pop.getContentView().findViewById(R.id.picker_submit).performClick();
        edu.findViewById(R.id.cv_Step2_next).performClick();
        System.out.println("H19 edu finishing " + await(edu::isFinishing));
        System.out.println("H19 xueli " + text(edu, R.id.tv_cv_Step2_xueli));
        cv.pause().resume();
        assertTrue(await(() -> ((ListView) cv.get().findViewById(R.id.lv_project_experience)).getAdapter().getCount() == 1));
        System.out.println("H19 resume " + UserAreaSetup.post("Admin/Interface/resume_list", "userId", me));

        Write_CV2 w2 = Robolectric.buildActivity(Write_CV2.class).setup().get();
        w2.findViewById(R.id.rel_write_cv2_skill).performClick();
        started(w2, SkillConfirm.class);
        w2.findViewById(R.id.write_cv2_next).performClick();
        Robolectric.buildActivity(WriteCVStep2.class, started(w2, WriteCVStep2.class)).setup().get();
        System.out.println("H19 done");
    }
}
