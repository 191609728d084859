/*
 * Shows a draggable floating icon inside an absolute layout. init builds a container layout and
 * inflates the controller into it. The icon's touch listener moves the container during a drag and
 * calls collapse on release. collapse snaps the container to the nearer screen edge and starts a
 * five-second timer that swaps the icon for the hide icon; clicking the hide icon brings the icon
 * back and collapses again. The layoutParams field is shared by the touch handler, dragViewTo,
 * collapse and the timer, and the static instance is what refreshLayout and hideView show or hide.
 */
package com.torrevan.logic.floatview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.torrevan.baselib.utils.GetResUtils;

public class FloatControlView extends AbsoluteLayout {
    /**
     * Position of containerLayout as last read or built. The touch handler and collapse reassign
     * it, and dragViewTo and the timer change it in place, so whichever ran last decides what the
     * next write starts from.
     */
    public AbsoluteLayout.LayoutParams layoutParams;
    public LayoutInflater inflater;
    public View controllerView;
    public AbsoluteLayout containerLayout;
    /**
     * Vertical offset captured in createController and subtracted from raw touch Y, so stored
     * positions are relative to it.
     */
    public int windowY = 0;
    /**
     * Set by init to the most recently constructed view; refreshLayout and hideView act on it, not
     * on this.
     */
    public static FloatControlView instance;
    public int screenWidth = 0;
    public int screenHeight = 0;
    /**
     * Touch point at ACTION_DOWN (Y minus windowY), compared on ACTION_UP to tell a tap from a
     * drag; both are reset to zero after each release.
     */
    public int downX = 0;
    public int downY = 0;
    public View iconLayout = null;
    public ImageView iconImage = null;
    public ImageView vipIcon = null;
    public ImageView hideIcon = null;
    /**
     * Pending auto-hide countdown started by collapse; ACTION_DOWN and refreshLayout cancel it so
     * it cannot move the icon after a grab or re-show.
     */
    public CountDownTimer hideTimer;

    public FloatControlView(Context context) {
        super(context);
        init();
    }

    public FloatControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FloatControlView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * If the shared instance is not visible, cancels any pending auto-hide and snaps the icon to
     * an edge before making the instance visible.
     */
    public void refreshLayout() {
        layoutParams = (AbsoluteLayout.LayoutParams) containerLayout.getLayoutParams();
        Log.i("EDF", "postion is ================> x=" + layoutParams.x + "; y=" + layoutParams.y);
        updateScreenSize();
        if (instance != null) {
            if (instance.getVisibility() != VISIBLE) {
                if (hideTimer != null) {
                    hideTimer.cancel();
                }
                if (iconImage.getVisibility() == VISIBLE) {
                    collapse();
                }
            }
            instance.setVisibility(VISIBLE);
        }
    }

    public void hideView() {
        if (instance != null) {
            instance.setVisibility(GONE);
        }
    }

    public static FloatControlView getInstance() {
        return instance;
    }

    /**
     * Re-reads the default display's pixel size; it is called before edge checks and on every
     * draw, so the values follow rotation.
     */
    public final void updateScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public final void collapse() {
        // A visible hide icon means the view is already collapsed, and returning here avoids
        // starting another timer. The hide-icon click hides the icon first, so its own collapse
        // call proceeds.
        if (hideIcon != null && hideIcon.getVisibility() == View.VISIBLE) {
            return;
        }
        controllerView.setVisibility(View.VISIBLE);
        iconLayout.setVisibility(View.VISIBLE);
        int[] location = new int[2];
        controllerView.getLocationOnScreen(location);
        int locY = location[1];
        updateScreenSize();
        int edgeX;
        // Example: screenWidth 1080, controller at screen x 700: 700 > 540, so edgeX = 1080 minus
        // the icon width, i.e. 960 for a 120 px icon; at x 300 it snaps to 0.
        if (location[0] > screenWidth / 2) {
            edgeX = screenWidth - iconImage.getWidth();
            hideIcon.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img_hide_left"));
        } else {
            edgeX = 0;
            setHideDragonIcon(true);
        }

        // Keeps the previous height and on-screen Y, so only the horizontal position jumps to the
        // edge.
        layoutParams = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, layoutParams.height, edgeX, locY);
        Log.i("EDF", "postion is ================> x=" + layoutParams.x + "; y=" + layoutParams.y);
        this.updateViewLayout(containerLayout, layoutParams);

