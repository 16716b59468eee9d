// Stand-in for Google Mobile Ads' PublisherAdView: a plain ad network for this app's host (Robolectric); not Google's code.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

/** A banner whose ad is this blank view itself. */
public class PublisherAdView extends View {

    private String adUnitId;
    private AdListener listener;

    public PublisherAdView(Context context) {
        super(context);
    }

    /** The blank ad keeps the view's own size. */
    public void setAdSizes(AdSize... sizes) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The result goes, later on the main thread, to the listener set by then. */
    public void loadAd(PublisherAdRequest request) {
        final boolean served = adUnitId != null && !adUnitId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (served) {
                listener.k();
            } else {
                listener.onAdFailedToLoad(3);
            }
        });
    }
}
