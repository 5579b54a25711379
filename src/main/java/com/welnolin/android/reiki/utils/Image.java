/*
 * Serializable container for raw image bytes with width, height, format and orientation, plus a
 * per-instance id and a text metadata block. Both constructors start the metadata with a general
 * section holding version, creation date and the current static device description.
 */
package com.welnolin.android.reiki.utils;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("unused")
public class Image implements Serializable {
    /**
     * Shared counter: each new instance takes its current value as id, then increments it, so the
     * first image gets 0 and the next 1.
     */
    private static long ID_GEN = 0;
    /**
     * Constructors copy this value into metadata text, so setDeviceDescription changes only images
     * created afterwards.
     */
    private static String deviceDescription = "Unkown device";
    public enum ImageOrientation {
        ORIENTATION_0,
        ORIENTATION_90,
        ORIENTATION_180,
        ORIENTATION_270
    }
    public enum ImageFormat {
        RGB, // Red pixel first, then Green pixel, then Blue pixel array;
        ARGB, // Alpha pixel first, then Red pixel, then Green pixel,
        // then Blue pixel
        RGBA, // Red pixel first, then Green pixel, then Blue pixel,
        // then Alpha pixel
        BGR, // Blue pixel first, then Green pixel, finally Red pixel array;
        JPEG,
        YCrBr,
        NV21,
    }
    /**
     * Caches the toString result; built once, since the id never changes.
     */
    private String _string = null;
    private long id = Image.ID_GEN++;
    private byte[] imageData;
    private int width;
    private int height;
    private ImageFormat format;
    private ImageOrientation orientation;
    private String metadata = "";
    /**
     * Copy constructor: clones the pixel array so the two images don't share bytes, takes a new id
     * and builds fresh metadata instead of copying the source's; a null source array throws
     * NullPointerException on clone.
     */
    public Image(Image image) {
        this.imageData = image.imageData.clone();
        this.width = image.width;
        this.height = image.height;
        this.format = image.format;
        this.orientation = image.orientation;
        this.addMetadataLabel("general");
        this.addMetadata("version", "1.0");
        this.addMetadata("creation_date", new Date().toString());
        this.addMetadata("device", getDeviceDescription());
    }

    /**
     * The array is stored by reference, so later changes by the caller show in this image.
     */
    public Image(byte[] imageData, int width, int height,
                 ImageFormat format, ImageOrientation orientation) {
        this.imageData = imageData;
        this.width = width;
        this.height = height;
        this.format = format;
        this.orientation = orientation;
        this.addMetadataLabel("general");
        this.addMetadata("version", "1.0");
        this.addMetadata("creation_date", new Date().toString());
        this.addMetadata("device", getDeviceDescription());
    }

    /**
     * Entries append as key=value lines; after construction the text reads a [general] header then
     * version, creation_date and device lines.
     */
    private void addMetadata(String key, String value){
        this.metadata += key + "=" + value + "\n";
    }

    private void addMetadataLabel(String label){
        this.metadata += "["+ label + "]\n";
    }
    public byte[] getImageData() {
        return imageData;
    }
    /**
     * Unlike the getter, which hands out the internal array, this stores a clone; null stays null.
     */
    public void setImageData(byte[] imageData) {
        this.imageData = (imageData == null) ? null : imageData.clone();
    }
    public int getWidth() {
        return width;
    }
    public int getHeight() {
        return height;
    }
    public ImageFormat getFormat() {
        return format;
    }
    /**
     * Throws NullPointerException when the format is null.
     */
    protected String getFormatString() {
        return format.name();
    }
    public ImageOrientation getOrientation() {
        return orientation;
    }
    protected String getOrientationString() {
        return orientation.name();
    }
    public String getMetadata(){
        return this.metadata;
    }
    /**
     * Replaces the whole text, including the general section.
     */
    public void setMetadata(String meta){
        this.metadata = meta;
    }

    /**
     * Appends as is, adding no newline.
     */
    public void appendMetadata(String meta){
        this.metadata += meta;
    }
    public static void setDeviceDescription(String newDescription){
        deviceDescription = newDescription;
    }
    public static String getDeviceDescription(){
        return deviceDescription;
    }
    @Override
    public String toString() {
        if (_string == null)
            _string = "Image " + this.id;
        return _string;
    }
}
