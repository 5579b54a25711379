/*
 * Bridges the SDK camera service to the Android Camera API 1: it lists the device cameras, opens
 * one, and streams its preview frames and pictures to an ICameraCallback. startCamera must run
 * first because it stores the Characteristics that openCamera and later calls read. After that,
 * openCamera and handleSetSurfaceTexture may arrive in either order: a one-permit semaphore and a
 * saved pending texture make sure the preview starts once both have happened. Preview delivery
 * uses a single callback buffer, so the camera only delivers another frame after
 * enableSendNextPreviewFrame puts that buffer back in its queue. Picture capture goes through a
 * chain of autofocus retries before the JPEG is sent and the preview is restarted.
 */
package com.welnolin.idcheckio.sdk.service.camera.camera1;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;

import com.welnolin.android.etrace.RemoteTrace;
import com.welnolin.idcheckio.sdk.bean.Characteristics;
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel;
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError;
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioErrorKt;
import com.welnolin.idcheckio.sdk.interfaces.camera.Facing;
import com.welnolin.idcheckio.sdk.module.ui.IFinalResultListener;
import com.welnolin.idcheckio.sdk.service.camera.CameraHandler;
import com.welnolin.idcheckio.sdk.service.camera.CameraService;
import com.welnolin.idcheckio.sdk.service.camera.CameraType;
import com.welnolin.idcheckio.sdk.service.camera.ICameraCallback;
import com.welnolin.idcheckio.sdk.service.camera.ICameraException;
import com.welnolin.idcheckio.sdk.service.camera.view.SurfaceViewRenderer;
import com.welnolin.idcheckio.sdk.service.log.LoggingService;
import com.welnolin.idcheckio.sdk.service.video.MediaMuxerCaptureWrapper;
import com.welnolin.idcheckio.sdk.service.view.DebugQuadView;
import com.welnolin.idcheckio.sdk.utils.DeviceUtils;
import com.welnolin.idcheckio.sdk.utils.SizeUtils;
import com.welnolin.idcheckio.sdk.utils.TimerTs;
import com.welnolin.protobuf.zmqpb.ZmqProtobuf;
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse;
import com.google.protobuf.ByteString;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * This class is the bridge between the SDK camera service and the Android Camera (API 1) class.
 * Necessary to manage specifics operation on Android.
 */
public class Camera1Service implements CameraService, Camera.ErrorCallback, Camera.PreviewCallback, Camera.PictureCallback {
    private final String TAG = Camera1Service.class.getSimpleName();

    private final int    MAX_MEASUREMENTS = 5;
    /**
     * Counts preview frames since the last startCamera or resetSession; while it is below five,
     * each frame also sends a sensor measurement through logCharacteristics.
     */
    private int cpt = 0;

    /**
     * The one buffer shared with the camera for preview callbacks. It starts empty and is replaced
     * with a buffer sized by getBufferLength whenever a texture is attached or recording stops.
     */
    private byte[] imageBuffer = new byte[0];

    private Camera mCamera = null;
    private Characteristics mCharacteristics;
    private SurfaceViewRenderer cameraView;
    private Context mContext;

    /**
     * Must be set through setCamera1AutoFocusService before a texture is attached, a picture is
     * taken or autofocusZone is called, because those paths call it without a null check
     * (retryTakePicture checks it).
     */
    public Camera1AutoFocusService camera1AutoFocusService;

    /**
     * Written by startPreview and stopPreview and read by enableSendNextPreviewFrame. When it is
     * false the buffer is not queued again, so the camera stops delivering frames after the one in
     * flight.
     */
    private volatile boolean sendPreview = false;
    private boolean isStarted = false;

    private boolean isRecording = false;

    private ICameraCallback iCameraCallback;
    private ICameraException iCameraException;
    private IFinalResultListener iFinalResultListener;

    /**
     * Number of one-shot focus attempts in the current takePicture call; once it reaches five, the
     * picture is taken even without focus.
     */
    private int tryAutoFocusCnt = 0;

