/*
 * Carries a numeric failure code alongside the exception message; the code is public and fixed at
 * construction.
 */
package com.common.android.library_common.http.bean;

/**
 * A failed request: the HTTP status or the API's own error code (-1 when there is neither), and a
 * message.
 */
public class BN_Exception extends Exception {

    public final int code;

    public BN_Exception(int code, String message) {
        super(message);
        this.code = code;
    }
}
