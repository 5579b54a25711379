/*
 * Stand-in for the native methods of SdkPipe, in the ID-check SDK's native engine (libidcheckiosdk;
 * see Engine): receive() waits for the engine's next message on the pipe's queue, publish() hands the
 * SDK's message to the engine.
 */
package com.welnolin.android.engine;

import com.google.protobuf.InvalidProtocolBufferException;
import com.welnolin.android.etrace.utils.exceptions.NativeException;
import com.welnolin.android.sdkapi.ComponentType;
import com.welnolin.android.sdkapi.SdkPipe;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(SdkPipe.class)
public class ShadowSdkPipe {

    @RealObject
    protected SdkPipe realPipe;

    protected ComponentType component() {
        long handle = ReflectionHelpers.getField(realPipe, "handle");
        return ComponentType.values()[(int) handle];
    }

    @Implementation
    protected SdkPipe.Message receive() throws NativeException {
        try {
            return new SdkPipe.Message(Engine.queue(component()).take(), System.currentTimeMillis());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new NativeException("The pipe was interrupted while waiting");
        }
    }

    @Implementation
    protected void publish(String module, byte[] data) throws NativeException {
        Engine.refuseUnlessStarted();
        try {
            Engine.onPublish(component(), data);
        } catch (InvalidProtocolBufferException e) {
            throw new NativeException("Not a ZMQMsg: " + e.getMessage());
        }
    }

    @Implementation
    protected void close() {
        Engine.queue(component()).clear();
    }
}
