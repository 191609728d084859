/*
 * Runs an account-and-password login screen for a login-interface plugin. autoMaticallLogin stores
 * the activity and a static callback, then showAccountLayout inflates a named layout through
 * createLayout and bindViews wires its widgets to this object as click listener. onClick
 * dispatches on which view was tapped: it gates login on non-empty fields, a one-second debounce
 * and the agreement checkbox before calling LoginRequestHelper, and it reports an event id to the
 * callback on every path that does not return early. setCustomParams parses a JSON login response
 * and hands it to LoginUtils. HistoryAdapter lists saved accounts, fills the inputs when a row is
 * picked and deletes rows through AccountHistoryDao. The static callback must be set before any
 * click or checkbox change, since both call it without a null check.
 */
package dalvinix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.reflex.ILoginCallBack;
import com.torrevan.baselib.reflex.ILoginInterface;
import com.torrevan.baselib.reflex.IThirdPartUserInfo;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.R;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.login.bean.response.AccountPsdLoginBean;
import com.torrevan.logic.login.bean.response.HistoryBean;
import com.torrevan.logic.login.ui.view.LoginActivity;
import com.torrevan.logic.manager.impl.GameCenterManager;

import torlavel.ActivityUtils;
import login.AccountHistoryDao;
import login.LoginRequestHelper;
import login.LoginUtils;
import loginview.RegisterView;
import weldaza.AgreementDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the login plugin implementation and as the single click listener for every widget
 * bound in bindViews.
 */
public class AccountLoginHelper implements ILoginInterface, View.OnClickListener {
    public static final String TAG = "AccountLoginUtils";
    /**
     * Returned by getRequestCode; setActivityResult ignores every result, so this code triggers
     * nothing here.
     */
    public static final int REQUEST_CODE = 99999;
    /**
     * Debounce window in milliseconds for the login button; a second tap 400 ms after the first is
     * dropped.
     */
    public static final long DOUBLE_CLICK_INTERVAL = 1000L;

    /**
     * Starts at 0, so the first login tap always passes the debounce check.
     */
    public long lastClickTime;
    /**
     * Static, so it is shared by every instance and the last autoMaticallLogin call wins; onClick,
     * the close button and the checkbox listener all dereference it.
     */
    public static ILoginCallBack staticCallback; // 静态回调
    public Activity activity;
    /**
     * Set in attachView to the activity's decor view; the current loginView is detached from it on
     * close, reload or a switch to registration.
     */
    public ViewGroup parentView;
    /**
     * Replaced by the registration layout when the register link is tapped, so later removals act
     * on whichever page is showing.
     */
    public View loginView;
    public Button loginButton;
    public TextView registerView, userAgreementView, privacyAgreementView, forgetPasswordView;
    public EditText accountInput, passwordInput;
    public String account, password;
    public ImageView showPasswordView, clearButton, historyToggle, customView;
    public LinearLayout historyContainer, titleBackView, titleCloseView;
    public boolean passwordVisible = false;
    public CheckBox agreeCheckBox;
    public View placeholderView;
    public ArrayList<HistoryBean> histories;
    /**
     * Last analytics id, submitted after each click; a branch that sets none resubmits the
     * previous value.
     */
    public String eventId;
    /**
     * The clear button dereferences it, so it must be non-null whenever that button is visible;
     * onDestroy forwards its login type when restarting LoginActivity.
     */
    public HistoryBean selectedHistory;
    public ListView historyList;
    public String switchText;

    public static ILoginCallBack getStaticCallback() {
        return staticCallback;
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }

    @Override
    public void setActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void getThirdTypeUserInfo(IThirdPartUserInfo iThirdPartUserInfo) {

    }

    /**
     * Needs both arguments non-null; otherwise it only logs and no layout is shown.
     */
    @Override
    public void autoMaticallLogin(Activity activity, ILoginCallBack callback) {
        if (null != activity && null != callback) {
            this.activity = activity;
            staticCallback = callback;
            showAccountLayout(activity);
        } else {
            LogUtils.e(TAG, "on...........AccountLoginUtils....null:");
        }
    }

