/*
 * Wraps the support-library permission API. The Activity variant of checkPermissions either runs
 * the pass callback at once or requests only the missing permissions. The two verifyPermissions
 * overloads read the result that the Activity later receives in onRequestPermissionsResult with
 * the same request code.
 */
package com.sellavel.workscoming.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * 运行时权限的检查、申请与结果判断
 */
public class PermissionsUtil {

    /**
     * 所需权限均已授予时的回调
     */
    public interface OnPermissionsPass {
        void onPermissionsPass();
    }

    /**
     * 检查单个权限是否已授予
     */
    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查多个权限是否都已授予
     */
    public static boolean checkPermissions(Context context, String... permissions) {
        // Stops at the first missing permission; an empty argument list counts as all granted.
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 权限都已授予时直接回调 pass；否则只为尚未授予的权限向系统申请，结果回到 activity 的
     * onRequestPermissionsResult(requestCode, ...)
     */
    public static void checkPermissions(Activity activity, int requestCode, OnPermissionsPass pass, String... permissions) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(activity, permission)) {
                denied.add(permission);
            }
        }
        // The callback runs synchronously only when nothing is missing; otherwise the caller must
        // continue from its result handler.
        if (denied.isEmpty()) {
            if (pass != null) {
                pass.onPermissionsPass();
            }
        } else {
            // Permissions already granted are left out, so after a partial grant a second call
            // asks only for the rest.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
        }
    }

    /**
     * 申请结果是否全部授予
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty array, which the system delivers when the request is interrupted, also yields
        // true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请结果中未授予的权限
     */
    public static ArrayList<String> verifyPermissions(String[] permissions, int[] grantResults) {
        ArrayList<String> denied = new ArrayList<>();
        // Stops at the shorter of the two arrays, so mismatched lengths cannot index out of range;
        // the result keeps the request order.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        return denied;
    }

    /**
     * 打开本应用的系统设置页，让用户手动授权
     */
    public static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // From a non-Activity context, the settings page needs NEW_TASK to open.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
