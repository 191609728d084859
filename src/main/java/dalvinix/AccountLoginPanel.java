/*
 * Shows a saved-account login panel on top of the current activity's window and logs in with the
 * token stored for the chosen history entry. autoMaticallLogin loads the stored accounts,
 * showHistoryLogin inflates and attaches the layout, and bindViews wires the controls to onClick
 * and preselects the first history entry. A login tap passes a one-second debounce and, if needed,
 * an agreement dialog, then runs loginWithAccount, whose token callback either handles the parsed
 * response or installs a wrapper callback with the third-party login manager. The main-thread
 * handler closes the flow: message 1 removes the panel and any other value opens the full
 * LoginActivity. HistoryAdapter lists and deletes entries and reports each pick through
 * OnHistorySelectedListener.
 */
package dalvinix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.torrevan.baselib.https.base.IGameCallBack;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.reflex.ILoginCallBack;
import com.torrevan.baselib.reflex.ILoginInterface;
import com.torrevan.baselib.reflex.IThirdPartUserInfo;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.R;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.bean.response.AccountPsdLoginBean;
import com.torrevan.logic.login.bean.response.HistoryBean;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.view.LoginActivity;
import com.torrevan.logic.manager.impl.GameCenterManager;
import com.torrevan.logic.manager.impl.ThirdPartyLoginManager;

import login.AccountHistoryDao;
import torlavel.ActivityUtils;
import login.LoginRequestHelper;
import login.LoginUtils;

import java.util.ArrayList;
import java.util.List;

import weldaza.AgreementDialog;
import weldaza.DialogHelper;

/**
 * Most interface hooks here are no-ops; the panel only does work after autoMaticallLogin supplies
 * an activity and a callback.
 */
public class AccountLoginPanel implements ILoginInterface, View.OnClickListener {

    /**
     * Static so the static HistoryAdapter and the checkbox listener can reach it through
     * getLoginCallBack; each autoMaticallLogin call replaces it for every instance.
     */
    public static ILoginCallBack loginCallBack;

    public static final String LOG_TAG = "AccountLoginUtils";
    /**
     * Returned by getRequestCode; setActivityResult ignores any result for it.
     */
    public static final int REQUEST_CODE = 99998;

    /**
     * Loaded in autoMaticallLogin; bindViews treats index 0 as the default selection, and the
     * adapter is given this same list, so its deletions shrink it too.
     */
    public ArrayList<HistoryBean> histories;
    public Activity activity;
    public EditText accountInput;
    public Button loginButton;
    public LinearLayout backView;
    public LinearLayout closeView;
    public List<HistoryBean> historyItems;
    public String lastLoginType;
    public ImageView clearIcon;
    public ListView historyListView;
    public ImageView expandIcon;
    public FrameLayout expandLayout;
    public HistoryAdapter historyAdapter;

    /**
     * Supplies the userId, token, account and login type that loginWithAccount sends; the clear
     * icon sets it to null, and the login button then does nothing.
     */
    public HistoryBean selectedHistory;
    public View loginView;
    public TextView moreLoginView;
    public CheckBox agreeCheckBox;
    public TextView userAgreementView;
    public TextView privacyLinkView;
    /**
     * Set by attachToWindow to the window's decor view; until then onDestroy does nothing.
     */
    public ViewGroup decorContainer;
    /**
     * The manager's login callback captured just before createGameCallBack wraps it.
     */
    public IGameCallBack<LoginResult> gameCallBack;

    // 添加防抖变量
    public long lastClickTime = 0;
    /**
     * Used with lastClickTime: a tap at 5000 ms after one accepted at 4400 ms gives 600 < 1000 and
     * is dropped; a tap at 5400 ms passes and becomes the new reference.
     */
    public static final long CLICK_INTERVAL = 1000 ;

