// Stand-in for Firebase's instance id result: plain local token for this app's host (Robolectric); not Google's code.
package com.google.firebase.iid;

public final class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
