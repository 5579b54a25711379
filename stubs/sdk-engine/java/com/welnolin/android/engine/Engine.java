/*
 * Stand-in for the ID-check SDK's native engine (libidcheckiosdk), which can't be had here. It runs in
 * the JVM under Robolectric, behind the shadows of this folder (ShadowSdkApi, ShadowSdkPipe,
 * ShadowSdkPipeWithImagePublisher, ShadowSdkSyncApi, ShadowRemoteTrace, registered in the
 * robolectric.properties of src/test/resources/com/welnolin and src/test/resources/fr/raldario/thuit).
 * Until SdkApi.start has started it (and after SdkApi.stop), whatever the SDK publishes or hands to
 * its synchronous API gets nothing but its refusal (a NativeException). It keeps one queue of messages
 * per registered component (the pipes), reads the ZMQMsg messages that the SDK publishes and answers
 * the few that a capture needs: the camera list with a CameraRequest for the back camera at its
 * largest sizes, a preview frame with a TAKE_PICTURE request, the picture with its processing result
 * (the picture as source and crop). It reads no text from an image: its results hold no document
 * fields.
 */
package com.welnolin.android.engine;

import com.google.protobuf.InvalidProtocolBufferException;
import com.welnolin.android.etrace.utils.exceptions.NativeException;
import com.welnolin.android.sdkapi.ComponentType;
import com.welnolin.protobuf.zmqpb.ZmqProtobuf;
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class Engine {

    private static final Map<ComponentType, BlockingQueue<byte[]>> toSdk = new EnumMap<>(ComponentType.class);
    private static final List<ZmqProtobuf.ZMQMsg> received = Collections.synchronizedList(new ArrayList<>());
    private static volatile boolean started;
    private static volatile String resourcesPath;

    private Engine() {
    }

    static synchronized void reset() {
        toSdk.clear();
        received.clear();
        started = false;
        resourcesPath = null;
    }

    static void earlyInit(String path) {
        resourcesPath = path;
    }

    /** The folder given to earlyInit, or null before it. */
    public static String resourcesPath() {
        return resourcesPath;
    }

    static void setStarted(boolean value) {
        started = value;
    }

    public static boolean isStarted() {
        return started;
    }

    /** An engine that SdkApi.start has not started answers nothing but this refusal. */
    static void refuseUnlessStarted() throws NativeException {
        if (!started) {
            throw new NativeException("The engine is not started");
        }
    }

    static synchronized BlockingQueue<byte[]> queue(ComponentType component) {
        BlockingQueue<byte[]> queue = toSdk.get(component);
        if (queue == null) {
            queue = new LinkedBlockingQueue<>();
            toSdk.put(component, queue);
        }
        return queue;
    }

    /** The messages the SDK has published, in order. */
    public static List<ZmqProtobuf.ZMQMsg> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Sends a message to the SDK on the pipe of a component. */
    public static void send(ComponentType component, ZmqProtobuf.ZMQMsg msg) {
        queue(component).add(msg.toByteArray());
    }

    static void onPublish(ComponentType component, byte[] bytes) throws InvalidProtocolBufferException {
        ZmqProtobuf.ZMQMsg msg = ZmqProtobuf.ZMQMsg.parseFrom(bytes);
        received.add(msg);
        switch (msg.getMsgCase()) {
            case CAMERAPARAMETERS:
                ZmqProtobuf.CameraRequest request = chooseCamera(msg.getCameraParameters());
                if (request != null) {
                    send(ComponentType.CAMERA, ZmqProtobuf.ZMQMsg.newBuilder().setCameraRequest(request).build());
                }
                break;
            case HDSHOOTING:
                send(component, ZmqProtobuf.ZMQMsg.newBuilder()
                        .setProcessingResult(ZmqProtobufResponse.FinalProcessingResults.newBuilder()
                                .addResults(process(msg.getHdShooting())))
                        .build());
                break;
            default:
                break;
        }
    }

    /** A preview frame: the engine asks for the picture. */
    static void onFrame(ComponentType component) {
        send(component, ZmqProtobuf.ZMQMsg.newBuilder()
                .setRequest(ZmqProtobuf.Request.newBuilder().setKind(ZmqProtobuf.Request.Kind.TAKE_PICTURE))
                .build());
    }

    /** The result of one image: the image itself as source and crop. */
    static ZmqProtobufResponse.ProcessingResult process(ZmqProtobufResponse.Image image) {
        return ZmqProtobufResponse.ProcessingResult.newBuilder()
                .setSource(image)
                .setCropResult(ZmqProtobufResponse.CropResult.newBuilder().setImage(image))
                .build();
    }

    /** The back camera (else the first one), at its largest picture and preview sizes. */
    static ZmqProtobuf.CameraRequest chooseCamera(ZmqProtobuf.CameraParameters parameters) {
        ZmqProtobuf.Camera chosen = null;
        for (ZmqProtobuf.Camera camera : parameters.getCamerasList()) {
            if (chosen == null || camera.getTagsList().contains(ZmqProtobuf.Camera.Tag.BACK)
                    && !chosen.getTagsList().contains(ZmqProtobuf.Camera.Tag.BACK)) {
                chosen = camera;
            }
        }
        if (chosen == null) {
            return null;
        }
        return ZmqProtobuf.CameraRequest.newBuilder()
                .setId(chosen.getId())
                .setPictureSize(largest(chosen.getPictureSizeListList()))
                .setPreviewSize(largest(chosen.getPreviewSizeListList()))
                .setPreviewOffset(ZmqProtobufResponse.Point.newBuilder().setX(0).setY(0))
                .setZoomFactor(1.0)
                .build();
    }

    private static ZmqProtobuf.Size largest(List<ZmqProtobuf.Size> sizes) {
        ZmqProtobuf.Size best = ZmqProtobuf.Size.getDefaultInstance();
        for (ZmqProtobuf.Size size : sizes) {
            if ((long) size.getW() * size.getH() > (long) best.getW() * best.getH()) {
                best = size;
            }
        }
        return best;
    }

    /** The synchronous API: one result per image, with the image status OK. */
    static byte[] scanImages(byte[] images) throws InvalidProtocolBufferException {
        ZmqProtobuf.SyncAPIResults.Builder results = ZmqProtobuf.SyncAPIResults.newBuilder();
        for (ZmqProtobufResponse.Image image : ZmqProtobuf.SyncAPIImages.parseFrom(images).getImagesList()) {
            results.addResults(ZmqProtobuf.SyncAPIResult.newBuilder()
                    .setResult(process(image))
                    .setStatus(ZmqProtobuf.UIMessage.Kind.IMAGE_OK));
        }
        return results.build().toByteArray();
    }
}
