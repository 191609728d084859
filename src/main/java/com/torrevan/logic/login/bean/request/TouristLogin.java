/*
 * Wraps the visitor id in VisitorAccountParamsBean under visitorAccountParams; the wrapper and the
 * id are both final and fixed at construction.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Request body for a tourist (guest) login; an empty visitorId asks for a new tourist.
 */
public class TouristLogin extends MRequestBase {

    private final VisitorAccountParamsBean visitorAccountParams;

    public TouristLogin(final VisitorAccountParamsBean visitorAccountParams) {
        this.visitorAccountParams = visitorAccountParams;
    }

    public static class VisitorAccountParamsBean {

        /**
         * Stored as given; null or empty is not checked or replaced here.
         */
        private final String visitorId;

        public VisitorAccountParamsBean(final String visitorId) {
            this.visitorId = visitorId;
        }
    }
}
