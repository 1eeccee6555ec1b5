package com.sellavel.workscoming.utils.net;

/**
 * getThread runs the Runnable on a background thread (TaskUtils' pool).
 */
public class HttpUtil {

    public static void getThread(Runnable runnable) {
        TaskUtils.get().runAs(runnable);
    }
}
