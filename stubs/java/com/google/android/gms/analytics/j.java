// Stand-in for Google Analytics' tracker: plain hit logging for this app's host (Robolectric); not Google's code.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Made by c_2.n. */
public final class j {

    static final String TAG = "Analytics";

    /** Every hit sent, in order. */
    public final List<Map<String, String>> hits = new ArrayList<>();

    private String screenName;

    j() {
    }

    /** Sends a hit, adding the current screen name, if any, under "&cd". */
    public synchronized void j0(Map<String, String> hit) {
        Map<String, String> sent = new LinkedHashMap<>(hit);
        if (screenName != null) {
            sent.putIfAbsent("&cd", screenName);
        }
        hits.add(sent);
        Log.i(TAG, "Hit: " + sent);
    }

    /** Sets the screen name. */
    public synchronized void m0(String screenName) {
        this.screenName = screenName;
    }
}
