/*
 * Stand-in for the native trace settings of RemoteTrace, in the ID-check SDK's native engine
 * (libidcheckiosdk; see Engine): there are no native trace points to set.
 */
package com.welnolin.android.engine;

import com.welnolin.android.etrace.RemoteTrace;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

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
