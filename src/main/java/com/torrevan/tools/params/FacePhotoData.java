/*
 * Plain bean for one guide image entry: name, main and auxiliary image urls, a close switch and
 * close-button image, a jump link, a first-login flag and an SDK version filter. It has no
 * behaviour beyond getters, setters and a short toString.
 */
package com.torrevan.tools.params;

/**
 * One guide image (face photo) item from /mg/advertisement/list, filled by
 * FacePhotoDialogLauncher and shown by FacePhotoDialog.
 */
public class FacePhotoData {
    private String name;
    private String mainImageUrl;
    private String[] auxiliaryImageUrl;
    //1 可关闭
    private int allowCloseSwitch;
    private String closeButtonImage;
    private String jumpLink;
    private int firstLoginShow;
    //拦截的sdk版本
    private String sdkVersion;

    /**
     * Fields start as null or 0 until the setters fill them.
     */
    public FacePhotoData() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public void setAuxiliaryImageUrl(String[] auxiliaryImageUrl) {
        this.auxiliaryImageUrl = auxiliaryImageUrl;
    }

    public int getAllowCloseSwitch() {
        return allowCloseSwitch;
    }

    public void setAllowCloseSwitch(int allowCloseSwitch) {
        this.allowCloseSwitch = allowCloseSwitch;
    }

    public String getCloseButtonImage() {
        return closeButtonImage;
    }

    public void setCloseButtonImage(String closeButtonImage) {
        this.closeButtonImage = closeButtonImage;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public void setJumpLink(String jumpLink) {
        this.jumpLink = jumpLink;
    }

    public void setFirstLoginShow(int firstLoginShow) {
        this.firstLoginShow = firstLoginShow;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    public String toString() {
        // Leaves out the auxiliary urls, the close image, the first-login flag and the SDK
        // version, so log lines show only the fields that identify the entry and what it does.
        return "FacePhotoData{name=" + name + ", mainImageUrl=" + mainImageUrl
                + ", allowCloseSwitch=" + allowCloseSwitch + ", jumpLink=" + jumpLink + "}";
    }
}
