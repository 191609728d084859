/*
 * Process-wide singleton that keeps a stack of shown dialogs plus a name-to-start-time map, fed by
 * BaseDialog.onCreate through addDialog. finishDialog removes one dialog, dismisses it and stores
 * in uiShowTimeCount how many milliseconds it was shown. finishAllDialog dismisses every stacked
 * dialog, clears the stack, logs timing values and resets that count to 0. The stack is created
 * lazily, so the query methods treat a null stack as empty. Only getInstance is synchronized.
 */
package com.torrevan.baselib.view;

import android.app.Activity;
import android.app.Dialog;

import com.torrevan.baselib.log.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

public class DialogManager {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static DialogManager sInstance;
    private Stack<Dialog> mDialogStack;
    /**
     * Insertion-ordered; a duplicate name replaces the earlier start time but keeps the key's
     * original position.
     */
    private final LinkedHashMap<String ,Long> startTimeMap = new LinkedHashMap<>();
    /**
     * Milliseconds computed by finishDialog; 0 until then, and 0 again after finishAllDialog.
     */
    private long uiShowTimeCount = 0;

    public static DialogManager getInstance() {
        if (sInstance == null) {
            synchronized (DialogManager.class) {
                if (sInstance == null) {
                    sInstance = new DialogManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 添加Dialog到栈
     *
     * @param dialog
     * @param dialogName
     */
    public void addDialog(Activity context, Dialog dialog, String dialogName) {
        if (mDialogStack == null) {
            mDialogStack = new Stack<Dialog>();
        }
        mDialogStack.add(dialog);
        long currentTime = System.currentTimeMillis();
        // Keyed by name rather than by dialog, so two dialogs that share a name share one start
        // time.
        startTimeMap.put(dialogName,currentTime);

    }

    /**
     * 获取栈顶Dialog
     */
    public Dialog currentDialog() {
        if (mDialogStack != null && !mDialogStack.isEmpty()) {
            // The most recently added dialog is the top.
            return mDialogStack.lastElement();
        }
        return null;

    }

    /**
     * 退出程序
     */
    public void exitApp() {
        try {
            finishAllDialog();
            // 退出VM虚拟机
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            LogUtils.e("Exit exception", e);
        }
    }

    /**
     * 结束所有Dialog
     */
    public void finishAllDialog() {
        if (mDialogStack != null) {
            int dialogSize = mDialogStack.size();
            for (int i = 0; i < dialogSize; i++) {
                // Walks the stack by index from the oldest entry, skipping null entries.
                if (null != mDialogStack.get(i))
                    mDialogStack.get(i).dismiss();
            }
            mDialogStack.clear();
            // For each stored name, logs the current count, computes the current time minus that
            // count, and replaces the count with the difference only when the count is nonzero.
            for (Map.Entry<String, Long> entry : startTimeMap.entrySet()) {
                long endTime = System.currentTimeMillis();
                LogUtils.d("uiShowTimeCount="+uiShowTimeCount);
                long showTime = endTime - uiShowTimeCount;
                if (uiShowTimeCount != 0) {
                    uiShowTimeCount = showTime;
                }
                LogUtils.d("endTime="+showTime);

            }

        }
        uiShowTimeCount = 0;
    }

    /**
     * 结束指定Dialog
     */
    public void finishDialog(Dialog dialog,String dialogName) {
        if (dialog != null) {
            if (mDialogStack != null) {
                // Stack.remove uses equals and removes the first match; the dialog is dismissed
                // even if it was never stacked.
                mDialogStack.remove(dialog);
            }
            dialog.dismiss();
            try {
                // If nothing is stored under dialogName, get returns null and unboxing it to long
                // throws; the catch logs the exception and leaves uiShowTimeCount unchanged.
                // Example: started at 10000 and finished at 13500 gives 3500.
                long startTime = startTimeMap.get(dialogName);
                uiShowTimeCount = System.currentTimeMillis() - startTime;
                startTimeMap.remove(dialogName);
            } catch (Exception e) {
                LogUtils.d("finishDialog=="+e);
                e.printStackTrace();
            }
        }
    }

    public int getDialogStackSize(){
        if (mDialogStack != null) {
            return mDialogStack.size();
        }
        return 0;
    }
}
