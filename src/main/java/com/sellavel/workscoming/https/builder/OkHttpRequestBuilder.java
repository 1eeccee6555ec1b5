package com.sellavel.workscoming.https.builder;

import android.os.Handler;
import android.os.Looper;

import com.sellavel.workscoming.https.MyOkHttp;
import com.sellavel.workscoming.https.response.IResponseHandler;
import com.sellavel.workscoming.utils.net.Constant;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * What PostBuilder and UploadBuilder share: url, form fields in the order added, the caller's tag
 * and enqueue. A 2xx answer goes to handler.onSuccess(Response) on OkHttp's thread, so the body
 * is read off the main thread; failures (no answer, or another status) and progress go to the
 * handler on the main thread. A null value is sent as an empty field.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected MyOkHttp myOkHttp;
    protected String url;
    protected Object tag;
    protected Map<String, String> params = new LinkedHashMap<>();

    OkHttpRequestBuilder(MyOkHttp myOkHttp) {
        this.myOkHttp = myOkHttp;
    }

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addParam(String key, String value) {
        params.put(key, value == null ? "" : value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    protected abstract RequestBody buildBody(IResponseHandler handler);

    public void enqueue(final IResponseHandler handler) {
        Request request = new Request.Builder().url(url).tag(tag).post(buildBody(handler)).build();
        myOkHttp.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    postFailure(handler, Constant.HttpTaskError, "网络请求失败：" + e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (call.isCanceled()) {
                    response.close();
                } else if (response.isSuccessful()) {
                    handler.onSuccess(response);
                } else {
                    response.close();
                    postFailure(handler, response.code(), "服务器错误：" + response.code() + " " + response.message());
                }
            }
        });
    }

    static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void postFailure(final IResponseHandler handler, final int code, final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                handler.onFailure(code, msg);
            }
        });
    }
}
