/*
 * Shows one of two tips panels, chosen by the viewType extra, and reports the user's retry choice
 * through the callback held by CaptchaLimitingManager. onCreate reads the orientation, message,
 * title, type and retry flag from the intent before initView, which depends on them. Type 1 shows
 * a limit message with a reconnect button that a 5-second countdown keeps disabled. Type 2 shows
 * an error message with the device's local id, a title, retry controls and a help link. Any other
 * type keeps the layout's default visibility and wires only the close button.
 */
package com.torrevan.baselib.view.captcha.view;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.BaseActivity;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.tormerel.jtlyanalyticsV2.Point;

import java.lang.ref.WeakReference;

public class LimitingTipsActivity extends BaseActivity implements View.OnClickListener{

    public ImageView closeButton;
    public LinearLayout limitingTipsLayout;
    public LinearLayout errorMessageLayout;
    /**
     * 1 selects the limit panel and 2 the error panel; it defaults to 0 when the extra is missing.
     */
    public int viewType;
    // 限制登陆等提示
    public TextView warningTipsView;
    public TextView reconnectButton;
    /**
     * Five seconds, ticked once a second by startCountdown.
     */
    public final long countdownMillis = 5000;
    public ReconnectCountDown countDownTimer;
    public String limitTips;
    // 服务器未响应提示
    public TextView errorContentView;
    public ImageView refreshImage;
    public TextView helpButton;
    public TextView errorRetryButton;
    public TextView errorMessageView;
    public String limitTipsTitle;
    /**
     * Decides which state code a retry on the error panel reports.
     */
    public boolean isSdkInitRetry;

