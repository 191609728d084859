package com.torrevan.baselib.https.callback;

/**
 * 网络请求回调. HttpManger parses the reply into the type argument of this interface, as the
 * implementing class declares it, so implement it directly (new GsonCallback<X>() {...}).
 */
public interface GsonCallback<T> {
    /**
     * 请求成功: the reply carried code 200 (or 4420/4421, or 0 for a GET)
     */
    void onFinish(T result);

    /**
     * 请求失败: any other code; result is null when no reply could be read
     */
    void onFailure(T result);
}
