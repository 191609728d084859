/*
 * Shows one full-screen image popup and reports what the user does with it. showDialog shows an
 * AlertDialog with the face-photo layout, and initView wires the main image, the optional close
 * button and the spinner, then starts one download thread per image. Each thread posts its bitmap
 * to handler tagged by arg1, and the views are updated on the handler's thread. If a download
 * fails, showLoadingFailed shows local icons, forces the close button on and turns the main image
 * into a retry that calls showDialog again with isTryAgain set. The listener hears onShow after
 * the main download, onClick for links not opened outside, and onDismiss when the close button is
 * pressed.
 */
package com.torrevan.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.torrevan.tools.params.FacePhotoData;
import com.torrevan.tools.tool.LogTool;
import com.torrevan.tools.tool.ResourceTool;
import com.torrevan.tools.tool.SPTool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FacePhotoDialog extends Dialog {
    /**
     * The window that is actually shown; the Dialog this class extends is built in the constructor
     * but never shown by this class.
     */
    private final AlertDialog alertDialog;
    private final Activity mActivity;
    private final FacePhotoDialogListener mListener;
    /**
     * Tags stored in Message.arg1 and passed to getImage to tell the two downloads apart.
     */
    private static final int MAIN_IMAGE = 0;
    private static final int CLOSE_IMAGE = 1;
    private ProgressBar pbLoading;
    private ImageView ivClose, ivMainImage;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.arg1) {
                case MAIN_IMAGE:
                    handleMainMessage(message);
                    // The spinner is hidden only when the main image arrives; the close image only
                    // makes its button visible.
                    hideLoading();
                    break;
                case CLOSE_IMAGE:
                    handleCloseMessage(message);
                    ivClose.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        public void handleMainMessage(Message message) {
            Bitmap bitmap = (Bitmap) message.obj;
            ivMainImage.setImageBitmap(bitmap);
            // initView disables the main image, so clicks do nothing until a bitmap has been set
            // here.
            ivMainImage.setEnabled(true);
        }

        public void handleCloseMessage(Message message) {
            Bitmap bitmap = (Bitmap) message.obj;
            ivClose.setImageBitmap(bitmap);
            ivClose.setEnabled(true);
        }
    };

    FacePhotoDialog(Activity activity, FacePhotoDialogListener listener) {
        // The theme is looked up by resource name at runtime.
        super(activity, ResourceTool.getIdentifier(activity, "R.style.global_notice_dialog"));
        mActivity = activity;
        alertDialog = new AlertDialog.Builder(activity).create();
        // Neither back nor an outside touch closes the popup; only the close button dismisses it.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        mListener = listener;
    }

    protected void showDialog(FacePhotoData data, boolean isTryAgain) {
        // A repeat call while the dialog is showing is ignored unless it is a retry, which reuses
        // the same window.
        if (alertDialog != null && alertDialog.isShowing()) {
            if (! isTryAgain) {
                return;
            }
        }

        Window window = alertDialog.getWindow();
        if (! isTryAgain) {
            // show comes first because AlertDialog sets up its own content the first time it is
            // shown, which would replace a layout set before that.
            alertDialog.show();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setContentView(ResourceTool.getIdentifier(mActivity, "R.layout.dialog_face_photo"));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        // Also runs on retry, so the listeners are reattached and both downloads restart.
        initView(window, data);
    }

    private void initView(Window window, FacePhotoData data) {
        ivMainImage = (ImageView) getViewByWindow(window, "R.id.iv_main_image");
        ivMainImage.setEnabled(false);
        ivMainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or missing link makes a click do nothing. Links for which
                // SPTool.getOutsideState returns true open in another app through ACTION_VIEW,
                // with failures only logged; all others go to the listener.
                String jumpLink = data.getJumpLink();
                if (jumpLink == null || jumpLink.isEmpty()) {
                    return;
                }

                if (SPTool.getOutsideState(jumpLink)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(jumpLink));
                        mActivity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogTool.e("exception: " + e.getMessage());
                    }
                } else {
                    mListener.onClick(data);
                }
            }
        });

        ivClose = (ImageView) getViewByWindow(window, "R.id.iv_close");
        // Only a value of exactly 1 shows the close button and downloads its image; any other
        // value hides it until a failure forces it visible.
        if (data.getAllowCloseSwitch() == 1) {
            ivClose.setVisibility(View.VISIBLE);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    mListener.onDismiss();
                }
            });
            getImage(data, CLOSE_IMAGE);
        } else {
            ivClose.setVisibility(View.GONE);
        }

        pbLoading = (ProgressBar) getViewByWindow(window, "R.id.pb_loading");
        // When initView runs on the handler's thread, hideLoading cannot run before initView
        // returns, so showLoading always takes effect first.
        getImage(data, MAIN_IMAGE);
        showLoading();
    }

    private void getImage(FacePhotoData data, int tag) {
        LogTool.d("facePhotoData: " + data.toString() + ", type: " + tag);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL iconUrl;
                    // The main image URL is checked for both tags, so a null main URL sends even
                    // the close-image thread to the failure view.
                    if (data.getMainImageUrl() == null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoadingFailed(data);
                            }
                        });
                        return;
                    }
                    // Any other tag leaves iconUrl null, and the thread ends without posting a
                    // message.
                    switch (tag) {
                        case CLOSE_IMAGE:
                            iconUrl = new URL(data.getCloseButtonImage());
                            break;
                        case MAIN_IMAGE:
                            iconUrl = new URL(data.getMainImageUrl());
                            break;
                        default:
                            iconUrl = null;
                    }
                    if (iconUrl == null) {
                        return;
                    }

                    // A malformed URL, a connection error or a read failure throws and lands in
                    // the catch below.
                    HttpURLConnection conn = (HttpURLConnection) iconUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();

                    // The bitmap is applied later on the handler's thread; decodeStream returns
                    // null for data it cannot decode, which clears the image.
                    Message message = handler.obtainMessage();
                    message.arg1 = tag;
                    message.obj = bitmap;
                    handler.sendMessage(message);
                    if (tag == MAIN_IMAGE) {
                        // onShow runs on this worker thread, possibly before the handler has set
                        // the bitmap.
                        mListener.onShow(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogTool.e("exception: getImage(" + e.getMessage() + ")");
                    // View changes must happen on the UI thread, hence runOnUiThread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoadingFailed(data);
                        }
                    });
                }
            }
        }).start();

    }

    private void showLoading() {
        pbLoading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        pbLoading.setVisibility(View.GONE);
    }

    private void showLoadingFailed(FacePhotoData data) {
        // main image
        ivMainImage.setImageResource(ResourceTool.getIdentifier(mActivity, "R.mipmap.icon_load_failed"));
        ivMainImage.setEnabled(true);
        // Replaces the jump-link listener: after a failure a click retries instead of opening the
        // link, until the retry's initView sets the link listener again.
        ivMainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(data, true);
            }
        });

        // close button
        ivClose.setImageResource(ResourceTool.getIdentifier(mActivity, "R.mipmap.icon_close"));
        ivClose.setEnabled(true);
        // Forced visible even when allowCloseSwitch is not 1, so a failed popup can always be
        // closed.
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                mListener.onDismiss();
            }
        });

        hideLoading();
    }

    private View getViewByWindow(Window window, String id) {
        // Resolves the id from its resource name string, then finds the view in the dialog window.
        return window.findViewById(ResourceTool.getIdentifier(mActivity, id));
    }

    /**
     * Callbacks to the launcher: onShow may arrive on a download thread, while onClick and
     * onDismiss come from click handlers on the UI thread.
     */
    interface FacePhotoDialogListener {
        void onShow(FacePhotoData data);

        void onClick(FacePhotoData data);

        void onDismiss();
    }
}
