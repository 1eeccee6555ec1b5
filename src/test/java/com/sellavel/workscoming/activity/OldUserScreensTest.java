/*
 * Drives the older account screens under Robolectric against StandInServer, which is started once
 * before any test. Accounts are made by posting straight to the server through StandInSetup
 * (account). The user is then logged in either by filling the app's login state directly (logIn)
 * or through the Login screen itself (loginScreen). Screens that open one another are chained by
 * building each from the Intent its caller started, and results go back through receiveResult.
 * Login state lives in static MyApplication fields and shared preferences, so a test switches user
 * by calling logIn again.
 */
package com.sellavel.workscoming.activity;

import static com.sellavel.workscoming.activity.OldTaskSupport.await;
import static com.sellavel.workscoming.activity.OldTaskSupport.rowShowing;
import static com.sellavel.workscoming.activity.OldTaskSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.home.MainActivity;
import com.sellavel.workscoming.activity.user.WithdrawalActivity;
import com.sellavel.workscoming.bean.UserInfoBean;
import com.sellavel.workscoming.fragment.Fragment3;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

import server.StandInServer;
import server.StandInSetup;

/**
 * The older account screens: logging in (and completing a new account's profile), changing the
 * user's information, adding a friend, and the bill after withdrawals from the older wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class OldUserScreensTest {

    /**
     * CURRENT and OLD are the two server path prefixes. Accounts are registered and first logged
     * in through CURRENT, while profile edits, the older login and friend lists go through OLD.
     * PASSWORD is used for every account the tests make.
     */
    private static final String CURRENT = "Admin/Binterface/", OLD = "Admin/Interface/", PASSWORD = "123456";
    /**
     * Source of phone suffixes, seeded from System.nanoTime so the first number differs between
     * runs; incrementAndGet gives each call a distinct value.
     */
    private static final AtomicLong PHONES = new AtomicLong(System.nanoTime() % 100000000L);

    /**
     * Runs once before the tests, because every helper and test posts to the started server.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** A new account (with this nickname, if any); returns its id and phone. */
    private static String[] account(String nickname) throws Exception {
        // The counter wraps modulo 100000000 and is zero-padded to eight digits, so each phone is
        // 137 followed by exactly eight digits; a counter value of 42 gives 13700000042.
        String phone = "137" + String.format("%08d", PHONES.incrementAndGet() % 100000000L);
        // Registration needs the time value from the send-code reply's info, which is passed back
        // to register with the phone.
        JSONObject code = StandInSetup.post(CURRENT + "registerSendCode", "phone", phone).getJSONObject("info");
        StandInSetup.post(CURRENT + "register", "phone", phone, "password", PASSWORD, "type", "1",
                "time", code.getString("time"), "oldPhone", phone);
        // Logging in through CURRENT with type 4 is how the new account's userId is learnt.
        String id = StandInSetup.post(CURRENT + "login", "type", "4", "phone", phone, "passWord", PASSWORD)
                .getJSONObject("info").getString("userId");
        // With a null nickname the account keeps no person_name; the test that passes null expects
        // Login to open FullUserInfo rather than MainActivity.
        if (nickname != null) {
            StandInSetup.post(OLD + "edit_my_infomation", "userId", id, "person_name", nickname);
        }
        // Index 0 is the userId and index 1 the phone; every caller relies on this order.
        return new String[]{id, phone};
    }

    /** Keeps the user logged in as the older Login does once the server accepts the password. */
    private static void logIn(String[] account) throws Exception {
        // The OLD login reply's info object is parsed with Gson into the UserInfoBean the app
        // keeps.
        JSONObject info = StandInSetup.post(OLD + "login", "type", "4", "phone", account[1], "passWord", PASSWORD)
                .getJSONObject("info");
        UserInfoBean user = new Gson().fromJson(info.toString(), UserInfoBean.class);
        // Fills the places the app reads login state from: the static MyApplication flags, the
        // login preferences file with phone and password, and the user stored by
        // SharedPreferencesUtils. A later call replaces all of them.
        MyApplication.isLogin = true;
        MyApplication.loginUser = user;
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so screens built right after this call read the new values.
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("phone", account[1]).putString("password", PASSWORD).commit();
        SharedPreferencesUtils.putUserInfo(app, user);
    }

    /**
     * The cast fails if the id belongs to a view that is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * setText fires the EditText's text watchers as typing would, without any keyboard.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Builds a fresh Login, fills phone and password and taps submit. Where the login went is
     * found afterwards from the screen it started.
     */
    private static Login loginScreen(String[] account) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.login_phone_num, account[1]);
        type(login, R.id.login_pwd, PASSWORD);
        login.findViewById(R.id.login_submit).performClick();
        return login;
    }

    @Test
    public void loggingInOpensTheMainScreenAsThatUser() throws Exception {
        // An earlier account exists so the assertions show that the user logged in is the one
        // whose phone was typed.
        account("先注册的人");
        String[] me = account("登录的人");
        Login login = loginScreen(me);

        started(login, MainActivity.class);
        assertEquals("登录成功", StandInSetup.toast());
        // The static loginUser must carry the id and nickname of the account whose phone was
        // typed.
        assertEquals(me[0], MyApplication.loginUser.getUserId());
        assertEquals("登录的人", MyApplication.loginUser.getPersonName());
        // the current screens know the user too
        assertEquals(me[0], SharedPreferencesUtils.getUserToken(login));
    }

    @Test
    public void aNewAccountCompletesItsProfileBeforeTheMainScreen() throws Exception {
        // No nickname, so the account has an empty profile when it reaches Login.
        String[] me = account(null);
        Login login = loginScreen(me);

        // The Intent that Login started is reused to build FullUserInfo, so whatever extras Login
        // put in it reach the screen.
        Intent open = started(login, FullUserInfo.class);
        FullUserInfo full = Robolectric.buildActivity(FullUserInfo.class, open).setup().get();
        type(full, R.id.edit_full_nickName, "新来的");
        type(full, R.id.edit_full_name, "李四");
        // The female choice is checked later on the server as the sex field.
        full.findViewById(R.id.lin_full_female).performClick();
        full.findViewById(R.id.rel_full_birth).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date picker's default is accepted, and await polls until the birth field shows it.
        assertTrue(await(() -> "1992-01-01".equals(text(full, R.id.tv_full_birth))));
        // a default head first, then a photo from the album instead
        full.findViewById(R.id.iv_full_head).performClick();
        // The head picker is a popup window, reached through the application shadow's latest popup
        // rather than through the activity.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.rel_headSelect3).performClick();
        GridView heads = menu.findViewById(R.id.gv_popHead_default);
        // performItemClick needs a row view, a position and an id. The adapter's own view and id
        // for position 1 are passed, so the listener sees the second default head.
        heads.performItemClick(heads.getAdapter().getView(1, null, heads), 1, heads.getAdapter().getItemId(1));
        // The popup is opened a second time to choose the album. The later choice is the one
        // saved, as the person_img check below shows.
        full.findViewById(R.id.iv_full_head).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rel_headSelect2).performClick();
        // The album Intent is answered with RESULT_OK and a file URI for a photo that StandInSetup
        // writes, as a gallery would reply.
        Intent album = shadowOf(full).getNextStartedActivity();
        shadowOf(full).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(StandInSetup.photo(full, "head.png"))));
        full.findViewById(R.id.full_save).performClick();

        started(full, MainActivity.class);
        assertEquals("注册成功！", StandInSetup.toast());
        assertEquals("新来的", MyApplication.loginUser.getPersonName());
        // Reads the profile back from the server: the chosen sex and an uploaded head path must
        // have been stored.
        JSONObject saved = StandInSetup.post(OLD + "my_information_list", "userId", me[0]).getJSONObject("info");
        assertEquals("女", saved.getString("sex"));
        assertTrue(saved.getString("person_img").contains("/uploads/"));
    }

    /** Changes one item of UserInfo through the screen its row opens; returns what the row then shows. */
    private static String change(UserInfo info, int row, Class<? extends Activity> editor, int edit, int submit,
                                 String value) throws Exception {
        // Clicks the row and checks that it asked for the expected editor class for a result. It
        // then builds that editor from the same Intent, submits the value and returns the editor's
        // result to UserInfo. The Intent's title extra names the item the editor was opened for.
        info.findViewById(row).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(editor.getName(), asked.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(editor, asked.intent).setup().get();
        type(screen, edit, value);
        screen.findViewById(submit).performClick();
        // The editor finishes only after the server answers; await polls until then.
        assertTrue(await(screen::isFinishing));
        assertEquals("修改成功", StandInSetup.toast());
        // Without this call UserInfo's result handler never runs, and the row would keep its old
        // text.
        shadowOf(info).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return asked.intent.getStringExtra("title");
    }

    @Test
    public void changingTheNicknameAndTheWeChatNumberIsSavedAndShown() throws Exception {
        String[] me = account("旧昵称");
        logIn(me);
        UserInfo info = Robolectric.buildActivity(UserInfo.class).setup().get();
        // The rows fill from the server asynchronously, hence await. An unset WeChat number shows
        // the placeholder text.
        assertTrue(await(() -> "旧昵称".equals(text(info, R.id.info_edit_nickName))));
        assertEquals("未填写", text(info, R.id.info_edit_wexin));

        assertEquals("昵称", change(info, R.id.edit_nickName, UpdateUserInfo.class, R.id.edit_userinfo1, R.id.btn_userinfo1_submit, "新昵称"));
        assertEquals("微信", change(info, R.id.edit_weixin, UpdateUserInfo2.class, R.id.edit_userinfo2, R.id.btn_userinfo2_submit, "wx_2024"));
        assertEquals("新昵称", text(info, R.id.info_edit_nickName));
        assertEquals("wx_2024", text(info, R.id.info_edit_wexin));

        // A new UserInfo loads from the server again, which shows the changes were stored and not
        // only displayed.
        UserInfo again = Robolectric.buildActivity(UserInfo.class).setup().get();
        assertTrue(await(() -> "新昵称".equals(text(again, R.id.info_edit_nickName))));
        assertEquals("wx_2024", text(again, R.id.info_edit_wexin));
    }

    /** The friends tab (Fragment3) of the logged-in user, in the main screen. */
    private static Fragment3 friendsTab() {
        // Fragment3 is added by hand to the main screen's content; commitNow makes getView
        // non-null when this method returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment3 tab = new Fragment3();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    @Test
    public void aFriendRequestFromTheRecommendationsOnceAgreedMakesBothFriends() throws Exception {
        // The nanoTime stamp makes nicknames and messages unique, so rows for other tests'
        // accounts on the same server cannot match.
        String stamp = String.valueOf(System.nanoTime());
        String[] me = account("我" + stamp), wanted = account("想加的" + stamp);
        // A third account that must be recommended but must never become a friend.
        account("另一位" + stamp);
        logIn(me);
        Fragment3 tab = friendsTab();
        tab.getView().findViewById(R.id.rel_friends_tuijian).performClick();
        FriendsRecommend recommended = Robolectric.buildActivity(FriendsRecommend.class,
                started(tab.getActivity(), FriendsRecommend.class)).setup().get();
        ListView people = recommended.findViewById(R.id.lv_frineds_recommend);
        // Both other accounts must be listed before the wanted one is picked by its row.
        assertTrue(await(() -> rowShowing(people, "另一位" + stamp) >= 0 && rowShowing(people, "想加的" + stamp) >= 0));
        OldTaskSupport.clickRow(people, rowShowing(people, "想加的" + stamp));
        FriendRecommendDetail detail = Robolectric.buildActivity(FriendRecommendDetail.class,
                started(recommended, FriendRecommendDetail.class)).setup().get();
        assertTrue(await(() -> OldTaskSupport.shows(detail.getWindow().getDecorView(), "想加的" + stamp)));
        // The add control is found by its label through button.
        button(detail, "加为好友").performClick();
        QueryMessage ask = Robolectric.buildActivity(QueryMessage.class, started(detail, QueryMessage.class)).setup().get();
        type(ask, R.id.edit_queryMessage, "你好，我是" + stamp);
        ask.findViewById(R.id.message_submit).performClick();
        assertTrue(await(ask::isFinishing));
        assertEquals("发送申请成功", StandInSetup.toast());

        // Switches to the wanted user. The request list must then hold exactly one row, showing
        // the message typed above.
        logIn(wanted);
        NewFriends requests = Robolectric.buildActivity(NewFriends.class).setup().get();
        ListView list = requests.findViewById(R.id.lv_newFriends);
        assertTrue(await(() -> rowShowing(list, "你好，我是" + stamp) == 0));
        assertEquals(1, list.getAdapter().getCount());
        // The add view inside a fresh row view is clicked, not the row itself. Afterwards row 0
        // must show the added label.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_add_newFriends).performClick();
        assertTrue(await(() -> rowShowing(list, "已添加") == 0));

        ListView friends = friendsTab().getView().findViewById(R.id.lv_frag3_friends);
        assertTrue(await(() -> rowShowing(friends, "我" + stamp) >= 0));
        logIn(me);
        ListView mine = friendsTab().getView().findViewById(R.id.lv_frag3_friends);
        assertTrue(await(() -> rowShowing(mine, "想加的" + stamp) >= 0));
        assertEquals(-1, rowShowing(mine, "另一位" + stamp));
    }

    @Test
    public void aFriendRequestAgreedOnItsDetailMakesBothFriends() throws Exception {
        String stamp = String.valueOf(System.nanoTime());
        String[] me = account("我" + stamp), wanted = account("想加的" + stamp);
        // The request is posted straight to the server, skipping the recommendation screens.
        StandInSetup.post(OLD + "apply_add_friend", "userId", me[0], "memberId", wanted[0], "msg", "你好，我是" + stamp);

        logIn(wanted);
        NewFriends requests = Robolectric.buildActivity(NewFriends.class).setup().get();
        ListView list = requests.findViewById(R.id.lv_newFriends);
        assertTrue(await(() -> rowShowing(list, "你好，我是" + stamp) == 0));
        OldTaskSupport.clickRow(list, 0);
        NewFriendsDetail detail = Robolectric.buildActivity(NewFriendsDetail.class,
                started(requests, NewFriendsDetail.class)).setup().get();
        // Agreeing on the detail screen finishes it. The friends tab then lists the requester.
        detail.findViewById(R.id.btn_applyPass).performClick();
        assertTrue(await(detail::isFinishing));
        ListView friends = friendsTab().getView().findViewById(R.id.lv_frag3_friends);
        assertTrue(await(() -> rowShowing(friends, "我" + stamp) >= 0));
    }

    /** The button showing this label. */
    private static Button button(Activity screen, String label) {
        // findViewsWithText collects every view whose text contains the label. The first match is
        // cast, so this fails if nothing matches or if the first match is not a Button.
        ArrayList<View> views = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        return (Button) views.get(0);
    }

    @Test
    public void aFriendRequestWithoutAMessageIsRefusedAndNothingSent() throws Exception {
        String[] me = account("我"), wanted = account("想加的");
        logIn(me);
        // QueryMessage is built directly with the target's id extra, as the detail screen would
        // pass it.
        QueryMessage ask = Robolectric.buildActivity(QueryMessage.class, new Intent().putExtra("id", wanted[0])).setup().get();
        ask.findViewById(R.id.message_submit).performClick();
        StandInSetup.settle();

        // The screen refuses the empty message with this toast, and the wanted user's new-friends
        // list on the server stays empty.
        assertEquals("请输入验证信息", StandInSetup.toast());
        assertEquals(0, StandInSetup.post(OLD + "msg_of_newfriends", "userId", wanted[0]).getJSONArray("info").length());
    }

    @Test
    public void theBillListsTheWithdrawalsFromTheWallet() throws Exception {
        String[] me = account("提现的人");
        // The wallet starts at 50.00. After withdrawing 20 and then 15.5 it must hold 14.50.
        StandInSetup.setWallet(me[0], "50.00");
        logIn(me);
        // The controller is kept so the wallet can be paused and resumed later.
        ActivityController<MyWallet> controller = Robolectric.buildActivity(MyWallet.class).setup();
        MyWallet wallet = controller.get();
        assertTrue(await(() -> "50.00".equals(text(wallet, R.id.my_wallet_moneyLeft))));

        // the first time the user names the Alipay account to withdraw to
        wallet.findViewById(R.id.my_wallet_get).performClick();
        // On the first withdrawal the wallet opens ExtractActivity to name the account, typed
        // twice to confirm, before the withdrawal form.
        ExtractActivity extract = Robolectric.buildActivity(ExtractActivity.class, started(wallet, ExtractActivity.class)).setup().get();
        type(extract, R.id.et_admin, "me@example.com");
        type(extract, R.id.et_admin_true, "me@example.com");
        extract.findViewById(R.id.btn_extract).performClick();
        withdraw(started(extract, WithdrawalActivity.class), "20");
        // then the wallet opens the withdrawal form at once
        controller.pause().resume();
        assertTrue(await(() -> "30.00".equals(text(wallet, R.id.my_wallet_moneyLeft))));
        // Now that the account is named, the same button opens WithdrawalActivity directly.
        wallet.findViewById(R.id.my_wallet_get).performClick();
        withdraw(started(wallet, WithdrawalActivity.class), "15.5");

        wallet.findViewById(R.id.my_wallet_record).performClick();
        Bill bill = Robolectric.buildActivity(Bill.class, started(wallet, Bill.class)).setup().get();
        ListView lines = bill.findViewById(R.id.bill_listvew);
        // The bill first shows its no-data view and an empty list. Only after expanding are both
        // withdrawals listed, newest first: -15.5 in row 0 and -20 in row 1.
        assertTrue(await(() -> bill.findViewById(R.id.bill_nodate).getVisibility() == View.VISIBLE));
        assertEquals(0, lines.getAdapter().getCount());
        bill.findViewById(R.id.btn_bill_expand).performClick();
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals(0, rowShowing(lines, "-15.5"));
        assertEquals(1, rowShowing(lines, "-20"));
        // 30.00 minus 15.5 leaves 14.50 on the server.
        assertEquals("14.50", StandInSetup.wallet(me[0]));
    }

    /**
     * Waits until the balance hint has loaded before typing, submits the form, waits for the
     * confirmation dialog, then dismisses it.
     */
    private static void withdraw(Intent open, String money) throws Exception {
        WithdrawalActivity screen = Robolectric.buildActivity(WithdrawalActivity.class, open).setup().get();
        TextView hint = screen.findViewById(R.id.fragment_ali_pay_withdrawal_hint);
        assertTrue(await(() -> hint.getText().toString().contains("您拥有余额")));
        type(screen, R.id.fragment_ali_pay_withdrawal_name, "王小二");
        type(screen, R.id.fragment_ali_pay_withdrawal_idcode, "11010519491231002X");
        type(screen, R.id.fragment_ali_pay_withdrawal_ali, "me@example.com");
        type(screen, R.id.fragment_ali_pay_withdrawal_ali2, "me@example.com");
        type(screen, R.id.fragment_ali_pay_withdrawal_money, money);
        screen.findViewById(R.id.fragment_ali_pay_withdrawal_submit).performClick();
        // The latest dialog is read again on each poll, because it appears only after the server
        // replies. Its message view must hold the submitted text.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_aler_black) != null
                && "提现申请已提交".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_aler_black)).getText().toString())));
        ShadowDialog.getLatestDialog().dismiss();
    }
}
