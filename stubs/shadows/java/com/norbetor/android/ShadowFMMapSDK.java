package com.norbetor.android;

import org.robolectric.annotation.Implements;

/**
 * Stands in for the native map kernel libFMKernel, which can't be had: shadowing FMMapSDK makes
 * Robolectric instrument it, so its System.loadLibrary("FMKernel") becomes a no-op. Everything
 * else in FMMapSDK runs as written; the kernel's functions are answered by the ShadowJni* classes.
 */
@Implements(FMMapSDK.class)
public class ShadowFMMapSDK {
}
