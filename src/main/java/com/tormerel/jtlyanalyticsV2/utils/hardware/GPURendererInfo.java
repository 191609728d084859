/*
 * A GL renderer that only acts on surface creation: it joins the GL vendor and renderer strings
 * with a space into HardwareInfoTools.GPU, then hands off to HardwareInfoTools.onRendererInfoGet.
 */
package com.tormerel.jtlyanalyticsV2.utils.hardware;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GPURendererInfo implements GLSurfaceView.Renderer {
    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        String gpu = gl10.glGetString(GL10.GL_VENDOR) +" "+gl10.glGetString(GL10.GL_RENDERER);
        // Set before the callback, so the notification and the saved preferences both see the new
        // GPU value; this runs on the GLSurfaceView render thread.
        HardwareInfoTools.GPU = gpu;
        HardwareInfoTools.onRendererInfoGet();
    }
    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
    }
    @Override
    public void onDrawFrame(GL10 gl10) {
    }
}
