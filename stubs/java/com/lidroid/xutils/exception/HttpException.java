// Replacement of xUtils 2 (com.lidroid.xutils) for this app: HTTP failure; the code is the HTTP status, or 0 when there was no response.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
