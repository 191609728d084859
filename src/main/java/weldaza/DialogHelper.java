/*
 * Keeps one process-wide instance each of a plain waiting dialog and a LoadingDialog in static
 * fields, creating each on first show and reusing it until dismissal clears it. showDialog builds
 * and shows on the UI thread, whereas the loading pair runs on the caller's thread.
 */
package weldaza;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.torrevan.baselib.view.dialog.LoadingDialog;
import com.torrevan.logic.R;

public class DialogHelper {

    /**
     * 显示普通dialog
     */
    public static Dialog dialog;

    /**
     * Returns null until showDialog first runs or after a dismiss that cleared it.
     */
    public static Dialog getDialog() {
        return dialog;
    }

    /**
     * The reference is cleared only when the dialog was showing, so a hidden dialog is kept and
     * reused by the next showDialog.
     */
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static Dialog setDialog(Dialog dialog) {
        DialogHelper.dialog = dialog;
        return dialog;
    }

    /**
     * A dialog created here stays bound to the first activity passed in and is reused for later
     * calls until it is cleared.
     */
    public static void showDialog(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getDialog() == null) {
                    setDialog(new Dialog(activity));
                    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
                    getDialog().setContentView(R.layout.edf_waiting_dialog);
                    getDialog().getWindow().setBackgroundDrawable(new
                        ColorDrawable(Color.TRANSPARENT));
                    getDialog().setCanceledOnTouchOutside(false);
                }
                getDialog().show();
            }
        });
    }

    /**
     * 显示Loading
     */
    public static LoadingDialog loadingDialog;

    /**
     * An existing loadingDialog is reused even when a different activity is passed.
     */
    public static void showLoadingDialog(Activity activity) {
        if (activity != null && loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(true);
        }

        loadingDialog.show();
    }

    /**
     * Unlike dismissDialog, this clears the reference even when the dialog was not showing, so the
     * next show creates a fresh one.
     */
    public static void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
