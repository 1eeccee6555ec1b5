/*
 * Drives the find-jobs screen under Robolectric and checks that each job list it opens narrows its
 * rows by type, city or wage. Every test signs in the one user made for the class. It then opens a
 * list through open and screen: these click a row of FindJobListActivity, build the started intent
 * as the target activity and wait for its first rows. Next it works a filter tab, menu panel or
 * city dialog and waits for the row count to drop. The expected counts follow the jobs named in
 * the comments beside the tests.
 */
package com.sellavel.workscoming.activity.newjobs;

import static com.sellavel.workscoming.activity.jobs.JobsTestSupport.clickRow;
import static com.sellavel.workscoming.activity.jobs.JobsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.jobs.JobListActivity;
import com.sellavel.workscoming.activity.jobs.JobsTestSupport;
import com.sellavel.workscoming.fragment.filter.SelectJobTypeFilterFragment;
import com.sellavel.workscoming.fragment.filter.SimpleFilterFragment;
import com.sellavel.workscoming.fragment.jobs.CityFilterFragment;
import com.sellavel.workscoming.view.LWheelView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import server.StandInSetup;

@RunWith(RobolectricTestRunner.class)
public class FindJobsTest {

    /**
     * Set once for the whole class by user and signed in again before each test by signIn, so
     * every test runs as the same account.
     */
    private static String userId;

    @BeforeClass
    public static void user() throws Exception {
        userId = JobsTestSupport.newUser();
    }

    @Before
    public void signIn() {
        // Runs before every test, since Robolectric gives each test a fresh application whose
        // sign-in state starts empty.
        JobsTestSupport.signIn(RuntimeEnvironment.getApplication(), userId);
    }

    /**
     * Runs the find-jobs screen through setup, clicks the given row and returns the intent it
     * started. Robolectric only records started activities, so the caller must check the intent
     * and launch it itself, as screen does.
     */
    private Intent open(int row) {
        FindJobListActivity find = Robolectric.buildActivity(FindJobListActivity.class).setup().get();
        find.findViewById(row).performClick();
        return shadowOf(find).getNextStartedActivity();
    }

    /** 兼职: 服务员 (北京, 2000-3000), 促销员 (杭州上城区, 3500-4500) */
    private JobListActivity jobList() throws Exception {
        // Expects exactly 2 rows after loading, the two part-time jobs named above.
        return list(R.id.content_newjob_list_jobs, JobListActivity.class, R.id.content_job_list_recyclerview, 2);
    }

    /**
     * Returns the first fragment in the support manager's list that is an instance of type. When
     * none is attached it fails with an AssertionError naming the class, so a panel that never
     * opened fails here rather than as a null view later.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens the filter tab and lets its panel slide in. */
    private static void tab(Activity activity, int tab) {
        activity.findViewById(tab).performClick();
        // idleFor moves the paused main looper's clock on by 500 ms and runs every task due by
        // then, so the panel's fragment is attached before fragment searches for it.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void jobListFiltersByType() throws Exception {
        JobListActivity list = jobList();
        RecyclerView rows = list.findViewById(R.id.content_job_list_recyclerview);
        tab(list, R.id.content_job_list_type);
        View panel = fragment(list, SelectJobTypeFilterFragment.class).getView();
        ListView titles = panel.findViewById(R.id.fragment_select_job_lable_filter_title);
        // 全部, then 普工: 生产 物流, 管理: 行政, 兼职: 服务
        assertTrue(waitFor(() -> titles.getAdapter().getCount() == 8));
        // Position 7 is the last of the 8 titles, 服务, in the order given above; performItemClick
        // takes position and id separately, so both are 7.
        titles.performItemClick(null, 7, 7);
        RecyclerView kinds = panel.findViewById(R.id.fragment_select_job_lable_filter_sub);
        // The 服务 title lists two kinds, and row 1 of them is 服务员.
        assertEquals(2, kinds.getAdapter().getItemCount());
        clickRow(kinds, 1, 0); // 服务员
        // Of the two part-time jobs only the waiter job in 北京 is left.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 1));
        assertEquals("服务员", ((TextView) list.findViewById(R.id.content_job_list_type_text)).getText().toString());
        clickRow(rows, 0, 0);
        // Opening the one remaining row starts its detail page with the job's id, 3, under ARG_ID.
        assertEquals("3", shadowOf(list).getNextStartedActivity().getStringExtra("ARG_ID"));
    }

