package com.welnolin.android.axtdocprocess;

import com.welnolin.android.etrace.utils.exceptions.NativeException;
import com.welnolin.android.reiki.utils.Image;

/**
 * The engine's document reader: initialize() loads its data from a folder, computeOCR() reads a
 * document from an image.
 */
public class SmartOCR {

    /**
     * Loads the engine's data from dataPath; a failure surfaces as NativeException.
     */
    public native void initialize(String dataPath) throws NativeException;

    public native Document computeOCR(Image image, boolean verbose) throws NativeException;
}
