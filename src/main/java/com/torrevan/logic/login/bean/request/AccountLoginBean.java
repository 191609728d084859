/*
 * Nests the account and password under customerAccountParams instead of at the top of the body;
 * every value is final and fixed at construction.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * Request body for the customer (account and password) login and register.
 */
public class AccountLoginBean extends MRequestBase {

    private final CustomerAccountParams customerAccountParams;

    public AccountLoginBean(final CustomerAccountParams customerAccountParams) {
        this.customerAccountParams = customerAccountParams;
    }

    public static class CustomerAccountParams {

        private final String account;
        /**
         * No getters exist, so these private values leave the object only through reflection.
         */
        private final String password;

        public CustomerAccountParams(final String account, final String password) {
            this.account = account;
            this.password = password;
        }
    }
}