    @Test
    public void jobListFiltersByCity() throws Exception {
        JobListActivity list = jobList();
        RecyclerView rows = list.findViewById(R.id.content_job_list_recyclerview);
        tab(list, R.id.content_job_list_city);
        View panel = fragment(list, CityFilterFragment.class).getView();
        RecyclerView areas = panel.findViewById(R.id.fragment_city_filter_area);
        // 浙江 杭州 is chosen first: 上城区, 西湖区
        assertTrue(waitFor(() -> areas.getAdapter().getItemCount() == 2));
        // Picking the first area, 上城区, leaves only the 促销员 job, the one in 杭州上城区.
        clickRow(areas, 0, R.id.item_job_city_filter_text);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 1));
        assertEquals("上城区", ((TextView) list.findViewById(R.id.content_job_list_city_text)).getText().toString());
    }

    @Test
    public void jobListFiltersByWage() throws Exception {
        JobListActivity list = jobList();
        RecyclerView rows = list.findViewById(R.id.content_job_list_recyclerview);
        tab(list, R.id.content_job_list_wage);
        View panel = fragment(list, SimpleFilterFragment.class).getView();
        RecyclerView wages = panel.findViewById(R.id.fragment_simple_filter_recyclerview);
        // Three wage bands are offered, and the first is 3000以下.
        assertTrue(waitFor(() -> wages.getAdapter().getItemCount() == 3));
        clickRow(wages, 0, R.id.item_select_order_filter_text); // 3000以下
        // Of 2000-3000 and 3500-4500 only the first lies under 3000, so one row is left.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 1));
        assertEquals("3000以下", ((TextView) list.findViewById(R.id.content_job_list_wage_text)).getText().toString());
    }

    /** Opens the list from its row of the find-jobs screen and waits for its first rows. */
    private <T extends Activity> T list(int row, Class<T> type, int list, int count) throws Exception {
        return screen(row, type, list, count).get();
    }

    /** As list, keeping the screen's lifecycle in hand. */
    private <T extends Activity> ActivityController<T> screen(int row, Class<T> type, int list, int count) throws Exception {
        Intent intent = open(row);
        // Fails early if the row opened a different screen than type, before that screen is built
        // from the intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the list begins loading here, and again on
        // resume.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        RecyclerView rows = screen.get().findViewById(list);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == count));
        // the screen loads on create and again on resume: let the second answer land too
        Thread.sleep(300);
        // Runs the second load's reply on the main thread now, so it cannot arrive later, in the
        // middle of the test's own waits.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void commonListFiltersByCity() throws Exception {
        // 普工: 操作工 (杭州西湖区), 搬运工 (杭州上城区), 包装工 (宁波)
        ActivityController<JobCommonListActivity> screen = screen(R.id.content_newjob_list_normal,
                JobCommonListActivity.class, R.id.content_common_list_recycle, 3);
        JobCommonListActivity list = screen.get();
        RecyclerView rows = list.findViewById(R.id.content_common_list_recycle);
        // Opens the city dialog. The test waits for its load background to be GONE before pressing
        // done, so done acts on loaded choices.
        list.findViewById(R.id.content_common_list_setaddress).performClick();
        Dialog cities = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> cities.findViewById(R.id.dialog_city_select_load_bg).getVisibility() == View.GONE));
        cities.findViewById(R.id.dialog_city_select_done_layout).performClick(); // 浙江 杭州 上城区
        // Of the three 普工 jobs only 搬运工 is in 杭州上城区.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 1));
        assertEquals("杭州市上城区", ((TextView) list.findViewById(R.id.content_common_list_city)).getText().toString());

        // back from a job's page the label still names the district the list is filtered by
        screen.pause().resume();
        assertEquals("杭州市上城区", ((TextView) list.findViewById(R.id.content_common_list_city)).getText().toString());
    }

    @Test
    public void commonListFiltersByWage() throws Exception {
        JobCommonListActivity list = list(R.id.content_newjob_list_normal, JobCommonListActivity.class,
                R.id.content_common_list_recycle, 3);
        RecyclerView rows = list.findViewById(R.id.content_common_list_recycle);
        // The menu_manager item opens the panel that holds the wage and type lists used below.
        shadowOf(list).clickMenuItem(R.id.menu_manager);
        RecyclerView wages = list.findViewById(R.id.content_newjob_mony_list);
        // The adapter is checked for null first because the wage list may have none until its
        // bands arrive.
        assertTrue(waitFor(() -> wages.getAdapter() != null && wages.getAdapter().getItemCount() == 3));
        clickRow(wages, 0, R.id.type_item_breakground); // 3000以下
        // Pressing content_order_list_true applies the picked band to the list.
        list.findViewById(R.id.content_order_list_true).performClick();
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 1));
    }

    @Test
    public void commonListDropsATypePickedUnderAnotherTitle() throws Exception {
        // 普工: 生产 (操作工, 包装工), 物流 (搬运工, 快递员)
        JobCommonListActivity list = list(R.id.content_newjob_list_normal, JobCommonListActivity.class,
                R.id.content_common_list_recycle, 3);
        RecyclerView rows = list.findViewById(R.id.content_common_list_recycle);
        shadowOf(list).clickMenuItem(R.id.menu_manager);
        ListView titles = list.findViewById(R.id.content_newjob_type_list);
        assertTrue(waitFor(() -> titles.getAdapter().getCount() == 4)); // 全部, 普工: 生产, 物流
        // Position 2 is 生产, after 全部 and 普工; its kinds are 操作工 and 包装工, so row 1 is 包装工.
        titles.performItemClick(null, 2, 2);
        RecyclerView kinds = list.findViewById(R.id.content_newjob_jobtype_list);
        clickRow(kinds, 1, R.id.item_order_type_sub_name); // 包装工
        // Switching to 物流 at position 3 must drop the 包装工 pick, because it was made under another
        // title.
        titles.performItemClick(null, 3, 3);

        // nothing of 物流 is shown as picked, and no type filters the list
        JobsTestSupport.layOut(kinds);
        for (int i = 0; i < kinds.getChildCount(); i++) {
            TextView name = kinds.getChildAt(i).findViewById(R.id.item_order_type_sub_name);
            // Every visible kind must keep the unpicked black text colour.
            assertEquals(list.getResources().getColor(R.color.black), name.getCurrentTextColor());
        }
        list.findViewById(R.id.content_order_list_true).performClick();
        // Settles instead of using waitFor: the expected 3 rows are already the count before the
        // click, so waiting for 3 would pass at once.
        StandInSetup.settle();
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    @Test
    public void managerListFiltersByType() throws Exception {
        // 管理: 行政主管 (6000-8000), 前台 (3000-4000)
        JobManagerListActivity list = list(R.id.content_newjob_list_manager, JobManagerListActivity.class,
                R.id.content_manager_list_recycle, 2);
        RecyclerView rows = list.findViewById(R.id.content_manager_list_recycle);
        shadowOf(list).clickMenuItem(R.id.menu_manager);
        ListView titles = list.findViewById(R.id.content_newjob_type_list);
        assertTrue(waitFor(() -> titles.getAdapter().getCount() == 3)); // 全部, 管理: 行政
        // Position 2 is 行政, which holds two kinds; row 1 is 前台.
        titles.performItemClick(null, 2, 2);
        RecyclerView kinds = list.findViewById(R.id.content_newjob_jobtype_list);
        assertEquals(2, kinds.getAdapter().getItemCount());
        clickRow(kinds, 1, 0); // 前台
        list.findViewById(R.id.content_order_list_true).performClick();
        // Of the two 管理 jobs only 前台 is left.
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 1));
        clickRow(rows, 0, 0);
        // The remaining job's id, 5, goes to its detail page under ARG_ID.
        assertEquals("5", shadowOf(list).getNextStartedActivity().getStringExtra("ARG_ID"));
    }

    @Test
    public void managerListFiltersByWage() throws Exception {
        JobManagerListActivity list = list(R.id.content_newjob_list_manager, JobManagerListActivity.class,
                R.id.content_manager_list_recycle, 2);
        RecyclerView rows = list.findViewById(R.id.content_manager_list_recycle);
        shadowOf(list).clickMenuItem(R.id.menu_manager);
        RecyclerView wages = list.findViewById(R.id.content_newjob_mony_list);
        assertTrue(waitFor(() -> wages.getAdapter() != null && wages.getAdapter().getItemCount() == 3));
        // Band 2, 5000以上, keeps only 行政主管 at 6000-8000, since 前台 tops out at 4000.
        clickRow(wages, 2, R.id.type_item_breakground); // 5000以上
        list.findViewById(R.id.content_order_list_true).performClick();
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 1));
    }

    @Test
    public void managerListFiltersByCity() throws Exception {
        JobManagerListActivity list = list(R.id.content_newjob_list_manager, JobManagerListActivity.class,
                R.id.content_manager_list_recycle, 2);
        RecyclerView rows = list.findViewById(R.id.content_manager_list_recycle);
        list.findViewById(R.id.content_manager_list_setaddress).performClick();
        Dialog cities = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> cities.findViewById(R.id.dialog_city_select_load_bg).getVisibility() == View.GONE));
        ((LWheelView) cities.findViewById(R.id.dialog_city_select_wheel3)).selected(1); // 浙江 杭州 西湖区
        cities.findViewById(R.id.dialog_city_select_done_layout).performClick();
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 1));
        // The label joins city and district with no space between them.
        assertEquals("杭州市西湖区", ((TextView) list.findViewById(R.id.content_manager_list_city)).getText().toString());
    }
}
