package com.welnolin.android.sdkapi;

import android.media.Image;

import com.welnolin.android.etrace.utils.exceptions.NativeException;

/**
 * Entry point for the native SDK layer. Every method here except the two single-component wrappers
 * is implemented in native code, so the native library must be loaded before any of them is
 * called.
 */
public class SdkApi {

    /**
     * Registers a local component managed by the SdkApi.
     *
     * @param component the component to be registered
     * @return a SdkPipe of the corresponding component
     * @throws NativeException
     */
    public static SdkPipe registerLocalComponent(final ComponentType component) throws NativeException {
        // Wraps the single component in a one-element array so the single and multi-component
        // paths share the same native registration.
        ComponentType[] comps = {component};
        return registerLocalComponents(comps);
    }

    /**
     * Registers a local component managed by the SdkApi which can receive an
     * image buffer.
     *
     * @param publishedComponent the component to be registered
     * @return a SdkPipeWithImagePublisher of the corresponding component
     * @throws NativeException
     */
    public static SdkPipeWithImagePublisher registerLocalComponentWithImage(final ComponentType publishedComponent) throws NativeException {
        // Same one-element wrapping as registerLocalComponent, but routed to the image-capable
        // registration, so the returned pipe can publish image buffers.
        ComponentType[] comps = {publishedComponent};
        return registerLocalComponentsWithImage(comps);
    }

    /**
     * Registers a list of local component managed by the SdkApi.
     *
     * @param components the array of components to be registered
     * @return a SdkPipe of the corresponding component
     * @throws NativeException
     */
    public static native SdkPipe registerLocalComponents(ComponentType[] components) throws NativeException;

    /**
     * Registers a list of local component managed by the SdkApi which can
     * receive an image buffer.
     *
     * @param publishedComponents the array of components to be registered
     * @return a SdkPipeWithImagePublisher of the corresponding component
     * @throws NativeException
     */
    public static native SdkPipeWithImagePublisher registerLocalComponentsWithImage(ComponentType[] publishedComponents) throws NativeException;

    /**
     * Start the SDK handler thread.
     *
     * @throws NativeException
     */
    public static native boolean start(final int port) throws NativeException;

    /**
     * Stops the SDK handler thread.
     *
     * @throws NativeException
     */
    public static native boolean stop() throws NativeException;

    /**
     * Returns the name of the state of the SDK handler.
     *
     * @throws NativeException
     */
    public static native String handlerStateName() throws NativeException;

    /**
     * Extracts a picture from an Image (YUV_420_888 format)
     *
     * @param image picture to extract
     */
    public static native void extractYUV420(final Image image);

    /**
     * Crash dump and tracing controls are native calls. Their string results and boolean outcomes
     * come from the native side and are passed through unchanged.
     */
    public static native void enableCrashDump(String folder, String prefix) throws NativeException;
    public static native void disableCrashDump() throws NativeException;
    public static native boolean triggerCrashDump() throws NativeException;
    public static native String enableZMQTracing(String address) throws NativeException;
    public static native String disableZMQTracing() throws NativeException;

    /**
     * Runs the native benchmark. Any failure surfaces as a NativeException.
     */
    public static native void runBenchmark() throws NativeException;

    /**
     * Early native setup that takes the SDK version string and whether protobuf is used.
     */
    public static native void earlyInit(String sdkVersion, boolean useProtobuf) throws NativeException;

    /**
     * Both timing values are read straight from native code; units and epoch are set there.
     */
    public static native long getTime();

    public static native long getInitDuration();
}
