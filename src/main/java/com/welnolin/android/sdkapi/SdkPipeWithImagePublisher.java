package com.welnolin.android.sdkapi;

import android.media.Image;

import com.welnolin.android.etrace.utils.exceptions.NativeException;

import java.nio.ByteBuffer;

/**
 * A pipe that also carries camera frames and video fragments to the engine.
 */
public class SdkPipeWithImagePublisher extends SdkPipe {

    /**
     * Protected like SdkPipe's constructor: built from the engine's handle.
     */
    protected SdkPipeWithImagePublisher(long handle) {
        super(handle);
    }

    /** Sends an image whose bytes the engine takes over, with its ImageMetadata message. */
    public native void publishImageOwned(String module, byte[] image, byte[] metadata) throws NativeException;

    /**
     * Takes the android.media.Image itself, not a copy of its bytes.
     */
    public native void publishNativeImage(String module, Image image) throws NativeException;

    public native void publishVideoFragment(String module, int videoActionId, ByteBuffer buffer, int offset, int size,
            long ptsUs, boolean keyFrame, boolean endOfStream, boolean codecConfig) throws NativeException;
}
