package com.sellavel.workscoming.activity.user;

import static com.sellavel.workscoming.activity.user.ChatTestSupport.await;
import static com.sellavel.workscoming.activity.user.ChatTestSupport.logIn;
import static com.sellavel.workscoming.activity.user.ChatTestSupport.newUser;
import static com.sellavel.workscoming.activity.user.ChatTestSupport.rows;
import static com.sellavel.workscoming.activity.user.ChatTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.utils.rongCloud.RongCloudUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import org.robolectric.RuntimeEnvironment;

/**
 * Chat with another user (ChatActivity), opened as the app opens it (RongCloudUtil.talk), the two
 * users switching on one device by logging in as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private Application app;
    private ChatTestSupport.User alice;
    private ChatTestSupport.User bob;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        alice = newUser("Alice");
        bob = newUser("Bob");
    }

    /** Opens the chat with the other user as a screen starts it with RongCloudUtil.talk. */
    private ActivityController<ChatActivity> openChat(ChatTestSupport.User other) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RongCloudUtil.talk(from, other.id, other.name, "");
        Intent talk = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, talk).setup();
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.activity_chat_inputedit)).setText(text);
        tap(chat.findViewById(R.id.activity_chat_submit));
    }

    @Test
    public void twoUsersExchangeTwoMessages() throws Exception {
        logIn(app, alice);
        ActivityController<ChatActivity> aliceChat = openChat(bob);
        final RecyclerView aliceList = aliceChat.get().findViewById(R.id.activity_chat_recyclerview);
        send(aliceChat.get(), "Hello Bob");
        assertTrue(await(() -> rows(aliceList).equals("[Hello Bob]")));
        aliceChat.pause().stop();

        // Bob logs in on the device: Alice's message arrives as a notification that opens the chat
        logIn(app, bob);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue(await(() -> notifications.size() == 1));
        Notification notice = notifications.getAllNotifications().get(0);
        assertEquals("Alice", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello Bob", notice.extras.getString(Notification.EXTRA_TEXT));
        Intent opened = shadowOf(notice.contentIntent).getSavedIntent();
        ActivityController<ChatActivity> bobChat = Robolectric.buildActivity(ChatActivity.class, opened).setup();
        final RecyclerView bobList = bobChat.get().findViewById(R.id.activity_chat_recyclerview);
        assertTrue(await(() -> rows(bobList).equals("[Hello Bob]")));
        send(bobChat.get(), "Hi Alice");
        assertTrue(await(() -> rows(bobList).equals("[Hello Bob]|[Hi Alice]")));
        bobChat.pause().stop();

        // Alice again: Bob's answer reaches her open chat
        logIn(app, alice);
        aliceChat.start().resume();
        assertTrue(await(() -> rows(aliceList).equals("[Hello Bob]|[Hi Alice]")));
    }
}
