/*
 * Sets up a GLSurfaceView that draws the map through FMGLRenderer in an OpenGL ES 2.0 context.
 * Construction installs a context factory that asks for client version 2. It also installs a
 * config chooser that narrows the minimally matching configs to one with exact 8-bit RGBA and at
 * least the requested depth and stencil. It then attaches the renderer and switches to on-demand
 * rendering.
 */
package com.norbetor.android.map;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class FMGLView extends GLSurfaceView {

	private FMMap map;
	private FMGLRenderer renderer;

	public FMGLView(Context context, FMMap map) {
		super(context);
		this.map = map;
		// false keeps the surface opaque; 16 is the minimum depth bits, and 8 becomes the
		// chooser's minimum stencil bits.
		configure(context, false, 16, 8);
	}

	protected FMGLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		configure(context, false, 16, 8);
	}

	private void configure(Context context, boolean translucent, int depth,
			int sample) {
		if (translucent) {
			this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}

		// GLSurfaceView accepts a context factory and config chooser only before setRenderer, so
		// this order must be kept.
		setEGLContextFactory(new ContextFactory());

		// Asks for exactly 8 bits in each of red, green, blue and alpha.
		setEGLConfigChooser(translucent ? new ConfigChooser(8, 8, 8, 8, depth,
				sample) : new ConfigChooser(8, 8, 8, 8, depth, sample));

		renderer = new FMGLRenderer(getContext(), map);
		
		setRenderer(renderer);
		// Frames are drawn only when requestRender is called or the surface changes, not
		// continuously.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	public FMGLRenderer getRender() {
		return this.renderer;
	}

	private static class ContextFactory implements EGLContextFactory {

		/**
		 * EGL attribute key for the client version, paired with the value 2 below to request an ES
		 * 2.0 context.
		 */
		private static int CONTEXT_CLIENT_VERSION = 0x3098;

		@Override
		public EGLContext createContext(EGL10 egl, EGLDisplay display,
				EGLConfig eglConfig) {

			Log.w("GLView", "creating OpenGL ES 2.0 context");
			// Logs any error already pending, so the check after creation reports only this call's
			// errors.
			checkEglError("Before eglCreateContext", egl);
			int[] attrib_list = { CONTEXT_CLIENT_VERSION, 2,
					EGL10.EGL_NONE };

			EGLContext context = egl.eglCreateContext(display, eglConfig,
					EGL10.EGL_NO_CONTEXT, attrib_list);
			checkEglError("  eglCreateContext", egl);
			return context;
		}

		@Override
		public void destroyContext(EGL10 egl, EGLDisplay display,
				EGLContext context) {

			egl.eglDestroyContext(display, context);
		}
	}

	private static void checkEglError(String prompt, EGL10 egl) {
		int error;
		// Loops until eglGetError reports EGL_SUCCESS, logging each error code in hex.
		while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
			Log.e("GLView",
					String.format("%s: EGL error: 0x%x", prompt, error));
		}
	}

	private static class ConfigChooser implements EGLConfigChooser {

		private static int openGLES2Bit = 4;
		private static int[] configSpec = { EGL10.EGL_RED_SIZE, 4,
				EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4,
				EGL10.EGL_RENDERABLE_TYPE, openGLES2Bit, EGL10.EGL_NONE };

		/**
		 * Single-element out-buffer reused by every getConfigAttrib call.
		 */
		private int tempValue[] = new int[1];
		protected int redSize, greenSize, blueSize, alphaSize, depthSize,
				stencilSize;

		public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
			redSize = r;
			greenSize = g;
			blueSize = b;
			alphaSize = a;
			depthSize = depth;
			stencilSize = stencil;
		}

		/*
		 * This EGL config specification is used to specify 2.0 rendering. We
		 * use a minimum size of 4 bits for red/green/blue, but will perform
		 * actual matching in chooseConfig() below.
		 */

		@Override
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			// Get the number of minimally matching EGL configurations

			int[] num_config = new int[1];
			// With a null array, EGL only writes the number of matches into num_config.
			egl.eglChooseConfig(display, configSpec, null, 0, num_config);

			int numConfigs = num_config[0];

			// No config meets even the minimal 4-bit ES 2.0 spec.
			if (numConfigs <= 0) {
				throw new IllegalArgumentException(
						"No configs match configSpec");
			}

			// Allocate then read the array of minimally matching EGL configs

			EGLConfig[] configs = new EGLConfig[numConfigs];
			egl.eglChooseConfig(display, configSpec, configs, numConfigs,
					num_config);

			// Now return the "best" one

			return chooseMatchingConfig(egl, display, configs);
		}

		public EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display,
				EGLConfig[] configs) {
			// Configs are checked in the order EGL returned them, and the first acceptable one
			// wins.
			for (EGLConfig config : configs) {
				int d = getConfigAttrib(egl, display, config,
						EGL10.EGL_DEPTH_SIZE, 0);
				int s = getConfigAttrib(egl, display, config,
						EGL10.EGL_STENCIL_SIZE, 0);

				// We need at least mDepthSize and mStencilSize bits

				if (d < depthSize || s < stencilSize)
					continue;

				// We want an *exact* match for red/green/blue/alpha

				int r = getConfigAttrib(egl, display, config,
						EGL10.EGL_RED_SIZE, 0);
				int g = getConfigAttrib(egl, display, config,
						EGL10.EGL_GREEN_SIZE, 0);
				int b = getConfigAttrib(egl, display, config,
						EGL10.EGL_BLUE_SIZE, 0);
				int a = getConfigAttrib(egl, display, config,
						EGL10.EGL_ALPHA_SIZE, 0);

				if (r == redSize && g == greenSize && b == blueSize
						&& a == alphaSize)
					return config;
			}

			// Null when no config has exactly 8-bit channels along with enough depth and stencil
			// bits.
			return null;
		}

		private int getConfigAttrib(EGL10 egl, EGLDisplay display,
				EGLConfig config, int attribute, int defaultValue) {
			// Falls back to defaultValue, which is 0 at every call site, when the query fails;
			// such a config then fails the positive depth minimum.
			if (egl.eglGetConfigAttrib(display, config, attribute, tempValue))
				return tempValue[0];

			return defaultValue;
		}
	}
}
