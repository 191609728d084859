/*
 * Keeps purchase receipts in MMKV under the UPLOAD_ARRAY string set, pulls nested fields out of
 * each receipt's JSON and posts receipts to the payment verify endpoint. addToUploadSet stores a
 * receipt, and uploadCachedReceipts walks the stored set and calls uploadReceipt for each entry. A
 * 200 reply makes it call removeFromUploadSet, which also blanks the three billing keys through
 * clearBillingCache. The parse methods read an outer object whose googleReceipt string holds a
 * second object, whose receipt string is the purchase JSON once backslashes are stripped. All
 * state lives in the default MMKV instance, so separate instances of this class share it.
 */
package com.torrevan.logic.pay.billing;

import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.CommonUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.tencent.mmkv.MMKV;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.PayApiClient;

/**
 * 负责凭证缓存、解析、访问上报接口
 */
public class ReceiptUploader {
    
    /**
     * Single-thread scheduled pool held in a static field, so every instance and caller shares the
     * same one thread.
     */
    public static final  ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

    //<editor-fold desc="缓存管理">

    public void clearBillingCache() {
        // Writes empty strings instead of removing the keys, so later readString calls on them
        // return an empty string rather than no value.
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode("GOOGLE_BILLING_CURRENT_PAYLOAD", "");
        mmkv.encode("GOOGLE_BILLING_KEY", "");
        mmkv.encode("GOOGLE_BILLING_CURRENT_SKU", "");
    }

    /**
     * Returns MMKV's default of 0 when the key was never written, so a missing key and a stored 0
     * look the same.
     */
    public int readInt(String key) {
        return MMKV.defaultMMKV().decodeInt(key);
    }

