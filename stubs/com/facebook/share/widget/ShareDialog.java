/*
 * Stand-in for the Facebook SDK's ShareDialog (com.facebook.share.widget). It can show photo
 * content when the photos have pictures, unless a test cleared stubCanShowPhotos (as on a device
 * without the Facebook app). show starts
 * the stand-in's share screen for result (request code 64207): an Intent with action
 * ACTION_SHARE whose extras say how it ends; the screen answers with that same Intent, so a run
 * hands it back to onActivityResult (under Robolectric: shadowOf(activity).receiveResult(intent,
 * RESULT_OK, intent)). The callback then gets a post id derived from the photos, or cancel/error
 * when a test set stubOutcome to "cancel" or "error" (RESULT_CANCELED also cancels).
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public final class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.stub.SHARE";
    private static final int REQUEST_CODE = 64207;
    private static final String EXTRA_POST = "post";

    /** Test switch: how the next shares end: "success", "cancel" or "error". */
    public static volatile String stubOutcome = "success";

    /** Test switch: false makes canShow(SharePhotoContent.class) answer false. */
    public static volatile boolean stubCanShowPhotos = true;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        // Only photo content can be shown here; the Facebook SDK's ShareDialog also shows other
        // content, such as links.
        return stubCanShowPhotos && SharePhotoContent.class.equals(contentType);
    }

    /**
     * mode is ignored and stubCanShowPhotos is not read here; in the Facebook SDK the mode decides
     * which ways of sharing are tried.
     */
    public boolean canShow(Object content, Mode mode) {
        if (!(content instanceof SharePhotoContent)) {
            return false;
        }
        SharePhotoContent photoContent = (SharePhotoContent) content;
        if (photoContent.getPhotos().isEmpty()) {
            return false;
        }
        for (SharePhoto photo : photoContent.getPhotos()) {
            if (photo.getBitmap() == null) {
                return false;
            }
        }
        return true;
    }

    public void show(Object content, Mode mode) {
        StringBuilder post = new StringBuilder(activity.getPackageName());
        for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
            Bitmap bitmap = photo.getBitmap();
            post.append('_').append(bitmap.getWidth()).append('x').append(bitmap.getHeight());
        }
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra(EXTRA_POST, post.toString());
        intent.putExtra(CallbackManagerImpl.EXTRA_OUTCOME, stubOutcome);
        Log.i("StubShareDialog", "share screen " + mode + " for " + post + " (" + stubOutcome + ")");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, callback, "share failed (stand-in)", new CallbackManagerImpl.Result<Sharer.Result>() {
            @Override
            public Sharer.Result of(Intent data) {
                return new Sharer.Result("post_" + Integer.toHexString(data.getStringExtra(EXTRA_POST).hashCode()));
            }
        });
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public enum Mode {
        AUTOMATIC, NATIVE
    }
}
