package com.welnolin.android.etrace.utils.exceptions;

/**
 * An error raised by the native engine (libidcheckiosdk) across JNI.
 */
public class NativeException extends Exception {

    /**
     * Carries the engine's error text as the exception message.
     */
    public NativeException(String message) {
        super(message);
    }
}
