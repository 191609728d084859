/*
 * Request body carrying ten device and client identifier strings, all passed to one constructor.
 * Each can then be read and replaced through its own getter and setter. Nothing checks the
 * arguments, so any of them may be null.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

public class SDKInitBean extends MRequestBase {


    /**
     * imsi : string
     * oaid : string
     * uuid : string
     * imei : string
     * androidId : string
     * aaid : string
     * idfa : string
     * idfv : string
     * userAgent : string
     * adid : string
     */

    private String imsi;
    private String oaid;
    private String uuid;
    private String imei;
    private String androidId;
    private String aaid;
    private String idfa;
    private String idfv;
    private String userAgent;
    private String adid;

    /**
     * All ten parameters are Strings in a fixed order, so swapping two arguments still compiles
     * and stores each value in the other's field. Keep the order imsi, oaid, uuid, imei,
     * androidId, aaid, idfa, idfv, userAgent, adid exactly.
     */
    public SDKInitBean(String imsi, String oaid, String uuid, String imei, String androidId, String aaid, String idfa, String idfv, String userAgent, String adid) {
        this.imsi = imsi;
        this.oaid = oaid;
        this.uuid = uuid;
        this.imei = imei;
        this.androidId = androidId;
        this.aaid = aaid;
        this.idfa = idfa;
        this.idfv = idfv;
        this.userAgent = userAgent;
        this.adid = adid;
    }

    public String getAaid() {
        return aaid;
    }

    public String getAdid() {
        return adid;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getIdfa() {
        return idfa;
    }

    public String getIdfv() {
        return idfv;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getOaid() {
        return oaid;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Each setter replaces one identifier and leaves the other nine as they were.
     */
    public void setAaid(final String aaid) {
        this.aaid = aaid;
    }

    public void setAdid(final String adid) {
        this.adid = adid;
    }

    public void setAndroidId(final String androidId) {
        this.androidId = androidId;
    }

    public void setIdfa(final String idfa) {
        this.idfa = idfa;
    }

    public void setIdfv(final String idfv) {
        this.idfv = idfv;
    }

    public void setImei(final String imei) {
        this.imei = imei;
    }

    public void setImsi(final String imsi) {
        this.imsi = imsi;
    }

    public void setOaid(final String oaid) {
        this.oaid = oaid;
    }

    public void setUserAgent(final String userAgent) {
        this.userAgent = userAgent;
    }

    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }
}
