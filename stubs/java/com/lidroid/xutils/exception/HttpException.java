package com.lidroid.xutils.exception;

/**
 * Small replacement for xUtils (not served): a failed request. The code is the HTTP status, or 0
 * when no answer came.
 */
public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
