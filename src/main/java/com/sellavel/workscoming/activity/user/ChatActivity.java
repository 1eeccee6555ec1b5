/*
 * Runs a chat screen on the RongIMClient messaging library. It reads the conversation from the
 * launching Intent, loads the stored history into a RecyclerView and appends each message as it is
 * received or sent. Text, images and voice clips go out through RongCloudUtil, and the send
 * callbacks find the matching row in chatBeanList to update its progress, swap in the delivered
 * message or flag an error. A ViewPager under the input holds the voice, image and emoji panels,
 * whose callbacks feed the send methods; one ValueAnimator opens and closes it by scaling its
 * height, which follows the last keyboard height kept in SharedPreferences. Voice playback tracks
 * one playing row and schedules a delayed handler message to reset it when the clip's duration has
 * passed.
 */
package com.sellavel.workscoming.activity.user;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.other.BaseActivity;
import com.sellavel.workscoming.bean.session.ChatBean;
import com.sellavel.workscoming.bean.session.ImageSelectBean;
import com.sellavel.workscoming.bean.session.RongFriend;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.fragment.chat.EmojiListFragment;
import com.sellavel.workscoming.fragment.chat.ImageListFragment;
import com.sellavel.workscoming.fragment.chat.VoiceInputFragment;
import com.sellavel.workscoming.holder.session.FileMessageHolder;
import com.sellavel.workscoming.holder.session.ImageMessageHolder;
import com.sellavel.workscoming.holder.session.LocationMessageHolder;
import com.sellavel.workscoming.holder.session.TextMessageHolder;
import com.sellavel.workscoming.holder.session.VoiceMessageHolder;
import com.sellavel.workscoming.listener.BaseHolder;
import com.sellavel.workscoming.listener.KeyboardChangeListener;
import com.sellavel.workscoming.listener.LItemTouchHelper;
import com.sellavel.workscoming.utils.CrashHandler;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.rongCloud.MediaUtil;
import com.sellavel.workscoming.utils.rongCloud.RongCloudUtil;
import com.sellavel.workscoming.utils.rongCloud.RongDatabaseHelper;
import com.sellavel.workscoming.view.NoScrollViewPager;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity implements all these listener interfaces itself, so the text field, the message
 * receiver, the three panel fragments, the keyboard tracker and the panel animator all call back
 * into this one instance.
 */