    /**
     * A texture that arrives before openCamera has finished is kept in these two fields, and
     * openCamera applies it once the camera is started.
     */
    private boolean isTextureReady = false;
    private SurfaceTexture texture = null;

    /**
     * One permit, held while the camera is opened and configured and while a texture is attached,
     * so neither step sees the other half done.
     */
    private Semaphore semaphore = new Semaphore(1);

    public Camera1Service(ICameraException iCameraException, ICameraCallback iCameraCallback, IFinalResultListener iFinalResultListener, Context context) {
        this.iCameraCallback = iCameraCallback;
        this.iCameraException = iCameraException;
        this.iFinalResultListener = iFinalResultListener;
        this.mContext = context;
    }

    public Camera.CameraInfo makeCameraInfo() {
        return new Camera.CameraInfo();
    }

    /**
     * Opens each camera in turn to read its parameters, then releases it. A camera that throws a
     * RuntimeException is logged and left out, so the returned list can be shorter than the camera
     * count and empty if none open.
     */
    public List<Characteristics> getAllCameraInfos(Context context) {
        List<Characteristics> characteristicsList = new ArrayList<>();
        Characteristics characteristics;
        Camera.CameraInfo cameraInfo;
        Camera camera = null;
        Camera.Parameters params;

        int count = Camera.getNumberOfCameras();
        for(int i=0; i<count; i++) {
            try {
                cameraInfo = makeCameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                camera = Camera.open(i);
                params = camera.getParameters();

                characteristics = new Characteristics();
                characteristics.setCameraID(i);
                characteristics.setPreviewSizeList(SizeUtils.INSTANCE.convertToAXTSize(params.getSupportedPreviewSizes()));
                characteristics.setPictureSizeList(SizeUtils.INSTANCE.convertToAXTSize(params.getSupportedPictureSizes()));
                characteristics.setVideoSizeList(SizeUtils.INSTANCE.convertToAXTSize(params.getSupportedVideoSizes()));
                characteristics.setFacing(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? Facing.FRONT : Facing.BACK);
                characteristics.setOrientationValue(cameraInfo.orientation);
                characteristics.setModelName(DeviceUtils.Companion.getModelName());

                // getSupportedFlashModes returns null when the camera has no flash, so the null
                // case counts as no torch.
                if(params.getSupportedFlashModes() != null) {
                    characteristics.setFlashAvailable(params.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH));
                } else {
                    characteristics.setFlashAvailable(false);
                }

                characteristics.setImageFormat("NV21");
                characteristics.setVideoFormat("MPEG_4");

                characteristics.setHardWareLevel(null);
                characteristics.setCanRecordAndGrabPreviews(true);
                characteristics.setHorizontalViewAngle((double) params.getHorizontalViewAngle());
                characteristics.setVerticalViewAngle((double) params.getVerticalViewAngle());
                characteristics.setFocalLength(params.getFocalLength());
                characteristics.setSensorSize(computeSensorSize(params));
                characteristics.setZoom(params.getZoom());
                characteristics.setAntiBanding(params.getAntibanding());
                characteristics.setSceneMode(params.getSceneMode());
                characteristics.setExposureCompensation(params.getExposureCompensation());
                characteristics.setAutoExposureLocked(params.getAutoExposureLock());
                characteristics.setAutoExposureLockSupported(params.isAutoExposureLockSupported());
                characteristics.setAutoWhiteBalanceLocked(params.getAutoWhiteBalanceLock());
                characteristics.setAutoWhiteBalanceLockSupported(params.isAutoWhiteBalanceLockSupported());
                characteristics.setVideoStabilized(params.getVideoStabilization());
                characteristics.setVideoStabilizationSupported(params.isVideoStabilizationSupported());
                // The camera is released as soon as its parameters are copied, so only one camera
                // is held at a time while the loop runs.
                camera.release();
                camera = null;

                LoggingService.writeLog(TAG, "getAllCameraInfos() > characteristics :" + characteristics, EnumLogLevel.DEBUG, null);

                characteristicsList.add(characteristics);
            } catch (RuntimeException e) {
                // Releases a camera that opened but failed while its parameters were read, so it
                // does not stay locked for later Camera.open calls.
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                LoggingService.writeLog(TAG, "La caméra " + i + " n'est pas accessible. Erreur lors de la récupération des informations.", EnumLogLevel.ERROR, e);
            }
        }

