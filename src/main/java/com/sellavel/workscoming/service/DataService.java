/*
 * Runs background jobs chosen by an int extra: refreshing the local city and county tables from
 * the server, downloading an app package through the system DownloadManager, or handling an
 * already downloaded package or patch. Each accepted start raises a static counter, and the job
 * paths post HANDLER_TASKEND to the main-thread handler, which lowers it and stops the service
 * once it drops below 1. The id of the latest download is kept in shared preferences, so a later
 * update start can inspect that download instead of enqueuing blindly. Patch results arrive
 * through the IncrementalCallback methods and are posted to the same handler, which re-enters
 * toUpdate on success or falls back to a full download on error.
 */
package com.sellavel.workscoming.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.melsanor.liuj.incrementalupdating.IncrementalUtil;
import com.sellavel.workscoming.MyApplication;
import com.sellavel.workscoming.https.MyOkHttp;
import com.sellavel.workscoming.https.response.JsonResponseHandler;
import com.sellavel.workscoming.update.UpdateUtil;
import com.sellavel.workscoming.utils.CityDatabaseHelper;
import com.sellavel.workscoming.utils.OtherUtil;
import com.sellavel.workscoming.utils.SharedPreferencesUtils;
import com.sellavel.workscoming.utils.net.NetTasks;
import com.sellavel.workscoming.utils.net.TaskUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataService extends Service implements IncrementalUtil.IncrementalCallback{

    private MyOkHttp myOkHttp;

    public static final int HANDLER_TASKEND = 0x2a4;//任务结束
    private static final int HANDLER_PATCH_SUCCESS = 0x2a6;
    private static final int HANDLER_PATCH_ERROR = 0x2a5;
    private String appDownloadUrl;
    private String appMD5;

    public static final String TASK_TYPE = "TASK_TYPE";
    public static final int TASK_TYPE_UPDATE_CITY = 0x290;
    public static final int TASK_TYPE_UPDATE_APP = 0x291;
    public static final int TASK_TYPE_UPDATE_PATCH = 0x292;

    public static final String CityViersion = "CityViersion";

    public static final String APP_URL = "APP_URL";
    public static final String APP_MD5 = "APP_MD5";
    public static final String APP_DOWNLOAD_ID = "APP_DOWNLOAD_ID";
    private DownloadManager downloadManager;

    public DataService() {
    }

    /**
     * Static, so it counts jobs across every start command in the process rather than per
     * instance.
     */
    private static int runningTaskCount = 0;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // onDestroy later passes this service to the client's cancel.
        myOkHttp = MyApplication.getInstance().getmMyOkHttp();
        // A missing or unknown type starts no job, leaves the counter unchanged and posts nothing.
        switch (intent.getIntExtra(TASK_TYPE, -1)){
            case TASK_TYPE_UPDATE_CITY:
                runningTaskCount++;
                updateCity(myOkHttp);
                break;
            case TASK_TYPE_UPDATE_APP:
                runningTaskCount++;
                appDownloadUrl = intent.getStringExtra(APP_URL);
                appMD5 = intent.getStringExtra(APP_MD5);
                startUpdateApp();
                break;
            case TASK_TYPE_UPDATE_PATCH:
                runningTaskCount++;
                // The patch task carries a file location in the APP_URL extra and goes straight to
                // toUpdate, skipping the download.
                Uri fDownload = Uri.parse(intent.getStringExtra(APP_URL));
                toUpdate(fDownload);
                break;
        }
        return Service.START_REDELIVER_INTENT;//如果创建Service所在的进程被杀死后，会重新创建该Service。
    }

    /**
     * 检查APP更新
     */
    private void startUpdateApp() {
        // Stored as a long; 0 means no download has been recorded yet.
        long downloadId = (long) SharedPreferencesUtils.get(this, APP_DOWNLOAD_ID, Long.valueOf(0));
        // If the system downloads provider is disabled, the user is sent to its settings screen
        // and the job ends without downloading.
        if (!canDownloadState()) {
            showToast("您已禁用下载管理服务，请开启下载服务");
            updateCanDownloadState();
            handler.sendEmptyMessage(HANDLER_TASKEND);
            return;
        }
        if (downloadManager == null) {
            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        }
        if (downloadManager == null) {
            showToast("对不起，无法唤起下载服务");
            handler.sendEmptyMessage(HANDLER_TASKEND);
            return;
        }
        if (downloadId == 0) {
            updateAPP();
            return;
        }

        // Returns -1 when the system has no row for this id, for example after the download was
        // removed; that falls to the default branch and enqueues a new download.
        int downloadStatus = getDownloadStatus(downloadId);

        switch (downloadStatus) {
            case DownloadManager.STATUS_FAILED:
                updateAPP();
                break;
            case DownloadManager.STATUS_PENDING:
                showToast("正在等待合适的时机下载");
                handler.sendEmptyMessage(HANDLER_TASKEND);
                break;
            case DownloadManager.STATUS_PAUSED:
                showToast("下载任务已在队列中");
                handler.sendEmptyMessage(HANDLER_TASKEND);
                break;
            case DownloadManager.STATUS_RUNNING:
                showToast("正在下载新版活来了");
                handler.sendEmptyMessage(HANDLER_TASKEND);
                break;
            // A finished download is reused if its file can still be located; otherwise a new one
            // is fetched.
            case DownloadManager.STATUS_SUCCESSFUL:
                // 已成功
                Uri downloadUri = getDownloadUri(downloadId);
                if (downloadUri != null)
                    toUpdate(downloadUri);
                else {
                    updateAPP();
                }
                break;
            default:
                updateAPP();
                break;
        }
    }

    /**
     * 下载进行更新
     */
    private void updateAPP() {
        // The URL comes from the extras of a TASK_TYPE_UPDATE_APP start and stays in the field, so
        // the patch-error path also downloads from the last URL that was received.
        if (TextUtils.isEmpty(appDownloadUrl)) {
            showToast("对不起，下载链接为空");
            handler.sendEmptyMessage(HANDLER_TASKEND);
            return;
        }
        if (downloadManager == null) {
            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        }
        Uri uri = Uri.parse(appDownloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        //设置移动网络状态下可否下载
        if (SharedPreferencesUtils.isDownloadOnlyWifi(this))
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        else
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        //设置通知栏标题和描述
        request.setTitle("活来了");
        request.setDescription("下载完成后点击打开");

        // Compared with the literal "mounted" state. A URL containing "apk" is saved as a full
        // package with the package MIME type; any other URL is saved with the .hup name, which
        // toUpdate later treats as a patch. When storage is not mounted, no destination is set and
        // the request keeps the DownloadManager default.
        if (Environment.getExternalStorageState().equals("mounted")) {
            String sdPath = Environment.getExternalStorageDirectory() + "/";
            String mSavePath = sdPath + "HuoLaiLe/app";
            if (appDownloadUrl.toLowerCase().contains("apk")) {
                File file = new File(mSavePath);
                if (!file.exists()) {
                    file.mkdir();
                    request.setDestinationInExternalPublicDir("HuoLaiLe/app", "HuoLaiLe.apk");
                } else
                    request.setDestinationInExternalPublicDir("HuoLaiLe/app", "HuoLaiLe.apk");
                request.setMimeType("application/vnd.android.package-archive");
            } else {
                File file = new File(mSavePath);
                if (!file.exists()) {
                    file.mkdir();
                    request.setDestinationInExternalPublicDir("HuoLaiLe/app", "HuoLaiLe.hup");
                } else
                    request.setDestinationInExternalPublicDir("HuoLaiLe/app", "HuoLaiLe.hup");
            }

        } else {
            Toast.makeText(this, "没有sd卡", Toast.LENGTH_SHORT).show();
        }
        //设置通知栏是否可见
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The new id replaces the stored one, so the next startUpdateApp queries this download's
        // status.
        long id = downloadManager.enqueue(request);
        SharedPreferencesUtils.put(this, APP_DOWNLOAD_ID, id);
        handler.sendEmptyMessage(HANDLER_TASKEND);
    }

    /**
     * DownloadManager可用性
     */
    private boolean canDownloadState() {
        // The downloads provider passes only when it is in none of the three disabled states; any
        // exception, such as the package being absent, counts as unavailable.
        try {
            int state = getPackageManager()
                    .getApplicationEnabledSetting("com.android.providers.downloads");
            return (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
                    && (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER)
                    && (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 更改下载服务状态
     */
    private void updateCanDownloadState() {
        String packageName = "com.android.providers.downloads";
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + packageName));
        // NEW_TASK is needed because the activity is started from a Service context rather than an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    @Override
    public void onPatchSuccess(String patchFilePath) {
        // Posting through the handler runs the follow-up in handleMessage on the handler's thread,
        // whichever thread the patch task calls back on.
        Message msg = handler.obtainMessage(HANDLER_PATCH_SUCCESS);
        msg.obj = patchFilePath;
        handler.sendMessage(msg);
    }

    @Override
    public void onPatchError(String error, Exception exception) {
        Message msg = handler.obtainMessage(HANDLER_PATCH_ERROR);
        msg.obj = error;
        handler.sendMessage(msg);
    }

    /**
     * 查询下载结束后的状态，便于后续对下载失败进行处理
     */
    public int getDownloadStatus(long downloadId) {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        }
        // The query is filtered to this one id, so at most the first row matters; a null cursor or
        // empty result yields -1.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c != null) {
            try {
                if (c.moveToFirst())
                    return c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            } finally {
                c.close();
            }
        }
        return -1;
    }

    /**
     * 获取下载链接
     */
    public Uri getDownloadUri(long downloadId) {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        }
        Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    // The local URI column is preferred; if it is null or there is no row, the
                    // DownloadManager's own file URI is used, which can also be null and makes
                    // startUpdateApp download again.
                    String localUri = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                    if (localUri != null)
                        return Uri.parse(localUri);
                }
            } finally {
                c.close();
            }
        }
        Uri fileUri = downloadManager.getUriForDownloadedFile(downloadId);
        return fileUri;
    }

    /**
     * 处理文件更新
     */
    private void toUpdate(Uri fDownload) {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        }
        String path = fDownload.getPath();

        long downloadId = (long) SharedPreferencesUtils.get(this, APP_DOWNLOAD_ID, Long.valueOf(0));
        // The path is routed by substring, and "apk" is tested first, so a path containing both
        // goes down the package branch.
        if (path.contains("apk")) {
            // If compareAPK accepts the file it is installed; otherwise the stored download is
            // removed and a fresh one is enqueued.
            if (UpdateUtil.compareAPK(this, path)) {
                showToast("安装包已下载，立即进行安装");
                startInstall(this, path);
            } else {
                downloadManager.remove(downloadId);
                updateAPP();
            }
        } else if (path.contains("hup")) {
            showToast("请稍等，正在检查安装包");
            // Runs the patch against the .apk in the SD app path on the task runner; no task end
            // is posted here, so the counter stays raised until onPatchSuccess or onPatchError
            // reaches the handler.
            TaskUtils.get().runAs(IncrementalUtil.createIncrementalTesk(getApplicationContext(), new File(OtherUtil.getSDAppPath(this), "HuoLaiLe.apk").getPath(), path, this));
        } else {
            // Anything that is neither package nor patch is discarded and replaced by a new
            // download.
            downloadManager.remove(downloadId);
            updateAPP();
        }
    }

    /**
     * 安装APP
     */
    public void startInstall(Context context, String filePath) {
        OtherUtil.installApk(context, filePath);
        // The job counts as finished once installation has been handed off.
        handler.sendEmptyMessage(HANDLER_TASKEND);
    }

    private void updateCity(final MyOkHttp myOkHttp) {
        String viersion = getCityViersion();
        NetTasks.updateCity(this, myOkHttp, viersion, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject data) {
                handler.sendEmptyMessage(HANDLER_TASKEND);
                try {
                    // Only result "1" changes data. The tables are cleared first, then hot cities
                    // are added with an empty head name and the flag true, then the full list with
                    // head_name and the flag false. Each city's bot_list entries are added as
                    // counties under the row id returned for that city.
                    if ("1".equals(data.optString("result"))) {
                        CityDatabaseHelper.delAll(DataService.this);
                        JSONObject dataObj = data.getJSONObject("data");
                        JSONArray hotJsonArr = dataObj.getJSONArray("hot");// 热门城市
                        if (hotJsonArr != null) {
                            for (int i = 0; i < hotJsonArr.length(); i++) {
                                JSONObject hotJsonObj = hotJsonArr.getJSONObject(i);
                                String name = hotJsonObj.getString("region_name");
                                long cityId = CityDatabaseHelper.addCity(DataService.this, "", name, true);
                                JSONArray hotCityArr = hotJsonObj.getJSONArray("bot_list");
                                if (hotCityArr != null) {
                                    for (int j = 0; j < hotCityArr.length(); j++) {
                                        JSONObject hotCountyJsonObj = hotCityArr.getJSONObject(j);
                                        String county_name = hotCountyJsonObj.getString("region_name");
                                        CityDatabaseHelper.addCounty(DataService.this, cityId, county_name);
                                    }
                                }
                            }
                        }

                        JSONArray cityArray = dataObj.getJSONArray("data");
                        if (cityArray != null) {
                            for (int i = 0; i < cityArray.length(); i++) {
                                JSONObject cityJsonObj = cityArray.getJSONObject(i);
                                String name = cityJsonObj.getString("region_name");
                                String head_name = cityJsonObj.getString("head_name");
                                long cityId = CityDatabaseHelper.addCity(DataService.this, head_name, name, false);
                                JSONArray countyArr = cityJsonObj.getJSONArray("bot_list");
                                if (countyArr != null) {
                                    for (int j = 0; j < countyArr.length(); j++) {
                                        JSONObject countyJsonObj = countyArr.getJSONObject(j);
                                        String county_name = countyJsonObj.getString("region_name");
                                        CityDatabaseHelper.addCounty(DataService.this, cityId, county_name);
                                    }
                                }
                            }
                        }
                        // The version is stored only after both lists parse, so a JSONException
                        // earlier leaves the old version to be sent on the next update.
                        String request_date = dataObj.getString("request_date");
                        putCityViersion(request_date);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                handler.sendEmptyMessage(HANDLER_TASKEND);
            }
        });
    }

    /**
     * 获取城市版本号
     */
    private String getCityViersion() {
        String viersion = SharedPreferencesUtils.get(this, CityViersion, "");
        return viersion;
    }

    /**
     * 修改城市版本号
     */
    private void putCityViersion(String viersion) {
        SharedPreferencesUtils.put(this, CityViersion, viersion);
    }


    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
    private void showToast(String msg) {
        MyApplication.T(this, msg);

    }
    /**
     * Created without a looper argument in the service's field initializer, so messages run on the
     * thread that constructed the service. After any message the counter is checked; for example,
     * two started jobs raise it to 2, the first task end lowers it to 1 and keeps the service
     * running, and the second lowers it to 0 and stops it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TASKEND:
                    runningTaskCount--;
                    break;
                case HANDLER_PATCH_SUCCESS:
                    // The patch result path goes back through toUpdate, so a produced .apk is
                    // checked and installed like a downloaded one.
                    toUpdate(Uri.parse(msg.obj.toString()));
                    break;
                case HANDLER_PATCH_ERROR:
                    if (msg.obj != null){
                        String errmsg = msg.obj.toString();
                        if (!TextUtils.isEmpty(errmsg))
                            showToast(errmsg);
                    }
                    // After a failed patch, a full package is downloaded instead.
                    updateAPP();
                    break;
            }
            if (runningTaskCount < 1)
                stopSelf();
            super.handleMessage(msg);
        }
    };
    @Override
    public void onDestroy() {
        // Cancels the city-update request through the client, using this service as the argument.
        myOkHttp.cancel(DataService.this);
        super.onDestroy();
    }
}
