/*
 * Sends named events to the application's tracker, with the name as both action and label under
 * category Event; the context's application must be a MyApplication, and each getInstance call
 * makes a new wrapper.
 */
package com.seldetro.modsassembly.analytics;

import android.content.Context;

import com.seldetro.modsassembly.MyApplication;

/**
 * Named events, sent as analytics events through the app's tracker.
 */
public class Analytics {
    private final MyApplication application;

    private Analytics(Context context) {
        application = (MyApplication) context.getApplicationContext();
    }

    public static Analytics getInstance(Context context) {
        return new Analytics(context);
    }

    public void logEvent(String name) {
        application.trackEvent("Event", name, name);
    }
}
