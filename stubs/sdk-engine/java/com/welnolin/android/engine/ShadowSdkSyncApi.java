/*
 * Stand-in for the native methods of SdkSyncApi, the synchronous API of the ID-check SDK's native
 * engine (libidcheckiosdk; see Engine).
 */
package com.welnolin.android.engine;

import com.google.protobuf.InvalidProtocolBufferException;
import com.welnolin.android.etrace.utils.exceptions.NativeException;
import com.welnolin.android.sdkapi.SdkSyncApi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SdkSyncApi.class)
public class ShadowSdkSyncApi {

    @Implementation
    protected static void configure(byte[] configuration) throws NativeException {
        Engine.refuseUnlessStarted();
    }

    @Implementation
    protected static byte[] scanImages(byte[] images) throws NativeException {
        Engine.refuseUnlessStarted();
        try {
            return Engine.scanImages(images);
        } catch (InvalidProtocolBufferException e) {
            throw new NativeException("Not a SyncAPIImages: " + e.getMessage());
        }
    }
}
