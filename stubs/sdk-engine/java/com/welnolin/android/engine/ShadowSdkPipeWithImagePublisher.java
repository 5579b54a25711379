package com.welnolin.android.engine;

import android.media.Image;

import com.welnolin.android.sdkapi.SdkPipeWithImagePublisher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/**
 * Stand-in for the image publishing of SdkPipeWithImagePublisher (see Engine): a frame is handed to
 * the engine, which asks for the picture; video fragments are dropped.
 */
@Implements(SdkPipeWithImagePublisher.class)
public class ShadowSdkPipeWithImagePublisher extends ShadowSdkPipe {

    @Implementation
    protected void publishImageOwned(String module, byte[] image, byte[] metadata) {
        if (image != null && image.length > 0) {
            Engine.onFrame(component());
        }
    }

    @Implementation
    protected void publishNativeImage(String module, Image image) {
        Engine.onFrame(component());
    }

    @Implementation
    protected void publishVideoFragment(String module, int videoActionId, ByteBuffer buffer, int offset, int size,
            long ptsUs, boolean keyFrame, boolean endOfStream, boolean codecConfig) {
    }
}
