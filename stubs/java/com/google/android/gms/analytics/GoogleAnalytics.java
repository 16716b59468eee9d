// Stand-in for Google Analytics' analytics instance: plain hit logging for this app's host (Robolectric); not Google's code.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A new tracker; the tracker config resource is not read. */
    public Tracker newTracker(int trackerConfigResId) {
        return new Tracker();
    }

    /** Dispatches the hits: they are already logged, so this only says so. */
    public void dispatchLocalHits() {
        Log.i(Tracker.TAG, "Hits dispatched");
    }
}
