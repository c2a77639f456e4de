/*
 * Replacement for Fast Android Networking's error (not served by a registry).
 */
package com.androidnetworking.error;

/**
 * Carries only a cause here; the library's ANError also gives an error code, body and detail.
 */
public class ANError extends Exception {
    public ANError(Throwable cause) {
        super(cause);
    }
}
