/*
 * OkHttp request callbacks: the raw Response on success, an error type and message on failure, and
 * byte progress.
 */
package com.sellavel.workscoming.https.response;

import okhttp3.Response;

public interface IResponseHandler {
    void onSuccess(Response response);

    void onFailure(int errorType, String errorMsg);

    void onProgress(long currentBytes, long totalBytes);
}
