// Stand-in for Firebase's instance id result: plain local token for this app's host (Robolectric); not Google's code.
package com.google.firebase.iid;

public final class x {

    private final String token;

    x(String token) {
        this.token = token;
    }

    /** The token. */
    public String a() {
        return token;
    }
}
