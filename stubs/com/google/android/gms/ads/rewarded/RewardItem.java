/* Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded): only the members the code calls. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
