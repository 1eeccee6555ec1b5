/*
 * Tests identity certification under Robolectric against a local server, signing a user in before
 * each test and reading that user's certification record back through idCard. One test fills the
 * ID card form, picks an address and three photos, confirms, and waits for the record's state to
 * become "1". Another checks that the authentication form's certificate entry opens
 * CertificationActivity on its certificate tab. The last checks that a refused ID number raises a
 * field error and leaves the record at state "0".
 */
package com.sellavel.workscoming.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.sellavel.workscoming.R;

import org.json.JSONObject;
import org.junit.Before;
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
public class CertificationActivityTest {

    /**
     * The user id from the per-test sign-in, sent as user_id when the certification record is
     * queried.
     */
    private String me;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void signIn() throws Exception {
        me = StandInSetup.signIn(RuntimeEnvironment.getApplication(), "认证用户");
    }

    private JSONObject idCard() throws Exception {
        // Returns the data object of the certification_info answer; the tests expect state "0"
        // before submission and "1" after it succeeds.
        return StandInSetup.post("Admin/BqueryInterface/certification_info", "user_id", me).getJSONObject("data");
    }

    /** Taps the photo and picks a file from the image selector. */
    private static void pickPhoto(CertificationActivity screen, int photo, String name) throws Exception {
        screen.findViewById(photo).performClick();
        StandInSetup.pick(screen, name);
    }

    private static void clickDialogButton(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void theIdCardIsSubmittedWithItsPhotosAndApproved() throws Exception {
        CertificationActivity screen = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        TextView state = screen.findViewById(R.id.fragment_upload_idcard_state);
        // The state label reading 资料未提交 means the screen has loaded the empty record before the
        // form is filled.
        StandInSetup.await(() -> "资料未提交".equals(state.getText().toString()));

        ((EditText) screen.findViewById(R.id.fragment_upload_idcard_name)).setText("王小二");
        ((EditText) screen.findViewById(R.id.fragment_upload_idcard_idcard)).setText("11010519491231002X");
        screen.findViewById(R.id.fragment_upload_idcard_address).performClick();
        Dialog cities = ShadowDialog.getLatestDialog();
        TextView address = screen.findViewById(R.id.fragment_upload_idcard_address);
        // The done button is clicked inside the condition, so it is pressed again on each poll
        // until the address shows three parts separated by hyphens.
        StandInSetup.await(() -> {
            cities.findViewById(R.id.dialog_city_select_done_layout).performClick();
            return address.getText().toString().matches("[^-]+-[^-]+-[^-]+");
        });
        pickPhoto(screen, R.id.fragment_upload_idcard_positive, "front.png");
        pickPhoto(screen, R.id.fragment_upload_idcard_reverse, "back.png");
        pickPhoto(screen, R.id.fragment_upload_idcard_bust, "bust.png");
        screen.findViewById(R.id.fragment_upload_idcard_submit).performClick();
        // The submit click raises a confirmation dialog, and its enter button sends the form.
        clickDialogButton(R.id.dialog_aler_enter);
        StandInSetup.await(() -> "1".equals(idCard().optString("state")));

        JSONObject card = idCard();
        assertEquals("1", card.getString("state"));
        assertEquals("王小二", card.getString("real_name"));
        // The server keeps the address exactly as the screen shows it.
        assertEquals(address.getText().toString(), card.getString("address"));
    }

    @Test
    public void theCertificateEntryOfTheAuthenticationFormOpensTheCertificatePage() {
        AuthenticationActivity form = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        form.findViewById(R.id.activity_authentication_certificate).performClick();
        CertificationActivity screen = Robolectric.buildActivity(CertificationActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        ViewPager pages = screen.findViewById(R.id.activity_certification_viewpager);
        // The screen built from the form's started intent opens on TAB_CERTIFICATE, so the choice
        // of page travels in that intent.
        assertEquals(CertificationActivity.TAB_CERTIFICATE, pages.getCurrentItem());
    }

    @Test
    public void anInvalidIdCardNumberIsRefusedAndNothingSent() throws Exception {
        CertificationActivity screen = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        TextView state = screen.findViewById(R.id.fragment_upload_idcard_state);
        StandInSetup.await(() -> "资料未提交".equals(state.getText().toString()));
        ((EditText) screen.findViewById(R.id.fragment_upload_idcard_name)).setText("王小二");
        EditText number = screen.findViewById(R.id.fragment_upload_idcard_idcard);
        // This number has the same digits as the accepted one in the first test, except that its
        // last character is 1 instead of X.
        number.setText("110105194912310021");
        screen.findViewById(R.id.fragment_upload_idcard_submit).performClick();
        // Lets the work started by the submit click run out before the server record is read, so a
        // late request would still show in the state.
        StandInSetup.settle();
        assertEquals("请填写身份证号码，并且与身份证上内容一致。", number.getError().toString());
        // State "0" shows the server never received a submission.
        assertEquals("0", idCard().getString("state"));
    }
}
