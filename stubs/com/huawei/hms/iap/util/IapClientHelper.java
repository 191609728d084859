/* Stand-in for Huawei IAP (com.huawei.hms.iap), which cannot be had here: only the members the code calls. */
package com.huawei.hms.iap.util;

import android.content.Intent;

import com.huawei.hms.iap.entity.OrderStatusCode;

public class IapClientHelper {
    public static int parseRespCodeFromIntent(Intent intent) {
        return intent == null ? OrderStatusCode.ORDER_STATE_FAILED : intent.getIntExtra("returnCode", OrderStatusCode.ORDER_STATE_FAILED);
    }

    public static int parseCarrierIdFromIntent(Intent intent) {
        return intent == null ? -1 : intent.getIntExtra("carrierId", -1);
    }
}
