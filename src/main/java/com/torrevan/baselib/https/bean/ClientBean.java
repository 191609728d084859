/*
 * Value holder whose twelve strings are set once by the constructor, with no getters or setters
 * here.
 */
package com.torrevan.baselib.https.bean;

/**
 * The "client" block of {@link CommonBean}: which SDK build, on which device, sends the request.
 */
public class ClientBean {

    private String version;

    private String buildNo;

    private String os;

    private String sdkArea;

    private String language;

    private String sdkServerType;

    private String sdkPackageType;

    private String sdkUiType;

    private String appsflyerId;

    private String deviceModel;

    private String appInstanceId;

    private String clickId;

    /**
     * All parameters are Strings in one fixed order, so the compiler cannot catch swapped
     * arguments and every call site must follow this exact sequence, version through clickId.
     * Values, nulls included, are stored as given.
     */
    public ClientBean(String version, String buildNo, String os, String sdkArea, String language,
                      String sdkServerType, String sdkPackageType, String sdkUiType, String appsflyerId,
                      String deviceModel, String appInstanceId, String clickId) {
        this.version = version;
        this.buildNo = buildNo;
        this.os = os;
        this.sdkArea = sdkArea;
        this.language = language;
        this.sdkServerType = sdkServerType;
        this.sdkPackageType = sdkPackageType;
        this.sdkUiType = sdkUiType;
        this.appsflyerId = appsflyerId;
        this.deviceModel = deviceModel;
        this.appInstanceId = appInstanceId;
        this.clickId = clickId;
    }
}
