/*
 * Shows a notice to tourist users with a refuse button and an agree button. The layout is set by
 * name in the constructor, and initView looks up the views, wires both buttons to this dialog and
 * sets their texts. Any button click closes the dialog first. Agree then opens the account-binding
 * page through ApiSDKManager, and refuse reports CANCEL_RESULT to the callback.
 */
package weldaza;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.R;
import com.torrevan.logic.manager.impl.ApiSDKManager;

public class TouristNoticeDialog extends BaseDialog implements View.OnClickListener {
    public static final int CANCEL_RESULT = -1;
    public final Activity activity;
    public Button refuseButton;
    public Button agreeButton;
    public TextView noticeText;
    /**
     * Changes only the refuse button's label, to the switch text, not what a click on it does.
     */
    public final boolean showSwitch;
    public final TouristNoticeCallback callback;

    public TouristNoticeDialog(Activity activity, TouristNoticeCallback callback, boolean showSwitch) {
        super(activity, "TouristGuidDialog");
        this.activity = activity;
        this.callback = callback;
        this.showSwitch = showSwitch;
        setLayoutByName("edf_tourist_notice_dialog", "edf_tourist_notice_dialog");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        refuseButton = findViewById(GetResUtils.getId(activity, "tourist_notice_refuse_btn"));
        refuseButton.setOnClickListener(this);
        if (showSwitch) {
            // The button labels come from the R string resources, while the notice body is looked
            // up by name through GetResUtils.
            refuseButton.setText(R.string.tourist_notice_switch);
        } else {
            refuseButton.setText(R.string.tourist_notice_refuse);
        }
        agreeButton = findViewById(GetResUtils.getId(activity, "tourist_notice_agree_btn"));
        agreeButton.setOnClickListener(this);
        noticeText = findViewById(GetResUtils.getId(activity, "tourist_notice_text"));
        noticeText.setText(GetResUtils.getString(activity, "tourist_notice_text"));
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before either action runs.
        dismiss();
        if (v == agreeButton) {
            ApiSDKManager.getInstance().gotoBindPage(activity);
        }
        if (v == refuseButton) {
            // The same -1 and "refuse" are reported whether the button reads as switch or refuse.
            callback.stateChange(CANCEL_RESULT, "refuse");
        }
    }


    public interface TouristNoticeCallback {
        /**
         * Called only from the refuse button, always with CANCEL_RESULT as the state.
         */
        void stateChange(int state, String result);
    }
}
