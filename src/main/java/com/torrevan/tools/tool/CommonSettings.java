/*
 * Keeps process-wide settings in one lazily created instance: the API base URL, the notice page
 * base URL, the log switch and the log tag. ParamsTool.getBaseUrl reads the base URL, and LogTool
 * reads the log switch and tag on each call, so changes take effect on their next use. The nested
 * enums supply fixed URL choices and integer switch codes.
 */
package com.torrevan.tools.tool;

public class CommonSettings {
    private String baseUrl = "";
    private String showNoticeBaseUrl = "";
    private Boolean showLog = false;
    private String tag = "";

    private static CommonSettings instance;

    /**
     * The first call creates the instance and every later call returns that same one, so settings
     * made through any caller are seen by all callers.
     */
    public static CommonSettings getInstance() {
        if (instance == null) {
            instance = new CommonSettings();
        }
        return instance;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Copies the enum's URL string, so setBaseUrl(BaseUrlType.ONLINE) stores the same value as
     * passing that string to the String overload.
     */
    public void setBaseUrl(BaseUrlType baseUrl) {
        this.baseUrl = baseUrl.getBaseUrl();
    }

    public String getShowNoticeBaseUrl() {
        return showNoticeBaseUrl;
    }

    public void setShowNoticeBaseUrl(String showNoticeBaseUrl) {
        this.showNoticeBaseUrl = showNoticeBaseUrl;
    }

    public void setShowNoticeBaseUrl(ShowNoticeBaseUrl baseUrl) {
        this.showNoticeBaseUrl = baseUrl.getBaseUrl();
    }

    public void setShowLog(Boolean isOpen) {
        showLog = isOpen;
    }

    public boolean getShowLog() {
        return showLog;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public enum BaseUrlType {
        PRE("https://mppre.sdkvendor.example"),
        ONLINE("https://mp.sdkvendor.example"),
        ONLINE_HW("https://hwmp.sdkvendor.example");

        private String baseUrl;

        BaseUrlType(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public String getBaseUrl() {
            return baseUrl;
        }
    }

    /**
     * 类型定义，用于设置公告页面域名
     * TEST:测试环境
     * ONLINE:正式环境
     */
    public enum ShowNoticeBaseUrl {
        TEST("http://testh5page.sdkvendor.example"),
        ONLINE("http://cdnh5page.sdkvendor.example");

        private String baseUrl;

        ShowNoticeBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public String getBaseUrl() {
            return baseUrl;
        }
    }

    /**
     * getType gives 0 for CLOSE and 1 for OPEN. The SPTool switch getters default to 0, the same
     * value as CLOSE.
     */
    public enum NoticeSwitchType {
        CLOSE(0),
        OPEN(1);

        private final int type;

        NoticeSwitchType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

    }

    /**
     * getType yields 0, 1 or 2, so code that maps a stored int back to a constant must cover all
     * three values, not just an on/off pair.
     */
    public enum FacePhotoSwitchType {

        /**
         * 不显示
         */
        CLOSE(0),

        /**
         * 自定义界面可跳过对接版引导图
         */
        OPEN(1),

        /**
         * 自定义界面不可跳过对接引导图
         */
        OPEN_UNSKIPPABLE(2);

        private final int type;

        FacePhotoSwitchType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }


}
