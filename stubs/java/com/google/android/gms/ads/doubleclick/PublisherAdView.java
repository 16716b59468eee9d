// Stand-in for Google Mobile Ads' PublisherAdView: a plain ad network for this app's host (Robolectric); not Google's code.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

/** A banner whose ad is this blank view itself: a solid strip of the ad's size. */
public class PublisherAdView extends View {

    private String adUnitId;
    private AdListener listener;
    private AdSize size;

    public PublisherAdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(255, 193, 7));
    }

    /** The blank ad takes the first size. */
    public void setAdSizes(AdSize... sizes) {
        size = sizes[0];
    }

    /** The ad's size in dp, no larger than the view is offered. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(fit(size.width, widthMeasureSpec), fit(size.height, heightMeasureSpec));
    }

    private int fit(int dp, int measureSpec) {
        int pixels = Math.round(dp * getResources().getDisplayMetrics().density);
        if (MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED) {
            return pixels;
        }
        return Math.min(pixels, MeasureSpec.getSize(measureSpec));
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
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(3);
            }
        });
    }
}
