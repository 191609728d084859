/*
 * Static helpers that turn SDK lifecycle, login, binding, payment and error moments into analytics
 * events, plus small date, hex and click-timing utilities. Most reporters build a fresh HashMap of
 * snake_case keys from their arguments and hand it, with a fixed event name, to doPoint, which
 * forwards to Point.doCustomizeEvent and swallows any exception. consume goes through doThirdPoint
 * instead. The aliYunSls_ methods pass their maps straight to matching AliSLS calls, or to
 * Point.reportCustomLog, with no try/catch, so exceptions thrown there reach the caller. The only
 * shared mutable state is the lastClick timestamp used by isFastClick.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.log.LogUtils;
import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CommonUtils {
    /**
     * Time in epoch milliseconds of the last call to isFastClick that returned true. It starts at
     * 0, so the first call always passes the one-second check, and it is static, so every caller
     * in the process shares one window.
     */
    private static long lastClick;

    /**
     * Returns false only when the birth moment is more than 18 calendar years back, or exactly 18
     * years back with the current month, or the current day in the same month, past the birth one.
     * Every other case returns true, including a future birth time and the 18th birthday itself.
     * For example, with a year gap of 18, current month index 5 and day 3, and birth month index 5
     * and day 7, neither check fires and the result is true.
     */
    public static boolean age(String birthMillis) {
        Calendar instance = Calendar.getInstance();
        Date date = new Date();
        // birthMillis must be a decimal epoch-millisecond string. Long.parseLong throws
        // NumberFormatException for null or non-numeric text, and nothing here catches it.
        date.setTime(Long.parseLong(birthMillis));
        // Date.getYear() counts from 1900, so 1900 is added back. Both month values are zero-based,
        // so they compare directly.
        int year = instance.get(Calendar.YEAR);
        int yearGap = year - (date.getYear() + 1900);
        // A gap above 18 ends the check at once, without looking at month or day.
        if (yearGap > 18) {
            return false;
        }
        // Only an exact 18-year gap needs the month and day comparison. A gap below 18 falls
        // through to true.
        if (yearGap == 18) {
            if (instance.get(Calendar.MONTH) > date.getMonth()) {
                return false;
            }
            if (instance.get(Calendar.MONTH) == date.getMonth() && instance.get(Calendar.DAY_OF_MONTH) > date.getDate()) {
                return false;
            }
        }
        return true;
    }

    public static void activateV2(Context context) {
        doPoint(context, "activate", new HashMap());
    }

    /**
     * Reports the same sdk_bind event as sdkBindV2, but under the key method instead of
     * generic_enum.
     */
    public static void bind(Context context, String method) {
        HashMap hashMap = new HashMap();
        hashMap.put("method", method);
        doPoint(context, "sdk_bind", hashMap);
    }

    /**
     * buoyId, buoyStatus and pointId are autoboxed to Integer in the map, not turned into strings.
     */
    public static void clickBuoyReportV2(Context context, int buoyId, int buoyStatus, int pointId) {
        HashMap hashMap = new HashMap();
        hashMap.put("buoy_id", buoyId);
        hashMap.put("buoy_status", buoyStatus);
        // A pointId of 0 means the point_id key is left out entirely rather than sent as 0.
        if (pointId != 0) {
            hashMap.put("point_id", pointId);
        }
        doPoint(context, "click_buoy", hashMap);
    }

    /**
     * Only hands adExtendId to Point.setAdExtendId. No event is reported here.
     */
    public static void clipDataUpload(Context context, String adExtendId) {
        Point.setAdExtendId(adExtendId);
    }

    /**
     * Sends a third-party event through doThirdPoint rather than doPoint. charging_money and
     * error_code go in as Integer values.
     */
    public static void consume(Context context, int chargingMoney, String chargingMoneyType, String gameOrderId, String payOrderId, String channelOrderId, String productId, String method, String str7, int errorCode) {
        HashMap hashMap = new HashMap();
        hashMap.put("charging_money", chargingMoney);
        hashMap.put("charging_money_type", chargingMoneyType);
        hashMap.put("game_order_id", gameOrderId);
        hashMap.put("pay_order_id", payOrderId);
        hashMap.put("channel_order_id", channelOrderId);
        hashMap.put("product_id", productId);
        hashMap.put("method", method);
        hashMap.put("error_code", errorCode);
        doThirdPoint(context, "ConsumeAfterPurchase", hashMap);
    }

    /**
     * Every doPoint-based reporter in this class funnels through here. Any exception from
     * Point.doCustomizeEvent is printed and dropped, so a reporting failure never reaches the
     * caller and nothing signals that the event was lost.
     */
    public static void doPoint(Context context, String eventName, HashMap<String, Object> hashMap) {
        try {
            Point.doCustomizeEvent(context, eventName, hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void doPointClickData(Context context, String str, String str2, PointExtra.DataSaveCallBack dataSaveCallBack) {
    }

    public static void doPointClickData(Context context, String str, String str2, String str3) {
    }

    /**
     * Works like doPoint but commits through Point.doThirdEventCommit. Exceptions are likewise
     * printed and swallowed.
     */
    public static void doThirdPoint(Context context, String eventName, HashMap<String, Object> hashMap) {
        try {
            Point.doThirdEventCommit(context, eventName, hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes whole years between date and now in the default time zone and calendar. A date
     * later than now is logged and yields 0.
     */
    public static int getAgeByBirth(Date date) {
        Calendar instance = Calendar.getInstance();
        // A birth date equal to the current instant is not before it, so it goes on to the normal
        // calculation and gives 0.
        if (instance.getTime().before(date)) {
            LogUtils.e("EDF", "The birthDay is before Now.It's unbelievable!");
            return 0;
        }
        // The current year, month and day are read before setTime reuses the same Calendar for the
        // birth date. Reordering these steps would lose the current values.
        int nowYear = instance.get(Calendar.YEAR);
        int nowMonth = instance.get(Calendar.MONTH);
        int nowDay = instance.get(Calendar.DAY_OF_MONTH);
        // The age is reduced when the current month is earlier than the birth month, or the months
        // match and the current day is earlier. With a year difference of 30, current month index
        // 2 and day 10, and birth month index 2 and day 15, the result is 29. On the birthday
        // itself the result stays 30.
        instance.setTime(date);
        int birthYear = instance.get(Calendar.YEAR);
        int birthMonth = instance.get(Calendar.MONTH);
        int birthDay = instance.get(Calendar.DAY_OF_MONTH);
        int age = nowYear - birthYear;
        // One year less while this year's birthday is still ahead
        return nowMonth <= birthMonth && (nowMonth != birthMonth || nowDay < birthDay) ? age - 1 : age;
    }

    /**
     * Produces two lowercase hex digits per byte with no separators, so the output length is twice
     * the array length. A null array throws NullPointerException.
     */
    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 removes sign extension, and OR-ing in 256 forces a three-digit hex
            // string whose leading 1 is then dropped, keeping a leading zero. Byte 10 becomes 266,
            // then "10a", then "0a". Byte -1 becomes 255, then 511, then "1ff", then "ff".
            sb.append(Integer.toHexString((bytes[i] & 255) | 256).substring(1, 3));
        }
        return sb.toString();
    }

    /**
     * Turns hex digit pairs into bytes and decodes them as GBK. Returns null only for null or
     * empty input. Spaces are ignored, so "48 69" is read as the two bytes 0x48 and 0x69.
     */
    public static String hexStringToString(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        String digits = hexString.replace(" ", "");
        // Integer division drops a trailing odd digit: "486" gives one byte. Input that holds only
        // spaces gives a zero-length array and decodes to an empty string.
        int length = digits.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int start = i * 2;
            try {
                // A pair that is not valid hex is printed and skipped, so that position keeps its
                // default byte value 0 and decoding continues with the next pair.
                bytes[i] = (byte) (Integer.parseInt(digits.substring(start, start + 2), 16) & 255);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // If the GBK charset is unavailable, the catch returns the space-free hex text instead
            // of decoded text.
            return new String(bytes, "gbk");
        } catch (Exception e) {
            e.printStackTrace();
            return digits;
        }
    }

    /**
     * Returns true and records the current time only when more than 1000 ms have passed since the
     * last recorded time. Within that window it returns false and leaves lastClick unchanged, so
     * repeated calls inside the window do not extend it.
     */
    public static boolean isFastClick() {
        // The comparison is inclusive, so a call exactly 1000 ms after the last recorded one still
        // returns false.
        if (System.currentTimeMillis() - lastClick <= 1000) {
            return false;
        }
        lastClick = System.currentTimeMillis();
        return true;
    }

    /**
     * Sends the same sdk_realname event, with an empty map, as sdkRealnameV2.
     */
    public static void realName(Context context) {
        doPoint(context, "sdk_realname", new HashMap());
    }

    /**
     * Same event and empty payload as sdkRealnameFailV2.
     */
    public static void realnameFailed(Context context) {
        doPoint(context, "sdk_realname_fail", new HashMap());
    }

    public static void recharge(Context context, int chargingMoney, String chargingMoneyType, String gameOrderId, String payOrderId, String channelOrderId, String productId, String channelName, String couponId) {
        // The arguments are put in a different order for sdkInitiatedSuccessV2, which takes
        // channel order before pay order. The amount is sent as a String.
        sdkInitiatedSuccessV2(context, String.valueOf(chargingMoney), chargingMoneyType, gameOrderId, channelOrderId, payOrderId, productId);
    }

    public static void sdkActivateV2(Context context) {
        doPoint(context, "sdk_activate", new HashMap());
    }

    /**
     * Shares the sdk_bind event name with bind but uses the generic_enum key. Consumers see one
     * event with either key.
     */
    public static void sdkBindV2(Context context, String genericEnum) {
        HashMap hashMap = new HashMap();
        hashMap.put("generic_enum", genericEnum);
        doPoint(context, "sdk_bind", hashMap);
    }

    public static void sdkCancellationV2(Context context) {
        doPoint(context, "sdk_cancellation", new HashMap());
    }

    /**
     * Both values are put as given, so a null logInfo or genericEnum becomes a null map value.
     */
    public static void sdkCrashV2(Context context, String logInfo, String genericEnum) {
        HashMap hashMap = new HashMap();
        hashMap.put("log_info", logInfo);
        hashMap.put("generic_enum", genericEnum);
        doPoint(context, "sdk_crash", hashMap);
    }

    public static void sdkDiagnosticV2(Context context) {
        doPoint(context, "sdk_diagnostic", new HashMap());
    }

    /**
     * Payload keys match sdkInitiatedSuccessV2 exactly. Only the event name tells a checkout start
     * from a success. The amount arrives here as a String, unlike the int amount in consume.
     */
    public static void sdkInitiatedCheckoutV2(Context context, String chargingMoney, String chargingMoneyType, String gameOrderId, String channelOrderId, String payOrderId, String productId) {
        HashMap hashMap = new HashMap();
        hashMap.put("charging_money", chargingMoney);
        hashMap.put("charging_money_type", chargingMoneyType);
        hashMap.put("game_order_id", gameOrderId);
        hashMap.put("channel_order_id", channelOrderId);
        hashMap.put("pay_order_id", payOrderId);
        hashMap.put("product_id", productId);
        doPoint(context, "sdk_initiated_checkout", hashMap);
    }

    public static void sdkInitiatedSuccessV2(Context context, String chargingMoney, String chargingMoneyType, String gameOrderId, String channelOrderId, String payOrderId, String productId) {
        HashMap hashMap = new HashMap();
        hashMap.put("charging_money", chargingMoney);
        hashMap.put("charging_money_type", chargingMoneyType);
        hashMap.put("game_order_id", gameOrderId);
        hashMap.put("channel_order_id", channelOrderId);
        hashMap.put("pay_order_id", payOrderId);
        hashMap.put("product_id", productId);
        doPoint(context, "sdk_initiated_success", hashMap);
    }

    /**
     * This overload always reports status 0. Use the six-argument overload to send a different
     * status.
     */
    public static void sdkLoginFailV2(Context context, String genericEnum, String errorCode, String errorMessage, String logInfo) {
        HashMap hashMap = new HashMap();
        hashMap.put("error_code", errorCode);
        hashMap.put("error_message", errorMessage);
        hashMap.put("log_info", logInfo);
        hashMap.put("generic_enum", genericEnum);
        hashMap.put("status", 0);
        doPoint(context, "sdk_login_fail", hashMap);
    }

    /**
     * The four sdkLoginHuawei* reporters share the single method key. Only the event name tells
     * cache from no-cache and success from failure.
     */
    public static void sdkLoginHuaweiCache(Context context, String method) {
        HashMap hashMap = new HashMap();
        hashMap.put("method", method);
        doPoint(context, "sdk_login_hw_cache", hashMap);
    }

    public static void sdkLoginHuaweiCacheFailed(Context context, String method) {
        HashMap hashMap = new HashMap();
        hashMap.put("method", method);
        doPoint(context, "sdk_login_hw_cache_fail", hashMap);
    }

    public static void sdkLoginHuaweiNoCache(Context context, String method) {
        HashMap hashMap = new HashMap();
        hashMap.put("method", method);
        doPoint(context, "sdk_login_hw_no_cache", hashMap);
    }

    public static void sdkLoginHuaweiNoCacheFailed(Context context, String method) {
        HashMap hashMap = new HashMap();
        hashMap.put("method", method);
        doPoint(context, "sdk_login_hw_no_cache_fail", hashMap);
    }

    /**
     * This overload sends no status key at all. The three-argument overload below adds one.
     */
    public static void sdkLoginStartV2(Context context, String genericEnum) {
        HashMap hashMap = new HashMap();
        hashMap.put("generic_enum", genericEnum);
        doPoint(context, "sdk_login_start", hashMap);
    }

    /**
     * This overload always reports status 0 under the sdk_login event.
     */
    public static void sdkLoginV2(Context context, String accountId, String str2, String str3, String mobile, String genericEnum) {
        HashMap hashMap = new HashMap();
        hashMap.put("account_id", accountId);
        // Both account keys carry accountId.
        hashMap.put("channel_account_id", accountId);
        hashMap.put("generic_enum", genericEnum);
        hashMap.put("status", 0);
        doPoint(context, "sdk_login", hashMap);
    }

    public static void sdkLogoutV2(Context context) {
        doPoint(context, "sdk_account_logout", new HashMap());
    }

    /**
     * Identical to realnameFailed: same event name, empty map.
     */
    public static void sdkRealnameFailV2(Context context) {
        doPoint(context, "sdk_realname_fail", new HashMap());
    }

    public static void sdkRealnameStartV2(Context context) {
        doPoint(context, "sdk_realname_start", new HashMap());
    }

    public static void sdkRealnameV2(Context context) {
        doPoint(context, "sdk_realname", new HashMap());
    }

    /**
     * account_id and channel_account_id both carry accountId, as in sdkLoginV2.
     */
    public static void sdkRegisterV2(Context context, String genericEnum, String accountId) {
        HashMap hashMap = new HashMap();
        hashMap.put("account_id", accountId);
        hashMap.put("channel_account_id", accountId);
        hashMap.put("generic_enum", genericEnum);
        doPoint(context, "sdk_register", hashMap);
    }

    /**
     * Key order in the map has no meaning. HashMap does not keep insertion order.
     */
    public static void sdkRegister_failV2(Context context, String genericEnum, String errorCode, String errorMessage) {
        HashMap hashMap = new HashMap();
        hashMap.put("generic_enum", genericEnum);
        hashMap.put("error_code", errorCode);
        hashMap.put("error_message", errorMessage);
        doPoint(context, "sdk_register_fail", hashMap);
    }

    public static void sdkRegister_startV2(Context context, String genericEnum) {
        HashMap hashMap = new HashMap();
        hashMap.put("generic_enum", genericEnum);
        doPoint(context, "sdk_register_start", hashMap);
    }

    public static void sdkShare(Context context, String genericEnum) {
        HashMap hashMap = new HashMap();
        hashMap.put("generic_enum", genericEnum);
        doPoint(context, "sdk_share", hashMap);
    }

    public static void sdkUnbindV2(Context context, String genericEnum) {
        HashMap hashMap = new HashMap();
        hashMap.put("generic_enum", genericEnum);
        doPoint(context, "sdk_unbind", hashMap);
    }

    /**
     * Same sdk_unbind event as sdkUnbindV2, but with the method key instead of generic_enum.
     */
    public static void unBind(Context context, String method) {
        HashMap hashMap = new HashMap();
        hashMap.put("method", method);
        doPoint(context, "sdk_unbind", hashMap);
    }

    public static void updateUiTimeEnd(Context context, String str, long j) {
    }

    public static void updateUiTimeStart(Context context, String str, long j, long j2) {
    }

    /**
     * Same event as the two-argument sdkLoginStartV2, with status added as an Integer.
     */
    public static void sdkLoginStartV2(Context context, String genericEnum, int status) {
        HashMap hashMap = new HashMap();
        hashMap.put("generic_enum", genericEnum);
        hashMap.put("status", status);
        doPoint(context, "sdk_login_start", hashMap);
    }

    /**
     * Same keys as the five-argument overload, except that status comes from the caller instead of
     * being fixed at 0.
     */
    public static void sdkLoginFailV2(Context context, String genericEnum, String errorCode, String errorMessage, String logInfo, int status) {
        HashMap hashMap = new HashMap();
        hashMap.put("error_code", errorCode);
        hashMap.put("error_message", errorMessage);
        hashMap.put("log_info", logInfo);
        hashMap.put("generic_enum", genericEnum);
        hashMap.put("status", status);
        doPoint(context, "sdk_login_fail", hashMap);
    }

    /**
     * account_id and channel_account_id both carry accountId.
     */
    public static void sdkLoginV2(Context context, String accountId, String genericEnum, int status) {
        HashMap hashMap = new HashMap();
        hashMap.put("account_id", accountId);
        hashMap.put("channel_account_id", accountId);
        hashMap.put("generic_enum", genericEnum);
        hashMap.put("status", status);
        doPoint(context, "sdk_login", hashMap);
    }

    public static void aliYunSls_userCenterH5Launch(Context context) {
    }

    /**
     * The AliSLS reporters from here on have no try/catch. Any exception thrown inside AliSLS
     * reaches the caller, unlike doPoint.
     */
    public static void aliYunSls_switchAccountSuccess(Context context) {
        AliSLS.aliYunSls_switchAccountSuccess(context, new HashMap());
    }

    public static void aliYunSls_switchAccount(Context context, String userId) {
        HashMap hashMap = new HashMap();
        hashMap.put("user_id", userId);
        AliSLS.aliYunSls_switchAccount(context, hashMap);
    }

    public static void aliYunSls_cancellationH5(Context context, String userId) {
        HashMap hashMap = new HashMap();
        hashMap.put("user_id", userId);
        AliSLS.aliYunSls_cancellationH5(context, hashMap);
    }

    /**
     * The error fields are sent under error_code and error_desc, not the error_message key used by
     * the doPoint-based failure reporters.
     */
    public static void aliYunSls_initServerFail(Context context, String errorCode, String errorDesc) {
        HashMap hashMap = new HashMap();
        hashMap.put("error_code", errorCode);
        hashMap.put("error_desc", errorDesc);
        AliSLS.aliYunSls_initServerFail(context, hashMap);
    }

    public static void aliYunSls_initStart(Context context) {
        AliSLS.aliYunSls_initStart(context, new HashMap());
    }

    /**
     * Forwards to AliSLS.aliYunSls_initServerSuccess. The method name here drops the word Server.
     */
    public static void aliYunSls_initSuccess(Context context) {
        AliSLS.aliYunSls_initServerSuccess(context, new HashMap());
    }

    public static void aliYunSls_initComplete(Context context) {
        AliSLS.aliYunSls_initComplete(context, new HashMap());
    }

    public static void aliYunSls_gameLaunch(Context context) {
        AliSLS.aliYunSls_gameLaunch(context, new HashMap());
    }

    public static void aliYunSls_bindThirdH5Success(Context context, String bindThirdName) {
        HashMap hashMap = new HashMap();
        hashMap.put("bind_third_name", bindThirdName);
        AliSLS.aliYunSls_bindThirdH5Success(context, hashMap);
    }

    public static void aliYunSls_bindThirdH5Start(Context context, String bindThirdName) {
        HashMap hashMap = new HashMap();
        hashMap.put("bind_third_name", bindThirdName);
        AliSLS.aliYunSls_bindThirdH5Start(context, hashMap);
    }

    public static void aliYunSls_bindThirdH5Fail(Context context, String errorCode, String errorDesc) {
        HashMap hashMap = new HashMap();
        hashMap.put("error_code", errorCode);
        hashMap.put("error_desc", errorDesc);
        AliSLS.aliYunSls_bindThirdH5Fail(context, hashMap);
    }

    /**
     * The supplement-order start, success and failure reporters share these four keys. The failure
     * version adds error_code and error_desc first.
     */
    public static void aliYunSls_supplementOrderSuccess(Context context, String productId, String feepoint, String orderId, String channelOrderId) {
        HashMap hashMap = new HashMap();
        hashMap.put("product_id", productId);
        hashMap.put("feepoint", feepoint);
        hashMap.put("order_id", orderId);
        hashMap.put("channel_order_id", channelOrderId);
        AliSLS.aliYunSls_supplementOrderSuccess(context, hashMap);
    }

    public static void aliYunSls_supplementOrderStart(Context context, String productId, String feepoint, String orderId, String channelOrderId) {
        HashMap hashMap = new HashMap();
        hashMap.put("product_id", productId);
        hashMap.put("feepoint", feepoint);
        hashMap.put("order_id", orderId);
        hashMap.put("channel_order_id", channelOrderId);
        AliSLS.aliYunSls_supplementOrderStart(context, hashMap);
    }

    public static void aliYunSls_supplementOrderFail(Context context, String errorCode, String errorDesc, String productId, String feepoint, String orderId, String channelOrderId) {
        HashMap hashMap = new HashMap();
        hashMap.put("error_code", errorCode);
        hashMap.put("error_desc", errorDesc);
        hashMap.put("product_id", productId);
        hashMap.put("feepoint", feepoint);
        hashMap.put("order_id", orderId);
        hashMap.put("channel_order_id", channelOrderId);
        AliSLS.aliYunSls_supplementOrderFail(context, hashMap);
    }

    public static void aliYunSls_transactionConsumeSuccess(Context context) {
        AliSLS.aliYunSls_transactionConsumeSuccess(context, new HashMap());
    }

    /**
     * Forwards to AliSLS.aliYunSls_transactionFinishFail, not a method named after consume.
     */
    public static void aliYunSls_transactionConsumeFail(Context context, String errorCode, String errorDesc) {
        HashMap hashMap = new HashMap();
        hashMap.put("error_code", errorCode);
        hashMap.put("error_desc", errorDesc);
        AliSLS.aliYunSls_transactionFinishFail(context, hashMap);
    }

    /**
     * The receipt string goes into the map unchanged beside the order identifiers. Start, success
     * and failure all carry it.
     */
    public static void aliYunSls_uploadReceiptSuccess(Context context, String productId, String feepoint, String orderId, String channelOrderId, String receipt) {
        HashMap hashMap = new HashMap();
        hashMap.put("product_id", productId);
        hashMap.put("feepoint", feepoint);
        hashMap.put("order_id", orderId);
        hashMap.put("channel_order_id", channelOrderId);
        hashMap.put("receipt", receipt);
        AliSLS.aliYunSls_uploadReceiptSuccess(context, hashMap);
    }

    public static void aliYunSls_uploadReceiptFail(Context context, String errorCode, String errorDesc, String productId, String feepoint, String orderId, String channelOrderId, String receipt) {
        HashMap hashMap = new HashMap();
        hashMap.put("error_code", errorCode);
        hashMap.put("error_desc", errorDesc);
        hashMap.put("product_id", productId);
        hashMap.put("feepoint", feepoint);
        hashMap.put("order_id", orderId);
        hashMap.put("channel_order_id", channelOrderId);
        hashMap.put("receipt", receipt);
        AliSLS.aliYunSls_uploadReceiptFail(context, hashMap);
    }

    public static void aliYunSls_uploadReceiptStart(Context context, String productId, String feepoint, String orderId, String channelOrderId, String receipt) {
        HashMap hashMap = new HashMap();
        hashMap.put("product_id", productId);
        hashMap.put("feepoint", feepoint);
        hashMap.put("order_id", orderId);
        hashMap.put("channel_order_id", channelOrderId);
        hashMap.put("receipt", receipt);
        AliSLS.aliYunSls_uploadReceiptStart(context, hashMap);
    }

    public static void aliYunSls_channelTransactionSuccess(Context context, String productId, String feepoint, String orderId, String channelOrderId) {
        HashMap hashMap = new HashMap();
        hashMap.put("product_id", productId);
        hashMap.put("feepoint", feepoint);
        hashMap.put("order_id", orderId);
        hashMap.put("channel_order_id", channelOrderId);
        AliSLS.aliYunSls_channelTransactionSuccess(context, hashMap);
    }

    public static void aliYunSls_channelTransactionFail(Context context, String errorCode, String errorDesc, String productId, String feepoint, String orderId, String channelOrderId) {
        HashMap hashMap = new HashMap();
        hashMap.put("error_code", errorCode);
        hashMap.put("error_desc", errorDesc);
        hashMap.put("product_id", productId);
        hashMap.put("feepoint", feepoint);
        hashMap.put("order_id", orderId);
        hashMap.put("channel_order_id", channelOrderId);
        AliSLS.aliYunSls_channelTransactionFail(context, hashMap);
    }

    /**
     * Charge events carry no product_id, unlike the transaction and receipt events above.
     */
    public static void aliYunSls_chargeSuccess(Context context, String feepoint, String orderId, String channelOrderId) {
        HashMap hashMap = new HashMap();
        hashMap.put("feepoint", feepoint);
        hashMap.put("order_id", orderId);
        hashMap.put("channel_order_id", channelOrderId);
        AliSLS.aliYunSls_chargeSuccess(context, hashMap);
    }

    public static void aliYunSls_chargeFail(Context context, String errorCode, String errorDesc, String feepoint, String orderId, String channelOrderId) {
        HashMap hashMap = new HashMap();
        hashMap.put("error_code", errorCode);
        hashMap.put("error_desc", errorDesc);
        hashMap.put("feepoint", feepoint);
        hashMap.put("order_id", orderId);
        hashMap.put("channel_order_id", channelOrderId);
        AliSLS.aliYunSls_chargeFail(context, hashMap);
    }

    public static void aliYunSls_chargeStart(Context context, String orderId) {
        HashMap hashMap = new HashMap();
        hashMap.put("order_id", orderId);
        AliSLS.aliYunSls_chargeStart(context, hashMap);
    }

    /**
     * Client-side charge events identify the order with cp_order_id, where server-side charge
     * events use channel_order_id.
     */
    public static void aliYunSls_clientChargeSuccess(Context context, String feepoint, String orderId, String cpOrderId) {
        HashMap hashMap = new HashMap();
        hashMap.put("feepoint", feepoint);
        hashMap.put("order_id", orderId);
        hashMap.put("cp_order_id", cpOrderId);
        AliSLS.aliYunSls_clientChargeSuccess(context, hashMap);
    }

    public static void aliYunSls_clientChargeFail(Context context, String errorCode, String errorDesc, String feepoint, String orderId, String cpOrderId) {
        HashMap hashMap = new HashMap();
        hashMap.put("error_code", errorCode);
        hashMap.put("error_desc", errorDesc);
        hashMap.put("feepoint", feepoint);
        hashMap.put("order_id", orderId);
        hashMap.put("cp_order_id", cpOrderId);
        AliSLS.aliYunSls_clientChargeFail(context, hashMap);
    }

    /**
     * Reports through Point.reportCustomLog with fixed category strings instead of an AliSLS
     * method, so it goes down the same path as aliYunSls_netTimeOut.
     */
    public static void aliYunSls_getFeepointFail(Context context, String errorCode, String errorDesc) {
        HashMap hashMap = new HashMap();
        hashMap.put("error_code", errorCode);
        hashMap.put("error_desc", errorDesc);
        Point.reportCustomLog(context, "log", "charge", "getFeepointFail", "sdkclient", hashMap);
    }

    public static void aliYunSls_getProductSuccess(Context context, String productId, String feepoint, String orderId) {
        HashMap hashMap = new HashMap();
        hashMap.put("product_id", productId);
        hashMap.put("feepoint", feepoint);
        hashMap.put("order_id", orderId);
        AliSLS.aliYunSls_getProductSuccess(context, hashMap);
    }

    /**
     * productRealMoney is sent as the string given, under product_real_money.
     */
    public static void aliYunSls_getProductFail(Context context, String errorCode, String errorDesc, String productId, String feepoint, String orderId, String productRealMoney) {
        HashMap hashMap = new HashMap();
        hashMap.put("error_code", errorCode);
        hashMap.put("error_desc", errorDesc);
        hashMap.put("product_id", productId);
        hashMap.put("feepoint", feepoint);
        hashMap.put("order_id", orderId);
        hashMap.put("product_real_money", productRealMoney);
        AliSLS.aliYunSls_getProductFail(context, hashMap);
    }

    public static void aliYunSls_getOrderSuccess(Context context, String module, String orderId, String cpOrderId) {
        HashMap hashMap = new HashMap();
        hashMap.put("order_id", orderId);
        hashMap.put("cp_order_id", cpOrderId);
        // module is passed to AliSLS as its own argument, not put in the map.
        AliSLS.aliYunSls_getOrderSuccess(context, module, hashMap);
    }

    public static void aliYunSls_getOrderStart(Context context, String cpOrderId) {
        HashMap hashMap = new HashMap();
        hashMap.put("cp_order_id", cpOrderId);
        AliSLS.aliYunSls_getOrderStart(context, hashMap);
    }

    public static void aliYunSls_getOrderFail(Context context, String module, String cpOrderId, String errorCode, String errorDesc) {
        HashMap hashMap = new HashMap();
        // module is passed on by itself, not put in the map.
        hashMap.put("error_code", errorCode);
        hashMap.put("error_desc", errorDesc);
        hashMap.put("cp_order_id", cpOrderId);
        AliSLS.aliYunSls_getOrderFail(context, module, hashMap);
    }

    public static void aliYunSls_getDeviceInfoSuccess(Context context, String deviceMethod) {
        HashMap hashMap = new HashMap();
        hashMap.put("device_method", deviceMethod);
        AliSLS.aliYunSls_getDeviceInfoSuccess(context, hashMap);
    }

    public static void aliYunSls_getDeviceInfoStart(Context context, String deviceMethod) {
        HashMap hashMap = new HashMap();
        hashMap.put("device_method", deviceMethod);
        AliSLS.aliYunSls_getDeviceInfoStart(context, hashMap);
    }

    /**
     * The caller's map is handed over as is. No keys are added, so the caller decides the payload
     * shape.
     */
    public static void aliYunSls_getDeviceInfoFail(Context context, HashMap<String, Object> hashMap) {
        AliSLS.aliYunSls_getDeviceInfoFail(context, hashMap);
    }

    /**
     * authorizeMode is sent unchanged here, while aliYunSls_authorizeStart lowercases it. The same
     * mode can therefore appear in two cases across start and success.
     */
    public static void aliYunSls_authorizeSuccess(Context context, String authorizeMode) {
        HashMap hashMap = new HashMap();
        hashMap.put("authorize_mode", authorizeMode);
        AliSLS.aliYunSls_authorizeSuccess(context, hashMap);
    }

    public static void aliYunSls_authorizeStart(Context context, String authorizeMode) {
        HashMap hashMap = new HashMap();
        // toLowerCase requires a non-null authorizeMode. A null throws NullPointerException before
        // anything is reported.
        hashMap.put("authorize_mode", authorizeMode.toLowerCase());
        AliSLS.aliYunSls_authorizeStart(context, hashMap);
    }

    public static void aliYunSls_authorizeFail(Context context, String errorCode, String errorDesc, String authorizeMode) {
        HashMap hashMap = new HashMap();
        hashMap.put("error_code", errorCode);
        hashMap.put("error_desc", errorDesc);
        hashMap.put("authorize_mode", authorizeMode);
        AliSLS.aliYunSls_authorizeFail(context, hashMap);
    }

    /**
     * loginType must be non-null because it is lowercased. The same applies to
     * aliYunSls_loginStart.
     */
    public static void aliYunSls_loginSuccess(Context context, String loginType, String autoLogin) {
        HashMap hashMap = new HashMap();
        hashMap.put("login_type", loginType.toLowerCase());
        hashMap.put("auto_login", autoLogin);
        AliSLS.aliYunSls_loginSuccess(context, hashMap);
    }

    public static void aliYunSls_loginStart(Context context, String loginType, String autoLogin) {
        HashMap hashMap = new HashMap();
        hashMap.put("login_type", loginType.toLowerCase());
        hashMap.put("auto_login", autoLogin);
        AliSLS.aliYunSls_loginStart(context, hashMap);
    }

    /**
     * The server-side login reporters send loginType without lowercasing, unlike
     * aliYunSls_loginSuccess and aliYunSls_loginStart.
     */
    public static void aliYunSls_loginServerSuccess(Context context, String loginType, String autoLogin) {
        HashMap hashMap = new HashMap();
        hashMap.put("login_type", loginType);
        hashMap.put("auto_login", autoLogin);
        AliSLS.aliYunSls_loginServerSuccess(context, hashMap);
    }

    public static void aliYunSls_loginServerStart(Context context, String loginType, String autoLogin) {
        HashMap hashMap = new HashMap();
        hashMap.put("login_type", loginType);
        hashMap.put("auto_login", autoLogin);
        AliSLS.aliYunSls_loginServerStart(context, hashMap);
    }

    public static void aliYunSls_loginServerFail(Context context, String errorCode, String errorDesc, String loginType, String autoLogin) {
        HashMap hashMap = new HashMap();
        hashMap.put("error_code", errorCode);
        hashMap.put("error_desc", errorDesc);
        hashMap.put("login_type", loginType);
        hashMap.put("auto_login", autoLogin);
        AliSLS.aliYunSls_loginServerFail(context, hashMap);
    }

    public static void aliYunSls_loginFail(Context context, String errorCode, String errorDesc, String loginType, String autoLogin) {
        HashMap hashMap = new HashMap();
        hashMap.put("error_code", errorCode);
        hashMap.put("error_desc", errorDesc);
        // Only this failure reporter guards loginType. A null or empty value leaves login_type out
        // of the map instead of throwing.
        if (!TextUtils.isEmpty(loginType)) {
            hashMap.put("login_type", loginType.toLowerCase());
        }
        hashMap.put("auto_login", autoLogin);
        AliSLS.aliYunSls_loginFail(context, hashMap);
    }

    /**
     * Reports through the same AliSLS.aliYunSls_loginStart call as aliYunSls_loginStart, but sends
     * only login_type, without lowercasing it and without auto_login.
     */
    public static void aliYunSls_loginClick(Context context, String loginType) {
        HashMap hashMap = new HashMap();
        hashMap.put("login_type", loginType);
        AliSLS.aliYunSls_loginStart(context, hashMap);
    }

    public static void aliYunSls_netTimeOut(Context context, String apiName, long startTime, long endTime, long responseTime, int state) {
        HashMap hashMap = new HashMap();
        hashMap.put("api_name", apiName);
        // The keys startTime, endTime and response_Time are not snake_case like the other keys in
        // this class. Their spelling is what gets reported, so renaming them changes the logged
        // field names.
        hashMap.put("startTime", startTime);
        hashMap.put("endTime", endTime);
        hashMap.put("response_Time", responseTime);
        hashMap.put("state", state);
        // Like aliYunSls_getFeepointFail, this goes straight to Point.reportCustomLog with fixed
        // category strings, and any exception it throws reaches the caller.
        Point.reportCustomLog(context, "log", "net", "api_response_time", "sdkclient", hashMap);
    }
}