    public void writeInt(String key, int value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    /**
     * Same default-instance lookup as readInt, so a key written through writeInt or writeStoredInt
     * is readable through either reader.
     */
    public int readStoredInt(String key) {
        return MMKV.defaultMMKV().decodeInt(key);
    }

    public void writeStoredInt(String key, int value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public void writeString(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public String readString(String key) {
        return MMKV.defaultMMKV().decodeString(key);
    }

    /**
     * 添加凭证到缓存
     *
     * @param rawJson 原始 JSON 字符串
     */
    public void addToUploadSet(String rawJson) {
        // Null and empty strings are dropped, so the set never holds a blank receipt.
        if (TextUtils.isEmpty(rawJson)) {
            return;
        }
        // With no set stored yet, a new LinkedHashSet is used so the add below has somewhere to
        // go.
        Set<String> cache = MMKV.defaultMMKV().decodeStringSet("UPLOAD_ARRAY");
        if (cache == null) {
            cache = new LinkedHashSet<>();
        }

        // Duplicates are matched ignoring case, so a receipt that differs from a stored one only
        // in letter case returns here and MMKV is left as it was.
        if (cache.size() > 0) {
            for (String cached : cache) {
                if (cached.equalsIgnoreCase(rawJson)) {
                    return;
                }
            }
        }

        cache.add(rawJson);
        // Stores the updated set under UPLOAD_ARRAY, where uploadCachedReceipts reads it.
        MMKV.defaultMMKV().encode("UPLOAD_ARRAY", cache);
    }

    /**
     * 从缓存中移除凭证
     *
     * @param receiptStr 凭证字符串（包含 receipt 字段）
     */
    public void removeFromUploadSet(String receiptStr) {
        Set<String> cache = MMKV.defaultMMKV().decodeStringSet("UPLOAD_ARRAY");
        // A null receipt or a missing set (and, below, an empty set) leaves MMKV and the billing
        // keys untouched.
        if (receiptStr == null || cache == null) {
            return;
        }
        if (cache.size() < 1) {
            return;
        }
        // Matching ignores case, as in addToUploadSet; the first match removes the entry, saves
        // the set and blanks the billing keys.
        for (String cached : cache) {
            if (receiptStr.equalsIgnoreCase(cached)) {
                cache.remove(receiptStr);
                MMKV.defaultMMKV().encode("UPLOAD_ARRAY", cache);
                clearBillingCache();
                // Leaves the loop right after the removal, so iteration never continues over a set
                // changed beneath it.
                break;
            }
        }

    }
    //</editor-fold>

    //<editor-fold desc="解析">

    public final String parseReceipt(String report) {
        // Returns the innermost receipt string with backslashes removed. A missing googleReceipt
        // yields an empty string, which fails to parse as an object and so returns null; a missing
        // receipt field returns an empty string.
        try {
            JSONObject reportJson = new JSONObject(report);
            String googleReceiptText = reportJson.optString("googleReceipt");
            JSONObject googleReceiptJson = new JSONObject(googleReceiptText);
            String receipt = googleReceiptJson.optString("receipt");
            // The regex \\\\ matches one literal backslash, so text such as {\"productId\":\"x\"}
            // becomes {"productId":"x"} and can be parsed as JSON.
            receipt = receipt.replaceAll("\\\\", "");
            return receipt;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses the third JSON layer and returns its key field: null on an empty receipt or any parse
     * failure, and an empty string when the key is absent.
     */
    public final String parseReceiptField(String report, String key) {
        try {
            JSONObject reportJson = new JSONObject(report);
            String googleReceiptText = reportJson.optString("googleReceipt");
            JSONObject googleReceiptJson = new JSONObject(googleReceiptText);
            String receipt = googleReceiptJson.optString("receipt");
            receipt = receipt.replaceAll("\\\\", "");

            if (TextUtils.isEmpty(receipt)) {
                return null;
            }

            JSONObject receiptJson = new JSONObject(receipt);
            String value = receiptJson.optString(key);
            return value;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same result as parseReceiptField(report, "productId").
     */
    public final String parseProductId(String report) {
        try {
            JSONObject reportJson = new JSONObject(report);
            String googleReceiptText = reportJson.optString("googleReceipt");
            JSONObject googleReceiptJson = new JSONObject(googleReceiptText);
            String receipt = googleReceiptJson.optString("receipt");
            receipt = receipt.replaceAll("\\\\", "");

            if (TextUtils.isEmpty(receipt)) {
                return null;
            }

            JSONObject receiptJson = new JSONObject(receipt);
            String productId = receiptJson.optString("productId");
            return productId;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads feepointId from the outer object, not from the nested receipt. It returns an empty
     * string when the field is absent and null when report is not JSON.
     */
    public final String parseFeePointId(String report) {
        try {
            JSONObject reportJson = new JSONObject(report);
            String feepointId = reportJson.optString("feepointId");
            return feepointId;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    //</editor-fold>

    //<editor-fold desc="数据上报">

    /**
     * 从本地缓存上报所有订单凭证
     */
    public void uploadCachedReceipts(Context appContext,BillingManger.ConsumeListener listener) {
        Set<String> reportCache = MMKV.defaultMMKV().decodeStringSet("UPLOAD_ARRAY");

        // A set that was never stored is reported as state 2 with a null receipt, the same state a
        // successful upload gives.
        if (reportCache == null) {
            LogUtils.e("上报为空>>>>>>>>>>> ：");
            listener.consumeState(2, null);
            return;
        }

        LogUtils.i("EDF", "reportCache size = " + reportCache.size());

        LogUtils.i("EDF", "reportCache = " + reportCache);

        // An empty set sends nothing and never calls the listener.
        if (reportCache.size() > 0) {

            for (String report : reportCache) {
                uploadReceipt(appContext, report, new BillingManger.ConsumeListener() {
                    @Override
                    public void consumeState(int state, String receiptStr) {
                        // A 200 means uploadReceipt passed back the cached text itself, so
                        // removeFromUploadSet gets the exact entry and the caller sees 2. Every
                        // other state, including 0 and server codes, becomes 1, and the entry
                        // stays cached for a later pass.
                        if (200 == state) {
                            removeFromUploadSet(receiptStr);
                            listener.consumeState(2, receiptStr);
                        } else {
                            listener.consumeState(1, receiptStr);
                        }
                    }
                });

            }
        }


    }

    /**
     * 上报单个凭证到服务器
     *
     * @param receipt 凭证 JSON
     */
    public final void uploadReceipt(Context appContext, final String receipt, final BillingManger.ConsumeListener listener) {
        // Each call walks the receipt JSON again; any of these values may be null or empty when a
        // layer or field is absent.
        String obfuscatedAccountId = parseReceiptField(receipt, "obfuscatedAccountId");
        String obfuscatedProfileId = parseReceiptField(receipt, "obfuscatedProfileId");
        String purchaseToken = parseReceiptField(receipt, "purchaseToken");
        String receiptResult = parseReceipt(receipt);
        String productId = parseProductId(receipt);
        String feepointId = parseFeePointId(receipt);
        LogUtils.i("EDF", "report = " + receipt);
        // The SLS start, fail and success events are sent only when a purchaseToken could be read.
        if (!TextUtils.isEmpty(purchaseToken)) {
            CommonUtils.aliYunSls_uploadReceiptStart(appContext, feepointId, productId, obfuscatedAccountId, obfuscatedProfileId, receiptResult);
        }

        // The whole receipt JSON string is posted as it is; the parsed fields feed only the SLS
        // logging.
        PayApiClient.getInstance().postWithTokenSilent(appContext, "/charge/pay/verifyReceipt?", receipt, true, new GsonCallback<ResultBean<String>>() {


            @Override
            public void onFailure(ResultBean<String> entity) {
                LogUtils.e("当前访问上报  失败  开启重试  >>>>>>>>>>> ：" + receipt);
                if (!TextUtils.isEmpty(purchaseToken)) {
                    // The good id comes from the shared ConstantUtils.payParams when it is set; it
                    // and the error message fall back to null.
                    CommonUtils.aliYunSls_uploadReceiptFail(appContext, "0", entity == null ? null : entity.getMsg(), ConstantUtils.payParams == null ? null : ConstantUtils.payParams.getGoodId(), productId, obfuscatedAccountId, obfuscatedProfileId, receiptResult);
                }
                // A transport failure reports 0 with the receipt, which uploadCachedReceipts turns
                // into state 1 and keeps cached.
                listener.consumeState(0, receipt);
            }

            @Override
            public void onFinish(ResultBean<String> entity) {
                if (!TextUtils.isEmpty(purchaseToken)) {
                    CommonUtils.aliYunSls_uploadReceiptSuccess(appContext, feepointId, productId,obfuscatedAccountId, obfuscatedProfileId, receiptResult);
                }
                // On 200 the listener gets the receipt back. No result reports state 0 with the
                // receipt, as a transport failure does. Otherwise it gets the server code and
                // message where the receipt would be.
                if (entity != null && entity.getCode() == 200) {
                    LogUtils.e("当前访问成功上报 >>>>>>>>>>> ：" + receipt);
                    listener.consumeState(200, receipt);
                } else if (entity == null) {
                    listener.consumeState(0, receipt);
                } else {
                    LogUtils.e("当前访问上报  失败  开启重试  >>>>>>>>>>> ：" + entity.getMsg());
                    listener.consumeState(entity.getCode(), entity.getMsg());
                }
            }
        });
    }

    //</editor-fold>


}
