/*
 * Shows a draggable floating ball in its own window, plus a separate full-screen window that holds
 * a circular drop zone used to hide the ball. One shared instance is obtained through getInstance,
 * placed by show or addToWindow, and removed by hideDragon, and detaching it clears the shared
 * instance. Touch handling moves the window with the finger and snaps it to the nearer side edge
 * on release. A tap opens the buoy web page, and dropping the ball in the zone offers a hide
 * dialog. Two seconds after each release a countdown tucks the ball half off the edge, and an
 * optional accelerometer listener toggles its visibility on a shake.
 */
package com.torrevan.logic.floatview;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.CommonUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.response.BuoyConfigsBean;

import torlavel.IconLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Kept as one shared instance in the static field instance; most fields are public and hold touch,
 * layout and window state that the touch handler, the countdown and the window methods read and
 * write in turn.
 */
public class DragonControllerView extends FrameLayout {
    public final ImageView tipIcon = null;
    public Dialog hideTipDialog;
    //以下是龙身高宽
    public final int dragonWidthDp = 50;
    public final int dragonHeightDp = 50;
    public WindowManager windowManager;
    //状态栏高度
    public int statusBarHeight = 0;
    //触发隐藏区域
    public int triggerAreaHeight;
    public ViewGroup triggerAreaView;
    public View triggerAreaBg;
    public TextView triggerText;
    public ImageView triggerIcon;
    public int triggerCenterX;
    public int triggerCenterY;
    public CountDownTimer hideTimer;
    /**
     * Parameters of the ball's own window; x and y start at Integer.MIN_VALUE to mark a ball that
     * was never placed, so addToWindow2 uses the caller's coordinates only on the first add and
     * keeps the last position afterwards.
     */
    public WindowManager.LayoutParams layoutParams = null;
    //手指按下时屏幕坐标
    public int downX;
    public int downY;
    //手指按下时相对于控件边框的坐标
    public int touchOffsetX = 0;
    public int touchOffsetY = 0;
    /**
     * Latest touch position in screen pixels, with the status bar height taken off y so it matches
     * the window's y coordinate.
     */
    public int windowX;
    public int windowY;
    /**
     * True from a successful addView in addToWindow2 until removeControllerView runs; show and the
     * hide countdown both check it.
     */
    public boolean attached = false;
    /**
     * False while a finger is down, so a countdown that finishes mid-press leaves the ball as it
     * is.
     */
    public boolean released = true;
    //是否隐藏了一半
    public boolean halfHidden = false;
    public int screenWidth;
    public int screenHeight;
    public static DragonControllerView instance;
    public Activity activity;
    /**
     * Static, so the 2000 ms gap between shake toggles is counted across instances.
     */
    public static long lastToggleTime;
    /**
     * Read only when show attaches the window; changing it later neither registers nor removes the
     * sensor listener.
     */
    public static boolean shakeEnabled;
    public CheckBox hideTipCheckBox;
    public SensorManager sensorManager;
    public TextView tipText;
    public TextView hintText;

    public View dragonView;
    public View iconLayout = null;
    public ImageView iconImage = null;
    public ImageView halfIcon = null;
    public ImageView redPointImage;
    /**
     * Holds the stored "show_hide_float_tip" preference; once it is true, dropping the ball in the
     * zone hides it without the dialog.
     */
    public boolean showHideTip = false;
    /**
     * True only while addToWindow2 removes the ball before adding it back, so onDetachedFromWindow
     * keeps the shared instance during that removal.
     */
    public boolean reAdding = false;

    /**
     * Only an Activity context is stored in activity; getInstance can set it later when it is
     * called with an Activity.
     */
    public DragonControllerView(Context context) {
        super(context);
        Log.i("EDF", "DragonControllerView is Created.");
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.x = Integer.MIN_VALUE;
        layoutParams.y = Integer.MIN_VALUE;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        initViews();
    }

