/*
 * Fills in the real-name screen as Ann and checks that the server marks only her as checked, while
 * Bob keeps validateOrder at 0. A second test leaves the name empty, then gives a wrong ID number,
 * and expects field errors with nothing sent.
 */
package com.sellavel.workscoming.activity.neworder;

import static com.sellavel.workscoming.activity.login.LoginTestSupport.PASSWORD;
import static com.sellavel.workscoming.activity.login.LoginTestSupport.SENT;
import static com.sellavel.workscoming.activity.login.LoginTestSupport.login;
import static com.sellavel.workscoming.activity.login.LoginTestSupport.newUser;
import static com.sellavel.workscoming.activity.login.LoginTestSupport.shows;
import static com.sellavel.workscoming.activity.login.LoginTestSupport.type;
import static com.sellavel.workscoming.activity.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.login.LoginTestSupport;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The name and ID card a user gives before placing orders (RegistInfoActivity, which the order
 * screens open when the server asks for them), against the stand-in server, with a second user
 * who stays unchecked; then the mistakes the screen checks for.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistInfoActivityTest {

    /**
     * Each holds what newUser returns: index 0 is used as the login name with PASSWORD, and index
     * 2 as the app's token.
     */
    private String[] ann, bob;

    @Before
    public void logInAnn() throws Exception {
        LoginTestSupport.countRequests();
        ann = newUser("Ann");
        bob = newUser("Bob");
        // Ann's token makes her the user the screen submits for.
        SharedPreferencesUtils.putUserToken(RuntimeEnvironment.getApplication(), ann[2]);
    }

    @Test
    public void theNameAndIdCardAreSentAfterTheConfirmation() throws Exception {
        RegistInfoActivity info = Robolectric.buildActivity(RegistInfoActivity.class).setup().get();
        type(info, R.id.content_create_neworder_name, "安安");
        type(info, R.id.content_create_neworder_idnum, "11010519491231002X");
        info.findViewById(R.id.content_create_neworder_info_submit).performClick();
        // Submitting first asks in a dialog; the data goes out once its confirm button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_aler_enter).performClick();
        // Waiting for the screen to finish lets the request complete before the server is read.
        assertTrue(waitFor(info::isFinishing));
        assertTrue(shows(info, "提交成功"));

        // Logging in again reads the account as the server now keeps it: validateOrder becomes 1
        // and the name is stored.
        JSONObject user = login(ann[0], PASSWORD).getJSONObject("info");
        assertEquals("1", user.getString("validateOrder"));
        assertEquals("安安", user.getString("realName"));
        // Bob's account must stay unchecked, so the save touched only the token's user.
        assertEquals("0", login(bob[0], PASSWORD).getJSONObject("info").getString("validateOrder"));
    }

    @Test
    public void anEmptyNameOrAWrongIdCardSendsNothing() throws Exception {
        RegistInfoActivity info = Robolectric.buildActivity(RegistInfoActivity.class).setup().get();
        type(info, R.id.content_create_neworder_idnum, "11010519491231002X");
        info.findViewById(R.id.content_create_neworder_info_submit).performClick();
        // With only the ID number typed, submit sets the error on the name field.
        assertEquals("姓名不能为空！", ((TextView) info.findViewById(R.id.content_create_neworder_name)).getError());

        type(info, R.id.content_create_neworder_name, "安安");
        // This number differs from the one accepted above only in its last character, so the check
        // reads that character.
        type(info, R.id.content_create_neworder_idnum, "110105194912310021");
        info.findViewById(R.id.content_create_neworder_info_submit).performClick();
        assertEquals("请填写正确的身份证号码！", ((TextView) info.findViewById(R.id.content_create_neworder_idnum)).getError());
        // SENT holds no requests, so neither refused submit reached the server.
        assertTrue(SENT.isEmpty());
    }
}
