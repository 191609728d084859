/*
 * Request body for a login that carries one openId, held in a nested DmmAccountParams object that
 * the constructor fills in.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

public class DmmLoginBean extends MRequestBase {

    /**
     * dmmAccountParams : {"openId":"string"}
     */


    public DmmLoginBean(final String openId) {
        // The field initializer for dmmAccountParams runs before this body even though it appears
        // later in the source, so the nested object is never null here.
        dmmAccountParams.setOpenId(openId);
    }

    private DmmAccountParams dmmAccountParams = new DmmAccountParams();


    public static class DmmAccountParams {


        /**
         * openId : string
         */

        private String openId;

        private DmmAccountParams() {}

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(final String openId) {
            this.openId = openId;
        }
    }
}