    /**
     * The height comes from the system dimen "navigation_bar_height" and is 0 when no activity is
     * set, when force_fsg_nav_bar is set, or when the dimen is not found, because getIdentifier
     * returns 0 then.
     */
    private int getNavigationHeight() {
        int height = 0;
        if (this.activity == null) {
            return height;
        }
        if (isForceFsgNavBar(this.activity)) {
            return height;
        }
        Resources res = activity.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height","dimen", "android");
        if (resourceId > 0){
            height = res.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    public static void setShakeEnabled(boolean enabled) {
        shakeEnabled = enabled;
    }
    /**
     * Refreshes screenWidth and screenHeight on every draw, so edge snapping and half hiding use
     * the current dimensions, for example after a rotation.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        updateScreenSize();
        super.dispatchDraw(canvas);
    }

    // 判断 navigationbar 是否被修改强制导航
    public final boolean isForceFsgNavBar(Context context) {
        // Reads the global setting with a default of 0; any nonzero value counts as set and makes
        // getNavigationHeight return 0.
        int forceFsgNavBar = Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0);
        return forceFsgNavBar!=0;
    }
    public WindowManager.LayoutParams getWMParams() {
        return layoutParams;
    }

    public int getWindow_width() {
        return screenWidth;
    }

    @Override
    public void onDetachedFromWindow() {
        // Detaching clears the singleton, so the next getInstance builds a new view.
        // removeControllerView detaches this view, so this also happens after hideDragon, but not
        // when addToWindow2 removes the ball only to add it again.
        super.onDetachedFromWindow();
        if (DragonControllerView.instance != null && !reAdding) {
            DragonControllerView.instance.removeAllViews();
            DragonControllerView.instance = null;
        }

    }

    /**
     * Returns true for every event so this view receives the whole gesture. Positions are raw
     * screen coordinates with the top of the visible display frame subtracted from y, so they line
     * up with the window's x and y.
     */
    @Override
    public boolean onTouchEvent(MotionEvent touchEvent) {
        Rect rect = new Rect();
        //在onTouchEvent()方法中通过这个方法获取应用程序的显示区域
        getWindowVisibleDisplayFrame(rect);
        //状态栏的高度
        statusBarHeight = rect.top;
        windowX = (int) touchEvent.getRawX();
        windowY = (int) (touchEvent.getRawY() - statusBarHeight);
        Log.i("EDF", "当前x坐标：" + windowX + "=========当前y坐标:" + windowY);
        switch (touchEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("EDF", "===========按下============");
                // On press the full icon replaces the half icon, so a tucked ball looks whole
                // while it is held.
                iconLayout.setVisibility(View.VISIBLE);
                halfIcon.setVisibility(View.GONE);

                released = false;
                downX = (int) touchEvent.getRawX();
                downY = (int) (touchEvent.getRawY() - statusBarHeight);
                // Offset of the finger inside the view; updateLayoutPosition subtracts it so the
                // grabbed point stays under the finger.
                touchOffsetX = (int) touchEvent.getX();
                touchOffsetY = (int) touchEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("EDF", "===========拖动============");
                // Dragging clears halfHidden, so the release path treats a dragged ball as fully
                // shown and snaps it to an edge.
                halfHidden = false;
                triggerAreaView.setVisibility(VISIBLE);
                updateLayoutPosition();
                Log.i("EDF", "隐藏触发区域=========== " + isInTriggerArea(touchEvent));
                // Highlights the zone while the finger is inside the circle; animateZoom ignores
                // repeated calls for its current state, so only crossing the circle's edge starts
                // a scale animation.
                if (isInTriggerArea(touchEvent)) {
                    animateZoom("in");
                    triggerIcon.setImageDrawable(activity.getDrawable(GetResUtils.getDrawableId(activity, "hide_float_close_select")));
                    triggerText.setTextColor(Color.parseColor("#FCA04C"));
                } else {
                    animateZoom("out");
                    triggerIcon.setImageDrawable(activity.getDrawable(GetResUtils.getDrawableId(activity, "hide_float_close_normal")));
                    triggerText.setTextColor(Color.WHITE);
                }
                break;
            case MotionEvent.ACTION_UP:
                //隐藏触发区域
                triggerAreaView.setVisibility(GONE);
                Log.i("EDF", "===========取消点击============");
                // A release within 10 pixels of the press on both axes counts as a tap; for
                // example, a press at (500, 800) and a release at (507, 795) is a tap, while a
                // release at (512, 800) is a drag.
                if (Math.abs(downX - windowX) < 10 && Math.abs(downY - windowY) < 10) {
                    // Tapping a tucked ball restores it. On the right half x becomes screenWidth
                    // minus the ball width in pixels, e.g. 1080 − 150 = 930 for a 150 px ball; on
                    // the left x stays at 0 from showHalfDragon.
                    if (halfHidden) {
                        iconLayout.setVisibility(View.VISIBLE);
                        halfIcon.setVisibility(View.GONE);
                        if (windowX > screenWidth / 2) {
                            layoutParams.x = screenWidth - DisplayUtils.dpToPx(getContext(), dragonWidthDp);
                        }
                        windowManager.updateViewLayout(this, layoutParams);
                        halfHidden = false;
                    } else {
                        if (windowX > screenWidth / 2) {
                            setDockSide(0);
                        } else {
                            setDockSide(1);
                        }
                        // Opens the buoy page only with a non-empty Global.buoyMainUrl and a
                        // stored activity; hideDragon then removes both windows, which also clears
                        // the shared instance.
                        if (!TextUtils.isEmpty(Global.buoyMainUrl)) {// 打开浮标
                            if (activity != null) {
                                // With exactly one buoy configured, its click is reported with
                                // compat 2 when hotTip is true and 1 when it is false or null; a
                                // null type or msgId is sent as 0.
                                if (Global.mBuoyList.size() == 1) {
                                    BuoyConfigsBean.BuoysBean buoysBean = Global.mBuoyList.get(0);
                                    Boolean hotTip = buoysBean.getHotTip();
                                    Integer type = buoysBean.getType();
                                    Integer msgId = buoysBean.getMsgId();
                                    int compat = 1;
                                    if (hotTip != null) {
                                        if (hotTip) {
                                            compat = 2;
                                        }
                                    }
                                    if (type == null) {
                                        type = 0;
                                    }
                                    if (msgId == null) {
                                        msgId = 0;
                                    }
                                    CommonUtils.clickBuoyReportV2(activity, type, compat, msgId);
                                }
                                BuoyWebActivity.startWebActivity(activity, Global.buoyMainUrl);
                                hideDragon();
                            }
                        }
                    }
                    // Copies the press point back, so a tap leaves windowX and windowY where the
                    // gesture began.
                    windowX = downX;
                    windowY = downY;
                } else {

                    if (!halfHidden) {
                        // Snaps to the nearer side: x is 0 when the finger ends left of the
                        // middle, otherwise screenWidth minus the ball width; with screenWidth
                        // 1080, a release at x 600 gives 930 for a 150 px ball. The y value keeps
                        // the finger's grab offset.
                        int endX = windowX < screenWidth / 2 ? 0 : screenWidth - DisplayUtils.dpToPx(getContext(), dragonWidthDp);
                        int endY = windowY - touchOffsetY;
                        layoutParams.x = endX;
                        layoutParams.y = endY;
                        windowManager.updateViewLayout(this, layoutParams);
                        if (endX == 0) {
                            setDockSide(1);
                        } else {
                            setDockSide(0);
                        }

                        updateRedPoint();
                    }
                    // A drop inside the zone opens the dialog unless the preference is set; in
                    // that case the shared instance is only set GONE and stays attached, so show
                    // or a shake can bring it back.
                    if (isInTriggerArea(touchEvent) && !showHideTip) {
                        // 创建对话框布局
                        showHideTipDialog();
                    } else if (isInTriggerArea(touchEvent) && showHideTip) {
                        // 不弹窗处理隐藏浮标
                        DragonControllerView.getInstance(this.activity).setVisibility(GONE);
                    }
                    // Resets the zone's scale, icon and text colour, so the next drag starts from
                    // the normal look.
                    animateZoom("out");
                    triggerIcon.setImageDrawable(activity.getDrawable(GetResUtils.getDrawableId(activity, "hide_float_close_normal")));
                    triggerText.setTextColor(Color.WHITE);
                }
                //17、重置按下位置
                downX = 0;
                downY = 0;
                //18、重置手指移动的偏移值
                touchOffsetX = 0;
                touchOffsetY = 0;
                //19、手指松开，开始隐藏悬浮球
                released = true;
                //20、重新计算隐藏时间
                startHideTimer();
                break;
        }
        return true;
    }


    /**
     * Replaces the ball's parameters and applies them at once; the window must already be added,
     * since WindowManager.updateViewLayout rejects a view it does not hold.
     */
    public void setWMParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        windowManager.updateViewLayout(this, this.layoutParams);
    }

    /**
     * Moves the window so its top-left corner sits at the finger position minus the grab offset; a
     * finger at (400, 700) grabbed at (30, 40) gives (370, 660).
     */
    public void updateLayoutPosition() {
        layoutParams.x = windowX - touchOffsetX;
        layoutParams.y = windowY - touchOffsetY;
        windowManager.updateViewLayout(this, layoutParams);
    }

    public final void updateScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }


