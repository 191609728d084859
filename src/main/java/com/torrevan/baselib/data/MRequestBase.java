/*
 * Subclasses inherit a private common field that is filled once, in the constructor, from
 * DeviceUtils.
 */
package com.torrevan.baselib.data;

import com.torrevan.baselib.https.bean.CommonBean;
import com.torrevan.baselib.utils.DeviceUtils;

/**
 * Base of every request body: carries the device/client block "common" that the server reads
 * (and that the captcha retry extends with common.requestLimit).
 */
public class MRequestBase {

    private CommonBean common;

    public MRequestBase() {
        // Taken at construction, so an instance keeps the bean returned at that moment.
        common = DeviceUtils.getCommonBean();
    }
}
