/*
 * Wraps OkHttp for form POSTs and file downloads. Every request shares one lazily built client and
 * one optional static network check. A request holds only its url and the form parameters
 * collected so far, so url must be set before excuteAsyn or downloadTo. Each outcome reaches the
 * caller only through the callback, by way of its runOnUI or onError. A status outside 100-599 can
 * therefore only be one of the local codes.
 */
package com.sellavel.workscoming.utils.net;

import android.app.Activity;
import android.os.Handler;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

/**
 * Requests whose answer is parsed off the UI thread. createRequest().url(..).addParameter(..)
 * builds a form POST; excuteAsyn runs it, hands the body text to the callback's onBackground on
 * the worker thread and its result (or the error) to the callback's UI side. downloadTo saves
 * url into a file with progress. With no network (CheckNetworkCallback) nothing is sent and the
 * callback gets NO_NETWORK. Error codes: an HTTP status, NO_NETWORK, or Constant's codes.
 */
public class HttpRequest {
    /**
     * Negative, so it can never collide with an HTTP status, which getError recognises by the
     * range 100-599.
     */
    public static final int NO_NETWORK = -1;

    /**
     * Created on first use and shared by all requests, with 10-second connect and read timeouts.
     */
    private static OkHttpClient client;
    /**
     * While unset, noNetwork returns false and every request is attempted.
     */
    private static CheckNetworkCallback checkNetworkCallback;

    private String url;
    /**
     * Each addParameter appends to this builder, and excuteAsyn sends everything collected so far.
     */
    private FormEncodingBuilder form = new FormEncodingBuilder();

    public interface CheckNetworkCallback {
        boolean isNetworkConnected();
    }

    public static void setCheckNetworkCallback(CheckNetworkCallback callback) {
        checkNetworkCallback = callback;
    }

