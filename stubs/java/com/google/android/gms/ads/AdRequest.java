// Stand-in for Google Mobile Ads' AdRequest: a plain ad network for this app's host (Robolectric); not Google's code.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
