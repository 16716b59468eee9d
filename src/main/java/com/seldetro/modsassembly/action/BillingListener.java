package com.seldetro.modsassembly.action;

/**
 * The outcome of a subscription: bought, or billing unavailable or failed.
 */
public interface BillingListener {
    void onSuccess();

    void onError();
}
