/*
 * Shows a consent dialog whose message has two clickable links, one to the user agreement and one
 * to the privacy policy. The constructor loads the layout by name and makes the window transparent
 * with a 0.7 dim. initView finds the two buttons and the message view, then builds the linked
 * text. Agree calls the optional listener and then dismisses, while cancel only dismisses. Each
 * link opens its page in the web manager center with a display_mode that depends on orientation.
 */
package weldaza;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.R;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.manager.impl.ApiSDKManager;

import torlavel.ActivityUtils;

public class AgreementDialog extends BaseDialog implements View.OnClickListener {

    public AgreeListener listener;

    public Button cancelButton;

    public Button agreeButton;

    public TextView messageView;

    public final Activity activity;

    public AgreementDialog(Activity activity, String agreementMsg) {
        super(activity, "AgreementDialog");
        this.activity = activity;
        // The layout is looked up by resource name and must contain btn_cancel, btn_agree and
        // tv_message for initView.
        setLayoutByName("edf_agreement_notice_dialog", "edf_agreement_notice_dialog");
        Window window = getWindow();
        // getWindow can return null, in which case the transparent background and dimming are
        // skipped.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.7f;
            window.setAttributes(params);
        }
    }

    @Override
    public void initData() {
    }

    /**
     * messageView has to be assigned before linkAgreementText runs, because that method writes
     * into it.
     */
    @Override
    public void initView() {
        cancelButton = findViewById(GetResUtils.getId(activity, "btn_cancel"));
        cancelButton.setOnClickListener(this);
        agreeButton = findViewById(GetResUtils.getId(activity, "btn_agree"));
        agreeButton.setOnClickListener(this);
        messageView = findViewById(GetResUtils.getId(activity, "tv_message"));
        linkAgreementText();
    }


    @Override
    public void onClick(View v) {
        // Buttons are matched by identity; clicks from any other view are ignored.
        if (v == cancelButton) {
            dismiss();
        } else if (v == agreeButton) {
            if (listener != null) {
                listener.onAgree();
            }
            dismiss();
        }
    }


    /**
     * Replaces the message with plain text, which removes the clickable spans set by
     * linkAgreementText.
     */
    public void setMessage(String msg) {
        TextView textView = findViewById(GetResUtils.getId(activity, "tv_message"));
        textView.setText(msg);
    }

    public void setAgreeText(String msg) {
        // The agree button is read as a TextView, which works because Button extends TextView.
        TextView textView = findViewById(GetResUtils.getId(activity, "btn_agree"));
        textView.setText(msg);
    }

    public void setListener(AgreeListener agreeListener) {
        listener = agreeListener;
    }


    public interface AgreeListener {
        void onAgree();
    }

    public final void linkAgreementText() {
        //用户协议
        String userAgreement = GetResUtils.getString(activity, "user_agreement");
        //隐私政策
        String privacyPolicy = GetResUtils.getString(activity, "privacy_policy");
        //这里把对话语叫设置在String文件夹中了
        String message= activity.getString(R.string.dialog_message,userAgreement,privacyPolicy);
        // Spans are placed at the first occurrence of each string. For "Read A and B" with
        // userAgreement "A", the span covers 5 to 6. If a string is absent, indexOf gives -1 and
        // setSpan throws.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(message);
        //"用户协议"在《对话框信息中的开始位置
        int userAgreementStartIndex  = message.indexOf(userAgreement);
        //"用户协议"在《对话框信息中的结束位置
        int userAgreementEndIndex = userAgreementStartIndex  +userAgreement.length();
        //"隐私政策"在对话框中的开始位置
        int privacyPolicyStartIndex = message.indexOf(privacyPolicy);
        //"隐私政策"在对话框中的结束位置
        int privacyPolicyEndIndex =  privacyPolicyStartIndex +privacyPolicy.length();
        // The link keeps only the scheme, authority and path of Global.userAgreementUrl, so any
        // query or fragment on that URL is dropped before display_mode is appended.
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Uri.Builder builder = new Uri.Builder();
                builder.scheme(Uri.parse(Global.userAgreementUrl).getScheme())
                        .authority(Uri.parse(Global.userAgreementUrl).getAuthority())
                        .path(Uri.parse(Global.userAgreementUrl).getPath());
                // Portrait orientation sends "15", and any other orientation sends "7".
                String displayMode = ActivityUtils.getOrientation(activity) == Configuration.ORIENTATION_PORTRAIT ? "15" : "7";
                builder.appendQueryParameter("display_mode", displayMode);
                Uri uri = builder.build();
                ApiSDKManager.getInstance().gotoWebManagerCenter(activity,uri.toString(),true);               //调用了打开web管理中心的方法将链接传入进去
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.edf_color_orange));  //设置字体颜色
                ds.setUnderlineText(false);  //去掉字体下方  网址的下划线
            }
        };
        // Same construction as above, but built from Global.userPrivacyAgreementUrl.
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Uri.Builder builder = new Uri.Builder();
                builder.scheme(Uri.parse(Global.userPrivacyAgreementUrl).getScheme())
                        .authority(Uri.parse(Global.userPrivacyAgreementUrl).getAuthority())
                        .path(Uri.parse(Global.userPrivacyAgreementUrl).getPath());
                String displayMode = ActivityUtils.getOrientation(activity) == Configuration.ORIENTATION_PORTRAIT ? "15" : "7";
                builder.appendQueryParameter("display_mode", displayMode);
                Uri uri = builder.build();
                ApiSDKManager.getInstance().gotoWebManagerCenter(activity,uri.toString(),true);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.edf_color_orange));
                ds.setUnderlineText(false);
            }
        };
        //给《》对话框文本添加可点击规则
        spannableString.setSpan(userAgreementSpan, userAgreementStartIndex, userAgreementEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(privacyPolicySpan, privacyPolicyStartIndex, privacyPolicyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setText(spannableString);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
