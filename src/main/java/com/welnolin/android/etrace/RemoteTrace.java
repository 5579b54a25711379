package com.welnolin.android.etrace;

/**
 * The native engine's trace points: their level and the regular expression that selects which
 * of them are written, per kind of trace point.
 */
public class RemoteTrace {

    public enum TracePointType {
        Text
    }

    /**
     * Set per kind of trace point; Text is the only kind defined.
     */
    public native void setTraceLevel(TracePointType type, int level);

    public native void setTraceSelector(TracePointType type, String selector);

    public static native void trace(String text);
}
