/*
 * Plain mutable holder for the per-player values behind a face photo request: five strings and an
 * integer location, read and written through getters and setters without any checks.
 * AnnouncementParams.generateFacePhotoParams fills it through the six-argument constructor and
 * passes its gameRegion as regionCode.
 */
package com.torrevan.tools.params;

public class FacePhotoDataParams {

    //服务器区ID
    private String serverId = "";
    //用户角色ID
    private String roleId = "";
    //游戏所选语区
    private String regionCode = "";
    //玩家sdk accountId
    private String sdkAccountId = "";
    //渠道
    private String channelSortId = "";

    //引导图位置
    private int location;

    public FacePhotoDataParams() {

    }

    public FacePhotoDataParams(String serverId, String roleId, String regionCode, String sdkAccountId,
                               String channelSortId, int location) {
        this.serverId = serverId;
        this.roleId = roleId;
        this.regionCode = regionCode;
        this.sdkAccountId = sdkAccountId;
        this.channelSortId = channelSortId;
        this.location = location;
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

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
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

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

}
