package com.norbetor.android.map;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in, with the native map kernel stand-in (ShadowJni*), for the device's GL surface, which
 * Robolectric never creates: each requestRender() of the map's GLSurfaceView (FMGLView) runs one
 * frame of its renderer on the view's GL thread, creating the surface before the first frame and
 * sizing it to the view (the screen while the view is not laid out), as a device does.
 */
@Implements(GLSurfaceView.class)
public class ShadowFMGLSurfaceView extends ShadowGLSurfaceView {

    @RealObject
    private GLSurfaceView view;

    /** Used on the GL thread only. */
    private boolean created;
    private int width;
    private int height;

    @Implementation
    protected void requestRender() {
        final GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        if (renderer == null) {
            return;
        }
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (!created) {
                    renderer.onSurfaceCreated(null, null);
                    created = true;
                }
                int w = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
                int h = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
                if (w != width || h != height) {
                    width = w;
                    height = h;
                    renderer.onSurfaceChanged(null, w, h);
                }
                renderer.onDrawFrame(null);
            }
        });
    }
}
