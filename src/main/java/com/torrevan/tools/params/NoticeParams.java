/*
 * Holds the request for a notice: appId and appKey at the top level, and the player values in a
 * nested NoticeDataParams. Setters return this so calls can be chained, as in new
 * NoticeParams().setAppId(a).setData(d).setAppKey(k). AnnouncementParams.generateNoticeParams
 * builds one through the three-argument constructor.
 */
package com.torrevan.tools.params;

public class NoticeParams {
    private String appId = "";
    /**
     * Starts as an empty NoticeDataParams, so getData() returns a non-null object after the
     * no-argument constructor. The constructors and setData store the reference they receive
     * instead of a copy, so later changes made through that reference show up here.
     */
    private NoticeDataParams data = new NoticeDataParams();
    private String appKey = "";

    public NoticeParams() {
    }

    /**
     * Leaves appKey at its "" default.
     */
    public NoticeParams(String appId, NoticeDataParams data) {
        this.appId = appId;
        this.data = data;
    }

    public NoticeParams(String appId, NoticeDataParams data, String appKey) {
        this.appId = appId;
        this.data = data;
        this.appKey = appKey;
    }

    public NoticeParams setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public NoticeParams setData(NoticeDataParams data) {
        this.data = data;
        return this;
    }

    public NoticeParams setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public NoticeDataParams getData() {
        return data;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * It is a static nested class, so it can be created without an outer NoticeParams, as
     * generateNoticeParams does with new NoticeParams.NoticeDataParams(...).
     */
    public static class NoticeDataParams {
        //玩家sdk accountId
        private String sdkAccountId = "";
        //服务器区ID
        private String serverId = "";
        //用户角色ID
        private String roleId = "";
        //游戏语言
        private String gameLanguage = "";
        //游戏所选语区
        private String gameRegion = "";

        private String sceneId = "";
        private String platform = "";
        //渠道
        private String channelSortId = "";


        public NoticeDataParams() {
        }

        /**
         * The argument order is sdkAccountId, serverId, roleId, gameLanguage, gameRegion, sceneId,
         * platform, channelSortId. All are strings, so a swapped pair compiles and only shows up
         * as wrong values.
         */
        public NoticeDataParams(String sdkAccountId, String serverId, String roleId, String gameLanguage,
                                String gameRegion, String sceneId, String platform, String channelSortId) {
            this.sdkAccountId = sdkAccountId;
            this.serverId = serverId;
            this.roleId = roleId;
            this.gameLanguage = gameLanguage;
            this.gameRegion = gameRegion;
            this.sceneId = sceneId;
            this.platform = platform;
            this.channelSortId = channelSortId;
        }

        /**
         * Each setter in this class returns this, which allows chained calls on one data object.
         */
        public NoticeDataParams setSdkAccountId(String sdkAccountId) {
            this.sdkAccountId = sdkAccountId;
            return this;
        }

        public NoticeDataParams setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public NoticeDataParams setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public NoticeDataParams setGameLanguage(String gameLanguage) {
            this.gameLanguage = gameLanguage;
            return this;
        }

        public NoticeDataParams setGameRegion(String gameRegion) {
            this.gameRegion = gameRegion;
            return this;
        }

        public NoticeDataParams setSceneId(String sceneId) {
            this.sceneId = sceneId;
            return this;
        }

        public NoticeDataParams setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public NoticeDataParams setChannelSortId(String channelSortId) {
            this.channelSortId = channelSortId;
            return this;
        }

        public String getSdkAccountId() {
            return sdkAccountId;
        }

        public String getServerId() {
            return serverId;
        }

        public String getRoleId() {
            return roleId;
        }

        public String getGameLanguage() {
            return gameLanguage;
        }

        public String getGameRegion() {
            return gameRegion;
        }

        public String getSceneId() {
            return sceneId;
        }

        public String getPlatform() {
            return platform;
        }

        public String getChannelSortId() {
            return channelSortId;
        }
    }

}