        // Fires once after 5000 ms; the 1000 ms ticks do nothing.
        hideTimer = new CountDownTimer(5000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                hideIcon.setVisibility(View.VISIBLE);
                iconLayout.setVisibility(View.INVISIBLE);
                int left = 0;
                // The side was fixed when edgeX was computed. On the right, the hide icon is
                // aligned by its own width, e.g. 1080 minus 60 = 1020.
                if (edgeX > screenWidth / 2) {
                    left = screenWidth - hideIcon.getWidth();
                } else {
                    left = 0;
                }
                // Mutates the layoutParams object that collapse just built; a later touch cancels
                // the timer before reassigning the field.
                layoutParams.x = left;
                layoutParams.y = locY;
                containerLayout.setLayoutParams(layoutParams);
                Log.i("EDF", "postion is ================> x=" + layoutParams.x + "; y=" + layoutParams.y);
                containerLayout.invalidate();
            }
        }.start();
    }

    /**
     * true selects the hide_right drawable and false the hide_left one; dragViewTo passes true
     * while the touch is in the left half.
     */
    public void setHideDragonIcon(boolean isRight) {
        if (isRight) {
            hideIcon.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img_hide_right"));
        } else {
            hideIcon.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img_hide_left"));
        }
    }

    /**
     * Must run after the inflater and containerLayout exist, as init arranges, because it inflates
     * with the one and finally adds the controller to the other.
     */
    public final void createController() {
        controllerView = inflater.inflate(GetResUtils.getLayoutId(getContext(), "abc_dragon_controller"), null);
        controllerView.setVisibility(View.VISIBLE);
        int[] location = new int[2];
        controllerView.getLocationInWindow(location);
        windowY = location[1];
        iconLayout = controllerView.findViewById(GetResUtils.getId(getContext(), "abc_dragon_icon_layout"));
        iconImage = (ImageView) controllerView.findViewById(GetResUtils.getId(getContext(), "abc_dragon_icon"));
        iconImage.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img"));
        iconImage.setVisibility(View.VISIBLE);
        vipIcon = (ImageView) controllerView.findViewById(GetResUtils.getId(getContext(), "abc_dragon_icon_vip"));
        // Only the VIP icon is null-checked, and it stays hidden when present; the other looked-up
        // views are used directly, so the layout must provide them.
        if (vipIcon != null) {
            vipIcon.setVisibility(View.GONE);
        }
        hideIcon = (ImageView) controllerView.findViewById(GetResUtils.getId(getContext(), "abc_dragon_icon_hide"));
        hideIcon.setBackgroundResource(GetResUtils.getDrawableId(getContext(), "abc_dragon_img_hide_right"));
        // Starts invisible so collapse's early return does not fire before the first auto-hide.
        hideIcon.setVisibility(View.INVISIBLE);
        hideIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                controllerView.getLocationInWindow(location);
                iconLayout.setVisibility(View.VISIBLE);
                hideIcon.setVisibility(View.INVISIBLE);
                collapse();
            }
        });

        iconImage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) (event.getRawX());
                // Offset by windowY to match downY.
                int y = (int) (event.getRawY() - windowY);
                updateScreenSize();
                switch (event.getAction()) {
                    //点击tag icon
                    case MotionEvent.ACTION_DOWN: {
                        // Dropping the timer stops a pending auto-hide from moving the icon
                        // mid-drag.
                        if (hideTimer != null) {
                            hideTimer.cancel();
                            hideTimer = null;
                        }
                        downX = (int) event.getRawX();
                        downY = (int) (event.getRawY() - windowY);
                        layoutParams = (AbsoluteLayout.LayoutParams) containerLayout.getLayoutParams();
                        Log.i("EDF", "postion is ================> x=" + layoutParams.x + "; y=" + layoutParams.y);
                        break;
                    }
                    //移动
                    case MotionEvent.ACTION_MOVE: {
                        // Passes raw coordinates; dragViewTo subtracts windowY and half the
                        // controller size itself, and ignores moves past a screen edge.
                        dragViewTo(containerLayout, (int) event.getRawX(), (int) event.getRawY());
                        layoutParams = (AbsoluteLayout.LayoutParams) containerLayout.getLayoutParams();
                        Log.i("EDF", "postion is ================> x=" + layoutParams.x + "; y=" + layoutParams.y);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Movement under 10 px on both axes counts as a tap: down at (500, 300)
                        // and up at (505, 306) give 5 and 6, so the view is first moved to the
                        // release point. Either way, collapse then snaps it to an edge.
                        if (Math.abs(downX - x) < 10 && Math.abs(downY - y) < 10) {
                            dragViewTo(containerLayout, (int) event.getRawX(), (int) event.getRawY());
                            collapse();
                        } else {
                            collapse();
                        }
                        layoutParams = (AbsoluteLayout.LayoutParams) containerLayout.getLayoutParams();
                        downX = 0;
                        downY = 0;
                        break;
                    }
                    default:
                        break;
                }
                // Consuming every event keeps MOVE and UP coming to this listener.
                return true;
            }
        });

        containerLayout.addView(controllerView);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Refreshes the screen size before each draw so the edge math uses current dimensions.
        updateScreenSize();
        super.dispatchDraw(canvas);
    }

    @Override
    public void onAttachedToWindow() {
        updateScreenSize();
        super.onAttachedToWindow();
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * The view stays invisible until refreshLayout shows it. The inflater and container are built
     * before createController uses them.
     */
    public final void init() {
        instance = this;
        setVisibility(INVISIBLE);
        inflater = LayoutInflater.from(getContext());
        updateScreenSize();
        containerLayout = new AbsoluteLayout(getContext());
        // The container starts at (0, 0), wrapping its content.
        layoutParams = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
        containerLayout.setLayoutParams(layoutParams);
        addView(containerLayout);
        createController();
    }

    /**
     * Centres the controller on the raw touch point. Example: controller 120 wide, screen 1080: at
     * x 1030, 1030 + 60 = 1090 > 1080, so the move is dropped; at x 500 the left edge becomes 440,
     * and the hide_right drawable is picked since 500 ≤ 540.
     */
    public final void dragViewTo(View v, int x, int y) {
        //且不得触碰边界
        if (x + controllerView.getWidth() / 2 > screenWidth
                || x - controllerView.getWidth() / 2 < 0
                || y + controllerView.getHeight() / 2 > screenHeight
                || y - controllerView.getHeight() / 2 < 0) {
            return;
        }
        if (x <= screenWidth / 2) {
            setHideDragonIcon(true);
        } else {
            setHideDragonIcon(false);
        }
        containerLayout.invalidate();
        x = x - controllerView.getWidth() / 2;
        // Subtracts windowY so stored Y matches the offset used for touch coordinates.
        y = y - windowY - controllerView.getHeight() / 2;
        layoutParams.x = x;
        layoutParams.y = y;
        // Reuses the shared layoutParams field, which the touch handler last read from containerLayout.
        v.setLayoutParams(layoutParams);
    }

    /**
     * Lays v out directly, centred by the icon's size rather than v's; right and bottom add v's
     * size plus padding. Example: x 500, icon 100 wide, v 200 wide, padding 10 give left 450 and
     * right 660.
     */
    public final void layoutViewAt(View v, int x, int y, int padding) {
        int left = x - iconImage.getWidth() / 2;
        int top = y - windowY - iconImage.getHeight() / 2;
        int right = left + v.getWidth() + padding;
        int bottom = top + v.getHeight() + padding;
        v.layout(left, top, right, bottom);
    }
}
