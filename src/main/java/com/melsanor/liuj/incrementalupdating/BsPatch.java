package com.melsanor.liuj.incrementalupdating;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 增量更新：把 bsdiff 生成的补丁打到原始安装包上，得到新安装包。
 * The patch is in bsdiff's BSDIFF40 format: a 32-byte header ("BSDIFF40", the compressed length
 * of the control block, the compressed length of the diff block, the new file's length), then
 * the control, diff and extra blocks, each bzip2-compressed. The control block is a run of
 * triples (x, y, z): add x diff bytes to x bytes of the old file, copy y extra bytes, then move
 * the old file position by z. Numbers are 8 bytes, little-endian, with the sign in the top bit.
 */
public class BsPatch {

    private static final String MAGIC = "BSDIFF40";
    private static final int HEADER_SIZE = 32;

    /**
     * 获取当前安装包的路径
     * @return the installed package's file, or "" when there is none
     */
    public static String extract(Context context) {
        ApplicationInfo info = context.getApplicationContext().getApplicationInfo();
        return info != null && info.sourceDir != null ? info.sourceDir : "";
    }

    /**
     * 生成新安装包
     * @param oldPath   原始安装包
     * @param newPath   生成的新安装包
     * @param patchPath 补丁
     * @throws IOException when a file can't be read or written, or the patch is not a valid
     *                     BSDIFF40 patch
     */
    public static void bspatch(String oldPath, String newPath, String patchPath) throws IOException {
        byte[] patch = readFile(patchPath);
        if (patch.length < HEADER_SIZE || !MAGIC.equals(new String(patch, 0, 8, "US-ASCII"))) {
            throw new IOException("not a BSDIFF40 patch");
        }
        long ctrlLen = offtin(patch, 8);
        long diffLen = offtin(patch, 16);
        long newSize = offtin(patch, 24);
        if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || newSize > Integer.MAX_VALUE
                || HEADER_SIZE + ctrlLen + diffLen > patch.length) {
            throw new IOException("corrupt patch header");
        }
        int diffStart = HEADER_SIZE + (int) ctrlLen;
        int extraStart = diffStart + (int) diffLen;

        byte[] old = readFile(oldPath);
        byte[] out = new byte[(int) newSize];
        try (DataInputStream ctrl = block(patch, HEADER_SIZE, diffStart);
             DataInputStream diff = block(patch, diffStart, extraStart);
             DataInputStream extra = block(patch, extraStart, patch.length)) {
            byte[] number = new byte[8];
            long oldPos = 0;
            int newPos = 0;
            while (newPos < out.length) {
                long[] triple = new long[3];
                for (int i = 0; i < 3; i++) {
                    ctrl.readFully(number);
                    triple[i] = offtin(number, 0);
                }
                if (triple[0] < 0 || triple[1] < 0 || newPos + triple[0] + triple[1] > out.length) {
                    throw new IOException("corrupt patch control block");
                }
                int x = (int) triple[0];
                diff.readFully(out, newPos, x);
                for (int i = 0; i < x; i++) {
                    long o = oldPos + i;
                    if (o >= 0 && o < old.length) {
                        out[newPos + i] += old[(int) o];
                    }
                }
                newPos += x;
                oldPos += x;

                int y = (int) triple[1];
                extra.readFully(out, newPos, y);
                newPos += y;
                oldPos += triple[2];
            }
        } catch (EOFException e) {
            throw new IOException("patch ends too early", e);
        }

        try (OutputStream os = new FileOutputStream(newPath)) {
            os.write(out);
        }
    }

    /**
     * Reads bsdiff's 8-byte number at offset: little-endian magnitude, top bit of the last byte is
     * the sign.
     */
    private static long offtin(byte[] buf, int offset) {
        long y = buf[offset + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            y = (y << 8) | (buf[offset + i] & 0xFF);
        }
        return (buf[offset + 7] & 0x80) != 0 ? -y : y;
    }

    private static DataInputStream block(byte[] patch, int from, int to) throws IOException {
        return new DataInputStream(new BZip2CompressorInputStream(new ByteArrayInputStream(patch, from, to - from)));
    }

    private static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        if (file.length() > Integer.MAX_VALUE) {
            throw new IOException("file too large: " + path);
        }
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            new DataInputStream(in).readFully(data);
        }
        return data;
    }
}
