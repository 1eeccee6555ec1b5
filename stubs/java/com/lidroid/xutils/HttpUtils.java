package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small replacement for xUtils' HttpUtils (not served): send() sends the request with
 * HttpURLConnection on a background thread and calls back on the main thread with the answer's
 * text, or with an HttpException for a status of 300 or more (its code) or no answer (code 0).
 * It keeps no cache: its callers only POST, so the cache expiry they set is not used.
 */
public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int connectTimeout = 15000;
    private int soTimeout = 15000;

    public void configCurrentHttpCacheExpiry(long expiry) {
    }

    public void configTimeout(int timeout) {
        connectTimeout = timeout;
    }

    public void configSoTimeout(int timeout) {
        soTimeout = timeout;
    }

    /**
     * Returns nothing, whereas xUtils' send returns an HttpHandler through which the request can
     * be cancelled.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(connectTimeout);
                    connection.setReadTimeout(soTimeout);
                    connection.setRequestMethod(method.name());
                    if (method == HttpRequest.HttpMethod.POST) {
                        writeBody(connection, params == null ? new RequestParams() : params, callBack);
                    }
                    int code = connection.getResponseCode();
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    String text = in == null ? "" : read(in);
                    if (code >= 300) {
                        onFailure(callBack, new HttpException(code, connection.getResponseMessage()), text);
                    } else {
                        onSuccess(callBack, text);
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    onFailure(callBack, new HttpException(e), e.getMessage());
                }
            }
        });
    }

    private void writeBody(HttpURLConnection connection, RequestParams params,
                           final RequestCallBack<String> callBack) throws IOException {
        byte[] body = params.getBody();
        final long total = body.length;
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", params.getContentType());
        connection.setFixedLengthStreamingMode(body.length);
        OutputStream out = connection.getOutputStream();
        for (int offset = 0; offset < body.length; ) {
            int n = Math.min(8192, body.length - offset);
            out.write(body, offset, n);
            offset += n;
            final long current = offset;
            // Progress is reported only while the request body is written, with isUploading true,
            // whereas xUtils also calls onLoading while the answer downloads, with isUploading
            // false.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onLoading(total, current, true);
                }
            });
        }
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private void onSuccess(final RequestCallBack<String> callBack, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<>(text));
            }
        });
    }

    private void onFailure(final RequestCallBack<String> callBack, final HttpException error, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}
