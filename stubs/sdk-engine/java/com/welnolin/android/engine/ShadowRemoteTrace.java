package com.welnolin.android.engine;

import com.welnolin.android.etrace.RemoteTrace;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's trace settings (see Engine): there are no native trace points to set.
 */
@Implements(RemoteTrace.class)
public class ShadowRemoteTrace {

    @Implementation
    protected void setTraceLevel(RemoteTrace.TracePointType type, int level) {
    }

    @Implementation
    protected void setTraceSelector(RemoteTrace.TracePointType type, String selector) {
    }

    @Implementation
    protected static void trace(String text) {
    }
}
