/*
 * Runs a press-and-hold voice recording panel. Touching the mic button inside the mic layout
 * starts a background recording and a one-second stopwatch driven by handler messages. Dragging
 * moves the button, and the release point decides whether the take is previewed, discarded or
 * sent. onTouchUp is the shared exit: it restores the button, stops the stopwatch and recorder,
 * then acts on the outcome, turning any take under one second into a cancel. Two listeners,
 * usually the host activity, receive the file path and length to send plus STATE_* codes. A
 * permission check on every resume shows or hides a view that opens app settings.
 */
package com.sellavel.workscoming.fragment.chat;

import android.Manifest;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.fragment.other.BaseFragment;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.PermissionsUtil;
import com.sellavel.workscoming.utils.rongCloud.MediaUtil;
import com.sellavel.workscoming.view.CircularProgressDrawable;

import java.util.ArrayList;

public class VoiceInputFragment extends BaseFragment implements View.OnTouchListener {
    private OnVoiceInputFragmentInteractionListener listener;
    private OnVoiceInputFragmentStateListener stateListener;
    /**
     * Upper limit of a take, counted in stopwatch ticks of one second each, so 60 caps a recording
     * at one minute.
     */
    private static final int MAX_VOICE_LENGTH = 60;
    /**
     * Handler message codes: STOPWATCH is re-posted every second while recording, STOPWATCH_PLAY
     * is posted once to end a preview.
     */
    private static final int STOPWATCH = 66;//计时器
    private static final int STOPWATCH_PLAY = 67;//计时器
    /**
     * Outcome flags passed to onTouchUp, which may still override them with a cancel.
     */
    private static final int TOUCH_TO_SEND = 0;//发送
    private static final int TOUCH_TO_CANCEL = 1;//取消
    private static final int TOUCH_TO_PLAY = 2;//试听
    /**
     * Request code matched in both permission callbacks below.
     */
    private static final int CHECK_MIC_PERMISSIONS = 23;//检查录音权限

    private View permissionsView;//没录音权限
    private View toPlayView;//试听
    private View cancelView;//取消
    private View micView;//麦克风
    private View playLayout;//试听layout
    private View micLayout;//麦克风layout
    private ImageView playView;//播放按钮
    private CircularProgressDrawable progressDrawable;//播放进度
    private TextView timeTextView;//录音时间

    /**
     * Where the finger went down, in micLayout coordinates; the drag offset in touchMoveMicBtn is
     * measured from here.
     */
    private Point touchDownLocation = new Point(0, 0);//按下坐标
    /**
     * These rects are in micLayout coordinates, the same frame as the event coordinates a touch
     * listener on micLayout receives, so they can be tested against event.getX()/getY() directly.
     */
    private Rect toPlayViewRect;//试听罗框
    private Rect cancelViewRect;//取消罗框
    private Rect micLayoutRect;//麦克风layout罗框
    private Rect micViewRect;//麦克风按钮罗框

    private MediaUtil mediaUtil;//录音器播放器
    /**
     * True only while a gesture that began on the mic button is still live; once cleared, the
     * MOVE, UP and CANCEL branches return false.
     */
    private boolean isTouchingMicBtn = false;//按下语音控件
    private boolean isPlaying = false;//正在播放
    /**
     * Whole seconds counted by STOPWATCH ticks, not read from the recorder. It stays set after a
     * preview so playback and a later send use the recorded length.
     */
    private int voiceTime = 0;//录音时间

    public static VoiceInputFragment newInstance() {
        VoiceInputFragment fragment = new VoiceInputFragment();
        return fragment;
    }

