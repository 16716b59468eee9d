// Stand-in for Google Analytics' tracker: plain hit logging for this app's host (Robolectric); not Google's code.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Made by GoogleAnalytics.newTracker. */
public final class Tracker {

    static final String TAG = "Analytics";

    /** Every hit sent, in order. */
    public final List<Map<String, String>> hits = new ArrayList<>();

    private String screenName;

    Tracker() {
    }

    /** Sends a hit, adding the current screen name, if any, under "&cd". */
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> sent = new LinkedHashMap<>(hit);
        if (screenName != null) {
            sent.putIfAbsent("&cd", screenName);
        }
        hits.add(sent);
        Log.i(TAG, "Hit: " + sent);
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }
}
