/*
 * No setters or constructor arguments: the values arrive only by reflection, such as JSON parsing,
 * and unset ints read 0.
 */
package com.torrevan.logic.pay.billing;

import java.io.Serializable;

/**
 * One fee point as the server lists it: the game's fee point id, the store's product id (payAppId)
 * and whether it is a subscription (subscribe 0 is a one-time product).
 */
public class Feepoint implements Serializable {
    private int feepointId;
    private String payAppId;
    /**
     * GooglePayChannel treats any nonzero value as a subscription.
     */
    private int subscribe;

    public int getFeepointId() {
        return feepointId;
    }

    public String getPayAppId() {
        return payAppId;
    }

    public int getSubscribe() {
        return subscribe;
    }
}
