/*
 * Checks the job detail screen, the company's other jobs, signing up, the sign-up records, and the
 * progress steps. One user with a resume name is created once for the class and signed in again
 * before each test, so sign-ups made in one test stay on the server for later ones. detail() opens
 * a job by id and waits for its title. signUp() taps the sign button and polls fresh detail
 * screens until one shows the job as signed up. button() and find() locate a progress step's
 * button by the bean in its tag.
 */
package com.sellavel.workscoming.activity.jobs;

import static com.sellavel.workscoming.activity.jobs.JobsTestSupport.clickRow;
import static com.sellavel.workscoming.activity.jobs.JobsTestSupport.shows;
import static com.sellavel.workscoming.activity.jobs.JobsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.newjobs.FindJobListActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JobApplicationTest {

    /**
     * Shared across all tests in the class. Its name is set in the resume once, which the sign-up
     * path needs (see the last test).
     */
    private static String userId;

    @BeforeClass
    public static void user() throws Exception {
        userId = JobsTestSupport.newUser();
        JobsTestSupport.nameInResume(userId, "张三");
    }

    @Before
    public void signIn() {
        JobsTestSupport.signIn(RuntimeEnvironment.getApplication(), userId);
    }

    private static JobDetailActivity detail(String jobId) throws Exception {
        // The job id is passed under ARG_ID. The title's text serves as the sign that the detail
        // has loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobDetailActivity.class).putExtra("ARG_ID", jobId);
        JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.activity_job_detail_job_title);
        assertTrue(waitFor(() -> title.getText().length() > 0));
        return detail;
    }

    /** Signs up from the job's detail; opened again, the detail shows it signed up. */
    private static void signUp(String jobId) throws Exception {
        TextView sign = detail(jobId).findViewById(R.id.activity_job_detail_sign);
        // The button is disabled right after the click, before any server reply.
        sign.performClick();
        assertFalse(sign.isEnabled());
        // Each poll builds a new detail screen for the job, so the check reads server state, not
        // the first screen's label.
        assertTrue(waitFor(() -> "已报名".equals(((TextView) detail(jobId).findViewById(R.id.activity_job_detail_sign)).getText().toString())));
    }

    /** The progress steps' button with this title. */
    private static View button(RecyclerView steps, String title) {
        return find(JobsTestSupport.layOut(steps), title);
    }

    /**
     * Depth-first: each child's tag is checked for a JobProgressBtnBean with this title, then the
     * child's subtree is searched before the next sibling. The first match in that order is
     * returned, or null.
     */
    private static View find(ViewGroup root, String title) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child.getTag() instanceof JobProgressActivity.JobProgressBtnBean
                    && title.equals(((JobProgressActivity.JobProgressBtnBean) child.getTag()).title)) {
                return child;
            }
            if (child instanceof ViewGroup && find((ViewGroup) child, title) != null) {
                return find((ViewGroup) child, title);
            }
        }
        return null;
    }

    @Test
    public void detailShowsTheJobAndCollectsIt() throws Exception {
        JobDetailActivity detail = detail("1");
        // Job "1" is expected to show this salary range and company name.
        assertEquals("4000-6000元/月", ((TextView) detail.findViewById(R.id.activity_job_detail_job_salary)).getText().toString());
        assertEquals("示例制造有限公司", ((TextView) detail.findViewById(R.id.activity_job_detail_company_name)).getText().toString());
        detail.findViewById(R.id.activity_job_detail_collection).performClick();
        // shown as collected when opened again
        assertTrue(waitFor(() -> shadowOf(((ImageView) detail("1").findViewById(R.id.activity_job_detail_collection))
                .getDrawable()).getCreatedFromResId() == R.drawable.ic_yenshrine));
    }

    @Test
    public void moreJobsOfTheCompanyOpenTheirDetail() throws Exception {
        JobDetailActivity detail = detail("1");
        RecyclerView others = detail.findViewById(R.id.activity_job_detail_more_list);
        // The detail lists three of the company's other jobs, while the more-jobs screen it opens
        // lists four.
        assertEquals(3, others.getAdapter().getItemCount());
        detail.findViewById(R.id.activity_job_detail_more_btn).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        MoreJobsActivity more = Robolectric.buildActivity(MoreJobsActivity.class, intent).setup().get();
        RecyclerView jobs = more.findViewById(R.id.activity_more_jobs_recyclerview);
        assertEquals(4, jobs.getAdapter().getItemCount());
        clickRow(jobs, 1, 0);
        intent = shadowOf(more).getNextStartedActivity();
        // Row 1 of the more-jobs list opens the detail of job "4".
        assertEquals("4", intent.getStringExtra("ARG_ID")); // 搬运工
    }

    @Test
    public void signUpThenApplyForEntryAndTheReward() throws Exception {
        signUp("1");
        // Sign-ups for two jobs, in this order, give the records screen two rows.
        signUp("6");

        FindJobListActivity find = Robolectric.buildActivity(FindJobListActivity.class).setup().get();
        // The menu entry is checked by its title text before it is clicked through the activity's
        // shadow.
        assertTrue(shows(find.getWindow().getDecorView(), "报名记录"));
        shadowOf(find).clickMenuItem(R.id.menu_myjob);
        Intent intent = shadowOf(find).getNextStartedActivity();
        JobsRecordActivity records = Robolectric.buildActivity(JobsRecordActivity.class, intent).setup().get();
        RecyclerView rows = records.findViewById(R.id.content_jobs_record_recyclerview);
        assertTrue(waitFor(() -> rows.getAdapter().getItemCount() == 2));
        // The job signed up first is expected at row 1, which puts the later one at row 0.
        clickRow(rows, 1, 0); // 操作工, signed up first
        intent = shadowOf(records).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("ARG_ID"));

        JobProgressActivity progress = Robolectric.buildActivity(JobProgressActivity.class, intent).setup().get();
        RecyclerView steps = progress.findViewById(R.id.activity_job_progress_recyclerview);
        // Each step's button appears only after the previous step is answered. The wait is for the
        // entry button, and the bonus button comes after its click.
        assertTrue(waitFor(() -> button(steps, "申请进场") != null));
        button(steps, "申请进场").performClick();
        assertTrue(waitFor(() -> button(steps, "申请奖金") != null));
        button(steps, "申请奖金").performClick();
        // The final step is expected to report a 500 bonus moved into the wallet.
        assertTrue(waitFor(() -> shows(JobsTestSupport.layOut(steps), "奖金500元已转入钱包")));
    }

    @Test
    public void signUpWithoutANameInTheResumeLeadsToTheResume() throws Exception {
        // This second user has no resume name, unlike the class's shared user.
        String other = JobsTestSupport.newUser();
        JobsTestSupport.signIn(RuntimeEnvironment.getApplication(), other);
        JobDetailActivity detail = detail("3");
        TextView sign = detail.findViewById(R.id.activity_job_detail_sign);
        sign.performClick();
        // Instead of signing up, the tap shows a dialog asking for a name and phone number in the
        // resume.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "请先在简历中填写姓名和手机号码"));
        assertEquals("报名", sign.getText().toString());
        // The button keeps its sign-up label and stays enabled, so no sign-up was recorded.
        assertTrue(sign.isEnabled());
    }
}
