/*
 * Robolectric tests of the one-to-one chat screen. Two fresh users share one device, and logIn
 * switches which of them is connected. Chats open either as RongCloudUtil.talk opens them or from
 * a notification's intent. The tests send text, emojis, images and voice, and receive a location.
 * Each is checked two ways: by what the message list shows (rows, imageRows) and by what the IM
 * service stores for the conversation (stored). DeviceImages answers media-store queries from its
 * static paths list so the image strip has a picture to list.
 */
package com.sellavel.workscoming.activity.user;

import static com.sellavel.workscoming.activity.user.ChatTestSupport.await;
import static com.sellavel.workscoming.activity.user.ChatTestSupport.logIn;
import static com.sellavel.workscoming.activity.user.ChatTestSupport.newUser;
import static com.sellavel.workscoming.activity.user.ChatTestSupport.openChat;
import static com.sellavel.workscoming.activity.user.ChatTestSupport.rows;
import static com.sellavel.workscoming.activity.user.ChatTestSupport.send;
import static com.sellavel.workscoming.activity.user.ChatTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.fragment.chat.EmojiListFragment;
import com.sellavel.workscoming.fragment.chat.ImageListFragment;
import com.sellavel.workscoming.fragment.chat.VoiceInputFragment;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.rongCloud.RongCloudUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.robolectric.RuntimeEnvironment;

