/*
 * Robolectric tests of company certification. It is filled in through three screens (basic
 * information, institution, legal person), and their states show on CompCertificationActivity,
 * which submits the whole certification. The helpers fill each screen, answer its pickers and
 * dialogs, confirm, and wait for it to close. Results are checked through server posts. Each test
 * signs in a new company user in its @Before, and the server started once for the class holds what
 * each screen saves.
 */
package com.sellavel.workscoming.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.user.comprenzheng.CompFaRenInformateActivity;
import com.sellavel.workscoming.activity.user.comprenzheng.CompJiGouInformateActivity;
import com.sellavel.workscoming.activity.user.comprenzheng.CompJibenInformateActivity;
import com.sellavel.workscoming.activity.user.comprenzheng.CompShenqingRenzhengActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;
import server.StandInSetup;

@RunWith(RobolectricTestRunner.class)
public class CompCertificationActivityTest {

    private String me;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void signIn() throws Exception {
        // A new signed-in user per test, so certification states start unfilled; camera and
        // storage are granted for the picture pickers.
        me = StandInSetup.signIn(RuntimeEnvironment.getApplication(), "企业用户");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private JSONObject parts() throws Exception {
        // The certification home data: the overall "state" and per-part states such as
        // "state_person".
        return StandInSetup.post("Admin/BqueryInterface/enterpriseCertificationHomeBot", "user_id", me).getJSONObject("data");
    }

    /** Presses the done button of the dialog shown last once it has loaded what it shows. */
    private static void done(int button) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Waits until neither the city dialog's loading background nor the wheel's error view
        // shows. loading is false when the dialog lacks that view, so one check serves both kinds
        // of dialog.
        StandInSetup.await(() -> !loading(dialog, R.id.dialog_city_select_load_bg) && !loading(dialog, R.id.dialog_simple_wheel_error));
        dialog.findViewById(button).performClick();
    }