    @Override
    public boolean init(Application application) {
        LogUtils.e(TAG, "on...........AccountLoginUtils....init:");
        return true;
    }

    /**
     * Matches the tapped view by identity against each bound field; a view matching none still
     * falls through to dataSubmit.
     */
    @Override
    public void onClick(View v) {
        if (showPasswordView == v) {
            passwordVisible = !passwordVisible;
            if (passwordVisible) {
                // HideReturnsTransformationMethod shows the password as plain text, while
                // PasswordTransformationMethod masks it again.
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPasswordView.setImageResource(R.mipmap.open_eyes);
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPasswordView.setImageResource(R.mipmap.close_eyes);
            }

            eventId = "2_006_click";
        } else if (loginButton == v) {
            LogUtils.i("EDF_SDK", "click =========");
            long currentTime = System.currentTimeMillis();
            // Example: last accepted tap at 10000 ms, new tap at 10500 ms gives 500 < 1000, so the
            // method returns before dataSubmit and nothing is sent.
            if (currentTime - lastClickTime < DOUBLE_CLICK_INTERVAL) {
                return;
            }
            lastClickTime = currentTime;
            LogUtils.i("EDF_SDK", "click done =========");
            account = accountInput.getText().toString();
            password = passwordInput.getText().toString();
            // The account is checked first, so when both fields are empty only the account message
            // is shown.
            if (account.length() == 0 || password.length() == 0) {
                String text;
                if (account.length() == 0) {
                    text = activity.getResources().getText(R.string.account_error_msg).toString();
                } else {
                    text = activity.getResources().getText(R.string.psd_error_msg).toString();
                }
                Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
                return;
            }
            // Unchecked agreement opens a dialog whose confirm action ticks the box, which also
            // fires the checked-change listener and privacyCheck, then logs in; dataSubmit below
            // runs as soon as the dialog is shown, before that confirmation.
            if (!agreeCheckBox.isChecked()) {
                AgreementDialog agreementDialog = new AgreementDialog(activity, activity.getString(GetResUtils.getStringId(activity, "btn_cancel")));
                agreementDialog.setListener(() -> {
                    agreeCheckBox.setChecked(true);
                    doAccountLogin();
                });
                agreementDialog.show();
            } else {
                // doAccountLogin sets eventId synchronously, so dataSubmit at the end of onClick
                // reports the login event.
                doAccountLogin();
            }
        } else if (registerView == v) {
            // Detaches the login page before createLayout attaches the registration layout, so the
            // two pages are not stacked; RegisterView receives this helper to call back into it.
            if (parentView != null) {
                parentView.removeView(loginView);
            }
            RegisterView registerPage = new RegisterView();
            loginView = createLayout(activity, "edf_login_regist");
            registerPage.bindView(activity, this, loginView);

            eventId = "2_008_click";
        } else if (userAgreementView == v) {
            openWebUrl(Global.userAgreementUrl);

            eventId = "2_011_click";
        } else if (privacyAgreementView == v) {
            openWebUrl(Global.userPrivacyAgreementUrl);

            eventId = "2_012_click";
        } else if (forgetPasswordView == v) {
            openWebUrl(Global.retrievePasswordUrl);

            eventId = "2_009_click";
        } else if (titleBackView == v) {
            eventId = "2_001_click";

            // Back only tears the view down, while close also reports failure code -100 to the
            // callback.
            onDestroy();
        } else if (titleCloseView == v) {
            eventId = "2_002_click";

            onDestroy();
            staticCallback.OAuthFailed(-100, "Account View Closed");
        } else if (clearButton == v) {
            // Flags the selected history entry as deleted and removes it through the DAO, then
            // clears both inputs and hides the button so it cannot be tapped again with a null
            // selection.
            selectedHistory.setDelete(true);
            AccountHistoryDao.getInstance(activity).deleteAccount(selectedHistory);

            accountInput.setText("");
            passwordInput.setText("");
            clearButton.setVisibility(View.GONE);
            selectedHistory = null;

            eventId = "2_015_click";
        } else if (historyToggle == v) {
            eventId = "2_013_click";

            // Toggles the saved-account dropdown open or closed.
            if (historyContainer.getVisibility() == View.VISIBLE) {
                historyContainer.setVisibility(View.GONE);
            } else {
                historyContainer.setVisibility(View.VISIBLE);
            }
        } else if (customView == v) {
            eventId = "2_003_click";

            openWebUrl(Global.serviceUrl);
        }
        // Reached on every path except the debounce and empty-field returns.
        staticCallback.dataSubmit(eventId);
    }

