package com.welnolin.android.engine;

import com.google.protobuf.InvalidProtocolBufferException;
import com.welnolin.android.etrace.utils.exceptions.NativeException;
import com.welnolin.android.sdkapi.SdkSyncApi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's synchronous API (see Engine).
 */
@Implements(SdkSyncApi.class)
public class ShadowSdkSyncApi {

    @Implementation
    protected static void configure(byte[] configuration) {
    }

    @Implementation
    protected static byte[] scanImages(byte[] images) throws NativeException {
        try {
            return Engine.scanImages(images);
        } catch (InvalidProtocolBufferException e) {
            throw new NativeException("Not a SyncAPIImages: " + e.getMessage());
        }
    }
}
