package com.lidroid.xutils.http;

/**
 * Small replacement for xUtils (not served): the answer of a request.
 */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
