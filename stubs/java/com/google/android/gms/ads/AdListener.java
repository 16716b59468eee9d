// Stand-in for Google Mobile Ads' AdListener: a plain ad network for this app's host (Robolectric); not Google's code.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int code) {
    }
}
