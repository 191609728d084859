package app.callback;

import com.torrevan.baselib.https.callback.GsonCallback;

/**
 * 网络回调基类, 解析结果:{@link GsonCallback}
 **/
public abstract class BaseGsonCallback implements GsonCallback {
}
