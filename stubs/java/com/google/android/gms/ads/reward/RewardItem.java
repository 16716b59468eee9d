// Stand-in for Google Mobile Ads' RewardItem: a plain ad network for this app's host (Robolectric); not Google's code.
package com.google.android.gms.ads.reward;

/** The reward granted for watching a rewarded ad. */
public final class RewardItem {

    final String type;
    final int amount;

    RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }
}
