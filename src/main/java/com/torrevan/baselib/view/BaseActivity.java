/*
 * Abstract activity base that subclasses complete with view setup, data loading and a loading
 * indicator. It offers shared helpers: a one-second click throttle, toasts, and lookup of layout,
 * string, drawable, color and view ids by resource name through GetResUtils. Its base context is
 * routed through DevUtil when the activity is attached, and its Resources are routed through
 * DevUtil on every getResources call. setFontScale asks DevUtil to recreate the activity.
 */
package com.torrevan.baselib.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.torrevan.baselib.utils.DevUtil;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;

public abstract class BaseActivity extends Activity {

    public Activity mActivity;


    public abstract void initView();

    public abstract void initData();

    public abstract void showLoading();

    public abstract void cancelLoading();



    /**
     * 快速点击
     */
    private long lastClick = 0;

    /**
     * Returns true and records the time only when more than 1000 ms have passed since the last
     * accepted click; e.g. with the last accepted click at 5000, a call at 5800 returns false and
     * keeps 5000, while a call at 6100 returns true and stores 6100.
     */
    public boolean isFastClick() {
        //两次点击时间如果小于等于1s，不做后续操作
        if ((System.currentTimeMillis() - lastClick) <= 1000) {
            return false;
        }
        lastClick = System.currentTimeMillis();
        return true;
    }

    /**
     * This helper and the name-based lookups below hand mActivity to ToastUtils and GetResUtils,
     * so mActivity must refer to a live activity before any of them is called.
     */
    public void toast(String msg) {
        ToastUtils.show(mActivity, msg);
    }

    public int findLayoutId(String layoutName) {
        return GetResUtils.getLayoutId(mActivity, layoutName);
    }

    public int findStringId(String stringName) {
        return GetResUtils.getStringId(mActivity, stringName);
    }

    public int findDrawableId(String drawableName) {
        return GetResUtils.getDrawableId(mActivity, drawableName);
    }

    public int findColorId(String colorName) {
        return GetResUtils.getColorId(mActivity, colorName);
    }

    /**
     * Unchecked cast: the caller's expected type decides T, and a mismatch shows up as a
     * ClassCastException where the result is used.
     */
    public <T> T findViewId(String idName) {
        return (T) findViewById(GetResUtils.getId(mActivity, idName));
    }


    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(DevUtil.attachBaseContext(newBase));
    }

    @Override
    public Resources getResources() {
        return DevUtil.getResources(this, super.getResources());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see the newest intent instead of
        // the one that launched the activity.
        setIntent(intent);//处理当使用getIntent获取不到intent的问题
    }

    public void setFontScale() {
        DevUtil.recreate(this);
    }


}
