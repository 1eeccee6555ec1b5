/*
 * Builds the form body from params in the order they were added. addParam has already turned a
 * null value into "", so FormBody.Builder.add never receives null.
 */
package com.sellavel.workscoming.https.builder;

import com.sellavel.workscoming.https.MyOkHttp;
import com.sellavel.workscoming.https.response.IResponseHandler;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * A form-encoded POST of the added fields.
 */
public class PostBuilder extends OkHttpRequestBuilder<PostBuilder> {

    public PostBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    @Override
    protected RequestBody buildBody(IResponseHandler handler) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.add(param.getKey(), param.getValue());
        }
        return builder.build();
    }
}
