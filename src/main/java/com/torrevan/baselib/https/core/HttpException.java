/*
 * Checked exception with only a message, so callers of prepare must catch or declare it.
 */
package com.torrevan.baselib.https.core;

/**
 * Thrown by {@link Request#prepare()} when a request cannot be sent as built.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
