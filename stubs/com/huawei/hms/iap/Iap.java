/* Stand-in for Huawei IAP (com.huawei.hms.iap), which cannot be had here: only the members the code calls. */
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient(activity);
    }
}
