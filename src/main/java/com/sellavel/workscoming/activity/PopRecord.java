/*
 * Records a voice note while the button is held. ACTION_DOWN creates a MediaRecorder writing
 * AMR-NB to a timestamped file in the external cache directory, or in the internal one when there
 * is none. ACTION_UP or ACTION_CANCEL stops it. A stop that fails, as when the press is too short,
 * deletes the file and keeps the popup open; otherwise the whole seconds held are returned and the
 * popup closes. recorder is the shared state: it is non-null only while recording, and the error
 * path, stopRecord and onDestroy each release it and set it to null.
 */
package com.sellavel.workscoming.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * 录音弹窗：按住按钮录音，松开结束。录音文件路径（"RecordResult"）和时长秒数（"RecordTime"）
 * 以结果码 335 交回发单页面；路径同时存入 SharedPreferences "AudioPath" 的 "path"，发单页面关闭时清除
 */
public class PopRecord extends Activity implements View.OnTouchListener, View.OnClickListener {

    private static final int RESULT_RECORD = 335;
    private TextView hint;
    private MediaRecorder recorder;
    private String path;
    /**
     * Wall-clock time when recording began; the returned length counts from here.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);
        int padding = dp(16);
        layout.setPadding(padding, padding, padding, padding);

        hint = new TextView(this);
        hint.setText("按住按钮开始录音，松开结束");
        layout.addView(hint);

        Button record = new Button(this);
        record.setText("按住说话");
        record.setOnTouchListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = padding;
        layout.addView(record, params);

        TextView cancel = new TextView(this);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(padding, padding, padding, 0);
        cancel.setOnClickListener(this);
        layout.addView(cancel);

        setContentView(layout);
        // 贴在屏幕底部的弹窗
        getWindow().setGravity(Gravity.BOTTOM);
        // Full width and only as tall as its content, so the popup sits as a strip along the
        // bottom.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel text uses this listener. It closes without setResult, so the caller gets
        // RESULT_CANCELED and no data.
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopRecord();
                break;
        }
        // Returning false leaves the event to the Button's own touch handling as well.
        return false;
    }

    private void startRecord() {
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // The millisecond timestamp gives each take its own file name.
        path = new File(dir, "record_" + System.currentTimeMillis() + ".amr").getPath();
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, then prepare
            // and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            // Taken after start, so setup time is not counted.
            startTime = System.currentTimeMillis();
            hint.setText("正在录音，松开结束");
        } catch (IOException | RuntimeException e) {
            recorder.release();
            // With recorder null, the coming ACTION_UP finds nothing to stop.
            recorder = null;
            hint.setText("无法录音");
        }
    }

    private void stopRecord() {
        if (recorder == null) {
            return;
        }
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 按下即松开时还没有录到声音
            recorded = false;
        }
        recorder.release();
        recorder = null;
        if (!recorded) {
            new File(path).delete();
            hint.setText("录音时间太短，请按住按钮录音");
            return;
        }
        // Integer division drops the fraction: 2,999 ms gives 2, and a take under one second gives
        // 0.
        long seconds = (System.currentTimeMillis() - startTime) / 1000;
        getSharedPreferences("AudioPath", MODE_PRIVATE).edit().putString("path", path).apply();
        Intent data = new Intent();
        data.putExtra("RecordResult", path);
        data.putExtra("RecordTime", String.valueOf(seconds));
        setResult(RESULT_RECORD, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Leaving while the button is still held releases the microphone here.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        super.onDestroy();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
