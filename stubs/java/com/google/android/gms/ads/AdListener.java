// Stand-in for Google Mobile Ads' AdListener: a plain ad network for this app's host (Robolectric); not Google's code.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad was closed. */
    public void f() {
    }

    /** The ad was loaded. */
    public void k() {
    }

    public void onAdFailedToLoad(int code) {
    }
}