    private static boolean loading(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** Confirms the "确定要提交吗？" dialog and waits for the screen to close. */
    private static void confirmAndWait(Activity screen) throws Exception {
        // The confirmation text is read from a snackbar when StandInSetup.snackbar finds one,
        // otherwise from the latest dialog's text view.
        assertEquals("确定要提交吗？", StandInSetup.snackbar(screen) != null ? StandInSetup.snackbar(screen)
                : ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_aler_black)).getText().toString());
        done(R.id.dialog_aler_enter);
        // The screen finishing after the confirm is the sign its part was saved.
        StandInSetup.await(screen::isFinishing);
        assertEquals(true, screen.isFinishing());
    }

    private static void basis() throws Exception {
        CompJibenInformateActivity screen = Robolectric.buildActivity(CompJibenInformateActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.comp_jiben_compname_edit)).setText("示例科技有限公司");
        screen.findViewById(R.id.comp_jiben_compaddress).performClick();
        // Accepts the city dialog's preselected place as soon as it has loaded.
        done(R.id.dialog_city_select_done_layout);
        screen.findViewById(R.id.comp_jiben_comptype_rt).performClick();
        done(R.id.dialog_simple_wheel_done);
        screen.findViewById(R.id.comp_jiben_compnum).performClick();
        done(R.id.dialog_simple_wheel_done);
        screen.findViewById(R.id.comp_jiben_complogoupdate_img).performClick();
        // Answers the logo picker with one picture.
        StandInSetup.pick(screen, "logo.png");
        RecyclerView images = screen.findViewById(R.id.comp_jiben_recycleshowlogo_recycle);
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_create_order_detail_img).performClick();
        // Two pictures picked from the first item of the logo list, matching the two
        // comp_img_introduce entries the first test expects.
        StandInSetup.pick(screen, "office.png", "team.png");
        screen.findViewById(R.id.comp_jiben_compnature).performClick();
        done(R.id.dialog_simple_wheel_done);
        screen.findViewById(R.id.comp_jiben_complevel).performClick();
        done(R.id.dialog_simple_wheel_done);
        ((EditText) screen.findViewById(R.id.comp_jiben_teamintroduction_edittext)).setText("十人的研发团队");
        ((EditText) screen.findViewById(R.id.comp_jiben_compintroduction_edittext)).setText("做软件的公司");
        screen.findViewById(R.id.comp_jiben_submit_ft).performClick();
        // Confirms and waits for the screen to close after submitting.
        confirmAndWait(screen);
    }

    private static void institutions() throws Exception {
        CompJiGouInformateActivity screen = Robolectric.buildActivity(CompJiGouInformateActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.comp_jigou_zhucename_edit)).setText("示例科技有限公司");
        ((EditText) screen.findViewById(R.id.comp_jigou_zhizhaonum_edit)).setText("91110105MA0000000X");
        screen.findViewById(R.id.comp_jigou_zhizhaoupdate_img).performClick();
        StandInSetup.pick(screen, "license.png");
        ((EditText) screen.findViewById(R.id.comp_jigou_address_edittext)).setText("北京市朝阳区示例路1号");
        screen.findViewById(R.id.comp_jigou_submit_ft).performClick();
        // Confirms and waits for the institution screen to close after submitting.
        confirmAndWait(screen);
    }

    private static CompFaRenInformateActivity person(String idCard) throws Exception {
        CompFaRenInformateActivity screen = Robolectric.buildActivity(CompFaRenInformateActivity.class).setup().get();
        // Lets the screen's start-up work finish before the fields are typed.
        StandInSetup.settle();
        ((EditText) screen.findViewById(R.id.comp_person_personname_edit)).setText("王小二");
        ((EditText) screen.findViewById(R.id.comp_person_personidnum_edit)).setText(idCard);
        screen.findViewById(R.id.comp_person_personupdate_img).performClick();
        StandInSetup.pick(screen, "person.png");
        // Submits without confirming: the caller confirms a valid number, or checks the refusal of
        // an invalid one.
        screen.findViewById(R.id.comp_person_submit_ft).performClick();
        return screen;
    }

    @Test
    public void theThreePartsAreFilledInAndTheCompanyIsCertified() throws Exception {
        CompShenqingRenzhengActivity start = Robolectric.buildActivity(CompShenqingRenzhengActivity.class).setup().get();
        start.findViewById(R.id.comp_rquest_submit_layout).performClick();
        // The screen the submit button starts, opened with its intent as the app would open it.
        Intent open = shadowOf(start).getNextStartedActivity();
        ActivityController<CompCertificationActivity> controller = Robolectric.buildActivity(CompCertificationActivity.class, open).setup();
        CompCertificationActivity parts = controller.get();
        TextView basisState = parts.findViewById(R.id.user_comp_renzheng_txt1);
        // Waits until the first part shows "未完善", so the states are loaded before the parts are
        // filled.
        StandInSetup.await(() -> "未完善".equals(basisState.getText().toString()));

        basis();
        institutions();
        // This number is accepted, unlike the one in the last test, which differs only in its last
        // character.
        confirmAndWait(person("11010519491231002X"));

        // Pausing and resuming makes the parts screen show the states saved since it opened.
        controller.pause().resume();
        StandInSetup.await(() -> "已完善".equals(((TextView) parts.findViewById(R.id.user_comp_renzheng_txt3)).getText().toString()));
        assertEquals("已完善", basisState.getText().toString());
        assertEquals("已完善", ((TextView) parts.findViewById(R.id.user_comp_renzheng_txt2)).getText().toString());
        ((CheckBox) parts.findViewById(R.id.comp_radbtn_xieyi)).setChecked(true);
        parts.findViewById(R.id.txt_renzheng).performClick();
        StandInSetup.await(parts::isFinishing);
        // After the certification is submitted, the server's overall state reads "1".
        assertEquals("1", parts().getString("state"));
        JSONObject basis = StandInSetup.post("Admin/BqueryInterface/enterpriseCertificationBasisShow", "user_id", me).getJSONObject("data");
        assertEquals("示例科技有限公司", basis.getString("comp_name"));
        assertEquals(2, basis.getJSONArray("comp_img_introduce").length());
    }

    @Test
    public void theLoadedBasisSentAgainKeepsWhatItsPickersChose() throws Exception {
        basis();
        // Snapshot of the saved basis before the screen reloads and sends it again.
        JSONObject before = basisShown();
        CompJibenInformateActivity screen = Robolectric.buildActivity(CompJibenInformateActivity.class).setup().get();
        EditText team = screen.findViewById(R.id.comp_jiben_teamintroduction_edittext);
        // The saved team text appearing shows the screen has loaded the earlier basis.
        StandInSetup.await(() -> "十人的研发团队".equals(team.getText().toString()));
        team.setText("二十人的研发团队");
        screen.findViewById(R.id.comp_jiben_submit_ft).performClick();
        confirmAndWait(screen);
        JSONObject after = basisShown();
        assertEquals("二十人的研发团队", after.getString("comp_introduce_team"));
        for (String picked : new String[]{"comp_type_id", "comp_num_people", "comp_nature_of", "comp_level",
                "comp_province_id", "comp_city_id", "comp_district_id"}) {
            assertEquals(picked, before.getString(picked), after.getString(picked));
        }
    }

    private JSONObject basisShown() throws Exception {
        return StandInSetup.post("Admin/BqueryInterface/enterpriseCertificationBasisShow", "user_id", me).getJSONObject("data");
    }

    @Test
    public void anInvalidIdCardNumberOfTheLegalPersonIsRefusedAndNothingSent() throws Exception {
        // person submits without confirming, so a refused number leaves nothing saved.
        CompFaRenInformateActivity screen = person("110105194912310021");
        StandInSetup.settle();
        assertEquals("请填写正确的身份证号码。",
                ((EditText) screen.findViewById(R.id.comp_person_personidnum_edit)).getError().toString());
        // "0" for state_person shows the legal-person part was never saved.
        assertEquals("0", parts().getString("state_person"));
    }
}
