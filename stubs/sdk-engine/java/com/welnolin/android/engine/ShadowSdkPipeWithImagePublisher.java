/*
 * Stand-in for the native image publishing of SdkPipeWithImagePublisher, in the ID-check SDK's native
 * engine (libidcheckiosdk; see Engine): a frame is handed to the engine, which asks for the picture;
 * video fragments are dropped.
 */
package com.welnolin.android.engine;

import android.media.Image;

import com.welnolin.android.etrace.utils.exceptions.NativeException;
import com.welnolin.android.sdkapi.SdkPipeWithImagePublisher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(SdkPipeWithImagePublisher.class)
public class ShadowSdkPipeWithImagePublisher extends ShadowSdkPipe {

    @Implementation
    protected void publishImageOwned(String module, byte[] image, byte[] metadata) throws NativeException {
        Engine.refuseUnlessStarted();
        if (image != null && image.length > 0) {
            Engine.onFrame(component());
        }
    }

    @Implementation
    protected void publishNativeImage(String module, Image image) throws NativeException {
        Engine.refuseUnlessStarted();
        Engine.onFrame(component());
    }

    @Implementation
    protected void publishVideoFragment(String module, int videoActionId, ByteBuffer buffer, int offset, int size,
            long ptsUs, boolean keyFrame, boolean endOfStream, boolean codecConfig) throws NativeException {
        Engine.refuseUnlessStarted();
    }
}
