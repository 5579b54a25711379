/*
 * Stand-in for the native methods of SdkApi, in the ID-check SDK's native engine (libidcheckiosdk; see
 * Engine): the pipes are the engine stand-in's queues, one per component, and the handle of a pipe is
 * its component's ordinal; start and stop start and stop the engine stand-in.
 */
package com.welnolin.android.engine;

import com.welnolin.android.etrace.utils.exceptions.NativeException;
import com.welnolin.android.sdkapi.ComponentType;
import com.welnolin.android.sdkapi.SdkApi;
import com.welnolin.android.sdkapi.SdkPipe;
import com.welnolin.android.sdkapi.SdkPipeWithImagePublisher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

@Implements(SdkApi.class)
public class ShadowSdkApi {

    @Implementation
    protected static SdkPipe registerLocalComponents(ComponentType[] components) throws NativeException {
        Engine.queue(components[0]);
        return ReflectionHelpers.callConstructor(SdkPipe.class,
                ReflectionHelpers.ClassParameter.from(long.class, (long) components[0].ordinal()));
    }

    @Implementation
    protected static SdkPipeWithImagePublisher registerLocalComponentsWithImage(ComponentType[] components)
            throws NativeException {
        Engine.queue(components[0]);
        return ReflectionHelpers.callConstructor(SdkPipeWithImagePublisher.class,
                ReflectionHelpers.ClassParameter.from(long.class, (long) components[0].ordinal()));
    }

    @Implementation
    protected static boolean start(int port) {
        Engine.setStarted(true);
        return true;
    }

    @Implementation
    protected static boolean stop() {
        Engine.setStarted(false);
        return true;
    }

    @Implementation
    protected static void earlyInit(String resourcesPath, boolean extractData) {
        Engine.earlyInit(resourcesPath);
    }

    @Implementation
    protected static void enableCrashDump(String folder, String prefix) {
    }

    @Implementation
    protected static long getTime() {
        return System.nanoTime() / 1000L;
    }

    @Resetter
    public static void reset() {
        Engine.reset();
    }
}
