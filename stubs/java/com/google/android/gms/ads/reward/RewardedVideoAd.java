// Stand-in for Google Mobile Ads' RewardedVideoAd: a plain ad network for this app's host (Robolectric); not Google's code.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/** Made by MobileAds.getRewardedVideoAdInstance. */
public final class RewardedVideoAd {

    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** The result goes, later on the main thread, to the listener set by then. */
    public void loadAd(String adUnitId, AdRequest request) {
        final boolean served = adUnitId != null && !adUnitId.isEmpty();
        main.post(() -> {
            loaded = served;
            if (listener == null) {
                return;
            }
            if (served) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailedToLoad(3);
            }
        });
    }

    /** Shows the loaded blank video, watched to the end. Does nothing if none is loaded. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        main.post(() -> {
            RewardedVideoAdListener l = listener;
            if (l == null) {
                return;
            }
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoStarted();
            l.onRewardedVideoCompleted();
            l.onRewarded(new RewardItem("reward", 1));
            l.onRewardedVideoAdClosed();
        });
    }
}
