// Stand-in for Google Analytics' analytics instance: plain hit logging for this app's host (Robolectric); not Google's code.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public final class c_2 {

    private static c_2 instance;

    private c_2() {
    }

    /** The one instance. */
    public static synchronized c_2 k(Context context) {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    /** A new tracker; the tracker config resource is not read. */
    public j n(int trackerConfigResId) {
        return new j();
    }

    /** Dispatches the hits: they are already logged, so this only says so. */
    public void h() {
        Log.i(j.TAG, "Hits dispatched");
    }
}
