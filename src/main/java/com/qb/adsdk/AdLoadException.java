/*
 * A checked exception that pairs a message with a numeric code, read back through getCode, for the
 * load listener to receive.
 */
package com.qb.adsdk;

/**
 * A load that can't start, with the code the listener receives.
 */
public class AdLoadException extends Exception {

    private final int code;

    public AdLoadException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
