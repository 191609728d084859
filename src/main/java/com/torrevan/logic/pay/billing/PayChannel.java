/*
 * Every channel goes through the same steps: isSupported gates it, preparePay registers it,
 * initPay readies it and pay runs one order; release is an empty default a channel may override.
 */
package com.torrevan.logic.pay.billing;

import android.app.Activity;

import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.PayParams;

import java.util.HashMap;

/**
 * Base for each payment channel. instances is one static map shared by every subclass, keyed by
 * Integer.
 */
public abstract class PayChannel {

    /**
     * These values are the keys of instances, e.g. GooglePayChannel registers under
     * PAY_TYPE_GOOGLE.
     */
    public static final int PAY_TYPE_GOOGLE = 4;
    public static final int PAY_TYPE_HUAWEI = 5;
    public static final int PAY_TYPE_ONE_STORE = 13;
    public static final int PAY_TYPE_DMM = 21;
    public static final int PAY_TYPE_LEIDIAN = 22;
    /**
     * The reference is final but the contents are not: getInstances hands out the map itself, so
     * callers can change it.
     */
    public static final  HashMap<Integer, PayChannel> instances = new HashMap<>();

    public static HashMap<Integer, PayChannel> getInstances() {
        return instances;
    }

    /**
     * Although this is an instance method, it empties the static map for every pay type.
     */
    public void clearInstances(){
        instances.clear();
    }

    public abstract boolean isSupported();

    /**
     * Puts this channel into the shared map under its own pay type.
     */
    public abstract void register();

    /**
     * Runs before initPay for every supported channel, so each one is registered and startPay can
     * find it by pay type.
     */
    public void preparePay() {
        register();
    }

    public abstract void initPay(Activity activity);

    public abstract void pay(Activity activity,PayParams.PreOrderParamBean params, PayManager.PayCallBackListener listener);

    public void release() {
    }
}
