/*
 * Shares an image the user picks from the device to Facebook, using static state shared across
 * calls. share checks that a result callback is set and that the platform name matches, builds a
 * fresh CallbackManager and ShareDialog that report through that callback, then either opens an
 * image picker or runs the Facebook login first. The host activity must forward onActivityResult
 * here. The pick-image request code decodes the chosen image and passes it to sharePhoto, and
 * every other code goes to the CallbackManager so the dialog's outcome reaches the callback.
 * Because of this shared state, share must run before onActivityResult, sharePhoto or
 * startFacebookLogin.
 */
package com.torrevan.logic.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.reflex.ILoginCallBack;
import com.torrevan.logic.manager.impl.ThirdPartyLoginManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ThirdShareHelper {

    public static final String PLATFORM_NAME = "Facebook";
    /**
     * Recreated on every share call, so only the latest ShareDialog registration receives
     * forwarded activity results.
     */
    public static CallbackManager callbackManager;
    public static ShareDialog shareDialog;
    /**
     * Request code for the image picker; onActivityResult compares against it to tell picker
     * results apart from share dialog results.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 654250;
    /**
     * Set by share and read later by startFacebookLogin and onActivityResult, which use it for the
     * application object and the content resolver.
     */
    public static Activity activity;

    /**
     * Receives every outcome of a share; share refuses to start while it is null.
     */
    public static IShare callback;

    public static IShare getCallback() {
        return callback;
    }

    public static void setCallback(IShare callback) {
        ThirdShareHelper.callback = callback;
    }

    /**
     * name must not be null, since equals is called on it; any name other than PLATFORM_NAME is
     * reported as a failure at once, without touching the dialog.
     */
    public static void share(Activity activity, String name) {
        if(callback == null) {
            LogUtils.e("no share callback ,please set Callback first");
            return;
        }
        // other
        if (!name.equals(PLATFORM_NAME)) {
            callback.shareResult(false, "on the way");
            return;
        }
        // Facebook
        ThirdShareHelper.activity = activity;
        // A new manager per call keeps results from being routed to a dialog built by an earlier
        // share.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Log.e(PLATFORM_NAME," Sharer " + result.getPostId());
                        getCallback().shareResult(true,"");
                    }

                    @Override
                    public void onCancel() {
                        Log.e(PLATFORM_NAME," cancel  ");
                        getCallback().shareResult(false,"cancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.e(PLATFORM_NAME," Sharer " + error.getMessage());
                        getCallback().shareResult(false,error.getMessage());
                    }
                });
        // ACTION_GET_CONTENT with an image MIME type lets the user choose any image provider; the
        // choice comes back through onActivityResult under REQUEST_CODE_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // 只允许选择图片
        intent.setType("image/*");
        // When the dialog cannot show photo content, the Facebook login flow runs first. On OAuth
        // success it calls share again, which rebuilds the callback manager and dialog, unless the
        // dialog still cannot show photo content; that ends the share as a failure.
        if (!ShareDialog.canShow(SharePhotoContent.class)) {
            startFacebookLogin();
        } else {
            activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        }
    }

    /**
     * Depends on the static activity stored by share; if the login SDK fails to initialize, the
     * share ends as a failure and no login is attempted.
     */
    public static void startFacebookLogin() {
        if(!ThirdPartyLoginManager.getInstance().getFacebookLogin().init(activity.getApplication())) {
            callback.shareResult(false,"fb author  failed");
            return;
        }
        ThirdPartyLoginManager.getInstance().getFacebookLogin().autoMaticallLogin( activity, new ILoginCallBack() {
            @Override
            public void OAuthSuccess(Activity activity, String userId, String code) {
                if (!ShareDialog.canShow(SharePhotoContent.class)) {
                    getCallback().shareResult(false,"fb share can not show");
                    return;
                }
                share(activity,PLATFORM_NAME);
            }

            @Override
            public void OAuthFailed(int code, String msg) {
                // Login failure ends the share with the login's own message.
                getCallback().shareResult(false,msg);
            }

            @Override
            public void privacyCheck(boolean isChecked) {

            }

            @Override
            public void dataSubmit(String data) {

            }
        });

    }

    /**
     * Returns -1 before the first share call, so a host can tell that no dialog exists yet.
     */
    public static int getShareDialogRequestCode() {
        if (shareDialog == null) {
            return -1;
        }
        return shareDialog.getRequestCode();
    }

    /**
     * Wraps the bitmap as single-photo content and prefers the native share app, falling back to
     * automatic mode; if neither mode can show it, nothing is displayed and the callback is not
     * called. shareDialog must already exist.
     */
    public static void sharePhoto(Bitmap bitmap) {
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        if (shareDialog.canShow(content, ShareDialog.Mode.NATIVE)) {
            shareDialog.show(content, ShareDialog.Mode.NATIVE);
        } else if (shareDialog.canShow(content, ShareDialog.Mode.AUTOMATIC)) {
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        }
    }

    /**
     * Returns null when the asset cannot be opened or read, after logging the error; default
     * decode options keep the image at full size.
     */
    public static Bitmap loadBitmapFromAssets(AssetManager assets, String filePath) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = assets.open(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        } catch (IOException e) {
            Log.e("Facebook Share", "getImageFromAssetsFile: Could not get assets ", e);
        }
        return bitmap;
    }

    /**
     * Only names in the assets root are listed, so a nested path such as "img/a.png" never matches
     * even when that file exists; a listing error also yields false.
     */
    public static boolean hasAssetFile(Context context, String filePath) {
        AssetManager assets = context.getAssets();
        try {
            String[] fileNames = assets.list("");
            boolean match = false;
            for (String fileName : fileNames) {
                if (fileName.equals(filePath)) {
                    match = true;
                    break;
                }
            }
            return match;
        } catch (IOException e) {
            LogUtils.e( e.getMessage());
            return false;
        }
    }
    public static void onActivityResult( int requestCode, int resultCode, Intent data) {

        // 获取选图片的返回结果
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri returnUri = data.getData();
                // 获取这个图片的 bitmap
                Bitmap bitmap = null;
                try {
                    // A missing content URI is logged and leaves bitmap null before it is passed
                    // on.
                    bitmap = BitmapFactory.decodeStream(activity.getContentResolver()
                            .openInputStream(returnUri));
                } catch (FileNotFoundException e) {
                    LogUtils.e(e.getMessage());
                }
                sharePhoto(bitmap);
            }
        } else {
            // Needs callbackManager from an earlier share call; this is how the share dialog's
            // result reaches the registered FacebookCallback.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static int getPickImageRequestCode() {
        return REQUEST_CODE_PICK_IMAGE;
    }

    /**
     * result is true with an empty message on success; otherwise msg carries a reason such as
     * "cancel" or the SDK's error text.
     */
    public interface IShare {
        public void shareResult(boolean result,String msg);
    }


}
