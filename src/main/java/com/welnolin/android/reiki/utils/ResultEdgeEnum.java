package com.welnolin.android.reiki.utils;

/**
 * Outcome of the engine's document edge detection (its values are set by the engine; none is named
 * in the Java code).
 */
public enum ResultEdgeEnum {
}
