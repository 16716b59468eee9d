/*
 * Outcome of showInterstitial: onAdClosed after a shown ad, onAdSkipped when a check or the load
 * fails.
 */
package com.seldetro.modsassembly.ads;

public interface InterstitialCallback {
    void onAdClosed();

    void onAdSkipped();
}
