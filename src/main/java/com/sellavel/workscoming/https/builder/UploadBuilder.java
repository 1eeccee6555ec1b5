/*
 * buildBody adds the form fields first and then the files, each in the order added, to one
 * multipart body. It wraps that body in ProgressBody, which counts bytes as OkHttp writes them.
 * Each file goes as application/octet-stream under its own file name.
 */
package com.sellavel.workscoming.https.builder;

import com.sellavel.workscoming.https.MyOkHttp;
import com.sellavel.workscoming.https.response.IResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A multipart/form-data POST: the added fields, then the added files as file parts. While the
 * body is written the handler's onProgress gets bytes sent and bytes in all, on the main thread.
 */
public class UploadBuilder extends OkHttpRequestBuilder<UploadBuilder> {
    private Map<String, File> files = new LinkedHashMap<>();

    public UploadBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    public UploadBuilder addFile(String key, File file) {
        // Adding the same key twice keeps the later file, but in the first key's position, because
        // the map is a LinkedHashMap.
        files.put(key, file);
        return this;
    }

    @Override
    protected RequestBody buildBody(IResponseHandler handler) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addFormDataPart(param.getKey(), param.getValue());
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            // The file's bytes are read only when the body is written, not here.
            builder.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
        }
        return new ProgressBody(builder.build(), handler);
    }

    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final IResponseHandler handler;

        ProgressBody(RequestBody body, IResponseHandler handler) {
            this.body = body;
            this.handler = handler;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Taken from the wrapped multipart body. If that length is unknown it is -1, and
            // onProgress then receives -1 as its total.
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // The count is raised only after super.write returns, so bytes from a failed
                    // write are never reported as sent.
                    super.write(source, byteCount);
                    written += byteCount;
                    // Copied into a final local because the Runnable runs later, by which time
                    // written may have grown.
                    final long current = written;
                    // Each write posts its own message to the main thread, so a large file
                    // produces many progress callbacks.
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            handler.onProgress(current, total);
                        }
                    });
                }
            });
            body.writeTo(counting);
            // Pushes the last buffered bytes through the counting sink; without this flush, the
            // final progress could stay below total.
            counting.flush();
        }
    }
}
