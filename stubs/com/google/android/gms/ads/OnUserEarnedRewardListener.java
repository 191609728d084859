/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), which cannot be had here: only the members the code calls. */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
