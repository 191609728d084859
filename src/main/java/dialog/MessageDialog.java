/*
 * Builds a one-button dialog from a layout named in resources. initView finds the text view and
 * the button by resource name. initData needs the messageView that initView found, and it shows
 * the message there.
 */
package dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;

/**
 * Shows a server message (pay limits 4420/4421) with one button that closes it.
 */
public class MessageDialog extends BaseDialog implements View.OnClickListener {

    public final Activity activity;
    public final String message;
    public TextView messageView;
    public Button okButton;

    public MessageDialog(Activity activity, String message) {
        super(activity, "MessageDialog");
        this.activity = activity;
        this.message = message;
        setLayoutByName("edf_message_dialog", "edf_message_dialog");
    }

    @Override
    public void initView() {
        messageView = findViewById(GetResUtils.getId(activity, "edf_message_text"));
        okButton = findViewById(GetResUtils.getId(activity, "edf_message_ok"));
        okButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        messageView.setText(message);
    }

    @Override
    public void onClick(View v) {
        // The dialog reports nothing back; closing it is the only effect.
        dismiss();
    }
}
