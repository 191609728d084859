/*
 * Request body for the guide image list. The defaults are empty strings and an empty data object,
 * so an instance made with no arguments has no null fields; the full constructor takes its values
 * as given.
 */
package com.torrevan.tools.params;

/**
 * Guide image request wrapper: appId and appKey plus the per-player data.
 */
public class FacePhotoParams {
    private String appId = "";
    private FacePhotoDataParams data = new FacePhotoDataParams();
    private String appKey = "";

    public FacePhotoParams() {
    }

    public FacePhotoParams(String appId, FacePhotoDataParams data, String appKey) {
        this.appId = appId;
        this.data = data;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public FacePhotoDataParams getData() {
        return data;
    }

    public String getAppKey() {
        return appKey;
    }
}
