package com.sellavel.workscoming.https.response;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import okhttp3.Response;

/**
 * Reads the answer as a JSON object and hands it to onSuccess(int, JSONObject) on the main
 * thread. A body that can't be read or is no JSON object goes to onFailure with the status code.
 * onFailure and onProgress come on the main thread from the request builders; onProgress hands
 * the upload's progress on to jsonOnProgress.
 */
public abstract class JsonResponseHandler implements IResponseHandler {

    @Override
    public void onSuccess(Response response) {
        final int statusCode = response.code();
        Handler handler = new Handler(Looper.getMainLooper());
        String body = null;
        try {
            body = response.body().string();
            final JSONObject jsonObject = new JSONObject(body);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onSuccess(statusCode, jsonObject);
                }
            });
        } catch (final Exception e) {
            final String msg = body == null ? "读取数据失败：" + e.getMessage() : "数据格式错误：" + body;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFailure(statusCode, msg);
                }
            });
        }
    }

    public abstract void onSuccess(int statusCode, JSONObject response);

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
        jsonOnProgress(currentBytes, totalBytes);
    }

    public void jsonOnProgress(long currentBytes, long totalBytes) {

    }
}
