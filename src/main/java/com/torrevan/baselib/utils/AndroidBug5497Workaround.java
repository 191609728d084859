/*
 * Registers a global-layout listener on the first child of android.R.id.content. Each time the
 * visible window height changes, it sets that child's height to the visible height when the
 * keyboard covers more than a quarter of the root view, and back to MATCH_PARENT otherwise.
 */
package com.torrevan.baselib.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen activity adjustResize does not shrink the content when the soft keyboard
 * opens, so inputs in a web page stay hidden under it. This resizes the activity's content view
 * to the visible part of the window whenever that part changes.
 */
public class AndroidBug5497Workaround {

    private final View contentChild;
    private final ViewGroup.LayoutParams contentParams;
    private int previousUsableHeight;

    /**
     * Call after setContentView, because with no content child nothing is registered; the listener
     * keeps the instance alive, so no reference is needed.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentChild = content.getChildAt(0);
        contentParams = contentChild == null ? null : contentChild.getLayoutParams();
        if (contentChild == null) {
            return;
        }
        contentChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChildIfNeeded();
            }
        });
    }

    private void resizeChildIfNeeded() {
        Rect visible = new Rect();
        contentChild.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom - visible.top;
        // requestLayout below triggers another global layout; skipping an unchanged height stops
        // that loop, and previousUsableHeight starting at 0 makes the first pass apply.
        if (usableHeight == previousUsableHeight || usableHeight <= 0) {
            return;
        }
        int fullHeight = contentChild.getRootView().getHeight();
        int keyboardHeight = fullHeight - usableHeight;
        // Example: root 2400 and visible 1500 give keyboard 900 > 600, so the child gets 1500 px;
        // a visible 2300 leaves 100, under the quarter, so MATCH_PARENT.
        if (keyboardHeight > fullHeight / 4) {
            // 软键盘弹出
            contentParams.height = fullHeight - keyboardHeight;
        } else {
            contentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        contentChild.requestLayout();
        previousUsableHeight = usableHeight;
    }
}
