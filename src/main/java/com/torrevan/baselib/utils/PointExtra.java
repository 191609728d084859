package com.torrevan.baselib.utils;

/**
 * Types of the click-data reports (CommonUtils.doPointClickData).
 */
public class PointExtra {

    /**
     * Told when a click-data report has been saved.
     */
    public interface DataSaveCallBack {
    }
}
