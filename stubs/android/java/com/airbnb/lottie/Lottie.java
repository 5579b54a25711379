/*
 * Stand-in for the entry point of the patched Lottie build that the ID-check SDK was made with: its
 * initializeWithColors (not in the published Lottie) gives the colour that replaces a marker
 * colour in every animation. The published Lottie (served here) has no such global setting, so this
 * class only keeps the values; the animations keep their own colours. It takes the place of the
 * published library's Lottie class, which nothing in the project calls.
 */
package com.airbnb.lottie;

public final class Lottie {

    private static int markerColor;
    private static int replacementColor;

    private Lottie() {
    }

    public static void initializeWithColors(int marker, int color) {
        markerColor = marker;
        replacementColor = color;
    }

    public static int getMarkerColor() {
        return markerColor;
    }

    public static int getReplacementColor() {
        return replacementColor;
    }
}
