/*
 * Mutable patch request body. Its fields start as empty strings and a PatchData with an empty
 * client id, and the setters replace them; nothing here rejects a null.
 */
package com.torrevan.tools.params;

/**
 * Patch request wrapper: appId and appKey plus the patch data.
 */
public class PatchParams {
    private String appId = "";
    private PatchData data = new PatchData("");
    private String appKey = "";

    public PatchParams() {
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public PatchData getData() {
        return data;
    }

    public void setData(PatchData data) {
        this.data = data;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
