/* Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin), which cannot be had here: only the members the code calls. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false);

    final boolean id;
    final boolean email;

    GoogleSignInOptions(boolean id, boolean email) {
        this.id = id;
        this.email = email;
    }

    public static final class Builder {
        private boolean id;
        private boolean email;

        public Builder(GoogleSignInOptions options) {
            this.id = options.id;
            this.email = options.email;
        }

        public Builder requestId() {
            id = true;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(id, email);
        }
    }
}
