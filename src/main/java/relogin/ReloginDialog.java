/*
 * Builds a dialog from a layout looked up by name and shows either the server's message or a
 * fallback text. The confirm button dismisses the dialog and reports 1101, with the shown text,
 * through the listener's onFailure. initData needs initView to have run first, because it writes
 * to the text view that initView looks up.
 */
package relogin;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrevan.baselib.https.base.IGameCallBack;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;

/**
 * The login token expired (code 1101 on pay init): tells the user, and on confirm hands 1101 to
 * the logout listener, which logs the account out.
 */
public class ReloginDialog extends BaseDialog implements View.OnClickListener {
    public static final int TOKEN_EXPIRED = 1101;
    public final Activity activity;
    public final ResultBean resultBean;
    public final IGameCallBack<String> listener;
    public TextView messageText;
    public Button confirmButton;

    public ReloginDialog(Activity activity, ResultBean resultBean, IGameCallBack<String> listener) {
        super(activity, "ReloginDialog");
        this.activity = activity;
        this.resultBean = resultBean;
        this.listener = listener;
        setLayoutByName("edf_relogin_dialog", "edf_relogin_dialog");
    }

    @Override
    public void initView() {
        messageText = findViewById(GetResUtils.getId(activity, "edf_relogin_msg"));
        confirmButton = findViewById(GetResUtils.getId(activity, "edf_relogin_confirm"));
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        String msg = resultBean == null ? null : resultBean.getMsg();
        // A null ResultBean, or a null or empty message, falls back to the edf_relogin_tips string
        // resource.
        messageText.setText(TextUtils.isEmpty(msg) ? GetResUtils.getString(activity, "edf_relogin_tips") : msg);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the listener runs, so the dialog closes even if the listener throws.
        dismiss();
        if (listener != null) {
            // The text passed is whatever the dialog shows, so the listener receives the fallback
            // string when the server sent no message.
            listener.onFailure(TOKEN_EXPIRED, messageText.getText().toString());
        }
    }
}
