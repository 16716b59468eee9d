// Stand-in for Google Analytics' exception hit builder: plain hit logging for this app's host (Robolectric); not Google's code.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class e_2 {

    private final Map<String, String> hit = new LinkedHashMap<>();

    public e_2() {
        hit.put("&t", "exception");
    }

    /** Sets the description. */
    public e_2 c(String description) {
        hit.put("&exd", description);
        return this;
    }

    /** Sets whether the exception was fatal. */
    public e_2 d(boolean fatal) {
        hit.put("&exf", fatal ? "1" : "0");
        return this;
    }

    /** Builds the hit. */
    public Map<String, String> a() {
        return new LinkedHashMap<>(hit);
    }
}
