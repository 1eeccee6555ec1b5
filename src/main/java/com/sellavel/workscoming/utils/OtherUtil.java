/*
 * Groups helpers that share no state beyond the SD_ROOT constant. They cover logging gated by the
 * server address in NetTasks, version lookup through PackageManager, APK installation, path
 * builders for external storage and cache, file copying and size checks, and UI helpers for dp
 * conversion, dialing, animated navigation and drawable tinting. Paths built on getSDRoot assume
 * external storage, while getSDAppPath checks the mount state and getCacheDir falls back to
 * internal storage.
 */
package com.sellavel.workscoming.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.DisplayMetrics;
import android.util.Log;

import com.sellavel.workscoming.R;
import com.sellavel.workscoming.utils.net.NetTasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 杂项工具：日志、版本信息、文件目录、尺寸换算、图标着色等
 */
public class OtherUtil {

    /** 外部存储上本应用的根目录 */
    private static final String SD_ROOT = "HuoLaiLe";

    /*-------------------------------- 日志 --------------------------------*/

    /**
     * 调试模式：连接测试服务器(newtest)时为调试模式，与友盟统计的调试开关一致
     */
    public static boolean isDebug() {
        // Evaluated on every call, so a change to NetTasks.URL takes effect at once; the address
        // is lower-cased first, so "NewTest" also counts.
        return NetTasks.URL.toLowerCase().contains("newtest");
    }

    /** 调试日志，只在调试模式下输出 */
    public static void logD(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void logD(String tag, String msg, Throwable throwable) {
        if (isDebug()) {
            Log.d(tag, msg, throwable);
        }
    }

    /** 错误日志，总是输出 */
    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logE(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    /**
     * 输出设备信息到调试日志
     */
    public static void showDeviceInfo(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Goes through logD, so nothing is printed outside debug mode.
        logD("DeviceInfo", "brand:" + Build.BRAND + " model:" + Build.MODEL
                + " android:" + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")"
                + " screen:" + metrics.widthPixels + "x" + metrics.heightPixels
                + " density:" + metrics.density + " app:" + getVersion(activity));
    }

    /*-------------------------------- 版本 --------------------------------*/

    /**
     * 应用的版本名称(versionName)，取不到时为空字符串
     */
    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionName is null when the manifest does not set one, so both null cases map to "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 应用的版本号(versionCode)，取不到时为 "0"
     */
    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The int versionCode is returned as text; for example, 12 becomes "12".
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for basic package info only, which already includes both version
            // fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            logE("OtherUtil", "getPackageInfo", e);
            return null;
        }
    }

    /**
     * 安装下载好的安装包。Android 7.0 起经 FileProvider(授权名为 包名.fileprovider)把文件交给安装程序。
     */
    public static void installApk(Context context, String apkPath) {
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a provider declared for this package; otherwise
            // getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            // The installer runs in another app and can open the content URI only through this
            // temporary read grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before Android 7.0, a plain file URI can be passed to another app directly.
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Lets the call work from a non-Activity context, such as a service or the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /*-------------------------------- 目录 --------------------------------*/

    private static String getSDRoot() {
        // The File returned by getExternalStorageDirectory is concatenated as its path, giving
        // <storage>/HuoLaiLe.
        return Environment.getExternalStorageDirectory() + "/" + SD_ROOT;
    }

    /**
     * 缓存目录：外部缓存可用时用外部缓存，否则用内部缓存(清理缓存时一并删除)
     */
    private static File getCacheDir(Context context) {
        File cache = context.getExternalCacheDir();
        // getExternalCacheDir is null when shared storage is unavailable.
        return cache != null ? cache : context.getCacheDir();
    }

    /**
     * 安装包(与增量包)的下载目录，与下载服务所用的 HuoLaiLe/app 相同；没有外部存储时用应用内部目录
     */
    public static String getSDAppPath(Context context) {
        // Only mounted external storage is used; storage that is read-only or missing switches to
        // files/app.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return getSDRoot() + "/app";
        }
        return new File(context.getFilesDir(), "app").getPath();
    }

    /**
     * 压缩后的上传图片所在的缓存目录
     */
    public static String getCacheSmallImgPath(Context context) {
        // The directory is only named here, not created.
        return new File(getCacheDir(context), "img/small").getPath();
    }

