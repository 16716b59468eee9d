// Stand-in for Firebase Messaging's FirebaseMessaging: plain local topics for this app's host (Robolectric); not Google's code.
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    /** The instance. */
    public static FirebaseMessaging a() {
        return INSTANCE;
    }

    /** Subscribes to a topic. */
    public synchronized void f(String topic) {
        topics.add(topic);
    }
}
