// Stand-in for Firebase's FirebaseInstanceId: plain local token for this app's host (Robolectric); not Google's code.
package com.google.firebase.iid;

import d.c.b.b.g.h;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /** Made once for this process. */
    private final x result = new x("stand-in-" + UUID.randomUUID());

    private FirebaseInstanceId() {
    }

    /** The instance. */
    public static FirebaseInstanceId l() {
        return INSTANCE;
    }

    /** A task, already successful, whose result holds the token. */
    public h<x> m() {
        return new DoneTask(result);
    }

    private static final class DoneTask extends h<x> {

        private final x result;

        DoneTask(x result) {
            this.result = result;
        }

        @Override
        public boolean o() {
            return true;
        }

        @Override
        public Exception j() {
            return null;
        }

        @Override
        public x k() {
            return result;
        }
    }
}
