package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Small replacement for xUtils (not served): the body fields of a request, in the order added. With
 * a file among them the body is multipart/form-data, else a url-encoded form.
 */
public class RequestParams {
    /**
     * Every name and value is encoded as UTF-8, and there is no constructor that takes another
     * charset as xUtils' RequestParams has.
     */
    private final String boundary = "----RequestParams" + System.nanoTime();
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        names.add(name);
        values.add(value == null ? "" : value);
    }

    public void addBodyParameter(String name, File file) {
        names.add(name);
        values.add(file);
    }

    private boolean isMultipart() {
        for (Object value : values) {
            if (value instanceof File) {
                return true;
            }
        }
        return false;
    }

    public String getContentType() {
        return isMultipart() ? "multipart/form-data; boundary=" + boundary
                : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public byte[] getBody() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!isMultipart()) {
            for (int i = 0; i < names.size(); i++) {
                String pair = (i > 0 ? "&" : "") + URLEncoder.encode(names.get(i), "UTF-8")
                        + "=" + URLEncoder.encode((String) values.get(i), "UTF-8");
                out.write(pair.getBytes("UTF-8"));
            }
            return out.toByteArray();
        }
        for (int i = 0; i < names.size(); i++) {
            Object value = values.get(i);
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names.get(i) + "\"";
            if (value instanceof File) {
                head += "; filename=\"" + ((File) value).getName() + "\"\r\nContent-Type: application/octet-stream";
            }
            out.write((head + "\r\n\r\n").getBytes("UTF-8"));
            if (value instanceof File) {
                InputStream in = new FileInputStream((File) value);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                out.write(((String) value).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }
}
