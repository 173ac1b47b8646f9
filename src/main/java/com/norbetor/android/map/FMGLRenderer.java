/*
 * Adapts GLSurfaceView's renderer callbacks to FMMapRenderer on the GL thread. It drops the GL10
 * and EGLConfig arguments and forwards surface creation, size changes and per-frame drawing.
 */
package com.norbetor.android.map;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 此类在内部使用，请使用FMMap访问地图内部方法
 *
 */
public class FMGLRenderer extends FMMapRenderer implements
		GLSurfaceView.Renderer {

	/**
	 * 构造FMGLRender对象
	 * 
	 * @param context
	 *            FMMap上下文环境对象
	 * @param map
	 *            FMMap对象
	 */
	public FMGLRenderer(Context context, FMMap map) {
		super(context, map);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// The parent method is named onSurfaceCreate, without the trailing d.
		super.onSurfaceCreate();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		super.onDrawFrame();
	}
}
