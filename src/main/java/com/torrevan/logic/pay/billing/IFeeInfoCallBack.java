/*
 * From GooglePayChannel, -1 always comes with a null list and 0 with a non-null, possibly empty
 * one.
 */
package com.torrevan.logic.pay.billing;

import java.util.List;

/**
 * Receives a fee point query: code 0 with the products found, or -1 on failure.
 */
public interface IFeeInfoCallBack {
    void infoCallBack(int code, List<ProductInfo> list);
}
