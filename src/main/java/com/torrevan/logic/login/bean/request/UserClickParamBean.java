/*
 * Carries a single int, which stays 0 if setType is never called.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Request body of the red-point click report.
 */
public class UserClickParamBean extends MRequestBase {

    private int type;

    public void setType(final int type) {
        this.type = type;
    }
}