        return characteristicsList;
    }

    /**
     * Estimates the sensor size from the focal length and the view angles as 2 × tan(angle/2) ×
     * focal. For example, a 4.0 focal length with a 60° angle gives 2 × 0.577 × 4.0 ≈ 4.62. The
     * result is returned as the text "w x h".
     */
    private String computeSensorSize(Camera.Parameters params) {
        float focal = params.getFocalLength();
        float wApi2 = params.getHorizontalViewAngle();
        float hApi2 = params.getVerticalViewAngle();
        double w = 2.0 * Math.tan(Math.toRadians(wApi2) / 2.0) * focal;
        double h = 2.0 * Math.tan(Math.toRadians(hApi2) / 2.0) * focal;

        return w + " x " + h;
    }

    @Override
    public void startCamera(Characteristics characteristics, CameraHandler cameraHandler) {
        this.isStarted = false;
        isTextureReady = false;
        texture = null;

        cpt = 0;

        this.mCharacteristics = characteristics;
        this.cameraView = new SurfaceViewRenderer(mContext, cameraHandler, characteristics, iCameraCallback, isPortrait());
    }

    @Override
    public void stopCamera() {
        stop();
    }

    @Override
    public void startPreview() {
        // Sets the flag before queuing the buffer, because enableSendNextPreviewFrame only queues
        // it while the flag is true.
        sendPreview = true;
        enableSendNextPreviewFrame();
    }

    @Override
    public void stopPreview() {
        sendPreview = false;
    }

    @Override
    public void openCamera() {
        // Tracks whether the permit is actually held, so the RuntimeException path releases it
        // only if it was acquired and has not already been released before the texture step.
        boolean permitHeld = false;
        try {
            semaphore.acquire();
            permitHeld = true;
            LoggingService.writeLog(TAG, "Opening camera", EnumLogLevel.DEBUG, null);

            mCamera = Camera.open(mCharacteristics.getCameraID());
            mCamera.setErrorCallback(this);

            Camera.Parameters parameters = mCamera.getParameters();

            // Called before setParameters; it sets the display orientation directly on the camera
            // and does not touch this Parameters object.
            setCameraDisplayOrientation();

            parameters.setPreviewSize(mCharacteristics.getPreviewSize().getWidth(), mCharacteristics.getPreviewSize().getHeight());
            parameters.setPictureSize(mCharacteristics.getPictureSize().getWidth(), mCharacteristics.getPictureSize().getHeight());
            int format = ImageFormat.JPEG;

            parameters.setPictureFormat(format);

            mCamera.setParameters(parameters);
            logOpenedCamera();

            // Marks the camera as started while the permit is still held, so a
            // handleSetSurfaceTexture call waiting on the semaphore sees the started camera and
            // attaches its texture directly.
            isStarted = true;

            // the texture handler acquires the semaphore itself
            permitHeld = false;
            // The permit has to be released here, because handleSetSurfaceTexture acquires it
            // itself and would block forever if this method still held it.
            semaphore.release();

            // A texture saved by an earlier handleSetSurfaceTexture call (made while the camera
            // was not started) is applied now, and the pending fields are then cleared.
            if(isTextureReady) {
                LoggingService.writeLog(TAG, "Opening camera, setting texture", EnumLogLevel.DEBUG, null);
                handleSetSurfaceTexture(texture);

                isTextureReady = false;
                texture = null;
            }

        } catch (RuntimeException e) {
            if (permitHeld) {
                semaphore.release();
            }
            LoggingService.writeLog(TAG, "La caméra " + mCharacteristics.getCameraID() + " n'est pas accessible. Erreur lors de l'ouverture.", EnumLogLevel.ERROR, e);

            // The failure is reported as no available camera, for example when the camera
            // permission is missing or the camera is held elsewhere.
            iFinalResultListener.onSdkFailed(
                    IdcheckioErrorKt.toErrorMsg(
                            IdcheckioError.NO_AVAILABLE_CAMERA,
                            "No camera available for session, did you grant permission?",
                            null
                    ),
                    true
            );
        } catch (InterruptedException e) {
            // An interrupted acquire means the permit was never taken, so nothing is released
            // here.
            LoggingService.writeLog(TAG, "The camera1Service thread has been interrupted.", EnumLogLevel.WARN, e);
        }
    }

    @Override
    public void handleSetSurfaceTexture(SurfaceTexture surface) {
        try {
            semaphore.acquire();

            // If the camera is not open yet, the texture is stored instead, and openCamera
            // attaches it later. This makes the open and attach steps work in either order.
            if(isStarted && mCamera != null) {
                LoggingService.writeLog(TAG, "Camera started, applying texture", EnumLogLevel.DEBUG, null);
                surface.setOnFrameAvailableListener(cameraView);
                mCamera.setPreviewTexture(surface);
                mCamera.startPreview();
                // Resets the callback to null and then registers this instance, so this service
                // receives preview frames from the buffer queue filled next.
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.setPreviewCallbackWithBuffer(this);

                synchronized (imageBuffer) {
                    // The buffer is sized to one full preview frame in the current preview format
                    // and queued once. The camera fills it for each delivered frame until
                    // enableSendNextPreviewFrame queues it again.
                    imageBuffer = new byte[getBufferLength()];
                    mCamera.addCallbackBuffer(imageBuffer);
                }


                camera1AutoFocusService.startAutofocus();

                // Reports a successful start together with the horizontal field of view of the
                // opened camera.
                iCameraCallback.sendCallbackMessage(ZmqProtobuf.CameraResponse.newBuilder().setOk(true).setHFov(currentHFov()).build());
            } else {
                LoggingService.writeLog(TAG, "Camera not started, saving the current texture", EnumLogLevel.DEBUG, null);
                isTextureReady = true;
                texture = surface;
            }

            // On an IOException or runtime error this release is skipped, so the catch blocks
            // below release the permit instead.
            semaphore.release();

        } catch (IOException e) {
            iCameraCallback.sendCallbackMessage(ZmqProtobuf.CameraResponse.newBuilder().setOk(false).build());
            // A texture that cannot be attached releases the camera and reports the bind failure.
            stop();
            semaphore.release();
            iCameraException.onCameraError(CameraService.BIND_SURFACE_TEXTURE_FAILED);
        } catch (RuntimeException e) {
            semaphore.release();
            throw e;
        } catch (InterruptedException e) {
            LoggingService.writeLog(TAG, "The camera1Service thread has been interrupted.", EnumLogLevel.WARN, e);
        }
    }

    /**
     * Frame size in bytes is width × height × bits per pixel / 8. For a 1280×720 NV21 preview (12
     * bits per pixel) this is 1280 × 720 × 12 / 8 = 1,382,400 bytes.
     */
    private int getBufferLength() {
        return mCharacteristics.getPreviewSize().getWidth() *
                mCharacteristics.getPreviewSize().getHeight() *
                ImageFormat.getBitsPerPixel(mCamera.getParameters().getPreviewFormat()) / 8;
    }

    // get camera orientation and set it in the camera
    public void setCameraDisplayOrientation() {
        // get the rotation of the screen
        int rotation = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        // Combines the sensor mounting angle with the screen rotation. For a back camera mounted
        // at 90° with the screen at 90°: (90 − 90 + 360) % 360 = 0. For a front camera at 270°
        // with the screen at 0°: (360 − 270) % 360 = 90. The front result is also mirrored.
        int cameraOrientation;
        if (mCharacteristics.getFacing() == Facing.FRONT) {
            cameraOrientation = (360 - (mCharacteristics.getOrientationValue() + degrees) % 360) % 360;
        } else {  // back-facing
            cameraOrientation = (mCharacteristics.getOrientationValue() - degrees + 360) % 360;
        }

        // Device-specific correction for the Nexus 5X front camera
        if (Build.MODEL.equals("Nexus 5X") && mCharacteristics.getFacing() == Facing.FRONT){
            cameraOrientation -= 180;
        }

        // The angle is applied only if a camera is open. In openCamera it is called right after
        // Camera.open, so there it always applies.
        if (mCamera != null) {
            mCamera.setDisplayOrientation(cameraOrientation);
        }
    }

    /**
     * Stops continuous autofocus and runs one focus pass. A successful pass takes the picture. A
     * failed pass retries while the attempt count is below five, and the fifth failed callback
     * takes the picture anyway, so at most five focus passes run.
     */
    private void retryTakePicture(final boolean isManual) {
        if(camera1AutoFocusService != null && mCamera != null) {
            camera1AutoFocusService.stopAutoFocus();

            camera1AutoFocusService.oneShotFocus(mCamera, new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera cam) {
                    if(mCamera != null) {
                        try {
                            tryAutoFocusCnt++;
                            LoggingService.writeLog(TAG, "takePicture Autofocus " + (success ? "OK" : "KO"), EnumLogLevel.VERBOSE, null);
                            if (success) {
                                mCamera.takePicture(null /*shutterCallback*/, null /*rawCallback*/, Camera1Service.this);

                            } else if(tryAutoFocusCnt < 5){
                                retryTakePicture(isManual);
                            } else {
                                LoggingService.writeLog(TAG, "takePicture Autofocus KO " + tryAutoFocusCnt + " times => taking photo", EnumLogLevel.DEBUG, null);
                                mCamera.takePicture(null /*shutterCallback*/, null /*rawCallback*/, Camera1Service.this);
                            }
                        } catch (RuntimeException e) {
                            // If taking the picture fails after focusing, it is tried once more,
                            // and a second failure reports error code -1 to the exception
                            // listener.
                            LoggingService.writeLog(TAG, "Take picture failed because of an hardware error or a low-level error.", EnumLogLevel.ERROR, e);

                            if(mCamera != null) {
                                try {
                                    mCamera.takePicture(null /*shutterCallback*/, null /*rawCallback*/, Camera1Service.this);
                                } catch (RuntimeException ex) {
                                    LoggingService.writeLog(TAG, "Take picture is blocked, we can't take a picture.", EnumLogLevel.ERROR, e);
                                    iCameraException.onCameraError(-1);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void takePicture(boolean isManual) {
        // Resets the attempt counter so that each requested picture gets its own five focus
        // attempts.
        tryAutoFocusCnt = 0;
        retryTakePicture(isManual);
    }

    @Override
    public void enableSendNextPreviewFrame() {
        LoggingService.writeLog(TAG, "Enabling sending next frame.", EnumLogLevel.VERBOSE, null);
        // Puts the shared buffer back in the camera's queue. With a single buffer, one call allows
        // one more frame, which is how the consumer paces the preview stream.
        if(sendPreview && mCamera != null) {
            synchronized (imageBuffer) {
                mCamera.addCallbackBuffer(imageBuffer);
            }
        }
    }

    @Override
    public void startVideo(int videoActionId, boolean record_audio, boolean ajout_segment) {
        // Switches the characteristics to video capture before the muxer is built, because
        // getVideoFileName reads the action id set here.
        mCharacteristics.setWithAudio(record_audio);
        mCharacteristics.setCaptureType(CameraType.VIDEO);
        mCharacteristics.setVideoActionId(videoActionId);
        try {
            // If the muxer cannot be created, the method returns before recording starts, and
            // isRecording stays false.
            cameraView.setMediaMuxer(new MediaMuxerCaptureWrapper(getVideoFileName(),ajout_segment, videoActionId));
        } catch (IOException e) {
            e.printStackTrace();
            LoggingService.writeLog(TAG, "Failed to create the media muxer, video not started.", EnumLogLevel.ERROR, e);
            return;
        }
        cameraView.startRecording();
        isRecording = true;

        cameraView.onStart();
    }

    @Override
    public void stopVideo(Integer videoActionId) {
        // Recording on the renderer is stopped whenever the camera is open, but the preview
        // callback is restored only if this service had started a recording.
        if(cameraView != null && mCharacteristics != null && mCamera != null) {
            cameraView.stopRecording();
            mCharacteristics.setVideoActionId(videoActionId);

            if (isRecording) {
                LoggingService.writeLog(TAG, "Stopping video recording...", EnumLogLevel.DEBUG, null);

                mCharacteristics.setCaptureType(CameraType.PREVIEW);

                isRecording = false;
                try {
                    // After recording, the camera is reconnected and the preview callback is
                    // registered again with a fresh frame-sized buffer, so preview frames flow
                    // again.
                    mCamera.reconnect();
                    mCamera.setPreviewCallbackWithBuffer(this);
                    synchronized (imageBuffer) {
                        imageBuffer = new byte[getBufferLength()];
                        mCamera.addCallbackBuffer(imageBuffer);
                    }
                } catch (IOException e) {
                    LoggingService.writeLog(TAG, "Failed to reconnect camera after record.", EnumLogLevel.ERROR, e);
                }
            }
        }
    }

    @Override
    public void changeWhiteBalance(boolean lock) {
        if(mCamera != null) {
            try {
                Camera.Parameters params = mCamera.getParameters();

                // The lock is set only where it is supported, yet OK is still reported on devices
                // without support because setParameters does not fail. A RuntimeException from the
                // parameters leads to a KO response.
                if(params.isAutoWhiteBalanceLockSupported()) {
                    params.setAutoWhiteBalanceLock(lock);
                }

                mCamera.setParameters(params);

                if(lock) {
                    sendCallbackMessage(ZmqProtobuf.Request.Kind.LOCK_AWB, ZmqProtobuf.Response.Status.OK);
                } else {
                    sendCallbackMessage(ZmqProtobuf.Request.Kind.UNLOCK_AWB, ZmqProtobuf.Response.Status.OK);
                }
            } catch (RuntimeException e) {
                LoggingService.writeLog(TAG, "Parameters not supported on this device : Lock auto white balance", EnumLogLevel.WARN, e);

                if(lock) {
                    sendCallbackMessage(ZmqProtobuf.Request.Kind.LOCK_AWB, ZmqProtobuf.Response.Status.KO);
                } else {
                    sendCallbackMessage(ZmqProtobuf.Request.Kind.UNLOCK_AWB, ZmqProtobuf.Response.Status.KO);
                }
            }
        }
    }

    /**
     * Does nothing when no callback listener was given.
     */
    private void sendCallbackMessage(ZmqProtobuf.Request.Kind request, ZmqProtobuf.Response.Status status) {
        if(iCameraCallback != null) {
            iCameraCallback.sendCallbackMessage(ZmqProtobuf.Response.newBuilder().setRequest(request).setStatus(status).build());
        }
    }


    /**
     * Lock or unlock the auto exposure.
     */
    @Override
    public void changeAutoExposure(boolean lock) {
        if(mCamera != null) {
            try {
                Camera.Parameters params = mCamera.getParameters();
                // Same pattern as the white-balance lock: the lock is applied only where
                // supported, and a RuntimeException becomes a KO response. Locking also sends one
                // sensor measurement.
                if(params.isAutoExposureLockSupported()) {
                    params.setAutoExposureLock(lock);
                }

                mCamera.setParameters(params);

                if(lock) {
                    sendCallbackMessage(ZmqProtobuf.Request.Kind.LOCK_AE, ZmqProtobuf.Response.Status.OK);
                    logCharacteristics();
                } else {
                    sendCallbackMessage(ZmqProtobuf.Request.Kind.UNLOCK_AE, ZmqProtobuf.Response.Status.OK);
                }

            } catch (RuntimeException e) {
                LoggingService.writeLog(TAG, "Parameters not supported on this device : Lock auto exposure", EnumLogLevel.WARN, e);
                if(lock) {
                    sendCallbackMessage(ZmqProtobuf.Request.Kind.LOCK_AE, ZmqProtobuf.Response.Status.KO);
                    logCharacteristics();

                } else {
                    sendCallbackMessage(ZmqProtobuf.Request.Kind.UNLOCK_AE, ZmqProtobuf.Response.Status.KO);
                }
            }
        }
    }

    /**
     * Reads vendor-specific parameter keys for ISO, exposure time and aperture, using "N/A" where
     * a key is missing. Aperture tries a list of key names in order, and then a
     * numerator/denominator pair, where "18" and "10" give 1.8.
     */
    private void logCharacteristics() {

        String expoDuration = null, iso = null, aperture = null;
        if(mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();

            // Parameters.get returns null for a key the device does not expose, so each lookup is
            // checked before its value is used.
            iso = (params.get("iso") != null) ? params.get("iso") : "N/A";

            List<String> apertureKeys = Arrays.asList("lensAperture", "aperture", "fnumber", "f-number", "fstop", "f-stop", "f-ratio", "focale-number", "focale-ratio");
            for (int i=0; i<apertureKeys.size(); i++) {
                if (params.get(apertureKeys.get(i)) != null) {
                    aperture = params.get(apertureKeys.get(i));
                    break;
                }
            }

            if (aperture == null) {
                String aperture1 = params.get("fnumber-value-numerator");
                String aperture2 = params.get("fnumber-value-denominator");
                if (aperture1 != null && aperture2 != null) {
                    aperture = String.valueOf(Float.valueOf(aperture1) / Float.valueOf(aperture2));
                } else {
                    aperture = "N/A";
                }

            }

            expoDuration = (params.get("exposure-time") != null) ? params.get("exposure-time") : "N/A";
        }

        // The measurement is sent even when no camera is open, in which case all three values are
        // null.
        LoggingService.writeLog(TAG, "logCharacteristics: ISO=" + iso + ", expoDuration=" + expoDuration + ", aperture=" + aperture, EnumLogLevel.DEBUG, null);
        iCameraCallback.sendCallbackMessage(
                ZmqProtobuf.Measurement.newBuilder().setSensor(
                        ZmqProtobuf.SensorMeasurement.newBuilder().setExposureTime(expoDuration).setAperture(aperture).setSensitivity(iso).build()
                ).build());
    }

    @Override
    public double currentHFov(){
        // Returns 0 when no camera is open.
        if(mCamera != null) {
            return mCamera.getParameters().getHorizontalViewAngle();
        } else {
            return 0;
        }
    }

    // Lowest fixed fps range (min == max) at or above the given fps, or -1 if none
    private int getFpsFromRange(List<int[]> supportedPreviewFpsRanges, int fpsSlow) {
        // Looks for the lowest fixed range (min == max) at or above the requested fps. Ranges are
        // in thousandths, so with [15000,15000], [30000,30000] and [7000,30000], a request of 15
        // gives 15, a request of 20 gives 30, and a request of 31 gives -1.
        int tentativeFps = -1;
        for (int[] item : supportedPreviewFpsRanges) {
            if (item[0] >= fpsSlow * 1000 && item[0] == item[1]) {
                if (tentativeFps == -1) {
                    tentativeFps = item[0] / 1000;
                } else if (item[0] / 1000 < tentativeFps) {
                    tentativeFps = item[0] / 1000;
                }
            }
        }
        return tentativeFps;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        LoggingService.writeLog(TAG, "onPreviewFrame", EnumLogLevel.VERBOSE, null);

        iCameraCallback.sendPreview(data, mCharacteristics.getPreviewSize().getWidth(),
                mCharacteristics.getPreviewSize().getHeight(),
                ZmqProtobufResponse.eImageFormat.ImageFormat.NV21,
                TimerTs.INSTANCE.getCameraNanoTime() / 1_000_000L);

        // Because of the post-increment, the first five frames after a reset (cpt from 0 to 4)
        // each send a sensor measurement.
        if((cpt++) < 5) {
            logCharacteristics();
        }
    }

    @Override
    public void startFlash() {
        if(mCamera != null) {
            try {
                Camera.Parameters params = mCamera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(params);
            } catch (RuntimeException e) {
                LoggingService.writeLog(TAG, "Parameters not supported on this device : flash mode -> torch", EnumLogLevel.WARN, e);
            }
        }
    }

    @Override
    public void stopFlash() {
        if(mCamera != null) {
            try {
                Camera.Parameters params = mCamera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(params);
            } catch (RuntimeException e) {
                LoggingService.writeLog(TAG, "Parameters not supported on this device : flash mode -> off", EnumLogLevel.WARN, e);
            }
        }
    }

    @Override
    public void onError(int i, Camera camera) {
        isStarted = false;
        LoggingService.writeLog(TAG, "Camera error : " + i, EnumLogLevel.ERROR, null);
        if(i != Camera.CAMERA_ERROR_EVICTED) {
            stop();
            iCameraException.onCameraError(i);
        } else {
            iCameraException.onCameraDisconnection();
        }
    }

    @Override
    public void resetSession() {
        cpt = 0;
    }

    @Override
    public SurfaceViewRenderer getCameraView() {
        return cameraView;
    }

    public Camera getmCamera() {
        return mCamera;
    }

    public void setCamera1AutoFocusService(Camera1AutoFocusService service) {
        this.camera1AutoFocusService = service;
    }

    @Override
    public void autofocusZone(ZmqProtobufResponse.Mask mask) {
        camera1AutoFocusService.autofocusZone(mask);
    }

    @Override
    public void onPictureTaken(byte[] bytes, Camera cam) {
        if(bytes != null) {
            LoggingService.writeLog(TAG, "picture taken and not null", EnumLogLevel.VERBOSE, null);

            iCameraCallback.sendCallbackMessage(ZmqProtobufResponse.Image.newBuilder().
                    setData(ByteString.copyFrom(bytes)).
                    setFormat(ZmqProtobufResponse.eImageFormat.ImageFormat.JPEG).
                    setWidth(mCharacteristics.getPictureSize().getWidth()).
                    setHeight(mCharacteristics.getPictureSize().getHeight()).
                    build());


            LoggingService.writeLog(TAG, "picture sent", EnumLogLevel.DEBUG, null);

            mCamera.startPreview();
        }
    }

    @Override
    public boolean isStarted() {
        return this.isStarted;
    }

    /**
     * Builds the path "<files dir>/idcheckio_temp/<video action id>.mp4", falling back to
     * "liveness.mp4" when there is no action id, and creates the directory if it does not exist.
     */
    private String getVideoFileName() {
        File directory = new File(mContext.getFilesDir().getAbsolutePath(), "idcheckio_temp");
        if (!directory.exists()) {
            directory.mkdir();
        }
        return mContext.getFilesDir().getAbsolutePath() + "/idcheckio_temp/" +
                (mCharacteristics.getVideoActionId() != null ? mCharacteristics.getVideoActionId() : "liveness") + ".mp4";
    }

    public Characteristics getmCharacteristics() {
        return mCharacteristics;
    }

    /**
     * Clears the preview callback before stopping and releasing the camera, so no frame is
     * delivered to this service after release. Also resets the debug view's video start timestamp.
     */
    private void stop() {
        if(mCamera != null) {
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }

        isStarted = false;
        DebugQuadView.Companion.setVideoStartTs(0L);
    }

    private void logOpenedCamera() {
        // Only logs and traces the camera being opened. The hardware level is reported as
        // "unsupported" for this camera API.
        if(mCharacteristics != null) {
            String hardwareLevel = "unsupported";
            RemoteTrace.trace("Camera API : hardwareLevel=" + hardwareLevel + "!");
            LoggingService.writeLog(TAG, "Camera ACTIVATED : cameraID=" + mCharacteristics.getCameraID() + ", facing=" + mCharacteristics.getFacing() + " -> hardwareLevel=" + hardwareLevel + "!", EnumLogLevel.DEBUG, null);
        }
    }

    public boolean isPortrait() {
        // Read when startCamera builds the renderer, so the orientation at start time is the one
        // used.
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

}
