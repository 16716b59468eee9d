// Stand-in for Google Mobile Ads' RewardedVideoAdListener: a plain ad network for this app's host (Robolectric); not Google's code.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    /** The ad was opened. */
    void L();

    /** The ad was loaded. */
    void O0();

    /** The ad was closed. */
    void D0();

    /** The video started. */
    void P();

    void onRewarded(RewardItem rewardItem);

    /** The user left the application (never called by the stand-in). */
    void G0();

    void onRewardedVideoAdFailedToLoad(int i);

    /** The video completed. */
    void F0();
}
