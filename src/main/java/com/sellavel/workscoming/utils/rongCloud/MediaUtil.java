/*
 * Records AMR voice clips to a file with one MediaRecorder and plays audio files with one
 * MediaPlayer, keeping the last file path and the last error message. Starting, stopping and
 * deleting a recording can be handed to HttpUtil.getThread, and when both a listener and an
 * Activity are given, the result comes back on that Activity's UI thread. initPlayer must succeed
 * before startPlayer or stopPlayer is called. stopRecorder acts only after startRecorder
 * succeeded. close releases both objects, so they are created again on their next use.
 */
package com.sellavel.workscoming.utils.rongCloud;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.net.HttpUtil;

import java.io.File;

public class MediaUtil {

    /**
     * Created on the first startRecorder and reused by every later recording until close.
     */
    private MediaRecorder recorder;
    private MediaPlayer player;
    /**
     * Shared by recording and playback: it holds the last path given to startRecorder or
     * initPlayer, and it names the file that cleanVoice deletes.
     */
    private String path;
    /**
     * Set only after start succeeds, so stopRecorder never calls stop on a recorder that has not
     * started.
     */
    private boolean isRecorderStart = false;
    /**
     * Written on each failure and never cleared, so after a later success it can still hold an
     * older error.
     */
    private String exceptionMsg;

    public static MediaUtil newInstance() {
        MediaUtil mediaUtil = new MediaUtil();
        return mediaUtil;
    }

    /**
     * 初始化音频播放
     *
     * @return true表示成功，false表示失败
     */
    public boolean initPlayer(String path) {
        try {
            // The path is stored even when the file is missing, so getPath and cleanVoice still
            // see it.
            this.path = path;
            File file = new File(path);
            if (!file.exists()) {
                exceptionMsg = "找不到音频文件";
            } else {
                if (this.player == null) {
                    this.player = new MediaPlayer();
                }
                // reset puts a reused player back to idle, where setDataSource is allowed for the
                // new file.
                this.player.reset();
                this.player.setDataSource(path);
                // prepare is synchronous and returns only when the file is ready to play.
                this.player.prepare();
                return true;
            }
        } catch (Exception e) {
            exceptionMsg = e.getMessage();
        }
        return false;
    }

    /**
     * 录音准备监听器
     */
    public interface OnRecorderPrepareListener {
        void onRecorderPrepare(MediaRecorder recorder, boolean bool);
    }

    private static class OnBackgroundRecorderPrepareRunnable implements Runnable {
        Activity context;
        MediaUtil mediaUtil;
        String path;
        OnRecorderPrepareListener listener;

        public OnBackgroundRecorderPrepareRunnable(Activity context, MediaUtil mediaUtil, String path,
                                                   OnRecorderPrepareListener listener) {
            this.context = context;
            this.mediaUtil = mediaUtil;
            this.path = path;
            this.listener = listener;
        }

