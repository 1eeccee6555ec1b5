package com.sellavel.workscoming.https;

import com.sellavel.workscoming.https.builder.PostBuilder;
import com.sellavel.workscoming.https.builder.UploadBuilder;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * The app's one OkHttp client, built in MyApplication. post() starts a form request and upload()
 * a multipart one; each request carries its caller as tag, so cancel(caller) drops what the
 * caller still has queued or running when it goes away.
 */
public class MyOkHttp {
    private OkHttpClient okHttpClient;

    public MyOkHttp(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public PostBuilder post() {
        return new PostBuilder(this);
    }

    public UploadBuilder upload() {
        return new UploadBuilder(this);
    }

    /**
     * A cancelled call reports nothing to its handler.
     */
    public void cancel(Object tag) {
        Dispatcher dispatcher = okHttpClient.dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