    @Override
    public void initView() {
        closeButton = findViewId("limiting_tips_close");
        closeButton.setOnClickListener(this);
        limitingTipsLayout = findViewId("limiting_tips_ll");
        errorMessageLayout = findViewId("error_message_ll");

        // Views are looked up only for their own panel, so the other panel's fields stay null and
        // onClick's reference comparisons against them never match.
        if (1 == viewType) {
            limitingTipsLayout.setVisibility(View.VISIBLE);
            errorMessageLayout.setVisibility(View.GONE);
            warningTipsView = findViewId("limiting_tips_warning_tips");
            if(!TextUtils.isEmpty(limitTips)){
                warningTipsView.setText(limitTips);
            }
            reconnectButton = findViewId("limiting_tips_reconnect");
            reconnectButton.setOnClickListener(this);
            // The countdown disables the reconnect button from its first tick until it finishes.
            startCountdown();
        } else if (2 == viewType) {
            limitingTipsLayout.setVisibility(View.GONE);
            errorMessageLayout.setVisibility(View.VISIBLE);
            refreshImage = findViewId("error_message_refresh_img");
            refreshImage.setOnClickListener(this);
            helpButton = findViewId("error_message_help_tv");
            helpButton.setOnClickListener(this);
            errorRetryButton = findViewId("error_message_retry_tv");
            errorRetryButton.setOnClickListener(this);
            errorMessageView = findViewId("error_message_tv");
            errorContentView = findViewId("error_message_content_tv");
            if(!TextUtils.isEmpty(limitTips)){
                // Appends the local id after a colon, so the tips "Timeout" display as "Timeout:"
                // followed by the id; empty tips leave the view's default text.
                errorMessageView.setText(limitTips + ":" + Point.getLocalUUID(getApplicationContext()));
            }
            if(!TextUtils.isEmpty(limitTipsTitle)){
                errorContentView.setText(limitTipsTitle);
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Falls back to sensor landscape when the extra is absent; the key spelling must match the
        // sender's.
        setRequestedOrientation(getIntent().getIntExtra("orentation", ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE));
        setContentView(findLayoutId("edf_limiting_tips_layout"));

        limitTips = getIntent().getStringExtra("limitTips");
        limitTipsTitle = getIntent().getStringExtra("limitTipsTitle");
        viewType = getIntent().getIntExtra("viewType",0);
        isSdkInitRetry = getIntent().getBooleanExtra("isSdkInitRetry",false);
        LogUtils.d("WarningTips==" + limitTips + " viewType== " + viewType);

        // Runs after the extras are read because it branches on viewType and uses the tip strings.
        initView();
    }

    @Override
    public void onDestroy() {
        // Cancels the timer so its callbacks stop updating this activity's button after it is
        // destroyed.
        cancelCountdown();
        super.onDestroy();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void cancelLoading() {

    }

    @Override
    public void onClick(View view) {
        // Close cancels the countdown and then finishes, whether or not a timer exists.
        if (view == closeButton) {
            if (null != mActivity) {
                cancelCountdown();
            }
            finish();
        }else if(view == reconnectButton){
            // With no callback registered, the tap does nothing and the screen stays open.
            if (null != CaptchaLimitingManager.getInstance().getCallHttpRequest()) {
                if (null != mActivity) {
                    // Reports STATE_CODE_1 before finishing.
                    CaptchaLimitingManager.getInstance().getCallHttpRequest().result(ConstantUtils.STATE_CODE_1);
                }
                finish();
            }
        }else if(view == refreshImage || view == errorRetryButton){
            if (null != CaptchaLimitingManager.getInstance().getCallHttpRequest()) {
                // Example: when the screen was opened with isSdkInitRetry true, a retry reports 3;
                // otherwise it reports 2.
                int state = ConstantUtils.STATE_CODE_2;
                if(isSdkInitRetry){
                    state = ConstantUtils.STATE_CODE_3;
                }
                if (null != CaptchaLimitingManager.getInstance().getCallHttpRequest()) {
                    CaptchaLimitingManager.getInstance().getCallHttpRequest().result(state);
                }
                finish();
            }
        }else if(view == helpButton){
            // toWebServer checks the network before opening help, and this screen stays open
            // underneath.
            if (null != mActivity) {
                CaptchaLimitingManager.getInstance().toWebServer(mActivity);
            }
        }
    }

    /**
     * Inner (non-static) class, so it can use findStringId and mActivity of the enclosing
     * activity.
     */
    public class ReconnectCountDown extends CountDownTimer {
        /**
         * The weak reference is taken from the reconnectButton field when the timer is built,
         * which is why startCountdown must run after that field is set.
         */
        public WeakReference<TextView> buttonRef = new WeakReference<>(reconnectButton);

        public ReconnectCountDown(TextView button, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void stop() {
            this.cancel();
        }

        @Override
        public void onFinish() {
            // If the button has been collected, the timer stops without touching the UI.
            if (null == buttonRef.get()) {
                this.cancel();
                return;
            }
            // When time runs out, the button shows the reconnect label, becomes clickable again
            // and gets a fixed highlight colour.
            buttonRef.get().setText(findStringId("server_is_reconnect"));
            buttonRef.get().setClickable(true);
            buttonRef.get().setBackgroundColor(Color.parseColor("#F29948"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (null == buttonRef.get()) {
                this.cancel();
                return;
            }
            buttonRef.get().setClickable(false);
            // Shows the whole seconds left, truncated: 3400 ms remaining displays 3 followed by
            // the countdown label.
            buttonRef.get().setText(millisUntilFinished / 1000 + mActivity.getString(findStringId("server_countdown_reconnect")));
        }
    }

    /**
     * Replaces countDownTimer with a new 5000 ms timer that ticks every 1000 ms.
     */
    public final void startCountdown() {
        countDownTimer = new ReconnectCountDown(reconnectButton, countdownMillis, 1000);
        countDownTimer.start();
    }

    /**
     * Does nothing when no timer exists, and clears the field so a repeat call is a no-op.
     */
    public final void cancelCountdown() {
        if (null != countDownTimer) {
            countDownTimer.stop();
            countDownTimer = null;
        }
    }

}
