package com.tormerel.jtlyanalyticsV2.utils.hardware;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.util.Log;

/**
 * Exists only to run GPURendererInfo. reqGlEsVersion keeps the major version in its upper 16 bits,
 * so 0x20000 means ES 2.0.
 */
public class LYSDKGLSurfaceView extends GLSurfaceView {
    public LYSDKGLSurfaceView(Context context) {
        super(context);
        // Without ES 2.0 no renderer is set, so onRendererInfoGet never runs and GPU stays "0".
        if (supportsOpenGLES2(context)) {
            setEGLContextClientVersion(2);
            // RGBA 8888 with no depth or stencil buffer; reading the strings only needs a context.
            setEGLConfigChooser(8, 8, 8, 8,
                    0, 0);
            setRenderer(new GPURendererInfo());
        } else {
            Log.e("egmc", "不支持OpenGLES2.0");
        }
    }

    /**
     * 获取当前手机是否支持OpenGLES2.0
     * @param context
     * @return
     */
    private boolean supportsOpenGLES2(Context context) {
        // Get the Activity Manager
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Get the device's configuration info Class
        ConfigurationInfo configurationInfo = manager.getDeviceConfigurationInfo();
        // Get the version of OpenGL ES that's supported
        return configurationInfo.reqGlEsVersion >= 0x20000;
    }
}
