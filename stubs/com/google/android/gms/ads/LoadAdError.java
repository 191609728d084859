/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), which cannot be had here: only the members the code calls. */
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