        @Override
        public void run() {
            // This runs on the worker thread; its boolean result is handed to the listener
            // unchanged.
            final boolean b = this.mediaUtil.startRecorder(path);
            // If either the listener or the Activity is null, the result is simply dropped.
            if (listener != null && this.context != null) {
                this.context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRecorderPrepare(mediaUtil.getRecorder(), b);
                    }
                });
            }
        }

    }

    public void startRecorderOnBackground(Activity context, OnRecorderPrepareListener listener) {
        // Records into temp.amr under OtherUtil.getSDVoicePath(), so each new recording reuses the
        // same file.
        startRecorderOnBackground(context, OtherUtil.getSDVoicePath() + "/temp.amr", listener);
    }

    public void startRecorderOnBackground(Activity context, String path, OnRecorderPrepareListener listener) {
        HttpUtil.getThread(new OnBackgroundRecorderPrepareRunnable(context, this, path, listener));
    }

    public interface OnRecorderStopListener {
        void onRecorderStop(MediaRecorder recorder, boolean bool);
    }

    private static class OnBackgroundRecorderStopRunnable implements Runnable {
        Activity context;
        MediaUtil mediaUtil;
        OnRecorderStopListener listener;

        public OnBackgroundRecorderStopRunnable(Activity context, MediaUtil mediaUtil, OnRecorderStopListener listener) {
            this.context = context;
            this.mediaUtil = mediaUtil;
            this.listener = listener;
        }

        @Override
        public void run() {
            this.mediaUtil.stopRecorder();
            if (listener != null && this.context != null) {
                this.context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reports true whatever happened in stopRecorder; a failed stop shows up
                        // only in getExceptionMsg.
                        listener.onRecorderStop(mediaUtil.getRecorder(), true);
                    }
                });
            }
        }

    }

    public void stopRecorderOnBackground(Activity context, OnRecorderStopListener listener) {
        HttpUtil.getThread(new OnBackgroundRecorderStopRunnable(context, this, listener));
    }

    public interface OnRecorderCleanListener {
        void onRecorderClean(MediaRecorder recorder, boolean bool);
    }

    private static class OnBackgroundRecorderCleanRunnable implements Runnable {
        Activity context;
        MediaUtil mediaUtil;
        OnRecorderCleanListener listener;

        public OnBackgroundRecorderCleanRunnable(Activity context, MediaUtil mediaUtil, OnRecorderCleanListener listener) {
            this.context = context;
            this.mediaUtil = mediaUtil;
            this.listener = listener;
        }

        @Override
        public void run() {
            this.mediaUtil.cleanVoice();
            if (listener != null && this.context != null) {
                this.context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Also reports true even when the delete did not happen.
                        listener.onRecorderClean(mediaUtil.getRecorder(), true);
                    }
                });
            }
        }

    }

    public void cleanVoiceOnBackground(Activity context, OnRecorderCleanListener listener) {
        HttpUtil.getThread(new OnBackgroundRecorderCleanRunnable(context, this, listener));
    }

    /**
     * 开始录音
     *
     * @return true表示成功，false表示失败
     */
    public boolean startRecorder(Context context) {
        String voicePath = OtherUtil.getCacheVoicePath(context) + "/" + "temp.amr";
        return startRecorder(voicePath);
    }

    /**
     * 开始录音
     *
     * @return true表示成功，false表示失败
     */
    public boolean startRecorder(String path) {
        try {
            this.path = path;
            // Splits at the last slash, so "/a/voice/temp.amr" gives the folder "/a/voice" and the
            // name "temp.amr". A path with no slash makes substring throw, and the catch below
            // handles it.
            File file = new File(path.substring(0, path.lastIndexOf("/")));
            if (file.exists() || file.mkdirs()) {
                File file2 = new File(file, path.substring(path.lastIndexOf("/") + 1));
                // An existing file is accepted as it is, and only a failed create stops the
                // recording.
                if (!file2.exists() && !file2.createNewFile()) {
                    exceptionMsg = "无法创建音频文件";
                } else {
                    if (this.recorder == null) {
                        this.recorder = new MediaRecorder();
                    }
                    // MediaRecorder needs this order: source, then format, then output file and
                    // encoder, then prepare and start. Any other order throws, and the catch below
                    // handles it.
                    this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    this.recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    this.recorder.setOutputFile(path);
                    this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    this.recorder.prepare();
                    this.recorder.start();
                    this.isRecorderStart = true;
                    return true;
                }
            } else {
                exceptionMsg = "无法创建音频文件夹";
            }
        } catch (Exception e) {
            // reset returns the recorder to its initial state, so the next startRecorder can
            // configure it again.
            if (recorder != null) {
                recorder.reset();
            }
            exceptionMsg = e.getMessage();
            isRecorderStart = false;
            OtherUtil.logE("startRecorder", e.toString());
        }
        return false;
    }

    /**
     * 结束录音
     */
    public void stopRecorder() {
        if (this.isRecorderStart) {
            // Stop returns the recorder to its initial state, so the next startRecorder can
            // configure it without a reset. If stop throws, the recorder is reset instead.
            this.isRecorderStart = false;
            try {
                this.recorder.stop();
            } catch (RuntimeException e) {
                exceptionMsg = e.getMessage();
                this.recorder.reset();
            }
        }
    }

    /**
     * 开始音频播放
     */
    public void startPlayer() {
        // Calling this while audio plays does nothing, so playback does not restart.
        if (!player.isPlaying()) {
            this.player.start();
        }
    }

    /**
     * 结束音频播放
     *
     * @return true表示成功，false表示失败
     */
    public boolean stopPlayer() {
        try {
            if (this.player.isPlaying()) {
                this.player.stop();
                // After stop, the player must be prepared again before startPlayer can play the
                // file from the start.
                this.player.prepare();
            }
            return true;
        } catch (Exception e) {
            exceptionMsg = e.getMessage();
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 清除音频
     */
    public void cleanVoice() {
        try {
            if (!TextUtils.isEmpty(this.path)) {
                File file = new File(this.path);
                if (file.exists()) {
                    // The result of delete is ignored, so a failed delete leaves no error message.
                    file.delete();
                }
            }

        } catch (Exception e) {
            exceptionMsg = e.getMessage();
        }
    }

    /**
     * 关闭录音和播放组建
     */
    public void close() {
        if (this.recorder != null) {
            this.recorder.release();
            this.recorder = null;
            // Clearing the flag keeps stopRecorder from touching the recorder that was just
            // released.
            this.isRecorderStart = false;
        }
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
    }

    public boolean isPlaying() {
        // Returns false before initPlayer has run or after close.
        return this.player != null ? this.player.isPlaying() : false;
    }

    public MediaRecorder getRecorder() {
        return this.recorder;
    }

    public String getPath() {
        return this.path;
    }

    public MediaPlayer getPlayer() {
        return this.player;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }
}