    /**
     * Sends the account and password captured on the last login tap; any exception is only logged,
     * so the caller sees no failure.
     */
    public final void doAccountLogin() {
        try {
            LogUtils.i("EDF_SDK", "doAccountLogin=========");
            eventId = "2_007_click";
            LoginRequestHelper.loginCustomerAccount(activity, account, password);
        } catch (Exception e) {
            LogUtils.e("EDF_SDK", "Error during login: " + e.getMessage());
        }
    }

    /**
     * Always detaches the current page; for LoginActivity it also clears the decor view, restarts
     * that activity (passing the selected history's login type if one exists) and finishes the
     * current one.
     */
    @Override
    public void onDestroy() {
        if (parentView != null) {
            parentView.removeView(loginView);
            parentView.invalidate();
        }

        if (activity instanceof LoginActivity) {
            if (parentView != null) {
                parentView.removeAllViews();
            }
            Intent intent = new Intent(activity, LoginActivity.class);
            if (selectedHistory != null) {
                intent.putExtra("loginType", selectedHistory.getLoginType());
            }
            activity.startActivity(intent);
            activity.finish();
            // Once nulled, methods that use activity need it set again through autoMaticallLogin
            // or showAccountLayout before this helper is reused.
            activity = null;
        }
    }

    /**
     * Removes the login page, then, for a non-empty JSON string, parses it into an
     * AccountPsdLoginBean and completes an account-password login with the account typed at the
     * last login tap.
     */
    @Override
    public void setCustomParams(String params) {
        if (parentView != null) {
            parentView.removeView(loginView);
            parentView.invalidate();
        }
        if (!TextUtils.isEmpty(params)) {
            // The anonymous TypeReference subclass keeps the generic target type for fastjson at
            // runtime.
            AccountPsdLoginBean accountPsdLoginBean = JSON.parseObject(params, new TypeReference<AccountPsdLoginBean>() {
            });

            LoginUtils.handleAccountLogin(activity, account, LoginType.ACCOUNT_PSD_LOGIN_TYPE, accountPsdLoginBean);
        }
    }

    /**
     * Caches a history row's three child views in the row's tag so getView skips repeated lookups;
     * the static setters return the view they store.
     */
    public static class ViewHolder {
        public TextView accountText;
        public ImageView deleteButton;
        public RelativeLayout itemLayout;

        public static TextView getAccountText(ViewHolder viewHolder) {
            return viewHolder.accountText;
        }

        public static ImageView getDeleteButton(ViewHolder viewHolder) {
            return viewHolder.deleteButton;
        }

        public static RelativeLayout getItemLayout(ViewHolder viewHolder) {
            return viewHolder.itemLayout;
        }

        public static TextView setAccountText(ViewHolder viewHolder, TextView accountText) {
            viewHolder.accountText = accountText;
            return accountText;
        }

        public static ImageView setDeleteButton(ViewHolder viewHolder, ImageView deleteButton) {
            viewHolder.deleteButton = deleteButton;
            return deleteButton;
        }

        public static RelativeLayout setItemLayout(ViewHolder viewHolder, RelativeLayout itemLayout) {
            viewHolder.itemLayout = itemLayout;
            return itemLayout;
        }
    }

    /**
     * Collapses all history controls together, for use when no saved accounts are shown.
     */
    public final void hideHistoryViews() {
        clearButton.setVisibility(View.GONE);
        historyToggle.setVisibility(View.GONE);
        historyContainer.setVisibility(View.GONE);
    }

