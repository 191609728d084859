/*
 * Drives the account registration screen. bindView looks up the widgets inside a given content
 * view, makes this object their shared click listener and applies the Global display flags.
 * onClick then routes each tap by comparing the clicked view with the stored fields. A register
 * tap is debounced and gated on the agreement checkbox, possibly through AgreementDialog, and ends
 * in submitRegister, which validates the text fields, reports the start and sends the request
 * through LoginRequestHelper. onClick relies on fields that only bindView sets, so bindView must
 * run first, and Global.clickAgreement is read to preset the checkbox and written on each change.
 */
package loginview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.CommonUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.R;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.ui.view.LoginActivity;

import dalvinix.AccountLoginHelper;
import login.LoginRequestHelper;
import weldaza.AgreementDialog;

/**
 * 注册页面
 *
 *
 */
public
class RegisterView
	implements View.OnClickListener
{
	public EditText accountInput;
	public EditText passwordInput;
	public EditText repeatPasswordInput;
	public Button registButton;
	/**
	 * Starts false, meaning masked; each tap on the matching eye icon flips it and picks the
	 * transformation and icon from the new value.
	 */
	public boolean passwordVisible = false;// 是否显示密码
	public boolean repeatPasswordVisible = false;// 是否显示确认密码
	public ImageView showPsdIcon; // 显示密码的眼皮
	public ImageView showPsdRepeatIcon; // 显示确认密码的眼皮
	public Activity activity;
	public AccountLoginHelper accountLoginHelper;
	public TextView userAgreementView; //用户协议
	public TextView privacyAgreementView; //隐私协议
	public CheckBox agreeCheckBox;
	public ImageView customButton;
	public View contentView;
	public LinearLayout backView;
	public ImageView logoView;
	public LinearLayout closeView;
	public View privacyLicenseView;
	public String clickEventCode;
	/**
	 * A register tap within 1000 ms of the last accepted one is dropped. For example, with
	 * lastClickTime 5000, a tap at 5600 gives 600 and returns; lastClickTime stays unchanged, so
	 * taps are accepted again from 6000 on.
	 */
	public static final long CLICK_INTERVAL = 1000L;
	/**
	 * Starts at zero, so the first tap always passes the interval check.
	 */
	public long lastClickTime;

	/**
	 * Views are matched by identity against the widgets stored by bindView; a view that matches
	 * none of them is ignored.
	 */
	@Override
	public
	void onClick(View v) {

		if (v == userAgreementView) { //用户协议

			accountLoginHelper.openWebUrl(Global.userAgreementUrl);

		} else if (v == privacyAgreementView) { //隐私协议

			accountLoginHelper.openWebUrl(Global.userPrivacyAgreementUrl);

		} else if (v == registButton) { //注册按钮

			LogUtils.i("EDF_SDK", "click =========");

			//点击间隔
			long currentTime = System.currentTimeMillis();
			if (currentTime - lastClickTime < CLICK_INTERVAL) {
				return;
			}
			lastClickTime = currentTime;
			LogUtils.i("EDF_SDK", "click done =========");

			// With the box unchecked, nothing is submitted unless the user agrees in the dialog.
			// onAgree checks the box first, which fires the listener set in bindView and updates
			// Global.clickAgreement and the callbacks, and only then calls submitRegister.
			if (! agreeCheckBox.isChecked()) {
				final AgreementDialog dialog = new AgreementDialog(
					activity, activity.getString(GetResUtils.getStringId(activity, "btn_cancel")));
				dialog.setListener(
					new AgreementDialog.AgreeListener()
					{
						@Override public
						void onAgree() {
							agreeCheckBox.setChecked(true);
							submitRegister();
						}
					});
				dialog.show();
				return;
			}

			submitRegister();

		} else if (v == showPsdIcon) { //显示密码的眼皮

			passwordVisible = ! passwordVisible;
			if (passwordVisible) {
				passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				showPsdIcon.setImageResource(R.mipmap.open_eyes);
			} else {
				passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				showPsdIcon.setImageResource(R.mipmap.close_eyes);
			}
		} else if (v == showPsdRepeatIcon) { //显示密码的眼皮(重复输入密码)

			repeatPasswordVisible = ! repeatPasswordVisible;
			if (repeatPasswordVisible) {
				repeatPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				showPsdRepeatIcon.setImageResource(R.mipmap.open_eyes);
			} else {
				repeatPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				showPsdRepeatIcon.setImageResource(R.mipmap.close_eyes);
			}
		} else if (v == backView) { //返回按钮

			accountLoginHelper.reloadLayout(activity);

		} else if (v == closeView) { //关闭按钮

			// Inside LoginActivity the helper's onDestroy does the teardown; in any other activity
			// the view sits on that activity's decor view and is removed from there. In both cases
			// the callback then gets OAuthFailed with code -100.
			if (activity instanceof LoginActivity) {
				accountLoginHelper.onDestroy();
			} else {
				((ViewGroup) activity.getWindow().getDecorView()).removeView(contentView);
			}

			//移除页面的回调
			accountLoginHelper.getCallback().OAuthFailed(-100, "register view closed");

		} else if (v == customButton) { //自定义按钮点击

			accountLoginHelper.openWebUrl(Global.serviceUrl);

		}
	}

	/**
	 * 提交注册
	 */
	public final
	void submitRegister() {
		// Checks run in order and stop at the first failure. An empty account is reported before
		// empty passwords, and either empty password field gives psd_error_msg; account "a",
		// password "" and repeat "x" shows psd_error_msg, not the mismatch message. Text is not
		// trimmed, so a single space counts as filled.
		String account, password, passwordRepeat;
		account = accountInput.getText().toString();
		password = passwordInput.getText().toString();
		passwordRepeat = repeatPasswordInput.getText().toString();

		//check input.
		if (account.length() == 0 || password.length() == 0 || passwordRepeat.length() == 0) {
			String msg;
			if (account.length() == 0) {
				msg = activity.getResources().getText(R.string.account_error_msg).toString();
			} else {
				msg = activity.getResources().getText(R.string.psd_error_msg).toString();
			}
			Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			return;
		}

		//两次密码不一致
		if (! password.equals(passwordRepeat)) {
			String msg = activity.getResources().getText(R.string.psd_not_same).toString();
			Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
			return;
		}

		// The start is reported before the registration request is issued.
		startAccountRegister(activity, "account");

		//register function
		LoginRequestHelper.registerCustomerAccount(activity, account, password);
	}

	/**
	 * Views are used without null checks, so contentView must hold every listed id. The eye icons,
	 * register button, agreement links and the back and close views get this object as click
	 * listener here.
	 */
	public
	void bindView(Activity activity, AccountLoginHelper accountLoginHelper, View contentView) {

		this.activity = activity;
		this.accountLoginHelper = accountLoginHelper;
		this.contentView = contentView;

		//find layout
		accountInput = contentView.findViewById(R.id.regits_userAccount);
		passwordInput = contentView.findViewById(R.id.regist_userPsd);
		repeatPasswordInput = contentView.findViewById(R.id.regist_userPsd_repeat);
		showPsdIcon = contentView.findViewById(R.id.regist_showpsd);
		showPsdIcon.setOnClickListener(this);
		showPsdRepeatIcon = contentView.findViewById(R.id.regist_showpsd_repeat);
		showPsdRepeatIcon.setOnClickListener(this);
		registButton = contentView.findViewById(R.id.regist_commit);
		registButton.setOnClickListener(this);
		agreeCheckBox = contentView.findViewById(R.id.agreelicense);
		userAgreementView = contentView.findViewById(R.id.userAgreement);
		userAgreementView.setOnClickListener(this);
		privacyAgreementView = contentView.findViewById(R.id.privacyAgreement);
		privacyAgreementView.setOnClickListener(this);
		backView = contentView.findViewById(R.id.title_back);
		backView.setOnClickListener(this);
		closeView = contentView.findViewById(R.id.title_close);
		closeView.setOnClickListener(this);
		logoView = contentView.findViewById(R.id.login_logo);
		privacyLicenseView = contentView.findViewById(R.id.privacy_lisence);
		customButton = contentView.findViewById(R.id.login_custom);

		// The saved state is set before the listener is attached, so restoring it fires neither
		// privacyCheck nor dataSubmit.
		agreeCheckBox.setChecked(Global.clickAgreement);
		agreeCheckBox.setOnCheckedChangeListener(
			new CompoundButton.OnCheckedChangeListener()
			{

				@Override public
				void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Global.clickAgreement = isChecked;
					//回调privacyCheck函数
					RegisterView.this.accountLoginHelper.getCallback().privacyCheck(isChecked);
					// dataSubmit is sent only when the box becomes checked; unchecking reports
					// only privacyCheck(false).
					if (isChecked) {
						clickEventCode = "3_010_click";
						//回调dataSubmit函数
						RegisterView.this.accountLoginHelper.getCallback().dataSubmit(clickEventCode);
					}
				}
			});

		//showCustom
		if (Global.SHOWCUSTOM) {
			customButton.setVisibility(View.VISIBLE);
			// The listener is attached only when the button is shown, so a hidden custom button
			// never reaches the serviceUrl branch.
			customButton.setOnClickListener(this);
		} else {
			customButton.setVisibility(View.GONE);
		}

		//logo type
		if (Global.isShowLogo) {
			// A LOGOTYPE other than 1 or 2 leaves the logo's visibility and background as the
			// layout defines them.
			if (Global.LOGOTYPE == 1) {
				logoView.setVisibility(View.VISIBLE);
				logoView.setBackgroundResource(R.mipmap.logo);
			} else if (Global.LOGOTYPE == 2) {
				logoView.setVisibility(View.VISIBLE);
				logoView.setBackgroundResource(R.mipmap.game);
			}
		} else {
			logoView.setVisibility(View.INVISIBLE);
		}

		if (Global.isShowAgreement) {
			privacyLicenseView.setVisibility(View.VISIBLE);
		} else {
			privacyLicenseView.setVisibility(View.GONE);
		}

		LoginActivity.setFullScreenFlags(this.activity);

		adjustScrollForKeyboard(this.contentView, registButton);

		this.contentView.setOnTouchListener(
			new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					//点击屏幕其他地方隐藏键盘
					if (checkImeAccepting(RegisterView.this)) {
						hideKeyboardOf(RegisterView.this);
					}
					// Returning false leaves the event unconsumed, so default touch handling goes
					// on after the keyboard is hidden.
					return false;
				}
			});
	}

	public final
	boolean isInputMethodAccepting() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.isAcceptingText();
	}

	/**
	 * A static forwarder to the instance method, called by the touch listener in bindView.
	 */
	public static
	boolean checkImeAccepting(RegisterView registerView) { return registerView.isInputMethodAccepting(); }

	public final
	void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's window token closes the keyboard for whichever field in the window has
		// focus; flag 0 adds no extra hide conditions.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	public static
	void hideKeyboardOf(RegisterView registerView) { registerView.hideKeyboard(); }

	/**
	 * 键盘弹起时重新布局
	 */
	public
	void adjustScrollForKeyboard(final View container, final View focusView) {
		// The listener runs on every global layout pass. heightDiff is the root height minus the
		// bottom of the visible frame, and anything over a quarter of the root height counts as an
		// open keyboard. For example, root 2000 and visible bottom 1200 give 800, which is more
		// than 500; a button at window y 1100 with height 150 ends at 1250, so the container
		// scrolls by 50 to line the button's bottom up with the visible bottom. Otherwise the
		// scroll resets to 0.
		container.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@Override public
				void onGlobalLayout() {
					Rect r = new Rect();
					container.getWindowVisibleDisplayFrame(r);

					int heightDiff = container.getRootView().getHeight() - r.bottom;
					// 如果 heightDiff 超过屏幕高度的 1/4，说明键盘是弹出的
					if (heightDiff > container.getRootView().getHeight() / 4) {
						int[] location = new int[2];
						focusView.getLocationInWindow(location);

						int focusViewBottom = location[1] + focusView.getHeight();
						int visibleBottom = r.bottom;

						int scrollAmount = focusViewBottom - visibleBottom;
						container.scrollTo(0, scrollAmount);
					} else {
						// 键盘收起时恢复原始位置
						container.scrollTo(0, 0);
					}
				}
			});
	}

	/**
	 * Reports the registration start through CommonUtils.sdkRegister_startV2 with the given
	 * context and the type "account".
	 */
	public static
	void startAccountRegister(Context context, String loginType) {
		CommonUtils.sdkRegister_startV2(context, "account");
	}
}
