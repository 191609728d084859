/*
 * Every getter takes a context and returns text. Point's DataProxy answers from its static fields,
 * preferences and device APIs, so values such as the account id change as soon as setUserData
 * runs.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.content.Context;

/**
 * Source of the device, app and account values SDKInfoCache attaches to events. Point.init sets
 * one.
 */
public interface PointDataProxy {
    /**
     * Point's DataProxy returns "" here and for IMSI and OAID rather than null.
     */
    String getCurrentImei(Context context);

    String getOaid(Context context);

    String getAndroidId(Context context);

    String getIMSI(Context context);

    String getLocalUUID(Context context);

    String getPhoneMod(Context context);

    String getWebViewUA(Context context);

    String getSessionId(Context context);

    String getChannelId(Context context);

    String getSubpackageId(Context context);

    String getSdkUiType(Context context);

    /**
     * Point's DataProxy returns the current account set by setUserData, "" before login.
     */
    String getAccountId(Context context);

    String getPackageType(Context context);

    String getSdkVersion(Context context);

    String getSdkBuild(Context context);

    String getSdkServerType(Context context);

    String getPhone(Context context);

    String getChannelSortId(Context context);

    String getAccountNum(Context context);

    String getChannelAccountId(Context context);
}
