/*
 * Stand-in for the Google Mobile Ads AdSize: a banner's size in dp (-1 width: the screen's).
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    /**
     * The height is fixed at 50 here; the library's smart banner height adapts to the screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    private final int mWidth;
    private final int mHeight;

    private AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
