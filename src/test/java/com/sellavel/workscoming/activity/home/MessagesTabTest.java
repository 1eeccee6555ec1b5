/*
 * Drives the main screen's messages tab with two users, Alice and Bob, who are created again
 * before each test. In the conversation tests, one user logs in, opens a chat with the other and
 * sends text, and the chat is paused and stopped. The other user then logs in, and the test checks
 * the conversation rows, the unread badge, the chat they open, or the system notification. The
 * notice test seeds a follow on the server instead, then reads and swipes the notice page. Shared
 * helpers come from ChatTestSupport; two private helpers find the tab strip above a page and drag
 * a row off to the left.
 */
package com.sellavel.workscoming.activity.home;

import static com.sellavel.workscoming.activity.user.ChatTestSupport.await;
import static com.sellavel.workscoming.activity.user.ChatTestSupport.logIn;
import static com.sellavel.workscoming.activity.user.ChatTestSupport.newUser;
import static com.sellavel.workscoming.activity.user.ChatTestSupport.openChat;
import static com.sellavel.workscoming.activity.user.ChatTestSupport.post;
import static com.sellavel.workscoming.activity.user.ChatTestSupport.rows;
import static com.sellavel.workscoming.activity.user.ChatTestSupport.send;
import static com.sellavel.workscoming.activity.user.ChatTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.user.ChatActivity;
import com.sellavel.workscoming.activity.user.ChatTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/**
 * The messages tab of the main screen (MessageFragment): the conversations (SessionFragment) and
 * the notices from the server (NoticeFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {

    private Application app;
    /**
     * Alice and Bob are created fresh in setUp, so no conversation or notice from an earlier test
     * carries over.
     */
    private ChatTestSupport.User alice;
    private ChatTestSupport.User bob;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        alice = newUser("Alice");
        bob = newUser("Bob");
    }

    /** The main screen of the logged-in user, on its messages tab. */
    private MainActivity messagesTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the bottom bar's messages entry selects the tab, and idling the main looper for
        // one second runs posted and delayed main-thread work before the caller reads any views.
        tap(main.findViewById(R.id.activity_main_msg_layout));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    @Test
    public void conversationsAreListedOpenedAndRemoved() throws Exception {
        logIn(app, bob);
        ActivityController<ChatActivity> bobChat = openChat(alice);
        send(bobChat.get(), "Are you free?");
        // Bob's chat leaves the foreground before the user switches to Alice, whose screen is
        // built afterwards.
        bobChat.pause().stop();

        logIn(app, alice);
        MainActivity main = messagesTab();
        RecyclerView sessions = main.findViewById(R.id.fragment_session_recyclerview);
        // The row's texts, in order, are the three action labels, the sender Bob, the last
        // message, a two-digit hh:mm time, and an unread count of 1. The brackets and the ? are
        // escaped because matches takes a regular expression.
        assertTrue(await(() -> rows(sessions).matches("\\[置顶]\\[已读]\\[删除]\\[Bob]\\[Are you free\\?]\\[\\d\\d:\\d\\d]\\[1]")));
        // The badge on the bottom bar counts the one unread message.
        assertEquals("1", ((TextView) main.findViewById(R.id.activity_main_msg_point)).getText().toString());

        // Tapping the row body starts ChatActivity with Bob's id and name as extras. The test then
        // builds that activity from the very intent the main screen started.
        tap(sessions.getChildAt(0).findViewById(R.id.item_session_body));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(bob.id, opened.getStringExtra(ChatActivity.PEOPLE_ID));
        assertEquals("Bob", opened.getStringExtra(ChatActivity.PEOPLE_NAME));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        RecyclerView messages = chat.findViewById(R.id.activity_chat_recyclerview);
        assertTrue(await(() -> rows(messages).equals("[Are you free?]")));
        // Opening the chat clears the unread count, so the badge is expected to disappear (GONE),
        // not merely show 0.
        assertTrue(await(() -> main.findViewById(R.id.activity_main_msg_point).getVisibility() == View.GONE));

        // After pinning, Bob is still listed, and row 0 stays the one whose remove action is
        // tapped next.
        tap(sessions.getChildAt(0).findViewById(R.id.item_session_top));
        assertTrue(await(() -> rows(sessions).contains("[Bob]")));
        tap(sessions.getChildAt(0).findViewById(R.id.item_session_remove));
        assertTrue(await(() -> rows(sessions).isEmpty()));
        // A second main screen loads the list anew. Waiting until its refresh stops and then
        // finding it empty shows that the removal outlasts the first screen.
        View relisted = messagesTab().findViewById(R.id.fragment_session_swiperefreshlayout);
        assertTrue(await(() -> !((SwipeRefreshLayout) relisted).isRefreshing()));
        assertEquals("", rows((RecyclerView) relisted.findViewById(R.id.fragment_session_recyclerview)));
    }

    @Test
    public void aMessageArrivingAfterTheMainScreenClosedIsNotified() throws Exception {
        logIn(app, alice);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Alice's main screen is fully destroyed before Bob sends, so the message arrives while
        // none of her screens exists.
        main.pause().stop().destroy();

        logIn(app, bob);
        ActivityController<ChatActivity> bobChat = openChat(alice);
        send(bobChat.get(), "Still there?");
        bobChat.pause().stop();
        logIn(app, alice);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // After Alice logs in again, exactly one notification is expected, and its text is the
        // message body.
        assertTrue(await(() -> notifications.size() == 1));
        assertEquals("Still there?", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aMessageWhoseSenderAttachedNoProfileIsNotified() throws Exception {
        // Bob sends straight through the messaging client, bypassing the chat screen, so the
        // notification path has to cope with a message that carries no sender profile.
        logIn(app, bob);
        // sent from a client that attaches no user info to the message (the app's own always does)
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, alice.id,
                TextMessage.obtain("Plain hello"), "Plain hello", "", null);
        ChatTestSupport.idle();
        logIn(app, alice);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue(await(() -> notifications.size() == 1));
        assertEquals("Plain hello", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void noticesAreListedAndSwipedAway() throws Exception {
        // Bob follows Alice on the server, which is expected to produce one notice for her.
        post("Admin/BqueryInterface/attentionAdd", "user_id", bob.id, "heId", alice.id);
        logIn(app, alice);
        MainActivity main = messagesTab();
        // The tab strip is found by walking up from the conversation list. Tab 1 is the notices
        // page, and the one-second idle lets it attach before its list is read.
        TabLayout tabs = findTabs(main.findViewById(R.id.fragment_session_recyclerview));
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView notices = main.findViewById(R.id.fragment_notice_recyclerview);
        // The notice row shows the notice type and the text saying that Bob followed Alice.
        assertTrue(await(() -> rows(notices).contains("[新的关注][Bob关注了你]")));

        swipeAway(notices, notices.getChildAt(0));
        // The adapter empties at once, and the server's first page of Alice's messages must also
        // come back empty, so the swipe deletes the notice on the server too.
        assertTrue(await(() -> notices.getAdapter().getItemCount() == 0));
        assertTrue(await(() -> post("Admin/BqueryInterface/myMessage", "user_id", alice.id, "page", "1")
                .getJSONArray("data").length() == 0));
    }

    /**
     * Walks up from the given view through its parents. At each level it scans the parent's
     * children and returns the first TabLayout it meets, so the nearest level wins. It throws an
     * AssertionError when the walk ends without one.
     */
    private static TabLayout findTabs(View inTab) {
        for (View v = inTab; v != null; v = (View) v.getParent()) {
            if (v.getParent() instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) v.getParent();
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (group.getChildAt(i) instanceof TabLayout) {
                        return (TabLayout) group.getChildAt(i);
                    }
                }
            }
        }
        throw new AssertionError("no tabs");
    }

    /** A finger drags the row from its right side off to the left. */
    private static void swipeAway(RecyclerView list, View row) {
        // The down, moves and up share one downTime, so the list reads them as a single gesture.
        long start = SystemClock.uptimeMillis();
        // The drag runs along the row's vertical middle and starts at 90% of the list's width. For
        // a 1000-pixel list it starts at x=900, moves 100 pixels left at each of ten 16 ms steps,
        // and ends at x=-100, past the left edge.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.9f;
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            x -= list.getWidth() * 0.1f;
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 200, MotionEvent.ACTION_UP, x, y, 0));
        // One second of main-looper time lets the swipe animation and the row's removal finish
        // before the caller checks the adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
