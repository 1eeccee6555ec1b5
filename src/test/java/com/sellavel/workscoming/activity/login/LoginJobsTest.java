/*
 * Runs the account screens under Robolectric against StandInServer. Users are made directly
 * through LoginTestSupport.newUser, without any screen, and results are checked twice: on the
 * screen and in the app's preferences, and through a fresh server login. The @Before step clears
 * SENT and installs a counting client. Tests can therefore assert exactly which endpoints a screen
 * sent. They also read verification codes from the kept answers, just as the app does. onPage and
 * logIn build a LoginActivity and drive it to a page or a submitted login. started drains queued
 * intents until the wanted screen appears.
 */
package com.sellavel.workscoming.activity.login;

import static com.sellavel.workscoming.activity.login.LoginTestSupport.PASSWORD;
import static com.sellavel.workscoming.activity.login.LoginTestSupport.SENT;
import static com.sellavel.workscoming.activity.login.LoginTestSupport.answerTo;
import static com.sellavel.workscoming.activity.login.LoginTestSupport.idle;
import static com.sellavel.workscoming.activity.login.LoginTestSupport.login;
import static com.sellavel.workscoming.activity.login.LoginTestSupport.newPhone;
import static com.sellavel.workscoming.activity.login.LoginTestSupport.newUser;
import static com.sellavel.workscoming.activity.login.LoginTestSupport.shows;
import static com.sellavel.workscoming.activity.login.LoginTestSupport.started;
import static com.sellavel.workscoming.activity.login.LoginTestSupport.type;
import static com.sellavel.workscoming.activity.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.home.MainActivity;
import com.sellavel.workscoming.activity.other.SettingActivity;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Logging in, out and by token, registering with the profile after it, and resetting a forgotten
 * password: from LoginActivity, InputInformationActivity, MainActivity and SettingActivity,
 * against the stand-in server; then the mistakes those screens check for.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void countRequests() throws Exception {
        // Must run before each test: it clears SENT and the kept answers and installs this test's
        // counting client, so later assertions see only this test's requests.
        LoginTestSupport.countRequests();
    }

    @Test
    public void logInKeepsTheTokenAndTheNextStartShowsTheUser() throws Exception {
        // newUser returns phone, name and user id; index 2 is the id the app keeps as its token.
        String[] ann = newUser("Ann"), bob = newUser("Bob");
        for (String[] user : new String[][]{ann, bob}) {
            // The loop logs in two users in turn, so the second login must replace the first one's
            // token rather than keep it.
            LoginActivity login = logIn(user[0], PASSWORD);
            assertTrue(waitFor(login::isFinishing));
            assertEquals(user[2], SharedPreferencesUtils.getUserToken(login));

            // the next start logs in by token: it stores the user afresh and the "mine" tab shows them
            SharedPreferencesUtils.putPhone(login, "");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The phone was cleared just before the main screen was built, so this passes only
            // once the token login has stored the user again.
            assertTrue(waitFor(() -> user[0].equals(SharedPreferencesUtils.getPhone(main))));
            ((ViewPager) main.findViewById(R.id.activity_main_viewpager)).setCurrentItem(3, false);
            // Page 3 of the pager holds this name view; setCurrentItem without smooth scrolling
            // switches to it at once.
            TextView name = main.findViewById(R.id.fragment_personal_information_username);
            assertTrue(waitFor(() -> user[1].equals(name.getText().toString())));
            // Finishing the main screen keeps it from running into the next user's pass.
            main.finish();
        }
    }

    @Test
    public void logOutInTheSettingsForgetsTheUserAndTheMainScreenAsksForALogin() throws Exception {
        String[] ann = newUser("Ann");
        // Logging in first gives the exit button a token to forget.
        assertTrue(waitFor(logIn(ann[0], PASSWORD)::isFinishing));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.activity_setting_exit).performClick();
        // started fails the test if no MainActivity intent is queued within the wait, and returns
        // the one found.
        Intent next = started(setting, MainActivity.class);
        assertTrue(setting.isFinishing());
        assertEquals("", SharedPreferencesUtils.getUserToken(setting));

        // The next MainActivity is built from the intent SettingActivity sent, so whatever that
        // intent carries reaches it.
        assertOpensLogin(Robolectric.buildActivity(MainActivity.class, next).setup().get());
    }

    @Test
    public void aTokenTheServerRefusesLogsOutAndTheMainScreenAsksForALogin() throws Exception {
        // A token the server does not know: the main screen's token login is expected to fail and
        // clear it.
        SharedPreferencesUtils.putUserToken(RuntimeEnvironment.getApplication(), "no-such-user");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        assertTrue(waitFor(() -> SharedPreferencesUtils.getUserToken(main).isEmpty()));
        assertOpensLogin(main);
        // closed, so that its calls (the home page's) end with it
        screen.pause().stop().destroy();
    }

    @Test
    public void registerWithTheCodeThenFillInTheProfile() throws Exception {
        // Ann exists so the new tokens can be compared with an existing user's id, and so her name
        // can be checked unchanged at the end.
        String[] ann = newUser("Ann");
        // one new user takes a photo for the portrait, the next one of the six preset portraits
        for (boolean ownPhoto : new boolean[]{true, false}) {
            // A fresh phone each pass, so the second registration cannot collide with the first.
            String phone = newPhone();
            LoginActivity login = onPage(R.id.fragment_login_register);
            type(login, R.id.fragment_register_name, phone);
            login.findViewById(R.id.fragment_register_auth_code).performClick();
            assertTrue(waitFor(() -> shows(login, "验证码已发送")));
            // The code comes from the answer to the app's own registerSendCode request, as the
            // counting interceptor kept it.
            type(login, R.id.fragment_register_code, answerTo("registerSendCode").getJSONObject("info").getString("code"));
            type(login, R.id.fragment_register_pwd, PASSWORD);
            type(login, R.id.fragment_register_pwd2, PASSWORD);
            login.findViewById(R.id.fragment_register_submit).performClick();
            // A correct code and matching passwords lead to the profile screen; its intent is kept
            // to build that screen below.
            Intent next = started(login, InputInformationActivity.class);

            // the profile: a name, a sex and a portrait from the image picker or the presets
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA);
            InputInformationActivity profile = Robolectric.buildActivity(InputInformationActivity.class, next).setup().get();
            // Name first, then the sex button, then the portrait control, whose dialog is reached
            // below through ShadowDialog.getLatestDialog.
            type(profile, R.id.content_input_information_name, "Cleo");
            profile.findViewById(R.id.content_input_information_sex_w).performClick();
            profile.findViewById(R.id.content_input_information_img).performClick();
            if (ownPhoto) {
                ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_img_photo).performClick();
                Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
                assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
                // Answers the picker as if one file had been chosen: select_result holds the path
                // of the JPEG written by photo.
                shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                        "select_result", new ArrayList<>(Arrays.asList(photo(profile)))));
            } else {
                // The third preset, which is why the portrait URL is later expected to contain
                // /headimg/3.
                ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_img_detail3).performClick();
            }
            profile.findViewById(R.id.content_input_information_submit).performClick();
            // Only the wait matters here; the returned intent is not used.
            started(profile, MainActivity.class);
            // back from the home page doesn't lead to the sent form again
            assertTrue(profile.isFinishing());

            String token = SharedPreferencesUtils.getUserToken(profile);
            // The new token must differ from Ann's id, so it cannot be left over from an existing
            // user.
            assertNotEquals(ann[2], token);
            assertEquals("Cleo", SharedPreferencesUtils.getNickName(profile));
            // The server's login answer carries the stored user record, so the profile is checked
            // on the server as well as in preferences.
            JSONObject user = login(phone, PASSWORD).getJSONObject("info");
            assertEquals(token, user.getString("userId"));
            assertEquals("女", user.getString("gender"));
            // Uploaded photos and preset portraits end up under different paths, and the path
            // tells the two branches apart.
            assertTrue(user.getString("personImg").contains(ownPhoto ? "/uploads/" : "/headimg/3."));
            assertEquals(user.getString("personImg"), SharedPreferencesUtils.getPortrait(profile));
            // the next one registers over a minute later, when the screen lets a code be asked for again
            SharedPreferencesUtils.putLastVerificationCodeTime(profile, System.currentTimeMillis() - 61000);
        }
        // Ann's name survives two other registrations, so the profile form changed only its own
        // user.
        assertEquals("Ann", login(ann[0], PASSWORD).getJSONObject("info").getString("personName"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCode() throws Exception {
        // Bob is made only to show at the end that resetting Ann's password leaves another user's
        // untouched.
        String[] ann = newUser("Ann"), bob = newUser("Bob");
        LoginActivity login = onPage(R.id.fragment_login_forget);
        type(login, R.id.fragment_forget_name, ann[0]);
        login.findViewById(R.id.fragment_forget_auth_code).performClick();
        assertTrue(waitFor(() -> shows(login, "验证码已发送")));
        // wap_phone is the request the forget page sends for a code; its kept answer carries the
        // code to type.
        type(login, R.id.fragment_forget_code, answerTo("wap_phone").getJSONObject("info").getString("code"));
        type(login, R.id.fragment_forget_pwd, "another1");
        type(login, R.id.fragment_forget_pwd2, "another1");
        login.findViewById(R.id.fragment_forget_submit).performClick();
        assertTrue(waitFor(() -> shows(login, "密码修改成功")));
        // After a successful reset the pager is expected on page 1.
        assertEquals(1, ((ViewPager) login.findViewById(R.id.content_login_viewpager)).getCurrentItem());

        // The old password is now refused, the new one accepted, and Bob's unchanged password
        // still logs him in.
        assertEquals("2", login(ann[0], PASSWORD).getString("result"));
        assertEquals("1", login(ann[0], "another1").getString("result"));
        assertEquals("1", login(bob[0], PASSWORD).getString("result"));
    }

    @Test
    public void emptyFieldsOrAWrongPasswordLogNobodyIn() throws Exception {
        String[] ann = newUser("Ann");
        // With either field empty the submit button stays disabled, so the clicks send nothing and
        // SENT stays empty.
        assertFalse(logIn("", PASSWORD).findViewById(R.id.fragment_login_submit).isEnabled());
        assertFalse(logIn(ann[0], "").findViewById(R.id.fragment_login_submit).isEnabled());
        assertTrue(SENT.isEmpty());

        LoginActivity login = logIn(ann[0], "wrong-password");
        TextView error = login.findViewById(R.id.fragment_login_error_text);
        // A wrong password does reach the server; the refusal appears in the error text while the
        // screen stays open and no token is kept.
        assertTrue(waitFor(() -> "登陆失败，账号或密码错误".equals(error.getText().toString())));
        assertFalse(login.isFinishing());
        assertEquals("", SharedPreferencesUtils.getUserToken(login));
    }

    @Test
    public void aWrongCodeRegistersNobody() throws Exception {
        String phone = newPhone();
        LoginActivity login = onPage(R.id.fragment_login_register);
        type(login, R.id.fragment_register_name, phone);
        login.findViewById(R.id.fragment_register_auth_code).performClick();
        assertTrue(waitFor(() -> shows(login, "验证码已发送")));
        type(login, R.id.fragment_register_code, wrong(answerTo("registerSendCode")));
        type(login, R.id.fragment_register_pwd, PASSWORD);
        type(login, R.id.fragment_register_pwd2, PASSWORD);
        login.findViewById(R.id.fragment_register_submit).performClick();
        // The error appears without any wait, and SENT below holds only the code request, so no
        // register call was ever sent.
        assertEquals("验证码错误", ((TextView) login.findViewById(R.id.fragment_register_error_text)).getText().toString());
        assertEquals(Arrays.asList("registerSendCode"), SENT);
        assertEquals("3", login(phone, PASSWORD).getString("result"));
    }

    @Test
    public void aWrongCodeResetsNoPassword() throws Exception {
        String[] ann = newUser("Ann");
        LoginActivity forget = onPage(R.id.fragment_login_forget);
        type(forget, R.id.fragment_forget_name, ann[0]);
        forget.findViewById(R.id.fragment_forget_auth_code).performClick();
        assertTrue(waitFor(() -> shows(forget, "验证码已发送")));
        type(forget, R.id.fragment_forget_code, wrong(answerTo("wap_phone")));
        type(forget, R.id.fragment_forget_pwd, "another1");
        type(forget, R.id.fragment_forget_pwd2, "another1");
        forget.findViewById(R.id.fragment_forget_submit).performClick();
        assertEquals("验证码错误", ((TextView) forget.findViewById(R.id.fragment_forget_error_text)).getText().toString());

        assertEquals(Arrays.asList("wap_phone"), SENT);
        // Ann's old password still logs her in, so nothing was reset.
        assertEquals("1", login(ann[0], PASSWORD).getString("result"));
    }

    /** A code other than the one the answer carries. */
    static String wrong(JSONObject codeAnswer) throws Exception {
        // Parses the sent code and adds one; 999999 maps to 100000 so the result keeps six digits,
        // e.g. 123456 becomes 123457.
        int code = Integer.parseInt(codeAnswer.getJSONObject("info").getString("code"));
        return String.valueOf(code == 999999 ? 100000 : code + 1);
    }

    /** The login screen, moved to the page that its link with this id opens. */
    static LoginActivity onPage(int link) {
        // The first idle runs the work queued during setup so the page link can be clicked; the
        // second runs what the click queued.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        login.findViewById(link).performClick();
        idle();
        return login;
    }

    /** Types phone and password on the login page and taps submit. */
    static LoginActivity logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        type(login, R.id.fragment_login_name, phone);
        type(login, R.id.fragment_login_pwd, password);
        // Returns right after the click; callers wait for the outcome themselves.
        login.findViewById(R.id.fragment_login_submit).performClick();
        return login;
    }

    /** Without a login, tapping a tab of the main screen opens the login screen. */
    static void assertOpensLogin(MainActivity main) throws Exception {
        // Runs pending main-looper work so the tab click is handled by the settled screen.
        idle();
        main.findViewById(R.id.activity_main_mine_layout).performClick();
        // Without a login, the tab tap must start LoginActivity, or started fails the test.
        started(main, LoginActivity.class);
    }

    /** A small JPEG in the app's files, as a picked photo. */
    static String photo(Activity activity) throws Exception {
        // The file lives in the activity's own files directory, so it is a real path for the
        // picker result without storage access.
        File file = new File(activity.getFilesDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // A blank 64 by 64 bitmap compressed as JPEG at quality 90: enough to be a valid image
        // file.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getPath();
    }
}
