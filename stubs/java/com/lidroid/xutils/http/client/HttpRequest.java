package com.lidroid.xutils.http.client;

/**
 * Small replacement for xUtils (not served): the request methods HttpUtils.send takes.
 */
public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