    /**
     * 录音所在的缓存目录
     */
    public static String getCacheVoicePath(Context context) {
        return new File(getCacheDir(context), "voice").getPath();
    }

    /**
     * 外部存储上的录音目录
     */
    public static String getSDVoicePath() {
        return getSDRoot() + "/voice";
    }

    /**
     * 个人主页背景图片所在目录
     */
    public static String getBGImgPath() {
        return getSDRoot() + "/img/bg";
    }

    /**
     * 某个账号(手机号)的个人主页背景图片文件名
     */
    public static String getUserInfoBg(String phone) {
        // The phone string is inserted verbatim; for example, "abc" gives "userinfo_bg_abc.jpg".
        return "userinfo_bg_" + phone + ".jpg";
    }

    /**
     * 复制文件到目录 dirPath 下，文件名为 name；目录不存在时创建
     *
     * @return 复制成功时为 true
     */
    public static boolean saveFile(String srcPath, String name, String dirPath) {
        File src = new File(srcPath);
        File dir = new File(dirPath);
        // Fails early when the source is not a regular file, or when the target directory neither
        // exists nor can be created.
        if (!src.isFile() || (!dir.exists() && !dir.mkdirs())) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // An existing file with the same name is overwritten, not appended to.
            out = new FileOutputStream(new File(dir, name));
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of file, and only the bytes read in each pass are written.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            logE("OtherUtil", "saveFile", e);
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                logE("OtherUtil", "saveFile", e);
            }
        }
    }

    /**
     * 本地文件是否大于 maxSize 字节；不存在的文件(如网络地址)不算超出
     */
    public static boolean isOutMaxFileSize(int maxSize, String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // For example, with maxSize 1024 a 2048-byte file is over the limit, while a URL is not a
        // local file and gives false.
        return file.isFile() && file.length() > maxSize;
    }

    /**
     * 以逗号分隔的多个本地文件中是否有大于 maxSize 字节的；只有一个路径时与 isOutMaxFileSize 相同
     */
    public static boolean isOutMaxFileSizeInList(int maxSize, String paths) {
        if (paths == null) {
            return false;
        }
        // Each piece is trimmed, so "a.jpg, b.jpg" checks both files; an empty piece is not a file
        // and never counts.
        for (String path : paths.split(",")) {
            if (isOutMaxFileSize(maxSize, path.trim())) {
                return true;
            }
        }
        return false;
    }

    /*-------------------------------- 界面 --------------------------------*/

    /**
     * dp 转 px(四舍五入)
     */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // and adding 0.5 gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 打开拨号界面并填入号码
     */
    public static void callTel(Context context, String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        // An Activity can start another in its own task; any other context needs NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 以应用统一的页面切换动画打开页面
     */
    public static void startByAnimation(Activity activity, Intent intent) {
        activity.startActivity(intent);
        // Must follow startActivity immediately for the custom enter and exit animations to
        // replace the default ones.
        activity.overridePendingTransition(R.anim.activity_move_in, R.anim.activity_alpha_out);
    }

    /**
     * 把图标资源着色为 color
     */
    public static Drawable tintDrawable(Context context, @DrawableRes int resId, int color) {
        return tintDrawable(context, resId, color, false);
    }

    /**
     * 把图标资源着色为 color
     *
     * @param mutate 为 true 时着色只作用于返回的这一个 Drawable，不影响同一资源的其他实例
     */
    public static Drawable tintDrawable(Context context, @DrawableRes int resId, int color, boolean mutate) {
        return tint(ContextCompat.getDrawable(context, resId), color, mutate);
    }

    /**
     * 把位图着色为 color
     */
    public static Drawable tintDrawable(Context context, Bitmap bitmap, int color) {
        // The BitmapDrawable is newly built with its own state, so it is tinted without mutate.
        return tint(new BitmapDrawable(context.getResources(), bitmap), color, false);
    }

    private static Drawable tint(Drawable drawable, int color, boolean mutate) {
        // mutate must run before wrap so that the wrapper holds the private copy; wrap lets
        // setTint work on API levels without native tinting.
        Drawable wrapped = DrawableCompat.wrap(mutate ? drawable.mutate() : drawable);
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
