/*
 * Turns a gallery picture Uri into a file path. File Uris are read directly, and all others go
 * through the content resolver.
 */
package com.sellavel.workscoming.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 相册返回的图片 Uri 转为文件路径
 */
public class AlbumImagePath {

    /**
     * file:// 直接取路径；content:// 查询媒体库的 DATA 列，查不到时返回 null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Only the DATA column is requested; a provider without that column makes
        // getColumnIndexOrThrow throw instead of returning null.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // A null cursor, or one with no rows, leaves the path null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
