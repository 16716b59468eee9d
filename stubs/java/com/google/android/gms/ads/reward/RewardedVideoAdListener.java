// Stand-in for Google Mobile Ads' RewardedVideoAdListener: a plain ad network for this app's host (Robolectric); not Google's code.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdClosed();

    void onRewardedVideoStarted();

    void onRewarded(RewardItem rewardItem);

    /** Never called by the stand-in. */
    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int i);

    void onRewardedVideoCompleted();
}