    /**
     * Synchronized so that two threads making their first request cannot each build a client.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
            client.setConnectTimeout(10, TimeUnit.SECONDS);
            client.setReadTimeout(10, TimeUnit.SECONDS);
        }
        return client;
    }

    private static boolean noNetwork() {
        return checkNetworkCallback != null && !checkNetworkCallback.isNetworkConnected();
    }

    public static HttpRequest createRequest() {
        return new HttpRequest();
    }

    public HttpRequest url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest addParameter(String name, String value) {
        form.add(name, value);
        return this;
    }

    public <T> void excuteAsyn(final RequestStringCallBack<T> callBack) {
        // The request is built before the network check so that the NO_NETWORK error can still
        // carry it to the callback.
        final Request request = new Request.Builder().url(url).post(form.build()).build();
        if (noNetwork()) {
            // Reported through error, and so through runOnUI, even though no thread was started.
            callBack.error(NO_NETWORK, request, null, new IOException("网络未连接"));
            return;
        }
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Transport failures such as a timeout or unknown host; getExceptionInfo turns the
                // common ones into readable text.
                callBack.error(Constant.HttpTaskError, request, null, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // For a non-2xx status, the body is closed unread and the status code itself
                // becomes the error code, which getError reports as a server error.
                if (!response.isSuccessful()) {
                    response.body().close();
                    callBack.error(response.code(), request, response, new IOException(response.message()));
                    return;
                }
                try {
                    // string() reads the whole body on the worker thread. Anything onBackground
                    // throws, such as a parse error, lands in the catch below.
                    final T result = callBack.onBackground(response.body().string());
                    callBack.runOnUI(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onUISuccess(result);
                        }
                    });
                } catch (Exception e) {
                    // Reported with HttpTaskError and the response, so the UI side can tell a bad
                    // body from a failed connection only by the exception.
                    callBack.error(Constant.HttpTaskError, request, response, e);
                }
            }
        });
    }

    /**
     * Saves the answer of a GET to url as path/key.
     */
    public void downloadTo(final String path, final String key, final DownloadCallBack callBack) {
        // A plain GET. Unlike excuteAsyn, it sends none of the form parameters.
        final Request request = new Request.Builder().url(url).build();
        if (noNetwork()) {
            callBack.onError(NO_NETWORK, request, new IOException("网络未连接"));
            return;
        }
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callBack.onError(Constant.DownLoadError, request, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                ResponseBody body = response.body();
                try {
                    if (!response.isSuccessful()) {
                        callBack.onError(response.code(), request, new IOException(response.message()));
                    } else if (body.contentLength() <= 0) {
                        callBack.onError(Constant.DownLoadSizeNotFind, request, new IOException("下载文件大小未找到"));
                    } else {
                        // save runs on OkHttp's worker thread, so progress and success reach the
                        // callback there.
                        callBack.onDownLoadSuccess(save(body.byteStream(), body.contentLength(), new File(path, key), callBack));
                    }
                } catch (IOException e) {
                    callBack.onError(Constant.DownLoadError, request, e);
                } finally {
                    // Closes the body on every branch, including the error ones.
                    body.close();
                }
            }
        });
    }

    private static String save(InputStream in, long total, File file, DownloadCallBack callBack) throws IOException {
        // A failure here is not reported directly; it surfaces as the IOException from
        // FileOutputStream, which the caller maps to DownLoadError.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int percent = -1;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                // Reported once for each whole percent reached.
                if (done * 100 / total != percent) {
                    // Integer percent of the bytes done; for example, with a total of 200000 the
                    // first 8192 bytes give 4.
                    percent = (int) (done * 100 / total);
                    // Progress is passed as a fraction from 0 to 1, together with the total and
                    // the bytes written so far.
                    callBack.onProgressChange((float) done / total, total, done);
                }
            }
        } finally {
            out.close();
        }
        return file.getPath();
    }

    /**
     * Maps an error code from this class to user-facing text. In the default branch, any code from
     * 100 to 599 is treated as an HTTP status; for example, 404 gives the server-error text with
     * 404 appended.
     */
    public static String getError(int code, Exception e) {
        switch (code) {
            case NO_NETWORK:
                return "网络未连接，请检查网络设置";
            case Constant.HttpTaskError:
                return "请求失败，" + getExceptionInfo(e);
            case Constant.DownLoadError:
                return "下载文件错误，" + getExceptionInfo(e);
            case Constant.DownLoadSizeNotFind:
                return "下载文件大小未找到";
            default:
                return code >= 100 && code < 600 ? "服务器错误，状态码：" + code : getExceptionInfo(e);
        }
    }

    /**
     * Returns an empty string for null so that getError can concatenate the result safely.
     * Otherwise it gives, for example, "IOException:reset", or "IOException:null" when there is no
     * message.
     */
    public static String getExceptionInfo(Exception e) {
        if (e == null) {
            return "";
        }
        if (e instanceof SocketTimeoutException) {
            return "连接超时";
        }
        if (e instanceof UnknownHostException) {
            return "找不到服务器";
        }
        return e.getClass().getSimpleName() + ":" + e.getMessage();
    }

    /**
     * onBackground gets the body text on the worker thread; its result or the error is handed on
     * through runOnUI.
     */
    public abstract static class RequestStringCallBack<T> {
        /**
         * Runs on OkHttp's worker thread. An exception thrown here reaches onUIError with
         * Constant.HttpTaskError.
         */
        protected abstract T onBackground(String response) throws Exception;

        public abstract void onUISuccess(T object);

        public abstract void onUIError(int code, Request request, Response response, Exception e);

        /**
         * Subclasses decide the thread that success and error run on: an Activity's UI thread or a
         * Handler's thread.
         */
        protected abstract void runOnUI(Runnable runnable);

        /**
         * Every failure path goes through here, so onUIError always runs on the thread that
         * runOnUI picks.
         */
        void error(final int code, final Request request, final Response response, final Exception e) {
            runOnUI(new Runnable() {
                @Override
                public void run() {
                    onUIError(code, request, response, e);
                }
            });
        }
    }

    public abstract static class RequestStringOnUICallBack<T> extends RequestStringCallBack<T> {
        protected Activity activity;

        public RequestStringOnUICallBack(Activity activity) {
            this.activity = activity;
        }

        public RequestStringOnUICallBack(android.support.v4.app.Fragment fragment) {
            this(fragment.getActivity());
        }

        public RequestStringOnUICallBack(android.app.Fragment fragment) {
            this(fragment.getActivity());
        }

        @Override
        protected void runOnUI(Runnable runnable) {
            // runOnUiThread runs the task at once when already on the UI thread and otherwise
            // posts it.
            activity.runOnUiThread(runnable);
        }
    }

    public abstract static class RequestStringOnHandlerCallBack<T> extends RequestStringCallBack<T> {
        protected Handler handler;

        public RequestStringOnHandlerCallBack(Handler handler) {
            this.handler = handler;
        }

        @Override
        protected void runOnUI(Runnable runnable) {
            // Queued to run on the Handler's Looper thread.
            handler.post(runnable);
        }
    }

    /**
     * Called on the download's thread.
     */
    public interface DownloadCallBack {
        void onProgressChange(float progress, long allLength, long downLength);

        void onDownLoadSuccess(String path);

        void onError(int errorCode, Request request, Exception e);
    }

    /**
     * Re-posts each DownloadCallBack call onto the Activity's UI thread. Progress arrives at most
     * once per whole percent, so at most about 101 posts are made for each download.
     */
    public abstract static class DownloadOnUICallBack implements DownloadCallBack {
        protected Activity activity;

        public DownloadOnUICallBack(Activity activity) {
            this.activity = activity;
        }

        public abstract void onUIProgressChange(float progress, long allLength, long downLength);

        public abstract void onUIDownLoadSuccess(String path);

        public abstract void onUIError(int errorCode, Request request, Exception e);

        @Override
        public void onProgressChange(final float progress, final long allLength, final long downLength) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onUIProgressChange(progress, allLength, downLength);
                }
            });
        }

        @Override
        public void onDownLoadSuccess(final String path) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onUIDownLoadSuccess(path);
                }
            });
        }

        @Override
        public void onError(final int errorCode, final Request request, final Exception e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onUIError(errorCode, request, e);
                }
            });
        }
    }

    /**
     * Callbacks of an upload with progress: the part sent (0 to 1), bytes in all and bytes sent.
     */
    public abstract static class UploadListener {
        public abstract void onUIProgressChange(float progress, long allLength, long upLength);

        public abstract void onUISuccess(long allLength);

        public abstract void onUIError(Exception e);
    }

    public abstract static class OnUIUploadListener extends UploadListener {
        protected Activity activity;

        public OnUIUploadListener(Activity activity) {
            this.activity = activity;
        }
    }

    public abstract static class OnHandlerUploadListener extends UploadListener {
        protected Handler handler;

        public OnHandlerUploadListener(Handler handler) {
            this.handler = handler;
        }
    }
}
