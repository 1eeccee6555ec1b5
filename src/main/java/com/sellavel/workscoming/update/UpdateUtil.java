/*
 * Checks a server for a newer app version, asks the user through a dialog, and then either
 * downloads the package here or hands the link to a background service. checkUpdate sends the
 * installed version code, turns the reply's result into a state, stores the reply in upDataBundle,
 * and then shows a forced or optional dialog or calls the not-update listener. update reads that
 * bundle, so a successful check must come first. For forced updates, downloadApk saves a full
 * package or a patch into the app folder, and toUpdate installs it or starts the patch task, whose
 * outcome returns through onPatchSuccess and onPatchError.
 */
package com.sellavel.workscoming.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.melsanor.liuj.incrementalupdating.IncrementalUtil;
import com.squareup.okhttp.Request;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.R;
import com.sellavel.workscoming.dialog.LAlertDialog;
import com.sellavel.workscoming.dialog.LoadDialog;
import com.sellavel.workscoming.dialog.ProgressDialog;
import com.sellavel.workscoming.https.MyOkHttp;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.service.DataService;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.net.HttpRequest;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.utils.net.TaskUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * Implements the patch callback so the task started in toUpdate can report back to this same
 * instance.
 */
public class UpdateUtil
        implements IncrementalUtil.IncrementalCallback {
    public static final String DOWN_LINK = "DOWN_LINK";
    /**
     * A link containing this text anywhere, not only at the end, is saved under patchPath instead
     * of apkPath.
     */
    public static final String PATCH_SUFFIX = "hup";
    /**
     * States come from result "1", "2" and "3"; any other result leaves the state 0, which matches
     * no case, so nothing is shown.
     */
    private static final int HAVE_TO = 1;
    private static final int NEED_TO = 2;
    private static final int NOTHING = 3;
    private static final String MSG = "MSG";
    private static final String STATE = "STATE";
    private static final String VER_NAME = "VER_NAME";
    /**
     * One shared instance, so the download flag and the last reply survive across screens.
     */
    private static UpdateUtil updateUtil;
    /**
     * Static and replaced on every getInstance call, so checkUpdate uses the client most recently
     * passed in.
     */
    private static MyOkHttp mMyOkHttp;
    /**
     * Bare file names; they are joined with OtherUtil.getSDAppPath when a download is saved or
     * looked up.
     */
    private final String patchPath;
    private final String apkPath;
    /**
     * Set while a forced download runs and cleared on success or error; checkUpdate returns at
     * once while it is set.
     */
    private boolean isDownLoading = false;
    private boolean isShowLoadDialog = false;
    /**
     * Null until a non-null reply arrives; update and the retry handler read it.
     */
    private Bundle upDataBundle;
    private Activity activity;
    private Dialog loadDilaog;
    private ProgressDialog progressDialog;
    private OnNotUpdateListener onNotUpdateListener;

    private UpdateUtil(Activity activity) {
        this.activity = activity;
        apkPath = "HuoLaiLe.apk";
        patchPath = "HuoLaiLe.hup";
    }

    /**
     * Builds the instance only once, but swaps in the given activity and client on every call, so
     * dialogs and toasts go to the latest caller.
     */
    public static synchronized UpdateUtil getInstance(Activity activity, MyOkHttp myOkHttp) {
        if (updateUtil == null) {
            synchronized (UpdateUtil.class) {
                if (updateUtil == null) {
                    updateUtil = new UpdateUtil(activity);
                }
            }
        }
        mMyOkHttp = myOkHttp;
        updateUtil.activity = activity;
        return updateUtil;
    }

    /**
     * Does nothing while a download is running, so a second check cannot start a second download.
     */
    public void checkUpdate() {
        if (isDownLoading) {
            return;
        }
        // The loading dialog only appears if setShowLoadDialog(true) was called before this.
        if (isShowLoadDialog) {
            loadDilaog = LoadDialog.getInstance(activity, "检查更新", "正在检查更新，请稍等。。。", false);
        }
        NetTasks.checkUpdate2(activity, mMyOkHttp, OtherUtil.getVersionCode(activity), new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                // With a null reply nothing more runs, and the loading dialog stays shown.
                if (jsonObject != null) {
                    if (loadDilaog != null) {
                        loadDilaog.dismiss();
                        loadDilaog = null;
                    }
                    Bundle bundle = new Bundle();
                    int state = 0;
                    // optString yields an empty string for a missing key, which matches no case
                    // and keeps state at 0.
                    String stateStr = jsonObject.optString("result");
                    switch (stateStr) {
                        case "1":
                            state = HAVE_TO;
                            break;
                        case "2":
                            state = NEED_TO;
                            break;
                        case "3":
                            state = NOTHING;
                            break;
                    }
                    bundle.putInt(STATE, state);
                    // Without an info object the bundle has no message, version name or link, so
                    // later getString calls return null.
                    JSONObject app = jsonObject.optJSONObject("info");
                    if (app != null) {
                        bundle.putString(MSG, app.optString("update_msg"));
                        bundle.putString(VER_NAME, app.optString("version_name"));
                        bundle.putString(DOWN_LINK, app.optString("app_down_link"));
                    }
                    // Stored before any dialog is built, because the button handlers and update
                    // read the link and state from here.
                    upDataBundle = bundle;
                    switch (bundle.getInt(STATE, 0)) {
                        // Forced update: the dialog offers only the update button.
                        case HAVE_TO:
                            if (activity != null) {
                                // Any exception while building or showing the dialog is swallowed,
                                // and no dialog appears.
                                try {
                                    new LAlertDialog
                                            .Build(activity)
                                            .setTitleTextStr("发现新版本")
                                            .setRedTextStr("新版本:V" + upDataBundle.getString(VER_NAME))
                                            .setBlackTextStr(upDataBundle.getString(MSG))
                                            .setEnterBtnStr("立即更新")
                                            .setRightListener(new LAlertDialog.LAlertDialogClickListener() {
                                                @Override
                                                public void onClick(LAlertDialog dialog, int which) {
                                                    dialog.dismiss();
                                                    update(upDataBundle.getString(DOWN_LINK));
                                                }
                                            }).setCancal(false)
                                            .setGravityCenter(false)
                                            .build()
                                            .show();
                                    return;
                                } catch (Exception e) {
                                }
                            }
                            return;
                        // Optional update: a second button only closes the dialog, and this branch
                        // does not check activity for null.
                        case NEED_TO:
                            try {
                                new LAlertDialog
                                        .Build(activity)
                                        .setTitleTextStr("发现新版本")
                                        .setRedTextStr("新版本:V" + upDataBundle.getString(VER_NAME))
                                        .setBlackTextStr(upDataBundle.getString(MSG))
                                        .setCancelBtnStr("以后再说")
                                        .setLeftListener(new LAlertDialog.LAlertDialogClickListener() {
                                            @Override
                                            public void onClick(LAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setEnterBtnStr("立即更新")
                                        .setRightListener(new LAlertDialog.LAlertDialogClickListener() {
                                            @Override
                                            public void onClick(LAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                                update(upDataBundle.getString(DOWN_LINK));
                                            }
                                        }).setCancal(false)
                                        .setGravityCenter(false)
                                        .build()
                                        .show();
                                return;
                            } catch (Exception e) {
                            }
                            return;
                        // No update: only the listener hears about it, and no message is shown.
                        case NOTHING:
                            if (onNotUpdateListener != null) {
                                onNotUpdateListener.onNotUpdate();
                            }
                            return;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // The loading dialog is closed before the toast so it does not stay on screen
                // after a failure.
                if (loadDilaog != null) {
                    loadDilaog.dismiss();
                    loadDilaog = null;
                }
                MyApplication.T(activity, "检查更新失败：" + error_msg);
            }
        });
    }

    /**
     * Picks the saved name from the link, e.g. a link ending in ".hup" is saved as HuoLaiLe.hup
     * and any other as HuoLaiLe.apk.
     */
    private void downloadApk(String downLink) {
        String appName = apkPath;
        if (downLink.contains(PATCH_SUFFIX)) {
            appName = patchPath;
        }
        File patchFile = new File(OtherUtil.getSDAppPath(activity), appName);
        // If a usable file is already in the folder, toUpdate installs or patches it and no
        // download happens; otherwise the download overwrites it.
        if (toUpdate(patchFile.getPath())) {
            return;
        }
        // Maximum 100 and start 0, matching the percentage computed in onUIProgressChange.
        progressDialog = ProgressDialog.newInstance(activity, 100, 0, false);
        progressDialog.setProColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        // Set just before the request so a new checkUpdate is blocked for the whole transfer.
        isDownLoading = true;
        NetTasks.downloadFile(downLink, appName, OtherUtil.getSDAppPath(activity), new HttpRequest.DownloadOnUICallBack(activity) {
            @Override
            public void onUIError(int errorCode, Request request, Exception e) {
                // Clears the flag first so a retry or a new check can start again.
                isDownLoading = false;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                try {
                    new LAlertDialog
                            .Build(activity)
                            .setTitleTextStr("提示")
                            .setRedTextStr("下载失败")
                            .setBlackTextStr("是否重试？\n" + e.getMessage())
                            .setCancelBtnStr("以后再说")
                            .setLeftListener(new LAlertDialog.LAlertDialogClickListener() {
                                @Override
                                public void onClick(LAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setEnterBtnStr("重新下载")
                            .setRightListener(new LAlertDialog.LAlertDialogClickListener() {
                                @Override
                                public void onClick(LAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                    // Retry goes back through update with the stored link, so the
                                    // stored state again decides how to download.
                                    update(upDataBundle.getString(DOWN_LINK));
                                }
                            })
                            .setGravityCenter(false)
                            .build()
                            .show();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onUIProgressChange(float progress, long allLength, long downLength) {
                // Multiplies progress by 100 and truncates, e.g. 0.456 becomes 45.
                int currentValue = new Double(progress * 100).intValue();
                if (progressDialog != null) {
                    progressDialog.setHavingInt(currentValue);
                }
            }

            @Override
            public void onUIDownLoadSuccess(String path) {
                isDownLoading = false;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                File file = new File(path);
                // The saved file is checked again before handing it to toUpdate, and a missing
                // file only shows a toast.
                if (file.exists()) {
                    toUpdate(path);
                } else {
                    MyApplication.T(activity, "下载文件丢失");
                }
            }
        });
    }

    /**
     * A missing state reads as NEED_TO. Only a forced update downloads here with a progress
     * dialog; every other state passes the link to DataService as an update task.
     */
    public void update(String downLink) {
        if (upDataBundle.getInt(STATE, NEED_TO) == HAVE_TO) {
            downloadApk(downLink);
        } else {
            Intent intent = new Intent(activity, DataService.class);
            intent.putExtra("APP_URL", downLink);
            intent.putExtra("TASK_TYPE", DataService.TASK_TYPE_UPDATE_APP);
            activity.startService(intent);
        }
    }

    public void setOnNotUpdateListener(OnNotUpdateListener l) {
        onNotUpdateListener = l;
    }

    public interface OnNotUpdateListener {
        void onNotUpdate();
    }

    /**
     * Moves to the UI thread because toUpdate shows toasts and may start installation; the path
     * still has to contain "apk" and be newer to install.
     */
    @Override
    public void onPatchSuccess(final String path) {
        final File file = new File(path);
        if (file.exists()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toUpdate(path);
                }
            });
        } else if (!file.exists()) {
            MyApplication.T(activity, "下载的安装包不存在");
        }
    }

    /**
     * The installed package's own file path, from its ApplicationInfo.
     */
    public static String getOldApkPath(Context context) {
        final ApplicationInfo applicationInfo = context.getApplicationContext()
                .getApplicationInfo();
        final String sourceDir = applicationInfo.sourceDir;
        return sourceDir;
    }

    //true 更新
    public static boolean compare(PackageInfo apkInfo, Context context) {
        boolean isNewer = false;
        if (apkInfo != null) {
            // 安装包的版本号
            int versionCode = apkInfo.versionCode;
            // 安装包的包名
            String packageName = apkInfo.packageName;
            String packageName_local = context.getPackageName();
            if (packageName.equals(packageName_local)) {
                // 得到packagemanager对象
                PackageManager pm = context.getPackageManager();
                // 得到本地应用的包信息
                PackageInfo packageInfoLocal = null;
                try {
                    packageInfoLocal = pm.getPackageInfo(packageName_local, 0);
                    // 本地应用的版本号
                    int versionCode_local = packageInfoLocal.versionCode;
                    if (versionCode > versionCode_local) {
                        isNewer = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return isNewer;
    }

    /**
     * Reads package details from a file without installing it; this gives null if the file cannot
     * be parsed, and compare then returns false.
     */
    public static PackageInfo getApkInfo(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        return info;
    }

    public static boolean compareAPK(Context context, String apkPath) {
        return compare(getApkInfo(context, apkPath), context);
    }

    /**
     * Affects only checks started after this call.
     */
    public void setShowLoadDialog(boolean isShowLoadDialog) {
        this.isShowLoadDialog = isShowLoadDialog;
    }

    @Override
    public void onPatchError(final String msg, final Exception e) {
        // Shown on the UI thread, with the patch task's message followed by the exception message.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.T(activity, msg + "E:" + e.getMessage());
            }
        });
    }

    /**
     * True means this method took over: it started installation or the patch task. Matching is
     * done on the whole path string, checking "apk" before "hup".
     */
    private boolean toUpdate(String path) {
        if (path.contains("apk")) {
            // An archive that is not newer, or cannot be read, falls through to false so a new
            // download replaces it.
            if (compareAPK(activity, path)) {
                MyApplication.T(activity, "安装包已下载，立即进行安装");
                OtherUtil.installApk(activity, path);
                return true;
            }
        } else if (path.contains("hup") && new File(path).exists()) {
            MyApplication.T(activity, "请稍等，正在检查安装包");
            // Patches against HuoLaiLe.apk in the app folder, not the installed package, with this
            // instance as callback; it returns true before the patch finishes.
            TaskUtils.get().runAs(IncrementalUtil.createIncrementalTesk(
                    activity,
                    new File(OtherUtil.getSDAppPath(activity), "HuoLaiLe.apk").getPath(),
                    path,
                    this));
            return true;
        }
        // Reached when the package is not newer, the patch file is missing, or the name matches
        // neither; downloadApk then downloads.
        return false;
    }
}
