/*
 * Shrinks a photo for upload in two decodes. A bounds-only decode chooses a power-of-two sample
 * size, then a full decode is scaled and turned upright by one matrix before being written as
 * JPEG. readPictureDegree supplies the turn from the EXIF orientation tag. A source that cannot be
 * read, or an output that cannot be written, returns the source path.
 */
package com.sellavel.workscoming.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前的图片压缩：缩小尺寸、按拍摄方向摆正、以 JPEG 保存
 */
public class CompressImageUtils {

    /** 压缩后图片的长边不超过此像素数 */
    private static final int MAX_SIDE = 1280;

    /**
     * 压缩图片
     *
     * @param srcPath 原图路径
     * @param outPath 压缩图保存路径(其目录须已存在)
     * @param quality JPEG 质量 0-100
     * @return 压缩图路径；原图无法读取或写入失败时返回原图路径
     */
    public static String compressImage(String srcPath, String outPath, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        // A file that is not a decodable image reports no size and is returned as it is.
        if (longSide <= 0) {
            return srcPath;
        }
        int sampleSize = 1;
        // The sample size doubles while the halved side still reaches 1280. For a 5000 px side:
        // 5000/2 is 2500, so the size becomes 2; 5000/4 is 1250, which stops the loop, leaving a
        // 2500 px decode.
        while (longSide / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return srcPath;
        }
        int degree = readPictureDegree(srcPath);
        // The sampled image can still be too large, as 2500 px is, so a scale of 1280/2500 (about
        // 0.512) finishes the job; smaller images keep a scale of 1.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (degree != 0 || scale < 1f) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // Only a new, distinct bitmap allows the original to be recycled.
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(outPath));
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return outPath;
        } catch (IOException e) {
            OtherUtil.logE("CompressImageUtils", "compressImage", e);
            return srcPath;
        } finally {
            // The bitmap is recycled whether writing succeeded or failed, since only a path is
            // returned.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    OtherUtil.logE("CompressImageUtils", "compressImage", e);
                }
            }
        }
    }

    /**
     * 照片的拍摄方向(度)
     */
    private static int readPictureDegree(String path) {
        try {
            // Mirrored and other orientations count as 0 degrees, and so does a file whose EXIF
            // data cannot be read.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
