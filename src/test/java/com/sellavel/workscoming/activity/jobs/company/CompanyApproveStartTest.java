/*
 * Checks that, for a newly registered and signed-in user, the company entry of the personal-centre
 * tab starts CompanyApproveStartActivity. It also checks that the activity, built from that same
 * intent, lays out its state text view.
 */
package com.sellavel.workscoming.activity.jobs.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.jobs.JobsTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompanyApproveStartTest {

    @Test
    public void thePersonalCentreOpensTheCompanyApprovalStart() throws Exception {
        JobsTestSupport.signIn(RuntimeEnvironment.getApplication(), JobsTestSupport.newUser());
        Intent intent = JobsTestSupport.fromPersonalCentre(R.id.fragment_personal_information_company);
        assertEquals(CompanyApproveStartActivity.class.getName(), intent.getComponent().getClassName());
        CompanyApproveStartActivity start = Robolectric.buildActivity(CompanyApproveStartActivity.class, intent).setup().get();
        assertNotNull(start.findViewById(R.id.activity_company_approve_start_state_text));
    }
}