    public VoiceInputFragment() {
        // One MediaUtil per fragment instance; it is closed in onDestroy.
        mediaUtil = MediaUtil.newInstance();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voice_input, container, false);
        toPlayView = view.findViewById(R.id.fragment_voice_input_toplay);
        cancelView = view.findViewById(R.id.fragment_voice_input_cancel);
        toPlayView.setVisibility(View.INVISIBLE);
        cancelView.setVisibility(View.INVISIBLE);
        micView = view.findViewById(R.id.fragment_voice_input_mic);
        playView = (ImageView) view.findViewById(R.id.fragment_voice_input_play_btn);
        // The progress ring is the play button's background, so it draws around the play/stop
        // icon; the assignment also stores the field.
        playView.setBackground(progressDrawable = new CircularProgressDrawable());
        progressDrawable.setStrokeWidth(OtherUtil.dip2px(getContext(), 2));
        progressDrawable.setProspectsBarColor(getResources().getColor(R.color.colorPrimary));
        progressDrawable.setBackgroundBarColor(getResources().getColor(R.color.gray_line));
        playLayout = view.findViewById(R.id.fragment_voice_input_play_layout);
        micLayout = view.findViewById(R.id.fragment_voice_input_mic_layout);
        timeTextView = (TextView) view.findViewById(R.id.fragment_voice_input_time);
        permissionsView = view.findViewById(R.id.fragment_voice_input_permissions);
        // The fragment handles clicks for these four views through onClick, which dispatches by
        // view id; only micLayout gets the touch listener.
        view.findViewById(R.id.fragment_voice_input_play_cancel).setOnClickListener(this);
        view.findViewById(R.id.fragment_voice_input_play_send).setOnClickListener(this);
        playView.setOnClickListener(this);
        permissionsView.setOnClickListener(this);
        micLayout.setOnTouchListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking on each resume lets the permission prompt hide once the user returns from app
        // settings and access has been granted.
        checkPermissions(CHECK_MIC_PERMISSIONS, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void unAllowPermissions(int requestCode, ArrayList<String> permissions) {
        super.unAllowPermissions(requestCode, permissions);
        switch (requestCode) {
            case CHECK_MIC_PERMISSIONS:
                permissionsView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onPermissionsGrant(int requestCode) {
        super.onPermissionsGrant(requestCode);
        switch (requestCode) {
            case CHECK_MIC_PERMISSIONS:
                permissionsView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is used as a listener only if it implements the interface; otherwise the field
        // stays null and every call site checks for null.
        if (context instanceof OnVoiceInputFragmentInteractionListener) {
            listener = (OnVoiceInputFragmentInteractionListener) context;
        }
        if (context instanceof OnVoiceInputFragmentStateListener) {
            stateListener = (OnVoiceInputFragmentStateListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        stateListener = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Bounds are read once, on the first touch, from each child's position in the mic layout
        // and from the layout's own size, and are kept for the rest of the fragment's life. micViewRect has to be cached before any
        // drag because touchMoveMicBtn moves micView with layout(), so its live bounds no longer
        // give the resting place.
        if (micLayout == v) {
            if (toPlayViewRect == null && toPlayView != null) {
                toPlayViewRect = new Rect(toPlayView.getLeft(), toPlayView.getTop(), toPlayView.getRight(), toPlayView.getBottom());
            }
            if (cancelViewRect == null && cancelView != null) {
                cancelViewRect = new Rect(cancelView.getLeft(), cancelView.getTop(), cancelView.getRight(), cancelView.getBottom());
            }
            if (micViewRect == null && micView != null) {
                micViewRect = new Rect(micView.getLeft(), micView.getTop(), micView.getRight(), micView.getBottom());
            }
            if (micLayoutRect == null && micLayout != null) {
                micLayoutRect = new Rect(0, 0, micLayout.getWidth(), micLayout.getHeight());
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A down outside the mic button still returns true, so the gesture stays with
                    // micLayout, but with the flag false later events just return false.
                    isTouchingMicBtn = isTouchMicBtn(event);
                    touchDownLocation.x = (int) event.getX();
                    touchDownLocation.y = (int) event.getY();
                    if (isTouchingMicBtn) {
                        onTouchMicBtn();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isTouchingMicBtn) {
                        // Dragging outside the mic layout cancels the take at once. Later events
                        // of this gesture are then ignored since isTouchingMicBtn is false.
                        if (!isTouchOnLayout(event)) {
                            isTouchingMicBtn = false;
                            onTouchUp(TOUCH_TO_CANCEL);
                            showTextUpdate();
                            return false;
                        }
                        // The button moves first; the target tests that follow use the finger
                        // position, not the moved button's bounds.
                        touchMoveMicBtn(event);
                        // The preview target is tested before the cancel target, so it wins where
                        // the two rects overlap.
                        if (isTouchToPlayBtn(event)) {
                            onTouchToPlayBtn();
                        } else if (isTouchCancelBtn(event)) {
                            onTouchCancelBtn();
                        } else {
                            showTextUpdate();
                        }
                    } else {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isTouchingMicBtn) {

                        // Preview on release only counts once toPlayView is shown, which happens
                        // after the first tick. For example, a release over it at 0.5 s falls
                        // through to SEND, and onTouchUp then cancels because voiceTime is 0.
                        if (isTouchToPlayBtn(event) && toPlayView.isShown()) {
                            onTouchUp(TOUCH_TO_PLAY);
                        } else if (isTouchCancelBtn(event)) {
                            onTouchUp(TOUCH_TO_CANCEL);
                        } else if (isTouchOnLayout(event)) {
                            onTouchUp(TOUCH_TO_SEND);
                        } else {
                            onTouchUp(TOUCH_TO_CANCEL);
                        }
                        showTextUpdate();
                    } else {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (isTouchingMicBtn) {
                        onTouchUp(TOUCH_TO_CANCEL);
                        showTextUpdate();
                    } else {
                        return false;
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Each hit test returns false until its rect is cached. Rect.contains includes left and top
     * but excludes right and bottom, and coordinates are truncated to int first.
     */
    private boolean isTouchMicBtn(MotionEvent event) {
        boolean f = false;
        if (micViewRect != null) {
            int x = (int) event.getX(), y = (int) event.getY();
            f = micViewRect.contains(x, y);
        }
        return f;
    }

    private boolean isTouchCancelBtn(MotionEvent event) {
        boolean f = false;
        if (cancelViewRect != null) {
            int x = (int) event.getX(), y = (int) event.getY();
            f = cancelViewRect.contains(x, y);
        }
        return f;
    }

    private boolean isTouchToPlayBtn(MotionEvent event) {
        boolean f = false;
        if (toPlayViewRect != null) {
            int x = (int) event.getX(), y = (int) event.getY();
            f = toPlayViewRect.contains(x, y);
        }
        return f;
    }

    private boolean isTouchOnLayout(MotionEvent event) {
        boolean f = false;
        if (micLayoutRect != null) {
            int x = (int) event.getX(), y = (int) event.getY();
            f = micLayoutRect.contains(x, y);
        }
        return f;
    }

    private void onTouchCancelBtn() {
        timeTextView.setText("松手取消发送");
    }

    private void onTouchToPlayBtn() {
        timeTextView.setText("松手试听");
    }

    /**
     * Starts a take: resets the counter, drops any pending tick, shows the cancel target and
     * discards the previous voice. The stopwatch is only posted once the prepare callback reports
     * success, so the first tick lands about a second after the recorder is ready.
     */
    private void onTouchMicBtn() {
        voiceTime = 0;
        handler.removeMessages(STOPWATCH);
        cancelView.setVisibility(View.VISIBLE);
        mediaUtil.cleanVoice();
        mediaUtil.startRecorderOnBackground(getActivity(), new MediaUtil.OnRecorderPrepareListener() {
            @Override
            public void onRecorderPrepare(MediaRecorder recorder, boolean f) {
                if (f) {
                    handler.sendEmptyMessageDelayed(STOPWATCH, 1000);
                    if (stateListener != null) {
                        stateListener.onVoiceInputFragmentStateChange(VoiceInputFragment.STATE_RECORDER);
                    }
                } else {
                    T("录音失败。" + mediaUtil.getExceptionMsg());
                    // A failed prepare goes through the normal cancel path, which also resets the
                    // button and the text.
                    onTouchUp(TOUCH_TO_CANCEL);
                }
            }
        });
    }

    private void showTextUpdate() {
        showTextUpdate(voiceTime);
    }

    /**
     * Formats seconds as zero-padded mm:ss, e.g. 75 gives m=1, s=15 and so "01:15"; minutes above
     * 9 are printed unpadded, so 600 gives "10:00".
     */
    private void showTextUpdate(int time) {
        int m = time / 60;
        int s = time % 60;
        String text;
        if (m > 9) {
            text = "" + m;
        } else {
            text = "0" + m;
        }
        text += ":";
        if (s > 9) {
            text += "" + s;
        } else {
            text += "0" + s;
        }
        timeTextView.setText(text);
    }

    private void touchMoveMicBtn(MotionEvent event) {
        int x = (int) event.getX() - touchDownLocation.x,
                y = (int) event.getY() - touchDownLocation.y;
        // layout() shifts the button from its cached resting rect by the finger's offset, e.g.
        // down at (100,200) and now at (130,180) moves it 30 right and 20 up.
        micView.layout(micViewRect.left + x, micViewRect.top + y, micViewRect.right + x, micViewRect.bottom + y);
    }

    /**
     * Every ending of a take passes through here, from touch events, the stopwatch limit, a
     * recorder failure and the preview buttons. The recorder is stopped before the outcome is
     * handled.
     */
    private void onTouchUp(int flag) {
        micView.layout(micViewRect.left, micViewRect.top, micViewRect.right, micViewRect.bottom);
        handler.removeMessages(STOPWATCH);
        isTouchingMicBtn = false;//重置
        toPlayView.setVisibility(View.INVISIBLE);
        cancelView.setVisibility(View.INVISIBLE);
        mediaUtil.stopRecorderOnBackground(null, null);
        // Under one tick the outcome becomes a cancel, and STATE_WAIT is reported here and again
        // by the cancel branch.
        if (voiceTime < 1) {//少于1秒不发送
            T("录音不能小于1秒");
            flag = TOUCH_TO_CANCEL;
            if (stateListener != null) {
                stateListener.onVoiceInputFragmentStateChange(VoiceInputFragment.STATE_WAIT);
            }
        }
        switch (flag) {
            case TOUCH_TO_SEND://发送
                if (isPlaying) {
                    onStopPlay();
                }
                if (listener != null) {
                    // When called from the preview send button, voiceTime still holds the recorded
                    // length, because only onTouchMicBtn and the send and cancel branches reset
                    // it.
                    listener.onVoiceHopeSend(mediaUtil.getPath(), voiceTime);
                }
                voiceTime = 0;
                if (playLayout.getVisibility() == View.VISIBLE) {
                    playLayout.setVisibility(View.GONE);
                }
                break;
            case TOUCH_TO_CANCEL://取消、重录
                if (stateListener != null) {
                    stateListener.onVoiceInputFragmentStateChange(VoiceInputFragment.STATE_WAIT);
                }
                voiceTime = 0;
                showTextUpdate();
                if (playLayout.getVisibility() == View.VISIBLE) {
                    playLayout.setVisibility(View.GONE);
                }
                mediaUtil.cleanVoiceOnBackground(null, null);
                if (isPlaying) {
                    onStopPlay();
                }
                break;
            case TOUCH_TO_PLAY://试听
                // Preview keeps voiceTime and the recorded file, so the preview send and cancel
                // buttons can act on them later; the preview layout appears only if the player
                // initialises.
                if (mediaUtil.initPlayer(mediaUtil.getPath())) {
                    playLayout.setVisibility(View.VISIBLE);
                } else {
                    T("播放器失败。" + mediaUtil.getExceptionMsg());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fragment_voice_input_play_cancel:
                // onTouchUp's cancel branch already reports STATE_WAIT, so the listener hears it
                // twice on this path.
                onTouchUp(TOUCH_TO_CANCEL);
                if (stateListener != null) {
                    stateListener.onVoiceInputFragmentStateChange(VoiceInputFragment.STATE_WAIT);
                }
                break;
            case R.id.fragment_voice_input_play_send:
                // STATE_END is reported only here, after a send from the preview layout; a send by
                // releasing the mic button reports no state.
                onTouchUp(TOUCH_TO_SEND);
                if (stateListener != null) {
                    stateListener.onVoiceInputFragmentStateChange(VoiceInputFragment.STATE_END);
                }
                break;
            case R.id.fragment_voice_input_permissions:
                PermissionsUtil.startAppSettings(getContext());
                break;
            case R.id.fragment_voice_input_play_btn:
                if (isPlaying) {
                    onStopPlay();
                } else {
                    onStartPlay();
                }
                break;
        }
    }

    @Override
    protected void onHandler(Message msg) {
        super.onHandler(msg);
        switch (msg.what) {
            case STOPWATCH:
                // Each tick adds one second, and the first tick reveals the preview target, so
                // preview is never offered for a take shorter than a second.
                voiceTime++;
                if (voiceTime > 0) {
                    toPlayView.setVisibility(View.VISIBLE);
                }
                // At MAX_VOICE_LENGTH (60 ticks) recording stops and goes to preview, not straight
                // to send. onTouchUp clears isTouchingMicBtn, so the finger's later release is ignored.
                if (voiceTime >= MAX_VOICE_LENGTH) {
                    onTouchUp(TOUCH_TO_PLAY);
                } else {
                    handler.sendEmptyMessageDelayed(STOPWATCH, 1000);
                }
                showTextUpdate();
                break;
            case STOPWATCH_PLAY:
                if (isPlaying) {
                    onStopPlay();
                }
                break;
        }
    }

    private void onStartPlay() {
        if (stateListener != null) {
            stateListener.onVoiceInputFragmentStateChange(VoiceInputFragment.STATE_PLAY);
        }
        // Playback length comes from voiceTime. For a 12-second take, STOPWATCH_PLAY fires after
        // 12000 ms to stop it, and the ring goes from 0 to a max of 12 over the same 12000 ms.
        handler.sendEmptyMessageDelayed(STOPWATCH_PLAY, voiceTime * 1000);
        progressDrawable.setDuration(voiceTime * 1000);
        progressDrawable.setMaxProgress(voiceTime);
        progressDrawable.setProgress(0);
        progressDrawable.smoothTo(voiceTime);
        mediaUtil.startPlayer();
        playView.setImageResource(R.drawable.ic_stop);
        isPlaying = true;
    }

    private void onStopPlay() {
        if (stateListener != null) {
            stateListener.onVoiceInputFragmentStateChange(VoiceInputFragment.STATE_WAIT);
        }
        isPlaying = false;
        // Removing the pending STOPWATCH_PLAY keeps a manual stop from being followed by a second,
        // delayed stop.
        handler.removeMessages(STOPWATCH_PLAY);
        playView.setImageResource(R.drawable.ic_play_arrow);
        // The ring rewinds to empty over 800 ms rather than jumping back.
        progressDrawable.setDuration(800);
        progressDrawable.smoothTo(0);
        // A false return from stopPlayer is only shown as a toast; the playing flag and icon have
        // already been reset.
        if (!mediaUtil.stopPlayer()) {
            T("重置播放器失败，可能出现问题。" + mediaUtil.getExceptionMsg());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending recording tick so onHandler does not act on a destroyed fragment, then
        // releases the recorder and player.
        handler.removeMessages(STOPWATCH);
        mediaUtil.close();
    }

    public OnVoiceInputFragmentInteractionListener getListener() {
        return listener;
    }

    /**
     * Lets a caller set the send listener directly; onAttach replaces it if the host implements
     * the interface, and onDetach clears it.
     */
    public void setListener(OnVoiceInputFragmentInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * State codes sent to OnVoiceInputFragmentStateListener: END after a send from preview, WAIT
     * on cancel or when playback stops, PLAY when preview starts, and RECORDER once the recorder
     * is ready.
     */
    public static final int STATE_END = -1;
    public static final int STATE_WAIT = 0;
    public static final int STATE_PLAY = 1;
    public static final int STATE_RECORDER = 2;

    /**
     * Receives the STATE_* codes above as recording and preview move between states.
     */
    public interface OnVoiceInputFragmentStateListener {
        public void onVoiceInputFragmentStateChange(int state);
    }

    /**
     * Receives the recorded file path from MediaUtil.getPath() and the length in whole seconds.
     */
    public interface OnVoiceInputFragmentInteractionListener {
        public void onVoiceHopeSend(String path, int time);
    }
}
