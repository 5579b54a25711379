package com.welnolin.android.sdkapi;

/**
 * The SDK's components that trade messages with the native engine, one pipe each.
 */
public enum ComponentType {
    /**
     * One pipe per constant; EnumModule lists the same six names.
     */
    DEVICE,
    UI,
    CAMERA,
    SENSOR,
    NETWORK,
    NFC
}
