package com.seldetro.modsassembly;

import android.content.Context;

import com.google.android.gms.analytics.j;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to access the tracker objects, which are instances of {@link j}.
 * This simplifies access to different trackers, which may be used for
 * different purposes.
 */
public final class AnalyticsTrackers {

    // Identifier used for the app tracker.
    private static final int TRACKER_RESOURCE_ID_APP = R.xml.app_tracker;

    /**
     * This is set only by initialize2 and never reset, so a second initialize2 throws for the life
     * of the process.
     */
    private static AnalyticsTrackers instance;

    public static synchronized AnalyticsTrackers getInstance2() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return instance;
    }

    public static synchronized void initialize2(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsTrackers(context);
    }

    public enum TrackerTarget {
        /**
         * App tracker.
         */
        APP,
        // To add additional tracking targets, add the identifier here and then add handling
        // for it in the getTracker method.
    }

    private final Context context;
    private final Map<TrackerTarget, j> trackers = new HashMap<TrackerTarget, j>();

    private AnalyticsTrackers(Context context) {
        // Only the application context is kept, so the singleton never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Get a {@link j} given its identifier.
     */
    public synchronized j getTracker(TrackerTarget target) {
        // A tracker is created on the first request for its target and reused afterwards. The
        // method is synchronized so two threads cannot create two trackers.
        if (!trackers.containsKey(target)) {
            j tracker;
            switch (target) {
                case APP:
                    tracker = com.google.android.gms.analytics.c_2.k(context)
                            .n(TRACKER_RESOURCE_ID_APP);
                    break;
                default:
                    // This is reached only by a TrackerTarget constant that was added without a
                    // matching case here.
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
            trackers.put(target, tracker);
        }
        return trackers.get(target);
    }
}
