// Replacement of xUtils 2 (com.lidroid.xutils) for this app: database failure.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
