/*
 * The params object is created with the bean and filled through that reference in the constructor,
 * so no setter exists.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Request body for a Facebook login: the Facebook user id and its token_for_business.
 */
public class FaceBookLoginBean extends MRequestBase {

    private final FacebookAccountParams facebookAccountParams = new FacebookAccountParams();

    public FaceBookLoginBean(final String userId, final String tokenForBusiness) {
        facebookAccountParams.userId = userId;
        // The token is stored under the field name openId.
        facebookAccountParams.openId = tokenForBusiness;
    }

    public static class FacebookAccountParams {
        private String userId;
        private String openId;
    }
}
