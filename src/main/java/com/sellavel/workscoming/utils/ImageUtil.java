/*
 * Encodes a bitmap as lossless PNG into memory; the quality value 100 is ignored for PNG, and the
 * bitmap itself is left unchanged.
 */
package com.sellavel.workscoming.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具
 */
public class ImageUtil {

    /**
     * Bitmap 转为 PNG 字节数组
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
}