public class ChatActivity extends BaseActivity implements TextWatcher, RongIMClient.OnReceiveMessageListener,
        EmojiListFragment.OnEmojiFragmentInteractionListener, ImageListFragment.OnImageListFragmentSelectListener,
        VoiceInputFragment.OnVoiceInputFragmentInteractionListener, KeyboardChangeListener.KeyBoardListener, ValueAnimator
                .AnimatorUpdateListener {

    /**
     * Intent key for a parcelable Message; when present, initData takes the conversation type,
     * target and name from it and ignores the other extras.
     */
    public static final String MESSAGE = "MESSAGE";
    //会话类型
    public static final String CHAR_TYPE = "CHAR_TYPE";
    //人物的id
    public static final String PEOPLE_ID = "PEOPLE_ID";
    //人物的图片
    public static final String PEOPLE_IMG = "PEOPLE_IMG";
    //人物的名字
    public static final String PEOPLE_NAME = "PEOPLE_NAME";

    private static final int TEXT_MESSAGE_DRAFT = 1000;
    private static final int GET_DATA_SUCCESS = 1001;
    private static final int GET_DATA_ERROR = 1002;

    /**
     * what-code of the delayed handler message that marks a voice row as stopped once its clip's
     * duration has elapsed.
     */
    private static final int PLAY_VOICE = 789;

    private RecyclerView recyclerView;
    private TextInputEditText inputEdit;
    private NoScrollViewPager viewPager;

    /**
     * Rows are kept oldest first, so a list index equals the adapter position; the overridden
     * indexOf lets callbacks look rows up by the library Message.
     */
    private NewArrayList<ChatBean> chatBeanList;
    private ChatAdapter adapter;

    private CardView submitBtn;


    private ImageView voiceBtnImage;
    private ImageView pictureBtnImage;
    private ImageView emoticonBtnImage;

    /**
     * Page order is 0 voice, 1 image, 2 emoji, matching the index passed to onInsertBodyPageChange
     * by the three buttons.
     */
    private Fragment fragments[];

    /**
     * Animates a fraction from 0 to 1 (open) or 1 to 0 (closed); onAnimationUpdate multiplies it
     * by insertBodyHeight.
     */
    private ValueAnimator insertBodyAnimator;
    /**
     * Full panel height in pixels; -1 until a keyboard height is reported or the first animation
     * frame copies the ViewPager's current height.
     */
    private int insertBodyHeight = -1;

    /**
     * Keys the history, draft, unread status and message sends, and filters incoming messages in
     * onReceived.
     */
    private String targetId = "";
    private String targetName = "";
    private String targetImg = "";
    private Conversation.ConversationType chatType = Conversation.ConversationType.PRIVATE;

    private MediaUtil mediaUtil;
    /**
     * Row whose clip is currently playing, or null; playVoice uses it to clear the previous row's
     * playing flag.
     */
    private ChatBean lastPlayBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Toolbar toolbar = findViewById(R.id.activity_chat_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Order matters: initData must set chatType and targetId before getTextMessageDraft and
        // getData use them, and initRecyclerView must create the list and adapter before those
        // callbacks fill them.
        initView();
        initData();
        initRecyclerView();
        getTextMessageDraft();
        getData();
        // Registered here and removed in onDestroy, so incoming messages reach onReceived for the
        // whole life of the activity.
        MyApplication.getInstance().addOnReceiveMessageListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        Message message = intent.getParcelableExtra(MESSAGE);
        mediaUtil = MediaUtil.newInstance();
        if (message != null) {
            chatType = message.getConversationType();
            targetId = message.getTargetId();
            io.rong.imlib.model.UserInfo info = message.getContent().getUserInfo();
            // When the message content carries no user info, the sender's user id stands in as the
            // title name and no portrait is set.
            targetName = info != null ? info.getName() : message.getSenderUserId();
            targetImg = info != null && info.getPortraitUri() != null ? info.getPortraitUri().getPath() : null;
        } else {
            // Without a CHAR_TYPE extra the type defaults to RongCloudUtil.PRIVATE.
            chatType = RongCloudUtil.formatConversationType(intent.getIntExtra(CHAR_TYPE, RongCloudUtil.PRIVATE));
            if (chatType == Conversation.ConversationType.PRIVATE) {
                targetId = intent.getStringExtra(PEOPLE_ID);
                targetName = intent.getStringExtra(PEOPLE_NAME);
                targetImg = intent.getStringExtra(PEOPLE_IMG);
                // Records the private chat partner in the local friend table each time the screen
                // is opened from extras.
                RongDatabaseHelper.addFriend(this, new RongFriend(targetName, targetId, targetImg));
            } else {
                // Other conversation types opened from extras only get a dialog whose button
                // finishes the activity; targetId keeps its empty default in this branch.
                LAlertDialog.getInstance(this, "抱歉，功能正在整改中，暂时无法使用", "退出", new LAlertDialog
                        .LAlertDialogClickListener() {
                    @Override
                    public void onClick(LAlertDialog dialog, int position) {
                        finish();
                    }
                });
            }
        }
        // A private chat is titled with the partner's name; every other type gets a fixed label.
        switch (chatType) {
            case PRIVATE:
                getSupportActionBar().setTitle(targetName);
                break;
            case DISCUSSION:
                getSupportActionBar().setTitle("讨论组");
                break;
            case GROUP:
                getSupportActionBar().setTitle("群聊");
                break;
            case CHATROOM:
                getSupportActionBar().setTitle("聊天室");
                break;
            case CUSTOMER_SERVICE:
                getSupportActionBar().setTitle("客户服务");
                break;
            case SYSTEM:
                getSupportActionBar().setTitle("系统");
                break;
            case APP_PUBLIC_SERVICE:
                getSupportActionBar().setTitle("软件公共服务");
                break;
            case PUBLIC_SERVICE:
                getSupportActionBar().setTitle("公共服务");
                break;
            case PUSH_SERVICE:
                getSupportActionBar().setTitle("推送服务");
                break;
        }
    }

    private void initView() {
        recyclerView = findViewById(R.id.activity_chat_recyclerview);
        inputEdit = findViewById(R.id.activity_chat_inputedit);
        viewPager = findViewById(R.id.activity_chat_insert_body);
        inputEdit.addTextChangedListener(this);
        submitBtn = findViewById(R.id.activity_chat_submit);
        voiceBtnImage = findViewById(R.id.activity_chat_voice_icon);
        pictureBtnImage = findViewById(R.id.activity_chat_picture_icon);
        emoticonBtnImage = findViewById(R.id.activity_chat_emoticon_icon);

        // The send button starts grey and unclickable; onTextChanged enables it as soon as the
        // field holds text.
        submitBtn.setOnClickListener(this);
        submitBtn.setClickable(false);
        submitBtn.setCardBackgroundColor(getResources().getColor(R.color.gray_line));
        // A stored height of zero or less means none has been recorded yet, so the layout's own
        // panel height is kept.
        int keyboardHeight = SharedPreferencesUtils.getKeyboardHeight(this);
        if (keyboardHeight > 0) {
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            layoutParams.height = keyboardHeight;
            viewPager.setLayoutParams(layoutParams);
        }
        insertBodyAnimator = new ValueAnimator();
        insertBodyAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        insertBodyAnimator.addUpdateListener(this);
        //初始化viewPager
        fragments = new Fragment[3];
        fragments[0] = VoiceInputFragment.newInstance();
        fragments[1] = ImageListFragment.newInstance();
        fragments[2] = EmojiListFragment.newInstance();
        viewPager.setAdapter(new InsertBodyAdapter(getSupportFragmentManager()));
        // Index -1 greys all three icons and runs the closing animation, so the panel starts
        // collapsed and ends GONE.
        onInsertBodyPageChange(-1);
        //键盘监听
        KeyboardChangeListener.newInstance(this);
    }

    private void initRecyclerView() {
        chatBeanList = new NewArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The swipe-enabled helper is handed to the adapter, which sets it on every holder it
        // creates.
        LItemTouchHelper helper = LItemTouchHelper.newInstance(recyclerView, this);
        helper.setCanSwipe(true);
        // requestManager is the Glide RequestManager from the base class; each holder receives it
        // to load images.
        adapter = new ChatAdapter(this, helper, requestManager);
        recyclerView.setAdapter(adapter);
    }

    private void getData() {
        // Integer.MAX_VALUE as the count asks for the whole stored history of the conversation.
        RongCloudUtil.getLatestMessages(chatType, targetId, Integer.MAX_VALUE, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        chatBeanList.clear();
                        if (messages != null && messages.size() > 0) {
                            for (Message message : messages) {
                                // Inserting each message at index 0 reverses the returned order: a
                                // result [m3, m2, m1] becomes [m1, m2, m3], putting the first
                                // returned message at the bottom.
                                chatBeanList.add(0, new ChatBean(message));
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Jumps to the newest row only when there is more than one row to scroll
                        // through.
                        if (chatBeanList.size() > 1) {
                            recyclerView.scrollToPosition(chatBeanList.size() - 1);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        chatBeanList.clear();
                        // T shows a short message with the library's error text.
                        T("获取聊天记录失败：" + errorCode.getMessage());
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The send button sends the field's text; the voice, picture and emoticon buttons each
        // open or toggle their panel page.
        switch (v.getId()) {
            case R.id.activity_chat_submit:
                sendTextMessage(inputEdit.getText().toString());
                break;
            case R.id.activity_chat_voice:
                onInsertBodyPageChange(0);
                break;
            case R.id.activity_chat_picture:
                onInsertBodyPageChange(1);
                break;
            case R.id.activity_chat_emoticon:
                onInsertBodyPageChange(2);
                break;
        }
    }

    /**
     * 开启扩展页面
     *
     * @param index 页面角标
     */
    private void onInsertBodyPageChange(int index) {
        // All three icons are greyed first, and only the selected page's icon is re-tinted with
        // the primary colour below.
        voiceBtnImage.setImageDrawable(OtherUtil.tintDrawable(this, R.drawable.ic_mic, getResources().getColor(R.color.gray)));
        pictureBtnImage.setImageDrawable(OtherUtil.tintDrawable(this, R.drawable.ic_insert_photo, getResources().getColor(R.color.gray)));
        emoticonBtnImage.setImageDrawable(OtherUtil.tintDrawable(this, R.drawable.ic_insert_emoticon, getResources().getColor(R.color.gray)));
        // Closes the panel for a negative index or when the button of the page already showing is
        // tapped again, e.g. emoji page open and emoticon tapped again.
        if ((index == viewPager.getCurrentItem() && viewPager.isShown()) || index < 0) {
            offInsertBody();
        } else {
            // Opening from hidden first dismisses the soft keyboard so the panel takes its place
            // instead of stacking with it.
            if (!viewPager.isShown()) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                openInsertBody();
                // The fragment of the page that was current before the switch gets a direct
                // onResume call as the panel reappears.
                fragments[viewPager.getCurrentItem()].onResume();
            }
            // Guards setCurrentItem so only 0, 1 or 2 selects a page.
            if (index > -1 && index < fragments.length) {
                viewPager.setCurrentItem(index);
            }
            switch (index) {
                case 0:
                    voiceBtnImage.setImageDrawable(OtherUtil.tintDrawable(this, R.drawable.ic_mic, getResources().getColor(R.color.colorPrimary)));
                    inputEdit.clearFocus();
                    break;
                case 1:
                    pictureBtnImage.setImageDrawable(OtherUtil.tintDrawable(this, R.drawable.ic_insert_photo, getResources().getColor(R.color.colorPrimary)));
                    inputEdit.clearFocus();
                    break;
                case 2:
                    emoticonBtnImage.setImageDrawable(OtherUtil.tintDrawable(this, R.drawable.ic_insert_emoticon, getResources().getColor(R.color.colorPrimary)));
                    // Only the emoji page leaves focus in the input field; the voice and image
                    // pages clear it.
                    inputEdit.findFocus();
                    inputEdit.requestFocus();
                    break;
            }
        }
    }

    /**
     * 关闭扩展页面动画
     */
    private void offInsertBody() {
        // Cancelling first stops a run in the other direction, so the close always starts from
        // full height, even if the open was still under way.
        insertBodyAnimator.cancel();
        insertBodyAnimator.setFloatValues(1, 0);
        insertBodyAnimator.start();
    }

    /**
     * 开启扩展页面动画
     */
    private void openInsertBody() {
        insertBodyAnimator.cancel();
        insertBodyAnimator.setFloatValues(0, 1);
        insertBodyAnimator.start();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty field disables sending; any text enables it, including text set by the draft
        // restore or cleared after a send.
        if (TextUtils.isEmpty(s)) {
            submitBtn.setClickable(false);
            submitBtn.setCardBackgroundColor(getResources().getColor(R.color.gray_line));
        } else {
            submitBtn.setClickable(true);
            submitBtn.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        inputEdit.requestLayout();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 获取文本消息草稿
     */
    private void getTextMessageDraft() {
        // Putting the draft in the field fires onTextChanged, so a non-empty draft enables the
        // send button at once.
        RongCloudUtil.getTextMessageDraft(chatType, targetId, new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                inputEdit.setText(s);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Failures are only written to the crash log file; the field stays empty.
                CrashHandler.outputTextFile("getTextMessageDraft-->" + errorCode.getMessage());
            }
        });
    }

    /**
     * 保存文本消息草稿
     */
    private void saveTextMessageDraft() {
        String temp = inputEdit.getText().toString();
        // The null callback means the save result is not checked.
        RongCloudUtil.saveTextMessageDraft(chatType, targetId, temp, null);
    }

    @Override
    public boolean onReceived(final Message message, int i) {
        // The library may deliver this off the main thread, so the list and adapter are only
        // touched inside runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Messages from other conversations are ignored; only the target id is compared,
                // not the conversation type.
                if (targetId.equals(message.getTargetId())) {
                    chatBeanList.add(new ChatBean(message));
                    adapter.notifyItemInserted(chatBeanList.size() - 1);
                    recyclerView.scrollToPosition(chatBeanList.size() - 1);
                }
            }
        });
        return false;
    }

    @Override
    public void onEmojiSelect(String emoji) {
        inputEdit.append(emoji);
    }

    @Override
    public void onImagesHopeSend(ArrayList<ImageSelectBean> result) {
        // Each selected image is sent as its own message, in the order the picker returned them.
        for (ImageSelectBean bean : result) {
            sendImageMessage(bean.path);
        }
    }

    @Override
    public void onVoiceHopeSend(String file, int duration) {
        sendVoiceMessage(file, duration);
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // The keyboard appearing while the panel is open closes the panel so the two never show
        // together.
        if (viewPager.isShown() && isShow) {
            onInsertBodyPageChange(-1);
        }
        // Reads the stored height before any update, so it can be compared with the height just
        // reported.
        int height = SharedPreferencesUtils.getKeyboardHeight(this);
        // Any positive reported height resizes the panel at once to match the keyboard.
        if (keyboardHeight > 0) {
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            layoutParams.height = keyboardHeight;
            viewPager.setLayoutParams(layoutParams);
        }
        // Saves only a non-zero height that differs from the stored one and also makes it the
        // animation height: stored 700, reported 800 gives panel 800, insertBodyHeight 800, stored
        // 800.
        if (keyboardHeight != 0 && height != keyboardHeight) {
            insertBodyHeight = keyboardHeight;
            SharedPreferencesUtils.putKeyboardHeight(this, keyboardHeight);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        // Until a height is known, the panel's current measured height is copied on the first
        // frame.
        if (insertBodyHeight < 1) {
            insertBodyHeight = viewPager.getHeight();
        }
        // Below 0.01 the panel is set GONE, so a finished close leaves viewPager.isShown() false,
        // which the toggles and the back key test.
        if (fraction < 0.01) {
            viewPager.setVisibility(View.GONE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
        }
        if (insertBodyHeight > 1) {
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            // The panel height scales with the fraction: 800 px at 0.5 is set to 400 px.
            layoutParams.height = (int) (insertBodyHeight * fraction);
            viewPager.setLayoutParams(layoutParams);
        }
    }

    /**
     * 离开界面，保存草稿
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen saves the field as a draft and marks the conversation read, so the
        // draft is restored on the next visit.
        saveTextMessageDraft();
        setReaded();
    }

    /**
     * 把指定会话中的新消息状态标记为已读
     */
    private void setReaded() {
        // Clears the unread flags of this conversation; the null callback leaves the result
        // unchecked.
        RongCloudUtil.clearMessagesUnreadStatus(chatType, targetId, null);
    }

    /**
     * 发送文本消息
     */
    private void sendTextMessage(String message) {
        // onAttached inserts the row and empties the field; onSuccess leaves that row as it is,
        // and onError flags it.
        RongCloudUtil.sendSimpleTextMessage(this, chatType, targetId, message, new IRongCallback
                .ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message message, int i) {

            }

            @Override
            public void onCanceled(Message message) {

            }

            @Override
            public void onAttached(Message message) {
                // The row appears as soon as the message is attached, before delivery completes.
                chatBeanList.add(new ChatBean(message));
                adapter.notifyItemInserted(chatBeanList.size() - 1);
                // Clearing the field fires onTextChanged, which greys and disables the send button
                // again.
                inputEdit.setText("");
                recyclerView.scrollToPosition(chatBeanList.size() - 1);
            }

            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                onMessageError(message, errorCode);
            }
        });
    }

    /**
     * 发送图片消息
     */
    private void sendImageMessage(String path) {
        // A path with no file behind it is skipped without any message to the user.
        final File file = new File(path);
        if (file.exists()) {
            RongCloudUtil.sendImageMessageOnRunnable(this, file, chatType, targetId, new RongIMClient.SendImageMessageCallback() {
                @Override
                public void onAttached(Message message) {
                    ChatBean temp = new ChatBean(message);
                    // A new image row starts at progress 0; onProgress raises it and onSuccess
                    // sets 100 and stores the delivered message.
                    temp.progress = 0;
                    chatBeanList.add(temp);
                    adapter.notifyItemInserted(chatBeanList.size() - 1);
                    recyclerView.scrollToPosition(chatBeanList.size() - 1);
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    onMessageError(message, errorCode);
                }

                @Override
                public void onSuccess(Message message) {
                    // Finds the row through NewArrayList.indexOf, which compares each stored
                    // ChatBean against the Message passed in.
                    int index = chatBeanList.indexOf(message);
                    ChatBean item = chatBeanList.get(index);
                    item.progress = 100;
                    item.messageContent = message;
                    adapter.notifyItemChanged(index);
                }

                @Override
                public void onProgress(Message message, int i) {
                    int index = chatBeanList.indexOf(message);
                    ChatBean item = chatBeanList.get(index);
                    item.progress = i;
                    adapter.notifyItemChanged(index);
                }
            });
        }
    }

    /**
     * 发送音频消息
     */
    private void sendVoiceMessage(String path, int duration) {
        final File file = new File(path);
        if (file.exists()) {
            // Follows the same attach, progress and success pattern as images; in addition,
            // onCanceled removes the row.
            RongCloudUtil.sendVoiceMessage(this, chatType, targetId, path, duration, new IRongCallback.ISendMediaMessageCallback() {
                @Override
                public void onProgress(Message message, int i) {
                    int index = chatBeanList.indexOf(message);
                    ChatBean item = chatBeanList.get(index);
                    item.progress = i;
                    adapter.notifyItemChanged(index);
                }

                @Override
                public void onCanceled(Message message) {
                    int index = chatBeanList.indexOf(message);
                    adapter.notifyItemRemoved(index);
                    chatBeanList.remove(index);
                }

                @Override
                public void onAttached(Message message) {
                    ChatBean temp = new ChatBean(message);
                    temp.progress = 0;
                    chatBeanList.add(temp);
                    adapter.notifyItemInserted(chatBeanList.size() - 1);
                    recyclerView.scrollToPosition(chatBeanList.size() - 1);
                }

                @Override
                public void onSuccess(Message message) {
                    int index = chatBeanList.indexOf(message);
                    ChatBean item = chatBeanList.get(index);
                    item.progress = 100;
                    item.messageContent = message;
                    adapter.notifyItemChanged(index);
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    onMessageError(message, errorCode);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the app's chat notifications whenever the screen comes to the front.
        MyApplication.getInstance().cleanAllSessionNotification();
        // When the client is disconnected, a reconnect is started and each outcome is reported
        // with T.
        if (!RongCloudUtil.isConnected()) {
            T("即时聊天服务已断开，正在重连");
            RongCloudUtil.connect(this, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    T("即时聊天凭证失效，请重新登陆或您使用了盗版软件");
                }

                @Override
                public void onSuccess(String s) {
                    T("即时聊天服务已重新连接");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    T("即时聊天服务连接失败：" + errorCode.getMessage());
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the photo picker's result is handled; other request codes are ignored here.
        switch (requestCode) {
            case ImageListFragment.GET_PHOTO:
                //照片选择返回的结果
                onPhotoSelected(resultCode, data);
                break;
        }
    }

    /**
     * 图片选择返回结果
     *
     * @param resultCode     返回吗
     * @param data           图片路径
     */
    private void onPhotoSelected(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The picker returns paths under "select_result"; a cancelled result or a null list
            // sends nothing.
            List<String> result = data.getStringArrayListExtra("select_result");
            if (result != null) {
                for (String imagePath : result) {
                    sendImageMessage(imagePath);
                }
            }
        }
    }

    /**
     * 消息发送失败
     */
    private void onMessageError(Message message, RongIMClient.ErrorCode errorCode) {
        T("发送失败：" + errorCode.getMessage());
        // Looks the row up by Message, sets its error flag and redraws it so the holder can show
        // the failure.
        int index = chatBeanList.indexOf(message);
        chatBeanList.get(index).error = true;
        adapter.notifyItemChanged(index);
    }

    /**
     * indexOf calls each element's equals with the argument, the reverse of ArrayList, which calls
     * the argument's equals on each element, so ChatBean.equals decides whether a row matches the
     * Message passed in; null finds a null element, and no match gives -1.
     */
    private class NewArrayList<E> extends ArrayList<E> {

        @Override
        public int indexOf(Object o) {
            if (o == null) {
                for (int i = 0; i < size(); i++)
                    if (get(i) == null)
                        return i;
            } else {
                for (int i = 0; i < size(); i++)
                    if (get(i) != null && get(i).equals(o))
                        return i;
            }
            return -1;
        }
    }

    /**
     * Serves the three prebuilt panel fragments by position; the count is always the array length,
     * 3.
     */
    private class InsertBodyAdapter extends FragmentStatePagerAdapter {

        public InsertBodyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    /**
     * Each view type comes from ChatBean.getType and holds both the sender identity and the
     * message kind, which onCreateViewHolder reads back with getIdentity and getMessageType.
     */
    private class ChatAdapter extends RecyclerView.Adapter<BaseHolder> {

        private String userToken;
        private LayoutInflater inflater;
        private LItemTouchHelper helper;
        private RequestManager requestManager;

        public ChatAdapter(Context context, LItemTouchHelper helper, RequestManager requestManager) {
            userToken = SharedPreferencesUtils.getRongToken(context);
            inflater = LayoutInflater.from(context);
            this.helper = helper;
            this.requestManager = requestManager;
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseHolder holder = null;
            View bodyView;
            // Messages from the other party use the left-hand bubble layout; all others use the
            // right-hand one.
            if (ChatBean.getIdentity(viewType) == ChatBean.IDENTITY_TARGET) {
                bodyView = inflater.inflate(R.layout.item_chat_left, parent, false);
            } else {
                bodyView = inflater.inflate(R.layout.item_chat_right, parent, false);
            }
            // The message kind picks the holder class; any holder created gets the swipe helper
            // and Glide manager.
            switch (ChatBean.getMessageType(viewType)) {
                case ChatBean.TEXT_MESSAGE:
                    holder = new TextMessageHolder(bodyView);
                    break;
                case ChatBean.FILE_MESSAGE:
                    holder = new FileMessageHolder(bodyView);
                    break;
                case ChatBean.IMAGE_MESSAGE:
                    holder = new ImageMessageHolder(bodyView);
                    break;
                case ChatBean.VOICE_MESSAGE:
                    holder = new VoiceMessageHolder(bodyView);
                    break;
                case ChatBean.LOCATION_MESSAGE:
                    holder = new LocationMessageHolder(bodyView);
                    break;
            }
            if (holder != null) {
                holder.setHelper(helper);
                holder.setRequestManager(requestManager);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            holder.onBind(chatBeanList.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            return chatBeanList.get(position).getType();
        }

        @Override
        public int getItemCount() {
            // Returns 0 while the list does not exist yet.
            return chatBeanList != null ? chatBeanList.size() : 0;
        }

    }

    @Override
    public void onItemViewClick(RecyclerView.ViewHolder holder, View v) {
        super.onItemViewClick(holder, v);
        switch (v.getId()) {
            // A tap on a voice bubble toggles playback of the clip at that adapter position.
            case R.id.item_chat_body_voice:
                //播放音频
                playVoice(holder.getAdapterPosition());
                break;
        }
    }

    /**
     * Tapping the playing row stops it; tapping another row while something plays stops it, clears
     * the old row and starts the new clip; with nothing playing the clip simply starts. Each start
     * schedules PLAY_VOICE after the clip's duration to reset the row.
     */
    private void playVoice(int index) {
        ChatBean current = chatBeanList.get(index);
        VoiceMessage message = (VoiceMessage) current.getMessageContent();
        if (mediaUtil.isPlaying()) {
            mediaUtil.stopPlayer();
            if (current.isPlaying) {
                current.isPlaying = false;
                // Cancels the pending reset, since the row has already been cleared by hand.
                handler.removeMessages(PLAY_VOICE);
                lastPlayBean = null;
                adapter.notifyItemChanged(chatBeanList.indexOf(current));
            } else {
                if (lastPlayBean != null) {
                    lastPlayBean.isPlaying = false;
                    adapter.notifyItemChanged(chatBeanList.indexOf(lastPlayBean));
                }
                // If the player cannot be set up, only a toast with the player's exception text is
                // shown and no row changes.
                boolean isSucceed = mediaUtil.initPlayer(ChatBean.getUriPath(message.getUri()));
                if (!isSucceed) {
                    T("播放失败。" + mediaUtil.getExceptionMsg());
                } else {
                    mediaUtil.startPlayer();
                    lastPlayBean = current;
                    current.isPlaying = true;
                    adapter.notifyItemChanged(chatBeanList.indexOf(current));
                    // Drops any earlier pending reset so only the newest clip's timer stays
                    // queued.
                    handler.removeMessages(PLAY_VOICE);
                    android.os.Message msg = obtainMessage(PLAY_VOICE);
                    msg.obj = current;
                    // Duration is in seconds, so a 7-second clip schedules the reset after 7000
                    // ms.
                    handler.sendMessageDelayed(msg, message.getDuration() * 1000);
                }
            }
        } else {
            boolean isSucceed = mediaUtil.initPlayer(ChatBean.getUriPath(message.getUri()));
            if (!isSucceed) {
                T("播放失败。" + mediaUtil.getExceptionMsg());
            } else {
                mediaUtil.startPlayer();
                if (lastPlayBean != null) {
                    lastPlayBean.isPlaying = false;
                    adapter.notifyItemChanged(chatBeanList.indexOf(lastPlayBean));
                }
                lastPlayBean = current;
                current.isPlaying = true;
                adapter.notifyItemChanged(chatBeanList.indexOf(current));
                handler.removeMessages(PLAY_VOICE);
                android.os.Message msg = obtainMessage(PLAY_VOICE);
                msg.obj = current;
                handler.sendMessageDelayed(msg, message.getDuration() * 1000);
            }
        }
    }

    @Override
    protected void onHandler(android.os.Message msg) {
        super.onHandler(msg);
        switch (msg.what) {
            case PLAY_VOICE:
                // The reset clears the playing flag of the row carried in msg.obj, redraws it and
                // stops the player.
                if (msg.obj instanceof ChatBean) {
                    ChatBean item = (ChatBean) msg.obj;
                    item.isPlaying = false;
                    adapter.notifyItemChanged(chatBeanList.indexOf(item));
                    mediaUtil.stopPlayer();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the media player and stops receiving messages, balancing the registration made
        // in onCreate.
        mediaUtil.close();
        MyApplication.getInstance().removeOnReceiveMessageListener(this);
    }

    /**
     * 按下后退按建
     */

    @Override
    public void onBackPressed() {
        // With the panel open, back closes it; only a second press leaves the screen.
        if (viewPager.isShown()) {
            onInsertBodyPageChange(-1);
        } else {
            super.onBackPressed();
        }
    }

}
