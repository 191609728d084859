/*
 * Gates a purchase behind a birthday check. Confirm sends the birthday with the order's role and
 * server ids, and only a server answer other than 4420 or 4421 goes on to PayHelper.startPay with
 * the same order params. Cancel and the two blocking codes report to the shared PayManager
 * listener, while a failed request keeps the dialog open.
 */
package dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.login.bean.request.JpPrivacyApplyBean;
import com.torrevan.logic.login.bean.request.UserAge;
import com.torrevan.logic.login.bean.response.JpPrivacyResult;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.PayHelper;
import com.torrevan.logic.pay.PayParams;

import app.api.PayApiClient;

/**
 * Japan age report before a purchase: asks for the birthday, sends it to
 * /login/antiAddict/userAgeHandle? and then starts the payment. Cancel, a failed request or a
 * 4420/4421 answer ends the order with JPANTIFAILCODE (1007) through the doPay listener.
 */
public class AgeReportDialog extends BaseDialog implements View.OnClickListener {

    public final Activity activity;
    /**
     * The order params stay unchanged from construction to startPay, so the order that is paid is
     * the one the age check was made for.
     */
    public final PayParams.PreOrderParamBean payParams;
    public EditText birthdayEdit;
    public Button confirmButton;
    public Button cancelButton;

    public AgeReportDialog(Activity activity, PayParams.PreOrderParamBean payParams) {
        super(activity, "AgeReportDialog");
        this.activity = activity;
        this.payParams = payParams;
        // The layout is looked up by resource name, so it must exist in the host app's resources.
        setLayoutByName("edf_age_report_dialog", "edf_age_report_dialog");
    }

    @Override
    public void initView() {
        birthdayEdit = findViewById(GetResUtils.getId(activity, "edf_age_birthday"));
        confirmButton = findViewById(GetResUtils.getId(activity, "edf_age_confirm"));
        confirmButton.setOnClickListener(this);
        cancelButton = findViewById(GetResUtils.getId(activity, "edf_age_cancel"));
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
            // The failure text comes from the pay_result_failed string resource.
            notifyFailed(GetResUtils.getString(activity, "pay_result_failed"));
        } else if (v == confirmButton) {
            String birthday = birthdayEdit.getText().toString().trim();
            // An empty or whitespace-only birthday shows the hint and leaves the dialog open. Any
            // other text is sent as typed, with no format check here.
            if (TextUtils.isEmpty(birthday)) {
                toast(GetResUtils.getString(activity, "edf_age_birthday_hint"));
                return;
            }
            submit(birthday);
        }
    }

    public void submit(String birthday) {
        UserAge userAge = new UserAge();
        userAge.setBirthday(birthday);
        // The role and server ids come from the order, which ties the age record to the character
        // making the purchase.
        userAge.setRoleId(payParams.getRoleId());
        userAge.setServerId(payParams.getServerId());
        JpPrivacyApplyBean bean = new JpPrivacyApplyBean();
        bean.setUserAge(userAge);
        PayApiClient.getInstance().postWithTokenPlain(activity, "/login/antiAddict/userAgeHandle?", new Gson().toJson(bean),
                new GsonCallback<ResultBean<JpPrivacyResult>>() {
                    @Override
                    public void onFailure(ResultBean<JpPrivacyResult> result) {
                        // Stays open so the birthday can be sent again.
                        toast(result == null ? GetResUtils.getString(activity, "pay_result_failed") : result.getMsg());
                    }

                    @Override
                    public void onFinish(ResultBean<JpPrivacyResult> result) {
                        // The dialog is dismissed before the code check, so either outcome closes
                        // it.
                        dismiss();
                        // Besides being shown, the server message is also the text the listener
                        // gets with JPANTIFAILCODE.
                        if (result.getCode() == 4420 || result.getCode() == 4421) {
                            new MessageDialog(activity, result.getMsg()).show();
                            notifyFailed(result.getMsg());
                            return;
                        }
                        // Any other code starts the payment and reuses PayManager's static
                        // listener, the same one that receives the failures above.
                        PayHelper.startPay(activity, payParams, PayManager.payCallBackListener);
                    }
                });
    }

    private void notifyFailed(String msg) {
        // The listener is static and may be unset; in that case the failure is reported to no one.
        if (PayManager.payCallBackListener != null) {
            PayManager.payCallBackListener.onPayListener(PayManager.JPANTIFAILCODE, msg);
        }
    }
}
