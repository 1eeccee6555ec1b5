package com.sellavel.workscoming.activity;

import static com.sellavel.workscoming.activity.OldResumeScreensTest.text;
import static com.sellavel.workscoming.activity.OldTaskSupport.await;
import static com.sellavel.workscoming.activity.OldTaskSupport.rowShowing;
import static com.sellavel.workscoming.activity.OldTaskSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.location.CitySelectActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.StandInSetup;

/** The older recruiting screens: the positions listed and searched, a position's page and signing up, its notice; collected positions. */
@RunWith(RobolectricTestRunner.class)
public class OldRecruitScreensTest {

    /**
     * The prefix for the recruit endpoints, separate from OldTaskSupport's OLD and CURRENT
     * prefixes.
     */
    private static final String NEW = "Admin/BqueryInterface/";

    @Test
    public void aPositionFoundInTheListIsSignedUpFor() throws Exception {
        String me = StandInSetup.newUser("找工作的人");
        // Another user signs up for position "4" first, so the job page later counts one earlier
        // sign-up.
        StandInSetup.post(NEW + "signUp", "user_id", StandInSetup.newUser("先报名的人"), "recruitId", "4");
        OldTaskSupport.logIn(me);
        RecruitActivity recruit = Robolectric.buildActivity(RecruitActivity.class).setup().get();
        ListView positions = recruit.findViewById(R.id.recruit_listview);
        // Seven positions are listed before any search.
        assertTrue(await(() -> positions.getAdapter().getCount() == 7));

        EditText search = recruit.findViewById(R.id.edit_recruit_search);
        search.setText("搬运");
        // Sending the editor action starts the search, as the keyboard's send key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(await(() -> positions.getAdapter().getCount() == 1));
        assertEquals(0, rowShowing(positions, "搬运工"));
        OldTaskSupport.clickRow(positions, 0);

        CompanyHome job = Robolectric.buildActivity(CompanyHome.class, started(recruit, CompanyHome.class)).setup().get();
        assertTrue(await(() -> "搬运工".equals(text(job, R.id.company_job_name))));
        assertEquals("示例制造有限公司", text(job, R.id.view_company_name));
        assertEquals("已有1人报名", text(job, R.id.company_text5));
        job.findViewById(R.id.btn_baoming).performClick();

        // Signing up opens Write_CV; started() checks that and consumes the intent.
        started(job, Write_CV.class);
        assertEquals("已报名", StandInSetup.toast());
        JSONArray records = StandInSetup.post(NEW + "myRecruitment", "user_id", me).getJSONArray("data");
        assertEquals("搬运工", records.getJSONObject(0).getString("position"));
        // and the notices list the sign-up
        ListView notices = Robolectric.buildActivity(Notice.class).setup().get().findViewById(R.id.notice_listview);
        // The notice row joins the position name and the sign-up outcome.
        assertTrue(await(() -> rowShowing(notices, "搬运工：报名成功") == 0));
    }

    @Test
    public void theCityChosenFromTheFirstRunMaskStaysWhenTheUserComesBack() throws Exception {
        OldTaskSupport.logIn(StandInSetup.newUser("找工作的人"));
        // Sets the static flag before setup so the screen starts in its first-run state.
        MyApplication.isFirstTime = true;
        ActivityController<RecruitActivity> screen = Robolectric.buildActivity(RecruitActivity.class).setup();
        RecruitActivity recruit = screen.get();
        recruit.findViewById(R.id.pop_btn_open).performClick();
        ShadowActivity.IntentForResult cities = shadowOf(recruit).getNextStartedActivityForResult();
        assertEquals(CitySelectActivity.class.getName(), cities.intent.getComponent().getClassName());
        // Hands back the code and extra that the city screen defines, just as that screen would.
        shadowOf(recruit).receiveResult(cities.intent, CitySelectActivity.RESULT_CODE,
                new Intent().putExtra(CitySelectActivity.RESULT_CITY, "杭州"));
        assertEquals("杭州", text(recruit, R.id.recruit_choose_text1));

        // Pausing and resuming checks that the chosen city survives the resume.
        screen.pause().resume();
        assertEquals("杭州", text(recruit, R.id.recruit_choose_text1));
    }

    @Test
    public void theCollectedPositionsAreListedAndOneIsUncollected() throws Exception {
        String me = StandInSetup.newUser("收藏职位的人");
        OldTaskSupport.logIn(me);
        // Collects positions "1" and "3", so two rows are expected.
        for (String job : new String[]{"1", "3"}) {
            StandInSetup.post(NEW + "collectRecruit", "user_id", me, "recruitId", job);
        }
        MyFavor favor = Robolectric.buildActivity(MyFavor.class).setup().get();
        favor.findViewById(R.id.rl_position).performClick();
        ListView collected = favor.findViewById(R.id.lv_position);
        assertTrue(await(() -> collected.getAdapter().getCount() == 2));
        assertEquals(0, rowShowing(collected, "服务员"));

        // A long click on row 0 opens the confirmation dialog, and its positive button removes the
        // collection.
        collected.getOnItemLongClickListener().onItemLongClick(collected, collected.getAdapter().getView(0, null, collected), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> collected.getAdapter().getCount() == 1));
        assertEquals("删除成功", StandInSetup.toast());
        // The row left is the other collected position.
        assertEquals(0, rowShowing(collected, "操作工"));
        // The server also holds only one collection afterwards, so the removal was sent.
        assertEquals(1, StandInSetup.post(NEW + "myCollectQuery", "user_id", me, "type", "2").getJSONArray("data").length());
    }

    @Test
    public void aJobCategoryOpensTheKindsOfThatCategory() throws Exception {
        JobChoose1 categories = Robolectric.buildActivity(JobChoose1.class).setup().get();
        ListView list = categories.findViewById(R.id.job_choose_listview1);
        // The category is found at position 1, and that row is the one clicked.
        assertTrue(await(() -> rowShowing(list, "管理") == 1));
        OldTaskSupport.clickRow(list, 1);

        JobChoose2 kinds = Robolectric.buildActivity(JobChoose2.class, started(categories, JobChoose2.class)).setup().get();
        ListView left = kinds.findViewById(R.id.job_choose_left_listview);
        assertTrue(await(() -> rowShowing(left, "行政") == 0));
        // The chosen category lists exactly one kind on the left.
        assertEquals(1, left.getAdapter().getCount());
    }
}
