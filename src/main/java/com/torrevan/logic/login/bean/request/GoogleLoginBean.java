/*
 * Request body for a login that passes a single string, wrapped in a nested GoogleAccountParams
 * object created along with the bean.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

public class GoogleLoginBean extends MRequestBase {

    private final GoogleAccountParams googleAccountParams = new GoogleAccountParams();


    /**
     * The code argument is stored under openId, the only field the nested params object has.
     */
    public GoogleLoginBean(final String code) {
        googleAccountParams.setOpenId(code);
    }


    public static class GoogleAccountParams {
        /**
         * openId : string
         */

        private String openId;

        private GoogleAccountParams() {}

        public void setOpenId(final String openId) {
            this.openId = openId;
        }
    }
}
