// Stand-in for Google Analytics' event hit builder: plain hit logging for this app's host (Robolectric); not Google's code.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class d_2 {

    private final Map<String, String> hit = new LinkedHashMap<>();

    public d_2() {
        hit.put("&t", "event");
    }

    /** Sets the category. */
    public d_2 d(String category) {
        hit.put("&ec", category);
        return this;
    }

    /** Sets the action. */
    public d_2 c(String action) {
        hit.put("&ea", action);
        return this;
    }

    /** Sets the label. */
    public d_2 e(String label) {
        hit.put("&el", label);
        return this;
    }

    /** Builds the hit. */
    public Map<String, String> a() {
        return new LinkedHashMap<>(hit);
    }
}
