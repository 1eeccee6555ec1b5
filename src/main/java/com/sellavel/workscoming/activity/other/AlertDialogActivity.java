/*
 * Hosts a stack of alert dialogs built from push messages, with only the newest one visible. Every
 * intent, at creation or through onNewIntent, colors the background and is routed by its
 * ALERT_TYPE through show to a builder. addDialog makes each dialog non-cancelable and undimmed
 * and appends it to dialogs. It also maps the dialog's token to its notification id. Dismissing a
 * dialog cancels its notification and shows the previous dialog again, or closes the activity when
 * none are left. From five dialogs on, a floating button appears that dismisses them all at once.
 * Touches on a dialog window that fall inside the button's bounds are forwarded to it.
 */
package com.sellavel.workscoming.activity.other;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.FloatingActionButton;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.activity.order.OrderListMineActivity;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.dialog.OrderRecommendDialog;
import com.sellavel.workscoming.utils.CrashHandler;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.net.TaskUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 显示Alert的Dialog有参数接受
 */
public class AlertDialogActivity extends BaseActivity implements DialogInterface.OnDismissListener,
        MediaPlayer.OnCompletionListener {

    /**
     * 背景色参数
     */
    public static final String BACKGROUND_COLOR = "BACKGROUND_COLOR";
    /**
     * alert类型的参数
     */
    public static final String ALERT_TYPE = "ALERT_TYPE";
    /**
     * 消息的参数
     */
    public static final String ALERT_DIALOG_EXTRAS = "ALERT_DIALOG_EXTRAS";
    /**
     * 消息的ID
     */
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
    /**
     * 占位
     */
    public static final int TYPE_EMPTY = 0;
    /**
     * 订单推荐的显示
     */
    public static final int TYPE_ORDER_RECOMMEND_DIALOG = 1;
    /**
     * 订单状态改变
     */
    public static final int TYPE_ORDER_STATE_CHANGE = 2;

    /**
     * 已经在其他地方登陆了,用户离线
     */
    public static final int TYPE_OUT_LINE = 3;
    /**
     * 单独的Alert 对话框
     */
    public static final int TYPE_ALERT = 4;

    /**
     * 1.0f is full volume on both channels in initBeepSound, and the vibration lasts 200 ms.
     */
    private static final float BEEP_VOLUME = 1.0f;
    private static final long VIBRATE_DURATION = 200L;

    /**
     * 对话框达到此数量时显示清理按钮
     */
    private static final int show_clean_size = 5;

    /**
     * 播放提示音的类
     */
    private MediaPlayer mediaPlayer;
    /**
     * 是否震动
     */
    private boolean vibrate;
    /**
     * 是否播放声音
     */
    private boolean playBeep;

    /**
     * Its color comes from each intent's BACKGROUND_COLOR extra and shows through because
     * addDialog removes the dialog dim.
     */
    private View backgroundView;
    /**
     * 浮动按钮
     */
    private FloatingActionButton floatingActionButton;
    /**
     * 对话框的集合
     */
    private LinkedList<Dialog> dialogs;
    /**
     * 通知管理
     */
    private NotificationManager notificationManager;
    /**
     * 对话框与通知ID的对应关系
     */
    private HashMap<String, Integer> notificationIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_alert_dialog);
        backgroundView = findViewById(R.id.activity_alert_dialog_bg);

        floatingActionButton = (FloatingActionButton) findViewById(R.id.activity_alert_dialog_fab);
        floatingActionButton.setOnClickListener(this);
        // It starts hidden and is shown only once addDialog brings the list to show_clean_size.
        floatingActionButton.hide();

        dialogs = new LinkedList<>();
        notificationIds = new HashMap<>();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The launching intent goes through the same path as every later one.
        onIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The top dialog is hidden, not dismissed, so it stays in the list and onDismiss does not
        // fire; it is shown again once the dialogs added after it are dismissed.
        if (dialogs.size() > 0) {
            dialogs.get(dialogs.size() - 1).hide();
        }
        onIntent(intent);
    }

    /**
     * 处理Intent中的参数
     */
    public void onIntent(Intent intent) {
        // Without the extra, the default Integer.MIN_VALUE read as ARGB is 0x80000000, a
        // half-transparent black.
        int color = intent.getIntExtra(BACKGROUND_COLOR, Integer.MIN_VALUE);
        backgroundView.setBackgroundColor(color);
        // A missing type gives TYPE_EMPTY, which show ignores, so no dialog is added.
        int type = intent.getIntExtra(ALERT_TYPE, TYPE_EMPTY);
        show(type, intent.getExtras());
    }

    /**
     * 是否播放声音
     */
    private void updatePlayBeep() {
        // The result is true only when the ringer is in normal mode and the user's sound setting
        // allows it; only then is the player prepared.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        if (playBeep) {
            playBeep = SharedPreferencesUtils.isNoticeSound(this);
        }
        if (playBeep) {
            initBeepSound();
        }
    }

    /**
     * Any type other than 1 to 4 falls to default and shows nothing.
     */
    private void show(int type, Bundle extras) {
        switch (type) {
            case TYPE_ORDER_RECOMMEND_DIALOG:
                showOrderRecommendDialog(extras);
                break;
            case TYPE_ORDER_STATE_CHANGE:
                showOrderSateChangeDialog(extras);
                break;
            case TYPE_OUT_LINE:
                showOutLineDialog(extras);
                break;
            case TYPE_ALERT:
                showAlertDialog(extras);
                break;
            default:
                break;
        }
    }

    /**
     * 订单推荐后消息的显示
     */
    private void showOrderRecommendDialog(Bundle extras) {
        // updatePlayBeep must run first so the player is prepared before playBeepSoundAndVibrate.
        // Only order recommendations beep or vibrate.
        updatePlayBeep();
        vibrate = SharedPreferencesUtils.isNoticeVibration(this);
        playBeepSoundAndVibrate();
        // The task gets extras as its only parameter. onBackground turns the push JSON into dialog
        // arguments, and onUISuccess builds the dialog from a bundle of that shape.
        TaskUtils.addTask(new TaskUtils.Task(new TaskUtils.OnUICallBack<Bundle, Bundle>(this) {
            @Override
            public void onUISuccess(Bundle bundle) {
                // A push that could not be parsed gives no bundle: show the earlier dialog again,
                // or close when there is none.
                if (bundle == null) {
                    if (dialogs.isEmpty()) {
                        finish();
                    } else {
                        dialogs.getLast().show();
                    }
                    return;
                }
                Dialog dialog = OrderRecommendDialog.getInstance(content, bundle);
                // Bundle.getInt gives 0 when the push carried no notification id.
                addDialog(dialog, bundle.getInt(NOTIFICATION_ID));
            }

            @Override
            public void onUIError(Exception e, int errorCode, String errorMsg) {

            }

            @Override
            public Bundle onBackground(Bundle[] params) {
                try {
                    Bundle tempBundle = new Bundle();
                    //消息通知的ID
                    tempBundle.putInt(NOTIFICATION_ID, params[0].getInt(NOTIFICATION_ID));
                    String json = params[0].getString(ALERT_DIALOG_EXTRAS);
                    // The JSON must hold a "data" object, or getJSONObject throws. optString
                    // stores "" for each missing field, and "images" is read from the top level,
                    // not from "data".
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    tempBundle.putString("ARG_DESCRIBE", dataObject.optString("describe"));
                    tempBundle.putString("ARG_USER_IMG", dataObject.optString("user_img"));
                    tempBundle.putString("ARG_USER_NAME", dataObject.optString("user_name"));
                    tempBundle.putString("ARG_ADDTIME", dataObject.optString("addtime"));
                    tempBundle.putString("ARG_DISTANCE", dataObject.optString("distance"));
                    tempBundle.putString("ARG_ID", dataObject.optString("id"));
                    tempBundle.putString("ARG_ORDER_TIME", dataObject.optString("order_time"));
                    tempBundle.putString("ARG_PRICE", dataObject.optString("price"));
                    tempBundle.putString("ARG_TITLE", dataObject.optString("title"));
                    tempBundle.putString("ARG_TYPE_COLOR", dataObject.optString("type_color"));
                    tempBundle.putString("ARG_TYPE_NAME", dataObject.optString("type_name"));
                    JSONArray images = jsonObject.optJSONArray("images");
                    // ARG_IMAGES is put only for a non-empty array, so a dialog built without
                    // images finds no such key.
                    if (images != null && images.length() > 0) {
                        String[] array = new String[images.length()];
                        for (int i = 0; i < array.length; i++) {
                            array[i] = images.getString(i);
                        }
                        tempBundle.putStringArray("ARG_IMAGES", array);
                    }
                    return tempBundle;
                } catch (Exception e) {
                    // Any parse failure is written out by CrashHandler, and the null result below
                    // reaches the null branch of onUISuccess.
                    CrashHandler.getInstance().saveCrashInfo2File(content, e);
                }
                return null;
            }
        }, new Bundle[]{extras}));

    }

    private void showOrderSateChangeDialog(Bundle extras) {
        // "知道了" only dismisses. "去看看" opens the user's order list first, and both go through
        // onDismiss, so the next dialog in the stack reappears.
        Dialog dialog = LAlertDialog.getInstance(this, "活来了提醒您", extras.getString(ALERT_DIALOG_EXTRAS),
                "知道了", new LAlertDialog.LAlertDialogClickListener() {
                    @Override
                    public void onClick(LAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }, "去看看", new LAlertDialog.LAlertDialogClickListener() {
                    @Override
                    public void onClick(LAlertDialog dialog, int which) {
                        Intent intent = new Intent(AlertDialogActivity.this, OrderListMineActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
        addDialog(dialog, extras.getInt(NOTIFICATION_ID));
    }

    private void showOutLineDialog(Bundle extras) {
        // Clearing each listener before dismissing keeps onDismiss from re-showing other dialogs
        // or closing the activity mid-loop, so the notifications are cancelled here instead.
        for (Dialog dialog : dialogs) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            Integer id = notificationIds.remove(getDialogToken(dialog));
            if (id != null) {
                notificationManager.cancel(id);
            }
        }
        // After clearing, the offline notice is the only dialog in the stack.
        dialogs.clear();
        Dialog dialog = LAlertDialog.getInstance(this, "活来了提醒您", extras.getString(ALERT_DIALOG_EXTRAS), "知道了", new LAlertDialog.LAlertDialogClickListener() {
            @Override
            public void onClick(LAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        });
        addDialog(dialog, extras.getInt(NOTIFICATION_ID));
    }

    /**
     * 显示Alert类型的Dialog
     */
    private void showAlertDialog(Bundle extras) {
        Dialog dialog = LAlertDialog.getInstance(this, "活来了提醒您", extras.getString(ALERT_DIALOG_EXTRAS), "知道了", new LAlertDialog.LAlertDialogClickListener() {
            @Override
            public void onClick(LAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        });
        addDialog(dialog, extras.getInt(NOTIFICATION_ID));
    }

    /**
     * 播放提示音并震动
     */
    private void playBeepSoundAndVibrate() {
        // mediaPlayer stays null when sound is disabled or preparing the resource failed, so
        // nothing plays then.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // For example, with six dialogs, dismissing one leaves five and the button stays;
        // dismissing another leaves four, so the button hides, and the new last dialog is shown.
        if (dialogs != null && dialogs.size() > 0) {
            dialogs.remove(dialog);
            Integer id = notificationIds.get(getDialogToken(dialog));
            if (id != null) {
                notificationManager.cancel(id);
            }

            if (dialogs.size() > 0) {
                if (dialogs.size() < show_clean_size) {
                    floatingActionButton.hide();
                }
                dialogs.getLast().show();
                return;
            }
        }
        // Reached when the list is empty. super.onBackPressed is called directly because this
        // class's own onBackPressed does nothing, and it closes the activity.
        if (dialogs.size() < show_clean_size) {
            floatingActionButton.hide();
        }
        super.onBackPressed();
    }

    private String getDialogToken(DialogInterface dialog) {
        // addDialog and onDismiss key notificationIds by this same text, so both must derive it
        // the same way.
        return dialog.toString();
    }

    /**
     * 初始化提示音
     */
    private void initBeepSound() {
        // The player is created once and reused for every later beep.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.notificaton_sound);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The descriptor is closed once setDataSource has taken it, and the synchronous
                // prepare lets playBeepSoundAndVibrate call start right away.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On IOException the player is dropped, which silences later beeps without further
                // errors.
                mediaPlayer = null;
            }
        }
    }

    /**
     * The back key is ignored here, and the dialogs are non-cancelable, so the screen closes only
     * through the dialog buttons or the floating button.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Rewinding after each playback makes the next start play the sound from the beginning.
        mediaPlayer.seekTo(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_alert_dialog_fab:
                // Listeners are removed first so these dismissals do not re-show dialogs; the
                // activity is then finished directly.
                for (Dialog dialog : dialogs) {
                    dialog.setOnDismissListener(null);
                    dialog.dismiss();
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player holds native resources, so it is released when the activity is destroyed.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void addDialog(Dialog dialog, Integer notificationId) {
        dialog.setOnDismissListener(this);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A dim amount of 0 keeps the dialog from darkening the background color chosen by the
        // intent.
        layoutParams.dimAmount = 0f;
        window.setAttributes(layoutParams);
        // Wrapping the window callback lets touches on the dialog window reach the floating
        // button, which sits in the activity beneath the dialog.
        Window.Callback callback = new DialogWindowCallBack(window.getCallback());
        window.setCallback(callback);
        dialogs.addLast(dialog);
        notificationIds.put(getDialogToken(dialog), notificationId);
        // For example, adding the fifth dialog makes the size 5, which meets show_clean_size, and
        // the button appears.
        if (dialogs.size() >= show_clean_size) {
            floatingActionButton.show();
        }
    }

    private class DialogWindowCallBack extends com.sellavel.workscoming.utils.DialogWindowCallBack {

        /**
         * These bounds are taken once from the button's layout position on the first touch and
         * reused for every later event.
         */
        private Rect rect;

        public DialogWindowCallBack(Window.Callback callback) {
            super(callback);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            boolean result;
            if (rect == null && floatingActionButton != null) {
                rect = new Rect(floatingActionButton.getLeft(),
                        floatingActionButton.getTop(),
                        floatingActionButton.getRight(),
                        floatingActionButton.getBottom());
            }
            // A touch inside the bounds clicks the button and is consumed; every other event goes
            // on to the dialog's own window callback.
            if (rect != null && rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                floatingActionButton.callOnClick();
                result = true;
            } else {
                result = super.dispatchTouchEvent(event);
            }
            return result;
        }
    }
}
