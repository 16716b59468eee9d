// Stand-in for Firebase's FirebaseInstanceId: plain local token for this app's host (Robolectric); not Google's code.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /** Made once for this process. */
    private final InstanceIdResult result = new InstanceIdResult("stand-in-" + UUID.randomUUID());

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** A task, already successful, whose result holds the token. */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(result);
    }
}
