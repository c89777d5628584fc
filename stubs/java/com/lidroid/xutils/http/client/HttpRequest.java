// Replacement of xUtils 2 (com.lidroid.xutils) for this app: holder of the HTTP method enum.
package com.lidroid.xutils.http.client;

public final class HttpRequest {
    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST, DELETE
    }
}
