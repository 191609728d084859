/*
 * Plain data holder for a captcha-loaded result: a state code with its message, the app id, an
 * outer size pair, and a nested SdkViewBean with the inner view's height and width. It has only
 * getters and setters, with no checks; unset ints read as 0 and unset references as null.
 */
package com.torrevan.baselib.view.captcha.bean;

public class CaptchaLoadingSuccessBean {
    /**
     * state 状态码
     * info	状态码信息
     * sdkView	响应码class
     * height	高度
     * width	宽度
     * fwidth	宽度
     * fheight	高度
     * appid	验证码ID
     */
    private int state;
    private String info;
    private SdkViewBean sdkView;
    /**
     * height and width are not fields of this class; they live in SdkViewBean, and fwidth and
     * fheight are this object's own size pair.
     */
    private int fwidth;
    private int fheight;
    private String appid;

    public int getState() {
        return state;
    }

    public String getInfo() {
        return info;
    }

    public SdkViewBean getSdkView() {
        return sdkView;
    }

    public int getFwidth() {
        return fwidth;
    }

    public int getFheight() {
        return fheight;
    }

    public String getAppid() {
        return appid;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setSdkView(SdkViewBean sdkView) {
        this.sdkView = sdkView;
    }

    public void setFwidth(int fwidth) {
        this.fwidth = fwidth;
    }

    public void setFheight(int fheight) {
        this.fheight = fheight;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * Static nested class, so it can be created without an outer instance.
     */
    public static class SdkViewBean {
        private int height;
        private int width;

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

}
