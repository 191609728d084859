/*
 * Callback contract that hands a list of integer ids to its implementer.
 */
package com.torrevan.logic.pay.billing;

import java.util.List;

/** 接收一组 id 的回调 */
public interface PurchaseQueryCallBack {
    void onIdsReceived(List<Integer> ids);
}
