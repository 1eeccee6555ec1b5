/*
 * Installs itself as the default uncaught-exception handler. Each crash is written, with device
 * and version details, to a new timestamped file; a notification then carries the stack trace and
 * file path, and the exception goes on to the handler that was replaced. outputTextFile appends
 * time-stamped lines to a per-day file in the same directory, and removeLog empties that
 * directory. All file work uses the context stored by init, so nothing is written before init
 * runs.
 */
package com.sellavel.workscoming.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.sellavel.workscoming.activity.other.ErrorActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 异常收集：未捕获的异常写入日志文件，并发出通知，点击通知打开 ErrorActivity 提交该日志；
 * 也用于记录已捕获的异常与运行日志。日志放在应用的 files/log 目录(优先外部存储)。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static CrashHandler instance;

    private Context context;

    /**
     * The handler installed before init, kept so the exception still reaches it after the log is
     * written; null when none was set.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 设为默认的未捕获异常处理器；系统原来的处理器仍在最后被调用(结束进程)
     */
    public void init(Context context) {
        // The application context lives as long as the process, so this singleton keeps no
        // Activity alive.
        this.context = context.getApplicationContext();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Must come after the previous handler is read on the line above; otherwise this instance
        // would be saved as its own successor and call itself.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Throwable is caught so that a failure while saving or notifying still lets the exception
        // reach the saved handler below.
        try {
            String path = saveCrashInfo2File(context, ex);
            Intent intent = new Intent(context, ErrorActivity.class);
            intent.putExtra(ErrorActivity.ARG_EXCEPTION, Log.getStackTraceString(ex));
            intent.putExtra(ErrorActivity.ARG_FILE_PATH, path);
            // NEW_TASK is required because the application context is not an Activity; CLEAR_TASK
            // opens the error page in a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            NotificationUtil util = NotificationUtil.getInstance();
            util.sendNotification(context, util.createSimpleMessage(context, "程序出现异常", "点击提交错误日志，帮助我们改进", 1, intent),
                    ErrorActivity.NOTIFICATION_ID);
        } catch (Throwable e) {
            Log.e(TAG, "uncaughtException", e);
        }
        if (defaultHandler != null) {
            // On Android this is the system handler, which shows the crash and ends the process.
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // Without one (a plain JVM) only the thread ends, as it would with no handler set.
            Log.e(TAG, "Uncaught exception in thread " + thread.getName(), ex);
        }
    }

    /**
     * 把设备信息与异常堆栈写入一个新的日志文件
     *
     * @return 日志文件路径；无法写入时为 null
     */
    public String saveCrashInfo2File(Context context, Throwable ex) {
        Log.e(TAG, "saveCrashInfo2File", ex);
        File dir = getLogDir(context);
        if (dir == null) {
            return null;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(new Date());
        // The millisecond remainder (0 to 999) keeps two crashes in the same second from sharing a
        // name; a crash 317 ms past the second adds -317.
        File file = new File(dir, "crash-" + time + "-" + System.currentTimeMillis() % 1000 + ".log");
        StringBuilder sb = new StringBuilder();
        sb.append("time=").append(time).append('\n');
        sb.append("versionName=").append(OtherUtil.getVersion(context)).append('\n');
        sb.append("versionCode=").append(OtherUtil.getVersionCode(context)).append('\n');
        sb.append("brand=").append(Build.BRAND).append('\n');
        sb.append("model=").append(Build.MODEL).append('\n');
        sb.append("android=").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(")\n\n");
        sb.append(Log.getStackTraceString(ex));
        // append is false, so a new file is written; the path is returned only when the whole text
        // was written.
        return write(file, sb.toString(), false) ? file.getPath() : null;
    }

    /**
     * 追加一行运行日志(带时间)到当天的日志文件
     */
    public static void outputTextFile(String text) {
        Log.e(TAG, "" + text);
        // Uses the context that init stored; without one, getLogDir returns null and the line goes
        // only to Logcat.
        File dir = getLogDir(getInstance().context);
        if (dir == null) {
            return;
        }
        Date now = new Date();
        // One file per calendar day, so every line from the same day appends to the same file.
        File file = new File(dir, "log-" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now) + ".txt");
        write(file, new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(now) + " " + text + "\n", true);
    }

    /**
     * 删除所有日志文件
     */
    public static void removeLog() {
        File dir = getLogDir(getInstance().context);
        // Deletes each entry directly inside the log directory; a subdirectory is removed only if
        // it is empty, since File.delete does not recurse.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * 日志目录；尚未 init 且没有 context 时为 null
     */
    private static File getLogDir(Context context) {
        if (context == null) {
            return null;
        }
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is used instead.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "log");
        // exists is checked first because mkdirs returns false for a directory that already
        // exists.
        return dir.exists() || dir.mkdirs() ? dir : null;
    }

    private static boolean write(File file, String text, boolean append) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, append);
            writer.write(text);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "write " + file, e);
            return false;
        } finally {
            // Closing in finally releases the file handle on both success and failure, and it
            // flushes the written text.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.e(TAG, "close " + file, e);
                }
            }
        }
    }
}