    /**
     * Works on the caller's list directly, so row deletions change that list too.
     */
    public static class HistoryAdapter extends BaseAdapter {
        public List<HistoryBean> histories;
        public Context context;
        public EditText accountInput, passwordInput;
        public ImageView clearButton, toggleView;
        public LinearLayout historyContainer;

        /**
         * Overwritten by every getView call; the row click listeners capture the bean and position
         * instead of this field.
         */
        public ViewHolder holder;

        public HistoryListener listener;

        public HistoryAdapter(Context context, EditText accountInput, EditText passwordInput,
                              ImageView clearButton, ImageView toggleView, LinearLayout historyContainer,
                              List<HistoryBean> histories, HistoryListener listener) {
            this.histories = histories;
            this.context = context;
            this.accountInput = accountInput;
            this.passwordInput = passwordInput;
            this.historyContainer = historyContainer;
            this.clearButton = clearButton;
            this.toggleView = toggleView;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            // A null list yields an empty adapter rather than an exception.
            return null != histories ? histories.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return histories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return histories.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so the row root's layout_ attributes are not
                // applied against the ListView.
                convertView = LayoutInflater.from(context).inflate(R.layout.edf_history_item_view, null);
                ViewHolder.setAccountText(holder, convertView.findViewById(R.id.history_item_text));
                ViewHolder.setDeleteButton(holder, convertView.findViewById(R.id.login_history_delete));
                ViewHolder.setItemLayout(holder, convertView.findViewById(R.id.rl_history_item));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HistoryBean historyBean = histories.get(position);
            ViewHolder.getAccountText(holder).setText(historyBean.getAccount());
            // Removes by the position captured at bind time, marks the bean deleted and deletes it
            // in the DAO; notifyDataSetChanged rebinds rows so later deletes use fresh positions,
            // for example deleting index 1 of 3 leaves rows 0 and 1.
            ViewHolder.getDeleteButton(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    histories.remove(position);
                    historyBean.setDelete(true);
                    AccountHistoryDao.getInstance(context).deleteAccount(historyBean);
                    // With the last entry gone, the toggle and dropdown are hidden so an empty
                    // list is not shown.
                    if (histories.size() == 0) {
                        toggleView.setVisibility(View.GONE);
                        historyContainer.setVisibility(View.GONE);
                    }
                    notifyDataSetChanged();
                }
            });

