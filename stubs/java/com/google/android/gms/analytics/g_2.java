// Stand-in for Google Analytics' screen view hit builder: plain hit logging for this app's host (Robolectric); not Google's code.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class g_2 {

    /** Builds the hit. */
    public Map<String, String> a() {
        Map<String, String> hit = new LinkedHashMap<>();
        hit.put("&t", "screenview");
        return hit;
    }
}
