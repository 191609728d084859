/*
 * Request body holding a single UserAge value, which stays null until setUserAge is called.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

public class JpPrivacyApplyBean extends MRequestBase {
    private UserAge userAge;

    public UserAge getUserAge() {
        return userAge;
    }

    public void setUserAge(final UserAge userAge) {
        this.userAge = userAge;
    }
}
