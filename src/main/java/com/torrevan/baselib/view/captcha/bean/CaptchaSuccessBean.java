/*
 * Plain holder for the fields of a solved captcha: app id, a return code, a random string and a
 * ticket. It has getters and setters but no checks, so unset strings are null and ret is 0.
 */
package com.torrevan.baselib.view.captcha.bean;

public class CaptchaSuccessBean {
    private String appid;
    private int ret;
    private String randstr;
    private String ticket;

    public String getAppid() {
        return appid;
    }
    public int getRet() {
        return ret;
    }
    public String getRandstr() {
        return randstr;
    }
    public String getTicket() {
        return ticket;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
    public void setRet(int ret) {
        this.ret = ret;
    }
    public void setRandstr(String randstr) {
        this.randstr = randstr;
    }
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
