// Stand-in for Google Mobile Ads' AdSize: a plain ad network for this app's host (Robolectric); not Google's code.
package com.google.android.gms.ads;

public final class AdSize {

    /** The standard banner, 320x50. */
    public static final AdSize BANNER = new AdSize(320, 50);

    public final int width;
    public final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
