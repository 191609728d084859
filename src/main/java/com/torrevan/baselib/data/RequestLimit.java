/*
 * Holds one captcha outcome: ret is a numeric status kept as text, which HttpManger parses with
 * Integer.parseInt, while randstr and ticket are copied into the body of the retried request.
 */
package com.torrevan.baselib.data;

public class RequestLimit {

    private String randstr;

    private String ticket;

    private String ret;

    public String getRandstr() {
        return randstr;
    }

    public String getRet() {
        return ret;
    }

    public String getTicket() {
        return ticket;
    }

    public void setRandstr(String randstr) {
        this.randstr = randstr;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
