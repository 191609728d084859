/*
 * Shows a two-button confirmation dialog whose texts and click handlers are supplied through
 * DialogBuilder. build() passes the builder to the constructor. The constructor inflates the
 * layout, fills it from the builder's fields and shows the dialog straight away, and dismiss
 * closes it.
 */
package tourist;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.manager.impl.SDKInitManager;

public class TouristLoginDialog {
    /**
     * Set in showDialog, which the constructor always runs, so dismiss can rely on it after
     * construction.
     */
    public AlertDialog dialog;

    public TouristLoginDialog(Context context, DialogBuilder builder) {
        View view = createView(context, builder);
        showDialog(context, view);
    }

    public final View createView(Context context, DialogBuilder builder) {
        // Views are looked up by resource name through GetResUtils. The builder's texts and
        // listeners are copied in as they stand, so any that were never set stay null.
        View view = LayoutInflater.from(context).inflate(GetResUtils.getLayoutId(context, "edf_login_tourist_dialog"), null, false);
        TextView tipsTv = view.findViewById(GetResUtils.getId(context, "login_tips"));
        Button cancelBtn = view.findViewById(GetResUtils.getId(context, "login_cancel"));
        Button confirmBtn = view.findViewById(GetResUtils.getId(context, "login_sure"));
        cancelBtn.setText(builder.cancelText);
        confirmBtn.setText(builder.confirmText);
        tipsTv.setText(builder.tipsText);
        cancelBtn.setOnClickListener(builder.cancelListener);
        confirmBtn.setOnClickListener(builder.confirmListener);

        return view;
    }

    public final void showDialog(Context context, View view) {
        // The dialog is attached to the SDK's current activity; the passed context only resolves
        // the layout, ids and style. setCancelable(false) means a back press or outside tap does
        // not close it, which leaves the button listeners and dismiss().
        AlertDialog.Builder builder = new AlertDialog.Builder(SDKInitManager.getInstance().getCurrentActivity(), GetResUtils.getStyleId(context, "DialogTransparentStyle"));
        builder.setCancelable(false);
        builder.setView(view);
        this.dialog = builder.create();
        this.dialog.show();
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    /**
     * Collects the dialog's texts and listeners. Each setter returns the builder for chaining, and
     * build() both creates and shows the dialog.
     */
    public static class DialogBuilder {
        public String tipsText;
        public String cancelText;
        public String confirmText;
        public Context context;
        public View.OnClickListener cancelListener;
        public View.OnClickListener confirmListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTipsText(String tipsText) {
            this.tipsText = tipsText;
            return this;
        }

        public DialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public DialogBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public DialogBuilder setCancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public DialogBuilder setConfirmListener(View.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public TouristLoginDialog build() {
            return new TouristLoginDialog(this.context, this);
        }
    }
}
