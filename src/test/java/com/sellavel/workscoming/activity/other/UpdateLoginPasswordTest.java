/*
 * Tests the login-password screen, opened through the settings entry. Before each test, two users
 * are created and Ann's token is stored, so the screen acts for Ann. Results are judged by logging
 * in against the server: "1" means the password was accepted and "2" that it was refused. Bob's
 * login with the shared PASSWORD must keep working after each change, which shows only Ann's
 * password changed. The last test makes sure an empty current password sends nothing, and that a
 * wrong one changes nothing.
 */
package com.sellavel.workscoming.activity.other;

import static com.sellavel.workscoming.activity.login.LoginTestSupport.PASSWORD;
import static com.sellavel.workscoming.activity.login.LoginTestSupport.SENT;
import static com.sellavel.workscoming.activity.login.LoginTestSupport.answerTo;
import static com.sellavel.workscoming.activity.login.LoginTestSupport.login;
import static com.sellavel.workscoming.activity.login.LoginTestSupport.newUser;
import static com.sellavel.workscoming.activity.login.LoginTestSupport.shows;
import static com.sellavel.workscoming.activity.login.LoginTestSupport.started;
import static com.sellavel.workscoming.activity.login.LoginTestSupport.type;
import static com.sellavel.workscoming.activity.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.login.LoginTestSupport;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Changing the login password from the settings (UpdateLoginPasswordActivity: the current
 * password, or a code on its forget tab), against the stand-in server, with a second user whose
 * password must stay; then the mistakes the screen checks for.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateLoginPasswordTest {

    /**
     * Each array comes from `newUser`; index 0 is the login name passed to `login`, and index 2 is
     * the token stored for Ann.
     */
    private String[] ann, bob;

    @Before
    public void logInAnn() throws Exception {
        // Called first in the setup; the third test later expects SENT to be empty after a submit
        // that is refused on the device.
        LoginTestSupport.countRequests();
        ann = newUser("Ann");
        bob = newUser("Bob");
        // Storing the token makes Ann the user the screen acts for.
        SharedPreferencesUtils.putUserToken(RuntimeEnvironment.getApplication(), ann[2]);
    }

    @Test
    public void theCurrentPasswordChangesToTheNewOne() throws Exception {
        UpdateLoginPasswordActivity update = open();
        type(update, R.id.fragment_update_login_password_originally, PASSWORD);
        type(update, R.id.fragment_update_login_password_new, "changed1");
        type(update, R.id.fragment_update_login_password_new2, "changed1");
        update.findViewById(R.id.fragment_update_login_password_submit).performClick();
        // A successful change closes the screen and shows a success message.
        assertTrue(waitFor(update::isFinishing));
        assertTrue(shows(update, "密码修改成功"));

        // Once the change is through, the old password is refused ("2") and the new one is
        // accepted ("1").
        assertEquals("2", login(ann[0], PASSWORD).getString("result"));
        assertEquals("1", login(ann[0], "changed1").getString("result"));
        assertEquals("1", login(bob[0], PASSWORD).getString("result"));
    }

    @Test
    public void theForgetTabResetsThePasswordWithTheCode() throws Exception {
        UpdateLoginPasswordActivity update = open();
        type(update, R.id.fragment_forget_name, ann[0]);
        update.findViewById(R.id.fragment_forget_auth_code).performClick();
        assertTrue(waitFor(() -> shows(update, "验证码已发送")));
        // The code is read from the server's answer to the "wap_phone" request and typed in as a
        // user would type it.
        type(update, R.id.fragment_forget_code, answerTo("wap_phone").getJSONObject("info").getString("code"));
        type(update, R.id.fragment_forget_pwd, "another1");
        type(update, R.id.fragment_forget_pwd2, "another1");
        update.findViewById(R.id.fragment_forget_submit).performClick();
        // Resetting with the code closes the screen just as a change does.
        assertTrue(waitFor(update::isFinishing));

        assertEquals("1", login(ann[0], "another1").getString("result"));
        assertEquals("1", login(bob[0], PASSWORD).getString("result"));
    }

    @Test
    public void anEmptyOrWrongCurrentPasswordChangesNothing() throws Exception {
        UpdateLoginPasswordActivity update = open();
        type(update, R.id.fragment_update_login_password_new, "changed1");
        type(update, R.id.fragment_update_login_password_new2, "changed1");
        update.findViewById(R.id.fragment_update_login_password_submit).performClick();
        // An empty current password is caught on the device as a field error, and SENT staying
        // empty shows that no request went out.
        assertEquals("请输入原密码", ((TextView) update.findViewById(R.id.fragment_update_login_password_originally)).getError());
        assertTrue(SENT.isEmpty());

        type(update, R.id.fragment_update_login_password_originally, "wrong-password");
        update.findViewById(R.id.fragment_update_login_password_submit).performClick();
        // A wrong current password does reach the server, and its refusal is shown while the
        // screen stays open.
        assertTrue(waitFor(() -> shows(update, "原密码错误")));
        assertFalse(update.isFinishing());
        // Ann's original password still logs in, so the failed attempts stored nothing.
        assertEquals("1", login(ann[0], PASSWORD).getString("result"));
    }

    /** The settings' "login password" entry opens the screen. */
    private static UpdateLoginPasswordActivity open() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The tap makes the settings screen start the password screen; `started` returns that
        // intent so the screen is built from it.
        setting.findViewById(R.id.activity_setting_pwd).performClick();
        return Robolectric.buildActivity(UpdateLoginPasswordActivity.class,
                started(setting, UpdateLoginPasswordActivity.class)).setup().get();
    }
}
