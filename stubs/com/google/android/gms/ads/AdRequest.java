/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), which cannot be had here: only the members the code calls. */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
