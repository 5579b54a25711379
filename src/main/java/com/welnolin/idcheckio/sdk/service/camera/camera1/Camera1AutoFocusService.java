/*
 * Drives a repeating autofocus loop on a legacy android.hardware.Camera obtained from
 * Camera1Service. startAutofocus switches the camera to auto focus mode with any stored focus area
 * and schedules oneShotFocus on a Timer. The focus callback then reschedules the loop, sooner
 * after an ordinary failure and later after a success or a block. autofocusZone turns a detection
 * mask into that focus area and restarts the loop when the area changes. autofocusStatus is shared
 * by the caller, the timer thread and the camera callback, and the STOPPED status ends the loop.
 */
package com.welnolin.idcheckio.sdk.service.camera.camera1;

import android.graphics.Rect;
import android.hardware.Camera;

import com.welnolin.idcheckio.sdk.bean.AutoFocusStatus;
import com.welnolin.idcheckio.sdk.bean.DocumentType;
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel;
import com.welnolin.idcheckio.sdk.service.camera.AutoFocusService;
import com.welnolin.idcheckio.sdk.service.log.LoggingService;
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Camera1AutoFocusService implements AutoFocusService {

    private static final String TAG = "Camera1AutoFocusService";
    /**
     * Delay in milliseconds before the next focus after a success, a block or an exception;
     * AUTOFOCUS_FAIL_TIMER is the shorter retry delay after an ordinary failure.
     */
    private static final int AUTOFOCUS_TIMER = 2500;
    private static final int AUTOFOCUS_FAIL_TIMER = 500;

    private final DocumentType docType;

    private Timer autofocusTimer;
    private Camera1Service mCameraService;

    private AutoFocusStatus autofocusStatus = AutoFocusStatus.FAIL;
    /**
     * Counts consecutive failed focus results; a success or startAutofocus resets it, and the
     * status becomes BLOCK once it reaches 3.
     */
    private int countBeforeBlocked = 0;
    /**
     * Holds at most one area, applied to both focusing and metering when the loop starts; while it
     * is empty, the areas are left unset.
     */
    private final List<Camera.Area> focusList= new ArrayList<>();

    public Camera1AutoFocusService(Camera1Service mCameraService, DocumentType docType) {
        LoggingService.writeLog(TAG, "Creating AutoFocusService", EnumLogLevel.DEBUG, null);
        this.mCameraService = mCameraService;
        this.docType = docType;
        mCameraService.setCamera1AutoFocusService(this);
    }

    @Override
    public void startAutofocus() {
        // Cancels any running timer first, which leaves the status STOPPED; it stays STOPPED if
        // the camera is null.
        stopAutoFocus();
        LoggingService.writeLog(TAG, "Starting AutoFocus", EnumLogLevel.DEBUG, null);
        final Camera camera = mCameraService.getmCamera();

        if (camera != null) {
            final Camera.Parameters parameters = camera.getParameters();
            final List<String> focusModes = parameters.getSupportedFocusModes();
            LoggingService.writeLog(TAG, "Supported Focus Modes : " + focusModes.toString(), EnumLogLevel.DEBUG, null);

            if (focusModes.contains("auto")) {
                parameters.setFocusMode("auto");
                if (!focusList.isEmpty()) {
                    parameters.setFocusAreas(focusList);
                    parameters.setMeteringAreas(focusList);
                }
                camera.setParameters(parameters);
                // The status has to be moved off STOPPED before schedule(0), which does nothing
                // while stopped; the first focus then runs at once on the timer thread.
                autofocusStatus = AutoFocusStatus.FAIL;
                countBeforeBlocked = 0;
                schedule(0);
            } else {
                // No timer is scheduled, and oneShotFocus refuses to run while the status is
                // UNAVAILABLE.
                autofocusStatus = AutoFocusStatus.UNAVAILABLE;
                LoggingService.writeLog(TAG, "Focus mode AUTO is not supported", EnumLogLevel.WARN, null);
            }
        } else {
            LoggingService.writeLog(TAG, "Asking to start autofocus while camera is null", EnumLogLevel.WARN, null);
        }
    }

    private void schedule(long time) {
        // Each call creates a new Timer and stores it in autofocusTimer, which is the timer that
        // stopAutoFocus cancels.
        if (autofocusStatus != AutoFocusStatus.STOPPED) {
            autofocusTimer = new Timer();
            autofocusTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    LoggingService.writeLog(TAG, "Focusing in progress...", EnumLogLevel.DEBUG, null);
                    oneShotFocus();
                }

            }, time);
        }
    }

    public void oneShotFocus() {
        try {
            final Camera camera = mCameraService.getmCamera();
            // IN_PROGRESS is set before autoFocus so that onAutoFocusCallback accepts the result;
            // a null camera or an UNAVAILABLE status only logs, and the loop ends there.
            if (camera != null && autofocusStatus != AutoFocusStatus.UNAVAILABLE) {
                autofocusStatus = AutoFocusStatus.IN_PROGRESS;
                camera.autoFocus(onAutoFocusCallback);
            } else {
                LoggingService.writeLog(TAG, "oneShotFocus: Autofocus Not available", EnumLogLevel.ERROR, null);
            }
        } catch (Exception e) {
            LoggingService.writeLog(TAG, "oneShotFocus: Autofocus failed", EnumLogLevel.ERROR, e);
            // When the autoFocus call throws, the preview is restarted and a retry is set for
            // AUTOFOCUS_TIMER ms; if the camera is gone by then, nothing is rescheduled.
            autofocusStatus = AutoFocusStatus.BLOCK;
            if (mCameraService.getmCamera() != null) {
                try {
                    mCameraService.getmCamera().stopPreview();
                    mCameraService.getmCamera().startPreview();
                    schedule(AUTOFOCUS_TIMER);
                } catch (Exception ex) {
                    LoggingService.writeLog(TAG, "oneShotFocus: schedule have started an autofocus while camera is release", EnumLogLevel.ERROR, ex);
                }
            }
        }
    }

    /**
     * Runs a single autofocus with the given callback, which is told of any failure
     */
    void oneShotFocus(final Camera camera, Camera.AutoFocusCallback callback) {
        try {
            // Any pending focus is cancelled before one is started for the caller; the result goes
            // only to that callback and not to onAutoFocusCallback, so it does not reschedule the
            // loop.
            if (camera != null && autofocusStatus != AutoFocusStatus.UNAVAILABLE) {
                autofocusStatus = AutoFocusStatus.IN_PROGRESS;
                camera.cancelAutoFocus();
                camera.autoFocus(callback);
            } else {
                LoggingService.writeLog(TAG, camera == null?"oneShotFocus No Camera" : "oneShotFocus Autofocus Not available", EnumLogLevel.ERROR, null);
                callback.onAutoFocus(false, camera);
            }
        } catch (Exception e) {
            LoggingService.writeLog(TAG, "Autofocus failed", EnumLogLevel.ERROR, null);
            callback.onAutoFocus(false, camera);
        }
    }

    @Override
    public void stopAutoFocus() {
        if (autofocusTimer != null) {
            LoggingService.writeLog(TAG, "Stopping autofocus", EnumLogLevel.DEBUG, null);
            autofocusTimer.cancel();
            autofocusTimer = null;
        }
        // The status is set even when no timer existed; schedule checks it, so no new timer is
        // created until startAutofocus resets the status.
        autofocusStatus = AutoFocusStatus.STOPPED;
    }

    @Override
    public AutoFocusStatus getAutoFocusStatus() {
        return autofocusStatus;
    }

    /**
     * This method gives a center to the autofocus
     *
     * @param mask The mask
     */
    @Override
    public void autofocusZone(ZmqProtobufResponse.Mask mask) {
        Camera camera = mCameraService.getmCamera();
        if (camera != null) {
            final Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0 && parameters.getMaxNumMeteringAreas() > 0) {
                // Half the mask's width and height is halved again, and that quarter is trimmed
                // from each side, so the area covers the central half of the mask on each axis.
                int widthAutofocus = (mask.getRightTop().getX() - mask.getLeftTop().getX()) / 2;
                int heightAutofocus = (mask.getLeftBottom().getY() - mask.getLeftTop().getY()) / 2;

                widthAutofocus /= 2;
                heightAutofocus /= 2;

                // Preview pixels are mapped to the camera area range -1000..1000. With mask
                // corners (100,100) to (500,300) and a 1000x500 preview, the trims are 100 and 50,
                // which gives the rect (-600,-400,-200,0).
                int xSmall = (mask.getLeftTop().getX() + widthAutofocus) * 2000 / mCameraService.getmCharacteristics().getPreviewSize().getWidth() - 1000;
                int xBig = (mask.getRightBottom().getX() - widthAutofocus) * 2000 / mCameraService.getmCharacteristics().getPreviewSize().getWidth() - 1000;

                int ySmall = (mask.getLeftTop().getY() + heightAutofocus) * 2000 / mCameraService.getmCharacteristics().getPreviewSize().getHeight() - 1000;
                int yBig = (mask.getRightBottom().getY() - heightAutofocus) * 2000 / mCameraService.getmCharacteristics().getPreviewSize().getHeight() - 1000;

                // 1000 is the highest weight that Camera.Area accepts.
                final Camera.Area focusArea = new Camera.Area(new Rect(xSmall, ySmall, xBig, yBig), 1000);

                // The loop restarts only when the area is new or its rect differs, so repeated
                // identical masks leave a running loop alone.
                if (focusList.size()>0) {
                    if (!focusList.get(0).rect.equals(focusArea.rect)) {
                        focusList.clear();
                        focusList.add(focusArea);
                        startAutofocus();
                    }
                } else {
                    focusList.add(focusArea);
                    startAutofocus();
                }
            }
        }
    }

    private final Camera.AutoFocusCallback onAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // A result that arrives when the status is not IN_PROGRESS, such as after
            // stopAutoFocus, is logged and does not reschedule.
            if (autofocusStatus == AutoFocusStatus.IN_PROGRESS) {
                LoggingService.writeLog(TAG, "onAutoFocus - success : " + success, EnumLogLevel.DEBUG, null);
                if (success) {
                    autofocusStatus = AutoFocusStatus.SUCCESS;
                    countBeforeBlocked = 0;
                    schedule(AUTOFOCUS_TIMER);
                } else {
                    // For example, three failures in a row give FAIL with a 500 ms retry, FAIL
                    // again, then BLOCK with a 2500 ms retry; BLOCK does not reset the count, so
                    // every later failure blocks again until a success.
                    countBeforeBlocked++;
                    if (countBeforeBlocked >= 3) {
                        autofocusStatus = AutoFocusStatus.BLOCK;
                        schedule(AUTOFOCUS_TIMER);
                    } else {
                        autofocusStatus = AutoFocusStatus.FAIL;
                        schedule(AUTOFOCUS_FAIL_TIMER);
                    }
                }
            } else {
                LoggingService.writeLog(TAG, "Autofocus called by system (not requested)", EnumLogLevel.ERROR, null);
            }
        }
    };
}
