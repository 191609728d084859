/*
 * Request body that wraps one code string in a nested GoogleWebAccountParams object created along
 * with the bean.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

public class GoogleWebLoginBean extends MRequestBase {
    private final GoogleWebAccountParams googleWebAccountParams = new GoogleWebAccountParams();


    /**
     * Unlike GoogleLoginBean, the argument keeps the name code inside the nested object.
     */
    public GoogleWebLoginBean(final String code) {
        googleWebAccountParams.setCode(code);
    }


    public static class GoogleWebAccountParams {
        /**
         * code : string
         */

        private String code;

        private GoogleWebAccountParams() {}

        public void setCode(final String code) {
            this.code = code;
        }
    }
}