    /**
     * Removes the ball immediately, then the trigger-area window if there is one, and clears
     * triggerAreaView so addTriggerArea inflates a new one. Any exception, such as the ball not
     * being added, is printed and ignored, and attached always ends false.
     */
    public void removeControllerView() {
        Log.i("EDF", "removeControllerView()  isExist = " + attached);
        Log.i("EDF", "removeControllerView()- now remove dragon " + this);
        try {
            windowManager.removeViewImmediate(this);
            if (triggerAreaView != null) {
                windowManager.removeView(triggerAreaView);
                triggerAreaView = null;
                Log.i("EDF", "remove triggerAreaView");
            }
            Log.i("EDF", "removeControllerView()- now remove dragon " + this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        attached = false;

    }

    /**
     * Runs only when activity, parameters, window manager, half icon and red point all exist. On
     * the right half the window's x becomes screenWidth minus half the navigation bar height, e.g.
     * 1080 − 126 / 2 = 1017; on the left it becomes 0. The half icon then gets a negative margin
     * of half the ball width (50 / 2 = 25 dp) on the edge side, which pushes half of the image
     * outside its container.
     */
    public final void showHalfDragon() {
        //将二阶龙显示出来的代码在这。
        if (this.activity != null && this.layoutParams != null && this.windowManager != null && this.halfIcon != null && redPointImage != null) {
            // Sets the default image only when no icon URL is configured; with a URL, the image
            // loaded by show stays in place.
            if (TextUtils.isEmpty(Global.buoyIconUrl)) {
                this.halfIcon.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img"));
            }
            if (this.layoutParams.x > this.screenWidth / 2) {
                //浮标宽度=状态底部导航栏高度
                int width = getNavigationHeight();
                this.layoutParams.x = this.screenWidth - (width / 2);
            } else {
                this.layoutParams.x = 0;
            }
            this.windowManager.updateViewLayout(this, this.layoutParams);
            FrameLayout.LayoutParams halfIconParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            halfIconParams.width = DisplayUtils.dpToPx(this.activity, this.dragonWidthDp);
            halfIconParams.height = DisplayUtils.dpToPx(this.activity, this.dragonHeightDp);
            if (this.layoutParams.x > this.screenWidth / 2) {
                halfIconParams.setMargins(0, 0, -DisplayUtils.dpToPx(this.activity, this.dragonWidthDp / 2), 0);
            } else {
                halfIconParams.setMargins(-DisplayUtils.dpToPx(this.activity, this.dragonWidthDp / 2), 0, 0, 0);
            }
            if (this.halfIcon != null) {
                this.halfIcon.setLayoutParams(halfIconParams);
            }
            updateRedPoint();
        } else {
            LogUtils.e("EDF", "showHalfDragon view is null");
        }

    }

    /**
     * Each call cancels the pending countdown and starts a new one of 2000 ms. onTick does
     * nothing, and onFinish tucks the ball only if no finger is down and the window is still
     * attached.
     */
    public final void startHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        hideTimer = new CountDownTimer(2000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (released && attached) {
                    halfHidden = true;
                    iconLayout.setVisibility(View.GONE);
                    halfIcon.setVisibility(View.VISIBLE);
                    // Refreshes the screen size first, because showHalfDragon picks the side by
                    // comparing x with screenWidth / 2.
                    updateScreenSize();
                    showHalfDragon();
                }
            }
        };
        hideTimer.start();
    }

