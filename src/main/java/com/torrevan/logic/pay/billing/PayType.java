package com.torrevan.logic.pay.billing;

import android.app.Activity;

import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.PayParams;

import java.util.HashMap;

/**
 * Base for each payment channel. instances is one static map shared by every subclass, keyed by
 * Integer.
 */
public abstract class PayType {

    public static final int PAY_TYPE_4 = 4;
    public static final int PAY_TYPE_5 = 5;
    public static final int PAY_TYPE_13 = 13;
    public static final int PAY_TYPE_21 = 21;
    public static final int PAY_TYPE_22 = 22;
    public static final  HashMap<Integer, PayType> instances = new HashMap<>();

    public static HashMap<Integer, PayType> getInstances() {
        return instances;
    }

    /**
     * Although this is an instance method, it empties the static map for every pay type.
     */
    public void clearInstances(){
        instances.clear();
    }

    public abstract boolean isSupported();

    public abstract void initPay(Activity activity);

    public abstract void pay(Activity activity,PayParams.PreOrderParamBean params, PayManager.PayCallBackListener listener);

    public abstract void release();
}
