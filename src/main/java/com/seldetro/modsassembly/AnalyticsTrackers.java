package com.seldetro.modsassembly;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to access the tracker objects, which are instances of {@link Tracker}.
 * This simplifies access to different trackers, which may be used for
 * different purposes.
 */
public final class AnalyticsTrackers {

    // Identifier used for the app tracker.
    private static final int TRACKER_RESOURCE_ID_APP = R.xml.app_tracker;

    /**
     * This is set only by initialize and never reset, so a second initialize throws for the life
     * of the process.
     */
    private static AnalyticsTrackers instance;

    public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return instance;
    }

    public static synchronized void initialize(Context context) {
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
    private final Map<TrackerTarget, Tracker> trackers = new HashMap<TrackerTarget, Tracker>();

    private AnalyticsTrackers(Context context) {
        // Only the application context is kept, so the singleton never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Get a {@link Tracker} given its identifier.
     */
    public synchronized Tracker getTracker(TrackerTarget target) {
        // A tracker is created on the first request for its target and reused afterwards. The
        // method is synchronized so two threads cannot create two trackers.
        if (!trackers.containsKey(target)) {
            Tracker tracker;
            switch (target) {
                case APP:
                    tracker = GoogleAnalytics.getInstance(context)
                            .newTracker(TRACKER_RESOURCE_ID_APP);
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