    public Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void dispatchMessage(Message msg) {
            // The base dispatch runs first, so any posted callback or handleMessage still runs;
            // then what decides the outcome.
            super.dispatchMessage(msg);
            // What 1 comes from a successful login wrapper; the adapter's obtainMessage() carries
            // what 0, so deleting the last history entry opens the full login screen.
            if(1 == msg.what){
                onDestroy();
            }else {
                startLoginActivity();
            }
        }
    };

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }

    @Override
    public void setCustomParams(String customParams) {

    }

    @Override
    public boolean init(Application app) {
        return true;
    }

    @Override
    public void autoMaticallLogin(Activity activity, ILoginCallBack iLoginCallBack) {
        // Both arguments are required; with either null the panel is not shown and only a debug
        // log is written.
        if (activity != null && iLoginCallBack != null) {
            // Stored before showHistoryLogin because attachToWindow and the adapter read
            // this.activity.
            this.activity = activity;
            loginCallBack = iLoginCallBack;
            histories = AccountHistoryDao.getInstance(activity).getAllAccounts();
            showHistoryLogin(this.activity);
            return;
        }
        if (ConstantUtils.IS_DEBUG) {
            LogUtils.e(LOG_TAG, "on...........AccountLoginUtils...." + "null:");
        }
    }

    @Override
    public void setActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void getThirdTypeUserInfo(IThirdPartUserInfo iThirdPartUserInfo) {

    }


    public final void startLoginActivity(){
        // The panel is removed first so the new activity does not open beneath a leftover overlay
        // in this window.
        onDestroy();
        Intent intent = new Intent(activity, LoginActivity.class);
        if (null != selectedHistory) {
            // No extra is added when nothing is selected.
            intent.putExtra("loginType", selectedHistory.getLoginType());
        }
        activity.startActivity(intent);
    }

    public final void loginWithAccount() {
        // selectedHistory must be non-null here; onClick checks it before calling. Every callback
        // path below dismisses the loading dialog.
        DialogHelper.showLoadingDialog(activity);
        LoginRequestHelper.loginByTokenWithCallback(
            activity,
            selectedHistory.getUserId(),
            selectedHistory.getToken(),
            selectedHistory.getAccount(),
            selectedHistory.getLoginType(),
                new LoginCallback() {
                    @Override
                    public void onLoginResponse(String response) {
                        DialogHelper.dismissLoadingDialog();
                        onDestroy();
                        // The panel is already removed, so an empty response ends the flow with no
                        // result reported.
                        if (!TextUtils.isEmpty(response)) {
                            // The parsed bean goes with the account and login type to
                            // LoginUtils.handleAccountLogin.
                            AccountPsdLoginBean loginBean = JSON.parseObject(response, new TypeReference<AccountPsdLoginBean>() {
                            });
                            // 处理登录结果
                            LoginUtils.handleAccountLogin(activity,selectedHistory.getAccount(),selectedHistory.getLoginType(),loginBean);
                        }
                    }

                    @Override
                    public void onLoginCancel() {
                        // Cancel only closes the dialog and panel; loginCallBack is not told.
                        DialogHelper.dismissLoadingDialog();
                        onDestroy();
                    }

                    @Override
                    public void onLoginStart() {
                        DialogHelper.dismissLoadingDialog();
                        // Unlike the other paths, this one keeps the panel on screen; success from
                        // the manager later removes it through handler message 1.
                        Global.currentAccountName = selectedHistory.getAccount();
                        // The current callback must be saved before the wrapper is made: each
                        // wrapper forwards success to the callback saved when it was made, so a
                        // second start on this panel chains to the first wrapper.
                        gameCallBack = ThirdPartyLoginManager.getInstance().getLoginCallback();
                        ThirdPartyLoginManager.getInstance().setLoginCallback(createGameCallBack());
                        ThirdPartyLoginManager.getInstance().loginWithAccount(activity);
                    }
                }
        );
    }


    @Override
    public void onClick(View v) {

        // Branches match by identity against the bound views; any other view falls through and is
        // ignored.
        if (userAgreementView == v) {

            openWebPage(Global.userAgreementUrl);

        } else if (privacyLinkView == v) {

            openWebPage(Global.userPrivacyAgreementUrl);

        } else if (backView == v) {

            // Back only removes the panel; close below also reports OAuthFailed with -100 to
            // loginCallBack.
            onDestroy();

        } else if (closeView == v) {

            onDestroy();
            loginCallBack.OAuthFailed(-100,"Account View Closed");

        } else if (clearIcon == v) {

            // Dropping the selection makes later login taps return early until a history row is
            // picked again.
            accountInput.setText("");
            clearIcon.setVisibility(View.GONE);
            selectedHistory = null;

        } else if (expandIcon == v) {

            // Toggles the history dropdown; the login button goes INVISIBLE, keeping its layout
            // space, while the list is open, and returns when it closes.
            if (expandLayout.getVisibility() == View.VISIBLE) {
                expandLayout.setVisibility(View.GONE);
                clearIcon.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
            } else {
                expandLayout.setVisibility(View.VISIBLE);
                clearIcon.setVisibility(View.GONE);
                loginButton.setVisibility(View.INVISIBLE);
            }

        }else if (loginButton ==v){
            // 防抖
            LogUtils.i("SAMPLE_SDK","click =========");
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime < CLICK_INTERVAL) {
                return;
            }
            lastClickTime = currentTime;
            LogUtils.i("SAMPLE_SDK","click done =========");

            // This check runs after the debounce stamp, so a tap rejected for lack of a selection
            // still starts a new 1000 ms window.
            if (selectedHistory == null || loginCallBack==null) {
                return;
            }
            // 没有同意协议跳出弹窗
            if(!agreeCheckBox.isChecked()){
                // Ticking the box in the listener also fires the checked-change listener, so
                // privacyCheck and Global.clickAgreement update before login starts.
                AgreementDialog dialog = new AgreementDialog(activity, activity.getString(GetResUtils.getStringId(activity, "btn_cancel")));
                dialog.setListener(() ->{
                    agreeCheckBox.setChecked(true);
                    loginWithAccount();
                });
                dialog.show();
            }else {//同意协议登录
                loginWithAccount();
            }
        } else if (moreLoginView == v) {

            startLoginActivity();
            return;

        }

    }

    @Override
    public void onDestroy() {
        // Called from close, back, the success message, every login callback and
        // startLoginActivity.
        if (decorContainer != null) {
            decorContainer.removeView(loginView);
            decorContainer.invalidate();
        }
    }

    /**
     * Used by the nested adapter and the checkbox listener; returns whatever the last
     * autoMaticallLogin stored.
     */
    public static ILoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public final IGameCallBack<LoginResult> createGameCallBack() {
        // Copied now so later reassignments of gameCallBack do not change where this wrapper
        // forwards success.
        final IGameCallBack<LoginResult> savedCallBack = gameCallBack;
        return new IGameCallBack<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Message 1 removes the panel on the main thread, since success may arrive on
                // another thread.
                handler.sendEmptyMessage(1);
                savedCallBack.onSuccess(loginResult);
            }

            @Override
            public void onFailure(final int errorCode, final String errorMsg) {
                // Failures are not forwarded to savedCallBack; they only show a toast, e.g. code
                // 401 with "expired" shows "[401]expired", and code -100 shows nothing.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(errorCode!=-100){
                            Toast.makeText(activity, "[" + errorCode + "]" + errorMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        };
    }


    /**
     * @desc 隐藏历史记录相关的控件
     */
   public final void hideHistoryViews() {
        // Leaves the login button as it is; only the history controls are hidden.
        this.clearIcon.setVisibility(View.GONE);
        this.expandIcon.setVisibility(View.GONE);
        this.expandLayout.setVisibility(View.GONE);
    }

    /**
     * @desc 显示历史记录账户登录界面
     */
    public void showHistoryLogin(Activity activity) {
        // createLoginView returns null for an empty layout name, in which case nothing is bound.
        this.loginView = createLoginView(activity, "edf_login_history");
        if (null == this.loginView) {
            return;
        }
        // 设置全屏
        LoginActivity.setFullScreenFlags(activity);
        bindViews(this.loginView);
    }

    /**
     * @desc 初始化界面控件
     */
    public final void bindViews(View loginView) {
        accountInput = loginView.findViewById(R.id.login_userAccount);
        // The account box is display-only; its text comes from history entries, not typing.
        accountInput.setEnabled(false);
        loginButton = loginView.findViewById(R.id.login_commit);
        loginButton.setOnClickListener(this);
        // 是否默认同意协议
        agreeCheckBox  = loginView.findViewById(R.id.agreelicense);
        userAgreementView = loginView.findViewById(R.id.userAgreement);
        userAgreementView.setOnClickListener(this);
        privacyLinkView = loginView.findViewById(R.id.privacyAgreement);
        privacyLinkView.setOnClickListener(this);
        backView = loginView.findViewById(R.id.title_back);
        backView.setOnClickListener(this);
        closeView = loginView.findViewById(R.id.title_close);
        closeView.setOnClickListener(this);


        // 是否展示logo
        if (Global.isShowLogo) {
            // LOGOTYPE 1 and 2 pick the logo image; other values leave the logo view as the layout
            // defines it.
            if (Global.LOGOTYPE == 1){
                loginView.findViewById(R.id.login_logo).setVisibility(View.VISIBLE);
                loginView.findViewById(R.id.login_logo).setBackgroundResource(R.mipmap.logo);
            } else if (Global.LOGOTYPE == 2){
                loginView.findViewById(R.id.login_logo).setVisibility(View.VISIBLE);
                loginView.findViewById(R.id.login_logo).setBackgroundResource(R.mipmap.game);
            }
        }else {
            loginView.findViewById(R.id.login_logo).setVisibility(View.INVISIBLE);
        }

        // 是否勾选协议
        agreeCheckBox.setChecked(Global.clickAgreement);

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each user toggle reports to loginCallBack and is kept in Global.clickAgreement
                // for the next panel.
                getLoginCallBack().privacyCheck(isChecked);
                Global.clickAgreement = isChecked;
            }
        });



        moreLoginView = loginView.findViewById(R.id.history_more_login);
        moreLoginView.setOnClickListener(this);


        expandLayout = loginView.findViewById(R.id.login_expand_history);
        expandLayout.setVisibility(View.GONE);
        clearIcon = loginView.findViewById(R.id.login_history_delete);
        clearIcon.setVisibility(View.GONE);

        expandIcon = loginView.findViewById(R.id.login_history_expand);
        historyListView = loginView.findViewById(R.id.login_history);

        if (histories.size() > 0) {
            expandIcon.setVisibility(View.VISIBLE);
        } else {
            expandIcon.setVisibility(View.GONE);
        }

        if (histories.size() > 0) {
            // With history present, the first entry is preselected and shown.
            selectedHistory = histories.get(0);
            accountInput.setText(selectedHistory.getAccount());
            if (histories.size() <= 0) {
                hideHistoryViews();
                return;
            }
            // The clear and expand icons get listeners only when there is history; otherwise they
            // stay hidden and inert.
            clearIcon.setOnClickListener(this);
            expandIcon.setVisibility(View.VISIBLE);
            expandIcon.setOnClickListener(this);
            setupHistoryAdapter(histories);
        } else {
            hideHistoryViews();
        }
    }

    public final void setupHistoryAdapter(List<HistoryBean> histories) {
        // Needs selectedHistory non-null because its token is read here. The adapter gets the
        // panel's own views so it can toggle them directly.
        historyAdapter = new HistoryAdapter(activity, handler, accountInput, selectedHistory.getToken(), clearIcon,
                expandIcon, loginButton, expandLayout, histories, new OnHistorySelectedListener() {
            @Override
            public void onHistorySelected(HistoryBean historyBean) {
                selectedHistory = historyBean;
                // A pick made while the dropdown hid the login button brings the button back and
                // closes the list.
                if (loginButton.getVisibility() == View.INVISIBLE||loginButton.getVisibility()==View.GONE) {
                    loginButton.setVisibility(View.VISIBLE);
                    expandLayout.setVisibility(View.GONE);
                }
            }
        });
        historyListView.setAdapter(historyAdapter);
    }


    /**
     * @desc 设置并且展示背景样式
     */
    public final void setBackgroundBitmap(Activity activity, View view, Bitmap bitmap) {
        FrameLayout bgLayout = view.findViewById(R.id.login_view_mask_layer);
        ImageView bgImage = bgLayout.findViewById(R.id.login_background_img);

        // 创建饱和度调整的颜色矩阵
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 1.0 is the identity matrix, so colors stay unchanged while the filter is
        // still applied.
        colorMatrix.setSaturation(1.0f); // 设置饱和度为 1.0

        // 创建色彩滤镜
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        try {
            BitmapDrawable bgDrawable = new BitmapDrawable(activity.getResources(), bitmap);
            //再加一个颜色滤镜
            bgDrawable.setColorFilter(filter);
            bgImage.setImageDrawable(bgDrawable);
        } catch (Exception e) {
            // If building the drawable fails, the image keeps its previous content and the system
            // UI flags below are still set.
            e.printStackTrace();
        }
        bgLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * @desc 创建目标展示界面View
     */

    public final View createLoginView(Activity activity, String layoutName) {
        // An empty or null layout name logs an error and yields null.
        if (TextUtils.isEmpty(layoutName)) {
            LogUtils.e(LOG_TAG, "Layout is empty");
            return null;
        }
        // The layout id is resolved by name, then the background is loaded, the view inflated and
        // attached; the returned view is already on screen.
        int layoutResId = ActivityUtils.getLayoutId(activity, layoutName);

        Bitmap backgroundBitmap = ActivityUtils.loadBackground(activity);

        View loginView = inflateLayout(activity, layoutResId);

        attachToWindow(activity, loginView, backgroundBitmap, layoutName);

        return loginView;
    }

    public final View inflateLayout(Activity activity, int layoutResId) {
        // Clickable so the overlay consumes touches instead of passing them to views beneath it.
        View view = LayoutInflater.from(activity).inflate(layoutResId, null);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setClickable(true);
        return view;
    }

    public final void attachToWindow(Activity activity, View loginView, Bitmap backgroundBitmap, String layoutName) {
        // Recorded in both branches, so onDestroy removes from the decor view even when the view
        // was set as content.
        decorContainer = (ViewGroup) activity.getWindow().getDecorView();
        LogUtils.e(LOG_TAG, "Activity: " + activity + ", View: " + loginView + ", Child Count: " + decorContainer.getChildCount());
        // The check uses the stored this.activity, not the parameter; inside LoginActivity the
        // panel replaces the content, elsewhere it is layered over the decor view.
        if (this.activity !=null && this.activity instanceof LoginActivity ){
            this.activity.setContentView(loginView);
        }
        else {
            decorContainer.addView(loginView);
        }
        decorContainer.setFitsSystemWindows(true);
        // The "web_connection_handle" layout skips the background bitmap.
        if (!layoutName.equalsIgnoreCase("web_connection_handle")) {
            setBackgroundBitmap(activity, loginView, backgroundBitmap);
        }
    }

    public void openWebPage(String url) {
        // Opens the URL through GameCenterManager using the panel's activity.
        GameCenterManager.getInstance().gotoWebManagerCenter(activity,url);
    }

    // ==================================静态内部类==================================
    public static class HistoryAdapter extends BaseAdapter {

        /**
         * Same list instance as the panel's histories, so removals here affect both.
         */
        public List<HistoryBean> historyList;
        public Activity activity;
        public EditText accountInput;
        public String token;
        public FrameLayout expandLayout;
        /**
         * Holds the holder of the most recently bound row; click listeners capture history and
         * position per call rather than relying on it.
         */
        public ViewHolder holder;
        public ImageView clearIcon;
        public ImageView expandIcon;
        public OnHistorySelectedListener listener;
        public Button loginButton;
        public Handler handler;
        /**
         * Keeps references to the panel's views so row clicks and deletions can change them
         * directly.
         */
        public HistoryAdapter(Activity activity, Handler handler,EditText accountInput, String token, ImageView clearIcon,
                              ImageView expandIcon, Button loginButton,FrameLayout expandLayout, List<HistoryBean> historyBeans,
                              OnHistorySelectedListener listener) {
            historyList = historyBeans;
            this.activity = activity;
            this.accountInput = accountInput;
            this.token = token;
            this.expandLayout = expandLayout;
            this.clearIcon = clearIcon;
            this.expandIcon = expandIcon;
            this.listener = listener;
            this.loginButton = loginButton;
            this.handler = handler;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return historyList != null ? historyList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A null entry reports id 0.
            if (historyList.get(position) == null) {
                return 0;
            }
            return historyList.get(position).getId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are reused via convertView, with their child views cached in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.edf_history_item_view, null);
                holder.title = convertView.findViewById(R.id.history_item_text);
                holder.deleteIcon = convertView.findViewById(R.id.login_history_delete);
                holder.itemLayout = convertView.findViewById(R.id.rl_history_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Listeners are set again on every bind, so a recycled row acts on the entry now at
            // this position.
            final HistoryBean history = historyList.get(position);

            // 将用户名展示到历史记录中
            if (history != null) {
                holder.title.setText(history.getAccount());
            }

            // 点击删除按钮弹出删除确认框
          holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (history == null) {
                        return;
                    }
                    showDeleteDialog(activity, position, history).show();
                }
            });

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (history == null) {
                        return;
                    }
                    // Picking a row hides the clear icon, closes the list and shows the account;
                    // the listener then sets the selection and restores the login button.
                    clearIcon.setVisibility(View.GONE);
                    if (expandLayout.getVisibility() == View.VISIBLE) {
                        expandLayout.setVisibility(View.GONE);
                    }
                    accountInput.setText(history.getAccount());
                    listener.onHistorySelected(history);
                }
            });

            return convertView;
        }

        /**
         * 显示历史数据更新，
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // When entries remain, the first becomes the selection: deleting "a" from [a, b, c]
            // leaves [b, c] and selects b. A null first entry stops the refresh there.
            if(historyList.size()<=0){
                  // 历史记录删除完了后隐藏历史记录列表
                  expandLayout.setVisibility(View.GONE);
                  // 显示登录按钮
                  loginButton.setVisibility(View.VISIBLE);
            }else {
                HistoryBean selectedHistory = historyList.get(0);
                if (selectedHistory == null) {
                    return;
                }
                accountInput.setText(selectedHistory.getAccount());
                listener.onHistorySelected(selectedHistory);
            }
        }


        /**
         * Returns the dialog unshown; the row's delete listener shows it.
         */
        public final AlertDialog showDeleteDialog(Activity activity, final int position, final HistoryBean historyBean) {
            AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(R.string.login_token_delete_notice)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.delete_comfirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Marked deleted before the DAO call, then removed from the shared
                            // list by position.
                            historyBean.setDelete(true);
                            AccountHistoryDao.getInstance(activity).deleteAccount(historyBean);
                            historyList.remove(position);
                            // Removing the last entry resets the panel's views, posts a what-0
                            // message that opens LoginActivity, and reports OAuthFailed 999 to
                            // loginCallBack.
                            if(historyList.size()==0){
                                expandIcon.setVisibility(View.GONE);
                                expandLayout.setVisibility(View.GONE);
                                loginButton.setVisibility(View.VISIBLE);
                                accountInput.setText("");
                                clearIcon.setVisibility(View.GONE);
                                handler.obtainMessage().sendToTarget();
                                getLoginCallBack().OAuthFailed(999,"more");

                            }
                            // The listener first receives the removed bean; notifyDataSetChanged
                            // then reselects the new first entry when any remain.
                            listener.onHistorySelected(historyBean);
                            notifyDataSetChanged();
                        }
                    })
                    .create();
            return dialog;
        }

    }

    /**
     * Implemented in setupHistoryAdapter to keep selectedHistory in step with the row the user
     * picks.
     */
    public interface OnHistorySelectedListener {
        void onHistorySelected(HistoryBean selectedHistory);
    }

    /**
     * The outcomes of LoginRequestHelper.loginByTokenWithCallback: start hands off to the manager
     * here, response carries the JSON text, cancel aborts.
     */
    public interface LoginCallback {
        void onLoginStart();
        void onLoginResponse(String response);
        void onLoginCancel();
    }

    /**
     * Caches a row's child views in its tag so reused rows skip findViewById.
     */
    public static class ViewHolder {

        public TextView title;
        public ImageView deleteIcon;
        public RelativeLayout itemLayout;
    }
}
