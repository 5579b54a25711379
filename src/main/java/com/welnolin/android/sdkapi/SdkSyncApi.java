package com.welnolin.android.sdkapi;

import com.welnolin.android.etrace.utils.exceptions.NativeException;

/**
 * The engine's synchronous API, for images that are not captured live: configure() takes a
 * SyncAPIConfiguration message, scanImages() a SyncAPIImages message and returns a SyncAPIResults.
 */
public class SdkSyncApi {

    public static native void configure(byte[] configuration) throws NativeException;

    /**
     * Both arrays are serialized messages: SyncAPIImages in, SyncAPIResults out.
     */
    public static native byte[] scanImages(byte[] images) throws NativeException;
}
