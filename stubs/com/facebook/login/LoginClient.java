/* Stand-in for the Facebook SDK (com.facebook), which cannot be had here: only the members the code calls. */
package com.facebook.login;

import android.os.Parcelable;

public class LoginClient {
    /** The login screen's result as a Parcelable extra; the stand-in's screen puts none. */
    public abstract static class Result implements Parcelable {
    }
}
