/*
 * AliSLS asks for the token once per process, on its single sender thread.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

/**
 * Supplies the token the SLS log sender needs (set by the app through Point.setAliyunTokenProxy).
 * getToken may block, so it is only called off the main thread.
 */
public interface AliyunSLSTokenProxy {
    String getToken();
}
