/*
 * Request body that wraps one access token in a nested LineAccountParams object.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

public class LineLoginBean extends MRequestBase {

    private final LineAccountParams lineAccountParams = new LineAccountParams();


    /**
     * The accessToken is stored under openId, and the nested class has no getter, so this bean
     * cannot read it back.
     */
    public LineLoginBean(final String accessToken) {
        lineAccountParams.setOpenId(accessToken);
    }


    public static class LineAccountParams {
        private String openId;

        private LineAccountParams() {}

        public void setOpenId(final String openId) {
            this.openId = openId;
        }
    }
}
