/*
 * An array rather than a list; null when the response lacks it, which GooglePayChannel checks.
 */
package com.torrevan.logic.pay.billing;

/**
 * Data of /charge/pay/listProductId?: the fee points with their store product ids.
 */
public class FeepointRespones {
    private Feepoint[] payAppIds;

    public Feepoint[] getPayAppIds() {
        return payAppIds;
    }
}
