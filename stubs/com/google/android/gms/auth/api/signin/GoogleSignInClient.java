/* Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin), which cannot be had here: only the members the code calls. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final Intent signInIntent;

    GoogleSignInClient(Intent signInIntent) {
        this.signInIntent = signInIntent;
    }

    public Intent getSignInIntent() {
        return signInIntent;
    }

    public Task<Void> signOut() {
        // Clears nothing here; Google Sign-In's signOut forgets the account.
        return Task.forResult(null);
    }
}
