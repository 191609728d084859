/* Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin), which cannot be had here: only the members the code calls. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;

    GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** None: the stand-in gives no ID token, as none is requested. */
    public String getIdToken() {
        return null;
    }
}
