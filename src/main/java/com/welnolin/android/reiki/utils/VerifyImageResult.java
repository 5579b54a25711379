/*
 * Mutable outcome of an image check: an ImageStatus, blur and glare flags and a metadata string.
 * Every field has a setter, so a result can be changed after construction.
 */
package com.welnolin.android.reiki.utils;

@SuppressWarnings("unused")
public final class VerifyImageResult {

    private ImageStatus status;

    private boolean isImageBlurred;

    private boolean isImageGlarred;

    private String metadata;

    public VerifyImageResult(ImageStatus imageStatus, boolean blurred, boolean glarred, String metadata) {
        super();
        status = imageStatus;
        isImageBlurred = blurred;
        isImageGlarred = glarred;
        this.metadata = metadata;
    }

    public ImageStatus getStatus() {
        return status;
    }

    public void setStatus(ImageStatus status) {
        this.status = status;
    }

    public boolean isImageBlurred() {
        return isImageBlurred;
    }

    public void setImageBlurred(boolean isImageBlurred) {
        this.isImageBlurred = isImageBlurred;
    }

    public boolean isImageGlarred() {
        return isImageGlarred;
    }

    public void setImageGlarred(boolean isImageGlarred) {
        this.isImageGlarred = isImageGlarred;
    }

    /**
     * Reads the metadata field under this spelling, and the setter below writes it.
     */
    public String getMetedata() {
        return metadata;
    }

    public void setMetedata(String metadata) {
        this.metadata = metadata;
    }
}
