/*
 * Holds one mutable set of player, game and app values and turns it into request objects for two
 * features. generateFacePhotoParams and generateNoticeParams each copy the current field values
 * into a fresh object, so a caller fills the fields through the constructor or setters first and
 * generates afterwards. Both generators share appId, appKey, serverId, roleId, sdkAccountId,
 * channelSortId and gameRegion. facePhotoLocation feeds only the first, while gameLanguage,
 * noticeDialogSceneId and noticePlatform feed only the second.
 */
package com.torrevan.tools.params;

public class AnnouncementParams {

    /**
     * The strings start as "" under the no-argument constructor, so a value that is never set
     * reaches the generated objects as "" rather than null.
     */
    private String appId = "";
    private String appKey = "";
    //用户所在的区
    private String serverId = "";
    private String roleId = "";
    private String sdkAccountId = "";
    private String channelSortId = "";
    private String gameLanguage = "";
    //游戏所选语区
    private String gameRegion = "";
    //引导图位置
    private int facePhotoLocation;
    /**
     * This field and noticePlatform have no initializer, so they stay null until set and reach the
     * notice data as null.
     */
    private String noticeDialogSceneId;

    private String noticePlatform;

    public AnnouncementParams(){

    }

    /**
     * All arguments except facePhotoLocation are strings, so swapping two of them still compiles
     * but puts values in the wrong fields.
     */
    public AnnouncementParams(String appId, String appKey, String serverId, String roleId, String sdkAccountId,
                              String channelSortId, String gameLanguage,
                              String gameRegion, int facePhotoLocation, String noticeDialogSceneId, String noticePlatform) {
        this.appId = appId;
        this.appKey = appKey;
        this.serverId = serverId;
        this.roleId = roleId;
        this.sdkAccountId = sdkAccountId;
        this.channelSortId = channelSortId;
        this.gameLanguage = gameLanguage;
        this.gameRegion = gameRegion;
        this.facePhotoLocation = facePhotoLocation;
        this.noticeDialogSceneId = noticeDialogSceneId;
        this.noticePlatform = noticePlatform;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getSdkAccountId() {
        return sdkAccountId;
    }

    public void setSdkAccountId(String sdkAccountId) {
        this.sdkAccountId = sdkAccountId;
    }

    public String getChannelSortId() {
        return channelSortId;
    }

    public void setChannelSortId(String channelSortId) {
        this.channelSortId = channelSortId;
    }

    public String getGameLanguage() {
        return gameLanguage;
    }

    public void setGameLanguage(String gameLanguage) {
        this.gameLanguage = gameLanguage;
    }

    public String getGameRegion() {
        return gameRegion;
    }

    public void setGameRegion(String gameRegion) {
        this.gameRegion = gameRegion;
    }

    public int getFacePhotoLocation() {
        return facePhotoLocation;
    }

    public void setFacePhotoLocation(int facePhotoLocation) {
        this.facePhotoLocation = facePhotoLocation;
    }

    public String getNoticeDialogSceneId() {
        return noticeDialogSceneId;
    }

    public String getNoticePlatform() {
        return noticePlatform;
    }

    public void setNoticePlatform(String noticePlatform) {
        this.noticePlatform = noticePlatform;
    }

    public void setNoticeDialogSceneId(String noticeDialogSceneId) {
        this.noticeDialogSceneId = noticeDialogSceneId;
    }

    /**
     * 获取一个引导图的参数实例
     */
    public FacePhotoParams generateFacePhotoParams() {
        // The data constructor takes serverId, roleId, region, sdkAccountId, channelSortId and
        // location in that order, and gameRegion lands in its regionCode. A new object is built on
        // each call, so later setter calls leave an earlier result unchanged.
        FacePhotoParams facePhotoParams = new FacePhotoParams(appId,
                new FacePhotoDataParams(
                        serverId,
                        roleId,
                        gameRegion,
                        sdkAccountId,
                        channelSortId,
                        facePhotoLocation),
                appKey
        );
        return facePhotoParams;
    }


    /**
     * 获取一个公告的参数实例
     */
    public NoticeParams generateNoticeParams() {
        // NoticeDataParams takes sdkAccountId before serverId and roleId, unlike
        // FacePhotoDataParams, so keep each call matched to its own constructor's argument order.
        return new NoticeParams(appId,
                new NoticeParams.NoticeDataParams(
                        sdkAccountId,
                        serverId,
                        roleId,
                        gameLanguage,
                        gameRegion,
                        noticeDialogSceneId,
                    noticePlatform, channelSortId
                ),
                appKey
        );
    }

}
