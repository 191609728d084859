/*
 * Request body carrying fee point ids plus user-chosen and device country codes, built on
 * MRequestBase.
 */
package com.torrevan.logic.pay.billing;

import com.torrevan.baselib.data.MRequestBase;

import java.util.List;

public class FeePointList extends MRequestBase {

    /**
     * Copies at most the first 100 ids into an int array, e.g. 150 ids keep indexes 0 to 99. A
     * null or empty list leaves feepointId null, and a null element throws on unboxing.
     */
    public FeePointList(List<Integer> feepointIds) {
        if (feepointIds == null || feepointIds.size() == 0) {
            return;
        }
        if (feepointIds.size() > 100) {
            feepointIds = feepointIds.subList(0, 100);
        }

        this.feepointId = new int[feepointIds.size()];
        for (int i = 0; i  < feepointId.length; i++) {
            feepointId[i] = feepointIds.get(i);
        }
    }

    private int [] feepointId;
    private String userChooseCountryCode;
    private String deviceCountryCode;


    public String getDeviceCountryCode() {
        return deviceCountryCode;
    }

    public String getUserChooseCountryCode() {
        return userChooseCountryCode;
    }

    public void setDeviceCountryCode(String deviceCountryCode) {
        this.deviceCountryCode = deviceCountryCode;
    }

    public void setUserChooseCountryCode(String userChooseCountryCode) {
        this.userChooseCountryCode = userChooseCountryCode;
    }



}
