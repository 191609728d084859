/* Stand-in for the Facebook SDK (com.facebook), which cannot be had here: only the members the code calls. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