            // Picking a row puts the stored token into the password field, shows the clear button,
            // collapses the dropdown and tells the listener which entry was chosen.
            ViewHolder.getItemLayout(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountInput.setText(historyBean.getAccount());
                    passwordInput.setText(historyBean.getToken());
                    if (clearButton.getVisibility() == View.GONE) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                    if (historyContainer.getVisibility() == View.VISIBLE) {
                        historyContainer.setVisibility(View.GONE);
                    }
                    listener.onHistorySelected(historyBean);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

    /**
     * Must run after loginView is inflated; it looks up widgets by id, registers this as their
     * click listener and applies the Global display flags.
     */
    public final void bindViews(View loginView) {
        accountInput = loginView.findViewById(R.id.login_userAccount);
        passwordInput = loginView.findViewById(R.id.login_userPsd);
        showPasswordView = loginView.findViewById(R.id.login_showpsd);
        showPasswordView.setOnClickListener(this);

        loginButton = loginView.findViewById(R.id.login_commit);
        loginButton.setOnClickListener(this);

        registerView = loginView.findViewById(R.id.register);
        registerView.setOnClickListener(this);

        forgetPasswordView = loginView.findViewById(R.id.forgetPsd);
        forgetPasswordView.setOnClickListener(this);

        agreeCheckBox = loginView.findViewById(R.id.agreelicense);

        userAgreementView = loginView.findViewById(R.id.userAgreement);
        userAgreementView.setOnClickListener(this);

        privacyAgreementView = loginView.findViewById(R.id.privacyAgreement);
        privacyAgreementView.setOnClickListener(this);

        titleBackView = loginView.findViewById(R.id.title_back);
        titleBackView.setOnClickListener(this);

        titleCloseView = loginView.findViewById(R.id.title_close);
        titleCloseView.setOnClickListener(this);

        customView = loginView.findViewById(R.id.login_custom);
        // The customer-service icon only gets a click listener when it is shown.
        if (Global.SHOWCUSTOM) {
            customView.setVisibility(View.VISIBLE);
            customView.setOnClickListener(this);
        } else {
            customView.setVisibility(View.GONE);
        }
        if (Global.isShowLogo) {
            // LOGOTYPE 1 shows the logo image and 2 the game image; any other value leaves the
            // logo as the layout defines it.
            if (Global.LOGOTYPE == 1) {
                loginView.findViewById(R.id.login_logo).setVisibility(View.VISIBLE);
                loginView.findViewById(R.id.login_logo).setBackgroundResource(R.mipmap.logo);
            } else if (Global.LOGOTYPE == 2) {
                loginView.findViewById(R.id.login_logo).setVisibility(View.VISIBLE);
                loginView.findViewById(R.id.login_logo).setBackgroundResource(R.mipmap.game);
            }
        } else {
            loginView.findViewById(R.id.login_logo).setVisibility(View.INVISIBLE);
        }
        // The box is set before its listener is registered, so the initial value does not call
        // privacyCheck; later changes are written back to Global and survive rebuilding the page.
        agreeCheckBox.setChecked(Global.clickAgreement);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                staticCallback.privacyCheck(isChecked);
                Global.clickAgreement = isChecked;
            }
        });
        if (Global.isShowAgreement) {
            loginView.findViewById(R.id.privacy_lisence).setVisibility(View.VISIBLE);
        } else {
            loginView.findViewById(R.id.privacy_lisence).setVisibility(View.GONE);
        }
        if (Global.isShowForgetPsd) {
            forgetPasswordView.setVisibility(View.VISIBLE);
        } else {
            forgetPasswordView.setVisibility(View.GONE);
        }
        /*******fill input data ************/
        if (!TextUtils.isEmpty(Global.currentAccountName)) {
            // The prefilled account name is used once and then cleared, so a later layout starts
            // empty.
            accountInput.setText(Global.currentAccountName);
            Global.currentAccountName = "";
        }
        LoginActivity.setFullScreenFlags(activity);
        // Keeps the login button above the soft keyboard while this page is shown.
        scrollOnKeyboard(loginView, loginButton);
    }

    public void showAccountLayout(Activity activity) {
        this.activity = activity;
        loginView = createLayout(activity, "edf_login_account");
        // createLayout returns null only for an empty layout name; binding is skipped in that
        // case.
        if (null == loginView) {
            return;
        }
        bindViews(loginView);

    }

    /**
     * Registers a layout listener that scrolls rootView so anchorView's bottom edge meets the top
     * of the keyboard, and scrolls back to 0 when the keyboard closes.
     */
    public void scrollOnKeyboard(View rootView, View anchorView) {
        // Each call adds another listener, and none is removed here.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // get the visible rectangle of the window
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                // get the height of the part of the screen below the visible frame:
                int heightDifference = screenHeight - (r.bottom);

                // if the height difference is more than a quarter of the screen, it's likely a
                // keyboard is opened
                if (heightDifference > screenHeight / 4) {
                    //获取Scroll的窗体坐标
                    int[] location = new int[2];
                    anchorView.getLocationInWindow(location);
                    //计算main View的scrollY
                    int scrollHeight = (location[1] + anchorView.getHeight()) - r.bottom;
                    // Example: root height 2000 and visible bottom 1200 give a difference of 800 >
                    // 500, so a keyboard is assumed; an anchor top of 1100 with height 120 gives
                    // 1220 - 1200 = 20 pixels of scroll.
                    rootView.scrollTo(0, scrollHeight);

                } else {
                    rootView.scrollTo(0, 0);
                }
            }

        });
    }

    /**
     * Empty or null URLs are ignored rather than opened.
     */
    public void openWebUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        GameCenterManager.getInstance().gotoWebManagerCenter(activity, url);
    }

    /**
     * Detaches the current page and builds a fresh account page on the given activity.
     */
    public void reloadLayout(Activity activity) {
        if (parentView != null) {
            parentView.removeView(loginView);
        }
        showAccountLayout(activity);
    }

    /**
     * Resolves the layout by name, loads the background bitmap, inflates, then attaches; the
     * bitmap is loaded first because attachView passes it on to setBlurBackground.
     */
    public final View createLayout(Activity activity, String layoutName) {
        if (TextUtils.isEmpty(layoutName)) {
            LogUtils.e(TAG, "Layout is empty");
            return null;
        }

        int layoutId = ActivityUtils.getLayoutId(activity, layoutName);
        Bitmap background = ActivityUtils.loadBackground(activity);
        View view = inflateLayout(activity, layoutId);
        attachView(activity, view, background, layoutName);
        return view;
    }

    public final View inflateLayout(Activity activity, int layoutId) {
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        // A transparent, clickable root consumes touches so they do not reach views beneath it in
        // the decor view.
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setClickable(true);
        return view;
    }

    public final void attachView(Activity activity, View view, Bitmap background, String layoutName) {
        parentView = (ViewGroup) activity.getWindow().getDecorView();
        LogUtils.e(TAG, "Activity: " + activity + ", View: " + view + ", Child Count: " + parentView.getChildCount());

        // Checks the stored activity, not the parameter: for LoginActivity the page replaces its
        // content view, otherwise it is overlaid on the decor view of whatever activity is hosting
        // it.
        if (this.activity != null && this.activity instanceof LoginActivity) {
            this.activity.setContentView(view);
        } else {
            parentView.addView(view);
        }

        parentView.setFitsSystemWindows(true);

        // setBlurBackground needs the mask layer inside the inflated layout; the layout named here
        // skips it.
        if (!layoutName.equalsIgnoreCase("web_connection_handle")) {
            setBlurBackground(activity, view, background);
        }

        // Returning false lets the touch continue to normal handling after the keyboard is
        // dismissed.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //点击屏幕自动消失键盘
                if (isKeyboardShowing(AccountLoginHelper.this)) {
                    hideSoftKeyboardFor(AccountLoginHelper.this);
                }
                return false;
            }
        });
    }

    /**
     * A saturation of 1.0 is the identity matrix, so colors stay unchanged (0 would give
     * grayscale); if building the drawable throws, the mask layer is made transparent instead.
     */
    public final void setBlurBackground(Activity activity, View view, Bitmap background) {
        FrameLayout maskLayer = view.findViewById(R.id.login_view_mask_layer);
        ImageView backgroundImg = maskLayer.findViewById(R.id.login_background_img);
        ColorMatrix cm = new ColorMatrix();
        float saturation = 1.0F;
        cm.setSaturation(saturation);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        try {
            BitmapDrawable bd = new BitmapDrawable(activity.getResources(), background);
            bd.setColorFilter(filter);
            backgroundImg.setImageDrawable(bd);
        } catch (Exception e) {
            e.printStackTrace();
            maskLayer.setBackgroundColor(Color.TRANSPARENT);
        }
        // Lets the mask layer lay out behind the system bars with stable insets.
        maskLayer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static boolean isKeyboardShowing(AccountLoginHelper accountLoginHelper) {
        return accountLoginHelper.isImeAccepting();
    }

    /**
     * isAcceptingText reports whether an editor is connected to the input method, which is used
     * here as the sign that the keyboard is showing.
     */
    public final boolean isImeAccepting() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isAcceptingText();
    }

    public final void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the decor view's window token, so it works whichever field has
        // focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void hideSoftKeyboardFor(AccountLoginHelper accountLoginHelper) {
        accountLoginHelper.hideSoftKeyboard();
    }

    public ILoginCallBack getCallback() {
        return staticCallback;
    }

    /**
     * Called by HistoryAdapter when a saved-account row is picked, after the inputs have been
     * filled.
     */
    public interface HistoryListener {
        void onHistorySelected(HistoryBean historyBean);
    }
}
