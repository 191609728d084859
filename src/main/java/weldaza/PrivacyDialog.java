/*
 * Builds a consent dialog that shows agreement HTML in a WebView and reports the user's choice
 * through PrivacyListener. initView binds the buttons, web view and logo from resources looked up
 * by name. It takes the agreement HTML from privacyText and copies the user and privacy agreement
 * URLs into Global. initData falls back to the built-in page when that HTML is empty, swaps the
 * placeholder hrefs for the configured URLs and loads the result. It relies on descWebView and
 * htmlContent from initView, so initView must run first. Link taps are sent to ApiSDKManager
 * instead of opening inside the WebView.
 */
package weldaza;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.response.PrivacyTextBean;
import com.torrevan.logic.manager.impl.ApiSDKManager;

public class PrivacyDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Built-in fallback page. Its href values userAgreementUrl, privacyAgreementUrl and
     * childRuleUrl are bare tokens that initData replaces with real URLs.
     */
    public final String agreementHtml = "<header><meta http-equiv='Content-Type'content='text/html; charset=UTF-8'>" +
            "<meta name='viewport'content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'></header>" +
            "<div style='color: #000;font-size: 16px;font-weight: bold;text-align: center;'>用户服务协议和隐私政策</div>" +
            "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>感谢您使用本游戏。在您使用本游戏服务前，请您务必阅读并充分理解" +
            "<a href='userAgreementUrl'style='color:#F29948;'>《游戏用户协议》</a>和<a href='privacyAgreementUrl'style='color:#F29948;text-decoration: underline;'>《隐私政策》</a>" +
            "的条款内容。</div>" +
            "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>如果您未满14周岁，您还需要通知您的监护人共同阅读<a href='childRuleUrl'style='color:#F29948;'>" +
            "《儿童信息保护规则与监护人须知》</a>。</div>" +
            "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>关于<a href='privacyAgreementUrl'style='color:#F29948;text-decoration: underline;'>《隐私政策》</a>" +
            "我们特别向您说明：</div>" +
            "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>根据合法，正当，必要的原则，在您使用我们服务过程中，为向您提供基本的游戏服务，并" +
            "识别帐号异常状态、了解产品适配性、保障游戏服务的网络及运营安全，以维护前述基本功能的正常运行，我们可能会直接或者间接地收集、存储关于您使用的服务以及使用" +
            "方式的信息并将这些信息进行关联。</div>" +
            "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>我们收集这些信息是为了向您提供我们基本服务和基础功能，如您拒绝提供上述权限将可" +
            "能导致您无法使用游戏服务。</div>" +
            "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>如您已详细阅读并同意<a href='userAgreementUrl'style='color:#F29948;'>《游戏用户协议》" +
            "</a>，<a href='privacyAgreementUrl'style='color:#F29948;text-decoration: underline;'>《隐私政策》</a>和<a href='childRuleUrl'style='color:#F29948;'>" +
            "《儿童信息保护规则与监护人须知》</a>，请点击“同意”开始使用我们的服务。</div>";
    public final Activity activity;
    public final PrivacyTextBean privacyText;
    public Button refuseButton;
    public Button agreeButton;
    public WebView descWebView;
    public final PrivacyListener listener;
    /**
     * The HTML actually shown. initView fills it from privacyText, and initData defaults and
     * rewrites it.
     */
    public String htmlContent;

    /**
     * The string passed to BaseDialog is a tag name. The layout is chosen by resource name rather
     * than by R id.
     */
    public PrivacyDialog(final Activity activity, final PrivacyTextBean privacyText, final PrivacyListener listener) {
        super(activity, "BeforePrivacyDialog");
        this.activity = activity;
        this.privacyText = privacyText;
        this.listener = listener;
        setLayoutByName("edf_privacy_dialog", "edf_privacy_dialog");
    }

    /**
     * Static accessor that the anonymous WebViewClient in initData uses to reach the dialog's
     * activity.
     */
    public static Activity fetchActivity(PrivacyDialog dialog) {
        return dialog.activity;
    }

    @Override
    public void initData() {
        // A null or empty agreement from privacyText falls back to the built-in page.
        if (TextUtils.isEmpty(htmlContent)) {
            htmlContent = agreementHtml;
        }
        // Replace the link placeholders with the configured agreement URLs
        if (!TextUtils.isEmpty(Global.userPrivacyAgreementUrl)) {
            // String.replace swaps every occurrence, so in the built-in page all three
            // privacyAgreementUrl links change at once. An empty URL leaves its token in the href
            // unchanged.
            htmlContent = htmlContent.replace("privacyAgreementUrl",Global.userPrivacyAgreementUrl);
        }
        if (!TextUtils.isEmpty(Global.userAgreementUrl)) {
            htmlContent = htmlContent.replace("userAgreementUrl", Global.userAgreementUrl);
        }
        // Unlike the other two links, the child rule URL is read straight from privacyText and not
        // from Global.
        if (!TextUtils.isEmpty(privacyText.getChildRuleUrl())) {
            htmlContent = htmlContent.replace("childRuleUrl", privacyText.getChildRuleUrl());
        }
        descWebView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
        WebSettings settings = descWebView.getSettings();
        // A text zoom of 100 keeps the pixel font sizes in the HTML from being scaled by the
        // system font setting.
        settings.setTextZoom(100);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        descWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.i("edf_sdk", "url == " + url);
                ApiSDKManager.getInstance().gotoWebManagerCenter(PrivacyDialog.fetchActivity(PrivacyDialog.this),url,true);
                return true;
            }
        });
    }


    @Override
    public void initView() {
        refuseButton = findViewById(GetResUtils.getId(activity, "edf_privacy_refuse_btn"));
        refuseButton.setOnClickListener(this);
        agreeButton = findViewById(GetResUtils.getId(activity, "edf_privacy_agree_btn"));
        agreeButton.setOnClickListener(this);
        descWebView = findViewById(GetResUtils.getId(activity, "edf_privacy_des_web"));
        ImageView logoView = findViewById(GetResUtils.getId(activity, "edf_login_title_logo"));
        // The logo shows only when privacyText asks for it. Otherwise it is GONE and takes no
        // space.
        if (privacyText.isShowLogo()) {
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
        }
        // Each call to initView overwrites any earlier content. An empty value here is what
        // triggers the fallback in initData.
        htmlContent = privacyText.getAgreement();
        // These statics are written here and read back in initData, so that other code holding
        // Global sees the same URLs.
        Global.userAgreementUrl = privacyText.getUserAgreementUrl();
        Global.userPrivacyAgreementUrl = privacyText.getPrivacyAgreementUrl();
    }


    @Override
    public void onClick(View v) {
        // Refuse reports false and agree reports true. The dialog does not dismiss itself here, so
        // closing it is up to the listener.
        if (v == refuseButton) {
            listener.onAgreeChosen(false);
        }
        if (v == agreeButton) {
            listener.onAgreeChosen(true);
        }
    }

    /**
     * Callback receiving the user's choice from onClick.
     */
    public interface PrivacyListener {
        void onAgreeChosen(boolean chooseAgree);
    }
}
