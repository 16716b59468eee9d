// Stand-in for Google Mobile Ads' PublisherAdRequest: a plain ad network for this app's host (Robolectric); not Google's code.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static final class Builder {

        /** Adds a test device; every ad here is a test ad anyway. */
        public Builder addTestDevice(String testDeviceId) {
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
