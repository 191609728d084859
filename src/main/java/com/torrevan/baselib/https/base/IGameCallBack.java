/*
 * Two-outcome listener: onSuccess carries a typed result, and onFailure an error code and message.
 */
package com.torrevan.baselib.https.base;

public interface IGameCallBack<T>{
    /**
     * 请求成功
     */
    void onSuccess(T result);

    /**
     * 请求失败  失败原因
     */
    void onFailure(int errorCode, String errorMsg);
}
