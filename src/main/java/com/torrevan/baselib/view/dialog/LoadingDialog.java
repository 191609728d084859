/*
 * A small modal loading dialog that inflates the loading_dialog layout, makes its window 300 by
 * 300 pixels at 0.7 alpha, and attaches a waiting animation to the spinner image. onCreate must
 * run the title-feature request before initView sets the content view.
 */
package com.torrevan.baselib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;

public class LoadingDialog extends Dialog {
    private final Context mContext;

    public LoadingDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * The width and height are raw pixel values, not dp, so the box looks smaller on denser
     * screens.
     */
    private void initView(){
        setContentView(GetResUtils.getLayoutId(mContext, "loading_dialog"));
        WindowManager.LayoutParams params =  getWindow().getAttributes();
        params.alpha=0.7f;
        params.width=300;
        params.height=300;
        getWindow().setAttributes(params);
        TextView messageView= findViewById(GetResUtils.getId(mContext, "tv_loading"));
        ImageView loadingImage= findViewById(GetResUtils.getId(mContext, "iv_loading"));
        Animation animation= AnimationUtils.loadAnimation(mContext,GetResUtils.getAnimId(mContext, "edf_waiting_anim"));
        loadingImage.setAnimation(animation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why initView is called
        // after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
    }


    /**
     * 不可销毁
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the Dialog's own key-down handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean isHasFocus) {
        super.onWindowFocusChanged(isHasFocus);
        Window window = getWindow();
        if (!isHasFocus || window == null) {
            return;
        }
        View decorView = window.getDecorView();

        // If the window gains focus before it has been measured, a zero width or height triggers
        // another layout pass so the dialog does not stay invisible.
        if (decorView.getWidth() == 0 || decorView.getHeight() == 0) {
            decorView.requestLayout();
        }
    }




}
