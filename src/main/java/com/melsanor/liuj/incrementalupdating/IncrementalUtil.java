/*
 * Rebuilds a new APK from an old APK and a binary patch through BsPatch.bspatch, and reports the
 * result to an IncrementalCallback. It also computes a file's MD5 as a hex string. Both
 * createIncrementalTesk overloads wrap the three paths in an IncrementalRunnable; the Context
 * overload first gets the old APK path from BsPatch.extract. The startTo overloads run that task
 * on a new thread, so the callbacks fire on that thread, not on the caller's.
 */
package com.melsanor.liuj.incrementalupdating;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class IncrementalUtil {
    /**
     * 创建一个增量更新的任务
     * @param oldApk    原始安装包 路径(本地路径)
     * @param newApk    新安装包 路径(本地路径)
     * @param patch     补丁
     * @param callback  安装包更新过程监听
     */
    public static Runnable createIncrementalTesk(String oldApk,String newApk,String patch, IncrementalCallback callback ){
        // The paths are only stored here. Nothing is checked until run(), so an empty path shows
        // up later as onPatchError, never as an exception from this call.
        return new IncrementalRunnable(oldApk,newApk,patch,callback);
    }
    /**
     * 创建一个增量更新的任务<br>
     * 使用方法：实现一个继承自 IncrementalCallback 的对象，并于Thread.start()， Thread.run() 和 new Thread(Runnable run) 一起使用,
     * @param context   上下文
     * @param newApk    新安装包 路径(本地路径)
     * @param patch     补丁
     * @param callback  安装包更新过程监听
     */
    public static Runnable createIncrementalTesk(Context context, String newApk,String patch,IncrementalCallback callback){
        // If extract gives back null or an empty path, run() reports it as a missing original
        // package.
        String oldApk = BsPatch.extract(context);
        return createIncrementalTesk(oldApk,newApk,patch,callback);
    }
    /**
     * 启动任务
     * @param runnable 运行的任务
     */
    private static void startTo(Runnable runnable){
        // Each call starts its own thread, so callback code that touches the UI must post back to
        // the main thread itself.
        new Thread(runnable).start();
    }
    /**
     * 使用新线程，生成新安装包
     * @param oldApk    原始安装包 路径(本地路径)
     * @param newApk    新安装包 路径(本地路径)
     * @param patch     补丁
     * @param callback  安装包更新过程监听
     */
    public static void startTo(String oldApk,String newApk,String patch, IncrementalCallback callback ){
         startTo(createIncrementalTesk(oldApk,newApk,patch,callback));
    }
    /**
     * 使用新线程，生成新安装包<br>
     * @param context   上下文
     * @param newApk    新安装包 路径(本地路径)
     * @param patch     补丁
     * @param callback  安装包更新过程监听
     */
    public static void startTo(Context context,String newApk,String patch,IncrementalCallback callback){
        startTo(createIncrementalTesk(context,newApk,patch,callback));
    }

    /**
     * 用来监听更新过程。
     */
    public interface IncrementalCallback{
        /**
         * 当安装包更新成功时调用
         * @param completeApkPath 新的安装包
         */
        void onPatchSuccess(String completeApkPath);

        /**
         * 当安装包更新失败时调用
         * @param msg 错误信息
         * @param e 错误对象
         */
        void onPatchError(String msg, Exception e);
    }
    /**
     * The fields are set once in the constructor and only read in run(), so running the same
     * instance again repeats the same patch.
     */
    private static class IncrementalRunnable implements Runnable{
        private String oldApk;
        private String newApk;
        private String patch;
        private IncrementalCallback callback;
        public IncrementalRunnable(String oldApk,String newApk,String patch,IncrementalCallback callback){
            this.oldApk =oldApk;
            this.newApk =newApk;
            this.patch =patch;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Without a callback there is nowhere to report to, so the task returns without
            // patching at all.
            if (callback == null) {
                return;
            }
            // The paths are checked in the order old, new, patch, and only the first empty one is
            // reported. For example, if both old and patch are empty, only the original-package
            // message is sent. TextUtils.isEmpty treats null and "" the same.
            if (TextUtils.isEmpty(oldApk) ){
                callback.onPatchError("无法找到原始安装包路径",null);
            }else if (TextUtils.isEmpty(newApk)){
                callback.onPatchError("无法找到新安装包路径",null);
            }else if (TextUtils.isEmpty(patch) ){
                callback.onPatchError("无法找到补丁路径",null);
            }else {
                try {
                    // onPatchSuccess is called only if bspatch returns normally. Any Exception
                    // from bspatch, or from onPatchSuccess itself, ends up in onPatchError with
                    // the exception attached.
                    BsPatch.bspatch(oldApk,newApk,patch);
                    callback.onPatchSuccess(newApk);
                } catch (Exception e) {
                    callback.onPatchError("生成安装包时出错",e);
                }
            }
        }
    }


    /**
     * 获取指定文件的MD5码
     *
     * @param path 文件路径(本地路径)
     * @return MD5码
     */
    public static String getMD5(String path) {
        InputStream ins = null;
        try {
            // Each read through DigestInputStream feeds the bytes into the digest, so the loop
            // only has to drain the file before digest() is called.
            MessageDigest degest = MessageDigest.getInstance("MD5");
            ins = new FileInputStream(path);
            DigestInputStream dins = new DigestInputStream(ins, degest);
            byte[] b = new byte[8986];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (dins.read(b) != -1)
                out.write(b);
            String str = out.toString();
            byte[] sumary = degest.digest();
            StringBuffer strBuffer = new StringBuffer();
            for (byte aSumary : sumary) {
                // The & 0xFF mask turns the signed byte into 0 to 255. For example, -1 becomes
                // "ff", and 10 becomes "a", which is padded to "0a". Sixteen MD5 bytes therefore
                // give 32 lowercase hex characters.
                String tmp = Integer.toHexString(aSumary & 0xFF);
                if (tmp.length() == 1) {
                    tmp = "0" + tmp;
                }
                strBuffer.append(tmp);
            }
            String fileMD5 = strBuffer.toString();
            Log.d("getMD5", fileMD5);

            return fileMD5;
        } catch (Exception e) {
        } finally {
            // The file stream is closed here on both the success and the failure path; a failure
            // while closing is ignored.
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Any failure, such as a missing file or an unreadable path, is swallowed, and the method
        // returns an empty string. Callers must treat that as "no checksum".
        return "";
    }


}
