/*
 * Callbacks for a file download. Subclasses must handle finish, byte progress and failure; the
 * start and cancel hooks do nothing unless overridden.
 */
package com.sellavel.workscoming.https.response;

import java.io.File;

/**
 * 资源下载回调
 */
public abstract class DownloadResponseHandler {
    public abstract void onFinish(File file);

    /**
     * @param currentBytes 已经完成的
     * @param totalBytes   完成的总量
     */
    public abstract void onProgress(long currentBytes, long totalBytes);

    public abstract void onFailure(String error_msg);

    public void onStart(long totalBytes) {

    }

    public void onCancel() {

    }

}
