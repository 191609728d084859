/*
 * Request body built from a JSON string, whose code and codeVerifier values are copied into a
 * nested TwitterAccountParams object. Parsing happens in the constructor, and a parse failure only
 * prints a stack trace, so construction never throws JSONException.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterLoginBean extends MRequestBase {
    private TwitterAccountParams twitterAccountParams;

    public TwitterLoginBean(final String loginJson) {
        try {
            final JSONObject jsonObject = new JSONObject(loginJson);
            // optString returns an empty string when the key is absent, so the input {"code":"x"}
            // gives code "x" and an empty codeVerifier rather than an error.
            final String code = jsonObject.optString("code");
            final String codeVerifier = jsonObject.optString("codeVerifier");
            // The params object is only created after parsing succeeds. If loginJson is not valid
            // JSON, twitterAccountParams stays null rather than half filled.
            twitterAccountParams = new TwitterAccountParams();
            twitterAccountParams.setCode(code);
            twitterAccountParams.setCodeVerifier(codeVerifier);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    public static class TwitterAccountParams {
        /**
         * code : string
         * codeVerifier : string
         */

        private String code;
        private String codeVerifier;

        private TwitterAccountParams() {}

        public String getCode() {
            return code;
        }

        public String getCodeVerifier() {
            return codeVerifier;
        }

        public void setCode(final String code) {
            this.code = code;
        }

        public void setCodeVerifier(final String codeVerifier) {
            this.codeVerifier = codeVerifier;
        }
    }

}
