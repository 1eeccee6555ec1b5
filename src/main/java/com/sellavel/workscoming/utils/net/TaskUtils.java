/*
 * Runs work on one shared cached thread pool, created by the lazily built singleton. addTask wraps
 * a callback and its arguments in a Task. The Task calls onBackground on a pool thread and then
 * passes the result or the exception to runOnUI. The callback subclass decides whether that means
 * an Activity's UI thread or a Handler's thread.
 */
package com.sellavel.workscoming.utils.net;

import android.app.Activity;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the UI thread. get().runAs runs a plain Runnable. addTask runs a callback's
 * onBackground with the given arguments and hands its result, or the exception it threw (code 0,
 * the exception's message), to the callback's UI side: the Activity's UI thread for OnUICallBack,
 * the Handler's thread for CallBackForHandler.
 */
public class TaskUtils {
    private static TaskUtils instance;
    /**
     * A cached pool starts a new thread whenever none is idle and reuses idle ones, so the number
     * of tasks running at once is not limited.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Synchronized so that concurrent first calls share a single pool.
     */
    public static synchronized TaskUtils get() {
        if (instance == null) {
            instance = new TaskUtils();
        }
        return instance;
    }

    public void runAs(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void addTask(Task task) {
        get().runAs(task);
    }

    @SafeVarargs
    public static <Result, Params> void addTask(CallBack<Result, Params> callBack, Params... params) {
        addTask(new Task<>(callBack, params));
    }

    public abstract static class CallBack<Result, Params> {
        public abstract Result onBackground(Params... params) throws Exception;

        public abstract void onUISuccess(Result result);

        public abstract void onUIError(Exception e, int code, String msg);

        protected abstract void runOnUI(Runnable runnable);
    }

    public abstract static class OnUICallBack<Result, Params> extends CallBack<Result, Params> {
        protected Activity content;

        public OnUICallBack(Activity content) {
            this.content = content;
        }

        @Override
        protected void runOnUI(Runnable runnable) {
            // Runs at once if already on the UI thread; otherwise posts the task.
            content.runOnUiThread(runnable);
        }
    }

    public abstract static class CallBackForHandler<Result, Params> extends CallBack<Result, Params> {
        protected Handler handler;

        public CallBackForHandler(Handler handler) {
            this.handler = handler;
        }

        @Override
        protected void runOnUI(Runnable runnable) {
            // Queued on the Handler's Looper thread.
            handler.post(runnable);
        }
    }

    public static class Task<Result, Params> implements Runnable {
        private CallBack<Result, Params> callBack;
        private Params[] params;

        @SafeVarargs
        public Task(CallBack<Result, Params> callBack, Params... params) {
            this.callBack = callBack;
            this.params = params;
        }

        @Override
        public void run() {
            try {
                // Runs on the pool thread. Any Exception it throws is delivered instead of a
                // result.
                final Result result = callBack.onBackground(params);
                callBack.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onUISuccess(result);
                    }
                });
            } catch (final Exception e) {
                callBack.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        // The code is always 0 here, and msg may be null when the exception has no
                        // message.
                        callBack.onUIError(e, 0, e.getMessage());
                    }
                });
            }
        }
    }
}
