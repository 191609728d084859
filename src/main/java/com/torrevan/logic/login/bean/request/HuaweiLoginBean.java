/*
 * Request body whose nested HuaweiAccountParams holds one openId, set when the bean is built.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

public class HuaweiLoginBean extends MRequestBase {

    private final HuaweiAccountParams huaweiAccountParams = new HuaweiAccountParams();

    public HuaweiLoginBean(final String idToken, final String userInfo) {

        // The idToken argument becomes the openId of the nested params.
        huaweiAccountParams.setOpenId(idToken);
    }

    /**
     * Has no declared constructor, so unlike the other nested params classes here it can be
     * created outside this bean.
     */
    public static class HuaweiAccountParams {


        /**
         * openId : string
         */

        private String openId;

        public void setOpenId(final String openId) {
            this.openId = openId;
        }
    }
}
