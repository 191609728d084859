/*
 * Maps a login type name to the layout names, button background shape name and text color used to
 * draw that login button, and also offers static dp/px conversions. The constructor stores the
 * name and calls setupByType right away, so the four view fields are filled as soon as the object
 * exists, and the getters only return them. Names that match no branch get the same generic values
 * as OTHER and APPLE.
 */
package loginview;

import android.content.Context;

/**
 * 配置用户登录页面的按钮数据
 */
public
class LoginButtonConfig
{
	/**
	 * Matched by exact, case-sensitive string comparison, so "google" lands in the fallback
	 * branch; a null value throws NullPointerException at the first equals call in setupByType.
	 */
	public String loginType;

	public String viewName = null;
	public String subViewName = null;
	public String buttonShape = null;
	public String colorHex;

	public
	LoginButtonConfig(String loginName)
	{
		loginType = loginName;

		// setupByType is final, so a subclass cannot change what runs here while the object is
		// still being built.
		setupByType();
	}

	/**
	 * 构造各登录类型的数据
	 */
	public final
	void setupByType()
	{
		// Every branch sets all four fields, so calling this again after changing loginType fully
		// replaces the earlier values.
		if (loginType.equals("VISITOR")) { //游客

			viewName = "login_view_tourist";
			subViewName = "login_view_tourist";
			buttonShape = "login_btn_shape_guest";
			colorHex = "#ffffff";

		} else if (loginType.equals("GOOGLE")) { //谷歌

			viewName = "login_view_google";
			subViewName = "login_view_google";
			buttonShape = "login_btn_shape_google";
			colorHex = "#000000";

		} else if (loginType.equals("FACEBOOK")) { //facebook

			viewName = "login_view_facebook";
			subViewName = "login_view_facebook";
			buttonShape = "login_btn_shape_facebook";
			colorHex = "#ffffff";

		} else if (loginType.equals("CUSTOMER")) { //通行证

			viewName = "login_view_password";
			subViewName = "login_view_password_view";
			buttonShape = "login_btn_shape_account";
			colorHex = "#ffffff";

		} else if (loginType.equals("HUAWEI")) { //华为

			viewName = "login_view_huawei";
			subViewName = "login_view_huawei";
			buttonShape = "login_btn_shape_huawei";
			colorHex = "#000000";

		} else if (loginType.equals("OTHER")) { //其他类型

			viewName = "login_other";
			subViewName = "login_view_other_login";
			buttonShape = "login_btn_shape_account";
			colorHex = "#ffffff";

		} else if (loginType.equals("APPLE")) { //苹果登录

			viewName = "login_other";
			subViewName = "login_view_other_login";
			buttonShape = "login_btn_shape_account";
			colorHex = "#ffffff";

		} else if (loginType.equals("LINE")) { //line

			viewName = "login_view_line";
			subViewName = "login_view_line";
			buttonShape = "login_btn_shape_line";
			colorHex = "#FFFFFF";

		} else if (loginType.equals("TWITTER")) { //Twitter

			viewName = "login_view_twitter";
			subViewName = "login_view_twitter";
			buttonShape = "login_btn_shape_twitter";
			colorHex = "#FFFFFF";

		} else if (loginType.equals("GOOGLE_WEB")) { //谷歌web登录

			// GOOGLE_WEB reuses the GOOGLE layout, shape and color, so the two types draw
			// identically.
			viewName = "login_view_google";
			subViewName = "login_view_google";
			buttonShape = "login_btn_shape_google";
			colorHex = "#000000";

		} else if (loginType.equals("DMM")) { //dmm登录

			viewName = "login_view_dmm";
			subViewName = "login_view_dmm";
			buttonShape = "login_btn_shape_dmm";
			colorHex = "#ffffff";

		} else { //其他

			viewName = "login_other";
			subViewName = "login_view_other_login";
			buttonShape = "login_btn_shape_account";
			colorHex = "#ffffff";
		}
	}

	/**
	 * 登录按钮的布局名称
	 */
	public
	String getViewName() {
		return viewName;
	}

	/**
	 * 点击按钮的图片名称
	 */
	public
	String getButtonShapeName() {
		return buttonShape;
	}

	/**
	 * 文字颜色
	 */
	public
	String getColorHex() {
		return colorHex;
	}

	/**
	 * 需要配置的子布局名称
	 */
	public
	String getSubViewName() {
		return subViewName;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 *
	 * @param context
	 * 		上下文对象
	 * @param dpValue
	 * 		dp大小
	 *
	 * @return 像素大小
	 */
	public static
	int dpToPx(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to nearest for positive input: 10 dp at density
		// 2.0 gives 20.5 and becomes 20, while 10.3 dp gives 21.1 and becomes 21. If the context
		// or its resources cannot be read, the catch returns the input truncated and unscaled.
		float pxv = dpValue;
		try {
			float scale = context.getResources().getDisplayMetrics().density;
			pxv = (dpValue * scale + 0.5f);
		} catch (Exception e) {
			return (int) (dpValue);
		}
		return (int) pxv;
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 *
	 * @param context
	 * 		上下文对象
	 * @param pxValue
	 * 		像素大小
	 *
	 * @return dp大小
	 */
	public static
	int pxToDp(Context context, float pxValue) {
		// The same rounding in reverse: 31 px at density 2.0 is 15.5, plus 0.5 is 16.0, giving 16.
		// On failure the px value comes back truncated, as if the density were 1.
		float dpv = pxValue;
		try {
			float scale = context.getResources().getDisplayMetrics().density;
			dpv = (pxValue / scale + 0.5f);
		} catch (Exception e) {
			return (int) (pxValue);
		}
		return (int) dpv;
	}
}
