/*
 * Abstract dialog base with a transparent, untitled, non-cancelable window that registers itself
 * with DialogManager under a caller-given name when created. The manager can then dismiss it and
 * time how long it was shown. Subclasses call setLayoutByName with a portrait and a landscape
 * layout name; it picks one from the activity's current orientation, sets it, then runs initView
 * and initData in that order. The remaining helpers resolve resources by name against the owning
 * activity and throttle clicks to one per second.
 */
package com.torrevan.baselib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;

public abstract class BaseDialog extends Dialog {
    private String dialogName;
    private Activity mActivity;

    public BaseDialog(Activity activity, String name) {
        super(activity);
        // Window setup runs in the constructor, before any content is set, because
        // requestWindowFeature must be called before setContentView.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(false);

        mActivity = activity;
        dialogName = name;
    }

    public abstract void initView();

    public abstract void initData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushes this dialog onto the manager's stack and overwrites any start time already stored
        // under the same dialogName.
        DialogManager.getInstance().addDialog(mActivity, this, dialogName);//dialog栈=DialogManager
    }

    public boolean isLandscape() {
        Configuration configuration = mActivity.getResources().getConfiguration(); //获取设置的配置信息
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE; //是否横屏
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Window window = this.getWindow();
        // When the window gains focus while the decor view still has zero width or height, a new
        // layout pass is requested so the dialog gets measured.
        if (hasFocus && window != null) {
            View decorView = window.getDecorView();
            if (decorView.getWidth() == 0 || decorView.getHeight() == 0)
                decorView.requestLayout();
        }
    }


    public void setLayoutByName(String toPort, String toLand) {
        if (!isLandscape()) {
            setContentView(GetResUtils.getLayoutId(mActivity, toPort));
        } else {
            setContentView(GetResUtils.getLayoutId(mActivity, toLand));
        }

        // initView and initData run only after setContentView, so subclass lookups through
        // findViewId find the inflated views.
        initView();
        initData();
    }

    public void toast(String msg) {
        ToastUtils.show(mActivity, msg);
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

    public <T> T findViewId(String idName) {
        return (T) findViewById(GetResUtils.getId(mActivity, idName));
    }


    /**
     * 快速点击
     */
    private long lastClick = 0;

    /**
     * Same rule as the activity's throttle: true only when more than 1000 ms have passed since the
     * last accepted click; otherwise false, and the stored time is left unchanged.
     */
    public boolean isFastClick() {
        //两次点击时间如果小于等于1s，不做后续操作
        if ((System.currentTimeMillis() - lastClick) <= 1000) {
            return false;
        }
        lastClick = System.currentTimeMillis();
        return true;
    }
}
