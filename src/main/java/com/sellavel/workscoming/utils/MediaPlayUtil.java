/*
 * A lazily created singleton owns at most one MediaPlayer. init releases any previous player, then
 * builds a new one and prepares it synchronously. stop releases the player, so playing again after
 * stop needs another init.
 */
package com.sellavel.workscoming.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 播放一个本地音频文件(如录下的语音)；全应用共用一个播放器
 */
public class MediaPlayUtil {

    private static MediaPlayUtil instance;

    private MediaPlayer mediaPlayer;

    private MediaPlayUtil() {
    }

    public static synchronized MediaPlayUtil getInstance() {
        if (instance == null) {
            instance = new MediaPlayUtil();
        }
        return instance;
    }

    /**
     * 准备播放 path 指向的音频；之前的播放会被停止
     */
    public void init(String path) {
        // Releasing first keeps at most one native player alive at a time.
        release();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            OtherUtil.logE("MediaPlayUtil", "init " + path, e);
            release();
        }
    }

    /**
     * 从当前位置开始(或继续)播放
     */
    public void play() {
        // Not playing covers both prepared and paused states, so this call either starts or
        // resumes playback.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * 停止并释放播放器，再次播放须先 init
     */
    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        release();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
