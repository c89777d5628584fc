// Replacement of xUtils 2 (com.lidroid.xutils) for this app: request headers and body parameters (kept in the
// order added; a File parameter turns a POST into multipart/form-data).
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    final List<String[]> headers = new ArrayList<>();
    final List<Object[]> bodyParams = new ArrayList<>();

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[]{name, file});
    }
}