/**
 * Chat with another user (ChatActivity), opened as the app opens it (RongCloudUtil.talk), the two
 * users switching on one device by logging in as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private Application app;
    /**
     * Both users are recreated before every test, each with a newly registered phone, so ids
     * differ from test to test.
     */
    private ChatTestSupport.User alice;
    private ChatTestSupport.User bob;

    @Before
    public void setUp() throws Exception {
        // The application Robolectric built for this test; logIn stores the profile on it and
        // reads notifications from it.
        app = RuntimeEnvironment.getApplication();
        // newUser signs the user up and logs in on the server only; nobody is connected on the app
        // until logIn runs.
        alice = newUser("Alice");
        bob = newUser("Bob");
    }

    @Test
    public void twoUsersExchangeTwoMessages() throws Exception {
        logIn(app, alice);
        // Alice is connected, so this chat has Bob as the other party.
        ActivityController<ChatActivity> aliceChat = openChat(bob);
        final RecyclerView aliceList = aliceChat.get().findViewById(R.id.activity_chat_recyclerview);
        send(aliceChat.get(), "Hello Bob");
        // await keeps running the main looper until the condition holds or five seconds pass. rows
        // turns each row into its visible non-empty texts in brackets and joins rows with "|".
        assertTrue(await(() -> rows(aliceList).equals("[Hello Bob]")));
        // The chat is paused and stopped, not destroyed, so the same controller and aliceList can
        // be resumed later. A destroyed chat takes no more messages, as the next test shows.
        aliceChat.pause().stop();

        // Bob logs in on the device: Alice's message arrives as a notification that opens the chat
        logIn(app, bob);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Exactly one notification is expected: the one for Alice's message, delivered once Bob's
        // connection is made.
        assertTrue(await(() -> notifications.size() == 1));
        Notification notice = notifications.getAllNotifications().get(0);
        assertEquals("Alice", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello Bob", notice.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent is the one the notification's PendingIntent wraps; building
        // ChatActivity with it opens the chat as tapping the notice would.
        Intent opened = shadowOf(notice.contentIntent).getSavedIntent();
        ActivityController<ChatActivity> bobChat = Robolectric.buildActivity(ChatActivity.class, opened).setup();
        final RecyclerView bobList = bobChat.get().findViewById(R.id.activity_chat_recyclerview);
        assertTrue(await(() -> rows(bobList).equals("[Hello Bob]")));
        send(bobChat.get(), "Hi Alice");
        // Rows run oldest first, so Bob's reply comes after the message he received.
        assertTrue(await(() -> rows(bobList).equals("[Hello Bob]|[Hi Alice]")));
        bobChat.pause().stop();

        // Alice again: Bob's answer reaches her open chat
        logIn(app, alice);
        // Resuming the stopped controller brings back the same activity, so aliceList still points
        // at its list.
        aliceChat.start().resume();
        assertTrue(await(() -> rows(aliceList).equals("[Hello Bob]|[Hi Alice]")));
    }

    @Test
    public void aClosedChatTakesNoMoreMessages() throws Exception {
        logIn(app, alice);
        ActivityController<ChatActivity> chat = openChat(bob);
        RecyclerView list = chat.get().findViewById(R.id.activity_chat_recyclerview);
        // Destroyed before the message below arrives, so the list reference kept above belongs to
        // a closed chat.
        chat.pause().stop().destroy();
        // A text message involving Bob is built directly and handed to MyApplication.onReceived
        // with 0 as the second argument, as the IM client would deliver it.
        MyApplication.getInstance().onReceived(new Message(1, alice.id, Conversation.ConversationType.PRIVATE, bob.id,
                bob.id, TextMessage.obtain("Still there?"), System.currentTimeMillis()), 0);
        // Lets anything that delivery posted to the main looper run before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyTextIsNotSent() throws Exception {
        logIn(app, alice);
        ChatActivity chat = openChat(bob).get();
        EditText input = chat.findViewById(R.id.activity_chat_inputedit);
        // Setting "x" and then "" puts the input through a change to empty, not just its empty
        // start state.
        input.setText("x");
        input.setText("");
        send(chat, "");
        RecyclerView list = chat.findViewById(R.id.activity_chat_recyclerview);
        assertEquals(0, list.getAdapter().getItemCount());
        // Zero stored messages shows nothing reached the IM service, not merely that nothing was
        // shown.
        assertEquals(0, stored(bob.id).size());
    }

    @Test
    public void anEmojiPickedFromItsPageIsSent() throws Exception {
        logIn(app, alice);
        ChatActivity chat = openChat(bob).get();
        openPanel(chat, R.id.activity_chat_emoticon);
        // The emoji page's root view is itself the RecyclerView of emojis.
        RecyclerView emojis = (RecyclerView) fragment(chat, EmojiListFragment.class).getView();
        // Each tap appends that emoji to the input rather than sending it.
        tap(emojis.getChildAt(0));
        tap(emojis.getChildAt(1));
        // The two tapped emojis, concatenated in tap order.
        assertEquals("\uD83D\uDE00\uD83D\uDE01", ((EditText) chat.findViewById(R.id.activity_chat_inputedit)).getText().toString());
        // The submit button is tapped directly, not through send, so the text the picker built is
        // what goes out.
        tap(chat.findViewById(R.id.activity_chat_submit));
        RecyclerView list = chat.findViewById(R.id.activity_chat_recyclerview);
        assertTrue(await(() -> rows(list).equals("[\uD83D\uDE00\uD83D\uDE01]")));
        // Both emojis go as a single message.
        assertEquals(1, stored(bob.id).size());
    }

    @Test
    public void imagesFromTheStripAndFromThePickerAreSent() throws Exception {
        // A real 40 by 30 PNG, so the chat can decode what it sends.
        File image = new File(app.getExternalFilesDir(null), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DeviceImages.paths.add(image.getPath());
        // Registers DeviceImages under the media store's authority, so the strip's image query
        // gets the path added above.
        Robolectric.buildContentProvider(DeviceImages.class).create(MediaStore.AUTHORITY);
        logIn(app, alice);
        ChatActivity chat = openChat(bob).get();
        openPanel(chat, R.id.activity_chat_picture);
        View strip = fragment(chat, ImageListFragment.class).getView();
        RecyclerView images = strip.findViewById(R.id.fragment_image_list_recyclerview);
        // One child: the one picture DeviceImages lists.
        assertTrue(await(() -> images.getChildCount() == 1));
        tap(images.getChildAt(0).findViewById(R.id.item_insert_image_img));
        // The submit label carries the number of selected pictures; after one tap it reads
        // "发送(1)".
        assertEquals("发送(1)", ((TextView) strip.findViewById(R.id.fragment_image_list_submit_text)).getText().toString());
        tap(strip.findViewById(R.id.fragment_image_list_submit));
        RecyclerView list = chat.findViewById(R.id.activity_chat_recyclerview);
        assertTrue(await(() -> imageRows(list) == 1));

        // The second way in: the strip's photos button starts MultiImageSelectorActivity for a
        // result from the chat.
        tap(strip.findViewById(R.id.fragment_image_list_photos));
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(image.getPath());
        // Returns RESULT_OK with the chosen path under "select_result" to the chat, as the picker
        // would.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        assertTrue(await(() -> imageRows(list) == 2));
        // Two stored messages, one for each way of picking.
        assertEquals(2, stored(bob.id).size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedFileThatIsNoImageIsNotSent() throws Exception {
        File notes = new File(app.getExternalFilesDir(null), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("no picture".getBytes("UTF-8"));
        }
        logIn(app, alice);
        // what the chat's image runnable runs on its worker thread
        RongCloudUtil.sendImageMessage(app, notes, Conversation.ConversationType.PRIVATE, bob.id, "（图片信息）", "", null);
        // No message is stored for a file that does not decode as a picture.
        assertEquals(0, stored(bob.id).size());
    }

    @Test
    public void aVoiceHeldOnTheMicIsSentAndPlays() throws Exception {
        // The recording needs audio and storage permissions, granted up front so no prompt stops
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logIn(app, alice);
        ChatActivity chat = openChat(bob).get();
        openPanel(chat, R.id.activity_chat_voice);
        View voice = fragment(chat, VoiceInputFragment.class).getView();
        View mic = voice.findViewById(R.id.fragment_voice_input_mic_layout);
        TextView time = voice.findViewById(R.id.fragment_voice_input_time);
        // Holding a finger down on the mic starts recording.
        touch(mic, MotionEvent.ACTION_DOWN);
        assertTrue(await(() -> {
            // Each poll moves the main looper's clock by 500 ms so the timer ticks until the label
            // reads "00:02".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return time.getText().toString().equals("00:02");
        }));
        // Lifting the finger ends the recording and sends it.
        touch(mic, MotionEvent.ACTION_UP);
        RecyclerView list = chat.findViewById(R.id.activity_chat_recyclerview);
        // The voice row shows its length in seconds: a two-second hold gives "2'".
        assertTrue(await(() -> rows(list).equals("[2']")));
        assertEquals(1, stored(bob.id).size());

        String recording = OtherUtil.getSDVoicePath() + "/temp.amr";
        // ShadowMediaPlayer plays only sources it has media info for; here the recording is 2000
        // ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(2000, 0));
        tap(list.getChildAt(0).findViewById(R.id.item_chat_body_voice));
        // Lays the list out again so the row rebound after the tap is what is read next.
        rows(list);
        ImageView state = list.getChildAt(0).findViewById(R.id.item_chat_body_voice_img);
        // getCreatedFromResId gives the resource the icon came from; ic_pause means the voice is
        // playing.
        assertEquals(R.drawable.ic_pause, shadowOf(state.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aLocationFromTheOtherUserShowsInTheChat() throws Exception {
        logIn(app, alice);
        ActivityController<ChatActivity> aliceChat = openChat(bob);
        aliceChat.pause().stop();
        // on Bob's side a location is sent to Alice (this app only shows locations it receives)
        logIn(app, bob);
        // Sent from Bob's connection to Alice, with empty push texts and no callback.
        RongCloudUtil.sendPrivateMessage(app, alice.id, new LocationMessage(), "", "", null);
        logIn(app, alice);
        aliceChat.start().resume();
        RecyclerView list = aliceChat.get().findViewById(R.id.activity_chat_recyclerview);
        // The row shows a fixed notice that location support is not available yet, in place of a
        // map.
        assertTrue(await(() -> rows(list).equals("[(对方给你发了一个位置信息，功能支持正在开发中，很抱歉为您带来了不便)]")));
    }

    /** Taps one of the buttons under the input and lets its page of the panel open. */
    private static void openPanel(ChatActivity chat, int button) {
        chat.findViewById(button).performClick();
        // A second on the main looper lets the panel page that the click asked for open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns the first fragment of the given type the chat holds, or fails the test naming the
     * missing type.
     */
    private static <T extends Fragment> T fragment(ChatActivity chat, Class<T> type) {
        for (Fragment fragment : chat.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static int imageRows(RecyclerView list) {
        // rows is called only for its layout, so the children counted are the rows laid out now.
        rows(list);
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row counts as an image row when it holds the item_chat_body_img view.
            count += list.getChildAt(i).findViewById(R.id.item_chat_body_img) != null ? 1 : 0;
        }
        return count;
    }

    /** A finger on the middle of the view. */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A single pointer at the view's centre, with no meta keys, sent with the action given.
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        // Sent to the view itself, not through the window; recycle then returns the event to its
        // pool.
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The messages the IM service holds for the connected user's conversation with the other user. */
    private static List<Message> stored(String other) throws Exception {
        final List<Message> result = new ArrayList<>();
        // Fetches at most the 100 latest messages of the private conversation with the other user.
        RongCloudUtil.getLatestMessages(Conversation.ConversationType.PRIVATE, other, 100, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                result.addAll(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // An IM error fails the test from inside the callback.
                throw new AssertionError(errorCode.getMessage());
            }
        });
        // Runs the main looper so a callback posted there has filled result before it is returned.
        ChatTestSupport.idle();
        return result;
    }

    /** The device's media store (not part of the app): lists the image files named in paths. */
    public static class DeviceImages extends ContentProvider {
        /**
         * Static, so the test fills it before the provider is built, and every query reads it.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // With no projection, rows carry only the DATA column.
            String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (String path : paths) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // Each column gets its value by name, and any other column gets 1. For
                    // example, projection {DATA, _ID} gives the row {path, 1}.
                    switch (columns[i]) {
                        case MediaStore.Images.Media.DATA: row[i] = path; break;
                        case MediaStore.Images.Media.DISPLAY_NAME: row[i] = new File(path).getName(); break;
                        case MediaStore.Images.Media.MIME_TYPE: row[i] = "image/png"; break;
                        // File length in bytes, such as the size of the PNG written by the test.
                        case MediaStore.Images.Media.SIZE: row[i] = new File(path).length(); break;
                        default: row[i] = 1; break;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