    /**
     * 设置浮标红点
     */
    public final void updateRedPoint() {
        // Shows or hides the red point from Global.isShowBuoyRedPoint. When shown, it becomes a 12
        // dp square on the side facing the screen centre: left when the ball sits on the right
        // half, right otherwise.
        if (redPointImage == null) {
            LogUtils.e("EDF", "dragonRedPointImg is null");
            return;
        }
        if (Global.isShowBuoyRedPoint) {
            redPointImage.setVisibility(View.VISIBLE);
        } else {
            redPointImage.setVisibility(View.GONE);
            return;
        }
        FrameLayout.LayoutParams redPointParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        redPointParams.width = DisplayUtils.dpToPx(activity, 12);
        redPointParams.height = DisplayUtils.dpToPx(activity, 12);
        if (this.layoutParams.x > this.screenWidth / 2) {
            redPointParams.gravity = Gravity.LEFT;
        } else {
            redPointParams.gravity = Gravity.RIGHT;
        }
        if (redPointImage != null) {
            redPointImage.setLayoutParams(redPointParams);
        }
    }

    /**
     * Inflates the layout named "abc_dragon_controller" through GetResUtils name lookups and wraps
     * it in this FrameLayout; redPointImage is used right away, so the layout has to contain that
     * id. showHideTip is then read from the "edfdeviceids" preferences.
     */
    public final void initViews() {
        updateScreenSize();
        dragonView = LayoutInflater.from(getContext()).inflate(GetResUtils.getLayoutId(getContext(), "abc_dragon_controller"), null);
        iconLayout = dragonView.findViewById(GetResUtils.getId(getContext(), "abc_dragon_icon_layout"));
        iconImage = (ImageView) dragonView.findViewById(GetResUtils.getId(getContext(), "abc_dragon_icon"));
        halfIcon = (ImageView) dragonView.findViewById(GetResUtils.getId(getContext(), "abc_dragon_icon_hide"));
        redPointImage = (ImageView) dragonView.findViewById(GetResUtils.getId(getContext(), "abc_dragon_red_point_img"));
        if (Global.isShowBuoyRedPoint) {
            redPointImage.setVisibility(VISIBLE);
        } else {
            redPointImage.setVisibility(GONE);
        }

        addView(dragonView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        showHideTip = SharedPreferencesUtils.getBooleanValueFormXML(activity, "edfdeviceids", "show_hide_float_tip");
    }

    /**
     * Builds the shared instance on first use and rebinds activity whenever it is given an
     * Activity, so later dialogs, inflation and window tokens use the latest caller; a
     * non-Activity context keeps the previous activity.
     */
    public synchronized static DragonControllerView getInstance(Context context) {
        if (instance == null) {
            synchronized (DragonControllerView.class) {
                if (instance == null) {
                    instance = new DragonControllerView(context);
                }
            }
        }
        if (context instanceof Activity) {
            instance.activity = (Activity) context;
        }
        return instance;
    }

    /**
     * Cancel only dismisses the dialog. Close dismisses it and sets the shared instance GONE; when
     * the checkbox is ticked, it also stores true under "show_hide_float_tip" and sets
     * showHideTip, so later drops hide the ball at once.
     */
    public final void showHideTipDialog() {
        RelativeLayout tipView = (RelativeLayout) activity.getLayoutInflater().inflate(GetResUtils.getLayoutId(activity, "edf_hide_float_tip"), null);
        hideTipCheckBox = (CheckBox) tipView.findViewById(GetResUtils.getId(activity, "hide_float_tip_checkbox"));
        Button cancelButton = (Button) tipView.findViewById(GetResUtils.getId(activity, "hide_float_tip_cancel"));
        Button closeButton = (Button) tipView.findViewById(GetResUtils.getId(activity, "hide_float_tip_close"));
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideTipDialog.dismiss();
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏浮标
                hideTipDialog.dismiss();
                DragonControllerView.getInstance(activity).setVisibility(GONE);
                if (hideTipCheckBox.isChecked()) {
                    SharedPreferencesUtils.saveValueToXML(activity, "edfdeviceids", "show_hide_float_tip", true);
                    showHideTip = hideTipCheckBox.isChecked();
                }

            }
        });
        hideTipDialog = new AlertDialog.Builder(activity)
                .setView(tipView)
                .setCancelable(true)
                .show();
        // The white background and the 350 dp width are applied to the dialog window after show().
        Window win = hideTipDialog.getWindow();
        win.setBackgroundDrawableResource(GetResUtils.getDrawableId(getContext(), "edf_layout_background_white"));
        WindowManager.LayoutParams para = hideTipDialog.getWindow().getAttributes();
        para.width = AndroidSystemUtils.dp2px(activity, 350);
        hideTipDialog.getWindow().setAttributes(para);
    }

    public final void setDockSide(int direction) {
    }


    /**
     * Same as addToWindow2, but synchronized on this instance like show and hideDragon.
     */
    public synchronized void addToWindow(int x, int y) {
        addToWindow2(x, y);
    }

    /**
     * Chooses the window type by SDK level, sets flags and gravity, and uses x and y only if the
     * ball was never placed. It then removes any earlier windows and adds the trigger area and the
     * ball. On success it marks attached and starts the hide countdown; on failure it returns with
     * attached still false.
     */
    public void addToWindow2(int x, int y) {
        Log.i("EDF", "DragonControllerView - addToWindow(" + x + "," + y + ") called");
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Log.i("EDF", "DragonControllerView - 1");
        // From API 28 the window may extend into the display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // From O the overlay type is used. Below N_MR1 it is SYSTEM_ALERT when the permission is
        // granted, otherwise TOAST, which the AppOps check can raise to SYSTEM_ALERT. Exactly
        // N_MR1 uses SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                // 通过AppOpsManager检查悬浮窗权限
                try {
                    // Reads Context.APP_OPS_SERVICE and AppOpsManager.MODE_ALLOWED by reflection
                    // and calls checkOp for op 24 with the calling uid and the package name; any
                    // failure in this chain is swallowed, leaving TOAST.
                    Class contextClass = Class.forName("android.content.Context");
                    Field serviceNameField = contextClass.getDeclaredField("APP_OPS_SERVICE");
                    serviceNameField.setAccessible(true);
                    Object obj = serviceNameField.get(contextClass);
                    if (!(obj instanceof String)) {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    } else {
                        String serviceName = (String) obj;
                        obj = contextClass.getMethod("getSystemService", String.class).invoke(getContext(), serviceName);
                        Class appOpsClass = Class.forName("android.app.AppOpsManager");
                        Field modeAllowedField = appOpsClass.getDeclaredField("MODE_ALLOWED");
                        modeAllowedField.setAccessible(true);
                        Method method = appOpsClass.getMethod("checkOp", int.class, int.class, String.class);
                        int result = (int) method.invoke(obj, 24, Binder.getCallingUid(), getContext().getPackageName());
                        if (result == modeAllowedField.getInt(appOpsClass)) {
                            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Not focusable keeps key input with the app window, and not touch modal lets touches
        // outside the ball reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        Log.i("EDF", "DragonControllerView - 2");
        // Top-left gravity makes layoutParams.x and y plain offsets from the screen's top-left
        // corner, which the drag and snap maths rely on.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.format = PixelFormat.RGBA_8888;
        Log.i("EDF", "DragonControllerView - 3");
        // For example, a first call with (0, 300) places the ball at (0, 300), while a later call
        // with (0, 500) keeps wherever the ball was dragged.
        if (layoutParams.x == Integer.MIN_VALUE) {
            layoutParams.x = x;
        }
        if (layoutParams.y == Integer.MIN_VALUE) {
            layoutParams.y = y;
        }
        Log.i("EDF", "DragonControllerView - 4");
        if (activity != null) {
            Log.i("EDF", "DragonControllerView  " + activity.getClass());
        }
        try {
            // With an activity, TYPE_APPLICATION_PANEL and the activity's decor window token replace
            // every type chosen above. The ball then lives with that activity window.
            if (activity != null) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                layoutParams.token = activity.getWindow().getDecorView().getWindowToken();
            }
            LogUtils.e("mActivity==" + activity.toString());

            // Removing first means the same view is never added twice; reAdding keeps
            // onDetachedFromWindow from dropping the shared instance during this removal. The
            // trigger area is added before the ball.
            reAdding = true;
            removeControllerView();
            reAdding = false;
            addTriggerArea();
            windowManager.addView(this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Reached only when addView succeeded.
        this.attached = true;
        Log.i("EDF", "isExist is now equals to true");
        startHideTimer();
        if (layoutParams.x > screenWidth / 2) {
            setDockSide(0);
        } else {
            setDockSide(1);
        }
    }

    public synchronized void show(int x, int y) {
        // Does nothing at all while Global.buoySwitch is off.
        if (!Global.buoySwitch){
            LogUtils.e("EDF","悬浮球下发关闭");
            return;
        }
        // 展示图片
        try {
            // With an icon URL, IconLoader fills both the full and half images; otherwise, or if
            // this block throws, the default image is used.
            if (!TextUtils.isEmpty(Global.buoyIconUrl) && iconImage != null && halfIcon != null) {
                new IconLoader().loadIcon(iconImage, halfIcon, Global.buoyIconUrl);
            } else if (iconImage != null) {
                this.iconImage.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img"));
            }
            //设置浮标红点
            updateRedPoint();
        } catch (Exception e){
            if (iconImage != null) {
                this.iconImage.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img"));
            }
            e.printStackTrace();
        }

        if (Global.USER_ID == 0) {
            // 用户未登录
            return;
        }
        // When not attached, the windows are added at x and y and the shake listener is registered
        // if shakeEnabled is set. When already attached, the shared instance is only made visible
        // again, undoing a hide from the drop zone or a shake.
        if (!attached) {
            Log.i("EDF", "Dragon is going to be attached to window");
            addToWindow2(x, y);
            if (DragonControllerView.shakeEnabled) {
                sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
                boolean registered = sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
                Log.i("EDF", "==================" + registered);
            }
        } else {
            DragonControllerView.getInstance(activity).setVisibility(VISIBLE);
        }
    }

    /**
     * Samples at most once every 500 ms and sums the absolute change on the three axes since the
     * last sample. Above 15, and with more than 2000 ms since the last toggle, it flips the shared
     * instance's visibility. Example: (0.5, 9.8, 0.2) followed by (10, 3, 5) gives 9.5 + 6.8 + 4.8
     * = 21.1, which toggles.
     */
    public final SensorEventListener sensorListener = new SensorEventListener() {
        // 本次及最后检查的时间
        long currentTime = 0;
        long lastCheckTime = 0;

        float lastX = 0;
        float lastY = 0;
        float lastZ = 0;
        // 两次检测间的加速度变化量
        float delta = 0;

        @Override
        public void onSensorChanged(SensorEvent event) {
            int sensorType = event.sensor.getType();
            if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                float accelerometerX = event.values[0];
                float accelerometerY = event.values[1];
                float accelerometerZ = event.values[2];
                currentTime = System.currentTimeMillis();
                // 如果检测时间不满500毫秒则不检测
                if (currentTime - lastCheckTime > 500) {
                    // The stored values start at zero, so the first reading gives a change of 0
                    // and never toggles.
                    if (lastX==0&&lastY==0&&lastZ==0){
                        delta = 0;
                    }else {
                        delta = Math.abs(accelerometerX- lastX) + Math.abs(accelerometerY- lastY) + Math.abs(accelerometerZ- lastZ);
                    }
                    // 如果上次检测的时候摇摇频率超过阈值
                    if (delta > 15 && currentTime - lastToggleTime > 2000) {
                        //判断当前Activity是否存在只有存在的时候才能进行切换
                        if (activity != null) {
                            // Only visibility changes; the window stays attached and the listener
                            // stays registered.
                            if (DragonControllerView.getInstance(activity).getVisibility() == GONE) {
                                DragonControllerView.getInstance(activity).setVisibility(VISIBLE);
                            }else {
                                DragonControllerView.getInstance(activity).setVisibility(GONE);
                            }
                        }
                        // 同步时间
                        lastToggleTime = currentTime;
                    }
                    // Stored values and the check time update only on sampled events, so each
                    // change is measured across at least 500 ms.
                    lastX = accelerometerX;
                    lastY = accelerometerY;
                    lastZ = accelerometerZ;
                    lastCheckTime = currentTime;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    /**
     * Hides the zone even when not attached; when attached, it removes both windows and
     * unregisters the shake listener.
     */
    public synchronized void hideDragon() {
        LogUtils.i("hideDragon isExist=="+ this.attached);
        if (this.triggerAreaView != null) {
            this.triggerAreaView.setVisibility(View.GONE);
        }
        if (this.attached) {
            removeControllerView();
            if (this.sensorManager != null) {
                this.sensorManager.unregisterListener(this.sensorListener);
            }
        }
    }

    /**
     * Adds a full-screen window anchored bottom-centre from the layout "edf_trigger_area" and
     * starts it GONE; onTouchEvent shows it only while dragging. Inflation uses activity, and any
     * exception is logged instead of thrown.
     */
    public final void addTriggerArea() {
        WindowManager.LayoutParams triggerParams = new WindowManager.LayoutParams();
        triggerParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        triggerParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            triggerParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        triggerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        triggerParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        triggerParams.format = PixelFormat.RGBA_8888;
        if (activity != null) {
            Log.i("EDF", "DragonControllerView  " + activity.getClass());
        }
        try {
            // As with the ball, an activity turns the zone into an application panel tied to that
            // activity's decor window token.
            if (activity != null) {
                triggerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                triggerParams.token = activity.getWindow().getDecorView().getWindowToken();
            }

            triggerAreaView = (ViewGroup) activity.getLayoutInflater().inflate(GetResUtils.getLayoutId(activity, "edf_trigger_area"), null);
            triggerAreaBg = triggerAreaView.findViewById(GetResUtils.getId(activity, "trigger_area_bg"));
            triggerIcon = triggerAreaView.findViewById(GetResUtils.getId(activity, "edf_trigger_image"));
            triggerText = triggerAreaView.findViewById(GetResUtils.getId(activity, "edf_trigger_text"));
            windowManager.addView(triggerAreaView, triggerParams);
            triggerAreaView.setVisibility(GONE);
        } catch (Exception e) {
            LogUtils.e(e,"EDF","test log");
        }
    }

    /**
     * Returns the default display's width from Display.getSize; the other methods use screenWidth
     * from updateScreenSize instead.
     */
    public final int getScreenWidth(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * 判断是否在圆形范围内
     */
    public final boolean isInTriggerArea(MotionEvent event) {
        // The zone geometry is measured while triggerCenterX is 0 and then cached. The centre is
        // the middle of trigger_area_bg's bottom edge and the radius is its height; a view at
        // (390, 1800) sized 300 × 200 gives centre (540, 2000) and radius 200.
        if (triggerCenterX==0) {
            int[] location = new int[2];
            triggerAreaBg.getLocationOnScreen(location);
            triggerCenterX = location[0] + (triggerAreaBg.getWidth() / 2);
            triggerCenterY = location[1] + triggerAreaBg.getHeight();
            triggerAreaHeight = triggerAreaBg.getHeight();
        }
        return isWithinRadius(event, triggerCenterX, triggerCenterY, triggerAreaHeight);
    }

    /**
     * 判断手势是否在圆形内
     *
     * @param event            手势事件
     * @param centerX 圆形x
     * @param centerY 圆形y
     * @param radius  圆形半径
     */
    public final boolean isWithinRadius(MotionEvent event, float centerX, float centerY, float radius) {
        //坐标点
        float x = event.getRawX();
        // Uses raw screen coordinates, the same space as getLocationOnScreen, without the status
        // bar subtraction used elsewhere.
        float y = event.getRawY();
        //算出动画三角形顶点和手势位置x,y的直线距离
        float xx = (centerX - x) * (centerX - x);
        float yy = (centerY - y) * (centerY - y);
        // Squared distances are compared to skip a square root; a touch at (600, 1900) against
        // centre (540, 2000) and radius 200 gives 3600 + 10000 = 13600 ≤ 40000, so it is inside. A
        // point exactly on the circle also counts as inside.
        float squareXY = xx + yy;//到圆心距离的平方
        float squareR = radius * radius;//半径的平方
        Log.i("EDF", "triggerAreaLocationx = " + triggerCenterX + "  triggerAreaLocationy = " + triggerCenterY);
        Log.i("EDF", "squareXY = " + squareXY + "  SquareR = " + squareR);
        return squareXY <= squareR;
    }

    /**
     * zoomState holds the last requested scale, "in" for 1.1 and "out" for 1.0; animating is true
     * from an animation's start to its end.
     */
    public String zoomState = "out";
    public boolean animating = false;

    public final void animateZoom(String state) {
        // Requests are dropped while an animation runs or when the zone is already in the
        // requested state. zoomState changes as soon as an animation is set up, before it
        // finishes.
        if (animating || zoomState == state) {
            Log.i("EDF", "zoomAnimator=========== " + state);
            return;
        }
        ValueAnimator zoomAnimator = ValueAnimator.ofFloat(1.0f, 1.1f);
        zoomAnimator.setDuration(300);
        if (state.equals("in")) {
            zoomAnimator = ValueAnimator.ofFloat(1.0f, 1.1f);
            zoomAnimator.setDuration(300);
            zoomState = "in";
        } else {
            zoomAnimator = ValueAnimator.ofFloat(1.1f, 1.0f);
            zoomAnimator.setDuration(300);
            zoomState = "out";
        }
        // Each frame applies the animated value to both scale axes of the zone background, growing
        // it by 10 % for "in" and returning to normal size for "out" over 300 ms.
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                triggerAreaBg.setScaleX(value);
                triggerAreaBg.setScaleY(value);
            }
        });

        zoomAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        zoomAnimator.start();
    }
}
